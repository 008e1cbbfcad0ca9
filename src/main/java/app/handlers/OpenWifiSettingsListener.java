/*
 * Dialog button handler that opens the system Wi-Fi settings screen from the splash; the splash
 * stays in the back stack, so the user can return to it.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import tv.ralnemex.android.ui.SplashActivity;

public class OpenWifiSettingsListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public OpenWifiSettingsListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
