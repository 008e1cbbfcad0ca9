/*
 * Shows people as cards with name, role label and photo. Every bind routes downward focus to the
 * movie list, attaches a PersonFocusListener that updates Main_Menu's edge flags, and attaches a
 * PersonClickListener that opens the person overlay through the host. The host is the
 * constructor's context cast to ContentCallbacks.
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

import requests.ContentCallbacks;
import model.Person;
import tv.ralnemex.android.R;

public class PersonAdapter extends RecyclerView.Adapter {


    /**
     * Caches the name, photo, role text and card view of one inflated person item.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView photo;
        public TextView type;
        public CardView card;
        public PersonViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.personanombre);
            photo = (ImageView)itemView.findViewById(R.id.personaimage);
            type = (TextView)itemView.findViewById(R.id.tipopersona);
            card = (CardView)itemView.findViewById(R.id.personacardview);
        }
    }

    /**
     * The focus and click listeners read this list by position.
     */
    public ArrayList<Person> persons;
    public ContentCallbacks host;

    /**
     * The context must implement ContentCallbacks, or this cast throws.
     */
    public PersonAdapter(ArrayList<Person> persons, Context c, Activity a){
        this.persons = persons;
        this.host = (ContentCallbacks) c;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.persona_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        PersonViewHolder pvh = (PersonViewHolder) holder;
        final Person person = persons.get(i);
        pvh.name.setText(person.name);
        // Only the types "director" and "actor" set a role label, from string resources. The
        // comparison is case-sensitive and a null type matches neither.
        if ("director".equals(person.type))
        {
            pvh.type.setText(R.string.director);
        }
        if ("actor".equals(person.type))
        {
            pvh.type.setText(R.string.actor);
        }
        Picasso.with(pvh.photo.getContext()).load(person.photoUrl).into(pvh.photo);
        // Pressing down on a person card moves focus to the view with id peliculasrecyclerview.
        pvh.card.setNextFocusDownId(R.id.peliculasrecyclerview);
        // The focus listener needs the position to tell whether this card is first or last.
        pvh.card.setOnFocusChangeListener( new PersonFocusListener(this, i));
        // The click listener gets both the position and the Person, and uses each for different
        // fields.
        pvh.card.setOnClickListener(new PersonClickListener(this, i, person));
    }

}
