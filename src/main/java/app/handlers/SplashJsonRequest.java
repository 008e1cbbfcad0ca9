/*
 * Volley string request for the splash screen. The activity's currentUrl field is sent as a UTF-8
 * body labelled application/json, and ua() supplies the only header. SplashRequest behaves
 * identically.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tv.ralnemex.android.ui.SplashActivity;

public class SplashJsonRequest extends StringRequest {
    public final SplashActivity activity;

    public SplashJsonRequest(SplashActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    // Request headers
    @Override
    public Map<String,String> getHeaders() {
        Map<String,String>  params = new HashMap<String, String>();
        // Header and body both read the activity when Volley builds the request, so a currentUrl
        // changed before sending takes effect.
        params.put("User-agent", activity.ua());
        return params;
    }

    // Body content type
    @Override
    public String getBodyContentType() {
        return
                "application/json; charset=UTF-8";
    }

    // Request body
    @Override
    public byte[] getBody() {
        try {
            return activity.currentUrl.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee) {
            return null;
        }
    }
}
