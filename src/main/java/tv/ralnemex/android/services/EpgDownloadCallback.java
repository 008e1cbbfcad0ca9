/*
 * Holds the refresEpg service and the download start time that EpgDownloadTask later stores as
 * "epgupdate".
 */
package tv.ralnemex.android.services;

public class EpgDownloadCallback implements EpgDownloadTask.EpgDownloadListener {

	public final refresEpg owner;
	public final long timestamp;

	public EpgDownloadCallback(final refresEpg owner, final long timestamp) {

		this.owner = owner;
		this.timestamp = timestamp;
	}
}
