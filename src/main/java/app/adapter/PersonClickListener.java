/*
 * On click, stores the person's name in Main_Menu.artista and then asks the host to open the
 * person overlay with that name and the photo URL.
 */
package app.adapter;

import android.view.View;

import model.Person;
import tv.ralnemex.android.ui.Main_Menu;

public class PersonClickListener implements View.OnClickListener {

    public final int position;
    public final Person person;
    public final PersonAdapter owner;

    public PersonClickListener(PersonAdapter owner, int position, Person person) {
        this.owner = owner;
        this.position = position;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        // The name is read from the owner's list by position, so the list must still hold this
        // person at that index when clicked.
        Main_Menu.artista = owner.persons.get(position).name;
        owner.host.loadPersonaOverlay(owner.persons.get(position).name, person.photoUrl);
    }

}
