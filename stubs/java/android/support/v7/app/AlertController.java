// Stand-in for appcompat's AlertController (android.support.v7.app), only as the holder of its
// AlertParams, under the name the app calls it by (b): the fields the app fills before the builder
// (b.a_2) creates the dialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {

    public static class b {
        public final Context a;
        public int c;
        public CharSequence e;
        public CharSequence g;
        public CharSequence h;
        public DialogInterface.OnClickListener i;
        public CharSequence j;
        public DialogInterface.OnClickListener k;
        public CharSequence l;
        public DialogInterface.OnClickListener m;
        public boolean n;

        public b(Context context) {
            this.a = context;
            this.n = true;
        }
    }
}
