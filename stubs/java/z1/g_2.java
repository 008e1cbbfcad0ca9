// Stand-in for ExoPlayer 2 (r2.4) ExtractorMediaSource. Nothing is extracted, so it exposes no
// tracks and no duration.
package z1;

import android.net.Uri;
import android.os.Handler;

public class g_2 implements app.model.j_2 {

    /** ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener) */
    public g_2(Uri uri, m2.f_2.a_2 dataSourceFactory, m1.h_2 extractorsFactory, Handler eventHandler,
            Object eventListener) {
    }
}
