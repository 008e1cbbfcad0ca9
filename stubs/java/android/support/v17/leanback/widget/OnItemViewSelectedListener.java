// Stand-in for leanback's OnItemViewSelectedListener (android.support.v17.leanback.widget), real name.
// It is the twin l0_2 too, so the rows view calls the listeners of both names alike.
package android.support.v17.leanback.widget;

public interface OnItemViewSelectedListener extends l0_2 {

    void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);

    @Override
    default void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row) {
        onItemSelected((Presenter.ViewHolder) itemViewHolder, item, (RowPresenter.ViewHolder) rowViewHolder, (Row) row);
    }
}
