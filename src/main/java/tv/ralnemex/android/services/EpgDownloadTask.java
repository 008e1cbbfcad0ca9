/*
 * AsyncTask that queues a Volley GET for the EPG URL on RequestManager's shared queue and, back on
 * the main thread, records the download time in the owner service's preferences. doInBackground
 * returns right after queueing, so onPostExecute receives the value in responseBody at that
 * moment, initially "NULL". The listener must be an EpgDownloadCallback, since onPostExecute casts
 * it to reach prefs and timestamp.
 */
package tv.ralnemex.android.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import network.EpgSettings;
import network.EpgErrorListener;
import network.RequestManager;
import network.EpgResponseListener;

import com.android.volley.toolbox.StringRequest;

/**
 * Takes the EPG URL as params[0]. On completion it saves the listener's timestamp as "epgupdate".
 * When the result is "SUCCESS", it sends the "epgok" intent through the LocalBroadcastManager.
 */
public class EpgDownloadTask extends AsyncTask {
	// parametros:
	// 1 -> urlEpg
	
	public Context context;
	public EpgSettings epgSettings;
	public interface EpgDownloadListener {

	}

	public EpgDownloadListener listener;
	
	public void onPreExecute() {
		
		super.onPreExecute();
	}
	
	public void onPostExecute(Object result) {
		String SUCCESS = "SUCCESS";
		String FAILED = "FAILED";
		String res = (String) result;
		// A listener of any other type throws ClassCastException here.
		EpgDownloadCallback eListener = (EpgDownloadCallback)listener;
		SharedPreferences.Editor editor = eListener.owner.prefs.edit();
		// Written before the result check, so the timestamp is saved whatever the result.
		editor.putLong("epgupdate", eListener.timestamp);
		editor.commit();

		if ( res.equals(SUCCESS) ) {

			Intent intent = new Intent();
			intent.setAction("epgok");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else if ( res.equals(FAILED) ) {

			
		}
	}

	public Object doInBackground(Object[] params) {
		
		String[] urlEpg = {(String) params[0]};
		// A one-element array lets EpgResponseListener, which is given the array, change the value
		// read back below.
		final String[] responseBody = {"NULL"};

		StringRequest stringRequest = new StringRequest(0, urlEpg[0], new EpgResponseListener(this, responseBody), new EpgErrorListener(this));
		RequestManager requestManager = RequestManager.getInstance(context);
		requestManager.getRequestQueue().add(stringRequest);

		return responseBody[0];
	}

	public EpgDownloadTask(EpgDownloadListener epgDownloadListener, Context contextParam) {
		this.context = contextParam;
		this.listener = epgDownloadListener;
		this.epgSettings = epgSettings;
	}
}
