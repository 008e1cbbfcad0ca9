// Stand-in for leanback's ListRow (android.support.v17.leanback.widget), real name (twin of c0_2).
package android.support.v17.leanback.widget;

public class ListRow extends Row {

    /**
     * Takes only an ArrayObjectAdapter; leanback's ListRow accepts any ObjectAdapter.
     */
    public ListRow(HeaderItem header, ArrayObjectAdapter items) {
        super(header, items);
    }
}
