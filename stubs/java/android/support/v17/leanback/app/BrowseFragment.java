// Stand-in for leanback's BrowseFragment (android.support.v17.leanback.app), a framework Fragment: it
// shows the rows adapter given to setAdapter through its rows fragment (o_2), with no headers panel.
// The app writes the fields R8 inlined its setters into: F (the rows fragment, held in an o_2.c_2),
// S (selected listener, called when an item view gains focus), T (click listener; the clicks go to
// the one given to the rows fragment, F.a.n), L (headers transition on back).
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.l0_2;
import android.support.v17.leanback.widget.p0_2;
import android.support.v17.leanback.widget.x0_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrowseFragment extends Fragment {

    // BrowseFragment.MainFragmentRowsAdapter
    public static class s_2 {
    }

    private final o_2 rows = new o_2();
    public s_2 F = new o_2.c_2(rows);
    public boolean L;
    public OnItemViewSelectedListener S;
    public OnItemViewClickedListener T;

    public BrowseFragment() {
        rows.selected = new l0_2() {
            @Override
            public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row) {
                if (S != null) {
                    S.a(itemViewHolder, item, rowViewHolder, row);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds no title view, unlike leanback's BrowseFragment, whose layout carries a title
        // area.
        o_2.KeyRoot root = new o_2.KeyRoot(getActivity());
        root.addView(rows.createView(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    /**
     * Takes only an ArrayObjectAdapter here, where leanback's BrowseFragment.setAdapter accepts
     * any ObjectAdapter.
     */
    public void setAdapter(ArrayObjectAdapter adapter) {
        rows.setAdapter(adapter);
    }

    // setHeadersState: the stand-in draws no headers panel in any state.
    public void t(int headersState) {
    }

    // Selects (focuses) row N, now or when the rows arrive.
    public void setSelectedPosition(int position) {
        rows.setSelectedPosition(position);
    }
}
