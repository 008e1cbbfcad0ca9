/*
 * Shows one card per Season in a RecyclerView, with a poster, title and episodes text. The card
 * layout is chosen from Main_Menu.lowLayout when a holder is created, so changing that flag
 * affects only holders created afterwards. Each bind gives the card a SeasonFocusListener, which
 * reads this adapter's list size, and a SeasonClickListener, which reads seasons and callback to
 * load that season's episodes.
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

import java.util.ArrayList;
import java.util.List;

import requests.ContentCallbacks;
import com.squareup.picasso.Picasso;
import model.Season;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.Main_Menu;

public class SeasonAdapter extends RecyclerView.Adapter  {

    public List<Season> seasons;
    public ContentCallbacks callback;

    public SeasonAdapter(ArrayList<Season> seasons, Context c, Activity a) {
        // The context must implement ContentCallbacks, or this cast throws ClassCastException.
        callback = (ContentCallbacks) c;
        this.seasons = seasons;
    }

    /**
     * Caches the poster, card, title and episodes views once per inflated card, so binding needs
     * no lookups.
     */
    public class SeasonViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public CardView cardView;
        public TextView title;
        public TextView description;
        public SeasonViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.seasonposter);
            cardView = (CardView) view.findViewById(R.id.seasoncardview);
            title = (TextView) view.findViewById(R.id.temporadatext);
            description = (TextView) view.findViewById(R.id.episodiostext);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seasons_item, parent, false);
        // A non-zero Main_Menu.lowLayout switches to the seasons_item_low layout. Both layouts must
        // provide the same four view ids that SeasonViewHolder looks up.
        if (Main_Menu.lowLayout==0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seasons_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seasons_item_low, parent, false);
        }

        return new SeasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SeasonViewHolder seasonViewHolder = (SeasonViewHolder) holder;
        Season season = seasons.get(position);

        // The poster URL is built from season.poster.
        Picasso.with(seasonViewHolder.poster.getContext())
                .load("https://media.example/e/"+season.poster)
                .into(seasonViewHolder.poster);
        seasonViewHolder.title.setText(season.title);
        // Title and episodes text are both set on every bind, overwriting whatever a recycled card
        // showed.
        seasonViewHolder.description.setText(season.episodes);

        // Listeners are replaced on each bind, so a recycled card reports its current position.
        seasonViewHolder.cardView.setOnFocusChangeListener(new SeasonFocusListener(this, position));
        seasonViewHolder.cardView.setOnClickListener(new SeasonClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

}
