package app.handlers;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.ralnemex.android.ui.liveplayer;

/**
 * Sets the fill view's width to the part of the bar beyond ratio / total of its width,
 * once the bar has been measured.
 */
public class LayoutWidthUpdater implements Runnable {

    public final liveplayer player;
    public final int[] widthHolder; // mutable holder: widthHolder[0] = measured total width
    public final Long ratio;
    public final Long total;

    public LayoutWidthUpdater(liveplayer player, int[] widthHolder, Long ratio, Long total) {
        this.player = player;
        this.widthHolder = widthHolder;
        this.ratio = ratio;
        this.total = total;
    }

    @Override
    public void run() {
        // The measured width goes through the shared array, so the holder's owner sees it too.
        widthHolder[0] = player.progressTotal.getWidth();
        // Elapsed share of the bar: 600 px with ratio 20 and total 60 gives 200, so the fill is
        // 400. The arithmetic is in long, and a total of 0 throws ArithmeticException.
        int innerprogress = (int) (ratio * widthHolder[0] / total);
        int OtherInnerProgress = widthHolder[0] - innerprogress;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Integer.parseInt(String.valueOf(OtherInnerProgress)),
                ViewGroup.LayoutParams.MATCH_PARENT);
        player.progressFill.setLayoutParams(params);
    }
}
