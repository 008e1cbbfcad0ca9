// Stand-in for leanback's Presenter (android.support.v17.leanback.widget), under the name the app's
// search listeners see it by: makes the view of an item (onCreateViewHolder) and fills it
// (onBindViewHolder). The real-named Presenter extends it, so one presenter serves both names.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike leanback's Presenter, there is no onUnbindViewHolder here.
 */
public abstract class p0_2 {

    // Presenter.ViewHolder: the item's view.
    public static class a_2 {
        public final View view;

        public a_2(View view) {
            this.view = view;
        }
    }

    public abstract a_2 onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(a_2 viewHolder, Object item);
}
