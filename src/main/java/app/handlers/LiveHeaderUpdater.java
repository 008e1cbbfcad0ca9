/*
 * Rebuilds liveplayer's hour bar as five one-hour cells labelled from the top of the current hour.
 * It sets the shared pixels-per-minute scale from the bar's measured width. It records the guide's
 * start hour in lastEpgTime and hides epgOnScreen when done.
 */
package app.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.liveplayer;

public class LiveHeaderUpdater implements Runnable {
    public final liveplayer player;

    public LiveHeaderUpdater(liveplayer player) {
        this.player = player;
    }

    @Override
    public void run() {

        // Get the current time and round down to the hour
        Calendar mycal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");
        String currentTime = simpleDateFormat.format(mycal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        Long startTime = null;
        try {
            String dateInString = currentTime + "00";
            // Passing the hour string plus "00" through minute-precision parsing gives the top of
            // the hour; dividing getTime() by 1000 gives epoch seconds.
            Date feedate = formatter.parse(String.valueOf(Long.parseLong(dateInString)));
            startTime = feedate.getTime() / 1000;
        } catch (ParseException e1) {
        }

        // Hour bar width and pixels per minute over five hours
        player.hourBarWidth = player.hourBar.getWidth();
        // Five hours are 300 minutes, so a 1500 px bar gives 5.0 px per minute and 300 px cells; a
        // bar not yet laid out reports width 0.
        liveplayer.pixelsPerMinute = player.hourBarWidth.intValue() / 300.0d;

        LayoutInflater vi = (LayoutInflater) player.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;

        player.hourBar.removeAllViewsInLayout();

        //Add five hours to EPG Guide
        liveplayer.lastEpgTime = Long
                .parseLong(currentTime + "00");
        // lastEpgTime, set just above, holds yyyyMMddHHmm digits rather than epoch seconds, unlike
        // startTime, which drives the labels.
        SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");
        for (int z = 0; z < 5; z++) {
            v = vi.inflate(R.layout.hour_item, null);
            TextView tempText = (TextView) v.findViewById(R.id.horatexto);
            tempText.setText(sf2.format(new Date(startTime * 1000)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (liveplayer.pixelsPerMinute.doubleValue() * 60), LinearLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            player.hourBar.addView(v);
            startTime += 3600;
        }
        player.epgOnScreen.setVisibility(View.GONE);
    }
}
