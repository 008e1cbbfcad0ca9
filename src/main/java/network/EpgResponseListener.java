/*
 * Volley success listener for EpgDownloadTask. It stores the body in the static liveplayer.epgData
 * and casts task.listener to EpgDownloadCallback, writing its timestamp under "epgupdate" in the
 * owner's prefs. Only then does it broadcast "epgok", so receivers find both values already set.
 */
package network;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import com.android.volley.Response;

import tv.ralnemex.android.services.EpgDownloadCallback;
import tv.ralnemex.android.services.EpgDownloadTask;
import tv.ralnemex.android.ui.liveplayer;

/**
 * Response listener of the guide download. The body becomes liveplayer's guide, "epgupdate" gets
 * the time of the check, and "epgok" makes liveplayer load its channels.
 */
public class EpgResponseListener implements Response.Listener {
    public final EpgDownloadTask task;

    public EpgResponseListener(EpgDownloadTask task, String[] responseBody) {
        this.task = task;
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
        liveplayer.epgData = response;

        EpgDownloadCallback callback = (EpgDownloadCallback) task.listener;
        SharedPreferences.Editor editor = callback.owner.prefs.edit();
        editor.putLong("epgupdate", callback.timestamp);
        // commit() writes synchronously, so the timestamp is saved before the broadcast goes out.
        editor.commit();

        LocalBroadcastManager.getInstance(task.context).sendBroadcast(new Intent("epgok"));
    }
}
