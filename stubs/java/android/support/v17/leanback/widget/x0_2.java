// Stand-in for leanback's RowPresenter (android.support.v17.leanback.widget), under the name the app's
// search listeners see it by: draws a row (c0_2 or ListRow) as its header text over a horizontal strip
// of the item views made by the row's presenter, and calls the row holder's listeners when an item
// view gains focus (selected) or is clicked.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class x0_2 extends p0_2 {

    // RowPresenter.ViewHolder: the row's view, its header and its strip of item views, and the
    // listeners the rows view gives it.
    public static class b extends p0_2.a_2 {
        final TextView header;
        final LinearLayout items;
        public k0_2 clicked;
        public l0_2 selected;

        b(View view, TextView header, LinearLayout items) {
            super(view);
            this.header = header;
            this.items = items;
        }
    }

    b newViewHolder(View view, TextView header, LinearLayout items) {
        return new b(view, header, items);
    }

    @Override
    public p0_2.a_2 onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        // The strip scrolls to the focused item; the D-pad keys go on to the activity and to focus
        // search, and a focus request goes to the first item, laid out yet or not.
        HorizontalScrollView strip = new HorizontalScrollView(context) {
            @Override
            public boolean executeKeyEvent(KeyEvent event) {
                return false;
            }

            @Override
            protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                return getChildAt(0).requestFocus(direction, previouslyFocusedRect);
            }
        };
        strip.setFocusable(false);
        // Left and right stay within the row, as in leanback's rows: nothing past either end.
        LinearLayout items = new LinearLayout(context) {
            @Override
            public View focusSearch(View focused, int direction) {
                View next = super.focusSearch(focused, direction);
                if ((direction == FOCUS_LEFT || direction == FOCUS_RIGHT) && next != null && next.getParent() != this) {
                    return null;
                }
                return next;
            }
        };
        strip.addView(items);
        row.addView(header);
        row.addView(strip);
        return newViewHolder(row, header, items);
    }

    @Override
    public void onBindViewHolder(p0_2.a_2 viewHolder, Object item) {
        final b rowHolder = (b) viewHolder;
        final u0_2 row = (u0_2) item;
        rowHolder.header.setText(row.header.name);
        p0_2 presenter = row.items.getPresenter();
        // Every item's view is made and bound at once, with none recycled, unlike leanback's
        // ListRowPresenter, whose grid binds only the items in view and reuses their views.
        for (int i = 0; i < row.items.d(); i++) {
            final Object element = row.items.get(i);
            final p0_2.a_2 itemHolder = presenter.onCreateViewHolder(rowHolder.items);
            presenter.onBindViewHolder(itemHolder, element);
            itemHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && rowHolder.selected != null) {
                        rowHolder.selected.a(itemHolder, element, rowHolder, row);
                    }
                }
            });
            itemHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rowHolder.clicked != null) {
                        rowHolder.clicked.a(itemHolder, element, rowHolder, row);
                    }
                }
            });
            rowHolder.items.addView(itemHolder.view);
        }
    }
}
