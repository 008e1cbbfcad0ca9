/*
 * Builds each channel row of the live guide: the title, the logo loaded through Picasso, and a
 * strip of program views taken from the channel's epgEntries. Each entry is split into start, end
 * and title, clipped to a five-hour window that opens at Activity_Live.guideStart, and sized at
 * Activity_Live.pixelsPerMinute per minute. Because both values are static, every row shares the
 * same window and scale. An entry airing at the device's current time is tinted, and a channel
 * with no entries gets one placeholder spanning the whole window.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.squareup.picasso.Picasso;
import model.Channel2;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.Activity_Live;

/**
 * Adapter for the channel screen list
 */
public class ChannelAdapter extends BaseAdapter {
	
	public Activity activity;
	public List<Channel2> channels;
	public LayoutInflater inflater=null;
	public LayoutInflater epgInflater=null;

	public ChannelAdapter(Activity_Live activity, ArrayList<Channel2> channels) {
		this.activity = activity;
		this.channels = channels;
		 activity.getSharedPreferences(
			      "UserData", Activity.MODE_PRIVATE);
	}
	public int getCount() {
		return channels.size();
	}

	public Object getItem(int position) {
		return channels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {//created for each visible item
		View vi = convertView; //convertView reuse an existing View
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			vi = inflater.inflate(R.layout.canal_item2, null);
		if (epgInflater == null)
			epgInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView title = (TextView) vi.findViewById(R.id.canalname);
		ImageView image = (ImageView) vi.findViewById(R.id.canalimagen);
		LinearLayout epg = (LinearLayout) vi.findViewById(R.id.epgcontainer);
		// A recycled row still holds the previous channel's program views, and clearing them first
		// keeps entries from piling up.
		epg.removeAllViewsInLayout();

		Channel2 channel = channels.get(position);
		// Setting all values in listview
		title.setText(""+channel.title + "");
		
		ArrayList<String> epgarray = channel.epgEntries;
		if (epgarray.size()>0) {

			for (int i=0; i<epgarray.size(); i++) {
				// Fields are separated by a literal "||", escaped because | means alternation in a
				// regex. Start and end must be epoch seconds written as digits, since they go
				// through Long.parseLong and are multiplied by 1000 below.
				String tokens[] = epgarray.get(i).split("\\|\\|");
				String start;
				String end;
				String title2;
				String desc;
				if (tokens.length==3) {
					start = tokens[0];
					end = tokens[1];
					title2 = tokens[2];

				} else {
					start = tokens[0];
					end = tokens[1];
					title2 = tokens[2];
					desc = tokens[3];
				}
				// The view is inflated without a parent, so its size comes only from the layout
				// params set below.
				View epgView = epgInflater.inflate(R.layout.epg_item, null);

				TextView epgname = (TextView) epgView.findViewById(R.id.epgname);
				TextView epgtime = (TextView) epgView.findViewById(R.id.epgtime);
				epgname.setText(title2);

				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");

				Long now =null;
				try {
					// guideStart is a yyyyMMddHHmm timestamp, converted here to epoch seconds
					// in the device time zone.
					now = formatter.parse(String.valueOf(Activity_Live.guideStart)).getTime()/1000;
				} catch (ParseException e) {
				}


				Long ends = Long.parseLong(end);
				Long starts = Long.parseLong(start);
				// The window ends 18000 seconds, five hours, after now.
				Long fin = now + 60 * 60 * 5;
				Long epgduration = null;
				Integer live = 0;

				// The four cases clip the entry to the window. With now 0 and fin 18000, an entry
				// from -600 to 1800 takes 1800 seconds, one from 600 to 2400 takes 1800, and one
				// from 16200 to 20000 takes 1800. When starts equals now or ends equals fin, two
				// cases can match, but both give the same length.
				if (starts<now && ends<=fin) {
					epgduration = ends-now;
				}
				if (starts>=now && ends<=fin) {
					epgduration = ends-starts;
				}
				if (starts>=now && ends>fin) {
					epgduration = fin-starts;
				}
				if (starts<=now && ends>=fin) {
					epgduration = fin-now;
				}

				// Live highlighting uses the device clock, not guideStart.
				Long nowlive = new Date().getTime()/1000;

				// Start and end are both inclusive, so a program ending at exactly this second
				// still counts as live.
				if (starts<=nowlive && ends>=nowlive) {
					live = 1;
				}


				// Times are shown as HH:mm in the device's default time zone.
				Date startdate = new Date(Long.valueOf(starts)*1000);
				Date enddate = new Date(Long.valueOf(ends)*1000);

				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				epgtime.setText(dateFormat.format(startdate)+" - "+dateFormat.format(enddate));

				// Long division truncates to whole minutes before widening to double, so 90
				// seconds counts as 1. The width in pixels is minutes × pixelsPerMinute: 30
				// minutes × 4.0 = 120.
				double medi = epgduration/60;
				double timew=Activity_Live.pixelsPerMinute*medi;
				// The cast drops any fraction of a pixel: 45 minutes × 2.5 = 112.5 becomes 112.
				Integer timewi = (int)timew;
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Integer.parseInt(String.valueOf(timewi)), LayoutParams.FILL_PARENT);


				epgView.setLayoutParams(p);
				// Only the live entry gets a background color, and the others keep the layout's
				// own.
				if (live.equals(1)) {
					epgView.setBackgroundColor(Color.parseColor("#88666611"));
				}
				epgView.setPadding(2, 0, 2, 0);

				epg.addView(epgView);
			}

		} else {
			// With no EPG data, one placeholder spans the whole window: 300 minutes ×
			// pixelsPerMinute.
			View epgView = epgInflater.inflate(R.layout.epg_item, null);
			TextView epgname = (TextView) epgView.findViewById(R.id.epgname);
			TextView epgtime = (TextView) epgView.findViewById(R.id.epgtime);
			epgname.setText(R.string.notavailable);

			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");

			Long now =null;
			try {
				now = formatter.parse(String.valueOf(Activity_Live.guideStart)).getTime()/1000;
			} catch (ParseException e) {
			}
			Long fin =  now + 60*60*5;
			Long epgduration = (fin-now)/60;
			double medi = epgduration;
			Integer timewi = (int)(Activity_Live.pixelsPerMinute*medi);

			Date startdate = new Date(Long.valueOf(now)*1000);
			Date enddate = new Date(Long.valueOf(fin)*1000);
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			// The placeholder is labeled with the window's own start and end times.
			epgtime.setText(dateFormat.format(startdate)+" - "+dateFormat.format(enddate));
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Integer.parseInt(String.valueOf(timewi)), LayoutParams.FILL_PARENT);

			epgView.setLayoutParams(p);
			epgView.setPadding(2, 0, 2, 0);
			epg.addView(epgView);
		}


		// The logo address is a fixed prefix followed by channel.poster. Picasso loads it
		// asynchronously, and a new load into the same ImageView replaces any earlier one still
		// pending for a recycled row.
		String img = "https://logos.example/c/"+channel.poster;

		Picasso.with(activity.getBaseContext())
				.load(img)
				.into(image);

		String urlString = channel.url;
		String parts[] = urlString.split("/");
		String partTwo = parts[parts.length-1];
		parts = partTwo.split("\\.");

		return vi;
	}
}
