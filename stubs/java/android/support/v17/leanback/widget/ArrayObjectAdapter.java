// Stand-in for leanback's ArrayObjectAdapter (android.support.v17.leanback.widget), real name: the
// twin a_2 with add(Object) and clear().
package android.support.v17.leanback.widget;

/**
 * Lacks leanback's size(), remove and replace methods.
 */
public class ArrayObjectAdapter extends a_2 {

    public ArrayObjectAdapter(p0_2 presenter) {
        super(presenter);
    }

    public void add(Object item) {
        e(item);
    }

    public void clear() {
        f();
    }
}
