/*
 * Click handler for a track button in vodplayer's dialog, taking the same steps as
 * AudioTrackClickListener. player.player.t() is read and b.b(false) is called. The button text
 * goes through the selector's c() and h(), then b.l() gets the saved value back and b.b(true) runs
 * before the dialog is dismissed.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import tv.ralnemex.android.ui.vodplayer;
import app.AppHelpers;

/**
 * Applies the button's text to the track selector, keeps the playback position
 * and dismisses the dialog.
 */
public class VodAudioTrackClickListener implements View.OnClickListener {

    public final vodplayer player;
    public final Button button;
    public final Dialog dialog;

    public VodAudioTrackClickListener(vodplayer player, Button button, Dialog dialog) {
        this.player = player;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The position is read before the selection changes so playback resumes from the same
        // point afterwards.
        long savedPosition = player.player.t();

        // Pause, apply the new track selection and seek back to the saved position
        player.player.b.b(false);
        // The selector is read once, so the c() and h() calls below act on the same object.
        k2.c_2 ts = player.trackSelector;
        // The button's text is the new selection value, applied on top of the selector's current
        // parameters.
        ts.h(ts.c().a(AppHelpers.newBuilder("").append(button.getText()).toString()));
        player.player.b.l(savedPosition);
        player.player.b.b(true);

        // The dialog closes only after playback has been resumed.
        dialog.dismiss();
    }
}
