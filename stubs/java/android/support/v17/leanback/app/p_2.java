// Stand-in for leanback's SearchFragment (android.support.v17.leanback.app), a framework Fragment: its
// view is the SearchBar (lb_search_bar) over the results frame (lb_results_frame), where a rows fragment
// (o_2) shows the result provider's getResultsAdapter(). A query submitted in the bar's editor (IME
// action or Enter), or applied by a() with submit, goes to the provider's onQueryTextSubmit. The app
// writes the fields R8 inlined its setters into (i provider, k/l listeners, n, q external query, t).
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.support.v17.leanback.widget.SearchBar;
import android.support.v17.leanback.widget.a_2;
import android.support.v17.leanback.widget.h1_2;
import android.support.v17.leanback.widget.k0_2;
import android.support.v17.leanback.widget.l0_2;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.ralnemex.android.R;

public class p_2 extends Fragment {

    // SearchFragment.ExternalQuery
    public static class h_2 {
        final String query;
        final boolean submit;

        public h_2(String query, boolean submit) {
            this.query = query;
            this.submit = submit;
        }
    }

    // SearchFragment.SearchResultProvider
    public interface i_2 {
        /**
         * Leanback's SearchResultProvider also has onQueryTextChange, called as the user types;
         * this provider has only submit, so typing alone starts no search.
         */
        a_2 getResultsAdapter();

        boolean onQueryTextSubmit(String query);
    }

    public final Handler c = new Handler();
    // Shows the provider's results adapter (posted when the provider is set).
    public final Runnable e = new Runnable() {
        @Override
        public void run() {
            if (g != null && i != null) {
                g.setAdapter(i.getResultsAdapter());
            }
        }
    };
    // The start of speech recognition: nothing posts it in the stand-in.
    public Runnable f;
    public o_2 g;
    public SearchBar h;
    public i_2 i;
    public l0_2 k;
    public k0_2 l;
    public h1_2 n;
    public h_2 q;
    public SpeechRecognizer r;
    public boolean t;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        o_2.KeyRoot root = new o_2.KeyRoot(getActivity());
        h = new SearchBar(getActivity());
        h.editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Enter comes down then up; the IME's action comes without an event.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    submit(view.getText().toString());
                }
                return true;
            }
        });
        root.addView(h, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout results = new FrameLayout(getActivity());
        results.setId(R.id.lb_results_frame);
        g = new o_2();
        g.n(l);
        g.selected = k;
        results.addView(g.createView(getActivity()));
        root.addView(results, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        e.run();
        return root;
    }

    // applyExternalQuery: puts the query set in q into the bar, and submits it if asked.
    public void a() {
        if (q != null && h != null) {
            h.setSearchQuery(q.query);
            if (q.submit) {
                submit(q.query);
            }
            q = null;
        }
    }

    private void submit(String query) {
        if (i != null) {
            i.onQueryTextSubmit(query);
        }
    }
}
