/*
 * Turns a channel-list response, a JSON array in string form, into Channel2 objects in the
 * activity's channels list and refreshes its adapter. Category 0 keeps every channel; any other
 * category keeps only channels whose id string is in the "favchans" set in the activity's
 * preferences. Each channel's EPG items are flattened into one "||"-joined string per programme,
 * which ChannelSelectedListener later splits back apart. After a non-empty response, click and
 * selection listeners holding this callback are installed on channelList, so they read the same
 * activity and its rebuilt list.
 */
package app.handlers;

import android.content.SharedPreferences;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import model.Channel2;
import tv.ralnemex.android.ui.Activity_Live;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the channel list API response into model.Channel2 objects.
 */
public class ChannelListCallback implements Response.Listener {

    public final Activity_Live activity;
    public final Integer categoryId;

    /**
     * categoryId is later compared with equals(0), so it must be non-null or the first element
     * throws NullPointerException.
     */
    public ChannelListCallback(Activity_Live activity, Integer categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    public void onResponse(Object response) {
        String html = (String) response;
        try {
            // Malformed top-level JSON throws here, before the clear, so the previous list and
            // listeners stay in place.
            JSONArray respuesta2 = new JSONArray(html);
            // An empty array skips everything below: the old channels are neither cleared nor
            // replaced, and no listeners are set.
            if (respuesta2.length() > 0) {
                // The list is cleared before the loop, so a JSONException thrown midway leaves only the
                // channels added so far.
                activity.channels.clear();
                for (int i = 0; i < respuesta2.length(); i++) {
                    if (categoryId.equals(0)) {
                        // Category 0 = show all channels
                        Channel2 currentChannel123 = new Channel2();
                        JSONObject respuesta = respuesta2.getJSONObject(i);
                        currentChannel123.title = respuesta.optString("titulo", "");
                        currentChannel123.poster = respuesta.optString("poster", "");
                        currentChannel123.url = respuesta.optString("url", "");
                        // The id is read with optString and then parsed, so both a JSON number and
                        // a numeric string are accepted.
                        currentChannel123.id = Integer.parseInt(respuesta.optString("id", ""));
                        ArrayList<String> epgHerp = new ArrayList<>();
                        // A missing or non-array "epg" value falls back to the empty array, giving
                        // the channel an empty epgEntries list.
                        Object epg = respuesta.opt("epg");
                        JSONArray z = new JSONArray("[]");
                        if (epg instanceof JSONArray) {
                            z = (JSONArray) epg;
                        }
                        for (int n = 0; n < z.length(); n++) {
                            JSONObject dombo = z.getJSONObject(n);
                            // Six fields in fixed order: start, end, title, description, episode,
                            // icon. For start 100, end 200, title "News" and nothing else this
                            // yields "100||200||News||ND||||"; a missing title or description
                            // becomes "ND", other missing fields become empty.
                            epgHerp.add(
                                    dombo.optString("inicio", "")
                                            + "||"
                                            + dombo.optString("fin", "")
                                            + "||"
                                            + dombo.optString("titulo", "ND")
                                            + "||"
                                            + dombo.optString("descripcion", "ND")
                                            + "||"
                                            + dombo.optString("episodio", "")
                                            + "||"
                                            + dombo.optString("icono", ""));
                        }
                        currentChannel123.epgEntries = epgHerp;
                        activity.channels.add(currentChannel123);
                    } else {
                        // Any other category: only channels saved as favorites
                        SharedPreferences shared = activity.preferences;
                        // The stored set is copied into a list and matched with contains on the
                        // element's id text, so ids must match the stored strings exactly, e.g.
                        // "7" matches but "07" does not.
                        Set<String> fooz = shared.getStringSet("favchans", new HashSet<String>());
                        ArrayList<String> fooList = new ArrayList<>();
                        for (String tempFooz : fooz) {
                            fooList.add(tempFooz);
                        }
                        JSONObject respuesta31 = respuesta2.getJSONObject(i);
                        if (fooList.contains(respuesta31.optString("id", ""))) {
                            Channel2 currentChannel13 = new Channel2();
                            currentChannel13.title = respuesta31.optString("titulo", "");
                            currentChannel13.poster = respuesta31.optString("poster", "");
                            currentChannel13.url = respuesta31.optString("url", "");
                            currentChannel13.id = Integer.parseInt(respuesta31.optString("id", ""));
                            ArrayList<String> epgHerp3 = new ArrayList<>();
                            Object epg3 = respuesta31.opt("epg");
                            JSONArray z3 = new JSONArray("[]");
                            if (epg3 instanceof JSONArray) {
                                z3 = (JSONArray) epg3;
                            }
                            for (int n = 0; n < z3.length(); n++) {
                                JSONObject dombo3 = z3.getJSONObject(n);
                                epgHerp3.add(
                                        dombo3.optString("inicio", "")
                                                + "||"
                                                + dombo3.optString("fin", "")
                                                + "||"
                                                + dombo3.optString("titulo", "ND")
                                                + "||"
                                                + dombo3.optString("descripcion", "ND")
                                                + "||"
                                                + dombo3.optString("episodio", "")
                                                + "||"
                                                + dombo3.optString("icono", ""));
                            }
                            currentChannel13.epgEntries = epgHerp3;
                            activity.channels.add(currentChannel13);
                        }
                    }
                    activity.channelAdapter.notifyDataSetChanged();
                }
                // These calls replace any listeners set by an earlier response; both index
                // activity.channels, so they see the list built above.
                activity.channelList.setOnItemClickListener(new ChannelItemClickListener(this));
                activity.channelList.setOnItemSelectedListener(new ChannelSelectedListener(this));
            }
        } catch (JSONException f) {
            f.printStackTrace();
        }
    }
}
