/*
 * Applies a chosen subtitle language in the vodplayer screen with the same steps as the player2
 * version. It sets an opaque grey-on-dark style with the droid.ttf typeface, sends the button
 * label to the track selector and stores it in a SubRip subtitleFormat. It then shows the subtitle
 * view and dismisses the dialog.
 */
package app.handlers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import tv.ralnemex.android.ui.vodplayer;
import app.AppHelpers;

public class ApplyVodSubtitleClickListener implements View.OnClickListener {
    public final vodplayer player;
    public final Dialog dialog;

    public ApplyVodSubtitleClickListener(vodplayer vodplayer, Dialog dialog) {
        this.player = vodplayer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Both colours are fully opaque (alpha 255): the text is grey 218,218,218 and the edge
        // colour is 43,43,43.
        int textColor = Color.argb(255, 218, 218, 218);
        int edgeColor = Color.argb(255, 43, 43, 43);
        Typeface currentTypeface = Typeface.createFromAsset(player.getAssets(), "droid.ttf");
        d2.a_2 style = new d2.a_2(textColor, 0, 0, 1, edgeColor, currentTypeface);
        player.playerView.getSubtitleView().setStyle(style);
        // Prefer the chosen text track language
        player.trackSelector.h(player.trackSelector.c().
                b(AppHelpers.newBuilder("").append(((android.widget.Button) v).getText()).toString()));

        // Because v is cast to Button here and above, this listener must only be attached to
        // Button views; any other view type throws ClassCastException.
        player.subtitleFormat = i1.k_2.k(null, "application/x-subrip", null, -1, -1,
                AppHelpers.newBuilder("").append(((android.widget.Button) v).getText()).toString(), null);

        player.playerView.getSubtitleView().setVisibility(View.VISIBLE);
        this.dialog.dismiss();
    }
}
