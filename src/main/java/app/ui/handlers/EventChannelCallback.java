/*
 * Volley success listener that turns one JSON object from the server into a Channel card for the
 * fragment's event list. Fields are copied with defaults for missing keys, the item is appended to
 * items, the adapter is notified and focus moves to layout. A body that is not a JSON object is
 * only logged.
 */
package app.ui.handlers;

import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.adapter.EventAdapter;
import model.Channel;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import org.json.JSONException;
import org.json.JSONObject;

public class EventChannelCallback implements Response.Listener {

    public final Mainfragment fragment;
    public final ArrayList items;
    public final EventAdapter adapter;
    public final RelativeLayout layout;

    public EventChannelCallback(Mainfragment fragment,
                             ArrayList items,
                             EventAdapter adapter,
                             RelativeLayout layout) {
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onResponse(Object rawResponse) {
        String response = (String) rawResponse;
        try {
            JSONObject json = new JSONObject(response);

            Channel channel = new Channel();
            channel.type = 1;
            // Example: poster "a.jpg" gives gu() + "/c/a.jpg"; with no poster key the logo ends in
            // "/c/".
            channel.logo = fragment.gu() + "/c/" + json.optString("poster", "");
            channel.name = json.optString("titulo", "");
            channel.contentId = json.optInt("id", 0);
            channel.url = json.optString("url", "");

            items.add(channel);
            adapter.notifyDataSetChanged();
            layout.requestFocus();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
