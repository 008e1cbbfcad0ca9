// Stand-in for leanback's OnItemViewClickedListener (android.support.v17.leanback.widget), real name.
// It is the twin k0_2 too, so the rows fragment (app.o_2.n) takes the listeners of both names.
package android.support.v17.leanback.widget;

public interface OnItemViewClickedListener extends k0_2 {

    void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);

    @Override
    default void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row) {
        onItemClicked((Presenter.ViewHolder) itemViewHolder, item, (RowPresenter.ViewHolder) rowViewHolder, (Row) row);
    }
}
