// Stand-in for leanback's ListRow (android.support.v17.leanback.widget), under the name the app's
// search code calls it by: a header and the adapter of the row's items.
package android.support.v17.leanback.widget;

public class c0_2 extends u0_2 {

    public c0_2(s_2 header, a_2 items) {
        super(header, items);
    }
}
