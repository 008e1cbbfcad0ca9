// Stand-in for ExoPlayer 2 (r2.4) MediaSource. Instead of media periods, a source here tells the
// player the two facts it has: its track groups and its duration.
package z1;

/**
 * Declares none of the library's prepareSource, createPeriod or releaseSource.
 */
public interface j_2 {

    /** The library's C.TIME_UNSET: no duration known. */
    long TIME_UNSET = -9223372036854775807L;

    /** The track groups the prepared source exposes; none unless the source was given them. */
    default TrackGroup[] trackGroups() {
        return new TrackGroup[0];
    }

    /** The duration in microseconds, or TIME_UNSET; a stream's duration is never known here. */
    default long durationUs() {
        return TIME_UNSET;
    }
}
