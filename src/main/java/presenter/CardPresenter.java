/*
 * Leanback presenter that builds each card in code: a vertical, focusable LinearLayout with a
 * poster ImageView as child 0 and a one-line title TextView as child 1. onBindViewHolder relies on
 * that child order to find both views. Sizes are scaled by screen density so the cards look alike
 * on every screen.
 */
package presenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v17.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import model.ContentItem;

/**
 * Card of a ContentItem in a leanback row: its poster (imageUrl, loaded with Picasso) over its title.
 * The card is focusable and its poster shows a light frame while the card is focused. Search results use it
 * directly.
 */
public class CardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the card is 300 px wide, the poster 440 px tall and the frame 6
        // px.
        int width = (int) (150 * density);
        int frame = (int) (3 * density);
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        StateListDrawable background = new StateListDrawable();
        // Only the focused state gets a drawable, so an unfocused poster has no background and its
        // padding stays empty.
        background.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(Color.WHITE));
        ImageView poster = new ImageView(parent.getContext());
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setPadding(frame, frame, frame, frame);
        poster.setBackground(background);
        // The poster mirrors the card's state because focus lands on the card, not on the
        // ImageView.
        poster.setDuplicateParentStateEnabled(true);
        card.addView(poster, new LinearLayout.LayoutParams(width, (int) (220 * density)));
        TextView title = new TextView(parent.getContext());
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(title, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ContentItem contentItem = (ContentItem) item;
        LinearLayout card = (LinearLayout) viewHolder.view;
        ((TextView) card.getChildAt(1)).setText(contentItem.title);
        Picasso.with(card.getContext()).load(contentItem.imageUrl).into((ImageView) card.getChildAt(0));
    }
}
