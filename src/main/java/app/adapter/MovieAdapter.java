/*
 * Works as the same poster-card RecyclerView adapter as the compact list, but each card gets a
 * PersonMovieFocusListener and a MovieClickListener. It also keeps the activity, which
 * MovieClickListener uses to find and hide the personaoverlay view. MovieClickListener also reads
 * movies and callback from this adapter at click time.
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

public class MovieAdapter extends RecyclerView.Adapter {

    public ArrayList<ContentItem> movies;
    public ContentCallbacks callback;
    public Activity activity;
    public MovieAdapter(ArrayList<ContentItem> movies, Context c, Activity a) {
        // This cast throws ClassCastException unless the context implements ContentCallbacks.
        this.callback = (ContentCallbacks) c;
        this.movies = movies;
        activity = a;
    }


    /**
     * Holds the poster and card views, found once per inflated row, so binding needs no further
     * lookups.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public CardView cardView;
        public MovieViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.recmovieposter);
            cardView = (CardView) view.findViewById(R.id.recmoviecardview);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
        ContentItem item = movies.get(position);

        Picasso.with(movieViewHolder.poster.getContext())
                .load(item.imageUrl)
                .into(movieViewHolder.poster);
        // Listeners are replaced on each bind so the stored position matches the item the card now
        // shows.
        movieViewHolder.cardView.setOnFocusChangeListener(new PersonMovieFocusListener(this, position));
        movieViewHolder.cardView.setOnClickListener(new MovieClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

}
