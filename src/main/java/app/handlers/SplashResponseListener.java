package app.handlers;

import com.android.volley.Response;
import tv.ralnemex.android.ui.SplashActivity;

public class SplashResponseListener implements Response.Listener {
    public final SplashActivity activity;

    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
        try {
            y2.c_2 json = new y2.c_2(response);
            String error = json.l("error", "");
            if (error.equals("si")) {
                SplashActivity.showErrorDialog(activity, json.l("mensaje", ""));
            } else if (!json.l("dialog", "").isEmpty()) {
                SplashActivity.showSystemMessageDialog(activity, json.l("dialog", ""));
            } else {
                SplashActivity.animateSplashIn(activity);
            }
        } catch (y2.b e) {
            e.printStackTrace();
        }
    }
}
