// Stand-in for ExoPlayer 2 (r2.4) DataSource and its Factory.
package m2;

/**
 * Declares none of the library's open, read or close.
 */
public interface f_2 {

    /** DataSource.Factory */
    interface a_2 {

        /** createDataSource() */
        f_2 a();
    }
}
