package app.handlers;

import tv.ralnemex.android.ui.vodplayer;

public class VodEmptyResponseListener implements e0.o_2.b {
    public VodEmptyResponseListener(vodplayer vodplayer) {}

    @Override
    public void a(Object responseObj) {
        String response = (String) responseObj;
    }
}
