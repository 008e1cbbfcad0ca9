package app.ui.handlers;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import model.Season;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import y2.a_2;
import y2.b;
import y2.c_2;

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
            a_2 data = new a_2(response);
            for (int i = 0; i < data.d(); i++) {

                Season season = new Season();
                c_2 json = data.c(i);

                season.seriesId = Integer.parseInt(seriesId);
                season.title = json.l("temporada", "");
                season.number = Integer.parseInt(json.l("temporadaint", ""));
                season.poster = json.l("poster", "");
                season.episodes = json.l("episodios", "");

                seasons.add(season);
                Main_Menu.maxSeasons = seasons.size()-1;

            }
            Main_Menu.sadapter.notifyDataSetChanged();
            Main_Menu.blockkeys=0;
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new SeasonLayoutListener(this));
        } catch (b e) {
            e.printStackTrace();
        }
    }
}
