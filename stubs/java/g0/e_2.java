// Stand-in for Picasso's static Picasso.with(Context) (com.squareup.picasso 2.5.2), under the names
// the app calls it by (f and g): both give the Picasso instance.
package g0;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class e_2 {

    public static i_2 f(Context context) {
        return new i_2(Picasso.with(context));
    }

    public static i_2 g(Context context) {
        return new i_2(Picasso.with(context));
    }
}
