/*
 * Rebuilds the live player's guide in two stages. First it fills the hour bar with five one-hour
 * cells starting at the current hour. Then it parses liveplayer.epgData and collects, for each
 * favourite channel, the programmes that have not ended by the start of that hour. Hour labels use
 * epoch seconds, while guide comparisons and liveplayer.lastEpgTime use 12-digit yyyyMMddHHmm
 * longs. The run touches views, so it needs the UI thread, and a JSONException stops it partway
 * through.
 */
package app.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.Channel;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.liveplayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProgramGuideLoader implements Runnable {
    public final liveplayer player;

    public ProgramGuideLoader(liveplayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        String currentDate;
        Long unixTime = null;

        // Get Current Date Hour
        Calendar cal = Calendar.getInstance();
        // The time is truncated to the hour, then "00" is appended below to give the yyyyMMddHHmm
        // text for minute zero; at 14:37 the first label therefore reads 14:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        currentDate = sdf.format(cal.getTime());
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmm");

        // Convert Current Time to Epoch
        try {
            Date convertedDate;
            convertedDate = timeformat.parse(String.valueOf(Long.parseLong(currentDate + "00"))); //"00" Represents minutes
            // Dividing the Date's milliseconds by 1000 gives epoch seconds, the unit the label
            // loop adds 3600 to.
            unixTime = (convertedDate.getTime()) / 1000;
        } catch (ParseException e) {
        }

        player.hourBarWidth = player.hourBar.getWidth();
        // The bar spans five hours, so pixels per minute is width / 300; a 1500 px bar gives 5.0,
        // which makes each hour cell 300 px wide. getWidth() returns 0 before layout, which would
        // give zero-width cells.
        liveplayer.pixelsPerMinute = (double) player.hourBarWidth / (5 * 60);

        LayoutInflater layoutInflater = (LayoutInflater) player.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        player.hourBar.removeAllViewsInLayout();

        // Start of the current hour
        liveplayer.lastEpgTime = Long.parseLong(currentDate + "00");
        // lastEpgTime above is a yyyyMMddHHmm number ending in 1400 at 14:xx, not epoch seconds;
        // this formatter prints each cell's epoch time as HH:mm.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < 5; i++) {
            View view = layoutInflater.inflate(R.layout.hour_item, null);
            TextView hour = (TextView) view.findViewById(R.id.horatexto);

            // Each cell advances by 3600 s, so starting at 22:00 the labels read 22:00, 23:00,
            // 00:00, 01:00, 02:00; the epoch value handles the midnight wrap.
            hour.setText(formatter.format(new Date(unixTime * 1000)));
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (60 * liveplayer.pixelsPerMinute), ViewGroup.LayoutParams.MATCH_PARENT));

            player.hourBar.addView(view);
            unixTime = unixTime + (3600);
        }

        try {
            // epgData is a static string on liveplayer; malformed JSON throws here and skips all
            // guide work below.
            player.epgJson = new JSONObject(liveplayer.epgData);
            String currentDate2;
            Long unixTime2 = null;
            Long finalTime = null;

            // Get Current Date and Hour
            Calendar cal2 = Calendar.getInstance();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHH");
            currentDate2 = sdf2.format(cal2.getTime());

            SimpleDateFormat timeformat2 = new SimpleDateFormat("yyyyMMddHHmm");
            String time2 = null;

            // Convert Time to Epoch, then get Epoch (next 5 hours) and format to date
            try {
                Date convertedDate;
                convertedDate = timeformat2.parse(String.valueOf(Long.parseLong(currentDate2 + "00")));
                unixTime2 = (convertedDate.getTime()) / 1000;
                unixTime2 = unixTime2 + 5 * (3600); // Agregar 5 horas a la hora actual
                // Formatting the shifted epoch value, rather than adding 500 to the number, keeps
                // finalTime a real time. From 22:00 it lands on 03:00 of the next day instead of
                // an hour 27.
                time2 = timeformat2.format(new Date(unixTime2 * 1000));
                finalTime = Long.valueOf(time2);
            } catch (ParseException e) {
            }

            // getJSONArray throws if the key from ca() is absent, which ends the run before the
            // favourites are touched.
            JSONArray epgChannels = player.epgJson.getJSONArray(player.ca());
            JSONObject programsByChannelId;

            // THE FOLLOWING METHOD SORTS THE CHANNEL IDS TO THEIR CORRESPONDING PROGRAMS
            if (!player.epgJson.has(player.promme()) && player.epgReady.equals(0)) {
                // If the promme() key is missing and epgReady is 0, only ensureEpgService runs. If
                // epgReady equals 1, neither branch runs and the current favourites list stays as
                // it is.
                player.ensureEpgService(player.epgServiceIntent, 1);
            } else if (!player.epgReady.equals(1)) {
                // This read throws when the promme() key is absent and epgReady is neither 0 nor
                // 1, aborting before any view is cleared.
                JSONArray epgData = player.epgJson.getJSONArray(player.promme());
                // Bind corresponding channel / program ids to their objects array
                programsByChannelId = player.epgJson.getJSONObject("programas");

                // Resetear Hora de GUIA
                Long unixTime3 = Long.parseLong(currentDate2 + "00");
                liveplayer.lastEpgTime = unixTime3;

                player.channelsList.removeAllViewsInLayout();
                player.favoriteChannels.clear();
                // Notifying right after clear() keeps the adapter in step with the emptied list
                // before it is refilled.
                player.favoriteAdapter.notifyDataSetChanged();

                // Get lineup from preferences
                List<String> favsList = new ArrayList<>();
                String json = player.prefs.getString(player.fc(), "[]");
                // Parse the stored JSON array of favorite channel numbers
                JSONTokener tokener = new JSONTokener(json);
                List<Object> values = new ArrayList<>();
                // Parses the stored array by hand, in the manner of the org.json JSONArray
                // constructor. Elements may be separated by ',' or ';', an empty slot becomes
                // JSONObject.NULL, and a trailing separator before ']' is accepted. Tracing
                // "[3,7]": 3 is read, ',' continues the loop, 7 is read and ']' ends it, giving
                // [3,7].
                if (tokener.nextClean() != '[') {
                    throw tokener.syntaxError("A JSONArray text must start with '['");
                }
                if (tokener.nextClean() != ']') {
                    do {
                        tokener.back();
                        char next = tokener.nextClean();
                        tokener.back();
                        values.add(next == ',' ? JSONObject.NULL : tokener.nextValue());
                        char separator = tokener.nextClean();
                        if (separator != ',' && separator != ';') {
                            if (separator != ']') {
                                throw tokener.syntaxError("Expected a ',' or ']'");
                            }
                            break;
                        }
                    } while (tokener.nextClean() != ']');
                }
                for (int i = 0; i < values.size(); i++) {
                    Object value = values.get(i);
                    if (value == null) {
                        throw new JSONException("JSONArray[" + i + "] not found.");
                    }
                    favsList.add(value.toString());
                }

                List<Integer> favsConverted = new ArrayList<>();
                for (String num : favsList) {
                    // Each element's text is parsed as an int, so both 5 and "5" give 5.
                    favsConverted.add(Integer.parseInt(num));
                }

                // channelsLoaded stops a channelId from being added twice when player.channels
                // lists it more than once. Favourites therefore follow player.channels order, not
                // the stored order.
                List<Integer> channelsLoaded = new ArrayList<>();
                for (int j = 0; j < player.channels.size(); j++) {
                    Channel chan = player.channels.get(j);

                    if (favsConverted.contains(chan.channelId) && !channelsLoaded.contains(chan.channelId)) {
                        chan.name = player.channels.get(j).name;
                        for (int k = 0; k < epgChannels.length(); k++) {
                            // chan is the same object as player.channels.get(j), so a non-matching
                            // entry just writes the logo back unchanged. The logo ends up as the
                            // icon of the last guide channel whose id equals epgId and that has an
                            // icon.
                            chan.logo = epgChannels.getJSONObject(k).getString("id").equals(player.channels.get(j).epgId)
                                    && epgChannels.getJSONObject(k).has("icon")
                                    ? epgChannels.getJSONObject(k).getString("icon") : player.channels.get(j).logo;
                        }

                        ArrayList<String> programs = new ArrayList<String>();
                        if (programsByChannelId.has(chan.epgId) != false) {
                            JSONArray programsList = programsByChannelId.getJSONArray(chan.epgId);
                            for (int k = 0; k < programsList.length(); k++) {
                                JSONObject entry = programsList.getJSONObject(k);
                                // Entries whose ca() field differs from the channel's epgId are
                                // skipped; an entry without that field reads "ND" and is skipped
                                // too.
                                if (!entry.optString(player.ca(), "ND").equals(chan.epgId)) {
                                    continue;
                                }

                                String[] startStringRaw = entry.optString(player.st(), "").split(" ");
                                String[] stopStringRaw = entry.optString("stop", "").split(" ");
                                // The first space-separated token loses its last two characters so
                                // it lines up with the 12-digit yyyyMMddHHmm values in finalTime
                                // and unixTime3.
                                Long startTime = Long.parseLong(startStringRaw[0].substring(0, startStringRaw[0].length() - 2));
                                // The scan stops at the first entry that starts after finalTime,
                                // so any entries after it are never read.
                                if (startTime > finalTime) {
                                    break;
                                }

                                Long stopTime = Long.parseLong(stopStringRaw[0].substring(0, stopStringRaw[0].length() - 2));
                                String start = startStringRaw[1];
                                // The two cases reduce to stopTime > unixTime3. With the hour at
                                // 14:00, a programme ending at 14:00 is dropped and one ending at
                                // 14:30 is kept, whatever its start.
                                if ((startTime <= unixTime3 && stopTime > unixTime3) || (startTime > unixTime3 && stopTime > unixTime3)) {
                                    String title = entry.optString(player.tt(), "No disponible");
                                    String desc = entry.optString("desc", "No disponible");
                                    String rating = entry.optString("rating", "N/D");
                                    // Each programme is stored as
                                    // start||stop||title||desc||rating, with Spanish fallbacks for
                                    // missing title, desc and rating.
                                    programs.add(startTime + "||" + stopTime + "||" + title + "||" + desc + "||" + rating);
                                }
                            }
                        }
                        chan.programs = programs;
                        chan.epgId = player.channels.get(j).epgId;
                        player.favoriteChannels.add(chan);

                        channelsLoaded.add(chan.channelId);
                    }
                    // This call sits inside the channel loop, so the adapter is notified once per
                    // channel, whether or not that channel was added.
                    player.favoriteAdapter.notifyDataSetChanged();
                }
                player.procNoticeShown = 0;
                // procnot is hidden only when epgLoading is 0, while procNoticeShown is reset
                // either way.
                if (player.epgLoading == 0) {
                    player.findViewById(R.id.procnot).setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // Any JSONException above ends up here; by then the hour bar has already been rebuilt,
            // and the favourites list may be cleared and only partly refilled.
            e.printStackTrace();
        }
    }
}
