/*
 * Plays a video URL taken from the launching intent in a full-screen activity, choosing one of
 * three source setups by substring tests on the URL. onCreate reads the extras, starts the Viendo
 * service (passing the content id) and the Validity service, then calls playHls, playTs or
 * playProgressive. Each of those builds the player, binds it to the layout's view and buttons,
 * prepares a source, and registers a listener. The listener toggles the progress bar, collects
 * audio and subtitle labels for the dialogs that onClick opens, and on a player error prepares a
 * fallback source. playingSource is shared with onResume, which prepares it again after onPause
 * stops the player. onBackPressed sends the watched position to a URL built from native au(), and
 * both it and onDestroy release the player.
 */
package tv.ralnemex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.handlers.PlayerJsonRequest;
import app.handlers.PlayerEmptyResponseListener;
import app.handlers.PlayerEmptyErrorListener;
import app.handlers.PlayerBodyRequest;
import app.handlers.ApplySubtitleClickListener;
import app.handlers.HideSubtitlesClickListener;
import app.handlers.ShowSubtitlesClickListener;
import app.handlers.AudioTrackClickListener;
import app.handlers.PlayerIgnoredResponseListener;
import app.handlers.PlayerNoopErrorListener;

import i1.k_2;
import i1.n_2;
import i1.r_2;
import i1.s_2;

import java.io.IOException;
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
 * An activity that plays video using {@link SimpleExoPlayerView}.
 */
public class player2 extends Activity implements View.OnClickListener {

  /**
   * Holds the same "url" extra as videoUrl; the playTs and playProgressive sources read this copy.
   */
  public String url;
  /**
   * Side-loaded subtitle URL, or "" when the extra is absent, so the contains() checks in
   * playProgressive never see null.
   */
  public String subtitle;
  /**
   * Set once from player.h() when progressive playback first reaches state 3; it is the divisor of
   * the percentage in onBackPressed.
   */
  public Long duration;
  public Long position;
  public Uri videoUri;
  public r_2 player;
  public String androidId;
  /**
   * Set to true only by the playProgressive listener, so after playHls or playTs onBackPressed
   * never reports a position.
   */
  public Boolean ready;
  public String title;
  public k2.c_2 trackSelector;
  /**
   * Filled by native ua() during construction, which works because the static block has loaded the
   * library before any instance exists.
   */
  public String userAgent = ua();
  public String contentId;
  /**
   * From the "posicion" extra, defaulting to 0; in playProgressive, 0 selects the plain
   * preparation call and any other value the start-position path.
   */
  public Integer startPosition;
  public String videoUrl;
  public Button optionButton;
  /**
   * Both lists are replaced with new ones on every track change; the dialogs in onClick show
   * whatever the latest lists hold.
   */
  public ArrayList<String> audioTracks = new ArrayList<String>();
  public ArrayList<String> subtitleTracks = new ArrayList<String>();
  /**
   * Set true by playHls and playTs and left false by playProgressive; in onClick, false adds a
   * "Deshabilitar" button and true adds a "Habilitar" one.
   */
  public boolean subtitlesEnabled = false;
  public k_2 subtitleFormat;
  public ProgressBar progressBar;

  public SimpleExoPlayerView playerView;
  public m2.f_2.a_2 dataSourceFactory;
  public ImageButton audioButton;
  public ImageButton closeCaptionButton;
  /**
   * Seek latch for remote keys: 0 means no seek is held, 1 means a key-down has already seeked.
   */
  public Integer keyState;
  // The source last given to the player, prepared again when the screen resumes after onPause.
  public j_2 playingSource;
  /**
   * Set by onPause when it stops a player and cleared by onResume, so a resume without a prior
   * pause does not prepare the source again.
   */
  public boolean stopped;


// Loads the native library that provides au() and ua().
  static {
    System.loadLibrary("ralnemex-secure");
  }

  public player2() {
    new Handler();
  }

  /**
   * Sends a Volley method 0 request with action=delposition, where both the cid and d parameters
   * carry the androidId argument. The body is videoUrl in UTF-8, labelled JSON, and the User-agent
   * header comes from ua(). Responses and errors are ignored. It is called when progressive
   * playback reaches state 4, from onDestroy, and from onBackPressed.
   */
  public final void deletePosition(String androidId){



    // The query is appended to au() with no separator added, so the returned prefix must already
    // end where parameters can follow.
    String serviceUrl = au();

    StringRequest postRequest = new StringRequest(0, serviceUrl+"action=delposition&cid="+androidId+"&d="+androidId,
            new Response.Listener() {
              @Override
              public void onResponse(Object response) {
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
            }
    ) {
      @Override
      public byte[] getBody() {
        try {
          return videoUrl.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {

          // A null body is sent if the encoding throws.
          return null;
        }
      }

      @Override
      public String getBodyContentType() {
        return "application/json; charset=UTF-8";
      }
      @Override
      public Map<String, String> getHeaders() {
        Map<String,String> params = new HashMap<String, String>();
        params.put("User-agent", ua());
        return params;
      }
    };


    // Each call builds a new request queue for this single request.
    Volley.newRequestQueue(this).add(postRequest);

  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_player2);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    // The device id is sent as the d parameter of every position request.
    androidId = Settings.Secure.getString(this.getContentResolver(),
        Settings.Secure.ANDROID_ID);

    videoUrl = getIntent().getStringExtra("url");

    url = getIntent().getStringExtra("url");
    title = getIntent().getStringExtra("titulo");
    contentId = getIntent().getStringExtra("contentid");
    startPosition = getIntent().getIntExtra("posicion", 0);


    if (getIntent().hasExtra("subtitle")){
      subtitle = getIntent().getStringExtra("subtitle");
    }else{
      subtitle = "";
    }

    // Spaces are encoded here and decoded again for the title view below, so "Mi Serie" becomes
    // "Mi%20Serie" and displays as "Mi Serie"; a literal "%20" in the extra also displays as a
    // space.
    title =title.replaceAll(" ", "%20");
    // Viendo runs with the content id until onDestroy or onBackPressed stops it.
    Intent service = new Intent(player2.this, Viendo.class);
    service.putExtra("cid", contentId);
    startService(service);

    videoUri = Uri.parse(videoUrl);
    ready = Boolean.FALSE;

    TextView titulo = (TextView) findViewById(R.id.tituloplayer);
    titulo.setText(title.replace("%20", " "));
    keyState = 0;


    startService(new Intent(player2.this,
            Validity.class));




    try {

      // These are plain substring tests in this order, so a URL containing ".m3u8" goes to playHls
      // even if it also contains ".ts"; for example "list.m3u8?x=a.ts" takes the first branch.
      if (videoUrl.contains(".m3u8")){
        playHls();
      }else if (videoUrl.contains(".ts")){
        playTs();
      }else {
        playProgressive();
      }
    } catch (
        IOException e) {
      // On an IOException the activity stays open with whatever the play method built before the
      // throw; the player null checks in the lifecycle methods cover the case where none was
      // built.
      e.printStackTrace();
    }

  }


  /**
   * Builds the player and view, prepares the wrapped source, and on a player error switches to the
   * unwrapped one; it ignores startPosition and the subtitle extra.
   */
  public final void playHls() throws IOException {
    new Handler();
    m2.k_2 bandwidthMeter = new m2.k_2();

    k2.a_2.a_3 videoTrackSelectionFactory =
        new k2.a_2.a_3(bandwidthMeter);
    trackSelector = new k2.c_2(videoTrackSelectionFactory);
    i1.c_2 loadControl = new i1.c_2();
    player = i1.g_2.a(this, trackSelector, loadControl);

    playerView = new SimpleExoPlayerView(this, null);
    playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
    closeCaptionButton = (ImageButton) findViewById(R.id.close_caption);
    audioButton = (ImageButton) findViewById(R.id.audio);
    playerView.setUseController(true);
    // Controller rewind and fast-forward buttons step by 180000 ms, three minutes, unlike the 5000
    // ms remote-key seeks in dispatchKeyEvent.
    playerView.setRewindIncrementMs(180000);
    playerView.setFastForwardIncrementMs(180000);
    playerView.requestFocus();
    subtitlesEnabled = true;

    // The subtitle view starts hidden; the subtitle dialog's buttons are the only route to change
    // it in this class.
    playerView.getSubtitleView().setVisibility( View.GONE );
    closeCaptionButton.setOnClickListener(this);
    audioButton.setOnClickListener(this);
    playerView.setPlayer(player);

    // Measures bandwidth during playback.
    m2.k_2 bandwidthMeter2 = new m2.k_2();

// Produces DataSource instances through which media data is loaded.
    m_2 mediaDataSourceFactory = new m_2(this, userAgent, bandwidthMeter2);
    dataSourceFactory = mediaDataSourceFactory;

// This is the MediaSource representing the media to be played.
    j_2 videoSource = new b2.g_2(videoUri, mediaDataSourceFactory, 1, null, null);
    z1.h_2 videoSource2 = new z1.h_2(videoSource);

    // Prepare the player with the source.
    playingSource = videoSource2;
    // playingSource is assigned just before preparing, so onResume later prepares the same
    // wrapper.
    player.b.d(videoSource2);

    i1.f_2.a_2 eventListener = new i1.f_2.a_2() {
      @Override
      public void a(boolean playWhenReady, int playbackState) {
      // State 3 hides the progress bar and state 2 shows it; any other state leaves it as it is.
      if (playbackState == 3){
        progressBar.setVisibility(View.GONE);
      }
        if (playbackState == 2){
          progressBar.setVisibility(View.VISIBLE);
        }



      }

      @Override
      public void b(t_2 trackGroups, k2.g_2 trackSelections) {
        // Only the first format of each group is examined: a group counts as audio when that
        // format's g string contains "audio", and its z string becomes a dialog label.
        audioTracks = new ArrayList<String>();
        subtitleTracks = new ArrayList<String>();
        for (int i = 0; i < trackGroups.a; i++) {
          k_2 metadataItem = trackGroups.b[i].b_3[0];
          if(metadataItem.g.contains("audio")) {
            audioTracks.add(metadataItem.z);
          }
        }

        for (int i = 0; i < trackGroups.a; i++) {
          k_2 metadataItem = trackGroups.b[i].b_3[0];
          // Here only "application/x-subrip" counts as a subtitle, while the playProgressive
          // listener also accepts tx3g, vtt and pgs.
          if(metadataItem.g.contains("application/x-subrip")) {
            subtitleTracks.add(metadataItem.z);
          }
        }
      }

      @Override
      public void c(boolean b) {
      }

      @Override
      public void d(i1.e_2 error) {
        // On error the wrapper is dropped and the bare source is prepared. playingSource is
        // updated so onResume uses the fallback, and any later error repeats this with the same
        // source.
        player.b.stop();
        playingSource = videoSource;
        player.b.d(videoSource);
        player.b.b(true);

      }

      @Override
      public void e(s_2 timeline, Object o) {

      }

      @Override
      public void f() {

      }

      @Override
      public void g(n_2 playbackParameters) {

      }
    };
    // The listener is registered after preparation has been started.
    player.b.q(eventListener);
    player.b.b(true);



  }





  /**
   * Same setup as playHls, but the source is z1.g_2 over the url field with an m1.c_2 extractor
   * factory; it also ignores startPosition and the subtitle.
   */
  public final void playTs() throws IOException {
    new Handler();
    m2.k_2 bandwidthMeter = new m2.k_2();

    k2.a_2.a_3 videoTrackSelectionFactory =
        new k2.a_2.a_3(bandwidthMeter);
    trackSelector = new k2.c_2(videoTrackSelectionFactory);
    i1.c_2 loadControl = new i1.c_2();
    player = i1.g_2.a(this, trackSelector, loadControl);

    playerView = new SimpleExoPlayerView(this, null);
    playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
    closeCaptionButton = (ImageButton) findViewById(R.id.close_caption);
    audioButton = (ImageButton) findViewById(R.id.audio);
    playerView.setUseController(true);
    playerView.requestFocus();
    playerView.setRewindIncrementMs(180000);
    playerView.setFastForwardIncrementMs(180000);

    subtitlesEnabled = true;
    playerView.getSubtitleView().setVisibility( View.GONE );
    closeCaptionButton.setOnClickListener(this);
    audioButton.setOnClickListener(this);
    playerView.setPlayer(player);


// Measures bandwidth during playback.
    m2.k_2 bandwidthMeter2 = new m2.k_2();
    m1.c_2 extractorsFactory = new m1.c_2();
// Produces DataSource instances through which media data is loaded.
    dataSourceFactory = new m_2(this, userAgent, bandwidthMeter2);

// This is the MediaSource representing the media to be played.
    j_2 videoSource = new z1.g_2(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);

    // The wrapper is what starts playing; videoSource alone is kept for the error fallback.
    z1.h_2 videoSource2 = new z1.h_2(videoSource);
    // Prepare the player with the source.
    playingSource = videoSource2;
    player.b.d(videoSource2);



    i1.f_2.a_2 eventListener = new i1.f_2.a_2() {
      @Override
      public void a(boolean playWhenReady, int playbackState) {
        if (playbackState == 3){
          progressBar.setVisibility(View.GONE);
        }
        if (playbackState == 2){
          progressBar.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void b(t_2 trackGroups, k2.g_2 trackSelections) {
        audioTracks = new ArrayList<String>();
        subtitleTracks = new ArrayList<String>();
        for (int i = 0; i < trackGroups.a; i++) {
          k_2 metadataItem = trackGroups.b[i].b_3[0];
          if(metadataItem.g.contains("audio")) {
            audioTracks.add(metadataItem.z);
          }
        }

        for (int i = 0; i < trackGroups.a; i++) {
          k_2 metadataItem = trackGroups.b[i].b_3[0];
          if(metadataItem.g.contains("application/x-subrip")) {
            subtitleTracks.add(metadataItem.z);
          }
        }
      }

      @Override
      public void c(boolean b) {
      }

      @Override
      public void d(i1.e_2 error) {
        // Same fallback as in playHls: stop, switch playingSource to the bare source, prepare and
        // start again.
        player.b.stop();
        playingSource = videoSource;
        player.b.d(videoSource);
        player.b.b(true);

      }

      @Override
      public void e(s_2 timeline, Object o) {

      }

      @Override
      public void f() {

      }

      @Override
      public void g(n_2 playbackParameters) {

      }
    };
    player.b.q(eventListener);


    player.b.b(true);

  }

  /**
   * Merges the video with a side-loaded subtitle and honours startPosition. It also sets ready and
   * duration for onBackPressed, and finishes the activity when playback reaches state 4.
   */
  public final void playProgressive() throws IOException {
    new Handler();
    m2.k_2 bandwidthMeter = new m2.k_2();

    k2.a_2.a_3 videoTrackSelectionFactory =
        new k2.a_2.a_3(bandwidthMeter);
    trackSelector = new k2.c_2(videoTrackSelectionFactory);
    i1.c_2 loadControl = new i1.c_2();
    player = i1.g_2.a(this, trackSelector, loadControl);

    playerView = new SimpleExoPlayerView(this, null);
    playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
    closeCaptionButton = (ImageButton) findViewById(R.id.close_caption);
    audioButton = (ImageButton) findViewById(R.id.audio);
    playerView.setUseController(true);
    playerView.requestFocus();
    playerView.setRewindIncrementMs(180000);
    playerView.setFastForwardIncrementMs(180000);


    closeCaptionButton.setOnClickListener(this);
    audioButton.setOnClickListener(this);
    playerView.setPlayer(player);
    // If the subtitle URL contains neither ".vtt" nor ".srt", subtitleFormat keeps its previous
    // value, null on first use. If it contains both, ".srt" wins because it is tested second; for
    // example "a.srt" gives "application/x-subrip".
    if(subtitle.contains(".vtt")) {
       subtitleFormat = k_2.k(null, "text/vtt", null, -1, -1, null, null);
    }
    if(subtitle.contains(".srt")) {
      subtitleFormat = k_2.k(null, "application/x-subrip", null, -1, -1, null, null);
    }

    // Captions use fully opaque light gray (218,218,218) as the first colour, dark gray (43,43,43)
    // as the fifth argument, and the typeface from the droid.ttf asset.
    d2.a_2 CurrentCaptionStyle = new d2.a_2(Color.argb(255, 218, 218, 218), 0, 0, 1, Color.argb(255, 43, 43, 43), Typeface.createFromAsset(getAssets(), "droid.ttf"));
    playerView.getSubtitleView().setStyle(CurrentCaptionStyle);

    // Measures bandwidth during playback.
    m2.k_2 bandwidthMeter2 = new m2.k_2();
    m1.c_2 extractorsFactory = new m1.c_2();
    // Produces DataSource instances through which media data is loaded.
    dataSourceFactory = new m_2(this, userAgent, bandwidthMeter2);


    // This is the MediaSource representing the media to be played.
    j_2 videoSource = new z1.g_2(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);

    // Side-loaded subtitle track merged with the video.
    z1.r_2 videoSource2 = new z1.r_2(
        Uri.parse(app.AppHelpers.newBuilder("").append(subtitle).toString()),
        dataSourceFactory,
        subtitleFormat,
        -9223372036854775807L
        );

    // If the player reports an error, the listener drops this combination and falls back to
    // videoSource alone, so the side-loaded subtitles are lost.
    l_2 subluso = new l_2(videoSource, videoSource2);

    // Prepare the player with the source.
    playingSource = subluso;
    // A start of 0 uses the plain preparation call. Any other value goes through j(..., false,
    // true) and is followed by l(startPosition) after the listener is registered; for example,
    // "posicion" 120000 ends with l(120000).
    if (startPosition.equals(0)){
      player.b.d(subluso);
    }else{
      player.b.j(subluso, false,true);
    }


    i1.f_2.a_2 eventListener = new i1.f_2.a_2() {
      @Override
      public void a(boolean playWhenReady, int playbackState) {
        if (playbackState == 3) {
          progressBar.setVisibility(View.GONE);
        }
        if (playbackState == 2) {
          progressBar.setVisibility(View.VISIBLE);
        }

        // State 4 closes the activity and sends delposition for this device.
        if (playbackState == 4) {
          finish();
          deletePosition(androidId);

        }

        // Only the first state 3 records duration, so later buffering and resumes do not overwrite
        // it.
        if (playbackState == 3 && !ready) {
          duration = player.h();
          ready = true;


        }
      }



      @Override
      public void b(t_2 trackGroups, k2.g_2 trackSelections) {
        audioTracks = new ArrayList<String>();
        subtitleTracks = new ArrayList<String>();
        for (int i = 0; i < trackGroups.a; i++) {
          k_2 metadataItem = trackGroups.b[i].b_3[0];
          if (metadataItem.g.contains("audio")) {
            audioTracks.add(metadataItem.z);
          }
        }

        for (int i = 0; i < trackGroups.a; i++) {
          k_2 metadataItem = trackGroups.b[i].b_3[0];
          // The progressive listener accepts four subtitle formats, so embedded tracks appear in
          // the dialog alongside the side-loaded one.
          if (metadataItem.g.contains("application/x-subrip") || metadataItem.g.contains("application/x-quicktime-tx3g") || metadataItem.g.contains("text/vtt") || metadataItem.g.contains("application/pgs")) {
            subtitleTracks.add(metadataItem.z);
          }
        }
      }

      @Override
      public void c(boolean b) {

      }

      @Override
      public void d(i1.e_2 error) {
        player.b.stop();
        playingSource = videoSource;
        // The fallback repeats the initial choice of preparation call, but l(startPosition) is not
        // called again on this path.
        if (startPosition.equals(0)){
          player.b.d(videoSource);
        }else{
          player.b.j(videoSource, false, true);
        }
        player.b.b(true);


      }

      @Override
      public void e(s_2 timeline, Object o) {

      }

      @Override
      public void f() {

      }

      @Override
      public void g(n_2 playbackParameters) {

      }
    };
    player.b.q(eventListener);
    player.b.b(true);

    if (!startPosition.equals(0)){
      player.b.l(startPosition);
    }

  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int action = event.getAction();
    int keyCode = event.getKeyCode();
    // linear is true when any child of controlscontainer holds focus. Right and left presses then
    // seek only while keyState is already 1; otherwise they reach super, so focus can move between
    // the controls.
    boolean linear = (((LinearLayout) findViewById(R.id.controlscontainer)).getFocusedChild() != null ? Boolean.TRUE : Boolean.FALSE);

    // Play/pause shows the controller and pauses or resumes playback. Fast-forward and rewind show
    // it and fall through to the seek handling, where rewind seeks back; an unhandled forward key
    // falls through to the rewind handling.
    switch (keyCode) {
      // The up key is always consumed here and never reaches super.dispatchKeyEvent.
      case KeyEvent.KEYCODE_DPAD_UP:
        playerView.e();
        playerView.setVisibility(View.VISIBLE);
        playerView.setUseController(true);
        return true;
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        playerView.e();
        playerView.setVisibility(View.VISIBLE);
        playerView.setUseController(true);
        // The toggle runs on ACTION_DOWN only, so the matching ACTION_UP does not flip playback
        // back.
        if (action == KeyEvent.ACTION_DOWN) player.b.b(!player.b.k());
        return true;
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
        playerView.e();
        playerView.setVisibility(View.VISIBLE);
        playerView.setUseController(true);
      case KeyEvent.KEYCODE_MEDIA_REWIND:
        playerView.e();
        playerView.setVisibility(View.VISIBLE);
        playerView.setUseController(true);
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        if (!linear) {
          // keyState 0 means no seek is in progress. The first ACTION_DOWN seeks once and sets it
          // to 1, so further repeats do nothing until ACTION_UP returns it to 0.
          if (action == KeyEvent.ACTION_DOWN && keyState.equals(0)) {
            keyState = 1;
            playerView.e();
            // Steps 5000 ms from the current position, back for rewind. For example, at 60000 the
            // seek goes to 65000.
            long seek = player.t() + (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ? -5000 : 5000);
            player.b.l(seek);
          } else if (action == KeyEvent.ACTION_UP) {
            keyState = 0;
          }
          return true;
        } else {
          // With focus on the controls, only a key that began a seek (keyState 1) keeps seeking,
          // and its release resets the latch and calls playerView.b(). Any other event falls into
          // the left-key case, repeats the same test there and then reaches super.
          if (action == KeyEvent.ACTION_DOWN && keyState.equals(1)) {
            playerView.e();
            long seek = player.t() + (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ? -5000 : 5000);
            player.b.l(seek);
            return true;
          } else if (action == KeyEvent.ACTION_UP && keyState.equals(1)) {

            keyState = 0;
            playerView.b();
            return true;
          }
        }
      // Also reached by fall-through from the cases above when focus is on the controls. It always
      // steps 5000 ms back with no clamp here; at 3000 the target is -2000.
      case KeyEvent.KEYCODE_DPAD_LEFT:
        if (!linear) {
          if (action == KeyEvent.ACTION_DOWN && keyState.equals(0)) {
            keyState = 1;
            playerView.e();
            long seek = player.t() - 5000;
            player.b.l(seek);
          } else if (action == KeyEvent.ACTION_UP) {
            keyState = 0;
          }
          return true;
        } else {
          if (action == KeyEvent.ACTION_DOWN && keyState.equals(1)) {

            playerView.e();
            long seek = player.t() - 5000;
            player.b.l(seek);
            return true;
          } else if (action == KeyEvent.ACTION_UP && keyState.equals(1)) {
            keyState = 0;
            playerView.b();
            return true;
          }
        }
    }
    // Keys not consumed above, including unhandled fall-throughs, take the default dispatch.
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Keep-screen-on is cleared while paused; onStart and onResume add it back.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (player != null) {
      // The player is stopped but kept, and onResume prepares it again. It is released only in
      // onDestroy or onBackPressed.
      player.b.stop();
      player.b.b(false);
      stopped = true;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onResume() {
    super.onResume();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // A player stopped in onPause is prepared again at its position and played.
    if (player != null && stopped) {
      stopped = false;
      // playingSource may be the error fallback rather than the source first prepared.
      player.b.j(playingSource, false, false);
      player.b.b(true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // onBackPressed nulls player after releasing it, so when onDestroy follows, this block is
    // skipped and delposition is not sent a second time.
    if (player != null) {
      deletePosition(androidId);
      player.a();
      stopService(new Intent(player2.this, Viendo.class));
      player = null;
    }
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (player != null) {
      // delposition is always sent first; when ready is true, a second request below either saves
      // the position or deletes it again.
      deletePosition(androidId);
      if (ready) {
        Long posicionint = player.t();
        // This local shadows the field and holds the position times 100. For example, position
        // 4500000 with duration 5000000 gives 450000000 / 5000000 = 90, below 95, so upposition is
        // sent; 4800000 gives 96 and delposition is sent.
        Long position = posicionint * 100;
        String contentId = this.contentId;
        this.position = posicionint;

        // Below 95% watched the position is saved, otherwise it is removed.
        if ( ( Long ) (  position / duration ) < 95){
          Long posicion = this.position;
          String androidId = this.androidId;
          // pos carries the raw player.t() value, not the percentage.
          String url = au() + "action=upposition&cid=" + contentId + "&pos=" + posicion + "&d=" + androidId;
          PlayerJsonRequest jsonObjReq = new PlayerJsonRequest(this,
                  0, url, new PlayerIgnoredResponseListener(this),
                  new PlayerNoopErrorListener(this));

          Volley.newRequestQueue(this).add(jsonObjReq);

        }else{

          String androidId = this.androidId;
          String url = au() + "action=delposition&cid=" + contentId + "&d=" + androidId;

          PlayerBodyRequest jsonObjReq = new PlayerBodyRequest(this,
                  0, url, new PlayerEmptyResponseListener(this),
                  new PlayerEmptyErrorListener(this));

          Volley.newRequestQueue(this).add(jsonObjReq);

        }

      }
      // The player is released and nulled only after the requests are queued, since both read
      // fields rather than the player.
      player.a();
      stopService(new Intent(player2.this, Viendo.class));
      player = null;
    }
  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.close_caption:
        final Dialog dialog5 = new Dialog(this);
        dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog5.setContentView(R.layout.popup_layout);

        LinearLayout linearLayout = (LinearLayout) dialog5.findViewById(R.id.linearlayout);

        // subtitleTracks is set at construction and only replaced with new lists, so the dialog
        // opens even with no tracks, holding just the enable or disable button.
        if (subtitleTracks != null) {
          for (int i = 0; i < subtitleTracks.size(); i++) {
            optionButton = new Button(this);
            optionButton.setText(subtitleTracks.get(i));
            // Each button's id equals its index in subtitleTracks.
            optionButton.setId(i);
            linearLayout.addView(optionButton);
            optionButton.setOnClickListener(new ApplySubtitleClickListener(this, dialog5));

          }
            if(!subtitlesEnabled){
            Button desactivar = new Button(this);
            desactivar.setText("Deshabilitar");
            linearLayout.addView(desactivar);
            HideSubtitlesClickListener hideSubtitlesClickListener = new HideSubtitlesClickListener(this, desactivar, dialog5);
            desactivar.setOnClickListener(hideSubtitlesClickListener);

          }else if(subtitlesEnabled){
            Button activar = new Button(this);
            activar.setText("Habilitar");
            linearLayout.addView(activar);
            ShowSubtitlesClickListener showSubtitlesClickListener = new ShowSubtitlesClickListener(this, activar, dialog5);
            activar.setOnClickListener(showSubtitlesClickListener);

          }

          dialog5.show();
        }

        break;
      case R.id.audio:

        // Lists one button per audio label with no extra toggle; the optionButton field ends up
        // holding only the last button created.
        final Dialog dialog6 = new Dialog(this);
        dialog6.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog6.setContentView(R.layout.popup_layout);

        LinearLayout linearLayout2 = (LinearLayout) dialog6.findViewById(R.id.linearlayout);

        if (audioTracks != null) {
          for (int i = 0; i < audioTracks.size(); i++) {
            optionButton = new Button(this);
            optionButton.setText(audioTracks.get(i));
            optionButton.setId(i);
            linearLayout2.addView(optionButton);
            AudioTrackClickListener audioTrackClickListener = new AudioTrackClickListener(this, optionButton, dialog6);

            optionButton.setOnClickListener(audioTrackClickListener);

          }
          dialog6.show();
        }

        break;

    }
  }

  /**
   * Native method whose string is the prefix of every position request URL built in this class.
   */
  public native String au();

  /**
   * Native method whose string is the media user agent and the User-agent header of
   * deletePosition.
   */
  public native String ua();
}
