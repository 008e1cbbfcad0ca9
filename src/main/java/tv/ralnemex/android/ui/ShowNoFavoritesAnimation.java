/*
 * Mirror of ShowFavoritesAnimation. When b() is invoked, hides favoritosbutton, shows
 * nofavoritosbutton and gives it focus, then runs the same h1 animator sequence on it. Visibility
 * is changed first so that the focus request lands on a shown view.
 */
package tv.ralnemex.android.ui;

import android.view.View;

import tv.ralnemex.android.R;

public class ShowNoFavoritesAnimation implements h1.c_2 {
    public final Main_Menu.FavoritesHandler owner;

    @Override
    public void b() {
        owner.mainMenu.findViewById(R.id.favoritosbutton).setVisibility(View.GONE);
        owner.mainMenu.findViewById(R.id.nofavoritosbutton).setVisibility(View.VISIBLE);
        owner.mainMenu.findViewById(R.id.nofavoritosbutton).requestFocus();
        h1.a_2 animator = h1.e_2.a(this.owner.mainMenu.findViewById(R.id.nofavoritosbutton));
        animator.f();
        animator.a.b = 400;
        animator.h();
    }

    public ShowNoFavoritesAnimation(Main_Menu.FavoritesHandler owner) {
        this.owner = owner;
    }
}
