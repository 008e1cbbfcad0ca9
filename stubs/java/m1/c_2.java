// Stand-in for ExoPlayer 2 (r2.4) DefaultExtractorsFactory. Nothing is extracted here.
package m1;

/**
 * Creates no extractors, unlike the library's factory.
 */
public class c_2 implements h_2 {

    /** A static field of the library class; the app reads it into a local it never uses. */
    public static Object a;

    public c_2() {
    }
}
