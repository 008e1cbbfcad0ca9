// Stand-in for support-compat's ActivityCompat (android.support.v4.app), under the name the app calls
// it by: b(activity, permissions, code) is requestPermissions.
package i;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class a_2 {

    public static void b(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
