// Stand-in for Picasso's RequestCreator (com.squareup.picasso 2.5.2), the result of g0.i_2.a(url),
// which the app never names: h(view) is into(view).
package g0;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class x_2 {

    private final RequestCreator creator;

    x_2(RequestCreator creator) {
        this.creator = creator;
    }

    public void h(ImageView target) {
        creator.into(target);
    }
}
