// Stand-in for leanback's ListRowPresenter (android.support.v17.leanback.widget), under the name the
// app's search code calls it by: draws each c0_2 row as x0_2 does.
package android.support.v17.leanback.widget;

public class d0_2 extends x0_2 {
}
