// Stand-in for support-compat's ContextCompat (android.support.v4.content), under the name the app calls
// it by: a(context, permission) is checkSelfPermission.
package j;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a_2 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
