// Stand-in for Picasso's Picasso (com.squareup.picasso 2.5.2), under the name the app calls it by:
// a(url) is load(url).
package g0;

import com.squareup.picasso.Picasso;

public class i_2 {

    private final Picasso picasso;

    i_2(Picasso picasso) {
        this.picasso = picasso;
    }

    public x_2 a(String url) {
        return new x_2(picasso.load(url));
    }
}
