/*
 * Item-click handler for Activity_Live's category list, reached through
 * CategoryHandler.liveActivity. A Category2 whose d is above 0 reloads the list with its
 * subcategories, becomes currentCategory and has its c stored as parentCategory. Any other
 * category loads its channels, closes the category panel and moves focus to channelList.
 */
package tv.ralnemex.android.ui;

import android.view.View;
import android.widget.AdapterView;

public class CategoryClickListener implements AdapterView.OnItemClickListener {
    public final Activity_Live.CategoryHandler owner;

    public CategoryClickListener(Activity_Live.CategoryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row is looked up by the item id l, not the position i, so the adapter's ids must
        // match indexes into categories.
        if(owner.liveActivity.categories.get((int)l).d > 0) {
            //it has subcategories
            //save parent
            owner.liveActivity.loadCategories(owner.liveActivity.categories.get((int)l).b);
            owner.liveActivity.currentCategory = owner.liveActivity.categories.get((int) l).b;
            Activity_Live.categoryNameView.setText(owner.liveActivity.categories.get((int)l).a);
            owner.liveActivity.parentCategory = owner.liveActivity.categories.get((int)l).c;

        }else{
            Activity_Live.loadNewChannels(owner.liveActivity, owner.liveActivity.categories.get((int)l).b);
            owner.liveActivity.currentCategory = owner.liveActivity.categories.get((int)l).b;
            // set current category name
            Activity_Live.categoryNameView.setText(owner.liveActivity.categories.get((int)l).a);

            owner.liveActivity.categoryPanelState = 0;
            owner.liveActivity.categoriesContainer.setVisibility(View.GONE);
            owner.liveActivity.channelList.setFocusable(true);
            owner.liveActivity.categoryList.setFocusable(false);

            owner.liveActivity.channelList.requestFocus();
        }
    }
}
