// Stand-in for ExoPlayer 2 (r2.4) DefaultDataSourceFactory.
package m2;

import android.content.Context;

/**
 * Drops the context, user agent and listener, which the library's factory keeps for each source it
 * makes.
 */
public class m_2 implements f_2.a_2 {

    /** DefaultDataSourceFactory(context, userAgent, listener) */
    public m_2(Context context, String userAgent, k_2 listener) {
    }

    /** No data is read in this stand-in, so the source it makes reads nothing. */
    @Override
    public f_2 a() {
        return new f_2() {
        };
    }
}
