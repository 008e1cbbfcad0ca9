/*
 * One-shot layout listener that clears Main_Menu.blockkeys on the next global layout of the season
 * list. It then unregisters itself so later layouts don't repeat it.
 */
package app.ui.handlers;

import android.view.ViewTreeObserver;

import tv.ralnemex.android.ui.Main_Menu;

public class SeasonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SeasonListCallback c;
    public SeasonLayoutListener(SeasonListCallback c) {this.c=c;}
    @Override
    public void onGlobalLayout() {
        Main_Menu.blockkeys=0;
        c.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
