/*
 * An h1.c_2 whose b() resets the static Main_Menu.buttondok to the R.string.ok text in white.
 * Main_Menu must have set buttondok before b() runs; the fragment is used only for getString.
 */
package shake;

import android.graphics.Color;

import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Main_Menu;

/**
 * End callback of the wrong-PIN shake: the OK button, which showed the wrong-PIN text in red while it
 * shook, reads OK again for the next entry.
 */
public class ShakeAnimationListener implements h1.c_2 {
    public final Mainfragment fragment;

    public ShakeAnimationListener(Mainfragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b() {
        Main_Menu.buttondok.setText(fragment.getString(R.string.ok));
        Main_Menu.buttondok.setTextColor(Color.WHITE);
    }
}
