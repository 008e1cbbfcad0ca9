// Stand-in for ExoPlayer 2 (r2.4) TrackGroupArray.
package app.model;

import z1.TrackGroup;

/**
 * a is fixed from the array length at construction and is not updated afterwards.
 */
public final class t_2 {

    /** length */
    public final int a;
    /** the track groups */
    public final TrackGroup[] b;

    /**
     * The array is kept, not copied, so later writes to it show through b.
     */
    public t_2(TrackGroup... trackGroups) {
        this.a = trackGroups.length;
        this.b = trackGroups;
    }
}
