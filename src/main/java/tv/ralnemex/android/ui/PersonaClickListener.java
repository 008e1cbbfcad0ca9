/*
 * Click handler for one persona movie item. It hides the persona overlay, resets
 * Main_Menu.personaShowing to 0 and opens the VOD overlay for the item. The item's id and type are
 * stored as strings and parsed with Integer.parseInt, so a non-numeric value throws
 * NumberFormatException.
 */
package tv.ralnemex.android.ui;

import android.view.View;

import model.ContentItem;

import tv.ralnemex.android.R;

public class PersonaClickListener implements View.OnClickListener {
    public final Main_Menu.PersonaMoviesHandler handler;
    public final ContentItem item;

    @Override
    public void onClick(View view) {
        this.handler.mainMenu.findViewById(R.id.personaoverlay).setVisibility(View.GONE);
        Main_Menu.personaShowing = 0;
        this.handler.mainMenu.loadVodOverlay(Integer.parseInt(this.item.id), Integer.parseInt(this.item.type));
    }

    public PersonaClickListener(Main_Menu.PersonaMoviesHandler handler, ContentItem item) {
        this.handler = handler;
        this.item = item;
    }
}
