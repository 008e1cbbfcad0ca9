package tv.ralnemex.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import network.RequestManager;
import network.WatchingErrorListener;
import network.WatchingResponseListener;

import com.android.volley.toolbox.StringRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the content id in cid every 2 minutes while the service lives.
 */
public class Viendo extends Service {
	public Handler h = new Handler();
	public Timer tm = null;
	public String cid;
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
		// 120000 ms is 2 minutes. The first run is immediate; a run before onStart has set cid sends
		// nothing.
		tm.scheduleAtFixedRate(new WatchingTask(), 0, 120000);
	}

    public native String ga();
	static {
		System.loadLibrary("ralnemex-secure");
	}
	public static final int requestMethod = 0;

	public class WatchingTask extends TimerTask {

		public WatchingTask(){}

		@Override
		public void run() {

			h.post(new Runnable() {

				@Override
				public void run() {

					String cidFinal = Viendo.this.cid;
					if (cidFinal == null) {
						return;
					}
					String androidId = Settings.Secure.getString(Viendo.this.getContentResolver(), Settings.Secure.ANDROID_ID);
					String url = Viendo.this.ga();
					// Device id and cid are appended to the base URL returned by native ga().
					url += "watching&did=" + androidId + "&cid=" + cidFinal;
					StringRequest stringRequest = new StringRequest(requestMethod, url, new WatchingResponseListener(Viendo.this), new WatchingErrorListener(Viendo.this));
					RequestManager requestManager = RequestManager.getInstance(Viendo.this);
					requestManager.getRequestQueue().add(stringRequest);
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
		Bundle extras = intent != null ? intent.getExtras() : null;

		// A start without extras keeps the cid from an earlier start.
		if (extras != null) {
			// The cast throws ClassCastException if "cid" was stored as something other than a
			// String.
			cid = (String)extras.get("cid");
		}
	}

	/**
	 * A client is binding to the service with bindService()
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service can only be started.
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
