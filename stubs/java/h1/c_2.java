// Stand-in for a view-animation builder's stop listener (AnimationListener.Stop), under the name the
// app calls it by: b() runs when the animation ends.
package h1;

public interface c_2 {
    void b();
}
