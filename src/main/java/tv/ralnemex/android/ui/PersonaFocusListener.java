/*
 * Focus handler for persona movie tiles; it treats each tile's view id as its index in
 * handler.items. Focusing the last tile sets Main_Menu.blockRightPersonaMovie, focusing the first
 * sets firstPersonaMovie, and losing focus clears them. The focused tile turns translucent white
 * and the unfocused tile turns transparent.
 */
package tv.ralnemex.android.ui;

import android.graphics.Color;
import android.view.View;

public class PersonaFocusListener implements View.OnFocusChangeListener {
    public final Main_Menu.PersonaMoviesHandler handler;

    public PersonaFocusListener(Main_Menu.PersonaMoviesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
        	// With a single item, id 0 is both first and last, so both flags are set together.
        	if(view.getId() == this.handler.items.size() - 1){
        		Main_Menu.blockRightPersonaMovie = 1;
        	}
        	if(view.getId() == 0){
        		Main_Menu.firstPersonaMovie = 1;
        	}
            view.setBackgroundColor(Color.parseColor("#88FFFFFF"));
        }
        else {
        	if(view.getId() == this.handler.items.size() - 1){
        		Main_Menu.blockRightPersonaMovie = 0;
        	}
        	if(view.getId() == 0){
        		Main_Menu.firstPersonaMovie = 0;
        	}
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
