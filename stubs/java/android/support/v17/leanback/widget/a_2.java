// Stand-in for leanback's ArrayObjectAdapter (android.support.v17.leanback.widget), under the name the
// app's search code calls it by: a list of items (rows or cards) with the presenter that draws them;
// d() is size(), e(item) add(item), f() clear(). The rows view showing it redraws on each change.
package android.support.v17.leanback.widget;

import java.util.ArrayList;

public class a_2 {

    private final p0_2 presenter;
    private final ArrayList<Object> items = new ArrayList<Object>();
    // Called after each change (the rows view that shows this adapter).
    public final ArrayList<Runnable> observers = new ArrayList<Runnable>();

    public a_2(p0_2 presenter) {
        this.presenter = presenter;
    }

    public p0_2 getPresenter() {
        return presenter;
    }

    public Object get(int position) {
        return items.get(position);
    }

    public int d() {
        return items.size();
    }

    public void e(Object item) {
        items.add(item);
        changed();
    }

    public void f() {
        items.clear();
        changed();
    }

    /**
     * Leanback's adapters tell observers which range changed; here each observer just runs, so a
     * rows view redraws everything.
     */
    private void changed() {
        for (Runnable observer : new ArrayList<Runnable>(observers)) {
            observer.run();
        }
    }
}
