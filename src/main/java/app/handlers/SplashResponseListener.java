/*
 * Parses the splash server reply as JSON and picks exactly one action: an error dialog, a system
 * message dialog or the splash animation.
 */
package app.handlers;

import com.android.volley.Response;
import tv.ralnemex.android.ui.SplashActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashResponseListener implements Response.Listener {
    public final SplashActivity activity;

    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
        try {
            JSONObject json = new JSONObject(response);
            String error = json.optString("error", "");
            // The order sets precedence: an error value of "si" wins over a non-empty "dialog",
            // and only a reply with neither runs animateSplashIn. Invalid JSON only prints the
            // stack trace, so nothing is shown.
            if (error.equals("si")) {
                SplashActivity.showErrorDialog(activity, json.optString("mensaje", ""));
            } else if (!json.optString("dialog", "").isEmpty()) {
                SplashActivity.showSystemMessageDialog(activity, json.optString("dialog", ""));
            } else {
                SplashActivity.animateSplashIn(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
