/*
 * Handles a click on a movie card: it hides the personaoverlay view, clears
 * Main_Menu.personaShowing, then opens the VOD overlay for the clicked item.
 */
package app.adapter;

import android.view.View;

import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.Main_Menu;

public class MovieClickListener implements View.OnClickListener {
    public final MovieAdapter adapter;
    public final int position;

    public MovieClickListener(MovieAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.findViewById(R.id.personaoverlay).setVisibility(View.GONE);
        Main_Menu.personaShowing = 0;
        // A non-numeric id or type throws NumberFormatException here, after the overlay has
        // already been hidden.
        adapter.callback.loadVodOverlay(Integer.parseInt(adapter.movies.get(position).id), Integer.parseInt(adapter.movies.get(position).type));
    }
}
