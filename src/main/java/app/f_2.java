package app;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import tv.ralnemex.android.fragment.Mainfragment;

/**
 * The app's own small helpers that the shrinking tool moved out of their callers into one class
 * (it is no leanback class, though it sits in that package): string joining and the PIN requests'
 * URL building and queueing.
 */
public class f_2 {

    public static String h(String first, String second) {
        return first + second;
    }

    public static StringBuilder i(String start) {
        return new StringBuilder(start);
    }

    /** Queues the request on the fragment's activity. */
    public static void l(Mainfragment fragment, StringRequest request) {
        Volley.newRequestQueue(fragment.getActivity()).add(request);
    }

    /** Appends the fragment's base request URL, then the given action text. */
    public static void n(Mainfragment fragment, StringBuilder url, String action) {
        url.append(fragment.ga()).append(action);
    }
}
