// Stand-in for ExoPlayer 2 (r2.4) LoopingMediaSource: the tracks of the source it loops.
package z1;

public class h_2 implements app.model.j_2 {

    private final j_2 source;

    public h_2(j_2 source) {
        this.source = source;
    }

    @Override
    public TrackGroup[] trackGroups() {
        return source.trackGroups();
    }

    /** Looping, it has no end. */
    @Override
    public long durationUs() {
        return TIME_UNSET;
    }
}
