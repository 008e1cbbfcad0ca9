package app.handlers;

import tv.ralnemex.android.ui.SplashActivity;

public class SplashErrorListener implements e0.o_2.a_2 {
    public SplashErrorListener(SplashActivity splashActivity) {}

    @Override
    public void a(e0.q_2 error) {}
}
