package tv.ralnemex.android.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.liveplayer;

/**
 * Every 4 hours, checks whether an EPG download is due.
 */
public class refresEpg extends Service {
	public SharedPreferences prefs;
	public native String ud();
	public Handler h = new Handler();
	public Timer tm = null;
	/**
	 * Called when the service is being created.
	 */
	@Override
	public void onCreate() {
		prefs = getSharedPreferences(ud(), MODE_PRIVATE);
		if (tm != null){
			tm.cancel();
		} else {
			tm = new Timer();
		}
        // 14400000 ms is 4 hours. EpgRefreshTask ignores its argument, so null is passed.
        tm.scheduleAtFixedRate(new EpgRefreshTask(null), 0, 14400000);
	}

    public native String ga();
	static {
		System.loadLibrary("ralnemex-secure");
	}
	public static final int requestMethod = 0;

	public class EpgRefreshTask extends TimerTask {

		public EpgRefreshTask(EpgDownloadCallback epgDownloadCallback){}

		@Override
		public void run() {

			h.post(new Runnable() {

				@Override
				public void run() {

					refresEpg.this.checkEpgDownload();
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

	/**
	 * Starts an EPG download when none was stored in the last six hours.
	 */
	private void checkEpgDownload() {
		long now = new Date().getTime();
		boolean needDownload = false;

		// 21600000 ms is 6 hours. A download is due when "epgupdate" is missing or at least 6
		// hours old. With 4-hour checks after a download at 0 h, the check at 4 h skips and the
		// one at 8 h downloads.
		if (!this.prefs.contains("epgupdate") || this.prefs.getLong("epgupdate", 0) <= (now - 21600000) ) {
			needDownload = true;
		}

		if (needDownload) {
			String url = refresEpg.this.ga();
			url += "getepgslim&did=" + Main_Menu.android_id + "&lang=" + liveplayer.userToken;
			// now is passed on, so the saved "epgupdate" is the time of the check, not the time
			// the download finished.
			EpgDownloadTask task = new EpgDownloadTask(new EpgDownloadCallback(this, now), this.getApplicationContext());
			task.execute(url);
		}
	}
}
