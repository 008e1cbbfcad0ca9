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
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        currentDate = sdf.format(cal.getTime());
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmm");

        // Convert Current Time to Epoch
        try {
            Date convertedDate;
            convertedDate = timeformat.parse(String.valueOf(Long.parseLong(currentDate + "00"))); //"00" Represents minutes
            unixTime = (convertedDate.getTime()) / 1000;
        } catch (ParseException e) {
        }

        player.hourBarWidth = player.hourBar.getWidth();
        liveplayer.pixelsPerMinute = (double) player.hourBarWidth / (5 * 60);

        LayoutInflater layoutInflater = (LayoutInflater) player.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        player.hourBar.removeAllViewsInLayout();

        // Start of the current hour
        liveplayer.lastEpgTime = Long.parseLong(currentDate + "00");
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < 5; i++) {
            View view = layoutInflater.inflate(R.layout.hour_item, null);
            TextView hour = (TextView) view.findViewById(R.id.horatexto);

            hour.setText(formatter.format(new Date(unixTime * 1000)));
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (60 * liveplayer.pixelsPerMinute), ViewGroup.LayoutParams.MATCH_PARENT));

            player.hourBar.addView(view);
            unixTime = unixTime + (3600);
        }

        try {
            player.epgJson = new y2.c_2(liveplayer.epgData);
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
                time2 = timeformat2.format(new Date(unixTime2 * 1000));
                finalTime = Long.valueOf(time2);
            } catch (ParseException e) {
            }

            y2.a_2 epgChannels = player.epgJson.c(player.ca());
            y2.c_2 programsByChannelId;

            // THE FOLLOWING METHOD SORTS THE CHANNEL IDS TO THEIR CORRESPONDING PROGRAMS
            if (!player.epgJson.f(player.promme()) && player.epgReady.equals(0)) {
                player.ensureEpgService(player.epgServiceIntent, 1);
            } else if (!player.epgReady.equals(1)) {
                y2.a_2 epgData = player.epgJson.c(player.promme());
                // Bind corresponding channel / program ids to their objects array
                programsByChannelId = player.epgJson.d("programas");

                // Resetear Hora de GUIA
                Long unixTime3 = Long.parseLong(currentDate2 + "00");
                liveplayer.lastEpgTime = unixTime3;

                player.channelsList.removeAllViewsInLayout();
                player.favoriteChannels.clear();
                player.favoriteAdapter.notifyDataSetChanged();

                // Get lineup from preferences
                List<String> favsList = new ArrayList<>();
                String json = player.prefs.getString(player.fc(), "[]");
                // Parse the stored JSON array of favorite channel numbers
                y2.e_2 tokener = new y2.e_2(json);
                List<Object> values = new ArrayList<>();
                if (tokener.c() != '[') {
                    throw tokener.e("A JSONArray text must start with '['");
                }
                if (tokener.c() != ']') {
                    do {
                        tokener.a();
                        char next = tokener.c();
                        tokener.a();
                        values.add(next == ',' ? y2.c_2.b : tokener.d());
                        char separator = tokener.c();
                        if (separator != ',' && separator != ';') {
                            if (separator != ']') {
                                throw tokener.e("Expected a ',' or ']'");
                            }
                            break;
                        }
                    } while (tokener.c() != ']');
                }
                for (int i = 0; i < values.size(); i++) {
                    Object value = values.get(i);
                    if (value == null) {
                        throw new y2.b("JSONArray[" + i + "] not found.");
                    }
                    favsList.add(value.toString());
                }

                List<Integer> favsConverted = new ArrayList<>();
                for (String num : favsList) {
                    favsConverted.add(Integer.parseInt(num));
                }

                List<Integer> channelsLoaded = new ArrayList<>();
                for (int j = 0; j < player.channels.size(); j++) {
                    Channel chan = player.channels.get(j);

                    if (favsConverted.contains(chan.channelId) && !channelsLoaded.contains(chan.channelId)) {
                        chan.name = player.channels.get(j).name;
                        for (int k = 0; k < epgChannels.d(); k++) {
                            chan.logo = epgChannels.c(k).e("id").equals(player.channels.get(j).epgId)
                                    && epgChannels.c(k).a.containsKey("icon")
                                    ? epgChannels.c(k).e("icon") : player.channels.get(j).logo;
                        }

                        ArrayList<String> programs = new ArrayList<String>();
                        if (programsByChannelId.f(chan.epgId) != false) {
                            y2.a_2 programsList = programsByChannelId.c(chan.epgId);
                            for (int k = 0; k < programsList.d(); k++) {
                                y2.c_2 entry = programsList.c(k);
                                if (!entry.l(player.ca(), "ND").equals(chan.epgId)) {
                                    continue;
                                }

                                String[] startStringRaw = entry.l(player.st(), "").split(" ");
                                String[] stopStringRaw = entry.l("stop", "").split(" ");
                                Long startTime = Long.parseLong(startStringRaw[0].substring(0, startStringRaw[0].length() - 2));
                                if (startTime > finalTime) {
                                    break;
                                }

                                Long stopTime = Long.parseLong(stopStringRaw[0].substring(0, stopStringRaw[0].length() - 2));
                                String start = startStringRaw[1];
                                if ((startTime <= unixTime3 && stopTime > unixTime3) || (startTime > unixTime3 && stopTime > unixTime3)) {
                                    String title = entry.l(player.tt(), "No disponible");
                                    String desc = entry.l("desc", "No disponible");
                                    String rating = entry.l("rating", "N/D");
                                    programs.add(startTime + "||" + stopTime + "||" + title + "||" + desc + "||" + rating);
                                }
                            }
                        }
                        chan.programs = programs;
                        chan.epgId = player.channels.get(j).epgId;
                        player.favoriteChannels.add(chan);

                        channelsLoaded.add(chan.channelId);
                    }
                    player.favoriteAdapter.notifyDataSetChanged();
                }
                player.procNoticeShown = 0;
                if (player.epgLoading == 0) {
                    player.findViewById(R.id.procnot).setVisibility(View.GONE);
                }
            }
        } catch (y2.b e) {
            e.printStackTrace();
        }
    }
}
