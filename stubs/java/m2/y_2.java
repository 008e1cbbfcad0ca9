// Stand-in for ExoPlayer 2 (r2.4) UdpDataSource. No data is read in this stand-in.
package m2;

/**
 * Ignores its arguments, whereas the library's UdpDataSource reads datagrams.
 */
public class y_2 implements f_2 {

    /** UdpDataSource(listener, maxPacketSize, socketTimeoutMillis) */
    public y_2(k_2 listener, int maxPacketSize, int socketTimeoutMillis) {
    }
}
