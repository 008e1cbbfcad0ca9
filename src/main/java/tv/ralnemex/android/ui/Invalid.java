/*
 * Login screen that sends the typed username and password for validation. onCreate picks a layout
 * by screen density, forces the soft keyboard open while either text field has focus, and closes
 * the screen when there is no active network. Each submit builds a validate_user query and queues
 * it through Volley. The query uses the device id and language from SplashActivity's statics, so
 * SplashActivity must have set them first; a null value would be appended as the text "null".
 * Replies are handled by InvalidResponseListener and InvalidErrorListener, which receive this
 * activity, and Back ends the whole task and process.
 */
package tv.ralnemex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;

import app.handlers.InvalidErrorListener;
import app.handlers.InvalidJsonRequest;
import app.handlers.InvalidResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import tv.ralnemex.android.R;

public class Invalid extends Activity
{
    // Loads the native library that backs the native methods below.
    static {
        System.loadLibrary("ralnemex-secure");
    }
    public EditText userNameInput;
    public EditText passwordInput;
    /**
     * Hold the live Editable objects of the two fields, fetched again on every click rather than
     * cached across submits.
     */
    public Editable usernameText;
    public Editable passwordText;
    public Button submitButton;
    /**
     * Rebuilt on every submit, so it only ever holds the URL of the most recent attempt.
     */
    public String requestUrl;
    public TextView wrongLoginText;
    public TextView noMoreText;
    public TextView wasDemoText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout liveBar = Activity_Live.barContainer;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int DPI = this.getResources().getDisplayMetrics().densityDpi;
        // Strictly above 213 dpi (e.g. 240 or 320) gets the standard layout; 213 itself or lower
        // (e.g. 160) gets the low-density one.
        if(DPI > 213) {
             layout = R.layout.activity_invalid;
        } else {
            layout = R.layout.activity_invalid_low;
        }
        // Must come before the findViewById calls below, which would otherwise return null and
        // fail on the listener setup.
        setContentView(layout);

        userNameInput = (EditText)findViewById(R.id.enterusername);


        passwordInput = (EditText)findViewById(R.id.enterpassword);
        wrongLoginText = (TextView)findViewById(R.id.wronglogin);
        wasDemoText = (TextView)findViewById(R.id.wasdemo);
        noMoreText = (TextView)findViewById(R.id.nomore);

        submitButton = (Button)findViewById(R.id.submitButton);


        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Tests passwordInput.isFocused() instead of the hasFocus argument. On gaining focus the
        // keyboard is toggled with SHOW_FORCED; on losing it, the keyboard is hidden through the
        // view's window token.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(passwordInput.isFocused()) {
                     imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                else{
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });

        userNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(userNameInput.isFocused()) {
                     imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                else{
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });




        // get network info
        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only a missing active network counts as offline here; a network that exists but reports
        // not connected still passes. SplashActivity also checks isConnected().
        boolean isConnected = activeNetwork != null;

        if (!isConnected){
            Toast.makeText(Invalid.this, R.string.nonetwork, Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate, so the submit listener below is still
            // attached before the activity closes.
            this.finish();
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // try entered password
                passwordText = passwordInput.getText();
                usernameText = userNameInput.getText();
                // A fresh 25-character token of lowercase letters and digits is made for every
                // click.
                String randomString = randomString(25);
                // Username and password are URL-encoded (e.g. "a b&c" becomes "a+b%26c"), while
                // deviceId and language are appended unencoded. The string returned by ga() starts
                // the URL.
                requestUrl = ga() + "validate_user" + "&tipo=1&user=" + urlEncode(usernameText.toString()) + "&pass=" + urlEncode(passwordText.toString()) + "&deviceid=" + SplashActivity.deviceId + "&token=" + randomString + "&lang=" + SplashActivity.language;
                usernameText.toString();
                passwordText.toString();
                // start request
                InvalidJsonRequest jsObjRequest = new InvalidJsonRequest(Invalid.this, 0, requestUrl, new InvalidResponseListener(Invalid.this), new InvalidErrorListener(Invalid.this));
                // A new Volley request queue is created on every click, and the request is added
                // to it.
                Volley.newRequestQueue(Invalid.this).add(jsObjRequest);
            }
        });
    }

    /**
     * Implemented in the library loaded in the static block above; calling one before that load
     * succeeds would throw UnsatisfiedLinkError.
     */
    public native String ua();
    public native String ud();
    public native String ga();
    /**
     * Appends length characters, each picked uniformly from the 36 lowercase letters and digits. A
     * length of 0 or less gives an empty string because the loop never runs.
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
            // UTF-8 is always supported by the JVM, so the fallback that returns the raw value is
            // not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return value;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every activity in this task and then ends the process. All other keys
        // return false without calling super.onKeyDown, so Activity's default key handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finishAffinity();
            System.exit(0);
        }
        return false;
    }
}
