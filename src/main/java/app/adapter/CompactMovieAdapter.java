/*
 * Shows one poster card per ContentItem in a RecyclerView. onCreateViewHolder inflates movie_item
 * and caches its poster and card views in a holder. onBindViewHolder loads the item's imageUrl
 * through Picasso and gives the card a MovieFocusListener and a CompactMovieClickListener fixed to
 * that position. The click listener reads movies and callback from this adapter at click time, so
 * both fields are shared with it.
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

import java.util.ArrayList;

import requests.ContentCallbacks;
import com.squareup.picasso.Picasso;
import model.ContentItem;
import tv.ralnemex.android.R;

public class CompactMovieAdapter extends RecyclerView.Adapter {

    public ArrayList<ContentItem> movies;
    public ContentCallbacks callback;
    public CompactMovieAdapter(ArrayList<ContentItem> movies, Context c, Activity a) {
        // The context must implement ContentCallbacks; any other context makes this cast throw
        // ClassCastException.
        this.callback = (ContentCallbacks) c;
        this.movies = movies;
    }


    public class CompactMovieViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public CardView cardView;
        public CompactMovieViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.recmovieposter);
            cardView = (CardView) view.findViewById(R.id.recmoviecardview);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, since
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item, parent, false);
        return new CompactMovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        CompactMovieViewHolder movieViewHolder = (CompactMovieViewHolder) holder;
        ContentItem item = movies.get(position);

        Picasso.with(movieViewHolder.poster.getContext())
                .load(item.imageUrl)
                .into(movieViewHolder.poster);
        // New listeners are set on every bind, so a recycled card always reports the position it
        // now shows.
        movieViewHolder.cardView.setOnFocusChangeListener(new MovieFocusListener(this, position));
        movieViewHolder.cardView.setOnClickListener(new CompactMovieClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

}
