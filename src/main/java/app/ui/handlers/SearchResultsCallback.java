package app.ui.handlers;

import android.support.v17.leanback.widget.c0_2;

import model.ContentItem;
import presenter.CardPresenter;
import com.android.volley.Response;
import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.SearchFragment;
import tv.ralnemex.android.ui.Main_Menu;
import y2.a_2;
import y2.b;
import y2.c_2;

public class SearchResultsCallback implements Response.Listener {
    public final SearchFragment fragment;
    public SearchResultsCallback(SearchFragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String searchResponse = (String) o;
        if (searchResponse != null) {
            try {
                c_2 categories =  new c_2(searchResponse);
                if(!categories.g(fragment.ca())) {
                    SearchFragment.prepareResults(fragment);
                    a_2 data = categories.c(fragment.ca());
                    for (int i = 0; i < data.d(); i++) {
                        c_2 c = data.c(i);

                        // 1. Header: 1L is the id, c.l("name") is the title
                        android.support.v17.leanback.widget.s_2 header = new android.support.v17.leanback.widget.s_2(1L, "" + c.l("name", ""));

                        // 2. Presenter for the row's items
                        CardPresenter presenter = new CardPresenter();

                        // 3. Adapter holding the row's items
                        android.support.v17.leanback.widget.a_2 rowadapter = new android.support.v17.leanback.widget.a_2(presenter);

                        if (!c_2.b.equals(c.h("peliculas"))) {
                            a_2 movies = c.c("peliculas");
                            for (int j = 0; j < movies.d(); j++) {
                                c_2 m = movies.c(j);

                                ContentItem t = new ContentItem();
                                t.title = "" + m.l("titulo", "");
                                t.imageUrl = fragment.gu() + "/p/" + m.l("poster", "");
                                fragment.gu();
                                String background = m.l("fondo", "");
                                t.info = "" + m.l("sinopsis", "");
                                String rated = m.l("clasificacion", "");
                                t.rating = "" + m.l("calificacion", "");
                                String movieduration = m.l("duracion", "");
                                String year = m.l("ano", "");
                                String credits = m.l("creditos", "");
                                t.id = "" + m.l("id", "");
                                t.type = "" + m.l("tipo", "");
                                t.pin = "" + m.l("pin", "");
                                if (j == 0) t.first=1;
                                if (j == movies.d()-1) {
                                    fragment.selectedPosition = Integer.parseInt(m.l("id",""));
                                }
                                rowadapter.e(t);
                            }
                            // Create a row for this category
                            fragment.rowsAdapter.e(new c0_2(header, rowadapter));
                            Main_Menu.searchresults = rowadapter.d();
                        }
                        fragment.mProgressDialog.dismiss();
                    }
                }else{fragment.mProgressDialog.dismiss();}
                fragment.getActivity().findViewById(R.id.lb_results_frame).requestFocus();
            } catch (b e) {e.printStackTrace(); fragment.mProgressDialog.dismiss();}
        }
    }
}
