package tv.ralnemex.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.ralnemex.android.ui.Activity_Live;

/**
 * Once a minute, moves Activity_Live.barContainer's left margin to follow the minutes elapsed
 * since Activity_Live.guideStart.
 */
public class updateBarrita extends Service {
	public Handler h = new Handler();
	public Timer tm = null;

	/**
	 * Called when the service is being created.
	 */
	@Override
	public void onCreate() {
		if (tm != null){
			tm.cancel();
		} else {
			tm = new Timer();
		}
        tm.scheduleAtFixedRate(new BarritaUpdateTask(), 0, 60000);
	}

	public class BarritaUpdateTask extends TimerTask {

		public BarritaUpdateTask() {}

		@Override
		public void run() {

			h.post(new Runnable() {

				@Override
				public void run() {

					try {

						DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
						// guideStart must read as yyyyMMddHHmm. Otherwise ParseException skips
						// this update and leaves the margin as it was.
						Date inicio = formatter.parse(String.valueOf(Activity_Live.guideStart));
						Long inicioint = inicio.getTime() / 1000;
						Long ahora = new Date().getTime() / 1000;
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Activity_Live.barContainer.getLayoutParams();
						// Elapsed seconds are divided by 60 as whole numbers, then multiplied by
						// pixelsPerMinute and rounded. For example, 150 s gives 2 minutes, and
						// with pixelsPerMinute 3.5 the margin is barStartMargin + 7.
						int margen = (int)(Activity_Live.barStartMargin.doubleValue() + Math.round((((ahora - inicioint)/60) * Activity_Live.pixelsPerMinute)));
						params.leftMargin = margen;
						// Hiding and showing the view again makes it lay out with the new margin.
						Activity_Live.barContainer.setVisibility(View.GONE);
						Activity_Live.barContainer.setVisibility(View.VISIBLE);
					} catch (ParseException e) {
						return;
					}

				}
			});

		}
	}

	/**
	 * The service is starting, due to a call to startService()
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * A client is binding to the service with bindService()
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("unsupported Operation");
	}

	/**
	 * Called when The service is no longer used and is being destroyed
	 */
	@Override
	public void onDestroy() {
		tm.cancel();
		this.stopSelf();
	}

}
