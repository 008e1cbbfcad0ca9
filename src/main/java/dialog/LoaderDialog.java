/*
 * Holds a Context and a Dialog field; dismiss() may only be called after dialog has been assigned,
 * or it throws NullPointerException.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Holds liveplayer's loading dialog; liveplayer builds and shows the dialog itself.
 */
public class LoaderDialog {
    public final Context context;
    public Dialog dialog;

    public LoaderDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
