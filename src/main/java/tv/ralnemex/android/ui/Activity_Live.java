/*
 * Runs the live TV screen: a windowed ExoPlayer-based preview beside a channel list, a category
 * side panel, a favourites toast and an exit dialog, all moved between by D-pad keys. onCreate
 * reads the launch category from the intent, scales the layout to a 1280-dp reference width,
 * builds the player, checks the app signature and posts the EPG header loader. Channel and
 * category lists come from Volley GET requests whose URL prefix comes from the native au(); their
 * callbacks fill the shared channels and categories lists. playChannel, dispatchKeyEvent and
 * onBackPressed cooperate through the Integer state fields playbackState, playerMode,
 * categoryPanelState and exitDialogState. Lifecycle methods start and stop the background
 * services.
 */
package tv.ralnemex.android.ui;

import model.Category2;
import model.Channel2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import app.adapter.CategoryAdapter;
import app.adapter.ChannelAdapter;

import app.handlers.ActivityErrorListener;
import app.handlers.ChannelListCallback;
import app.handlers.EpgHeaderLoader;
import app.handlers.HideNowViewRunnable;
import app.handlers.HideFavoriteTextRunnable;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import i1.n_2;
import i1.r_2;
import i1.s_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import m2.k_2;
import m2.m_2;
import m2.y_2;

import tv.ralnemex.android.R;
import tv.ralnemex.android.services.Enlinea;
import tv.ralnemex.android.services.Validity;
import tv.ralnemex.android.services.Viendo;

import app.model.t_2;
import org.json.JSONArray;
import org.json.JSONException;

public class Activity_Live extends Activity {

    static {
        // Loaded in a static block so the native ua, au and ms methods can be linked before the
        // constructor calls ua().
        System.loadLibrary("ralnemex-secure");
    }

    /**
     * Windowed position and size of the video box, read by onBackPressed to restore it after full
     * screen; they are unboxed there, so they must hold values before full screen is left.
     */
    public Integer savedHeight, savedWidth, savedTopMargin, savedLeftMargin;

    public String language;
    public String deviceId;

    public SharedPreferences preferences;

    public ProgressBar loadingBar;

    public r_2 player;
    public String userAgent;

    public SimpleExoPlayerView playerView;

    public RelativeLayout videoContainer;
    public k2.c_2 trackSelector;
    public k_2 bandwidthMeter;
    public i1.f_2.a_2 playerListener;
    public m2.f_2.a_2 dataSourceFactory;
    public m1.h_2 extractorsFactory;

    public ChannelAdapter channelAdapter;
    public CategoryAdapter categoryAdapter;

    public static TextView categoryNameView;

    /**
     * 0 while the category panel is hidden, 1 while it is shown and focused.
     */
    public Integer categoryPanelState;

    /**
     * Starts at 0, becomes 2 when playChannel enters full screen and 1 when back leaves it; only
     * mode 2 starts the viewing service on a channel switch.
     */
    public Integer playerMode;

    public Integer currentChannelId;

    public LinearLayout categoriesContainer, timeBar, favTextContainer, exitWindow;

    public RelativeLayout dataContainer, titleContainer;

    public static RelativeLayout barContainer;

    public ListView channelList, categoryList;

    public static Double pixelsPerMinute, barStartMargin;

    public static Long guideStart;

    /**
     * Row in channels of the channel now selected; the up and down keys wrap it around the list.
     */
    public Integer selectedChannelIndex;

    /**
     * 0 while the video is windowed, 1 while it fills the screen; most key handling branches on
     * it.
     */
    public Integer playbackState;

    public TextView titleView, descriptionView, scheduleView, episodeView, channelNameView, favTextView;

    public ImageView epgIconView;

    public ArrayList<Category2> categories;

    public ArrayList<Channel2> channels;

    /**
     * Category that back navigates to from the panel; launchCategory is the one the screen was
     * opened with.
     */
    public Integer parentCategory;

    public Integer currentCategory;

    public Integer launchCategory;

    public Integer timeBarWidth;

    /**
     * Ratio of the screen width in dp to 1280, applied to layout sizes only when needsScaling is
     * 1.
     */
    public double scaleFactor;

    public Integer exitDialogState;

    public Integer needsScaling;

    public native String ua();

    public native String au();

    public native String ms();

    public Button exitButton;

    /**
     * Runs before onCreate, so the user agent is ready for every data source built later in
     * playChannel.
     */
    public Activity_Live() {
        this.userAgent = ua();
    }

    /**
     * Picking the launch category again asks the server for all channels (cat=0), and 99999 asks
     * for favourites, also with cat=0 but with the favourites flag handed to ChannelListCallback.
     * For example 99999 gives cat=0 and favorites=1, while 12 gives cat=12 and favorites=0.
     * Request method 0 is Volley's GET, and each call creates a new request queue.
     */
    public static void loadNewChannels(Activity_Live live, Integer category) {
        if (category.equals(live.launchCategory))
            category = 0;

        // 99999 is the favourites category
        int emulatedCategory = 0;
        int favorites = 0;
        if (category.equals(99999)) {
            favorites = 1;
        } else {
            emulatedCategory = category;
        }


        String url;
        url = (live.au()) + "action=newchannels&cat=" + emulatedCategory + "&sn=" + live.deviceId + "&lang=" + live.language;
        StringRequest stringRequest = new StringRequest(0, url, new ChannelListCallback(live, favorites), new ActivityErrorListener(live));
        Volley.newRequestQueue(live.getBaseContext()).add(stringRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live);
        // Settings.Secure ANDROID_ID is sent as the sn or did parameter in both list requests.
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Scaling
        Configuration configuration = this.getResources().getConfiguration();
        needsScaling = 0;

        // Example: a screen 960 dp wide gives scaleFactor 0.75, so a 640-pixel-wide box is laid
        // out 480 pixels wide.
        if(configuration.screenWidthDp!=1280) {
            this.scaleFactor = (double) configuration.screenWidthDp / 1280;
            needsScaling = 1;
        }

        categoryPanelState = 0;
        // The launching intent must carry "categoria" as a numeric string; parseInt throws
        // otherwise, and it is parsed again in loadCategories.
        currentCategory = Integer.parseInt(getIntent().getStringExtra("categoria"));
        parentCategory = currentCategory;
        launchCategory = currentCategory;
        selectedChannelIndex = 0;

        playbackState = 0;
        playerMode = 0;
        currentChannelId = 0;

        categoriesContainer = findViewById(R.id.catscontainer);
        channelList = findViewById(R.id.canales);
        categoryList = findViewById(R.id.catlist);
        barContainer = findViewById(R.id.barrita);

        titleView = findViewById(R.id.titulo);
        descriptionView = findViewById(R.id.descripcion);
        scheduleView = findViewById(R.id.horario);
        epgIconView = findViewById(R.id.epgicon);
        episodeView = findViewById(R.id.episodio);

        preferences = this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        language = preferences.getString("language","");

        // Start background services
        Intent service = new Intent(this, Enlinea.class);
        // Also started again in onResume; a second startService on a running service delivers a
        // new start command rather than another instance.
        startService(service);

        Intent validitychecker = new Intent(this, Validity.class);
        startService(validitychecker);


        timeBar = findViewById(R.id.barrahoras);

        categoryNameView = findViewById(R.id.catname);
        categoryNameView.setText(R.string.liveall);

        categories = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(Activity_Live.this, categories);
        categoryList.setAdapter(categoryAdapter);
        TextView txt = findViewById(R.id.cattext);
        txt.setText(R.string.categories);

        channels = new ArrayList<>();
        channelAdapter = new ChannelAdapter(Activity_Live.this, channels);
        channelList.setAdapter(channelAdapter);

        // Player

        new Handler();
        // One bandwidth meter is shared by the adaptive track selection factory here and the HTTP
        // data source factory built in playChannel.
        bandwidthMeter = new k_2();
        k2.a_2.a_3 videoTrackSelectionFactory =
                new k2.a_2.a_3(bandwidthMeter);

        trackSelector = new k2.c_2(videoTrackSelectionFactory);
        i1.c_2 loadControl = new i1.c_2();

        this.player = i1.g_2.a(this, trackSelector, loadControl);
        playerView = new SimpleExoPlayerView(this, null);

        // The view from the layout replaces the one constructed above, and the player is attached
        // to it with controls and subtitles hidden.
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        playerView.getSubtitleView().setVisibility(View.GONE);
        playerView.setPlayer(player);
        extractorsFactory = new m1.c_2();

        loadingBar = findViewById(R.id.progressbar);

        videoContainer = findViewById(R.id.videocontainer);
        titleContainer = findViewById(R.id.titulocontainer);
        channelNameView = findViewById(R.id.nombrecanal);


        favTextView = findViewById(R.id.favtext);
        favTextContainer = findViewById(R.id.favtextcontainer);
        TextView favIntructionView = findViewById(R.id.instruccionesfav);
        favIntructionView.setText(R.string.instrucfav);

        // Exit Window
        exitWindow = findViewById(R.id.exitwindow);
        Button cancelbutton = findViewById(R.id.cancelarbutton);
        cancelbutton.setText(R.string.cancel);
        exitButton = findViewById(R.id.salirbutton);
        exitButton.setText(R.string.exitlive);
        TextView exitview = findViewById(R.id.exitlive);
        exitview.setText(R.string.wanttoexit);
        exitDialogState = 0;

        dataContainer = findViewById(R.id.datacontainer);

        // Scaling
        if (needsScaling==1) {
            // DataContainer
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataContainer.getLayoutParams();
            // Each block copies a view's width, height and margins multiplied by scaleFactor and
            // rounded, then installs new params; values not copied reset to defaults.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.round(layoutParams.width * scaleFactor), (int) Math.round(layoutParams.height * scaleFactor));
            params.setMargins((int) Math.round(layoutParams.leftMargin * scaleFactor), (int) Math.round(layoutParams.topMargin * scaleFactor), (int) Math.round(layoutParams.rightMargin * scaleFactor), (int) Math.round(layoutParams.bottomMargin * scaleFactor));
            dataContainer.setLayoutParams(params);

            layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            params = new RelativeLayout.LayoutParams((int) Math.round(layoutParams.width * scaleFactor), (int) Math.round(layoutParams.height * scaleFactor));
            params.setMargins((int) Math.round(layoutParams.leftMargin * scaleFactor), (int) Math.round(layoutParams.topMargin * scaleFactor), (int) Math.round(layoutParams.rightMargin * scaleFactor), (int) Math.round(layoutParams.bottomMargin * scaleFactor));
            videoContainer.setLayoutParams(params);

            layoutParams = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
            params = new RelativeLayout.LayoutParams((int) Math.round(layoutParams.width * scaleFactor), (int) Math.round(layoutParams.height * scaleFactor));
            params.setMargins((int) Math.round(layoutParams.leftMargin * scaleFactor), (int) Math.round(layoutParams.topMargin * scaleFactor), (int) Math.round(layoutParams.rightMargin * scaleFactor), (int) Math.round(layoutParams.bottomMargin * scaleFactor));
            barContainer.setLayoutParams(params);


            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) timeBar.getLayoutParams();
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)Math.round(layoutParams1.width*scaleFactor), (int)Math.round(layoutParams1.height*scaleFactor));
            timeBar.setLayoutParams(params1);

            // ChannelsLayout
            layoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.channelslayout).getLayoutParams();
            // The channels layout keeps its width and scales only height and margins, while the
            // categories layout below scales only width and loses its margins.
            params = new RelativeLayout.LayoutParams(layoutParams.width, (int) Math.round(layoutParams.height * scaleFactor));
            params.setMargins((int) Math.round(layoutParams.leftMargin * scaleFactor), (int) Math.round(layoutParams.topMargin * scaleFactor), (int) Math.round(layoutParams.rightMargin * scaleFactor), (int) Math.round(layoutParams.bottomMargin * scaleFactor));
            this.findViewById(R.id.channelslayout).setLayoutParams(params);

            // Cats Layout
            layoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.catslayout).getLayoutParams();
            params = new RelativeLayout.LayoutParams((int) Math.round(layoutParams.width * scaleFactor), layoutParams.height);
            this.findViewById(R.id.catslayout).setLayoutParams(params);

            // Listview
            float originalHeight = (float) this.findViewById(R.id.canaleslistview).getLayoutParams().height;
            LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.round(originalHeight * scaleFactor));
            this.findViewById(R.id.canaleslistview).setLayoutParams(l3);

            // Cats
            originalHeight = (float) this.findViewById(R.id.catslistlayout).getLayoutParams().height;
            float originalWidth = (float) this.findViewById(R.id.catslistlayout).getLayoutParams().width;
            l3 = new LinearLayout.LayoutParams((int) Math.round(originalWidth * scaleFactor), (int) Math.round(originalHeight * scaleFactor));
            this.findViewById(R.id.catslistlayout).setLayoutParams(l3);

            // EpgIcon
            originalWidth = (float) this.findViewById(R.id.epgicon).getLayoutParams().width;
            originalHeight = (float) this.findViewById(R.id.epgicon).getLayoutParams().height;
            // The EPG icon's existing params are resized in place, so requestLayout is needed for
            // the change to be applied.
            this.findViewById(R.id.epgicon).getLayoutParams().height = (int) Math.round(originalHeight * scaleFactor);
            this.findViewById(R.id.epgicon).getLayoutParams().width = (int) Math.round(originalWidth * scaleFactor);
            this.findViewById(R.id.epgicon).requestLayout();

            originalHeight = (float) titleContainer.getLayoutParams().height;
            originalWidth = (float) titleContainer.getLayoutParams().width;
            // The title container keeps its unscaled size and gets a fixed 800-pixel top margin,
            // which replaces its earlier margins.
            params = new RelativeLayout.LayoutParams((int)originalWidth, (int)originalHeight);
            params.setMargins(0,800,0,0);

            titleContainer.setLayoutParams(params);
        }

        // Signature check
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // The first signing certificate, as a char string, must equal the value from native
            // ms(); a mismatch, or failing to look up this package, closes every activity in the
            // task and exits the process.
            if (!pi.signatures[0].toCharsString().equals(ms())) {
                finishAffinity();
                System.exit(0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finishAffinity();
            System.exit(0);
        }

        // Posted to the time bar so the loader runs on the UI thread after onCreate returns, not
        // during it.
        timeBar.post(new EpgHeaderLoader(this));
    }

    /**
     * Listener base holding the enclosing activity, so the anonymous subclass in loadCategories
     * can hand itself to CategoryClickListener.
     */
    public abstract class CategoryHandler implements Response.Listener {
        public final Activity_Live liveActivity = Activity_Live.this;
    }

    public final void loadCategories(Integer parent) {
        // Unlike loadNewChannels, the parent id goes in nlc and the device id in did, and the
        // queue is built on the activity instead of the base context.
        String urlString = (au())+"nlc="+parent+"&did="+deviceId+"&lang="+language;
        StringRequest stringRequest = new StringRequest(0, urlString, new CategoryHandler() {
            @Override
            public void onResponse(Object response) {

                String res = (String) response;

                try {
                    JSONArray jsonarray = new JSONArray(res);
                    // An empty array leaves the previous list in place; only a non-empty reply
                    // clears it and rebuilds it.
                    if (jsonarray.length() > 0) {
                        categories.clear();
                        // Synthetic first row with b = 0 and a text from liveall, so the list
                        // always starts with an entry that loadNewChannels turns into cat=0.
                        Category2 category = new Category2();
                        category.f = getResources().getString(R.string.allchannels);
                        category.b = 0;
                        category.a = getResources().getString(R.string.liveall);
                        category.e = 1;
                        category.d = 0;
                        category.c = Integer.parseInt(getIntent().getStringExtra("categoria"));
                        categories.add(category);

                        // User has favorite channels.
                        if (preferences.contains("favchans")) {
                            // The stored set is copied before use so the instance returned by
                            // SharedPreferences is never edited.
                            Set<String> favchans = preferences.getStringSet("favchans", null);
                            ArrayList<String> favs = new ArrayList<>();
                            for (String key : favchans) {
                                favs.add(key);
                            }
                            int length = favs.size();

                            // The favourites row, with b = 99999 to match the id loadNewChannels
                            // treats as favourites, appears only when at least one favourite is
                            // stored.
                            if (length>0) {
                                Category2 category2 = new Category2();
                                category2.b = 99999;
                                category2.a = getResources().getString(R.string.favoritechannelstext);
                                category2.e = favs.size();
                                category2.d = 0;
                                category2.c = Integer.parseInt(getIntent().getStringExtra("categoria"));
                                category2.f = getResources().getString(R.string.favoritechannelsdesc);
                                categories.add(category2);
                            }
                        }

                        for (int i = 0; i < jsonarray.length(); i++) {
                            Category2 category2 = new Category2();
                            // Missing keys fall back to "0", 0 or empty text; a non-numeric id
                            // string makes parseInt throw NumberFormatException, which the
                            // JSONException handler does not catch.
                            category2.b = Integer.parseInt(jsonarray.getJSONObject(i).optString("id", "0"));
                            category2.d = jsonarray.getJSONObject(i).optInt("subcats", 0);
                            category2.c = parent;
                            category2.f = jsonarray.getJSONObject(i).optString("descripcion", "");
                            category2.a = jsonarray.getJSONObject(i).optString("categoria", "");
                            category2.e = jsonarray.getJSONObject(i).optInt("canales", 0);
                            categories.add(category2);
                        }

                        categoryAdapter.notifyDataSetChanged();
                        // The click listener is installed again on every successful load and
                        // replaces the previous one.
                        categoryList.setOnItemClickListener(new CategoryClickListener(this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Selecting the channel already shown in the window only enlarges it; anything else stops the
     * old stream, builds a new source and starts it. Example: with channel 5 windowed, choosing 5
     * goes full screen, while choosing 7 stops 5 and loads 7. In full screen (playbackState 1)
     * each call is a switch, and the viewing service is told the new channel id.
     */
    public final void playChannel(int channelId, String urlString, String epgId) {
        boolean switchedToFullScreen = false;

        // Stopping only on a change of channel keeps the current stream running when the same
        // channel is picked to go full screen.
        if (!currentChannelId.equals(channelId)) {
            player.b.stop();
        }

        channelNameView.setText(epgId);

        // The else branch only rewrites the 0 that is already stored.
        if (playbackState.equals(0)) {

            // Selecting the channel already playing switches to full screen
            if (currentChannelId.equals(channelId)){
                playerMode = 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                videoContainer.setLayoutParams(params);
                playbackState = 1;
                switchedToFullScreen = true;
                titleContainer.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new HideNowViewRunnable(this), 10000);
            } else {
                playbackState = 0;
            }
        }

        if (!switchedToFullScreen) {

            this.currentChannelId = channelId;
            if (playerMode.equals(2)) {
                // Start the watching service for this channel
                Intent viewingService = new Intent(this, Viendo.class);
                viewingService.putExtra("cid", channelId+"");
                startService(viewingService);

                titleContainer.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new HideNowViewRunnable(this), 10000);
            }

            if (urlString.contains("udp://")) {
                this.dataSourceFactory = new m2.f_2.a_2() {

                    @Override
                    public m2.f_2 a() {
                        return new y_2(null, 3000, 100000);
                    }

                };
            } else {
                this.dataSourceFactory = new m_2(Activity_Live.this, userAgent, bandwidthMeter);
            }

            z1.j_2 source;
            if (urlString.contains(".m3u")) {
                source = new b2.g_2(Uri.parse(urlString), this.dataSourceFactory, 1, null, null);
            } else if (urlString.contains(".ts")) {
                source = new z1.g_2(Uri.parse(urlString), this.dataSourceFactory, this.extractorsFactory, null, null);
            } else if (urlString.contains("udp://")) {
                source = new z1.g_2(Uri.parse(urlString), this.dataSourceFactory, this.extractorsFactory, null, null);
            } else {
                source = new z1.g_2(Uri.parse(urlString), this.dataSourceFactory, this.extractorsFactory, null, null);
            }

            // Loop the source
            z1.j_2 wrappedSource = new z1.h_2(source);
            this.player.b.d(wrappedSource);

            // Only the listener of the channel now playing stays on the player.
            if (playerListener != null) this.player.b.r(playerListener);
            this.player.b.q(playerListener = new i1.f_2.a_2() {
                @Override
                public void b(t_2 trackGroups, k2.g_2 trackSelections) {

                }

                @Override
                public void a(boolean timelineIsChanging, int currentState) {
                    // Playback state 2 shows the loading bar and state 3 hides it; other states
                    // leave it as it was.
                    if (currentState==2) { // buffering
                        loadingBar.setVisibility(View.VISIBLE);
                    } else if (currentState==3) { // ready
                        loadingBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void c(boolean emulateShuffles) {

                }

                @Override
                public void d(i1.e_2 error) {
                    // On any player error the same channel is stopped, prepared again with source
                    // (the unwrapped source, not wrappedSource) and b(true) is called again, so
                    // failures retry without limit.
                    player.b.stop();
                    player.b.d(source);
                    player.b.b(true);
                }

                @Override
                public void g(n_2 e) {

                }

                @Override
                public void e(s_2 timeline, Object manifest) {

                }

                @Override
                public void f() {

                }
            });

            // Called only after the source is prepared and the listener attached.
            this.player.b.b(true);
        }
    }

    /**
     * Example: stored favourites {"3","8"} and cid 8 give {"3"} with the removed message, while
     * cid 5 gives {"3","8","5"} with the added message. A new HashSet is written because the set
     * from getStringSet must not be changed in place, and commit saves it synchronously.
     */
    public final void toggleFavorite(Integer cid) {

        // We have favorite channels.
        ArrayList<String> favchan = new ArrayList<>();
        if (preferences.contains("favchans")) {
            Set<String> favchans = preferences.getStringSet("favchans", null);
            for (String key : favchans) {
                favchan.add(key);
            }
        }

        if (favchan.contains(cid+"")) {
            favTextView.setText(R.string.removedfromfav);
            favchan.remove(cid+"");
        } else {
            favTextView.setText(R.string.addedtofav);
            favchan.add(cid+"");
        }

        SharedPreferences.Editor editor2 = preferences.edit();
        Set<String> favset = new HashSet<String>(favchan);
        editor2.putStringSet("favchans", favset);
        editor2.commit();

        favTextContainer.setVisibility(View.VISIBLE);
        // The toast stays visible for 5 seconds before HideFavoriteTextRunnable runs.
        new Handler().postDelayed(new HideFavoriteTextRunnable(this), 5000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Centre and Enter toggle the favourite only on key release in full screen; in any
                // other case the event goes on to the default handling.
                if (action == KeyEvent.ACTION_UP && playbackState==1) {
                    toggleFavorite(currentChannelId);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left opens the panel only when the panel, full screen and exit dialog are all
                // closed, and it returns true even otherwise, so both its down and up events never
                // reach the focused list.
                if (action==KeyEvent.ACTION_UP && categoryPanelState==0 && playbackState==0 && exitDialogState==0) {
                    loadCategories(currentCategory);
                    categoriesContainer.setVisibility(View.VISIBLE);
                    categoryPanelState = 1;

                    channelList.setFocusable(false);
                    categoryList.setFocusable(true);
                    categoryList.requestFocus();
                    // currentCategory, a category id, is passed as the row position to select.
                    categoryList.setSelection(currentCategory);
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (action==KeyEvent.ACTION_UP && playbackState==1) {
                    toggleFavorite(currentChannelId);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right is also always consumed, so it never moves focus inside the lists.
                if (action==KeyEvent.ACTION_UP && categoryPanelState==1 && playbackState==0) {
                    categoriesContainer.setVisibility(View.GONE);
                    categoryPanelState = 0;

                    channelList.setFocusable(true);
                    categoryList.setFocusable(false);
                    channelList.requestFocus();

                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action==KeyEvent.ACTION_UP && playbackState==1) {
                    // Setting currentChannelId to the selected row before the switch makes
                    // playChannel see a different id and stop the old stream. Example: with 10
                    // channels at index 9, next wraps to 0. The channels list must not be empty
                    // here, or get throws.
                    currentChannelId = channels.get(selectedChannelIndex).id;
                    Integer next;
                    if(selectedChannelIndex.equals(channels.size()-1))
                        next = 0;
                    else
                        next = selectedChannelIndex+1;
                    playChannel(
                              channels.get(next).id
                            , channels.get(next).url
                            , channels.get(next).title
                    );
                    selectedChannelIndex = next;
                    channelList.setSelection(selectedChannelIndex);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (action==KeyEvent.ACTION_UP && playbackState==1) {
                    currentChannelId = channels.get(selectedChannelIndex).id;

                    Integer next;
                    // At index 0 next becomes the list size, so prev is the last row: with 10
                    // channels 0 goes to 9, and otherwise index 4 goes to 3.
                    if(selectedChannelIndex.equals(0))
                        next = channels.size();
                    else
                        next = selectedChannelIndex;
                    int prev = next-1;
                    playChannel(
                              channels.get(prev).id
                            , channels.get(prev).url
                            , channels.get(prev).title
                    );
                    selectedChannelIndex = prev;
                    channelList.setSelection(selectedChannelIndex);
                    return true;
                }
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is stopped, released with a() and set to null, so nothing may use it after
        // destroy.
        player.b.stop();
        this.player.a();
        this.player = null;

        // All three services are stopped, because destruction can follow without another onStop.
        Intent service = new Intent(this, Enlinea.class);
        stopService(service);
        // Stop validity checking
        Intent validitychecker = new Intent(this,Validity.class);
        stopService(validitychecker);

        Intent viewingService = new Intent(this, Viendo.class);
        stopService(viewingService);
    }

    @Override
    public void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause stops the viewing service as well, but onResume restarts only the first two; the
        // viewing service comes back only when playChannel switches channel in mode 2.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent service = new Intent(this, Enlinea.class);
        stopService(service);
        // Stop validity checking
        Intent validitychecker = new Intent(this,Validity.class);
        stopService(validitychecker);

        Intent viewingService = new Intent(this, Viendo.class);
        stopService(viewingService);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = new Intent(this, Enlinea.class);
        startService(intent);
        // Start validity checking
        Intent valintent = new Intent(this,Validity.class);
        startService(valintent);
    }

    @Override
    public void onStop() {
        super.onStop();
        Intent intent = new Intent(this, Enlinea.class);
        stopService(intent);
        // Stop validity checking
        Intent valintent = new Intent(this,Validity.class);
        stopService(valintent);

        Intent viewingService = new Intent(this, Viendo.class);
        stopService(viewingService);
    }

    @Override
    public void onBackPressed() {
        // The three checks run in order on the values as they change. Leaving full screen sets
        // playbackState to 0 after the first check has been skipped, so one press in full screen
        // never also opens the exit dialog. super is never called, so back alone never finishes
        // the activity.
        if (categoryPanelState.equals(0) && playbackState.equals(0)) {
            exitWindow.setVisibility(View.VISIBLE);
            exitButton.requestFocus();
            exitDialogState = 1;
            channelList.setFocusable(false);
        }

        if (playbackState.equals(1)) {
            // The saved windowed box is restored, and playerMode 1 keeps later windowed channel
            // changes from starting the viewing service.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedWidth, savedHeight);
            params.setMargins(savedLeftMargin, savedTopMargin, 0, 0);
            videoContainer.setLayoutParams(params);
            Intent viewingService = new Intent(this, Viendo.class);
            stopService(viewingService);
            titleContainer.setVisibility(View.GONE);
            playbackState = 0;
            playerMode = 1;
        }

        if (categoryPanelState.equals(1)) {
            // Inside a sub-category, back reloads the parent's list; at the launch category it
            // closes the panel and returns focus to the channel list.
            if (!currentCategory.equals(launchCategory)) {
                loadCategories(parentCategory);
                currentCategory = parentCategory;
            } else {
                categoriesContainer.setVisibility(View.GONE);
                categoryPanelState = 0;

                channelList.setFocusable(true);
                categoryList.setFocusable(false);
                channelList.requestFocus();
            }
        }
    }

    public void exitlive(View v) {
        // finish leads through onPause, onStop and onDestroy, which stop the services and release
        // the player.
        finish();
    }

    public void cancelexit(View v) {
        // Hides the dialog and clears exitDialogState so the left key can open the category panel
        // again.
        exitWindow.setVisibility(View.GONE);
        channelList.setFocusable(true);
        exitDialogState = 0;
    }
}
