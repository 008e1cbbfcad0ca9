package tv.ralnemex.android.fragment;

import android.content.Intent;

import com.android.volley.Response;
import y2.a_2;
import y2.b;
import y2.c_2;

/**
 * Response callback for a playlist request. A null response does nothing. A parse error (b) is
 * printed and skipped.
 */
public class PlaylistLauncher implements Response.Listener {

	public final Mainfragment.ContentResponseHandler owner;
	public final Intent x;
	public final c_2 item;

	public PlaylistLauncher(Mainfragment.ContentResponseHandler owner, Intent x, c_2 item) {

		this.owner = owner;
		this.x = x;
		this.item = item;
	}

	@Override
	public void onResponse(Object response) {

		String result = (String) response;

		if (result != null) {

			try {
				a_2 json = new a_2(result);

				// The first element's extras go on Intent x, and one activity is started for it.
				for (int i = 0; i < json.d(); i++) {
					c_2 jsonObj = json.c(i);
					x.putExtra("url", jsonObj.l("url", ""));
					x.putExtra("contentid", owner.contentId);
					x.putExtra("titulo", item.l("titulo", ""));
					x.putExtra("poster", item.l("poster", ""));
					x.putExtra("sinopsis", "");
					x.putExtra("color", item.l("color", ""));
					x.putExtra("clasificacion", "");
					x.putExtra("calidad", "");
					x.putExtra("ano", "");
					x.putExtra("tipo", item.l("tipo", ""));
					x.putExtra("posicion", 0);
					owner.fragment.startActivity(x);
					break;
				}

			} catch (b ex) {
				ex.printStackTrace();
			}
		}
	}
}
