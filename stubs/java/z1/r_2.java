// Stand-in for ExoPlayer 2 (r2.4) SingleSampleMediaSource (a side-loaded subtitle file): one track
// group holding the format it was given.
package z1;

import android.net.Uri;

import i1.k_2;

public class r_2 implements app.model.j_2 {

    private final k_2 format;
    private final long durationUs;

    /** SingleSampleMediaSource(uri, dataSourceFactory, format, durationUs) */
    public r_2(Uri uri, m2.f_2.a_2 dataSourceFactory, k_2 format, long durationUs) {
        // The uri and factory are ignored, so no sample is loaded, unlike the library's source.
        this.format = format;
        this.durationUs = durationUs;
    }

    @Override
    public TrackGroup[] trackGroups() {
        return new TrackGroup[] {new TrackGroup(format)};
    }

    @Override
    public long durationUs() {
        return durationUs;
    }
}
