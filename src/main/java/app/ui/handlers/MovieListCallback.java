/*
 * Parses the movie list reply and appends one ContentItem per entry of the array named by
 * fragment.pe() to the shared movie list. It then notifies Main_Menu.madapter and records the last
 * index. After that it posts a LayoutRunnable to the RecyclerView and registers a
 * MovieLayoutListener for the next global layout.
 */
package app.ui.handlers;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import model.ContentItem;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListCallback implements Response.Listener {
    public final Mainfragment fragment;
    public final ArrayList movies;
    public final RecyclerView recycler;

    public MovieListCallback(Mainfragment fragment,
                             ArrayList movies,
                             RecyclerView recycler) {
        this.fragment = fragment;
        this.movies = movies;
        this.recycler = recycler;
    }

    @Override
    public void onResponse(Object rawResponse) {
        String response = (String) rawResponse;
        try {
            JSONObject obj = new JSONObject(response);

            // A missing or null key skips the whole update, leaving the list, the adapter and
            // maxMovie untouched.
            if (!obj.isNull(fragment.pe())) {

                JSONArray data = obj.getJSONArray(fragment.pe());

                for (int i = 0; i < data.length(); i++) {

                    JSONObject json = data.getJSONObject(i);

                    ContentItem item = new ContentItem();

                    // Only the first entry of each reply gets first = 1, even if the list already
                    // held items.
                    if (i == 0) item.first = 1;
                    else        item.first = 0;

                    // A missing poster still yields a URL ending in /p/.
                    item.imageUrl = fragment.gu() + "/p/" + json.optString("poster", "");
                    item.id       = "" + json.optString("id", "");
                    item.type = "" + json.optString("tipo", "");

                    movies.add(item);
                }
                Main_Menu.madapter.notifyDataSetChanged();
                // Last valid index of the whole list. For three movies it is 2, and it is -1 if
                // both the list and the reply array are empty.
                Main_Menu.maxMovie = movies.size()-1;
                recycler.post(new LayoutRunnable(this));
                recycler.getViewTreeObserver().addOnGlobalLayoutListener(new MovieLayoutListener(this));

            }

        } catch (JSONException e) {
            // A malformed reply or a non-object entry ends parsing here. Entries already added
            // stay in the list, but the adapter is not notified.
            e.printStackTrace();
        }
    }
}
