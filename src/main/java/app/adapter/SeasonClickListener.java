package app.adapter;

import android.view.View;

public class SeasonClickListener implements View.OnClickListener {
    public final SeasonAdapter adapter;
    public final int position;

    public SeasonClickListener(SeasonAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Loads the episodes of the clicked season, passing seriesId, number and 0.
        adapter.callback.loadEpisodes(adapter.seasons.get(position).seriesId, adapter.seasons.get(position).number, 0);
    }
}
