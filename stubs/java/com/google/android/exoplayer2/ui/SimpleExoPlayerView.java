// Stand-in for ExoPlayer 2 (r2.4) SimpleExoPlayerView: a frame holding a subtitle view and a
// controller that is shown or hidden. The views a layout puts inside it are the controller's
// content, as a custom controller layout is. It draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import i1.r_2;

public class SimpleExoPlayerView extends FrameLayout {

    private final SubtitleView subtitleView;
    // The playback controls, shown by e() and hidden by b() or after the library's timeout.
    private final FrameLayout controller;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            b();
        }
    };
    private boolean useController = true;
    private r_2 player;
    private int rewindIncrementMs = 5000;
    private int fastForwardIncrementMs = 15000;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new FrameLayout(context);
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            controller.addView(child, child.getLayoutParams());
        }
    }

    public void setPlayer(r_2 player) {
        // Only kept: unlike the library view, this attaches no video surface or text output to the
        // player and hands it to no controls.
        this.player = player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            controller.setVisibility(GONE);
        }
    }

    /**
     * showController(): only while the controller is in use. Shown, it takes the focus, and it
     * hides again 5 s after it was last shown.
     */
    public void e() {
        if (useController) {
            if (controller.getVisibility() != VISIBLE) {
                controller.setVisibility(VISIBLE);
                controller.requestFocus();
            }
            removeCallbacks(hide);
            postDelayed(hide, 5000);
        }
    }

    /** hideController() */
    public void b() {
        removeCallbacks(hide);
        controller.setVisibility(GONE);
    }

    /**
     * This setter and the two after it only store their value, which nothing here reads, while the
     * library view passes it on to its controls or its aspect-ratio frame.
     */
    public void setRewindIncrementMs(int rewindMs) {
        this.rewindIncrementMs = rewindMs;
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardIncrementMs = fastForwardMs;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
