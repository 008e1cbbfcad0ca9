package handlers;

import android.app.Dialog;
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
        d2.a_2 style2 = new d2.a_2(-1, -16777216,0, 0, -1, null);
        player.playerView.getSubtitleView().setStyle(style2);
        player.playerView.getSubtitleView().setVisibility(View.VISIBLE);
        player.captionsDisabled = false;

        button.setVisibility(View.GONE);
        dialog.dismiss();
    }
}
