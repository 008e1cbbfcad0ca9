/*
 * Unbound background service that reports the device as online. A Timer fires PingTask at once and
 * then every minute; each run posts to the Handler, which builds a GET to the native ga() prefix
 * plus "ping&did=" with ANDROID_ID and queues it on RequestManager's shared queue.
 * PingResponseListener and PingErrorListener receive the outcome, and onDestroy cancels the Timer.
 */
package tv.ralnemex.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import network.PingErrorListener;
import network.PingResponseListener;
import network.RequestManager;

import com.android.volley.toolbox.StringRequest;

import java.util.Timer;
import java.util.TimerTask;

public class Enlinea extends Service {
	/**
	 * Created with the service, so posted ping work runs on that thread's looper rather than on
	 * the Timer thread.
	 */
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
        // 60000 ms is one minute; delay 0 sends the first ping at once.
        tm.scheduleAtFixedRate(new PingTask(), 0, 60000);
	}

    public native String ga();
	static {
		System.loadLibrary("ralnemex-secure");
	}
	public static final int requestMethod = 0;

	public class PingTask extends TimerTask {

		public PingTask(){}

		@Override
		public void run() {

			h.post(new Runnable() {

				@Override
				public void run() {

                    String androidId = Settings.Secure.getString(Enlinea.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String url = Enlinea.this.ga();
                    url += "ping&did=" + androidId;
                    StringRequest stringRequest = new StringRequest(requestMethod, url, new PingResponseListener(Enlinea.this), new PingErrorListener(Enlinea.this));
                    RequestManager requestManager = RequestManager.getInstance(Enlinea.this);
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
