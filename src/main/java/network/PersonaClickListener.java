package network;

import tv.ralnemex.android.services.Enlinea;

/**
 * Response listener of the ping request; the answer is not used.
 */
public class PersonaClickListener implements e0.o_2.b {
    public PersonaClickListener(Enlinea owner) {
    }

    @Override
    public void a(Object responseObj) {
        String response = (String) responseObj;
    }
}
