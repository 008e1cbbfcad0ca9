// Stand-in for Volley's Request<T> (com.android.volley), under the name the app calls it by.
// The public field l is the retry policy Volley uses; d(), e() and f() are the body, the body's
// content type and the headers Volley asks for (getBody, getBodyContentType, getHeaders).
package e0;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.util.Map;

public abstract class m_2<T> extends Request<T> {

    public e_2 l;

    public m_2(int method, String url, o_2.a_2 errorListener) {
        super(method, url, errorListener);
    }

    public byte[] d() throws AuthFailureError {
        return super.getBody();
    }

    public String e() {
        return super.getBodyContentType();
    }

    public Map<String, String> f() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return d();
    }

    @Override
    public String getBodyContentType() {
        return e();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return f();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return l != null ? l : super.getRetryPolicy();
    }
}
