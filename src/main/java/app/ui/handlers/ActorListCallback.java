/*
 * Handles a successful reply by using the returned string as an actor's photo URL. The actor's
 * name is read from the client JSON, and the new entry is added to the shared list before the
 * adapter is refreshed.
 */
package app.ui.handlers;

import java.util.ArrayList;

import app.adapter.PersonAdapter;
import model.Person;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;
import org.json.JSONObject;

public class ActorListCallback implements Response.Listener {

    public final JSONObject client;
    public final int index;
    public final ArrayList actors;
    public final PersonAdapter adapter;

    public ActorListCallback(Mainfragment fragment,
                             JSONObject client,
                             int index,
                             ArrayList actors,
                             PersonAdapter adapter) {
        this.client = client;
        this.index = index;
        this.actors = actors;
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Object rawResponse) {
        String response = (String) rawResponse;

        Person newp = new Person();
        newp.photoUrl = response;
        // For index 2 the key read is actor2. optString gives an empty name when that key is
        // absent.
        newp.name = client.optString("actor"+index);
        newp.type = "actor";

        actors.add(newp);

        // maxPerson holds the last valid index, so a list with one actor gives 0.
        Main_Menu.maxPerson = actors.size()-1;
        adapter.notifyDataSetChanged();
    }
}
