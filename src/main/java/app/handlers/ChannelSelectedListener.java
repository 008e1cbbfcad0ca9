/*
 * Fills the activity's preview panel for the channel selected in the list. It reads the channel
 * through the owning ChannelListCallback's activity and shows the first stored EPG entry by
 * splitting the "||"-joined string that ChannelListCallback built. With no entries it shows
 * placeholder text and the channel poster instead. Images are loaded asynchronously with Picasso
 * into epgIconView.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.Channel2;
import tv.ralnemex.android.R;

/**
 * Handles channel list selection.
 * Shows the selected channel's EPG metadata in the preview panel
 * (title, time range, description, episode, poster icon).
 */
public class ChannelSelectedListener implements AdapterView.OnItemSelectedListener {

    public final ChannelListCallback owner;

    public ChannelSelectedListener(ChannelListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View view, int position, long id) {
        ArrayList<Channel2> channels = owner.activity.channels;
        // As in the click listener, the row id is used as the index into channels.
        int selectedIndex = (int) id;
        if (channels.get(selectedIndex).epgEntries.size() <= 0) {
            // No EPG data for this channel: show placeholder
            owner.activity.titleView.setText(R.string.notavailable);
            owner.activity.descriptionView.setText(R.string.notavailable);
            owner.activity.scheduleView.setVisibility(View.GONE);
            owner.activity.epgIconView.setVisibility(View.VISIBLE);
            Picasso.with(owner.activity)
                    .load("https://media.example/c/" + owner.activity.channels.get(selectedIndex).poster)
                    .into(owner.activity.epgIconView);
            owner.activity.episodeView.setVisibility(View.GONE);
        } else {
            // Parse current EPG entry: [start, end, title, desc, episode, iconUrl]
            String entry = owner.activity.channels.get(selectedIndex).epgEntries.get(0);
            // split drops trailing empty strings, so "100||200||News||ND||||" gives four fields:
            // the episode is hidden and the poster is used. An entry with only an icon keeps the
            // empty episode field and yields six.
            String[] fields = entry.split("\\|\\|");
            owner.activity.titleView.setText(fields[2]);
            owner.activity.scheduleView.setVisibility(View.VISIBLE);
            // Start and end are Unix seconds; the long literal 1000L makes the product a long, so
            // it cannot overflow int. They are formatted as HH:mm in the device's default time
            // zone, e.g. 3600 gives 01:00 in UTC.
            Date fecha = new Date(Integer.parseInt(fields[0]) * 1000L);
            Date fecha2 = new Date(Integer.parseInt(fields[1]) * 1000L);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            owner.activity.scheduleView.setText(timeFormat.format(fecha) + " - " + timeFormat.format(fecha2));
            if (fields.length > 3) {
                owner.activity.descriptionView.setText(fields[3]);
            } else {
                owner.activity.descriptionView.setText(R.string.notavailable);
            }
            if (fields.length > 4) {
                owner.activity.episodeView.setVisibility(View.VISIBLE);
                owner.activity.episodeView.setText(fields[4]);
            } else {
                owner.activity.episodeView.setVisibility(View.GONE);
            }
            if (fields.length > 5) {
                owner.activity.epgIconView.setVisibility(View.VISIBLE);
                Picasso.with(owner.activity)
                        .load("http://my.epgtv.net/icons2/" + fields[5])
                        .into(owner.activity.epgIconView);
            } else {
                owner.activity.epgIconView.setVisibility(View.VISIBLE);
                Picasso.with(owner.activity)
                        .load("https://media.example/c/" + channels.get(selectedIndex).poster)
                        .into(owner.activity.epgIconView);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
    }
}
