package tv.ralnemex.android.ui;

import android.view.View;
import android.widget.AdapterView;

public class LiveChannelClickListener implements AdapterView.OnItemClickListener {
    public final Activity_Live.CategoryHandler owner;

    public LiveChannelClickListener(Activity_Live.CategoryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(owner.liveActivity.categories.get((int)l).subcategoryCount > 0) {
            //it has subcategories
            //save parent
            owner.liveActivity.loadCategories(owner.liveActivity.categories.get((int)l).id);
            owner.liveActivity.currentCategory = owner.liveActivity.categories.get((int) l).id;
            Activity_Live.categoryNameView.setText(owner.liveActivity.categories.get((int)l).name);
            owner.liveActivity.parentCategory = owner.liveActivity.categories.get((int)l).parentId;

        }else{
            Activity_Live.loadNewChannels(owner.liveActivity, owner.liveActivity.categories.get((int)l).id);
            owner.liveActivity.currentCategory = owner.liveActivity.categories.get((int)l).id;
            // set current category name
            Activity_Live.categoryNameView.setText(owner.liveActivity.categories.get((int)l).name);

            owner.liveActivity.categoryPanelState = 0;
            owner.liveActivity.categoriesContainer.setVisibility(View.GONE);
            owner.liveActivity.channelList.setFocusable(true);
            owner.liveActivity.categoryList.setFocusable(false);

            owner.liveActivity.channelList.requestFocus();
        }
    }
}
