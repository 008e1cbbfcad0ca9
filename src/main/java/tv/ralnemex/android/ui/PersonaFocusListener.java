package tv.ralnemex.android.ui;

import android.graphics.Color;
import android.view.View;

public class PersonaFocusListener implements View.OnFocusChangeListener {
    public final Main_Menu.PersonaMoviesHandler adapter;

    public PersonaFocusListener(Main_Menu.PersonaMoviesHandler adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View variables, boolean b) {
        if(b){
        	if(variables.getId() == this.adapter.val$items.size() - 1){
        		Main_Menu.blockRightPersonaMovie = 1;
        	}
        	if(variables.getId() == 0){
        		Main_Menu.firstPersonaMovie = 1;
        	}
            variables.setBackgroundColor(Color.parseColor("#88FFFFFF"));
        }
        else {
        	if(variables.getId() == this.adapter.val$items.size() - 1){
        		Main_Menu.blockRightPersonaMovie = 0;
        	}
        	if(variables.getId() == 0){
        		Main_Menu.firstPersonaMovie = 0;
        	}
            variables.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
