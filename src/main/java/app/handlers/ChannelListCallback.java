package app.handlers;

import android.content.SharedPreferences;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import model.Channel2;
import tv.ralnemex.android.ui.Activity_Live;

/**
 * Parses the channel list API response into model.Channel2 objects.
 */
public class ChannelListCallback implements Response.Listener {

    public final Activity_Live activity;
    public final Integer categoryId;

    public ChannelListCallback(Activity_Live activity, Integer categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
    }

    /**
     * The list and listeners are replaced only when the response has at least one entry; an empty
     * array leaves everything as it was.
     */
    @Override
    public void onResponse(Object response) {
        String html = (String) response;
        try {
            y2.a_2 respuesta2 = new y2.a_2(html);
            if (respuesta2.d() > 0) {
                // The list is cleared before the loop, so a y2.b thrown midway leaves only the
                // channels added so far.
                activity.channels.clear();
                for (int i = 0; i < respuesta2.d(); i++) {
                    // Any non-zero category filters by favorites; its value is not otherwise used.
                    if (categoryId.equals(0)) {
                        // Category 0 = show all channels
                        Channel2 currentChannel123 = new Channel2();
                        y2.c_2 respuesta = respuesta2.c(i);
                        currentChannel123.title = respuesta.l("titulo", "");
                        currentChannel123.poster = respuesta.l("poster", "");
                        currentChannel123.url = respuesta.l("url", "");
                        // A missing id becomes "" and parseInt throws NumberFormatException, which
                        // the catch below does not handle.
                        currentChannel123.id = Integer.parseInt(respuesta.l("id", ""));
                        // Each EPG entry is flattened into six "||"-separated fields in the order
                        // ChannelSelectedListener reads them: start, end, title, description,
                        // episode, icon. Title and description default to "ND".
                        ArrayList<String> epgHerp = new ArrayList<>();
                        Object epg = respuesta.h("epg");
                        y2.a_2 z = new y2.a_2("[]");
                        if (epg instanceof y2.a_2) {
                            z = (y2.a_2) epg;
                        }
                        for (int n = 0; n < z.d(); n++) {
                            y2.c_2 dombo = z.c(n);
                            epgHerp.add(
                                    dombo.l("inicio", "")
                                            + "||"
                                            + dombo.l("fin", "")
                                            + "||"
                                            + dombo.l("titulo", "ND")
                                            + "||"
                                            + dombo.l("descripcion", "ND")
                                            + "||"
                                            + dombo.l("episodio", "")
                                            + "||"
                                            + dombo.l("icono", ""));
                        }
                        currentChannel123.epgEntries = epgHerp;
                        activity.channels.add(currentChannel123);
                    } else {
                        // Any other category: only channels saved as favorites
                        SharedPreferences shared = activity.preferences;
                        // favchans holds channel ids as strings, so they are matched against the
                        // id field as text.
                        Set<String> fooz = shared.getStringSet("favchans", new HashSet<String>());
                        ArrayList<String> fooList = new ArrayList<>();
                        for (String tempFooz : fooz) {
                            fooList.add(tempFooz);
                        }
                        y2.c_2 respuesta31 = respuesta2.c(i);
                        // Only ids present in favchans are added, so the list can end up empty
                        // even when the response is not.
                        if (fooList.contains(respuesta31.l("id", ""))) {
                            Channel2 currentChannel13 = new Channel2();
                            currentChannel13.title = respuesta31.l("titulo", "");
                            currentChannel13.poster = respuesta31.l("poster", "");
                            currentChannel13.url = respuesta31.l("url", "");
                            currentChannel13.id = Integer.parseInt(respuesta31.l("id", ""));
                            ArrayList<String> epgHerp3 = new ArrayList<>();
                            Object epg3 = respuesta31.h("epg");
                            y2.a_2 z3 = new y2.a_2("[]");
                            if (epg3 instanceof y2.a_2) {
                                z3 = (y2.a_2) epg3;
                            }
                            for (int n = 0; n < z3.d(); n++) {
                                y2.c_2 dombo3 = z3.c(n);
                                epgHerp3.add(
                                        dombo3.l("inicio", "")
                                                + "||"
                                                + dombo3.l("fin", "")
                                                + "||"
                                                + dombo3.l("titulo", "ND")
                                                + "||"
                                                + dombo3.l("descripcion", "ND")
                                                + "||"
                                                + dombo3.l("episodio", "")
                                                + "||"
                                                + dombo3.l("icono", ""));
                            }
                            currentChannel13.epgEntries = epgHerp3;
                            activity.channels.add(currentChannel13);
                        }
                    }
                    // The adapter is notified after each response entry, whether or not a channel
                    // was added.
                    activity.channelAdapter.notifyDataSetChanged();
                }
                // The listeners hold this callback and reach the activity through it.
                activity.channelList.setOnItemClickListener(new ChannelItemClickListener(this));
                activity.channelList.setOnItemSelectedListener(new ChannelSelectedListener(this));
            }
        } catch (y2.b f) {
            f.printStackTrace();
        }
    }
}
