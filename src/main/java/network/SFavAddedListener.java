package network;

import android.content.Intent;
import com.android.volley.Response;

import tv.ralnemex.android.services.MyAlertDialog;
import tv.ralnemex.android.services.Validity;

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
            y2.c_2 json = new y2.c_2(response);
            if (json.l("error", "").equals("si")) {
                owner.startActivity(new Intent(owner, MyAlertDialog.class).putExtra("msg", json.l("mensaje", ""))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (y2.b e) {
            e.printStackTrace();
        }
    }
}
