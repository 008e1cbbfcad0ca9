// Stand-in for ExoPlayer 2 (r2.4) ExoPlaybackException, the error handed to EventListener.d.
package i1;

public class e_2 extends Exception {

    e_2(String message) {
        super(message);
    }
}
