// Stand-in for a leanback class (android.support.v17.leanback.widget) the app only names as the outer
// class of g0_2.a_2, which it creates and drops.
package android.support.v17.leanback.widget;

public class g0_2 {

    public static class a_2 {
    }
}
