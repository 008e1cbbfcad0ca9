// Stand-in for ExoPlayer 2 (r2.4) Timeline, handed to EventListener.e. Nothing reads it.
package i1;

/**
 * Has no windows or periods to query, unlike the library's abstract Timeline.
 */
public class s_2 {

    s_2() {
    }
}
