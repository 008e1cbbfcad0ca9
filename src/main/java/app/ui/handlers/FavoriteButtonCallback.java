/*
 * Reads the favourite status from a JSON reply and shows whichever of the two favourite buttons
 * fits, hiding the other. It then requests focus on their enclosing layout.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteButtonCallback implements Response.Listener {
    public final Mainfragment fragment;
    public FavoriteButtonCallback(Mainfragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String favoriteresponse = (String) o;
        // Skipped when the fragment has no activity, because every view lookup below goes through
        // it.
        if (favoriteresponse != null && fragment.getActivity() != null) {
            try {
                JSONObject favoritedata = new JSONObject(favoriteresponse);
                // optInt falls back to 0 for a missing or non-numeric resultado. Only the value 1
                // shows nofavoritosbutton; anything else shows favoritosbutton.
                Integer favoritestatus = favoritedata.optInt("resultado", 0);
                if (favoritestatus.equals(1)) {
                    ((Button) fragment.getActivity().findViewById(R.id.nofavoritosbutton)).setVisibility(View.VISIBLE);
                    ((Button) fragment.getActivity().findViewById(R.id.favoritosbutton)).setVisibility(View.GONE);
                } else {
                    ((Button) fragment.getActivity().findViewById(R.id.favoritosbutton)).setVisibility(View.VISIBLE);
                    ((Button) fragment.getActivity().findViewById(R.id.nofavoritosbutton)).setVisibility(View.GONE);
                }
                // Runs after the visibility switch in both branches. A malformed reply goes to the
                // catch and skips it.
                fragment.getActivity().findViewById(R.id.botoneslayout).requestFocus();
            } catch (JSONException e) { e.printStackTrace(); }

        }
    }
}
