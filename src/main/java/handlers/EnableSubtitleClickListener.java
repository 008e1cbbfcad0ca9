/*
 * Counterpart of DisableSubtitleClickListener: the subtitle view gets the same d2.a_2 style and
 * becomes VISIBLE, captionsDisabled goes back to false, and the clicked button is hidden before
 * the dialog closes. The style is built anew on each click, so both handlers leave the view with
 * identical styling.
 */
package handlers;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import tv.ralnemex.android.ui.vodplayer;

public class EnableSubtitleClickListener implements View.OnClickListener {
    public final vodplayer player;
    public final Button button;
    public final Dialog dialog;

    public EnableSubtitleClickListener(vodplayer player, Button button, Dialog dialog) {
        this.player = player;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        d2.a_2 style = new d2.a_2(Color.WHITE, Color.BLACK, Color.TRANSPARENT, 0, Color.WHITE, null);
        player.playerView.getSubtitleView().setStyle(style);
        player.playerView.getSubtitleView().setVisibility(View.VISIBLE);
        player.captionsDisabled = false;

        button.setVisibility(View.GONE);
        dialog.dismiss();
    }
}
