int ralnemex_placeholder;
