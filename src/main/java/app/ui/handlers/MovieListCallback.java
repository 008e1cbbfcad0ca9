package app.ui.handlers;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import model.ContentItem;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import y2.a_2;
import y2.b;
import y2.c_2;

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
            c_2 obj = new c_2(response);

            if (!obj.g(fragment.pe())) {

                a_2 data = obj.c(fragment.pe());

                for (int i = 0; i < data.d(); i++) {

                    c_2 json = data.c(i);

                    ContentItem item = new ContentItem();

                    if (i == 0) item.first = 1;
                    else        item.first = 0;

                    item.imageUrl = fragment.gu() + "/p/" + json.l("poster", "");
                    item.id       = "" + json.l("id", "");
                    item.type = "" + json.l("tipo", "");

                    movies.add(item);
                }
                Main_Menu.madapter.notifyDataSetChanged();
                Main_Menu.maxMovie = movies.size()-1;
                recycler.post(new LayoutRunnable(this));
                recycler.getViewTreeObserver().addOnGlobalLayoutListener(new MovieLayoutListener(this));

            }

        } catch (b e) {
            e.printStackTrace();
        }
    }
}
