/*
 * Animation callback for the splash. b() hides the splashback view, opens Main_Menu and finishes
 * the splash, so Back does not return to it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.SplashActivity;

public class SplashMenuCallback implements h1.c_2 {
    public final SplashActivity activity;

    public SplashMenuCallback(SplashActivity activity) {
        this.activity = activity;
    }

    // Called when the animation stops
    @Override
    public void b() {
        activity.findViewById(R.id.splashback).setVisibility(View.GONE);
        Intent i = new Intent(activity.getApplicationContext(), Main_Menu.class);
        activity.startActivity(i);
        activity.finish();
    }
}
