/*
 * Sets Main_Menu.blockkeys to 0 once the held view's tree finishes its next layout pass, then
 * unregisters itself so this happens once per registration.
 */
package tv.ralnemex.android.ui;

import android.view.ViewTreeObserver;

public class UnblockKeysLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Main_Menu.ViewCallback viewHolder;

    public UnblockKeysLayoutListener(Main_Menu.ViewCallback viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onGlobalLayout() {
        Main_Menu.blockkeys = 0;
        viewHolder.view.getViewTreeObserver().
                removeOnGlobalLayoutListener(this);
    }
}
