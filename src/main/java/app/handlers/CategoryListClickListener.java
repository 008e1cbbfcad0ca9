/*
 * Item-click handler for liveplayer's category grid. A real category moves channelsList to the row
 * numbered by its id, stores that as channelIndex and calls playChannel. It then runs an h1
 * animation on categoriesContainer that hides the container in its callback. The Favorites entry
 * calls showFavorites and hides the container at once. pendingLoads carries the mode between
 * clicks: it is 1 after Favorites and is reset to 0 once showChannelList has run.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;

import model.Category;
import tv.ralnemex.android.ui.liveplayer;

/**
 * Handles category grid selection.
 * Jumps to the selected category's channel, plays it and collapses the panel.
 */
public class CategoryListClickListener implements AdapterView.OnItemClickListener {

    public final liveplayer player;

    public CategoryListClickListener(liveplayer player) {
        this.player = player;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int selectedIndex, long id) {
        // selectedIndex indexes player.categories directly, so the grid's adapter must list
        // categories in exactly that order.
        Category selectedCategory = player.categories.get(selectedIndex);
        // Real category (id < 9999) vs 'Favorites' pseudo-category (id >= 9999)
        if (selectedCategory.id.intValue() < 9999) {
            // pendingLoads 1 means favorites are showing (set below), so the full channel list is
            // restored first.
            if (player.pendingLoads == 1) {
                player.showChannelList();
                player.pendingLoads = 0;
            }
            // The category id is used directly as the channel row index to jump to and play.
            int startIndex = selectedCategory.id.intValue();
            // Example: a category with id 40 selects row 40, sets channelIndex to 40 and plays
            // channel 40.
            player.channelsList.setSelection(startIndex);
            player.channelsList.requestFocus();
            player.channelIndex = startIndex;
            player.playChannel(startIndex);
            h1.a_2 builder = h1.e_2.a(player.categoriesContainer);
            builder.b();
            builder.a.b = 300L;
            // The container is set to GONE in the end callback, not right away.
            builder.a.f = new h1.c_2() {
                @Override
                public void b() {
                    player.categoriesContainer.setVisibility(View.GONE);
                }
            };
            builder.h();

        } else {
            player.showFavorites();
            player.pendingLoads = 1;
            // The favorites path hides the panel immediately, with no animation.
            player.categoriesContainer.setVisibility(View.GONE);
        }
    }
}
