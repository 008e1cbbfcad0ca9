package tv.ralnemex.android.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every 5 minutes, sends "epgok" unless "epgproc" holds the current hour key.
 */
public class generateEpg extends Service {
	public native String ud();
	public SharedPreferences prefs;
	public Handler h = new Handler();
	public Timer tm = null;
	/**
	 * Called when the service is being created.
	 */

	@Override
	public void onCreate() {

		// The prefs file name comes from native ud(). prefs is set before scheduling so that the
		// immediate first run can read it.
		prefs = getSharedPreferences(ud(), MODE_PRIVATE);
		if (tm != null){
			tm.cancel();
		} else {
			tm = new Timer();
		}
		// 300000 ms is 5 minutes.
		tm.scheduleAtFixedRate(new EpgCheckTask(), 0, 300000);
	}


	public class EpgCheckTask extends TimerTask {

		public EpgCheckTask() {}

		@Override
		public void run() {

			h.post(new Runnable() {

				@Override
				public void run() {

					String epgStatus = generateEpg.this.prefs.getString("epgproc", "0");
					// "yyyyMMddHH" gives a 10-digit key per hour in the default time zone. A value
					// from an earlier hour, or the default "0", does not match, so the intent is
					// sent.
					DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
					Date date = new Date();
					String t = dateFormat.format(date);
					if ( !epgStatus.equals(t) ) {
						Intent intent = new Intent();
						intent.setAction("epgok");
						LocalBroadcastManager.getInstance(generateEpg.this.getBaseContext()).sendBroadcast(intent);
					}
				}
			});

		}
	}

	static {
		System.loadLibrary("ralnemex-secure");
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
