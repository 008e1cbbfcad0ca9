/*
 * Replaces the liveplayer's channel list with Channel objects parsed from a JSON array response.
 * If any were parsed, it sets the epgLoading and procNoticeShown flags, posts ProgramGuideLoader
 * to hourBar, builds the hour bar, loads categories and picks a channel to play.
 */
package app.handlers;

import com.android.volley.Response;
import model.Channel;
import tv.ralnemex.android.ui.liveplayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelsCallback implements Response.Listener {

    public final liveplayer player;

    public LiveChannelsCallback(liveplayer player) {
        this.player = player;
    }

    @Override
    public void onResponse(Object response) {
        String html = (String) response;
        try {
            JSONArray respuesta2 = new JSONArray(html);
            player.channels.clear();
            for (int i = 0; i < respuesta2.length(); i++) {
                JSONObject respuesta = respuesta2.getJSONObject(i);
                // currentChannel is reassigned for each element, so after the loop it refers to
                // the last channel parsed. A missing cid or cont defaults to 0; the other fields
                // default to empty strings.
                player.currentChannel = new Channel();
                player.currentChannel.channelId = respuesta.optInt("cid", 0);
                player.currentChannel.logo = respuesta.optString("logo", "");
                player.currentChannel.name = respuesta.optString("name", "");
                player.currentChannel.epgId = respuesta.optString("epgid", "");
                player.currentChannel.url = respuesta.optString("url", "");
                player.currentChannel.contentId = respuesta.optInt("cont", 0);
                player.channels.add(player.currentChannel);
            }
            if (player.channels.size() > 0) {
                player.epgLoading = 1;
                player.procNoticeShown = 1;
                player.hourBar.post(new ProgramGuideLoader(player));
                player.buildHourBar();
                player.loadCategories();
                // Resume the last played channel if it is still in range
                if (player.prefs.contains(player.cc())) {
                    if (player.prefs.getInt(player.cc(), 0) < player.channels.size()) {
                        player.channelIndex = player.prefs.getInt(player.cc(), 0);
                        player.playChannel(player.prefs.getInt(player.cc(), 0));
                    } else {
                        player.playChannel(0);
                    }
                } else {
                    player.playChannel(0);
                }
                // The loader dialog is dismissed only when at least one channel was parsed, or
                // after a JSON error below.
                liveplayer.loaderDialog.dismiss();
            }
        } catch (JSONException f) {
            f.printStackTrace();
            liveplayer.loaderDialog.dismiss();
        }
    }
}
