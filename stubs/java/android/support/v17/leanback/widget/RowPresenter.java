// Stand-in for leanback's RowPresenter (android.support.v17.leanback.widget), real name: the twin x0_2
// whose row view holders are RowPresenter.ViewHolder.
package android.support.v17.leanback.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Concrete here; leanback's RowPresenter is abstract and extends Presenter.
 */
public class RowPresenter extends x0_2 {

    public static class ViewHolder extends x0_2.b {
        ViewHolder(View view, TextView header, LinearLayout items) {
            super(view, header, items);
        }
    }

    @Override
    b newViewHolder(View view, TextView header, LinearLayout items) {
        return new ViewHolder(view, header, items);
    }
}
