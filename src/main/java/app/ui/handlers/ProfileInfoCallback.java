/*
 * Fills the profile screen from a JSON reply. The user, device name, expiry and linked-device
 * values are copied as text into Main_Menu views, and then the app's own version name is read from
 * the PackageManager and shown.
 */
package app.ui.handlers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoCallback implements Response.Listener {
    public final Mainfragment fragment;
    public ProfileInfoCallback(Mainfragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String versionName;
        String profileresponse = (String) o;
        // A null reply leaves every profile field unchanged.
        if (profileresponse != null) {
            try {
                JSONObject userdata = new JSONObject(profileresponse);
                // Each missing field is shown as an empty string rather than stopping the update.
                String user = userdata.optString("usuario", "");
                final String name = userdata.optString("nombre", "");
                String expire = userdata.optString("vencimiento", "");
                String linked = userdata.optString("ligados", "");
                Main_Menu.username.setText(user);
                Main_Menu.devicename.setText(name);
                Main_Menu.expiration.setText(expire);
                Main_Menu.linkeddevices.setText(linked);

                PackageInfo pInfo = null;
                // A separate try keeps a package lookup failure from undoing or skipping the four
                // fields already set above.
                try {
                    pInfo = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(), 0);
                    versionName = pInfo.versionName;
                    Main_Menu.appversion.setText(versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {e.printStackTrace();}
        }
    }
}
