// Stand-in for ExoPlayer 2 (r2.4) TrackGroup (a type the app never names; it reads the elements of
// app.model.t_2.b).
package z1;

import i1.k_2;

public final class TrackGroup {

    /** formats */
    public final k_2[] b_3;

    public TrackGroup(k_2... formats) {
        // There is no check that formats is non-empty, which the library's constructor asserts.
        this.b_3 = formats;
    }
}
