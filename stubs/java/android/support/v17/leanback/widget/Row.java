// Stand-in for leanback's Row (android.support.v17.leanback.widget), real name (twin of u0_2).
package android.support.v17.leanback.widget;

public class Row extends u0_2 {

    /**
     * Package-private and given the items, unlike leanback's Row, whose public constructors take
     * no items.
     */
    Row(HeaderItem header, ArrayObjectAdapter items) {
        super(header, items);
    }
}
