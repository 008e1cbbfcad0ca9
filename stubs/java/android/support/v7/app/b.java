// Stand-in for appcompat's AlertDialog and AlertDialog.Builder (android.support.v7.app), under the names
// the app calls them by, over the framework's android.app.AlertDialog. The builder's params (field a)
// give the title (e), message (g), icon (c), positive (h, i), negative (j, k) and neutral (l, m)
// buttons and whether the dialog can be cancelled (n); a() creates the dialog from them.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b extends AlertDialog {

    b(Context context) {
        super(context);
    }

    public static class a_2 {
        public final AlertController.b a;

        public a_2(Context context) {
            this.a = new AlertController.b(context);
        }

        // setPositiveButton(textId, listener)
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            a.h = a.a.getText(textId);
            a.i = listener;
            return this;
        }

        // create()
        public b a() {
            b dialog = new b(a.a);
            if (a.e != null) {
                dialog.setTitle(a.e);
            }
            if (a.g != null) {
                dialog.setMessage(a.g);
            }
            if (a.c != 0) {
                dialog.setIcon(a.c);
            }
            if (a.h != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, a.h, a.i);
            }
            if (a.j != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.j, a.k);
            }
            if (a.l != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, a.l, a.m);
            }
            dialog.setCancelable(a.n);
            if (a.n) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }
}
