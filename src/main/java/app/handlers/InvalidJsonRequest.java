package app.handlers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tv.ralnemex.android.ui.Invalid;

public class InvalidJsonRequest extends f0.i_2 {
    public final Invalid activity;

    public InvalidJsonRequest(Invalid activity, int method, String url, e0.o_2.b listener, e0.o_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    // Request headers
    @Override
    public Map<String,String> f() {
        Map<String,String>  params = new HashMap<String, String>();
        params.put("User-agent", activity.ua());
        return params;
    }

    // Body content type
    @Override
    public String e() {
        return
                "application/json; charset=UTF-8";
    }

    // Request body
    @Override
    public byte[] d() {
        try {
            return activity.requestUrl.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }
}
