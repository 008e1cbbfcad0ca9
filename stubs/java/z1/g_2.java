// Stand-in for ExoPlayer 2 (r2.4) ExtractorMediaSource. The framework's MediaExtractor reads the
// file: its tracks (mime type and language) and its duration. A file it can't read has no tracks
// and no duration.
package z1;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

public class g_2 implements app.model.j_2 {

    private final Uri uri;
    private TrackGroup[] groups;
    private long durationUs = TIME_UNSET;

    /** ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener) */
    public g_2(Uri uri, m2.f_2.a_2 dataSourceFactory, m1.h_2 extractorsFactory, Handler eventHandler,
            Object eventListener) {
        // The factories, handler and listener are ignored, so load errors never reach a listener
        // as they do in the library.
        this.uri = uri;
    }

    @Override
    public TrackGroup[] trackGroups() {
        extract();
        return groups;
    }

    @Override
    public long durationUs() {
        extract();
        return durationUs;
    }

    private void extract() {
        if (groups != null) {
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Reads synchronously on the calling thread, where the library loads on a background
            // Loader.
            extractor.setDataSource(uri.toString(), new HashMap<String, String>());
            groups = new TrackGroup[extractor.getTrackCount()];
            for (int i = 0; i < groups.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Format keeps only the mime type and the language here, so its one factory
                // makes the format of any track.
                groups[i] = new TrackGroup(i1.k_2.k(null, format.getString(MediaFormat.KEY_MIME), null, -1, -1,
                        format.getString(MediaFormat.KEY_LANGUAGE), null));
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
        } catch (IOException e) {
            groups = new TrackGroup[0];
        } finally {
            extractor.release();
        }
    }
}
