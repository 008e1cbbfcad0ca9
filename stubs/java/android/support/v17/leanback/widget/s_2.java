// Stand-in for leanback's HeaderItem (android.support.v17.leanback.widget), under the name the app's
// search code calls it by: the row's header text.
package android.support.v17.leanback.widget;

public class s_2 {

    final String name;

    /**
     * The id is dropped, unlike leanback's HeaderItem, which keeps it.
     */
    public s_2(long id, String name) {
        this.name = name;
    }
}
