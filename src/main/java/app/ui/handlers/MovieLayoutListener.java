/*
 * Runs once after the movie recycler's first layout. It sets moviesLaidOut, sets
 * Main_Menu.blockkeys to 0 when peopleLaidOut is also 1, then unregisters itself so later layouts
 * skip it.
 */
package app.ui.handlers;

import android.view.ViewTreeObserver;

import tv.ralnemex.android.ui.Main_Menu;

public class MovieLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MovieListCallback c;
    public MovieLayoutListener(MovieListCallback c) {this.c=c;}
    @Override
    public void onGlobalLayout() {
        c.fragment.moviesLaidOut =1;
        if(c.fragment.moviesLaidOut==1 && c.fragment.peopleLaidOut==1)Main_Menu.blockkeys=0;
        c.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
