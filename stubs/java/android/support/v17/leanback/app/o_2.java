// Stand-in for leanback's RowsFragment (android.support.v17.leanback.app), under the name the app calls
// it by; kept as a plain object inside the browse and search fragments rather than a child fragment.
// It shows a rows adapter as a vertical list of rows, each drawn by the adapter's row presenter, and
// redraws when the adapter changes. n(listener) sets the click listener (either name: the real-named
// OnItemViewClickedListener is a k0_2). When rows appear while the window has no focus, or had it in
// the rows, the selected row takes the focus, as leanback's grid keeps it.
package android.support.v17.leanback.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v17.leanback.widget.a_2;
import android.support.v17.leanback.widget.k0_2;
import android.support.v17.leanback.widget.l0_2;
import android.support.v17.leanback.widget.p0_2;
import android.support.v17.leanback.widget.x0_2;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class o_2 {

    // RowsFragment.MainFragmentRowsAdapter: the rows fragment a browse fragment shows.
    public static class c_2 extends BrowseFragment.s_2 {
        public final o_2 a;

        public c_2(o_2 a) {
            this.a = a;
        }
    }

    // A fragment's root view. A D-pad key that no view under it takes goes to the activity's
    // onKeyDown and, if that declines it too, moves the focus, in the order the host's view root
    // keeps on a device (key injection under Robolectric stops at dispatchKeyEvent).
    static class KeyRoot extends LinearLayout {
        KeyRoot(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (super.dispatchKeyEvent(event)) {
                return true;
            }
            int direction;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: direction = FOCUS_LEFT; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: direction = FOCUS_RIGHT; break;
                case KeyEvent.KEYCODE_DPAD_UP: direction = FOCUS_UP; break;
                case KeyEvent.KEYCODE_DPAD_DOWN: direction = FOCUS_DOWN; break;
                default: return false;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (getContext() instanceof Activity && ((Activity) getContext()).onKeyDown(event.getKeyCode(), event)) {
                return true;
            }
            View focused = findFocus();
            if (focused != null) {
                View next = focused.focusSearch(direction);
                if (next != null) {
                    next.requestFocus(direction);
                }
            }
            return true;
        }
    }

    k0_2 clicked;
    l0_2 selected;
    private a_2 adapter;
    private LinearLayout list;
    private int selection;
    private boolean selectionPending;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            render();
        }
    };

    private final k0_2 onClick = new k0_2() {
        @Override
        public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row) {
            if (clicked != null) {
                clicked.a(itemViewHolder, item, rowViewHolder, row);
            }
        }
    };

    private final l0_2 onSelect = new l0_2() {
        @Override
        public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row) {
            if (selected != null) {
                selected.a(itemViewHolder, item, rowViewHolder, row);
            }
        }
    };

    public void n(k0_2 listener) {
        clicked = listener;
    }

    /**
     * Unlike leanback's RowsFragment, which lays rows out in a recycling VerticalGridView, every
     * row here is a child view of one LinearLayout inside a ScrollView, and all rows are built at
     * once.
     */
    View createView(Context context) {
        // The list scrolls to the focused row; the D-pad keys go on to the activity and to focus
        // search, and a focus request goes to the first row that takes it, laid out yet or not.
        ScrollView scroller = new ScrollView(context) {
            @Override
            public boolean executeKeyEvent(KeyEvent event) {
                return false;
            }

            @Override
            protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                return getChildAt(0).requestFocus(direction, previouslyFocusedRect);
            }
        };
        scroller.setFocusable(false);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(list);
        render();
        return scroller;
    }

    void setAdapter(a_2 rows) {
        if (adapter != null) {
            adapter.observers.remove(redraw);
        }
        adapter = rows;
        if (rows != null) {
            rows.observers.add(redraw);
        }
        render();
    }

    void setSelectedPosition(int position) {
        selection = position;
        selectionPending = true;
        if (list != null && list.isAttachedToWindow()) {
            select();
        }
    }

    /**
     * Where leanback's grid applies each change to the affected rows only, every change here
     * removes all row views and builds new holders and views for each item, so nothing from an
     * earlier draw survives.
     */
    private void render() {
        if (list == null) {
            return;
        }
        boolean hadFocus = list.hasFocus();
        boolean focus = list.isAttachedToWindow() && (selectionPending || hadFocus || list.getRootView().findFocus() == null);
        list.removeAllViews();
        if (adapter != null) {
            x0_2 rowPresenter = (x0_2) adapter.getPresenter();
            for (int i = 0; i < adapter.d(); i++) {
                x0_2.b holder = (x0_2.b) rowPresenter.onCreateViewHolder(list);
                holder.clicked = onClick;
                holder.selected = onSelect;
                rowPresenter.onBindViewHolder(holder, adapter.get(i));
                list.addView(holder.view);
            }
        }
        // Rows cleared while they had the focus give it to the next rows, as leanback's grid holds it.
        if (focus && !select() && hadFocus) {
            selectionPending = true;
        }
    }

    private boolean select() {
        View row = list.getChildAt(selection);
        if (row != null && row.requestFocus()) {
            selectionPending = false;
            return true;
        }
        return false;
    }
}
