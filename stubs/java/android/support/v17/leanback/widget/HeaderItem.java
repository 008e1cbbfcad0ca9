// Stand-in for leanback's HeaderItem (android.support.v17.leanback.widget), real name (twin of s_2).
package android.support.v17.leanback.widget;

public class HeaderItem extends s_2 {

    public HeaderItem(long id, String name) {
        super(id, name);
    }
}
