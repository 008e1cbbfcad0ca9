/*
 * Plays the channel whose row was clicked. It records the row's index on the owning callback's
 * activity, then passes that channel's id, url and title to playChannel.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;

import tv.ralnemex.android.ui.Activity_Live;

/**
 * Handles channel row click.
 * Plays the selected channel.
 */
public class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    public final ChannelListCallback owner;

    public ChannelItemClickListener(ChannelListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        Activity_Live activity = owner.activity;
        // The adapter row id, not the position, indexes activity.channels, so the adapter must
        // return row ids equal to list indexes.
        int clickedIndex = (int) id;
        activity.selectedChannelIndex = clickedIndex;
        activity.playChannel(
                owner.activity.channels.get(clickedIndex).id,
                owner.activity.channels.get(clickedIndex).url,
                owner.activity.channels.get(clickedIndex).title);
    }
}
