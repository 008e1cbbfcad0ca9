package tv.ralnemex.android.fragment;

import android.content.Intent;

import com.android.volley.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response callback for a playlist request. A null response does nothing. A parse error (JSONException) is
 * printed and skipped.
 */
public class PlaylistLauncher implements Response.Listener {

	public final Mainfragment.ContentResponseHandler owner;
	public final Intent x;
	public final JSONObject item;

	public PlaylistLauncher(Mainfragment.ContentResponseHandler owner, Intent x, JSONObject item) {

		this.owner = owner;
		this.x = x;
		this.item = item;
	}

	@Override
	public void onResponse(Object response) {

		String result = (String) response;

		if (result != null) {

			try {
				JSONArray json = new JSONArray(result);

				// The first element's extras go on Intent x, and one activity is started for it.
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObj = json.getJSONObject(i);
					x.putExtra("url", jsonObj.optString("url", ""));
					x.putExtra("contentid", owner.contentId);
					x.putExtra("titulo", item.optString("titulo", ""));
					x.putExtra("poster", item.optString("poster", ""));
					x.putExtra("sinopsis", "");
					x.putExtra("color", item.optString("color", ""));
					x.putExtra("clasificacion", "");
					x.putExtra("calidad", "");
					x.putExtra("ano", "");
					x.putExtra("tipo", item.optString("tipo", ""));
					x.putExtra("posicion", 0);
					owner.fragment.startActivity(x);
					break;
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}
}
