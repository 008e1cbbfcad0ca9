/*
 * Parses a JSON array of seasons for one series, appends a Season per entry to the shared list,
 * keeps Main_Menu.maxSeasons current and refreshes Main_Menu.sadapter. It clears
 * Main_Menu.blockkeys right away and again through a SeasonLayoutListener after the next layout.
 */
package app.ui.handlers;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import model.Season;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonListCallback implements Response.Listener {
    public final String seriesId;
    public final ArrayList seasons;
    public final RecyclerView recycler;
    public SeasonListCallback(Mainfragment fragment, String seriesId, ArrayList seasons, RecyclerView recycler) {
        this.seriesId = seriesId; this.seasons = seasons; this.recycler = recycler;
    }

    @Override
    public void onResponse(Object rawResponse) {
        String response = (String) rawResponse;
        try {
            // The reply must be a top-level JSON array. Anything else goes to the catch and
            // nothing is added.
            JSONArray data = new JSONArray(response);
            for (int i = 0; i < data.length(); i++) {

                Season season = new Season();
                JSONObject json = data.getJSONObject(i);

                // seriesId must be numeric; otherwise parseInt throws NumberFormatException, which
                // this method does not catch.
                season.seriesId = Integer.parseInt(seriesId);
                season.title = json.optString("temporada", "");
                // A missing temporadaint yields an empty string, and parseInt on it throws
                // NumberFormatException.
                season.number = Integer.parseInt(json.optString("temporadaint", ""));
                season.poster = json.optString("poster", "");
                season.episodes = json.optString("episodios", "");

                seasons.add(season);
                // Updated per entry, so it still points at the last added season if a later entry
                // fails. Two seasons give 1.
                Main_Menu.maxSeasons = seasons.size()-1;

            }
            // Reached only when every entry parsed. A JSONException partway leaves added seasons
            // in the list without notifying the adapter.
            Main_Menu.sadapter.notifyDataSetChanged();
            Main_Menu.blockkeys=0;
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new SeasonLayoutListener(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
