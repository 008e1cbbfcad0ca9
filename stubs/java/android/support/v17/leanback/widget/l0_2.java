// Stand-in for leanback's BaseOnItemViewSelectedListener (android.support.v17.leanback.widget), under
// the name the app's search code implements: a(item view holder, item, row view holder, row).
package android.support.v17.leanback.widget;

public interface l0_2 {

    void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row);
}
