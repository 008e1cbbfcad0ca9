/*
 * Reacts to the Invalid screen's login response by searching the raw text for status tags. Three
 * failure-type tags each show a message view and run an h1 animation whose callback later hides
 * it. A success tag saves the credentials to preferences and restarts the app through its launch
 * intent. The checks are independent ifs, so a response holding several tags runs every matching
 * branch in order.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import com.android.volley.Response;

import tv.ralnemex.android.ui.Invalid;

public class InvalidResponseListener implements Response.Listener {
    public final Invalid activity;

    public InvalidResponseListener(Invalid activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
        // Unlike the two branches below, this branch leaves wrongLoginText and wasDemoText as they
        // are.
        if (response.contains("<status>nomore</status>")) {
            activity.noMoreText.setVisibility(View.VISIBLE);
            h1.a_2 animation = h1.e_2.a(activity.noMoreText);
            animation.d();
            h1.e_2 animator = animation.a;
            // All three branches use the same order: d(), then b = 2000L, then the callback in f,
            // then h(). The callback is therefore attached before h() is called.
            animator.b = 2000L;
            animator.f = new HideFirstOverlayCallback(this);
            animation.h();
        }

        if (response.contains("<status>wasdemo</status>")) {
            activity.wrongLoginText.setVisibility(View.GONE);
            activity.noMoreText.setVisibility(View.GONE);
            activity.wasDemoText.setVisibility(View.VISIBLE);
            h1.a_2 animation = h1.e_2.a(activity.wasDemoText);
            animation.d();
            h1.e_2 animator = animation.a;
            animator.b = 2000L;
            animator.f = new HideSecondOverlayCallback(this);
            animation.h();
        }

        if (response.contains("<status>failure</status>")) {
            activity.noMoreText.setVisibility(View.GONE);
            activity.wasDemoText.setVisibility(View.GONE);
            activity.wrongLoginText.setVisibility(View.VISIBLE);
            h1.a_2 animation = h1.e_2.a(activity.wrongLoginText);
            animation.d();
            h1.e_2 animator = animation.a;
            animator.b = 2000L;
            animator.f = new HideLayoutCallback(this);
            animation.h();
        }

        if (response.contains("<status>success</status>")) {
            SharedPreferences settings = activity.getSharedPreferences(activity.ud(), 0);
            SharedPreferences.Editor editor = settings.edit();
            // clear() comes first so only these two keys remain in the file named by ud();
            // commit() writes synchronously before the restart below.
            editor.clear();
            editor.putString("username", activity.usernameText.toString());
            editor.putString("password", activity.passwordText.toString());
            editor.commit();
            activity.moveTaskToBack(true);

            Intent mStartActivity = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The activity finishes and then starts the package's launch intent with
            // FLAG_ACTIVITY_CLEAR_TOP, returning to the app's entry activity.
            activity.finish();
            activity.startActivity(mStartActivity);
        }
    }
}
