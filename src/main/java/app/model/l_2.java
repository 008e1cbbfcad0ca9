// Stand-in for ExoPlayer 2 (r2.4) MergingMediaSource: the track groups of all its sources, in
// order, and the duration of the first.
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import z1.TrackGroup;

public class l_2 implements j_2 {

    /**
     * The varargs array is stored as given; a call with no arguments leaves it at length 0.
     */
    private final z1.j_2[] sources;

    public l_2(z1.j_2... sources) {
        this.sources = sources;
    }

    @Override
    public TrackGroup[] trackGroups() {
        List<TrackGroup> groups = new ArrayList<TrackGroup>();
        for (z1.j_2 source : sources) {
            Collections.addAll(groups, source.trackGroups());
        }
        return groups.toArray(new TrackGroup[0]);
    }

    @Override
    public long durationUs() {
        return sources[0].durationUs();
    }
}
