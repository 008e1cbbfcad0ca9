/*
 * Binds program detail cards in a RecyclerView: title, a start–end time range, description,
 * rating, and optional episode, credits and icon. onCreateViewHolder inflates the card and
 * EpgViewHolder caches its child views once, and onBindViewHolder fills them for each position.
 * The optional parts are shown or hidden, or their image cleared, on every bind, because recycled
 * holders keep what the last bind set. Times are parsed from a 12-digit year-to-minute string and
 * shown as "HH:mm - HH:mm".
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.EpgEntry;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.liveplayer;
import app.AppHelpers;

public class EpgCardAdapter extends RecyclerView.Adapter {

    public Activity activity;
    /**
     * Cards are indexed straight from this list, and its size is the item count.
     */
    public List<EpgEntry> programs;



    /**
     * The activity is kept for string resources and the base context that Picasso uses.
     */
    public EpgCardAdapter(liveplayer a, List<EpgEntry> programs){
        this.programs = programs;
        activity = a;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card is inflated with the parent for layout params but with attachToRoot false,
        // since the RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.epgcardview, viewGroup, false);
        EpgViewHolder ecvh = new EpgViewHolder(v);
        return ecvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        // The cast holds because onCreateViewHolder only ever returns an EpgViewHolder.
        EpgViewHolder ecvh = (EpgViewHolder) holder;
        EpgEntry program = programs.get(i);
        ecvh.title.setText(program.title);

        String inicio = program.startTime;
        String fin = program.endTime;

        Long sIni = null;
        Long sFin = null;
        Long lastTimeEpg = null;

        Date dIni = null;
        Date dFin = null;

        // The pattern is year, month, day, hour, minute in the default time zone. Parsed times are
        // kept as epoch seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        // A segundos
        try {
            sIni = sdf.parse(inicio).getTime()/1000;
            sFin =sdf.parse(fin).getTime()/1000;
            lastTimeEpg =
                    sdf.parse(String.valueOf(liveplayer.lastEpgTime)).getTime()/1000;
        } catch (ParseException e) {
        }
        // A time that does not parse leaves the range empty.
        if (sIni == null || sFin == null) {
            ecvh.time.setText("");
        } else {
            dIni = new Date(sIni*1000);
            dFin = new Date(sFin*1000);
            // Sustituir la fecha
            sdf = new SimpleDateFormat("HH:mm");
            // The label uses local "HH:mm" from the parsed instants, for example "21:30 - 23:00".
            ecvh.time.setText(sdf.format(dIni) + " - " + sdf.format(dFin));
        }

        ecvh.description.setText(program.description);

        // The rating is shown after the fixed prefix "Clasificacion: ".
        ecvh.rating.setText(AppHelpers.newBuilder("Clasificacion: ").append(program.rating).toString());

        // An empty episode string hides the view with GONE, so it takes no space, and a later bind
        // with an episode shows it again.
        if (!program.episode.isEmpty()){
            ecvh.episode.setVisibility(View.VISIBLE);
            ecvh.episode.setText(program.episode);
        } else {
            ecvh.episode.setVisibility(View.GONE);
        }

        // The credits line is shown when at least one of director or featuring is non-empty.
        if (!program.director.isEmpty() || !program.featuring.isEmpty()){

            ecvh.credits.setVisibility(View.VISIBLE);

            String director = new String();
            String featuring = new String();
            String credits = new String();

            if (!program.director.isEmpty()){
                // The director part ends with a space, so it stays separate from the featuring
                // part that may follow.
                director = activity.getString(R.string.director) +" "+  program.director + " ";
            }
            if(!program.featuring.isEmpty()){
                featuring = activity.getString(R.string.featuring) + " " + program.featuring;
            }

            credits = AppHelpers.concat(director, featuring);
            ecvh.credits.setText(credits);
        } else {
            ecvh.credits.setVisibility(View.GONE);
        }

        // Without an icon URL the drawable is cleared, so a recycled card does not keep the
        // previous program's icon.
        if (!program.iconUrl.isEmpty()) {
            Picasso.with(activity.getBaseContext()).load(program.iconUrl).into(ecvh.icon);
        } else {
            ecvh.icon.setImageDrawable(null);
        }
    }

    /**
     * Holds the card's child views, looked up once when the view is created.
     */
    public class EpgViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView time;
        public TextView description;
        public ImageView icon;
        public TextView rating;
        public TextView episode;
        public TextView credits;

        public EpgViewHolder(View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.epgname);
            time = itemView.findViewById(R.id.epgtime);
            description = itemView.findViewById(R.id.epgdesc);
            icon = itemView.findViewById(R.id.epgicon);
            rating = itemView.findViewById(R.id.epgrating);
            episode = itemView.findViewById(R.id.epgepisode);
            credits = itemView.findViewById(R.id.epgcredits);
        }
    }
}
