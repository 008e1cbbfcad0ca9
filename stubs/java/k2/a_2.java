// Stand-in for ExoPlayer 2 (r2.4) AdaptiveTrackSelection; only its Factory is used.
package k2;

public class a_2 {

    private a_2() {
    }

    /** AdaptiveTrackSelection.Factory(bandwidthMeter) */
    public static class a_3 {

        /**
         * Ignores the meter, which the library's factory keeps to build adaptive selections.
         */
        public a_3(m2.k_2 bandwidthMeter) {
        }
    }
}
