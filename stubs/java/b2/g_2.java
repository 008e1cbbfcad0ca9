// Stand-in for ExoPlayer 2 (r2.4) HlsMediaSource. No playlist is read, so it exposes no tracks and
// no duration.
package b2;

import android.net.Uri;
import android.os.Handler;

public class g_2 implements app.model.j_2 {

    /** HlsMediaSource(uri, dataSourceFactory, minLoadableRetryCount, eventHandler, eventListener) */
    public g_2(Uri uri, m2.f_2.a_2 dataSourceFactory, int minLoadableRetryCount, Handler eventHandler,
            Object eventListener) {
    }
}
