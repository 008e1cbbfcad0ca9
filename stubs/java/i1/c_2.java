// Stand-in for ExoPlayer 2 (r2.4) DefaultLoadControl. Nothing is loaded, so it holds nothing.
package i1;

public class c_2 {

    public c_2() {
    }
}
