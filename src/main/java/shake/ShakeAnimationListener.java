package shake;

import tv.ralnemex.android.fragment.Mainfragment;

/**
 * End callback of the wrong-PIN shake; nothing follows the shake.
 */
public class ShakeAnimationListener implements h1.c_2 {
    public ShakeAnimationListener(Mainfragment fragment) {
    }

    @Override
    public void b() {
    }
}
