/*
 * Error listener for the search screen that does nothing on failure; the SearchFragment argument
 * is not stored.
 */
package app.ui.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.fragment.SearchFragment;

public class EmptySearchFragmentCallback implements Response.ErrorListener {
    public EmptySearchFragmentCallback(SearchFragment p){}
    @Override
    public void onErrorResponse(VolleyError error) {}
}
