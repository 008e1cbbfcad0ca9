/*
 * Mirror of ShowSeriesFavoritesAnimation: b() hides sfavoritosbutton, shows and focuses
 * snofavoritosbutton, then runs the same animator steps on it (f(), a.b = 400 and h()). Focus
 * moves before the animation starts.
 */
package tv.ralnemex.android.ui;

import android.view.View;

import tv.ralnemex.android.R;

public class ShowSeriesNoFavoritesAnimation implements h1.c_2 {
    public final Main_Menu.SeriesFavoritesHandler owner;

    @Override
    public void b() {
        this.owner.mainMenu.findViewById(R.id.sfavoritosbutton).setVisibility(View.GONE);
        owner.mainMenu.findViewById(R.id.snofavoritosbutton).setVisibility(View.VISIBLE);
        owner.mainMenu.findViewById(R.id.snofavoritosbutton).requestFocus();
        h1.a_2 animator = h1.e_2.a(owner.mainMenu.findViewById(R.id.snofavoritosbutton));
        animator.f();
        animator.a.b = 400;
        animator.h();
    }

    public ShowSeriesNoFavoritesAnimation(Main_Menu.SeriesFavoritesHandler owner) {
        this.owner = owner;
    }
}
