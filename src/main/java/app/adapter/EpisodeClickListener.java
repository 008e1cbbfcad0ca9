/*
 * On click, asks the owning adapter's host to load links for this episode, passing its id, the
 * constant 2 and the "title number" label.
 */
package app.adapter;

import android.view.View;

import model.Episode;

public class EpisodeClickListener implements View.OnClickListener {

    public final EpisodeAdapter owner;
    public final Episode episode;

    public EpisodeClickListener(EpisodeAdapter owner, Episode episode) {
        this.owner = owner;
        this.episode = episode;
    }

    @Override
    public void onClick(View v) {
        owner.host.loadEpisodesLinks(episode.id, 2, episode.title + " " + episode.number);
    }

}
