// Stand-in for Volley's toolbox Volley (com.android.volley.toolbox), under the name the app calls it
// by: a(context) is newRequestQueue(context), a started queue with Volley's disk cache in the app's
// cache directory and its HttpURLConnection network. (Volley.newRequestQueue itself is not called:
// its class also refers to the Apache HTTP client, which the test host does not have.)
package f0;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class j_2 {

    public static RequestQueue a(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
