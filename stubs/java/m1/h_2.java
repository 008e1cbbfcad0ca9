// Stand-in for ExoPlayer 2 (r2.4) ExtractorsFactory.
package m1;

/**
 * Declares no createExtractors(), unlike the library's interface.
 */
public interface h_2 {
}
