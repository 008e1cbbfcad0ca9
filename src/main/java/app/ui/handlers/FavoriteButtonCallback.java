package app.ui.handlers;

import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import y2.b;
import y2.c_2;

public class FavoriteButtonCallback implements Response.Listener {
    public final Mainfragment fragment;
    public FavoriteButtonCallback(Mainfragment f){fragment=f;}
    @Override
    public void onResponse(Object o) {
        String favoriteresponse = (String) o;
        if (favoriteresponse != null && fragment.getActivity() != null) {
            try {
                c_2 favoritedata = new c_2(favoriteresponse);
                Integer favoritestatus = favoritedata.j("resultado", 0);
                if (favoritestatus.equals(1)) {
                    ((Button) fragment.getActivity().findViewById(R.id.nofavoritosbutton)).setVisibility(View.VISIBLE);
                    ((Button) fragment.getActivity().findViewById(R.id.favoritosbutton)).setVisibility(View.GONE);
                } else {
                    ((Button) fragment.getActivity().findViewById(R.id.favoritosbutton)).setVisibility(View.VISIBLE);
                    ((Button) fragment.getActivity().findViewById(R.id.nofavoritosbutton)).setVisibility(View.GONE);
                }
                fragment.getActivity().findViewById(R.id.botoneslayout).requestFocus();
            } catch (b e) { e.printStackTrace(); }

        }
    }
}
