/*
 * Plays a single video full screen, with the layout and setup chosen from the launch extras "tipo"
 * and "url". onCreate first compares the app's first package signature with ms() and ends the
 * process if they differ. It then fills the header views from the extras, starts the Viendo and
 * Validity services, and calls one of three setup methods. Each setup method builds a track
 * selector, a load control, a player bound to the layout's SimpleExoPlayerView, a source for the
 * URL, and a listener that collects track labels and rebuilds the source after an error.
 * dispatchKeyEvent and onClick drive that player from remote keys and the popup buttons. The
 * lifecycle methods share player, stopped and playingSource, and send Volley requests built on the
 * ga() prefix when playback is left.
 */
package tv.ralnemex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import app.handlers.ApplyVodSubtitleClickListener;
import app.handlers.VodAudioTrackClickListener;
import handlers.DisableSubtitleClickListener;
import handlers.EnableSubtitleClickListener;
import app.handlers.VodEmptyResponseListener;
import app.handlers.VodErrorListener;
import app.handlers.VodJsonRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import i1.k_2;
import i1.n_2;
import i1.r_2;
import i1.s_2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m2.m_2;

import tv.ralnemex.android.R;
import tv.ralnemex.android.services.Validity;
import tv.ralnemex.android.services.Viendo;

import app.model.j_2;
import app.model.l_2;
import app.model.t_2;

/**
 * Registers itself as the click listener of the close_caption and audio buttons in every setup
 * method, and onClick tells the two apart by view id.
 */
public class vodplayer extends Activity implements View.OnClickListener {

    // Native methods
    public native String gu();
    /**
     * These native methods are bound through the library loaded in the static block, so any call
     * made before that load fails with UnsatisfiedLinkError.
     */
    public native String ga();
    public native String ua();
    public native String ms();

    /**
     * Instance field initializers run during construction, after the static block has loaded the
     * library, so ua() can be called here. The result is passed to every data source factory.
     */
    public String userAgent = ua();

    public SimpleExoPlayerView playerView;
    public r_2 player;
    public m2.f_2.a_2 dataSourceFactory;

    public Uri streamUri;
    public String title;
    public String url;
    public String streamUrl;
    public String subtitle;
    public String androidId;
    public ProgressBar progressBar;
    /**
     * Set to 1 for the movie and series layouts and to 2 for the live layout. The stream check
     * runs last in onCreate, so 2 wins whenever the URL matches it.
     */
    public Integer layoutType;
    public String contentId;
    /**
     * Comes from the "posicion" extra and defaults to 0. Only setupVodPlayer reads it: 0 picks
     * player.b.d, and any other value picks player.b.j followed by player.b.l(startPosition).
     */
    public Integer startPosition;
    /**
     * Only the setupVodPlayer listener sets this to true, on state 3. onBackPressed saves progress
     * only when it is true, so the series and live paths never send a position.
     */
    public Boolean prepared;
    /**
     * 0 while no seek key is held. A key-down seek sets it to 1, and the matching key-up puts it
     * back to 0 in dispatchKeyEvent.
     */
    public Integer seekState;
    // The source last given to the player, prepared again when the screen resumes after onPause.
    public j_2 playingSource;
    /**
     * Set by onPause after the player is stopped. onResume clears it, so the player is re-prepared
     * only after a real pause.
     */
    public boolean stopped;

    public Long position;
    /**
     * Read once from player.h() on state 3. It is the divisor of the percentage computed in
     * onBackPressed.
     */
    public Long duration;

    public k2.c_2 trackSelector;
    /**
     * The track listener replaces both lists with new ones on every callback, so onClick always
     * builds its popups from the latest track set.
     */
    public ArrayList<String> audioTracks = new ArrayList<String>();
    public ArrayList<String> subtitleTracks = new ArrayList<String>();
    public Button optionButton;
    /**
     * Stays null unless the subtitle URL contains ".vtt" or ".srt".
     */
    public k_2 subtitleFormat;
    public ImageButton closeCaptionButton;
    public ImageButton audioButton;

    /**
     * Chooses which toggle button the caption popup adds. The series and live setups start it as
     * true, and the VOD setup leaves it false.
     */
    public boolean captionsDisabled = false;

    static {
        // Runs once when the class is loaded, before any instance exists and before the userAgent
        // initializer calls ua().
        System.loadLibrary("ralnemex-secure");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before any setContentView call so the first layout pass
        // already has no status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The three checks are not exclusive, so a later setContentView replaces an earlier one.
        // For example, tipo "1" with a URL ending in ".m3u8" first inflates activity_vodplayer,
        // then activity_vodplayer_live, and ends with layoutType 2.
        if(getIntent().getStringExtra("tipo").equals("1") || getIntent().getStringExtra("tipo").equals("4")) {
            setContentView(R.layout.activity_vodplayer);
            layoutType = 1;
        }
        if(getIntent().getStringExtra("tipo").equals("2")) {
            setContentView(R.layout.activity_vodplayer_series);
            layoutType = 1;
        }
        // This is a substring test, so "stream.m3u8" and "a.ts?x=1" both match.
        if(getIntent().getStringExtra("url").contains(".ts") || getIntent().getStringExtra("url").contains(".m3u")) {
            setContentView(R.layout.activity_vodplayer_live);
            layoutType = 2;
        }
        try {
            // Only the first signature is compared with the result of ms(). Both a mismatch and a
            // missing package call finishAffinity and then System.exit(0), so no later code in
            // onCreate runs.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature authorized = info.signatures[0];
            if (!authorized.toCharsString().equals(ms())) {
                this.finishAffinity();
                System.exit(0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            this.finishAffinity();
            System.exit(0);
        }
        progressBar =  findViewById(R.id.progressbar);
        // ANDROID_ID is sent as the "d" parameter of every position and watch request in this
        // class.
        androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        streamUrl = getIntent().getStringExtra("url");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("titulo");
        // The int extra becomes a string. If "contentid" is missing, the value is "0".
        contentId = getIntent().getIntExtra("contentid", 0)+"";
        startPosition = getIntent().getIntExtra("posicion", 0);

        // An empty string keeps the ".vtt" and ".srt" checks in setupVodPlayer false.
        if(getIntent().hasExtra("subtitle")){
            subtitle = getIntent().getStringExtra("subtitle");
        } else {
            subtitle = "";
        }

        // The field holds the encoded form, and the next display step turns it back. For example,
        // "Mi Peli" is stored as "Mi%20Peli" and shown as "Mi Peli". A "%20" already in a title is
        // also shown as a space.
        title = title.replaceAll(" ", "%20");

        // Viendo receives the content id and is stopped in onBackPressed or onDestroy, but only
        // while player is still set.
        Intent i = new Intent(this, Viendo.class);
        i.putExtra("cid",contentId);
        this.startService(i);

        streamUri = Uri.parse(streamUrl);
        prepared = false;
        TextView tituloplayer = findViewById(R.id.tituloplayer);
        tituloplayer.setText(title.replace("%20", " "));
        seekState = 0;

        LinearLayout info = findViewById(R.id.colorcontroler);
        String color = getIntent().getStringExtra("color");
        // An empty color falls back to black. Any other value is read again from the same extra.
        if(color.equals("")) {
            color = "000000";
        } else {
            color = getIntent().getStringExtra("color");
        }
        // Adds alpha 0x99 to the six hex digits. For example, "FF0000" becomes "#99FF0000", a
        // semi-transparent red. Color.parseColor throws IllegalArgumentException on a malformed
        // value.
        info.setBackgroundColor(Color.parseColor("#99" + color));

        ImageView posterId = findViewById(R.id.controlerposter);
        TextView calidadId = findViewById(R.id.calidadcontroler);
        calidadId.setText(getIntent().getStringExtra("calidad"));
        ImageView ratingId = findViewById(R.id.ratingcontroler);
        Picasso img = Picasso.with(this);
        // The rating image name is built from the "clasificacion" extra. Picasso loads it
        // asynchronously into the ImageView.
        img.load("https://media.example/ratings/rating-"+getIntent().getStringExtra("clasificacion")+".png").into(ratingId);
        TextView anoid = findViewById(R.id.anocontroler);
        anoid.setText(getIntent().getStringExtra("ano"));


        // Validity is started here, and no method in this class stops it.
        Intent validity = new Intent(this, Validity.class);
        this.startService(validity);

        // Layout type 1 always uses the "/p/" poster path and setupVodPlayer, so tipo "2" with a
        // plain URL also plays through the VOD setup. For the live layout, the poster path depends
        // on tipo, and ".m3u" picks setupLivePlayer. A URL that has ".ts" but no ".m3u" goes to
        // setupSeriesPlayer.
        if (layoutType == 1) {

            Picasso.with(this).load(gu() + "/p/" + getIntent().getStringExtra("poster")).into(posterId);
            setupVodPlayer();

        } else {
            if (getIntent().getStringExtra("tipo").equals("1") || getIntent().getStringExtra("tipo").equals("4")) {
                Picasso.with(this).load(gu() + "/p/" + getIntent().getStringExtra("poster")).into(posterId);

            } else {
                Picasso.with(this).load(gu() + "/c/" + getIntent().getStringExtra("poster")).into(posterId);
            }

            if(streamUrl.contains(".m3u")) {
                setupLivePlayer();
            } else {
                setupSeriesPlayer();
            }

        }

    }

    /**
     * Field initializers, including the ua() call for userAgent, run as part of this constructor
     * before its body.
     */
    public vodplayer() {
        new Handler();
    }

    /**
     * Builds the player for movies and series episodes with a separate subtitle source merged with
     * the video. An error falls back to the video alone. This is the only setup that honours
     * startPosition, records duration and prepared, and finishes the activity when playback ends.
     */
    public final void setupVodPlayer() {

        // 1. Create a default TrackSelector
        new Handler();
        m2.k_2 bandwidthMeter = new m2.k_2();
        k2.a_2.a_3 videoTrackSelectionFactory = new k2.a_2.a_3(bandwidthMeter);
        trackSelector = new k2.c_2(videoTrackSelectionFactory);

        // Create a player instance.
        i1.c_2 loadControl = new i1.c_2();
        player = i1.g_2.a(this, trackSelector, loadControl);

        // Bind the player to the view.
        playerView = new SimpleExoPlayerView(this, null);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        closeCaptionButton = (ImageButton) findViewById(R.id.close_caption);
        audioButton = (ImageButton) findViewById(R.id.audio);
        playerView.setUseController(true);
        playerView.requestFocus();
        // 3 * 60000 = 180000 ms, so each controller rewind or fast-forward press moves three
        // minutes.
        playerView.setRewindIncrementMs(3*60000);
        playerView.setFastForwardIncrementMs(3*60000);
        closeCaptionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        playerView.setPlayer(player);

        // If the URL contains both substrings, the ".srt" check runs later and wins. If it
        // contains neither, the format stays null.
        if(subtitle.contains(".vtt")) {
            subtitleFormat = k_2.k(null, "text/vtt", null, -1, -1, null, null);
        }

        if(subtitle.contains(".srt")) {
            subtitleFormat = k_2.k(null, "application/x-subrip", null, -1, -1, null, null);
        }

        // Opaque light grey text (218, 218, 218), two transparent colours, the value 1, a dark
        // grey (43, 43, 43) and the droid.ttf asset typeface. createFromAsset throws if that asset
        // is missing.
        d2.a_2 subtitleStyle = new d2.a_2(Color.argb(255, 218, 218, 218),
                Color.TRANSPARENT, Color.TRANSPARENT, 1, Color.argb(255, 43, 43, 43),
                Typeface.createFromAsset(getAssets(), "droid.ttf"));
        playerView.getSubtitleView().setStyle(subtitleStyle);

        // This is the MediaSource representing the media to be played.
        m2.k_2 dataBandwidthMeter = new m2.k_2();
        m1.c_2 extractorsFactory = new m1.c_2();
        dataSourceFactory = new m_2(this, userAgent, dataBandwidthMeter);
        final j_2 videoSource = new z1.g_2(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
        // The last argument leaves the subtitle duration unset
        z1.r_2 subtitleSource = new z1.r_2(Uri.parse("" + subtitle), dataSourceFactory, subtitleFormat, -9223372036854775807L);
        // Storing the merged source means onResume re-prepares with subtitles too, until the error
        // handler replaces it with the video alone.
        l_2 source = new l_2(videoSource, subtitleSource);
        playingSource = source;

        // Prepare the player with the source.
        if(startPosition.equals(0)) player.b.d(source);
        // Exactly one of the two calls runs, because the conditions are opposites.
        if(!(startPosition.equals(0))) player.b.j(source, false, true);

        player.b.q(new i1.f_2.a_2() {

            // Playback states: 2 buffering, 3 ready, 4 ended
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                if(playbackState == 2) progressBar.setVisibility(View.VISIBLE);
                if(playbackState == 3) {
                    duration = player.h();
                    prepared = true;
                    progressBar.setVisibility(View.GONE);
                }
                // When playback reaches state 4, the saved position and the watch entry are both
                // removed before the activity finishes. Returning to the same item therefore does
                // not resume near the end.
                if(playbackState == 4) {
                    deletePosition(contentId, androidId);
                    deleteWatch(androidId);
                    finish();
                }
                if(playbackState == 3 && prepared != true) {
                    duration = player.h();
                    prepared = true;
                }
            }

            @Override
            public void b(t_2 trackGroups, k2.g_2 trackSelections) {
                // For each track group, only the first format is inspected. Its g field is tested
                // against the type strings, and its z field is the label shown in the popup.
                audioTracks = new ArrayList<String>();
                subtitleTracks = new ArrayList<String>();
                for(int i = 0; i < trackGroups.a; i++){
                    if(trackGroups.b[i].b_3[0].g.contains("audio")) {
                        audioTracks.add(trackGroups.b[i].b_3[0].z);
                    }
                }
                for(int i = 0; i < trackGroups.a; i++){
                    // The VOD path accepts four subtitle types. The series and live paths accept
                    // only "application/x-subrip".
                    if(trackGroups.b[i].b_3[0].g.contains("application/x-subrip") || trackGroups.b[i].b_3[0].g.contains("application/x-quicktime-tx3g") || trackGroups.b[i].b_3[0].g.contains("text/vtt") || trackGroups.b[i].b_3[0].g.contains("application/pgs")) {
                        subtitleTracks.add(trackGroups.b[i].b_3[0].z);
                    }
                }
            }

            @Override
            public void d(i1.e_2 error) {
                // The retry drops the subtitle source, and playingSource is updated so a later
                // onResume also uses the video alone. The startPosition rule is applied again, but
                // player.b.l is not called here.
                player.b.stop();
                playingSource = videoSource;
                if(startPosition.equals(0)) player.b.d(videoSource);
                if(!(startPosition.equals(0))) player.b.j(videoSource, false, true);
                player.b.b(true);
            }

            @Override
            public void g(n_2 error) {

            }

            @Override
            public void c(boolean isLoading) {

            }

            @Override
            public void e(s_2 timeline, Object manifest) {

            }

            @Override
            public void f() {

            }

        });
        // Start playback when the media source has been prepared.
        player.b.b(true);
        // Runs after play is requested, so a resume point is applied to the already prepared
        // source.
        if(!(startPosition.equals(0))) player.b.l(startPosition);
    }

    /**
     * Reached only for layout type 2 with a URL that has ".ts" but no ".m3u". It has no subtitle
     * source, always starts at the beginning, and never sets prepared, so onBackPressed saves
     * nothing for it.
     */
    public final void setupSeriesPlayer() {
        // 1. Create a default TrackSelector
        new Handler();
        m2.k_2 bandwidthMeter = new m2.k_2();
        k2.a_2.a_3 videoTrackSelectionFactory = new k2.a_2.a_3(bandwidthMeter);
        trackSelector = new k2.c_2(videoTrackSelectionFactory);

        // Create a player instance.
        i1.c_2 loadControl = new i1.c_2();
        player = i1.g_2.a(this, trackSelector, loadControl);

        // Bind the player to the view.
        playerView = new SimpleExoPlayerView(this, null);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        closeCaptionButton = (ImageButton) findViewById(R.id.close_caption);
        audioButton = (ImageButton) findViewById(R.id.audio);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setRewindIncrementMs(3*60000);
        playerView.setFastForwardIncrementMs(3*60000);
        // Marking captions disabled makes the caption popup offer "Habilitar" instead of the
        // disable button.
        captionsDisabled = true;
        playerView.getSubtitleView().setVisibility(View.GONE);
        closeCaptionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        playerView.setPlayer(player);

        // This is the MediaSource representing the media to be played.
        m2.k_2 dataBandwidthMeter = new m2.k_2();
        m1.c_2 extractorsFactory = new m1.c_2();
        dataSourceFactory = new m_2(this, userAgent, dataBandwidthMeter);
        final j_2 video = new z1.g_2(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
        // The wrapper is what onResume re-prepares. After an error, the bare video replaces it in
        // playingSource.
        z1.h_2 source = new z1.h_2(video);
        playingSource = source;

        // Prepare the player with the source.
        player.b.d(source);

        player.b.q(new i1.f_2.a_2() {

            // Playback states: 2 buffering, 3 ready
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                if(playbackState == 2) progressBar.setVisibility(View.VISIBLE);
                if(playbackState == 3) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void b(t_2 trackGroups, k2.g_2 trackSelections) {
                audioTracks = new ArrayList<String>();
                subtitleTracks = new ArrayList<String>();
                for(int i = 0; i < trackGroups.a; i++){
                    if(trackGroups.b[i].b_3[0].g.contains("audio")) {
                        audioTracks.add(trackGroups.b[i].b_3[0].z);
                    }
                }
                for(int i = 0; i < trackGroups.a; i++){
                    if(trackGroups.b[i].b_3[0].g.contains("application/x-subrip")) {
                        subtitleTracks.add(trackGroups.b[i].b_3[0].z);
                    }
                }
            }

            @Override
            public void d(i1.e_2 error) {
                player.b.stop();
                playingSource = video;
                player.b.d(video);
                player.b.b(true);
            }

            @Override
            public void g(n_2 error) {

            }

            @Override
            public void c(boolean isLoading) {

            }

            @Override
            public void e(s_2 timeline, Object manifest) {

            }

            @Override
            public void f() {

            }

        });
        // Start playback when the media source has been prepared.
        player.b.b(true);
    }

    /**
     * Used when the URL contains ".m3u". It builds the source from streamUri with b2.g_2 and
     * reuses the track selector's bandwidth meter for the data source factory, where the other
     * setups create a second meter.
     */
    public final void setupLivePlayer() {
        // 1. Create a default TrackSelector
        new Handler();
        m2.k_2 bandwidthMeter = new m2.k_2();
        k2.a_2.a_3 videoTrackSelectionFactory = new k2.a_2.a_3(bandwidthMeter);
        trackSelector = new k2.c_2(videoTrackSelectionFactory);

        // Create a player instance.
        i1.c_2 loadControl = new i1.c_2();
        player = i1.g_2.a(this, trackSelector, loadControl);

        // Bind the player to the view.
        playerView = new SimpleExoPlayerView(this, null);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        closeCaptionButton = (ImageButton) findViewById(R.id.close_caption);
        audioButton = (ImageButton) findViewById(R.id.audio);
        playerView.setUseController(true);
        playerView.setRewindIncrementMs(3*60000);
        playerView.setFastForwardIncrementMs(3*60000);
        playerView.requestFocus();
        captionsDisabled = true;
        playerView.getSubtitleView().setVisibility(View.GONE);
        closeCaptionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        playerView.setPlayer(player);

        // This is the MediaSource representing the media to be played.
        // Reading this static field initializes the extractors factory class
        Object extractorsDefault = m1.c_2.a;
        m_2 liveDataSourceFactory = new m_2(this, userAgent, bandwidthMeter);
        dataSourceFactory = liveDataSourceFactory;
        // streamUri was parsed in onCreate from the same "url" extra as url.
        final j_2 video = new b2.g_2(streamUri, liveDataSourceFactory, 1, null, null);
        z1.h_2 source = new z1.h_2(video);
        playingSource = source;

        // Prepare the player with the source.
        player.b.d(source);

        player.b.q(new i1.f_2.a_2() {

            // Playback states: 2 buffering, 3 ready
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                if(playbackState == 2) progressBar.setVisibility(View.VISIBLE);
                if(playbackState == 3) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void b(t_2 trackGroups, k2.g_2 trackSelections) {
                audioTracks = new ArrayList<String>();
                subtitleTracks = new ArrayList<String>();
                for(int i = 0; i < trackGroups.a; i++){
                    if(trackGroups.b[i].b_3[0].g.contains("audio")) {
                        audioTracks.add(trackGroups.b[i].b_3[0].z);
                    }
                }
                for(int i = 0; i < trackGroups.a; i++){
                    if(trackGroups.b[i].b_3[0].g.contains("application/x-subrip")) {
                        subtitleTracks.add(trackGroups.b[i].b_3[0].z);
                    }
                }
            }

            @Override
            public void d(i1.e_2 error) {
                player.b.stop();
                playingSource = video;
                player.b.d(video);
                player.b.b(true);
            }

            @Override
            public void g(n_2 error) {

            }

            @Override
            public void c(boolean isLoading) {

            }

            @Override
            public void e(s_2 timeline, Object manifest) {

            }

            @Override
            public void f() {

            }

        });
        // Start playback when the media source has been prepared.
        player.b.b(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Focus inside controlscontainer decides whether a D-pad press seeks at once or is left to
        // move focus between the controls.
        Boolean childHasFocus = false;
        LinearLayout controlscontainer = (LinearLayout) findViewById(R.id.controlscontainer);
        View focusedChild = controlscontainer.getFocusedChild();

        if(!(focusedChild == null)) {
            childHasFocus = true;
        }

        // DPAD_UP shows the controller and returns at once without seeking. PLAY_PAUSE shows it
        // and pauses or resumes playback. FAST_FORWARD falls through and reaches the forward seek
        // below; REWIND reaches the backward one.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:

                // DPAD_UP returns here, before the seek logic, so it never moves the position.
                playerView.e();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);

                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                playerView.e();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);

                playerView.e();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);

                playerView.e();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                // Only ACTION_DOWN passes the inverse of player.b.k() to player.b.b. The matching
                // ACTION_UP is consumed without any change.
                if(action == KeyEvent.ACTION_DOWN) player.b.b(!player.b.k());
                return true;

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:

                playerView.e();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);

                // falls through
            case KeyEvent.KEYCODE_MEDIA_REWIND:

                playerView.e();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);

                // FAST_FORWARD and REWIND leave the switch here and go on to the seek logic below.
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // Left and right only break, so they reach the seek logic without showing the
                // controller first.
                break;

            default:
                return super.dispatchKeyEvent(event);
        }

        // Every handled key except left and rewind seeks forward
        if(keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_MEDIA_REWIND) {
            if(!(childHasFocus)) {
                // With no control focused, only a down event while seekState is 0 seeks; it then
                // leaves seekState at 1 until the up event puts it back to 0. Every key here is
                // consumed either way.
                if (action == KeyEvent.ACTION_DOWN && seekState.equals(0)) {
                    seekState = 1;
                    playerView.e();

                    // With nothing focused, holding the key seeks only once: repeated down events
                    // see seekState 1 and are just consumed. For example, if player.t() is 60000,
                    // the value passed is 65000.
                    player.b.l(player.t() + 5000);

                } else if (action == KeyEvent.ACTION_UP) {
                    seekState = 0;
                }
                return true;
            }
            // With a control focused, only a seek already started (seekState 1) continues. A fresh
            // press with seekState 0 falls to super, so the D-pad moves focus instead.
            if (action == KeyEvent.ACTION_DOWN && seekState.equals(1)) {
                playerView.e();
                player.b.l(player.t() + 5000);
                return true;
            }
            if (action == KeyEvent.ACTION_UP && seekState.equals(1)) {
                seekState = 0;
                // On release during a focused seek, playerView.b() is called. The unfocused branch
                // only resets the state.
                playerView.b();
                return true;
            }
        }

        // Only DPAD_LEFT and REWIND get here with the seek logic. They follow the same seekState
        // rules as the forward branch but move the position back by 5000.
        if(!(childHasFocus)) {
            if (action == KeyEvent.ACTION_DOWN && seekState.equals(0)) {
                seekState = 1;
                playerView.e();


                player.b.l(player.t() - 5000);

            } else if (action == KeyEvent.ACTION_UP) {
                seekState = 0;
            }
            return true;
        }
        if (action == KeyEvent.ACTION_DOWN && seekState.equals(1)) {
            playerView.e();
            player.b.l(player.t() - 5000);

            return true;
        }
        if (action == KeyEvent.ACTION_UP && seekState.equals(1)) {
            seekState = 0;
            playerView.b();
            return true;
        }
        // Reached when a control has focus and no seek is in progress.
        return super.dispatchKeyEvent(event);
    }

    /**
     * super.onBackPressed runs first. The player work after it still runs, because finishing does
     * not stop this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(player != null) {
            deleteWatch(androidId);
            if(prepared) {
                position = player.t();
                // Integer division truncates. For example, 3000000 * 100 / 6000000 = 50, so the
                // position is sent. 5700000 * 100 / 6000000 = 95, which is not below 95, so the
                // position is deleted instead.
                Long porcent = (position * 100)/duration;
                String cid = contentId;
                if(porcent < 95) {
                    Long pos = position;
                    String did = androidId;
                    // Volley method 0 is GET. The query carries the content id, the raw position
                    // value and the device id after the ga() prefix.
                    VodJsonRequest jsonObjectReq = new VodJsonRequest(this, 0, ga() + "upposition&cid=" + cid + "&pos=" + pos + "&d=" + did,
                            new VodEmptyResponseListener(this),new VodErrorListener(this)
                    );

                    // Each call creates a new RequestQueue.
                    Volley.newRequestQueue(this).add(jsonObjectReq);
                } else {
                    deletePosition(cid, androidId);
                }
            }
            player.a();
            Intent i = new Intent(this, Viendo.class);
            this.stopService(i);
            // Clearing player makes onDestroy skip a second release, Viendo stop and deleteWatch
            // after the back press.
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A player stopped in onPause is prepared again at its position and played.
        if(this.player != null && stopped) {
            stopped = false;
            // A first resume after onCreate skips this block, because stopped starts false. Only a
            // resume after onPause rebuilds the player from playingSource.
            player.b.j(playingSource, false, false);
            player.b.b(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // FLAG_KEEP_SCREEN_ON is cleared while paused; onStart and onResume add it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(this.player != null) {
            // Stopping and clearing play-when-ready keeps the player from running in the
            // background. onResume prepares it again.
            player.b.stop();
            player.b.b(false);
            // Marks the player for re-preparation on the next onResume.
            stopped = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only when player is still set, for example after finish() from the end-of-playback
        // listener or when the system destroys the activity, but not after onBackPressed.
        if(player != null) {
            deleteWatch(androidId);
            player.a();
            Intent i = new Intent(this, Viendo.class);
            this.stopService(i);
            player = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Sends a fire-and-forget GET to the ga() prefix plus "delposition" with the given content and
     * device ids. The empty listeners ignore both responses and errors. The parameters shadow the
     * fields of the same names, so callers decide which ids are sent.
     */
    public final void deletePosition(final String contentId, final String androidId) {
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        StringRequest postRequest = new StringRequest(0, ga() + "delposition&cid=" + contentId + "&d=" + androidId,
                listener, errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The header value is taken from ua() on each request, the same source as the
                // userAgent field.
                headers.put("User-agent", ua());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch is
                    // not reached in practice.
                    return streamUrl.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

        };
        Volley.newRequestQueue(vodplayer.this).add(postRequest);
    }

    /**
     * Same request shape as deletePosition, sent to the ga() prefix plus "delwatch". Here
     * androidId fills both the cid and d parameters. It runs from onBackPressed, onDestroy and the
     * end-of-playback listener.
     */
    public final void deleteWatch(String androidId) {
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        StringRequest postRequest = new StringRequest(0, ga() + "delwatch&cid=" + androidId + "&d=" + androidId,
                listener, errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-agent", ua());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return streamUrl.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

        };
        // Each call creates its own RequestQueue, like deletePosition.
        Volley.newRequestQueue(vodplayer.this).add(postRequest);
    }

    @Override
    public void onClick(View view) {
        // Each branch builds a new untitled Dialog from popup_layout on every click. Earlier
        // dialogs are not reused.
        int id = view.getId();
        switch(id) {
            case R.id.audio:
                Dialog dialog = new Dialog(vodplayer.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_layout);
                LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.linearlayout);

                if(!(audioTracks == null)) {

                    for(int i = 0; i < audioTracks.size(); i++) {
                        optionButton = new Button(vodplayer.this);
                        optionButton.setText(audioTracks.get(i));
                        // Button ids are the list indexes, so the first track's button has id 0.
                        // The popup listeners receive this activity and the dialog, and the audio
                        // listener also gets the button itself.
                        optionButton.setId(i);
                        llayout.addView(optionButton);
                        optionButton.setOnClickListener(new VodAudioTrackClickListener(vodplayer.this, optionButton, dialog));
                    }

                    // With an empty audioTracks list, the popup still shows, but it has no
                    // buttons.
                    dialog.show();
                }
                break;

            case R.id.close_caption:
                dialog = new Dialog(vodplayer.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_layout);
                llayout = (LinearLayout) dialog.findViewById(R.id.linearlayout);

                if(!(subtitleTracks == null)) {

                    for(int i = 0; i < subtitleTracks.size(); i++) {
                        optionButton = new Button(vodplayer.this);
                        optionButton.setText(subtitleTracks.get(i));
                        optionButton.setId(i);
                        llayout.addView(optionButton);
                        optionButton.setOnClickListener(new ApplyVodSubtitleClickListener(vodplayer.this, dialog));
                    }

                    if(!captionsDisabled) {
                        // This local variable shadows the field, so the field keeps the last track
                        // button added above.
                        Button optionButton = new Button(vodplayer.this);
                        optionButton.setText(R.string.disable);
                        llayout.addView(optionButton);
                        optionButton.setOnClickListener(new DisableSubtitleClickListener(vodplayer.this, optionButton, dialog));
                    } else if(captionsDisabled) {
                        Button optionButton = new Button(vodplayer.this);
                        optionButton.setText("Habilitar");
                        llayout.addView(optionButton);
                        optionButton.setOnClickListener(new EnableSubtitleClickListener(vodplayer.this, optionButton, dialog));
                    }

                    dialog.show();
                }

                break;
        }
    }
}
