package network;

/**
 * Type of EpgDownloadTask.epgSettings, which is never set.
 */
public interface EpgSettings {
}
