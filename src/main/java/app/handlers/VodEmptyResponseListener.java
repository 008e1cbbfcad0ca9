/*
 * Success handler for vodplayer requests that only casts the response to String and then returns.
 */
package app.handlers;

import com.android.volley.Response;
import tv.ralnemex.android.ui.vodplayer;

public class VodEmptyResponseListener implements Response.Listener {
    public VodEmptyResponseListener(vodplayer vodplayer) {}

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
    }
}
