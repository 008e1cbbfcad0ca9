/*
 * Search-screen favourite toggle. When resultado is 1 it shows and focuses snofavoritosbutton;
 * otherwise it shows and focuses sfavoritosbutton. The other button is hidden, and focus then
 * moves to sbotoneslayout.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFavoriteButtonCallback implements Response.Listener {
    public final Mainfragment fragment;
    public SearchFavoriteButtonCallback(Mainfragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String favoriteresponse = (String) o;
        // A null reply leaves both buttons as they were.
        if (favoriteresponse != null) {
            try {
                JSONObject favoritedata = new JSONObject(favoriteresponse);
                // optInt falls back to 0 for a missing or non-numeric resultado, which selects
                // sfavoritosbutton.
                Integer favoritestatus = favoritedata.optInt("resultado", 0);
                if (favoritestatus.equals(1)) {
                    Button sno = (Button) fragment.getActivity().findViewById(R.id.snofavoritosbutton);
                    sno.setVisibility(View.VISIBLE);
                    // Focus is requested before the other button is hidden, and again on the
                    // layout after both branches.
                    sno.requestFocus();
                    ((Button) fragment.getActivity().findViewById(R.id.sfavoritosbutton)).setVisibility(View.GONE);
                } else {
                    Button s = (Button) fragment.getActivity().findViewById(R.id.sfavoritosbutton);
                    s.setVisibility(View.VISIBLE);
                    s.requestFocus();
                    ((Button) fragment.getActivity().findViewById(R.id.snofavoritosbutton)).setVisibility(View.GONE);
                }
                fragment.getActivity().findViewById(R.id.sbotoneslayout).requestFocus();
            } catch (JSONException e) { e.printStackTrace(); }

        }
    }
}
