/*
 * An h1.c_2 whose b() swaps Main_Menu's series buttons. snofavoritosbutton is hidden and
 * sfavoritosbutton is shown and focused. An h1 animator then runs on sfavoritosbutton with f()
 * called and a.b set to 400.
 */
package tv.ralnemex.android.ui;

import android.view.View;

import tv.ralnemex.android.R;

public class ShowSeriesFavoritesAnimation implements h1.c_2 {
    public final Main_Menu.SeriesFavoritesHandler owner;

    @Override
    public void b() {
        owner.mainMenu.findViewById(R.id.snofavoritosbutton).setVisibility(View.GONE);
        owner.mainMenu.findViewById(R.id.sfavoritosbutton).setVisibility(View.VISIBLE);
        owner.mainMenu.findViewById(R.id.sfavoritosbutton).requestFocus();
        h1.a_2 animator = h1.e_2.a(this.owner.mainMenu.findViewById(R.id.sfavoritosbutton));
        animator.f();
        animator.a.b = 400;
        animator.h();
    }

    public ShowSeriesFavoritesAnimation(Main_Menu.SeriesFavoritesHandler owner) {
        this.owner = owner;
    }
}
