// Stand-in for ExoPlayer 2 (r2.4) SubtitleView. No text renderer hands it cues, so it draws
// nothing; it keeps the caption style it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

public class SubtitleView extends View {

    private d2.a_2 style;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setStyle(d2.a_2 style) {
        this.style = style;
    }
}
