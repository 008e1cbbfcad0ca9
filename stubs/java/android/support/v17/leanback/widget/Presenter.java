// Stand-in for leanback's Presenter (android.support.v17.leanback.widget), real name: the app's
// presenters extend it with onCreateViewHolder(ViewGroup) and onBindViewHolder(ViewHolder, Object).
// It is the twin p0_2 too, so its view holders reach the search listeners as p0_2.a_2.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class Presenter extends p0_2 {

    public static class ViewHolder extends p0_2.a_2 {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Leanback's Presenter also declares an abstract onUnbindViewHolder; this one has none to
     * implement.
     */
    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    @Override
    public final void onBindViewHolder(p0_2.a_2 viewHolder, Object item) {
        onBindViewHolder((ViewHolder) viewHolder, item);
    }
}
