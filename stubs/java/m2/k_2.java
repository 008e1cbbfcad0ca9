// Stand-in for ExoPlayer 2 (r2.4) DefaultBandwidthMeter (also passed where a BandwidthMeter or a
// TransferListener goes). Nothing is transferred, so nothing is measured.
package m2;

/**
 * Has no getBitrateEstimate(), unlike the library's meter.
 */
public class k_2 {

    public k_2() {
    }
}
