/*
 * Static helpers for the fragments: joining two strings, starting a StringBuilder, building a
 * request URL from the fragment's ga() plus an action suffix, and adding a Volley StringRequest to
 * a queue.
 */
package app;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import tv.ralnemex.android.fragment.Mainfragment;

/**
 * The app's own small helpers: string joining and the PIN requests' URL building and queueing.
 */
public class AppHelpers {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Queues the request on the fragment's activity. */
    public static void queueRequest(Mainfragment fragment, StringRequest request) {
        // A new RequestQueue is built from getActivity() on every call rather than shared, unlike
        // RequestManager's single queue.
        Volley.newRequestQueue(fragment.getActivity()).add(request);
    }

    /** Appends the fragment's base request URL, then the given action text. */
    public static void appendApiUrl(Mainfragment fragment, StringBuilder url, String action) {
        // ga() comes first and the action is appended directly, with no separator added between
        // them.
        url.append(fragment.ga()).append(action);
    }
}
