/*
 * Lays out the activity's five-hour guide header and then refreshes its channel list. It reads
 * measured widths of the time bar and category views to derive the shared pixels-per-minute scale
 * and bar start margin. It saves the video container's size and margins and fills timeBar with one
 * labelled cell per hour from the current hour. It ends by loading channels for the current
 * category and starting the updateBarrita service.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tv.ralnemex.android.R;
import tv.ralnemex.android.services.updateBarrita;
import tv.ralnemex.android.ui.Activity_Live;

/**
 * Builds the EPG header (timeline of hour labels), stores layout metrics
 * and reloads the channel list.
 */
public class EpgHeaderLoader implements Runnable {

    public final Activity_Live activity;

    public EpgHeaderLoader(Activity_Live activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Current hour snapshot
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String nowHour = sdf.format(cal.getTime());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmm");

        // Layout metrics
        activity.timeBarWidth = activity.timeBar.getWidth();
        // 300 is five hours in minutes: a 1200 px bar gives 4.0 px per minute and 240 px hour
        // cells.
        Activity_Live.pixelsPerMinute = activity.timeBarWidth.intValue() / 300.0d;

        ImageView catIcon = (ImageView) activity.findViewById(R.id.catinstimg);
        TextView catText = (TextView) activity.findViewById(R.id.catinsttext);
        catText.setText(R.string.categories);

        int catBlockWidth = 0
                + Activity_Live.categoryNameView.getWidth()
                + catIcon.getWidth()
                + catText.getWidth();
        // The margin is 1.035 times the summed widths; views summing to 200 px give 207.0.
        Activity_Live.barStartMargin = 1.035d * catBlockWidth;

        activity.savedWidth = activity.videoContainer.getWidth();
        activity.savedHeight = activity.videoContainer.getHeight();
        // The cast needs videoContainer's parent to be a RelativeLayout; other layout params throw
        // ClassCastException.
        RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) activity.videoContainer.getLayoutParams();
        activity.savedTopMargin = prams.topMargin;
        activity.savedLeftMargin = prams.leftMargin;

        // Start of the current hour in seconds, used to build the 5-hour ticker
        Long tempDate = null;
        try {
            String temp = nowHour + "00"; // top of the hour
            // Appending "00" to the hour string and parsing at minute precision gives the top of
            // the current hour, which getTime()/1000 turns into epoch seconds.
            Date f = sdf2.parse(String.valueOf(Long.parseLong(temp)));
            tempDate = f.getTime() / 1000;

            Long endDate = tempDate + 5 * 3600L;
            Date dDate = new Date(endDate * 1000);
            Long.valueOf(sdf2.format(dDate));
        } catch (ParseException e1) {
        }

        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        // Old cells are removed first, so a repeat run replaces the header instead of appending
        // five more.
        activity.timeBar.removeAllViewsInLayout();

        // guideStart holds the hour as yyyyMMddHHmm digits, not epoch seconds, so it compares only
        // with values in that same form.
        Activity_Live.guideStart = Long.parseLong(nowHour + "00");
        SimpleDateFormat outFormatter = new SimpleDateFormat("HH:mm");
        // Five cells, each 60 minutes wide: with pixelsPerMinute 5.0 each is 300 px, filling the bar.
        for (int i = 0; i < 5; i++) {
            v = vi.inflate(R.layout.hour_item, null);
            TextView tempText = (TextView) v.findViewById(R.id.horatexto);
            tempText.setText(outFormatter.format(new Date(tempDate * 1000)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (Activity_Live.pixelsPerMinute.doubleValue() * 60), ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            activity.timeBar.addView(v);
            tempDate += 3600;
        }

        Activity_Live.loadNewChannels(activity, activity.currentCategory);

        // Start the updateBarrita service
        Intent i = new Intent(activity, updateBarrita.class);
        activity.startService(i);
    }
}
