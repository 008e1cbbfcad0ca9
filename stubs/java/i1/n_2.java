// Stand-in for ExoPlayer 2 (r2.4) PlaybackParameters. Speed and pitch never change here, so the
// player never reports any.
package i1;

public class n_2 {

    n_2() {
    }
}
