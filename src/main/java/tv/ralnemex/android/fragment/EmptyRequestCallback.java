/*
 * Volley error listener that ignores every failed request; the owner passed to the constructor is
 * not stored.
 */
package tv.ralnemex.android.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EmptyRequestCallback implements Response.ErrorListener {

	public EmptyRequestCallback(final Mainfragment.ContentResponseHandler owner) {}

	@Override
	public void onErrorResponse(VolleyError error) {}
}
