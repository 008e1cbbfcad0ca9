/*
 * Fills a channel-guide list in which each row shows a channel's name, its logo and a horizontal
 * strip of its programs. getView reuses or inflates a row, clears its program strip, then parses
 * each program string, clips its time span to the five-hour window that starts at
 * liveplayer.lastEpgTime, and sizes the program view to liveplayer.pixelsPerMinute times its
 * minutes. A channel with no programs gets a single "No disponible" block covering the whole
 * window. Both inflaters are created lazily from the activity on the first getView call and then
 * kept.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.Channel;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.liveplayer;
import app.AppHelpers;

public class ChannelEpgAdapter extends BaseAdapter {

    /**
     * Activity used to reach the inflater service and the base context for drawables and Picasso.
     */
    public Activity activity;
    /**
     * Backing list; positions in getView, getItem and getCount index straight into it.
     */
    public List<Channel> channels;
    /**
     * Inflates the row layout; obtained on the first getView and reused afterwards.
     */
    public LayoutInflater inflater = null;
    /**
     * Inflates one view per program; kept apart from the row inflater but obtained from the same
     * system service.
     */
    public LayoutInflater epgInflater = null;

    public ChannelEpgAdapter(liveplayer activity, ArrayList<Channel> channels) {
        // Parametros de inicializacion del adapter
        this.activity = activity;
        this.channels = channels;
        //Token del usuario extraido de las prefs
        activity.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("token", "null");
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {

        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one channel row: text and logo come from the channel, and the strip gets one child
     * per program string, each with a width derived from its clipped duration.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView is reused as is, so every child written below must be reset or
        // cleared for each bind.
        if (convertView == null)
            vi = inflater.inflate(R.layout.canal_item, null);
        if(epgInflater == null)
            epgInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // These views are looked up again on every bind, because there is no view holder.
        TextView canalname = (TextView) vi.findViewById(R.id.canalname);
        ImageView canalthumb = (ImageView) vi.findViewById(R.id.canalimagen);
        LinearLayout epglay = (LinearLayout) vi.findViewById(R.id.epgcontainer);

        // A recycled row still holds the previous channel's programs; without this clear the strip
        // would keep growing with each reuse.
        epglay.removeAllViewsInLayout();

        Channel currentChannel = channels.get(position);

        canalname.setText(AppHelpers.newBuilder("").append(currentChannel.name).toString());

        View epgitem = null;
        TextView epgname = null;
        TextView epgtime = null;
        TextView epgrating = null;

        // Each entry is one program packed as fields separated by "||".
        ArrayList<String> epgEntries = channels.get(position).programs;


        if (epgEntries.size() > 0) {
            for (int i = 0; i < epgEntries.size(); i ++)
            {
                // The pattern escapes the pipes, so the split is on the literal two-character "||"
                // and not on regex alternation.
                String[] epgfields = epgEntries.get(i).split("\\|\\|");
                String inicio, fin, nombre, rating, descripcion;
                // Three fields mean start, end and name, with an empty rating. Otherwise index 3
                // is the description and index 4 the rating.
                if(epgfields.length == 3){
                   inicio = epgfields[0];
                   fin = epgfields[1];
                   nombre = epgfields[2];
                   rating = "";
                }else {
                    inicio = epgfields[0];
                    fin = epgfields[1];
                    nombre = epgfields[2];
                    rating = epgfields[4];
                    descripcion = epgfields[3];
                }

                // Inflador del programa
                epgitem = epgInflater.inflate(R.layout.epg_item,null);

                epgname = (TextView)epgitem.findViewById(R.id.epgname);
                epgtime = (TextView)epgitem.findViewById(R.id.epgtime);
                epgrating = (TextView)epgitem.findViewById(R.id.epgrating);


                epgname.setText(nombre);
                epgrating.setText(rating);
                // On API 26 and later the rating text shrinks to fit, between 1 and 15 dip in
                // steps of 1.
                if(Build.VERSION.SDK_INT >= 26) {
                    epgrating.setAutoSizeTextTypeUniformWithConfiguration(
                            1,15, 1,
                            TypedValue.COMPLEX_UNIT_DIP);
                }
                /// Logica de inicio, fin y duracion del programa
                Long sIni = null;
                Long sFin = null;
                Long lastTimeEpg = null;
                Date dIni = null;
                Date dFin = null;
                Boolean esAhora = false;
                // Start, end and lastEpgTime all use this 12-digit year-month-day-hour-minute form
                // in the default time zone, and are turned into epoch seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                // A segundos
                try {
                    sIni =
                            sdf.parse(inicio).getTime()/1000;
                    sFin =
                            sdf.parse(fin).getTime()/1000;
                    // lastEpgTime goes through String.valueOf, so its decimal digits must follow
                    // the same 12-digit form.
                    lastTimeEpg =
                            sdf.parse(String.valueOf(liveplayer.lastEpgTime)).getTime()/1000;
                } catch (ParseException e) {
                }

                // The span starts as end minus start. The four checks below clip it to the window
                // [lastTimeEpg, lastTimeEpg+18000], which is 5 hours. They run in order, and a
                // later match overwrites an earlier one.
                Long duracionSegundos = sFin - sIni;
                // Started before the window and ends inside it, so only the visible part counts.
                // Example: start T-1800 and end T+3600 give 3600 s.
                if (sIni < lastTimeEpg && sFin <= (lastTimeEpg+18000)){
                    duracionSegundos = sFin - lastTimeEpg;
                }
                if (sIni >= lastTimeEpg && sFin <= (lastTimeEpg+18000)){
                    duracionSegundos = sFin - sIni;
                }
                // Starts inside the window and runs past its end, so the span is cut at T+18000.
                // Example: start T+16200 gives 1800 s.
                if (sIni >= lastTimeEpg && sFin > (lastTimeEpg+18000)){
                    duracionSegundos = (lastTimeEpg + 18000) - sIni;
                }
                // Covers the whole window, so the full 18000 s is used; this check also wins when
                // the third one matched too.
                if (sIni <= lastTimeEpg && sFin >= (lastTimeEpg+18000)){
                    duracionSegundos = 18000L;
                }
                Long now = new Date().getTime()/1000;
                // The program is airing now when the current epoch second lies within [start,
                // end], both ends inclusive; such a program gets the highlighted border.
                if(sIni <= now && sFin >= now) esAhora = true;
                // Volvemos a milisegundos para el Date
                dIni = new Date(sIni*1000);
                dFin = new Date(sFin*1000);
                sdf = new SimpleDateFormat("HH:mm");
                epgtime.setText(sdf.format(dIni) + " - " + sdf.format(dFin));

                // A minutos
                Integer durminutos = (int) (liveplayer.pixelsPerMinute * (duracionSegundos / 60));
                // Le damos le ancho basado en su lenght
                epgitem.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(String.valueOf(durminutos)), RelativeLayout.LayoutParams.MATCH_PARENT));

                // Only the airing program gets the epgborder2 background; the other program views
                // keep the background from their layout.
                if (esAhora.equals(true)){
                    epgitem.setBackground(activity.getBaseContext().getDrawable(R.drawable.epgborder2));
                }

                //Estilo de relleno del EPG
                epgitem.setPadding(2, 0,2, 0);
                //Añadimos el epg item a su container correspondiente
                epglay.addView(epgitem);
            }
        }else {
            // Placeholder for a channel without programs: one block labelled "No disponible" that
            // spans the whole window.
            epgitem = epgInflater.inflate(R.layout.epg_item,null);
            epgname = (TextView) epgitem.findViewById(R.id.epgname);
            //Marcar no disponible
            epgtime = (TextView) epgitem.findViewById(R.id.epgtime);
            epgname.setText("No disponible");

            Long sIni = null;
            Long sFin = null;
            Long lastTimeEpg = null;

            Date dIni = null;
            Date dFin = null;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                lastTimeEpg = sdf.parse(String.valueOf(liveplayer.lastEpgTime)).getTime()/1000;
            } catch (ParseException e) {
            }
            // The placeholder runs from lastTimeEpg to 18000 s later, so its width is
            // pixelsPerMinute × 300.
            sFin =lastTimeEpg+18000;
            sIni = lastTimeEpg;

            // (sFin - sIni) / 60 is long division, giving whole minutes before the multiply.
            Integer durminutos = (int) (liveplayer.pixelsPerMinute * ((sFin - sIni) / 60));
            // Dates
            dIni = new Date(sIni*1000);
            dFin = new Date(sFin*1000);
            // Sustituir la fecha
            sdf = new SimpleDateFormat("HH:mm");
            epgtime.setText(sdf.format(dIni) + " - " + sdf.format(dFin));
            // Le damos le ancho basado en su lenght
            epgitem.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(String.valueOf(durminutos)), RelativeLayout.LayoutParams.MATCH_PARENT));

            epgitem.setPadding(2, 0,2, 0);
            epglay.addView(epgitem);
        }

        // Picasso loads the channel logo into the thumbnail asynchronously. The row is returned
        // before the image arrives.
        Picasso.with(activity.getBaseContext()).load(currentChannel.logo).into(canalthumb);

        return vi;
    }
}
