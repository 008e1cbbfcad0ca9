/*
 * Shows a season's episodes as focusable cards, each with a poster, synopsis, duration, "title
 * number" heading and a watched mark. Each bind attaches an EpisodeFocusListener, which updates
 * Main_Menu's focus state, and an EpisodeClickListener, which asks the host to load the episode's
 * links. The host is the constructor's context cast to ContentCallbacks. Binding also moves focus
 * back, once, to the card whose number is stored in Main_Menu.selectedEpisodeCard.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import requests.ContentCallbacks;
import model.Episode;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.Main_Menu;
import app.AppHelpers;

public class EpisodeAdapter extends RecyclerView.Adapter {


    /**
     * Caches the card's poster, text views and watched mark, looked up once per inflated card.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public CardView card;
        public TextView text;
        public TextView info;
        public TextView title;
        public ImageView watched;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView)itemView.findViewById(R.id.episodesposter);
            card = (CardView)itemView.findViewById(R.id.episodescardview);
            text = (TextView)itemView.findViewById(R.id.episodetext);
            info = (TextView)itemView.findViewById(R.id.episodeinfotext);
            title = (TextView)itemView.findViewById(R.id.episodetitle);
            watched = (ImageView)itemView.findViewById(R.id.episodevisto);
        }
    }

    /**
     * Read by the listeners as well, through their owner reference.
     */
    public List<Episode> episodes;
    /**
     * Receives the episode clicks. The constructor's context must implement ContentCallbacks, or
     * the cast throws ClassCastException.
     */
    public ContentCallbacks host;

    public EpisodeAdapter(ArrayList<Episode> episodes, Context context, Activity activity){
        this.episodes = episodes;
        this.host = (ContentCallbacks) context;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.episodios_item, viewGroup, false);
        EpisodeViewHolder pvh = new EpisodeViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        EpisodeViewHolder pvh = (EpisodeViewHolder) holder;
        final Episode episode = episodes.get(i);
        // The poster URL is a fixed base path followed by the episode id.
        Picasso.with(pvh.poster.getContext()).load(AppHelpers.newBuilder("https://images.example/e/").append(episode.id).toString()).into(pvh.poster);
        pvh.text.setText(episode.synopsis);
        pvh.info.setText(episode.duration);
        // The heading joins title and number with a space, for example "Capitulo 4". The click
        // listener builds the same string.
        pvh.title.setText(episode.title + " " + episode.number);
        // The watched mark is visible only when watched equals 1. Any other value hides it, which
        // also resets a recycled card.
        if (episode.watched.equals(1)){
            pvh.watched.setVisibility(View.VISIBLE);
        }else {
            pvh.watched.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so it carries this bind's position.
        pvh.card.setOnFocusChangeListener( new EpisodeFocusListener(this, i));
        // Restores focus to the card whose number was saved. The stored id is then reset to 0, so
        // the restore happens only once and later binds do not take focus again.
        if (Main_Menu.selectedEpisodeCard == episode.number.intValue()) {
            pvh.itemView.setSelected(true);
            pvh.card.requestFocus();
            pvh.card.setSelected(true);
            Main_Menu.selectedEpisodeCard = 0;
        }
        // The click listener keeps the Episode object itself and not the position.
        pvh.card.setOnClickListener(new EpisodeClickListener(this, episode));
    }

}
