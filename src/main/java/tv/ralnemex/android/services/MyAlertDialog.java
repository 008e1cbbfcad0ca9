/*
 * Activity that shows an alert carrying the "msg" extra, a fixed title and an alert icon, with two
 * buttons labelled from R.string.ok and R.string.exit. The ok button starts SplashActivity; the
 * exit button closes the task's activities with finishAffinity and then ends the process with
 * System.exit(0).
 */
package tv.ralnemex.android.services;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertController;
import android.view.Window;

import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.SplashActivity;

public class MyAlertDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_alert_dialog);
        String msg = getIntent().getStringExtra("msg");
       
        android.support.v7.app.b.a_2 alertDialogBuilder = new android.support.v7.app.b.a_2(this);
        AlertController.b params = alertDialogBuilder.a;
        params.g = msg;
        params.e = "Streamora";
        params.c = android.R.drawable.ic_dialog_alert;
        final String ok = getResources().getString(R.string.ok);
        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int id) {

				Intent intent = new Intent(MyAlertDialog.this, SplashActivity.class);
				// This activity is not finished here, so it stays below the splash in the back
				// stack.
				startActivity(intent);
            }
        };
        params.j = ok;
        params.k = okListener;
		final String exit = getResources().getString(R.string.exit);
		final DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,int id) {

				finishAffinity();
				// finishAffinity only finishes activities; System.exit then stops the whole
				// process, including running services.
				System.exit(0);
			}
		};
		params.h = exit;
		params.i = exitListener;
        android.support.v7.app.b alertDialog = alertDialogBuilder.a();
	    alertDialog.show();
	}
}
