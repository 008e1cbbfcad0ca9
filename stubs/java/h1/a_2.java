// Stand-in for a view-animation builder (ViewAnimator's AnimationBuilder), under the name the app calls
// it by, over the framework's property animators. Effects: a() fade in, b() fade out, c() zoom out,
// d() shake, f() zoom in, g() slide in from the left, i() slide in from below, j() slide out downwards;
// h() runs the animation. An entrance makes the views VISIBLE as it starts; a view an exit leaves
// hidden (its stop listener hides it) gets its resting look back, so it shows again when made VISIBLE.
package h1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public final e_2 a;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private boolean entrance;
    private boolean exit;

    a_2(e_2 animator, View... views) {
        this.a = animator;
        this.views = views;
    }

    private void add(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
    }

    private float width(View view) {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private float height(View view) {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    // fade in
    public a_2 a() {
        entrance = true;
        add(View.ALPHA, 0f, 1f);
        return this;
    }

    // fade out
    public a_2 b() {
        exit = true;
        add(View.ALPHA, 1f, 0f);
        return this;
    }

    // zoom out
    public a_2 c() {
        exit = true;
        add(View.ALPHA, 1f, 0f);
        add(View.SCALE_X, 1f, 0f);
        add(View.SCALE_Y, 1f, 0f);
        return this;
    }

    // shake
    public a_2 d() {
        add(View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
        return this;
    }

    // zoom in
    public a_2 f() {
        entrance = true;
        add(View.ALPHA, 0f, 1f);
        add(View.SCALE_X, 0f, 1f);
        add(View.SCALE_Y, 0f, 1f);
        return this;
    }

    // slide in from the left
    public a_2 g() {
        entrance = true;
        add(View.ALPHA, 0f, 1f);
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -width(view), 0f));
        }
        return this;
    }

    // slide in from below
    public a_2 i() {
        entrance = true;
        add(View.ALPHA, 0f, 1f);
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height(view), 0f));
        }
        return this;
    }

    // slide out downwards
    public a_2 j() {
        exit = true;
        add(View.ALPHA, 1f, 0f);
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, height(view)));
        }
        return this;
    }

    // start()
    public void h() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(a.b);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (entrance) {
                    for (View view : views) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                if (a.e != null) {
                    a.e.c();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (a.f != null) {
                    a.f.b();
                }
                if (exit) {
                    for (View view : views) {
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setAlpha(1f);
                            view.setScaleX(1f);
                            view.setScaleY(1f);
                            view.setTranslationY(0f);
                        }
                    }
                }
            }
        });
        set.start();
    }
}
