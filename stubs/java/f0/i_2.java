// Stand-in for Volley's toolbox StringRequest (com.android.volley.toolbox), under the name the app
// calls it by: the answer's body as a String, decoded with the charset of its headers.
package f0;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class i_2 extends e0.m_2<String> {

    private final e0.o_2.b<String> listener;

    public i_2(int method, String url, e0.o_2.b<String> listener, e0.o_2.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.a(response);
        }
    }
}
