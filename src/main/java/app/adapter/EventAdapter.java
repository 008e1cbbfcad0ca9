/*
 * Shows live events as poster-only cards in a RecyclerView, each event being a Channel whose logo
 * is the poster. Every bind attaches a focus highlight and a click listener that starts live
 * playback of that event through the host. The host is the constructor's context cast to
 * ContentCallbacks.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import requests.ContentCallbacks;
import model.Channel;
import tv.ralnemex.android.R;

public class EventAdapter extends RecyclerView.Adapter {


    /**
     * Caches the poster image and the card view. The ids are the recommended-movie card ids, so
     * the layout must contain them.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public CardView card;

        public EventViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView)itemView.findViewById(R.id.recmovieposter);
            card = (CardView)itemView.findViewById(R.id.recmoviecardview);
        }
    }

    /**
     * Read by EventClickListener at click time, so the list should not shrink while cards are on
     * screen.
     */
    public ArrayList<Channel> events;
    public ContentCallbacks host;

    public EventAdapter(ArrayList<Channel> events, Context context, Activity activity){
        
        this.events = events;
        // The context must implement ContentCallbacks, or this cast throws.
        this.host = (ContentCallbacks) context;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_item, viewGroup, false);
        EventViewHolder pvh = new EventViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        EventViewHolder pvh = (EventViewHolder) holder;
        final Channel channel = events.get(i);
        // Picasso fills the poster asynchronously from the channel's logo URL.
        Picasso.with(pvh.poster.getContext()).load(channel.logo).into(pvh.poster);

        pvh.card.setOnFocusChangeListener( new HighlightFocusListener(this));
        // The listener stores the position, not the Channel, and looks the event up again when
        // clicked.
        pvh.card.setOnClickListener(new EventClickListener(this, i));
    }

}
