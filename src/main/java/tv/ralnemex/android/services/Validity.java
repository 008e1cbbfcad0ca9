/*
 * Unbound service that asks the backend to validate this device. A Timer fires ValidateTask at
 * once and then every three minutes; each run is posted to the Handler, which queues a GET to the
 * native ga() prefix plus "validate&did=" with ANDROID_ID on RequestManager's shared queue, with
 * SFavAddedListener receiving the response and SFavRemovedListener the error. onStart reads
 * "token" from the preferences file named by the native ud(), and onDestroy cancels the Timer.
 */
package tv.ralnemex.android.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import network.RequestManager;
import network.SFavAddedListener;
import network.SFavRemovedListener;

import com.android.volley.toolbox.StringRequest;

import java.util.Timer;
import java.util.TimerTask;

public class Validity extends Service {
	public Handler h = new Handler();
	public Timer tm = null;
	/**
	 * Set only in onStart, to an empty string when no token is stored; the validate URL does not
	 * include it.
	 */
	public String token;
	public native String ud();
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
        // 180000 ms is three minutes; delay 0 sends the first validation at once.
        tm.scheduleAtFixedRate(new ValidateTask(), 0, 180000);
	}

    public native String ga();
	static {
		System.loadLibrary("ralnemex-secure");
	}

	public class ValidateTask extends TimerTask {

		public ValidateTask(){}

		@Override
		public void run() {

			h.post(new Runnable() {

				@Override
				public void run() {

					String tokenFinal = Validity.this.token;
					String androidId = Settings.Secure.getString(Validity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
					String url = Validity.this.ga();
					url += "validate&did=" + androidId;
					StringRequest stringRequest = new StringRequest(0, url, new SFavAddedListener(Validity.this), new SFavRemovedListener(Validity.this));
					StringRequest request = stringRequest;
					RequestManager requestManager = RequestManager.getInstance(Validity.this);
					requestManager.getRequestQueue().add(request);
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
		SharedPreferences prefs = getSharedPreferences(ud(), MODE_PRIVATE);
		token = prefs.getString("token", "");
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
