// Stand-in for a view-animation builder's start listener (AnimationListener.Start), under the name the
// app calls it by: c() runs when the animation starts.
package h1;

public interface b {
    void c();
}
