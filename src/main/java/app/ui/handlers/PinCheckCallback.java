/*
 * Compares the PIN the user typed against the pin field of the server reply. On a match it sets
 * Main_Menu.changepin to 2, hides the message and retitles the screen for a new PIN. Otherwise it
 * sets changepin to 1 and shows the wrong-PIN message. Both paths clear the four digit fields.
 */
package app.ui.handlers;

import android.view.View;

import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;

import com.android.volley.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class PinCheckCallback implements Response.Listener {
    /**
     * The fragment is not kept; only the entered PIN is stored for the comparison.
     */
    public PinCheckCallback(Mainfragment fragment, String pin) {this.pin = pin;}
    public final String pin;
    @Override
    public void onResponse(Object obj) {
        String pinresponse = (String) obj;
        if (pinresponse != null) {
            try {
                JSONObject userdata = new JSONObject(pinresponse);
                // The server value is stored in Main_Menu.userpin whether or not it matches.
                Main_Menu.userpin = userdata.optString("pin", "");
                // A reply without pin gives an empty string, which matches only when the entered
                // PIN is also empty.
                if (Main_Menu.userpin.equals(pin)) {
                    Main_Menu.changepin = 2;
                    Main_Menu.pinmessage.setVisibility(View.GONE);
                    Main_Menu.pin1.setText("");
                    Main_Menu.pin2.setText("");
                    Main_Menu.pin3.setText("");
                    Main_Menu.pin4.setText("");
                    Main_Menu.pintitle.setText(R.string.newpin);
                } else {
                    Main_Menu.changepin = 1;
                    Main_Menu.pinmessage.setText(R.string.wrongpin);
                    Main_Menu.pin1.setText("");
                    Main_Menu.pin2.setText("");
                    Main_Menu.pin3.setText("");
                    Main_Menu.pin4.setText("");
                    Main_Menu.pinmessage.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
