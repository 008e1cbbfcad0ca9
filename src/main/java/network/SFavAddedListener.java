/*
 * Volley success listener for Validity's request. It parses the body as JSON and, only when
 * "error" equals "si", starts MyAlertDialog with the "mensaje" text as the "msg" extra. A
 * malformed body is logged and otherwise ignored.
 */
package network;

import android.content.Intent;
import com.android.volley.Response;

import tv.ralnemex.android.services.MyAlertDialog;
import tv.ralnemex.android.services.Validity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response listener of the validate request: a refusal ("error" is "si") opens MyAlertDialog with its
 * "mensaje"; any other answer changes nothing.
 */
public class SFavAddedListener implements Response.Listener {
    public final Validity owner;

    public SFavAddedListener(Validity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
        try {
            JSONObject json = new JSONObject(response);
            // optString with a default makes a missing "error" key count as no refusal instead of
            // throwing.
            if (json.optString("error", "").equals("si")) {
                owner.startActivity(new Intent(owner, MyAlertDialog.class).putExtra("msg", json.optString("mensaje", ""))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
