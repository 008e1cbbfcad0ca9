/*
 * Startup screen. It records the device's ANDROID_ID and waits until write access to external
 * storage is granted, re-checking every 2 seconds. It then animates splashback and, 4 seconds
 * after that animation's callback fires, checks the network. When online, it loads the saved
 * credentials and language from preferences named by ud(), applies the locale, and either opens
 * Invalid (no saved username) or sends a verify_device request whose results go to
 * SplashResponseListener and SplashNoopErrorListener. The static dialog and animation helpers take
 * the activity as an explicit parameter.
 */
package tv.ralnemex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertController;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;

import com.android.volley.toolbox.Volley;

import app.handlers.SplashFinishListener;
import app.handlers.SplashExitListener;
import app.handlers.SplashMenuCallback;
import app.handlers.SplashNoopErrorListener;
import app.handlers.SplashRequest;
import app.handlers.SplashResponseListener;
import handlers.SplashSystemMessageListener;
import app.handlers.DismissDialogListener;
import app.handlers.OpenInvalidListener;
import app.handlers.OpenWifiSettingsListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

import tv.ralnemex.android.R;

public class SplashActivity extends Activity {
    /**
     * Static so that Invalid can read it after this screen. It holds the raw saved value, which
     * may be something other than "en" or "es" even though the locale is only ever one of those
     * two.
     */
    public static String language;
    /**
     * Written in onCreate before the permission check starts, so it is set before any request URL
     * is built.
     */
    public static String deviceId;
    public SharedPreferences preferences;
    /**
     * Copy of the last verify_device URL that was sent.
     */
    public String currentUrl;

    // Loads the native library that backs the native methods below.
    static {
        System.loadLibrary("ralnemex-secure");
    }
    /**
     * Shows msg with the text "Error"; its exit-labelled button goes to SplashExitListener and its
     * setupaccount-labelled button goes to OpenInvalidListener.
     */
    public static void showErrorDialog(final SplashActivity splashHolder, String msg){

        android.support.v7.app.b.a_2 builder = new android.support.v7.app.b.a_2(
                splashHolder);
        AlertController.b params = builder.a;

        params.g = msg;
        params.e = "Error";
        params.n = false;
        builder.b(R.string.exit,
                new SplashExitListener(splashHolder));
        OpenInvalidListener setupListener = new OpenInvalidListener(splashHolder);
        params.j = params.a.getText(R.string.setupaccount);
        params.k = setupListener;

        builder.a().show();
    }
    /**
     * Shows msg under the sysmessage text with a single close-labelled button handled by
     * SplashSystemMessageListener.
     */
    public static void showSystemMessageDialog(final SplashActivity splashHolder,String msg){
        android.support.v7.app.b.a_2 builder = new android.support.v7.app.b.a_2(
                splashHolder);
        AlertController.b params = builder.a;

        params.g = msg;
        params.e = params.a.getText(R.string.sysmessage);
        params.n = false;
        builder.b(R.string.close,
                new SplashSystemMessageListener(splashHolder));

        builder.a().show();
    }
    /**
     * Runs the h1 animator on splashback and stores a SplashMenuCallback in a.f, the same field
     * checkStoragePermission fills with its network-check callback.
     */
    public static void animateSplashIn(final SplashActivity splashHolder) {
        h1.a_2 animator = h1.e_2.a(splashHolder.findViewById(R.id.splashback));
        animator.b();
        animator.a.b = 400;
        animator.a.f = new SplashMenuCallback(splashHolder);
        animator.h();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ANDROID_ID is read into the static field so that both request builders can use it.
        deviceId = Settings.Secure
                .getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // permissions stuff
        checkStoragePermission();
    }
    public native String ua();
    public native String ud();
    public native String ga();
    /**
     * Stops at the first permission not granted. If all are granted, the animation and network
     * path runs. Otherwise it requests the permission again and calls itself 2 seconds later,
     * repeating until the permission is granted or the activity is finishing.
     */
    public final void checkStoragePermission(){
        String[] PERMISSIONS= {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        boolean hasPermissions = true;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
                break;
            }
        }
        if (hasPermissions){
            h1.a_2 animator = h1.e_2.a((LinearLayout)SplashActivity.this.findViewById(R.id.splashback));
            animator.i();
            animator.a.b = 400;
            // The callback is stored before h() is called, so it is in place when h() runs.
            animator.a.f = new h1.c_2() {
                @Override
                public void b() {
                    Handler handler = new Handler();
                    // Waits 4000 ms after the callback fires before checking connectivity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectivityManager cm =
                                    (ConnectivityManager) SplashActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // Requires both an active network and isConnected(), which is stricter
                            // than the check in Invalid.
                            boolean isConnected = activeNetwork != null &&
                                    activeNetwork.isConnected();

                            if (isConnected) {
                                // The preferences file name is whatever ud() returns; the same
                                // instance is kept in the preferences field.
                                SplashActivity.this.preferences = SplashActivity.this.getSharedPreferences(SplashActivity.this.ud(), MODE_PRIVATE);

                                String username2 = SplashActivity.this.preferences.getString("username", "");
                                String password2 = SplashActivity.this.preferences.getString("password", "");
                                String language = SplashActivity.this.preferences.getString("language", "");

                                // An empty saved language is replaced by "en" and written back
                                // with commit(), which is synchronous, so later launches read
                                // "en".
                                if(language.isEmpty()){
                                    SharedPreferences.Editor editor=SplashActivity.this.preferences.edit();
                                    editor.putString("language", "en");
                                    editor.commit();
                                    language = "en";
                                }
                                //Change Language Routine
                                Locale loc = null;
                                // Only "en" selects English; any other saved value, e.g. "fr",
                                // selects the "es" locale.
                                if(language.equals("en")){
                                    loc=new Locale("en");
                                }else{
                                    loc=new Locale("es");
                                }
                                Locale.setDefault(loc);
                                Configuration config = new Configuration();
                                config.locale = loc;
                                // Updating the base context's resources makes strings loaded
                                // afterwards use the chosen locale.
                                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                //Set Global Language
                                SplashActivity.language = language;
                                // Only the username decides the path; a saved username with an
                                // empty password still sends the request with an empty pass
                                // parameter.
                                if (username2.isEmpty()) {
                                    Intent i = new Intent(SplashActivity.this, Invalid.class);
                                    SplashActivity.this.startActivity(i);

                                } else {
                                    // Username and password are URL-encoded, while deviceId and
                                    // language are appended as they are; the token is 25 random
                                    // characters.
                                    String requestUrl = ga() + "verify_device&user=" + urlEncode(username2) + "&pass=" + urlEncode(password2) + "&idu=" + deviceId + "&d=Android&token=" + randomString(25) + "&l=" + language;
                                    currentUrl = requestUrl;
                                    SplashRequest jsonObjRequest = new SplashRequest(SplashActivity.this, 0, requestUrl, new SplashResponseListener(SplashActivity.this), new SplashNoopErrorListener(SplashActivity.this));
                                    Volley.newRequestQueue(SplashActivity.this).add(jsonObjRequest);
                                }
                            } else {
                                // Offline dialog with three buttons: close
                                // (DismissDialogListener), wifisettings (OpenWifiSettingsListener)
                                // and exit (SplashFinishListener).
                                android.support.v7.app.b.a_2 builder = new android.support.v7.app.b.a_2(
                                        SplashActivity.this);
                                AlertController.b params = builder.a;

                                params.g = params.a.getText(R.string.nonetwork);
                                params.e = params.a.getText(R.string.offline);
                                params.n = false;
                                builder.b(R.string.close,
                                        new DismissDialogListener(SplashActivity.this));
                                OpenWifiSettingsListener wifiListener = new OpenWifiSettingsListener(SplashActivity.this);
                                params.j = params.a.getText(R.string.wifisettings);
                                params.k = wifiListener;
                                SplashFinishListener exitListener = new SplashFinishListener(SplashActivity.this);
                                params.l = params.a.getText(R.string.exit);
                                params.m = exitListener;

                                builder.a().show();
                            }
                        }
                    }, 4000);
                }
            };
            animator.h();
        }else{
            // Uses request code 1; the outcome is picked up by the timed re-check below rather
            // than by a result callback in this class.
            ActivityCompat.requestPermissions(SplashActivity.this,PERMISSIONS,1);
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check is asked again only while the splash screen is still open.
                    if (!isFinishing()) {
                        checkStoragePermission();
                    }
                }
            }, 2000);
        }
    }
    /**
     * Same generator as in Invalid: length characters drawn uniformly from 36 lowercase letters
     * and digits, and empty for a length of 0 or less.
     */
    private String randomString(int length){
        char[] charSet = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(charSet[random.nextInt(charSet.length)]);
        }
        return sb.toString();
    }

    // Encodes a value for use as a query parameter.
    private static String urlEncode(String value){
        try {
            // UTF-8 is always available in the JVM, so the catch branch that returns the value
            // unencoded is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return value;
        }
    }
}
