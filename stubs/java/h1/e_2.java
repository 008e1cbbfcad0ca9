// Stand-in for a view-animation builder's animator (ViewAnimator), under the name the app calls it by:
// a(views...) starts a builder; b is the duration in ms, e the start listener, f the stop listener.
package h1;

import android.view.View;

public class e_2 {

    public long b = 300L;
    public h1.b e;
    public c_2 f;

    public static a_2 a(View... views) {
        return new a_2(new e_2(), views);
    }
}
