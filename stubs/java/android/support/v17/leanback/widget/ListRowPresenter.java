// Stand-in for leanback's ListRowPresenter (android.support.v17.leanback.widget), real name: draws each
// ListRow as RowPresenter does.
package android.support.v17.leanback.widget;

/**
 * Has only the default constructor, unlike leanback's, which also takes a focus zoom factor.
 */
public class ListRowPresenter extends RowPresenter {
}
