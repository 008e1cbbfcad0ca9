// Stand-in for ExoPlayer 2 (r2.4) ExoPlayerFactory.
package i1;

import android.content.Context;

public final class g_2 {

    private g_2() {
    }

    /** newSimpleInstance(context, trackSelector, loadControl) */
    public static r_2 a(Context context, k2.c_2 trackSelector, c_2 loadControl) {
        // All three arguments are ignored, unlike the library's factory.
        return new r_2();
    }
}
