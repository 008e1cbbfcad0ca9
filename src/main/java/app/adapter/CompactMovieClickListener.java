package app.adapter;

import android.view.View;

import tv.ralnemex.android.ui.Main_Menu;

public class CompactMovieClickListener implements View.OnClickListener {
    public final CompactMovieAdapter adapter;
    public final int position;

    public CompactMovieClickListener(CompactMovieAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Sets blockkeys before opening the VOD overlay. id and type are parsed as
        // ints, so both must be numeric.
        Main_Menu.blockkeys=1;
        adapter.callback.loadVodOverlay(Integer.parseInt(adapter.movies.get(position).id), Integer.parseInt(adapter.movies.get(position).type));
    }
}
