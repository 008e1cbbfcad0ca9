/*
 * Click handler for one button in a dialog. The button's text is applied through
 * player.trackSelector. player.player.t() is read before b.b(false), that value is handed back to
 * b.l() after the selector change, and b.b(true) runs before the dialog is dismissed.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import tv.ralnemex.android.ui.player2;
import app.AppHelpers;

public class AudioTrackClickListener implements View.OnClickListener {
    public final player2 player;
    public final Button button;
    public final Dialog dialog;

    public AudioTrackClickListener(player2 player, Button button, Dialog dialog) {
        this.player = player;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        long t = player.player.t();
        player.player.b.b(false);

        // Prefer the chosen audio track language
        player.trackSelector.h(player.trackSelector.c().
                a(AppHelpers.newBuilder("").append(button.getText()).toString()));

        player.player.b.l(t);
        player.player.b.b(true);
        dialog.dismiss();
    }
}
