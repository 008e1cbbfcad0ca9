/*
 * Handles the reply to a PIN change. Both outcomes leave change mode, clear the four digit fields,
 * hide the PIN screen and show a toast; the pinchanged text is chosen only when resultado is OK.
 * Afterwards the title is reset to the enter-PIN prompt and overlayShowing is set to 0.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONException;
import org.json.JSONObject;

public class PinChangeCallback implements Response.Listener {
    public final Mainfragment fragment;
    public PinChangeCallback(Mainfragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String changeresponse = (String) o;
        // A null reply changes nothing, so the PIN screen stays as it was.
        if (changeresponse != null) {
            try {
                JSONObject newdata = new JSONObject(changeresponse);
                String status = newdata.optString("resultado","");
                // Exact, case-sensitive match. A missing resultado gives an empty string and takes
                // the failure branch.
                if (status.equals("OK")) {
                    // Both branches reset the same state; only the toast message differs.
                    Main_Menu.changepin = 0;
                    Main_Menu.pin1.setText("");
                    Main_Menu.pin2.setText("");
                    Main_Menu.pin3.setText("");
                    Main_Menu.pin4.setText("");
                    Main_Menu.pinscreen.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.pinchanged, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Main_Menu.changepin = 0;
                    Main_Menu.pin1.setText("");
                    Main_Menu.pin2.setText("");
                    Main_Menu.pin3.setText("");
                    Main_Menu.pin4.setText("");
                    Main_Menu.pinscreen.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.pinnotchanged, Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Skipped when the JSON fails to parse, leaving title and overlay state unchanged.
                Main_Menu.pintitle.setText(R.string.enterpin);
                Main_Menu.overlayShowing = 0;
            } catch (JSONException e) {e.printStackTrace();}
        }
    }
}
