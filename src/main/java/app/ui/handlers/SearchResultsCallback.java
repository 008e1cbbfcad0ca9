/*
 * Builds search result rows from a JSON reply. When the category array named by fragment.ca() is
 * present, it calls prepareResults. Then, per category, it makes a header and a row adapter,
 * passes one ContentItem per movie to rowadapter.e, hands a c0_2 of both to fragment.rowsAdapter.e
 * and stores rowadapter.d() in Main_Menu.searchresults. Focus then moves to the results frame.
 */
package app.ui.handlers;

import android.support.v17.leanback.widget.c0_2;

import model.ContentItem;
import presenter.CardPresenter;
import com.android.volley.Response;
import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.SearchFragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsCallback implements Response.Listener {
    public final SearchFragment fragment;
    public SearchResultsCallback(SearchFragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String searchResponse = (String) o;
        if (searchResponse != null) {
            try {
                JSONObject categories =  new JSONObject(searchResponse);
                // A missing or null key skips prepareResults and row building and only dismisses
                // the progress dialog.
                if(!categories.isNull(fragment.ca())) {
                    SearchFragment.prepareResults(fragment);
                    JSONArray data = categories.getJSONArray(fragment.ca());
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        // 1. Header: 1L is the id, c.l("name") is the title
                        android.support.v17.leanback.widget.s_2 header = new android.support.v17.leanback.widget.s_2(1L, "" + c.optString("name", ""));

                        // 2. Presenter for the row's items
                        CardPresenter presenter = new CardPresenter();

                        // 3. Adapter holding the row's items
                        android.support.v17.leanback.widget.a_2 rowadapter = new android.support.v17.leanback.widget.a_2(presenter);

                        // opt returns null for a missing key, and JSONObject.NULL.equals(null) is
                        // true. So a category with a missing or null peliculas gets no row and
                        // leaves Main_Menu.searchresults as it was.
                        if (!JSONObject.NULL.equals(c.opt("peliculas"))) {
                            JSONArray movies = c.getJSONArray("peliculas");
                            for (int j = 0; j < movies.length(); j++) {
                                JSONObject m = movies.getJSONObject(j);

                                ContentItem t = new ContentItem();
                                t.title = "" + m.optString("titulo", "");
                                t.imageUrl = fragment.gu() + "/p/" + m.optString("poster", "");
                                fragment.gu();
                                String background = m.optString("fondo", "");
                                t.info = "" + m.optString("sinopsis", "");
                                String rated = m.optString("clasificacion", "");
                                t.rating = "" + m.optString("calificacion", "");
                                String movieduration = m.optString("duracion", "");
                                String year = m.optString("ano", "");
                                String credits = m.optString("creditos", "");
                                t.id = "" + m.optString("id", "");
                                t.type = "" + m.optString("tipo", "");
                                t.pin = "" + m.optString("pin", "");
                                // Only the first movie of each category sets first to 1; the
                                // others are not assigned here.
                                if (j == 0) t.first=1;
                                // After all loops selectedPosition holds the id of the last movie
                                // in the last category that has movies. For categories [5, 9] then
                                // [12] it ends at 12. An empty or non-numeric id makes parseInt
                                // throw NumberFormatException, which the JSONException catch does
                                // not handle.
                                if (j == movies.length()-1) {
                                    fragment.selectedPosition = Integer.parseInt(m.optString("id",""));
                                }
                                rowadapter.e(t);
                            }
                            // Create a row for this category
                            fragment.rowsAdapter.e(new c0_2(header, rowadapter));
                            // Overwritten per category, so it ends with the value from the last
                            // category that had movies.
                            Main_Menu.searchresults = rowadapter.d();
                        }
                        // Dismissed inside the loop once per category. An empty category array
                        // runs no iteration and so does not reach this call.
                        fragment.mProgressDialog.dismiss();
                    }
                }else{fragment.mProgressDialog.dismiss();}
                // Reached on both the found and the missing-category paths, but not after a parse
                // failure.
                fragment.getActivity().findViewById(R.id.lb_results_frame).requestFocus();
            } catch (JSONException e) {e.printStackTrace(); fragment.mProgressDialog.dismiss();}
        }
    }
}
