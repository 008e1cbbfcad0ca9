// Stand-in for leanback's Row (android.support.v17.leanback.widget), under the name the app's search
// code casts to: a row with its header and the adapter of its items.
package android.support.v17.leanback.widget;

public class u0_2 {

    final s_2 header;
    final a_2 items;

    u0_2(s_2 header, a_2 items) {
        this.header = header;
        this.items = items;
    }
}
