/*
 * Uses the reply string as the director's photo URL, builds a Person named from the client JSON
 * director field, adds it to the shared list and refreshes the adapter. It then registers a
 * PersonLayoutListener, which flags the people row as laid out after the next layout pass.
 */
package app.ui.handlers;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.PersonAdapter;
import model.Person;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONObject;

public class PersonListCallback implements Response.Listener {

    public final Mainfragment fragment;
    public final JSONObject client;
    public final ArrayList persons;
    public final PersonAdapter personAdapter;
    public final RecyclerView recycler;

    public PersonListCallback(Mainfragment fragment,
                              JSONObject client,
                              ArrayList persons,
                              PersonAdapter personAdapter,
                              RecyclerView recycler) {
        this.fragment = fragment;
        this.client = client;
        this.persons = persons;
        this.personAdapter = personAdapter;
        this.recycler = recycler;
    }

    @Override
    public void onResponse(Object rawResponse) {
        String response = (String) rawResponse;

        Person person = new Person();
        person.photoUrl = response;
        // A missing director key gives an empty name, but the entry is still added.
        person.name = client.optString("director", "");
        person.type = "director";

        persons.add(person);

        // Last valid index into persons. After adding to an empty list it is 0.
        Main_Menu.maxPerson = persons.size() - 1;

        personAdapter.notifyDataSetChanged();

        // Each reply registers a new listener, and each one removes itself after its first call.
        recycler.getViewTreeObserver().addOnGlobalLayoutListener(new PersonLayoutListener(this));

    }

}
