package tv.ralnemex.android.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v17.leanback.widget.SearchBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import com.squareup.picasso.Picasso;

import app.adapter.CompactMovieAdapter;
import app.adapter.EpisodeAdapter;
import app.adapter.MenuCategoryLinkAdapter;
import app.adapter.MovieAdapter;
import app.adapter.SeasonAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.ui.handlers.EmptyPinChangeCallback;
import app.ui.handlers.EmptyResultCallback;
import app.ui.handlers.PinChangeCallback;
import app.ui.handlers.PinCheckCallback;

import model.ContentItem;
import model.Episode;
import model.MenuItem;
import model.PlayLink;

import requests.ContentCallbacks;
import network.RequestManager;

import shake.ShakeAnimationListener;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tv.ralnemex.android.R;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.fragment.SearchFragment;
import tv.ralnemex.android.services.Enlinea;
import tv.ralnemex.android.services.Validity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view reference and flag below is static, so each one outlives a single instance of the
 * activity and is shared between instances. onCreate reassigns the views and resets most flags
 * each time the activity is created, and later code relies on those starting values.
 */
public class Main_Menu extends Activity implements ContentCallbacks {

    /**
     * Request code for the storage permission request in makeRequest. It differs from the code 1
     * that onCreate uses for its combined request, so a result handler could tell the two requests
     * apart.
     */
    private static final int REQUEST_WRITE_STORAGE = 112 ;
    /**
     * Sent as the posicion extra by continuePlaying, so the player receives the stored position;
     * startPlaying always sends 0 instead.
     */
    public static int currentPosition;
    public static Button firstButton;
    public static View firstView;
    /**
     * Opened by main-menu items of type "3" and closed by BACK in onKeyDown. settingsvisible
     * mirrors whether it is open, and onKeyDown reads that flag rather than the drawer's
     * visibility.
     */
    public static View settingsDrawer;
    public static ToggleButton idiomabut;
    public static ToggleButton guiabut;
    public static Button chpinbutton;
    /**
     * Digit and OK keys of the PIN pad. typepin reads the digit from the pressed button's own
     * label, and buttondok becomes focusable only once four digits have been typed.
     */
    public static Button buttondel, button0, button1, button2, button3, button4, button5, button6, button7, button8, button9, buttondok;
    /**
     * The four masked digit boxes plus the message and title of the PIN screen. typepin fills the
     * boxes with "*", and validarpin and onChpinClicked clear them.
     */
    public static TextView pin1, pin2, pin3, pin4, pinmessage,pintitle;

    /**
     * The "UserData" preferences opened in onCreate. They hold "language" and "tvguideversion",
     * which the toggles write and showSettings and the live-menu items read.
     */
    public SharedPreferences prefs;

    /**
     * ListViews of the main and secondary menus. onKeyDown installs a fresh click listener each
     * time it opens one; the listener reads listamenuprincipal or listamenu at the clicked
     * position.
     */
    public static ListView menulist, secondarymenulist;
    public static int maxSeasons, blockLeftSeason, blockRightPerson, blockRightMovie, blockRightPersonaMovie;
    /**
     * categoria is the category loaded into the browse fragment, padre its parent, settingsvisible
     * 1 while settings are open, and ordenar the order code passed to loadMenu (0 after a reset,
     * 1, 2 or 3 from the secondary menu). These are boxed Integers read with equals() and ==, so
     * onCreate must set them before any key arrives or a NullPointerException follows.
     */
    public static Integer categoria, padre, settingsvisible, ordenar;
    /**
     * firstItem chooses which DPAD_LEFT and BACK checks open a menu. currentContent and
     * currentType identify the open content: both go into favourite requests, and onResume also
     * uses currentContent to reload the continue controls.
     */
    public static int firstItem, currentContent, currentType;
    /**
     * menuShowing is 1 while the main menu panel is open. submenuShowing, overlayShowing,
     * searchShowing and personaShowing play the same role for their panels, and together they
     * decide which branch of onKeyDown handles a key.
     */
    public static int menuShowing;
    public static int personaShowing;
    public static int blockUpMovie, blockUpPersonaMovie;
    /**
     * Set to 1 by validarpin after a PIN-unlocked category loads. The next BACK with no overlay
     * open reloads category 0 and clears it again.
     */
    public static int emergexit;
    /**
     * Selects what validarpin does with the typed PIN. 0 compares it with userpin locally, 1 sends
     * a getpin request, and 2 sends updatepin. onChpinClicked sets 1, and closing the PIN screen
     * with BACK sets 0.
     */
    public static Integer changepin;

    /**
     * The Settings.Secure.ANDROID_ID value read in onCreate. Every request built in this class
     * except the update check sends it as the did parameter.
     */
    public static String android_id;

    /**
     * Flags for the event channel row, reset to 0 in onCreate alongside the other edge flags.
     */
    public static int maxEvChannel, blockRightEvChannel, blockUpEvChannel, firstEvChannel;

    /**
     * Pixel size of the default display, read in onCreate. Both menu panel widths are scaled from
     * screenwidth.
     */
    public static int screenheight, screenwidth;

    /**
     * Items behind the secondary menu (listamenu) and the main menu (listamenuprincipal). The
     * click handlers index them by list position, so each list must stay in the same order as the
     * adapter showing it.
     */
    public static ArrayList<MenuItem> listamenu,listamenuprincipal;
    /**
     * When submenu is 1, DPAD_LEFT and BACK open the secondary menu instead of the main one, and
     * DPAD_RIGHT in the main menu moves to it. Menu type "98" resets submenu to 0.
     */
    public static int submenu, submenuShowing, overlayShowing;

    public static TextView sectiontitle;

    /**
     * The first and block flags mark that focus sits at an end of a row in the content overlay or
     * the search grid. While a flag is 1, onKeyDown consumes the key that would move focus past
     * that end.
     */
    public static int firstPerson;
    public static int firstMovie;
    public static int firstPersonaMovie;

    public static int selectedEpisode, selectedEpisodeCard, blockLeftSearchMovie, blockRightSeason, blockRightSearchMovie, blockDownSearchMovie;

    public static TextView username, devicename, expiration, linkeddevices, appversion;

    /**
     * searchShowing is 1 while the search container is open; the search menu items set it and BACK
     * in the search branch clears it. searchresults at 0 makes onKeyDown consume DPAD_DOWN from
     * the search bar.
     */
    public static int searchShowing;
    public static int searchresults;
    public static String artista;

    /**
     * Language code read from prefs in onCreate; it is "" if the code was never stored. It sets
     * the language toggle in showSettings and goes out as lang with episode requests.
     */
    private String thelanguage;

    public static RelativeLayout mainback;
    public static int lowLayout;

    public static LinearLayout linearLayout;
    /**
     * onKeyDown treats the PIN screen as open based on this view's visibility, not on a flag.
     */
    public static View pinscreen;
    /**
     * selectedLink follows the highlighted row of the link list and maxLink is that list's last
     * index. onKeyDown stops DPAD_UP at 0 and DPAD_DOWN at maxLink; for example, three links give
     * maxLink 2.
     */
    public static int linkBoxShowing;
    public static int selectedLink;
    public static int maxLink;
    public Button cancelbutton;

    public static TextView titulo;
    public static TextView ano;
    public static TextView duracion;
    public static TextView sinopsis;
    public static TextView device_id;
    public static TextView maintitle;
    public static TextClock mireloj;
    public static RatingBar mirating;
    public static ImageView ratingimg,topimage;
    public static CompactMovieAdapter madapter;

    public static SeasonAdapter sadapter;
    /**
     * Label of the episode most recently chosen in loadEpisodesLinks. startPlaying appends it to
     * the player title when it is not empty.
     */
    public static String episodeEtiqueta;
    /**
     * JSON of the content whose links are offered. Both play methods copy titulo, poster,
     * sinopsis, color, clasificacion, ano and tipo from it into the player intent, using "" for
     * any missing key.
     */
    public static JSONObject cjson;
    /**
     * 1 while the episode list replaces the season list. BACK then restores the seasons instead of
     * closing the content overlay.
     */
    public static int episodesShowing;

    /**
     * Links offered in the link box. Both play methods keep re-checking it every 500 ms while it
     * is empty, and open the box only once it holds at least one link.
     */
    public static ArrayList<PlayLink> playlinkslist;

    public static String enteredpin;
    /**
     * The value validarpin compares the typed pin against when changepin is 0.
     */
    public static String userpin;

    public static int maxPerson;
    public static int maxMovie;
    public static int maxPersonaMovie;
    public static String GridAdultosurl;
    /**
     * While this is 1, onKeyDown consumes every key, BACK included. It is set before the artist
     * and episode requests and cleared when they are handled, fail, or return unreadable JSON.
     */
    public static int blockkeys;

    public static View focusedView;

    public ProgressDialog prog2;

    /**
     * Digits typed on the PIN pad, at most four. typepin starts over on the key pressed after the
     * fourth digit.
     */
    public String pin;
    private String pin1value;
    private String pin2value;
    private String pin3value;
    private String pin4value;

    // Base URLs for the API (ga) and for images (gu) come from the native library
    public native String gu();
    public native String ga();

    static {
        // Runs when the class is initialised, so the native library is loaded before any instance
        // can call gu() or ga(). If the library cannot be found, an UnsatisfiedLinkError is raised
        // here.
        System.loadLibrary("ralnemex-secure");
    }

    /**
     * Set by onKeyDown on the first down event of a key and cleared by onKeyUp. Auto-repeated down
     * events in between are therefore consumed, while BACK always clears it first.
     */
    public boolean eventhandled;

    /**
     * Asks the update service for the latest version. When its latestVersion text differs from
     * this package's versionName, it passes the reply's url field to showupdatedialog. The test is
     * plain string equality, so any difference starts a download, whether the version is older or
     * newer. A reply without latestVersion reads as "" and so differs from any non-empty installed
     * version. Malformed JSON, a missing package and request errors are all ignored.
     */
    private void getAvailUpdates() {

        final PackageManager packageManager = this.getPackageManager();


        // Method 0 is GET in Volley's Request.Method. The reply arrives as a String on the main
        // thread, which is why showupdatedialog can be called from onResponse.
        StringRequest stringRequest = new StringRequest(0, "https://updates.vendor.example/check/tv.streaming.android.3",
                new Response.Listener()
                {

                    @Override
                    public void onResponse(Object response)
                    {
                        String mypinresult=(String) response;
                        if(mypinresult!=null)
                        {
                            try
                            {
                                // The version name of this same package. A NameNotFoundException
                                // here falls into the shared catch below, and the check then ends
                                // quietly.
                                String finalapkversion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
                                JSONObject updatejson = new JSONObject(mypinresult);
                                // isNull is true both for a missing key and for JSON null, so both
                                // cases become "" here and in the url line below.
                                String latestVersion = updatejson.isNull("latestVersion") ? "" : updatejson.optString("latestVersion", "");
                                String url = updatejson.isNull("url") ? "" : updatejson.optString("url", "");
                                if (!(latestVersion.equals(finalapkversion)))
                                {
                                    showupdatedialog(url);
                                }
                            }
                            catch (JSONException | PackageManager.NameNotFoundException e)
                            {

                            }
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }
                }
        );

        // Queued on the RequestManager queue. The other requests in this class each build their
        // own queue with Volley.newRequestQueue.
        RequestManager.with(this).getQueue().add(stringRequest);

    }

    /**
     * Opens the link box for the current content; clicking a link starts vodplayer at
     * currentPosition. If no links are there yet, the method reposts itself every 500 ms until
     * playlinkslist is non-empty, so it may be called right after the links are requested. For
     * example, links that arrive 1.2 s later are shown on the third retry, at about 1.5 s.
     */
    public void continuePlaying(final View view)
    {
        if(playlinkslist.size()==0)
        {
            Handler mHan=new Handler();
            mHan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    continuePlaying(view);
                }
            }, 500);
        }
        else
        {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.linksbox);
            // linkBoxShowing is set before the box appears. The background is tinted with
            // SRC_ATOP, which keeps the drawable's shape but paints it black.
            linkBoxShowing=1;
            layout.setVisibility(View.VISIBLE);
            layout.getBackground().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            h1.a_2 animatorBuilder = h1.e_2.a(findViewById(R.id.linksbox));
            animatorBuilder.a();
            animatorBuilder.a.b = 400;
            animatorBuilder.h();


            // The adapter shows playlinkslist. Its last index goes into maxLink, which bounds
            // DPAD_DOWN in onKeyDown.
            MenuCategoryLinkAdapter categorylinkadapter = new MenuCategoryLinkAdapter(this, playlinkslist, 3);
            ListView menulist = (ListView) findViewById(R.id.linkslistview);
            maxLink = playlinkslist.size() - 1;

            menulist.setAdapter(categorylinkadapter);
            categorylinkadapter.notifyDataSetChanged();
            // Focus moves into the list so the remote drives link selection; onKeyDown keeps it
            // there with its edge checks.
            menulist.requestFocus();
            menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // send link to player
                    // open player

                    PlayLink menuItem = playlinkslist.get(position);

                    // The box is hidden at once, without the animated close that BACK uses.
                    // linkBoxShowing is cleared so keys reach the content overlay again when the
                    // player returns.
                    layout.setVisibility(LinearLayout.GONE);
                    linkBoxShowing = 0;

                    // url, contentid and calidad come from the clicked link, the descriptive
                    // fields come from cjson, and posicion comes from currentPosition.
                    Intent intent = new Intent(getApplicationContext(), vodplayer.class);
                    intent.putExtra("url", playlinkslist.get(position).url);
                    intent.putExtra("contentid", playlinkslist.get(position).contentId);
                    intent.putExtra("titulo", cjson.optString("titulo", ""));
                    intent.putExtra("poster", cjson.optString("poster", ""));
                    intent.putExtra("sinopsis", cjson.optString("sinopsis", ""));
                    intent.putExtra("color", cjson.optString("color", ""));
                    intent.putExtra("clasificacion", cjson.optString("clasificacion", ""));
                    intent.putExtra("posicion", currentPosition);
                    intent.putExtra("calidad", playlinkslist.get(position).quality);
                    intent.putExtra("ano", cjson.optString("ano", ""));
                    intent.putExtra("tipo", cjson.optString("tipo", ""));
                    startActivity(intent);

                }
            });
            menulist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Recorded for onKeyDown, which compares it with 0 and maxLink to stop focus
                    // at either end of the list.
                    selectedLink = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });



        }

    }

    /**
     * Reads the continue record held by the browse fragment and opens that series season, with its
     * episode list scrolled to the saved episode. The serie, temporada and episodio fields must be
     * numeric strings: a missing field becomes "" and Integer.parseInt then throws
     * NumberFormatException. For example, {serie "12", temporada "2", episodio "5"} calls
     * loadEpisodes(12, 2, 5), which scrolls to position 4. selectedEpisodeCard is set to the same
     * episode number.
     */
    public void continueSeriesPlaying(View view)
    {
        JSONObject seriesContinue=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment)).continueEpisode;

        selectedEpisodeCard=Integer.parseInt(seriesContinue.optString("episodio",""));
        int seriesContinueId=Integer.parseInt(seriesContinue.optString("serie",""));
        int seriesContinueSeason=Integer.parseInt(seriesContinue.optString("temporada",""));
        int seriesContinueEpisode=Integer.parseInt(seriesContinue.optString("episodio",""));
        loadEpisodes(seriesContinueId,seriesContinueSeason,seriesContinueEpisode);
    }

    /**
     * Cancel handler of the exit box. The b() passed through a.f clears overlayShowing, hides the
     * box and gives focus to the main menu panel, so keys are routed to the menu again.
     */
    public void escondeSalida(View view) {

        final RelativeLayout salida = (RelativeLayout) findViewById(R.id.exitbox);
        h1.a_2 animatorBuilder=h1.e_2.a(salida);
        animatorBuilder.b();
        animatorBuilder.a.b = 400;
        animatorBuilder.a.f = new h1.c_2() {
            @Override
            public void b() {
                overlayShowing=0;
                salida.setVisibility(View.GONE);
                ((RelativeLayout)findViewById(R.id.mainmenu)).requestFocus();
            }
        };
        animatorBuilder.h();
    }

    /**
     * Exit handler of the exit box. Its b() hides the main background, finishAffinity finishes
     * this activity together with the activities below it in the task that share its affinity, and
     * System.exit then ends the process.
     */
    public void exitApp(View view) {
        h1.a_2 animatorBuilder=h1.e_2.a(mainback);
        animatorBuilder.j();
        animatorBuilder.a.b = 400;
        animatorBuilder.a.f = new h1.c_2() {
            @Override
            public void b() {
                mainback.setVisibility(View.GONE);
                overlayShowing=0;
                finishAffinity();
                System.exit(0);
            }
        };
        animatorBuilder.h();
    }

    /**
     * Base for the artist-title response handler. It gives access to the activity (mainMenu) and
     * to the list being filled (items), and PersonaFocusListener and PersonaClickListener are
     * given the handler instance itself.
     */
    public abstract class PersonaMoviesHandler implements Response.Listener {
        public final Main_Menu mainMenu = Main_Menu.this;
        public final ArrayList<ContentItem> items;

        public PersonaMoviesHandler(ArrayList<ContentItem> items) {
            this.items = items;
        }
    }

    /**
     * Shows the artist overlay with the artist's photo and a row of poster cards for that artist's
     * titles. Keys stay blocked until the getbyartist answer has been handled. Each title becomes
     * a focusable card whose view id is its list index, so the card with id 0 is the first and
     * receives focus. For example, three titles give cards 0, 1 and 2, and only the first
     * ContentItem has first set to 1. Poster URLs are gu() followed by "/p/" and the poster field.
     */
    @Override
    public void loadPersonaOverlay(String artist, String imurl)
    {
        RelativeLayout personaLayout = (RelativeLayout) findViewById(R.id.personaoverlay);
        personaLayout.setVisibility(View.VISIBLE);
        h1.a_2 animatorBuilder=h1.e_2.a(personaLayout);
        animatorBuilder.a();
        animatorBuilder.a.b = 300;
        animatorBuilder.h();

        TextView txtartista = (TextView)findViewById(R.id.personatitle);
        // The heading is the movieswith string, a space and the artist name.
        txtartista.setText(getString(R.string.movieswith) + " " + artist);
        ImageView myinstance = (ImageView) findViewById(R.id.personaimagen);

        Picasso.with(this).load(imurl).into(myinstance);
        personaShowing=1;
        ArrayList<ContentItem> playarrays = new ArrayList<>();
        MovieAdapter sae = new MovieAdapter(playarrays,this,this);


        HorizontalScrollView personaScroll = (HorizontalScrollView) findViewById(R.id.personaresultsscroll);
        final LinearLayout galleryarea = (LinearLayout) findViewById(R.id.personasresultll);
        // Cards from the previous artist are removed, so a second artist does not extend the first
        // artist's row.
        galleryarea.removeAllViews();
        // Cleared by the response handler, by its JSONException catch and by the error handler, so
        // each way out of the request frees the keys.
        blockkeys=1;
        // The artist name goes through the one-argument URLEncoder.encode, which uses the platform
        // default charset.
        StringRequest contentRequest = new StringRequest(0, ga()+"getbyartist&did="+android_id+"&name="+URLEncoder.encode(artist), new PersonaMoviesHandler(playarrays) {
            @Override
            public void onResponse(Object response) {
                String cresponse=(String)response;
                try {
                    int contador=0;
                    JSONObject jobj = new JSONObject(cresponse);
                    // A missing or null peliculas key skips building the cards, and keys are still
                    // unblocked below.
                    if(!JSONObject.NULL.equals(jobj.opt("peliculas"))) {
                        JSONArray peliculas = jobj.getJSONArray("peliculas");
                        for (int i=0;i<peliculas.length();i++){
                            JSONObject mipelicula = peliculas.getJSONObject(i);
                            ContentItem myitem = new ContentItem();
                            if (i==0)
                            {
                                myitem.first=1;
                            }
                            else
                            {
                                myitem.first=0;
                            }

                            // The id and type fields are kept as strings and default to "".
                            myitem.imageUrl=gu()+"/p/"+mipelicula.optString("poster","");
                            myitem.id=""+mipelicula.optString("id","");
                            myitem.type=""+mipelicula.optString("tipo","");
                            playarrays.add(myitem);
                        }
                        for(ContentItem mipeli: playarrays) {
                            // Each card is inflated without a parent. addView then gives it the
                            // row's default layout params.
                            View child = LayoutInflater.from(getBaseContext()).inflate(R.layout.movie_item2, null, false);
                            ImageView imageView = (ImageView) child.findViewById(R.id.recmovieposter);
                            CardView myCard = (CardView) child.findViewById(R.id.recmoviecardview);


                            Picasso.with(child.getContext()).load(mipeli.imageUrl).into(imageView);

                            // Ids run from 0 to n-1 in list order. The lookup of id 0 below
                            // depends on this numbering.
                            child.setId(contador);
                            child.setFocusable(true);
                            galleryarea.addView(child);
                            // Both listeners receive the handler, through which they reach
                            // mainMenu and items; the click listener also receives its own
                            // ContentItem.
                            child.setOnFocusChangeListener(new PersonaFocusListener(this));
                            child.setOnClickListener(new PersonaClickListener(this, mipeli));

                            contador++;
                        }

                        // findViewById(0) searches the row for the card that carries id 0.
                        View firsty = galleryarea.findViewById(0);
                        // an empty result list leaves no first item to focus
                        if (firsty != null) {
                            firsty.requestFocus();
                        }
                    }
                    blockkeys=0;

                } catch (JSONException e) {
                    e.printStackTrace();
                    blockkeys=0;
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                blockkeys=0;
            }
        });
        // A new Volley queue built with the activity as context carries this request.
        Volley.newRequestQueue(this).add(contentRequest);

    }

    /**
     * Routes remote keys by whichever panel is open. The checks run in this order: the repeat
     * guard, blockkeys, emergexit, the exit box, DPAD_LEFT opening a menu, the secondary menu, the
     * main menu, settings, the PIN screen, the link box, the content overlay, search, and finally
     * BACK with nothing open. Returning true consumes the key, which also cancels the focus move
     * an unhandled arrow key would cause; returning false or calling super lets normal handling go
     * on. Many checks only return true to keep focus inside a row at its ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // BACK clears the guard before the check below, so it is never dropped as a repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            eventhandled = false; //this makes sure we can capture keystrokes once
        // Any other key is handled only on its first down event, until onKeyUp clears the guard.
        // For example, holding DPAD_DOWN sends repeated down events, and only the first one
        // reaches the routing below.
        if (eventhandled == false)
        {
            eventhandled = true; // this stops it from capturing keystrokes twice
        }
        else
        {
            return true;
        }

        // While an artist or episode load is pending, every key is consumed, BACK included.
        if (blockkeys==1)
        {
            return true;
        }

        // After a PIN-unlocked category, BACK with no overlay open reloads category 0 and clears
        // emergexit instead of opening the menu.
        if((emergexit==1) && (keyCode==KeyEvent.KEYCODE_BACK)&&(overlayShowing==0))
        {
            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
            mainfragment.clearRows();
            mainfragment.loadMenu(0,0);
            categoria=0;
            emergexit=0;
            return true;
        }
        // BACK on a visible exit box closes it. The b() passed through a.f hides the box and
        // clears overlayShowing.
        if ((findViewById(R.id.exitbox).getVisibility()==View.VISIBLE)&&(keyCode==KeyEvent.KEYCODE_BACK))
        {

            h1.a_2 animatorBuilder = h1.e_2.a(findViewById(R.id.exitbox));
            animatorBuilder.b();
            animatorBuilder.a.b = 300;
            animatorBuilder.a.f = new h1.c_2() {
                @Override
                public void b() {
                    findViewById(R.id.exitbox).setVisibility(View.GONE);
                    overlayShowing=0;
                }
            };
            animatorBuilder.h();
            return true;
        }

        // DPAD_LEFT while firstItem is 1, with no menu, overlay, search or settings open, opens a
        // menu: the main menu when submenu is 0, otherwise the secondary menu.
        if ((firstItem==1)&&(submenuShowing==0)&&(menuShowing==0)&&(overlayShowing==0)&&(searchShowing==0)&&(settingsvisible==0)&&(keyCode==KeyEvent.KEYCODE_DPAD_LEFT))
        {

            if ((submenu==0))
            {
                // The flag is set before the panel appears, so a key pressed during the opening is
                // already routed to the menu branch.
                menuShowing=1;
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();




                // The click listener is replaced each time the menu opens. It acts on the clicked
                // item's type string; the tests are separate ifs, but distinct type strings mean
                // at most one branch runs for a click.
                menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenuprincipal.get(position);
                        Intent intent;

                        // Type "3" opens the settings drawer, fills it through showSettings and
                        // hides the menu. settingsvisible then sends later keys to the settings
                        // branch.
                        if (menuItem.type.equals("3"))
                        {
                            settingsDrawer.setVisibility(View.VISIBLE);

                            h1.a_2 animatorBuilder = h1.e_2.a(settingsDrawer);
                            animatorBuilder.g();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.h();

                            settingsvisible=1;

                            settingsDrawer.requestFocus();
                            showSettings();

                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }

                        // Type "1" with locked "0" loads the category into the browse fragment and
                        // records categoria and padre. categoryId and parentId must be numeric
                        // strings, or parseInt throws NumberFormatException.
                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("0"))) {
                            padre=Integer.parseInt(menuItem.parentId);
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(Integer.parseInt(menuItem.categoryId),0);
                            categoria=Integer.parseInt(menuItem.categoryId);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                        }
                        // Type "1" with locked "1" hands the category to the fragment's PIN
                        // prompt. overlayShowing 1 keeps onKeyDown out of the menu branches
                        // meanwhile. A locked value other than "0" or "1" matches neither branch,
                        // and the click does nothing.
                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("1"))) {
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            final Mainfragment mainfragment1=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            overlayShowing=1;
                            mainfragment1.showPinPrompt(Integer.parseInt(menuItem.parentId),Integer.parseInt(menuItem.categoryId));
                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }
                        // Type "2" opens the live screen chosen by tvguideversion: 2 selects
                        // Activity_Live and any other value selects liveplayer. The category id
                        // goes along as a string. onCreate stores 3 when the key is missing, so
                        // liveplayer is used until the guide toggle stores 2.
                        if (menuItem.type.equals("2")) {
                            intent = new Intent();

                            if (prefs.getInt("tvguideversion",2)==2)
                            {
                                intent = new Intent(getBaseContext(), Activity_Live.class);
                            }
                            else
                            {
                                intent = new Intent(getBaseContext(), liveplayer.class);
                            }

                            intent.putExtra("categoria", menuItem.categoryId);
                            startActivity(intent);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;


                        }

                        // Type "98" returns to category 0 with order 0 and no secondary menu, and
                        // then selects the first row.
                        if (menuItem.type.equals("98")) {
                            submenu = 0;
                            categoria=0;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            ordenar = 0;
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,0);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            mainfragment.selectRow(0);
                        }
                        // Type "99" shows the exit box with its button texts set and marks an
                        // overlay as open. The b() passed through a.f focuses the cancel button.
                        if (menuItem.type.equals("99")) {
                            final RelativeLayout salida = (RelativeLayout) findViewById(R.id.exitbox);
                            salida.setVisibility(View.VISIBLE);
                            Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                            cancel.setText(R.string.cancel);
                            Button exit = (Button)findViewById(R.id.exitbutton);
                            exit.setText(R.string.exit);
                            overlayShowing=1;
                            h1.a_2 animatorBuilder = h1.e_2.a(salida);
                            animatorBuilder.f();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new h1.c_2() {
                                @Override
                                public void b() {
                                    Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                                    cancel.requestFocus();
                                }
                            };
                            animatorBuilder.h();

                        }
                        // Type "7" opens search limited to the current category (globalSearch 0).
                        // The heading names the scope for categoria 0, 1 or 2 and keeps its
                        // previous text for any other value. The query is emptied and the search
                        // bar takes focus.
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }

                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            // With searchresults at 0, onKeyDown consumes DPAD_DOWN from the
                            // search bar until results arrive.
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                        // Type "97" works like "7" but always searches globally (globalSearch 1)
                        // and always shows the globalsearch heading.
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });
            }
            else
            {
                // Secondary-menu path: the same opening steps, applied to the secondary panel,
                // with a click listener that reads listamenu.
                submenuShowing=1;
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();

                secondarymenulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenu.get(position);

                        // Types "4", "5" and "6" reload the current category with order codes 1, 3
                        // and 2 respectively, and close the panel.
                        if (menuItem.type.equals("4")) {
                            ordenar=1;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("5")) {
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            ordenar=3;
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("6")) {
                            ordenar=2;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        // The search items behave as they do in the main menu, except that type
                        // "7" here leaves menuShowing unchanged.
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });
            }
            return true;
        }
        // With the secondary menu open and nothing over it, LEFT or BACK return to the main menu
        // and RIGHT closes the panel. Any other key falls through to the checks further down.
        if ((submenuShowing==1) && (menuShowing==0) && (overlayShowing==0) && (searchShowing==0)) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.b();
                animatorBuilder.a.b = 400;
                // In this b(), the secondary panel is hidden, the flags switch to the main menu,
                // and the main menu is shown and takes focus.
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        menu.setVisibility(View.GONE);
                        RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);

                        submenuShowing = 0;
                        menuShowing = 1;
                        menu.setVisibility(View.VISIBLE);
                        h1.a_2 animatorBuilder = h1.e_2.a(menu);
                        animatorBuilder.g();
                        animatorBuilder.a.b = 400;
                        animatorBuilder.h();

                        menu.requestFocus();

                    }
                };
                animatorBuilder.h();
                return true;
            }
            if (keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT) {
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.b();
                animatorBuilder.a.b = 400;
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        submenuShowing = 0;
                        menu.setVisibility(View.GONE);

                    }
                };
                animatorBuilder.h();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.b();
                animatorBuilder.a.b = 400;
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        menu.setVisibility(View.GONE);
                        RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                        submenuShowing = 0;
                        menuShowing = 1;
                        menu.setVisibility(View.VISIBLE);
                        h1.a_2 animatorBuilder = h1.e_2.a(menu);
                        animatorBuilder.g();
                        animatorBuilder.a.b = 400;
                        animatorBuilder.h();
                        menu.requestFocus();

                    }
                };
                animatorBuilder.h();
                return true;
            }

        }
        // With the main menu open, RIGHT moves to the secondary menu when submenu is 1 and
        // otherwise closes the menu. BACK closes it and clears both menu flags.
        if ((menuShowing==1) && (overlayShowing==0)) {
            if ((submenu==1)&&(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
            {
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.b();
                animatorBuilder.a.b = 400;
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        menu.setVisibility(View.GONE);
                        final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                        menu.setVisibility(View.VISIBLE);
                        h1.a_2 animatorBuilder = h1.e_2.a(menu);
                        animatorBuilder.g();
                        animatorBuilder.a.b = 400;
                        animatorBuilder.h();
                        submenuShowing = 1;
                        menu.requestFocus();
                        menuShowing=0;
                    }
                };
                animatorBuilder.h();
                return true;
            }
            if ((submenu==0)&&(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
            {
                // Here menuShowing is cleared before the close starts; in the BACK case below it
                // is cleared inside b().
                menuShowing=0;
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.b();
                animatorBuilder.a.b = 400;
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        menu.setVisibility(View.GONE);
                    }
                };
                animatorBuilder.h();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.b();
                animatorBuilder.a.b = 400;
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        menu.setVisibility(View.GONE);
                        submenuShowing=0;
                        menuShowing=0;
                    }
                };
                animatorBuilder.h();
                return true;
            }
        }

        // While settings are open, only BACK is handled here. Other keys return false, so focus
        // moves normally inside the drawer.
        if (settingsvisible==1)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The flag is cleared at once, while the drawer itself is hidden in b().
                settingsvisible = 0;
                h1.a_2 animatorBuilder = h1.e_2.a(settingsDrawer);
                animatorBuilder.b();
                animatorBuilder.a.b = 300;
                animatorBuilder.a.f = new h1.c_2() {
                    @Override
                    public void b() {
                        settingsDrawer.setVisibility(View.GONE);
                    }
                };
                animatorBuilder.h();
                return true;
            } else {
                return false;
            }
        } else {
            // PIN screen open: BACK closes it and resets the overlay, menu and changepin state.
            // Other keys return false so the pad buttons receive them.
            if (pinscreen.getVisibility() == View.VISIBLE) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    h1.a_2 animatorBuilder = h1.e_2.a(pinscreen);
                    animatorBuilder.b();
                    animatorBuilder.a.b = 400;
                    animatorBuilder.a.f = new h1.c_2() {
                        @Override
                        public void b() {
                            pinscreen.setVisibility(View.GONE);
                            overlayShowing = 0;
                            menuShowing=0;
                            submenuShowing=0;
                            changepin=0;
                        }
                    };
                    animatorBuilder.h();
                    return true;
                } else {
                    return false;
                }
            } else {
                // Link box open: LEFT and RIGHT are always consumed, UP on the first link and DOWN
                // on the last are consumed, and other keys return false. For example, with maxLink
                // 2, DOWN on link 2 returns true, while DOWN on link 1 returns false and focus
                // moves down.
                if ((findViewById(R.id.linksbox).getVisibility() == View.VISIBLE))
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        final LinearLayout layout = (LinearLayout) findViewById(R.id.linksbox);
                        h1.a_2 animatorBuilder = h1.e_2.a(layout);
                        animatorBuilder.b();
                        animatorBuilder.a.b = 400;
                        animatorBuilder.a.f = new h1.c_2() {
                            @Override
                            public void b() {
                                layout.setVisibility(LinearLayout.GONE);
                                // Focus goes back to the content overlay behind the box.
                                findViewById(R.id.vodcontentoverlay).requestFocus();
                                linkBoxShowing=0;
                            }
                        };
                        animatorBuilder.h();
                        return true;

                    }


                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        return true;
                    }
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                        return true;
                    }
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (selectedLink == 0)) {
                        return true;
                    }
                    return (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (selectedLink == maxLink);
                }

                // Content overlay open. The checks run in order and the first match wins, so the
                // artist-row and episode cases come before the general edge guards.
                if (findViewById(R.id.vodcontentoverlay).getVisibility() == View.VISIBLE) {
                    // Vertical keys jump to the event panel while it is visible.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP))
                    {
                        if(findViewById(R.id.eventcontentrounded).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.eventcontentrounded).requestFocus();
                            return true;
                        }
                    }

                    // BACK closes the artist overlay first, and focus returns to the movie panel.
                    if ((keyCode==KeyEvent.KEYCODE_BACK) && (personaShowing==1)){
                        personaShowing=0;
                        h1.a_2 animatorBuilder = h1.e_2.a(findViewById(R.id.personaoverlay));
                        animatorBuilder.b();
                        animatorBuilder.a.b = 300;
                        animatorBuilder.a.f = new h1.c_2() {
                            @Override
                            public void b() {
                                findViewById(R.id.personaoverlay).setVisibility(View.GONE);
                                findViewById(R.id.vodcontentrounded).requestFocus();
                            }
                        };
                        animatorBuilder.h();
                        return true;
                    }

                    // When the overlay was opened from search, BACK closes only the overlay and
                    // returns focus to the search fragment, which stays open.
                    if ((searchShowing==1)&&(keyCode==KeyEvent.KEYCODE_BACK)){
                        h1.a_2 animatorBuilder = h1.e_2.a(findViewById(R.id.vodcontentoverlay));
                        animatorBuilder.b();
                        animatorBuilder.a.b = 300;
                        animatorBuilder.a.f = new h1.c_2() {
                            @Override
                            public void b() {
                                findViewById(R.id.vodcontentoverlay).setVisibility(View.GONE);

                                overlayShowing = 0;
                                View searchFragment=findViewById(R.id.searchfragment);
                                searchFragment.requestFocus();

                            }
                        };
                        animatorBuilder.h();

                        return true;
                    }

                    // While the artist row is shown, LEFT on its first card, RIGHT at its end, and
                    // both vertical keys are consumed, so focus stays in the row.
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (personaShowing==1) && (firstPersonaMovie==1)){

                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && (personaShowing==1) && (blockRightPersonaMovie==1)){
                        return true;
                    }

                    if ((keyCode==KeyEvent.KEYCODE_DPAD_DOWN) && (personaShowing==1)){

                        return true;
                    }

                    if ((keyCode==KeyEvent.KEYCODE_DPAD_UP) && (personaShowing==1)){

                        return true;
                    }

                    // BACK with no episode list showing closes the whole overlay.
                    if ((keyCode==KeyEvent.KEYCODE_BACK) && (episodesShowing==0)){
                        h1.a_2 animatorBuilder = h1.e_2.a(findViewById(R.id.vodcontentoverlay));
                        animatorBuilder.j();
                        animatorBuilder.a.b = 400;
                        animatorBuilder.a.f = new h1.c_2() {
                            @Override
                            public void b() {
                                findViewById(R.id.vodcontentoverlay).setVisibility(View.GONE);
                                overlayShowing = 0;
                            }
                        };
                        animatorBuilder.h();
                        return true;
                    }

                    // BACK from the episode list brings back the season list and focuses it,
                    // leaving the overlay open.
                    if ((keyCode==KeyEvent.KEYCODE_BACK) && (episodesShowing==1)){
                        findViewById(R.id.episodioslayout).setVisibility(View.GONE);
                        findViewById(R.id.temporadasrecyclerview).setVisibility(View.VISIBLE);
                        findViewById(R.id.temporadasrecyclerview).requestFocus();
                        episodesShowing=0;
                        selectedEpisode=0;
                        return true;
                    }

                    // Edge guards for the cast, movie, season and episode rows. While a flag is 1,
                    // the key that would move focus off that end of the row is consumed.
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (firstPerson==1)){
                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && (blockRightPerson==1)){
                        return true;
                    }

                    if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (firstMovie==1)){
                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && (blockRightMovie==1)){
                        return true;
                    }

                    // UP from the movie row moves focus to the cast list and clears blockUpMovie,
                    // so the next UP is not redirected again.
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_UP) && (blockUpMovie==1)){
                        View motion=findViewById(R.id.personasrecyclerview);
                        motion.requestFocus();
                        blockUpMovie=0;
                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (blockLeftSeason==1)){
                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && (blockRightSeason==1)){
                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (episodesShowing==1) && (selectedEpisode==1)){
                        return true;
                    }
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && (episodesShowing==1) && (selectedEpisode==1)){
                        return true;
                    }
                    // DOWN from the series buttons jumps into the episode list.
                    if ((keyCode==KeyEvent.KEYCODE_DPAD_DOWN) &&(findViewById(R.id.sbotoneslayout).hasFocus())&&(episodesShowing==1))
                    {
                        findViewById(R.id.episodiosrecyclerview).requestFocus();
                        return true;
                    }
                    return false;
                } else {
                    // Search open and no overlay. An if-else chain consumes keys that would move
                    // focus the wrong way out of the search bar, the speech orb or the text
                    // editor, or past the result grid's edges; BACK closes search. Only the first
                    // matching test acts.
                    if (searchShowing == 1) {

                        if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (blockLeftSearchMovie==1)){
                            return true;
                        }

                        if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && (blockRightSearchMovie==1)&&(!findViewById(R.id.lb_search_bar).isFocused())&&(!findViewById(R.id.lb_search_bar_speech_orb).isFocused())){
                            return true;
                        }

                         if ((keyCode==KeyEvent.KEYCODE_DPAD_DOWN) && (blockDownSearchMovie==1)&&(!findViewById(R.id.lb_search_bar).isFocused())&&(!findViewById(R.id.lb_search_bar_speech_orb).isFocused())&&(!findViewById(R.id.lb_search_text_editor).isFocused())){
                             return true;
                         }else
                         if ((keyCode==KeyEvent.KEYCODE_DPAD_DOWN) && ((findViewById(R.id.lb_search_bar_speech_orb).isFocused())||
                            (findViewById(R.id.lb_search_bar).isFocused())||(findViewById(R.id.lb_search_text_editor).isFocused()))&&(searchresults==0)){
                             return true;
                         }else
                         if ((keyCode==KeyEvent.KEYCODE_DPAD_DOWN) && (findViewById(R.id.lb_search_bar_speech_orb).isFocused())){
                             return true;
                         }else
                         if ((keyCode==KeyEvent.KEYCODE_DPAD_UP) && (blockDownSearchMovie==1)){
                             View motion=findViewById(R.id.lb_search_bar);
                             motion.requestFocus();
                             blockDownSearchMovie=0;
                             blockLeftSearchMovie=0;
                             blockRightSearchMovie=0;
                             return true;
                         }else
                         if ((keyCode==KeyEvent.KEYCODE_DPAD_UP) && ((findViewById(R.id.lb_search_bar).isFocused())||(findViewById(R.id.lb_search_bar_speech_orb).isFocused())||
                                    (findViewById(R.id.lb_search_text_editor).isFocused()))){
                             return true;
                         }else
                        if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT) && (findViewById(R.id.lb_search_bar_speech_orb).isFocused())){
                            return true;
                        }else
                        if ((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) && ((findViewById(R.id.lb_search_bar).isFocused())||(findViewById(R.id.lb_search_text_editor).isFocused()))){
                            return true;
                        }else

                        if (keyCode== KeyEvent.KEYCODE_BACK) {
                            final RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            h1.a_2 animatorBuilder=h1.e_2.a(searchcontainer);
                            animatorBuilder.b();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.a.f = new h1.c_2() {
                                @Override
                                public void b() {
                                    searchcontainer.setVisibility(View.GONE);
                                    searchShowing = 0;
                                }
                            };
                            animatorBuilder.h();
                            return true;
                        }
                    }
                }
            }
        }
        // BACK with nothing open opens a menu, using the same steps and the same click handling as
        // DPAD_LEFT above. This check and the two after it differ only in categoria and firstItem,
        // and together they cover BACK for firstItem 0 or 1 in any category.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!categoria.equals(0)) && (menuShowing==0) && (submenuShowing==0) && (overlayShowing==0) && (firstItem==1)) {
            if ((submenu==0))
            {
                menuShowing=1;
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();




                menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenuprincipal.get(position);
                        Intent intent;

                        if (menuItem.type.equals("3"))
                        {
                            settingsDrawer.setVisibility(View.VISIBLE);

                            h1.a_2 animatorBuilder = h1.e_2.a(settingsDrawer);
                            animatorBuilder.g();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.h();

                            settingsvisible=1;

                            settingsDrawer.requestFocus();
                            showSettings();

                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }

                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("0"))) {
                            padre=Integer.parseInt(menuItem.parentId);
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(Integer.parseInt(menuItem.categoryId),0);
                            categoria=Integer.parseInt(menuItem.categoryId);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                        }
                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("1"))) {
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            final Mainfragment mainfragment1=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            overlayShowing=1;
                            mainfragment1.showPinPrompt(Integer.parseInt(menuItem.parentId),Integer.parseInt(menuItem.categoryId));
                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }
                        if (menuItem.type.equals("2")) {
                            // The same live-screen choice as above, written as a conditional
                            // expression.
                            intent = new Intent(getBaseContext(), prefs.getInt("tvguideversion",2)==2 ? Activity_Live.class : liveplayer.class);
                            intent.putExtra("categoria", menuItem.categoryId);
                            startActivity(intent);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;


                        }

                        if (menuItem.type.equals("98")) {
                            submenu = 0;
                            categoria=0;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            ordenar = 0;
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,0);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            mainfragment.selectRow(0);
                        }
                        if (menuItem.type.equals("99")) {
                            final RelativeLayout salida = (RelativeLayout) findViewById(R.id.exitbox);
                            // This copy also hides the menu before the exit box appears.
                            menu.setVisibility(View.GONE);
                            salida.setVisibility(View.VISIBLE);
                            Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                            cancel.setText(R.string.cancel);
                            Button exit = (Button)findViewById(R.id.exitbutton);
                            exit.setText(R.string.exit);
                            overlayShowing=1;
                            h1.a_2 animatorBuilder = h1.e_2.a(salida);
                            animatorBuilder.f();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new h1.c_2() {
                                @Override
                                public void b() {
                                    Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                                    cancel.requestFocus();
                                }
                            };
                            animatorBuilder.h();

                        }
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }

                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });




            }
            else
            {
                submenuShowing=1;
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();

                secondarymenulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenu.get(position);

                        if (menuItem.type.equals("4")) {
                            ordenar=1;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("5")) {
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            ordenar=3;
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("6")) {
                            ordenar=2;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });
            }
            return true;
        }
        // When firstItem is 0, BACK opens the menu in any category.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (menuShowing==0) && (submenuShowing==0) && (overlayShowing==0) && (firstItem==0)) {
            if ((submenu==0))
            {
                menuShowing=1;
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();




                menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenuprincipal.get(position);
                        Intent intent;

                        if (menuItem.type.equals("3"))
                        {
                            settingsDrawer.setVisibility(View.VISIBLE);

                            h1.a_2 animatorBuilder = h1.e_2.a(settingsDrawer);
                            animatorBuilder.g();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.h();

                            settingsvisible=1;

                            settingsDrawer.requestFocus();
                            showSettings();

                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }

                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("0"))) {
                            padre=Integer.parseInt(menuItem.parentId);
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(Integer.parseInt(menuItem.categoryId),0);
                            categoria=Integer.parseInt(menuItem.categoryId);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                        }
                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("1"))) {
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            final Mainfragment mainfragment1=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            overlayShowing=1;
                            mainfragment1.showPinPrompt(Integer.parseInt(menuItem.parentId),Integer.parseInt(menuItem.categoryId));
                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }
                        if (menuItem.type.equals("2")) {
                            intent = new Intent(getBaseContext(), prefs.getInt("tvguideversion",2)==2 ? Activity_Live.class : liveplayer.class);
                            intent.putExtra("categoria", menuItem.categoryId);
                            startActivity(intent);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;


                        }

                        if (menuItem.type.equals("98")) {
                            submenu = 0;
                            categoria=0;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            ordenar = 0;
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,0);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            mainfragment.selectRow(0);
                        }
                        if (menuItem.type.equals("99")) {
                            final RelativeLayout salida = (RelativeLayout) findViewById(R.id.exitbox);
                            salida.setVisibility(View.VISIBLE);
                            Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                            cancel.setText(R.string.cancel);
                            Button exit = (Button)findViewById(R.id.exitbutton);
                            exit.setText(R.string.exit);
                            overlayShowing=1;
                            h1.a_2 animatorBuilder = h1.e_2.a(salida);
                            animatorBuilder.f();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new h1.c_2() {
                                @Override
                                public void b() {
                                    Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                                    cancel.requestFocus();
                                }
                            };
                            animatorBuilder.h();

                        }
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }

                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });




            }
            else
            {
                submenuShowing=1;
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();

                secondarymenulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenu.get(position);

                        if (menuItem.type.equals("4")) {
                            ordenar=1;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("5")) {
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            ordenar=3;
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("6")) {
                            ordenar=2;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });
            }
            return true;
        }
        // The remaining case: firstItem 1 at category 0.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (categoria.equals(0)) && (menuShowing==0) && (submenuShowing==0) && (overlayShowing==0) && (firstItem==1)) {
            if ((submenu==0))
            {
                menuShowing=1;
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.mainmenu);
                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();




                menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenuprincipal.get(position);
                        Intent intent;

                        if (menuItem.type.equals("3"))
                        {
                            settingsDrawer.setVisibility(View.VISIBLE);

                            h1.a_2 animatorBuilder = h1.e_2.a(settingsDrawer);
                            animatorBuilder.g();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.h();

                            settingsvisible=1;

                            settingsDrawer.requestFocus();
                            showSettings();

                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }

                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("0"))) {
                            padre=Integer.parseInt(menuItem.parentId);
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(Integer.parseInt(menuItem.categoryId),0);
                            categoria=Integer.parseInt(menuItem.categoryId);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                        }
                        if ((menuItem.type.equals("1")) && (menuItem.locked.equals("1"))) {
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            final Mainfragment mainfragment1=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            overlayShowing=1;
                            mainfragment1.showPinPrompt(Integer.parseInt(menuItem.parentId),Integer.parseInt(menuItem.categoryId));
                            menu.setVisibility(View.GONE);
                            menuShowing=0;

                        }
                        if (menuItem.type.equals("2")) {
                            intent = new Intent(getBaseContext(), prefs.getInt("tvguideversion",2)==2 ? Activity_Live.class : liveplayer.class);
                            intent.putExtra("categoria", menuItem.categoryId);
                            startActivity(intent);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;


                        }

                        if (menuItem.type.equals("98")) {
                            submenu = 0;
                            categoria=0;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            ordenar = 0;
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,0);
                            menu.setVisibility(View.GONE);
                            menuShowing=0;
                            mainfragment.selectRow(0);
                        }
                        if (menuItem.type.equals("99")) {
                            final RelativeLayout salida = (RelativeLayout) findViewById(R.id.exitbox);
                            salida.setVisibility(View.VISIBLE);
                            Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                            cancel.setText(R.string.cancel);
                            Button exit = (Button)findViewById(R.id.exitbutton);
                            exit.setText(R.string.exit);
                            overlayShowing=1;
                            h1.a_2 animatorBuilder = h1.e_2.a(salida);
                            animatorBuilder.f();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new h1.c_2() {
                                @Override
                                public void b() {
                                    Button cancel = (Button)findViewById(R.id.cancelexitbutton);
                                    cancel.requestFocus();
                                }
                            };
                            animatorBuilder.h();

                        }
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }

                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });




            }
            else
            {
                submenuShowing=1;
                final RelativeLayout menu = (RelativeLayout) findViewById(R.id.secondarymenu);
                Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                mainfragment.handler.removeCallbacks(null);

                menu.setVisibility(View.VISIBLE);
                h1.a_2 animatorBuilder = h1.e_2.a(menu);
                animatorBuilder.g();
                animatorBuilder.a.b = 400;
                animatorBuilder.h();
                menu.requestFocus();

                secondarymenulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItem menuItem = listamenu.get(position);

                        if (menuItem.type.equals("4")) {
                            ordenar=1;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("5")) {
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            ordenar=3;
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("6")) {
                            ordenar=2;
                            Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
                            mainfragment.clearRows();
                            mainfragment.loadMenu(categoria,ordenar);
                            menu.setVisibility(View.GONE);
                            submenuShowing=0;
                        }
                        if (menuItem.type.equals("7")) {
                            SearchFragment.globalSearch=0;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            if (categoria.equals(0))
                            {
                                searchin.setText(R.string.globalsearch);
                            }
                            if (categoria.equals(1))
                            {
                                searchin.setText(R.string.moviesearch);
                            }
                            if (categoria.equals(2))
                            {
                                searchin.setText(R.string.seriesearch);
                            }
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                        }
                        if (menuItem.type.equals("97")) {
                            SearchFragment.globalSearch=1;
                            RelativeLayout searchcontainer = (RelativeLayout) findViewById(R.id.searchcontainer);
                            searchcontainer.setVisibility(View.VISIBLE);
                            h1.a_2 animatorBuilder = h1.e_2.a(searchcontainer);
                            animatorBuilder.a();
                            animatorBuilder.a.b = 300;
                            animatorBuilder.h();
                            TextView searchin = (TextView) findViewById(R.id.searchin);
                            searchin.setText(R.string.globalsearch);
                            View searchFragment=findViewById(R.id.searchfragment);
                            searchFragment.requestFocus();
                            SearchFragment searchFragmentf = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchfragment);
                            searchFragmentf.rowsAdapter.f();
                            SearchBar ssearch = (SearchBar) findViewById(R.id.lb_search_bar);
                            ssearch.setSearchQuery("");
                            ssearch.requestFocus();
                            searchShowing = 1;
                            searchresults = 0;
                            menu.setVisibility(View.GONE);
                            submenuShowing = 0;
                            menuShowing = 0;
                        }
                    }
                });
            }
            return true;
        }
        else
        {
            // For any other state, the platform default handling applies; for BACK that goes on to
            // onBackPressed.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the link box for a fresh start. posicion is always 0, and the title gets
     * episodeEtiqueta appended when one is set. For example, titulo "Serie" with the label "T2E5"
     * gives "Serie T2E5". loadEpisodesLinks also calls this with a null view, which is only passed
     * back into the retry. While playlinkslist is empty, the method reposts itself every 500 ms.
     */
    public void startPlaying(View view)
    {

        if(playlinkslist.size()==0)
        {
            Handler mHan=new Handler();
            mHan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlaying(view);
                }
            }, 500);
        }
        else
        {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.linksbox);
            linkBoxShowing=1;
            layout.setVisibility(View.VISIBLE);
            layout.getBackground().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            h1.a_2 animatorBuilder = h1.e_2.a(findViewById(R.id.linksbox));

            animatorBuilder.a();
            animatorBuilder.a.b = 400;
            animatorBuilder.h();


            MenuCategoryLinkAdapter categorylinkadapter = new MenuCategoryLinkAdapter(this, playlinkslist, 3);
            ListView menulist = (ListView) findViewById(R.id.linkslistview);
            // The last index bounds DPAD_DOWN in onKeyDown; for example, two links give maxLink 1.
            maxLink = playlinkslist.size() - 1;

            menulist.setAdapter(categorylinkadapter);
            categorylinkadapter.notifyDataSetChanged();
            menulist.requestFocus();
            menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // send link to player
                    // open player


                    layout.setVisibility(LinearLayout.GONE);
                    // The box is hidden without animation, and the flag is cleared so keys reach
                    // the overlay again.
                    linkBoxShowing = 0;

                    Intent intent = new Intent(getApplicationContext(), vodplayer.class);
                    intent.putExtra("url", playlinkslist.get(position).url);
                    intent.putExtra("contentid", playlinkslist.get(position).contentId);
                    intent.putExtra("titulo", TextUtils.isEmpty(episodeEtiqueta) ? cjson.optString("titulo", "") : cjson.optString("titulo", "") + " " + episodeEtiqueta);
                    intent.putExtra("poster", cjson.optString("poster", ""));
                    intent.putExtra("sinopsis", cjson.optString("sinopsis", ""));
                    intent.putExtra("color", cjson.optString("color", ""));
                    intent.putExtra("clasificacion", cjson.optString("clasificacion", ""));
                    intent.putExtra("calidad", playlinkslist.get(position).quality);
                    intent.putExtra("ano", cjson.optString("ano", ""));
                    intent.putExtra("tipo", cjson.optString("tipo", ""));
                    intent.putExtra("posicion", 0);
                    startActivity(intent);

                }
            });
            menulist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    selectedLink = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });



        }
    }

    /**
     * Handles the PIN pad's OK button according to changepin. Mode 0 checks pin against userpin on
     * the device: a mismatch clears the boxes and shows wrongpin, and a match closes the PIN
     * screen and opens whatever the fragment holds as pending. Modes 1 and 2 send the PIN to the
     * server with getpin or updatepin, and their callbacks handle the answer. pin is not cleared
     * here; typepin drops it on the next key because its length is 4.
     */
    public void validarpin(View view)
    {
        Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
        if (changepin.equals(0))
        {
            // On a mismatch the PIN screen stays open and overlayShowing stays as it was.
            if (!pin.equals(userpin)) {
                pin1.setText("");
                pin2.setText("");
                pin3.setText("");
                pin4.setText("");

                pinmessage.setText(R.string.wrongpin);
                // Focus returns to the first digit key, and OK stays unfocusable until four new
                // digits are typed.
                button1.requestFocus();
                buttondok.setFocusable(false);
                buttondok.setText(R.string.wrongpin);
                buttondok.setTextColor(Color.RED);
                h1.a_2 animatorBuilder = h1.e_2.a(buttondok);
                animatorBuilder.d();
                animatorBuilder.a.b = 1000;
                animatorBuilder.a.f = new ShakeAnimationListener(mainfragment);
                animatorBuilder.h();
            }
            else
            {

                pin1.setText("");
                pin2.setText("");
                pin3.setText("");
                pin4.setText("");

                pinscreen.setVisibility(LinearLayout.GONE);
                // The fragment's pending ids become the current parent and category before loading
                // starts.
                padre=mainfragment.pendingParentId;
                categoria=mainfragment.pendingCategoryId;
                mainfragment.progressDialog.show();
                overlayShowing=0;
                // pendingContentId 0 means the pending item is a category. It is loaded, and
                // emergexit makes the next BACK return to the root. Otherwise the details of
                // content pendingContentId with type pendingContentType are loaded.
                if (mainfragment.pendingContentId.equals(0)) {
                    emergexit=1;
                    mainfragment.loadMenu(categoria,0);
                }
                else
                {
                    mainfragment.progressDialog.show();
                    mainfragment.loadContentDetails(mainfragment.pendingContentId,mainfragment.pendingContentType);
                }

            }
        }
        else
            if (changepin.equals(1))
            {
                StringBuilder url = new StringBuilder();
                // Mode 1: the url is assembled through AppHelpers with the getpin query and the
                // device id. PinCheckCallback receives the typed pin for comparison.
                app.AppHelpers.appendApiUrl(mainfragment, url, "getpin&did=");
                url.append(android_id);
                PinCheckCallback success = new PinCheckCallback(mainfragment,pin);
                EmptyResultCallback error = new EmptyResultCallback(mainfragment);

                StringRequest pinRequest = new StringRequest(0, url.toString(), success, error);
                app.AppHelpers.queueRequest(mainfragment, pinRequest);
            }
        else
            if (changepin.equals(2))
            {
                StringBuilder url = new StringBuilder();
                app.AppHelpers.appendApiUrl(mainfragment, url, "updatepin&did=");
                // Mode 2 sends the typed pin as newpin.
                url.append(android_id).append("&newpin=").append(pin);

                PinChangeCallback success = new PinChangeCallback(mainfragment);
                EmptyPinChangeCallback error = new EmptyPinChangeCallback(mainfragment);

                StringRequest updatePinRequest = new StringRequest(0, url.toString(), success, error);
                app.AppHelpers.queueRequest(mainfragment, updatePinRequest);
            }
    }

    /**
     * Returns true only when every listed permission is granted, stopping at the first one that is
     * not. A null context or null array skips the check and returns true, and so does an empty
     * array. For example, with two of three permissions granted, the call returns false at the
     * third.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets up the screen, binds the static view references and resets the flags, then queues the
     * update check and starts the two services. Boxed flags such as categoria, settingsvisible and
     * changepin are given values here, before any key can reach onKeyDown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fullscreen flags are set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = this.getSharedPreferences(
                "UserData", Context.MODE_PRIVATE);
        thelanguage = this.prefs.getString("language", "");
        // On first run, tvguideversion 3 is stored, so the live menu opens liveplayer until the
        // guide toggle stores 2.
        if (!prefs.contains("tvguideversion")) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("tvguideversion", 3);
            ed.commit();
        }

        // Screens at tvdpi and below get activity_main_low.
        // lowLayout records the choice: 0 for the normal layout, 1 for the low one.
        if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_TV)
        {
            lowLayout=0;
            setContentView(R.layout.activity_main);
        }
        else
        {
            lowLayout=1;
            setContentView(R.layout.activity_main_low);
        }

        // Enlinea starts as soon as the layout is set; Validity starts at the end of this method.
        startService(new Intent(this, Enlinea.class));

        String strMonth = new SimpleDateFormat("MMMM dd, yyyy").format(new Date());
        mireloj = (TextClock) findViewById(R.id.mireloj);
        // The 12-hour format applies only when the device is not in 24-hour mode, and hh:mm leaves
        // out the AM/PM marker.
        mireloj.setFormat12Hour("hh:mm");
        mirating = (RatingBar) findViewById(R.id.rating);
        mirating.setNumStars(5);
        mirating.setRating((float) 4);
        ratingimg = (ImageView) findViewById(R.id.ratingimg);

        topimage= (ImageView) findViewById(R.id.topimage);

        titulo = (TextView) findViewById(R.id.titulo);
        ano = (TextView) findViewById(R.id.ano);
        duracion = (TextView) findViewById(R.id.duracion);
        sinopsis = (TextView) findViewById(R.id.sinopsis);


        // Read once per creation and sent as did in the requests that follow.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        categoria = 0;
        padre = 0;

        settingsDrawer = findViewById(R.id.settingsdrawer);
        settingsvisible = 0;
        idiomabut = (ToggleButton) findViewById(R.id.togglebutton);

        guiabut = (ToggleButton) findViewById(R.id.togglebutton2);

        chpinbutton = (Button) findViewById(R.id.chpinbutton);
        device_id = (TextView) findViewById(R.id.device_id);
        devicename = (TextView) findViewById(R.id.device_name);
        expiration = (TextView) findViewById(R.id.expiration_date);
        username = (TextView) findViewById(R.id.user_name);
        linkeddevices = (TextView) findViewById(R.id.linked_devices);
        appversion = (TextView) findViewById(R.id.appversion);
        pinscreen = findViewById(R.id.pinscreen);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        button6 = (Button) findViewById(R.id.button6);
        button7 = (Button) findViewById(R.id.button7);
        button8 = (Button) findViewById(R.id.button8);
        button9 = (Button) findViewById(R.id.button9);
        button0 = (Button) findViewById(R.id.button0);
        buttondok = (Button) findViewById(R.id.buttondok);
        pin1 = (TextView) findViewById(R.id.pin1);
        pin2 = (TextView) findViewById(R.id.pin2);
        pin3 = (TextView) findViewById(R.id.pin3);
        pin4 = (TextView) findViewById(R.id.pin4);
        pinmessage = (TextView) findViewById(R.id.pinmessage);

        // The three permissions are requested together, with request code 1, whenever at least one
        // of them is not yet granted.
        String permissionsREQ[] = {"android.permission.REQUEST_DELETE_PACKAGES", "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.WRITE_EXTERNAL_STORAGE"};


            if (!hasPermissions(this, permissionsREQ)) {
                ActivityCompat.requestPermissions(this, permissionsREQ, 1);
            }

        pintitle = (TextView) findViewById(R.id.pintitle);

        // changepin 0 means the first OK on the PIN pad compares against userpin locally.
        changepin = 0;

        ordenar = 0;
        menuShowing = 0;
        submenuShowing = 0;
        submenu = 0;
        // pin starts empty, so the first key in typepin gives length 1.
        pin="";
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenheight = metrics.heightPixels;
        screenwidth=metrics.widthPixels;
        mainback = (RelativeLayout) findViewById(R.id.mainback);
        menulist = (ListView) findViewById(R.id.menulist);
        RelativeLayout mymainmenu=(RelativeLayout) findViewById(R.id.mainmenu);
        RelativeLayout mysecmenu=(RelativeLayout) findViewById(R.id.secondarymenu);
        // Both menu panels take 400/1920 of the screen width, with integer division. For example,
        // 1920 px gives 400 px, and 1280 px gives 266 px (511999/1920 rounded down).
        mymainmenu.getLayoutParams().width=screenwidth*400/1920;
        mysecmenu.getLayoutParams().width=screenwidth*400/1920;
        secondarymenulist = (ListView) findViewById(R.id.secondarymenulist);

        overlayShowing = 0;
        TextView diasemana=(TextView)findViewById(R.id.diasemana);
        final Date d = Calendar.getInstance().getTime();
        // The weekday and date are formatted in the default locale, then upper-cased with
        // Locale.ROOT so the case mapping does not vary with the locale; for example, "lunes"
        // becomes "LUNES".
        String dia = new SimpleDateFormat("EEEE", Locale.getDefault()).format(d.getTime());


        diasemana.setText(dia.toUpperCase(Locale.ROOT));
        TextView mesdiaano=(TextView)findViewById(R.id.mesdiaano);
        String mymes = new SimpleDateFormat("MMMM d,yyyy", Locale.getDefault()).format(d.getTime());
        mesdiaano.setText(mymes.toUpperCase(Locale.ROOT));
        linkBoxShowing=0;
        selectedLink=0;
        maxLink=0;
        firstPerson=0;
        firstMovie=0;
        firstPersonaMovie=0;
        selectedEpisode=0;
        maxSeasons=0;
        blockLeftSeason=0;
        blockRightPerson=0;
        blockRightMovie=0;
        blockRightPersonaMovie=0;
        blockUpMovie=0;
        maxPersonaMovie=0;
        blockUpPersonaMovie=0;
        selectedEpisodeCard=0;
        blockRightSeason=0;
        blockLeftSearchMovie=0;
        blockRightSearchMovie=0;
        blockDownSearchMovie=0;
        artista="";
        searchresults=0;
        personaShowing=0;
        maxEvChannel=0;
        blockRightEvChannel=0;
        blockUpEvChannel=0;
        firstEvChannel=0;

        eventhandled =false;
        blockkeys=0;
        emergexit=0;


        CompactMovieAdapter cmaadapter = new CompactMovieAdapter(null,this,this);

        SeasonAdapter saadapter = new SeasonAdapter(null,this,this);

        maintitle=(TextView)findViewById(R.id.title);

        // The check runs on every creation. Its reply can start a download and, after the
        // signature check, the installer.
        getAvailUpdates();

        startService(new Intent(this, Validity.class));



    }

    /**
     * Stops both services when the activity is destroyed, matching the starts in onCreate and
     * onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopService(new Intent(this, Enlinea.class));
        stopService(new Intent(this, Validity.class));
    }

    /**
     * Clears the repeat guard set by onKeyDown, so the next press of any key is routed again.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        eventhandled=false;
        return super.onKeyUp(keyCode, event);
    }


    /**
     * The two services run while the activity is in the foreground: they are stopped here, in
     * onStop and in onDestroy, and started in onCreate and onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopService(new Intent(this, Enlinea.class));
        stopService(new Intent(this, Validity.class));

    }

    /**
     * When the activity comes back, for example from vodplayer, with the content overlay still
     * open, focus returns to the overlay and the fragment reloads the continue controls for
     * currentContent. The movie controls are reloaded if the VOD panel is visible, and the series
     * controls if the series panel is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (findViewById(R.id.vodcontentoverlay).getVisibility()==View.VISIBLE)
        {
            View main=findViewById(R.id.vodcontentoverlay);
            main.requestFocus();
            Mainfragment maincontenido = (Mainfragment) getFragmentManager().findFragmentById(R.id.main_browse_fragment);
            if (findViewById(R.id.vodcontentrounded).getVisibility()==View.VISIBLE)
            {
                maincontenido.loadContinueButton(String.valueOf(currentContent));
            }
            if (findViewById(R.id.seriescontentrounded).getVisibility()==View.VISIBLE)
            {
                maincontenido.loadSeriesContinue(String.valueOf(currentContent));
            }

        }
        startService(new Intent(this, Enlinea.class));
        startService(new Intent(this, Validity.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        stopService(new Intent(this, Enlinea.class));
        stopService(new Intent(this, Validity.class));

    }

    /**
     * Language toggle: checked stores "en" and unchecked stores "es". commit writes synchronously,
     * so SplashActivity sees the new value. The activity then finishes, because thelanguage is
     * read only in onCreate.
     */
    public void onToggleClicked(View view) {
        // Is the toggle on?
        boolean on = ((ToggleButton) view).isChecked();
        Intent intent;
        if (on) {
            SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("language", "en"); //persist selected language
            ed.commit();
            intent = new Intent(this,SplashActivity.class);
            startActivity(intent);
            this.finish();
        }
        else
        {
            SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("language", "es"); //persist selected language
            ed.commit();
            intent = new Intent(this,SplashActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Guide toggle: checked stores 2, which selects Activity_Live, and unchecked stores 3, which
     * selects liveplayer. Each type "2" menu click reads the value, so no restart is needed.
     */
    public void onToggleClicked2(View view) {
        // Is the toggle on?
        boolean on = ((ToggleButton) view).isChecked();
        if (on)
        {
            SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("tvguideversion", 2);
            ed.commit();
        }
        else
        {
            SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("tvguideversion", 3);
            ed.commit();
        }
    }
    /**
     * Starts the PIN change flow. It closes settings, shows an empty PIN pad titled currentpin and
     * sets changepin 1, so the first OK sends the typed PIN with a getpin request. overlayShowing
     * 1 keeps the menu branches of onKeyDown idle meanwhile.
     */
    public void onChpinClicked(View view)
    {
        settingsvisible=0;
        settingsDrawer.setVisibility(View.GONE);
        pin1.setText("");
        pin2.setText("");
        pin3.setText("");
        pin4.setText("");
        pinscreen.setVisibility(View.VISIBLE);
        pinmessage.setVisibility(View.GONE);
        pintitle.setText(R.string.currentpin);
        button1.requestFocus();
        changepin=1;
        overlayShowing=1;
    }

    /**
     * Sets both toggles from the stored choices, shows the device id at once, and requests devinfo
     * to fill the user, device name, expiry and linked-device fields. If the request fails, those
     * fields keep their previous text. The app version is filled only together with a reply that
     * parses.
     */
    private void showSettings() {
        // Only "en" turns the language toggle on; "es", "" and any other code leave it off.
        if (thelanguage.equals("en")) {
            idiomabut.setChecked(true);
        }
        else
        {
            idiomabut.setChecked(false);
        }
        if (prefs.getInt("tvguideversion",2)==2)
        {
            guiabut.setChecked(true);
        }
        else {
            guiabut.setChecked(false);
        }



        device_id.setText(android_id);
        StringRequest contentRequest = new StringRequest(0, ga()+"devinfo&did="+android_id, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String cresponse=(String)response;
                if(cresponse!=null)
                {
                    try {
                        JSONObject devinforesponse = new JSONObject(cresponse);
                        String uname = devinforesponse.optString("usuario", "");
                        String dname = devinforesponse.optString("nombre", "");
                        String exp = devinforesponse.optString("vencimiento", "");
                        String ldevices = devinforesponse.optString("ligados", "");

                        username.setText(uname);
                        devicename.setText(dname);
                        expiration.setText(exp);
                        linkeddevices.setText(ldevices);


                        try {
                            // The version shown comes from the package manager, not from the
                            // server reply.
                            String appv=(Main_Menu.this.getBaseContext().getPackageManager().getPackageInfo(Main_Menu.this.getBaseContext().getPackageName(), 0)).versionName;
                            appversion.setText(appv);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(this).add(contentRequest);

    }

    /**
     * Adds the pressed digit to pin and redraws the four masked boxes. A key pressed when four
     * digits are already held starts a new PIN with that digit. OK becomes focusable and takes
     * focus only at four digits. For example, pin "1234" followed by key 7 gives "7", one star,
     * and an unfocusable OK. The button label must be a one-character String.
     */
    public void typepin(View view)
    {
        Button pinButton = (Button) view;
        String thepin = (String) pinButton.getText();
        Button pintok = (Button) findViewById(R.id.buttondok);

        if (pin.length()==4)
        {
            pin = "";
            pintok.setFocusable(false);
        }
        pin= pin + thepin;

        TextView pinbut1 = (TextView) findViewById(R.id.pin1);
        TextView pinbut2 = (TextView) findViewById(R.id.pin2);
        TextView pinbut3 = (TextView) findViewById(R.id.pin3);
        TextView pinbut4 = (TextView) findViewById(R.id.pin4);

        if (pin.length()==1)
        {
            pinbut1.setText("*");
            pinbut2.setText("");
            pinbut3.setText("");
            pinbut4.setText("");
            pintok.setFocusable(false);
        }
        if (pin.length()==2)
        {
            pinbut1.setText("*");
            pinbut2.setText("*");
            pinbut3.setText("");
            pinbut4.setText("");
            pintok.setFocusable(false);
        }
        if (pin.length()==3)
        {
            pinbut1.setText("*");
            pinbut2.setText("*");
            pinbut3.setText("*");
            pinbut4.setText("");
            pintok.setFocusable(false);
        }
        if (pin.length()==4)
        {
            pinbut1.setText("*");
            pinbut2.setText("*");
            pinbut3.setText("*");
            pinbut4.setText("*");
            pintok.setFocusable(true);
            pintok.requestFocus();
        }
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE, under REQUEST_WRITE_STORAGE (112).
     */
    public void makeRequest() {
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                REQUEST_WRITE_STORAGE);
    }

    /**
     * Shows no dialog. It downloads the update named by the reply's url with DownloadManager into
     * the public Downloads folder, replacing a file of the same name there. A receiver registered
     * for download completion starts the package installer once hasMatchingSignature passes, and
     * then finishes the activity.
     */
    private void showupdatedialog(final String url)
    {
        String fileName = url;
        ContextCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e) {

            }
        }
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
        + "/";
        // The local file name is the last path segment of the url, taken with File.getName.
        final String fileUri = app.AppHelpers.concat(destination, new File(fileName).getName());

        Uri uriFile = Uri.parse("file://"+fileUri);
        final File file = new File(fileUri);
        if (file.exists())
            file.delete();
        // The download source is built by AppHelpers.concat from the fixed apk base and the
        // reply's url value.
        String apkurl=app.AppHelpers.concat("https://updates.vendor.example/apk/", fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkurl));
        request.setDescription("Streaming TV Update");
        request.setTitle(fileName);
        request.setDestinationUri(uriFile);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        BroadcastReceiver onComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // The installer starts only if the downloaded archive carries the same signatures
                // as the installed app. Otherwise the receiver is unregistered and nothing starts.
                if (!hasMatchingSignature(file)) {
                    unregisterReceiver(this);
                    return;
                }
                Intent install;
                // The initial NEW_TASK value is replaced in both branches. Android 7 and later use
                // ACTION_INSTALL_PACKAGE with a read grant; older versions use ACTION_VIEW with
                // the package-archive MIME type and NEW_TASK.
                int elementoFuente=Intent.FLAG_ACTIVITY_NEW_TASK;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = Uri.fromFile(file);
                    install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    install.setData(contentUri);
                    elementoFuente=Intent.FLAG_GRANT_READ_URI_PERMISSION;
                } else {
                    Uri contentUri = Uri.fromFile(file);
                    install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    elementoFuente=Intent.FLAG_ACTIVITY_NEW_TASK;
                }
                install.setFlags(elementoFuente);

                startActivity(install);

                // The receiver unregisters itself after starting the installer, so a later
                // download-complete broadcast cannot start a second install. The activity then
                // finishes.
                unregisterReceiver(this);

                finish();
            }
        };
        //register receiver for when .apk download is compete
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns true only if the file exists, the package manager can parse it with signatures, and
     * its signature array equals the installed package's element by element, in the same order. An
     * unparseable archive, an unsigned archive and a missing installed package all give false. For
     * example, an archive signed with a different key yields unequal Signature objects and false.
     */
    private boolean hasMatchingSignature(File apk)
    {
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Base for the favourite reply handler, giving it the activity as mainMenu; the animation
     * listeners below receive the handler itself.
     */
    public abstract class FavoritesHandler implements Response.Listener {
        public final Main_Menu mainMenu = Main_Menu.this;
    }

    /**
     * Sends a fav request for currentContent and currentType. On resultado "OK", favoritosbutton
     * is animated with ShowNoFavoritesAnimation; any other resultado, including a missing one,
     * animates nofavoritosbutton with ShowFavoritesAnimation. Network errors and replies that do
     * not parse are ignored.
     */
    public void addFavourite(View view)
    {
        StringRequest contentRequest = new StringRequest(0, ga()+"fav&did="+android_id+"&cid="+currentContent+"&type="+currentType, new FavoritesHandler() {
            @Override
            public void onResponse(Object response) {
                String cresponse=(String)response;
                try {
                    if(cresponse!=null)
                    {
                        JSONObject favorresponse = new JSONObject(cresponse);
                        String fav = favorresponse.optString("resultado", "");
                        h1.a_2 animatorBuilder;
                        if (fav.equals("OK")) {
                            animatorBuilder = h1.e_2.a(findViewById(R.id.favoritosbutton));
                            animatorBuilder.c();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new ShowNoFavoritesAnimation(this);
                        } else {
                            animatorBuilder = h1.e_2.a(findViewById(R.id.nofavoritosbutton));
                            animatorBuilder.c();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new ShowFavoritesAnimation(this);

                        }

                        animatorBuilder.h();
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
        Volley.newRequestQueue(getApplicationContext()).add(contentRequest);
    }

    /**
     * Same role as FavoritesHandler, for the series buttons.
     */
    public abstract class SeriesFavoritesHandler implements Response.Listener {
        public final Main_Menu mainMenu = Main_Menu.this;
    }

    /**
     * Sends the same fav request as addFavourite, but reacts on the series buttons
     * sfavoritosbutton and snofavoritosbutton with the series animation listeners.
     */
    public void addSFavourite(View view)
    {
        StringRequest contentRequest = new StringRequest(0, ga()+"fav&did="+android_id+"&cid="+currentContent+"&type="+currentType, new SeriesFavoritesHandler() {
            @Override
            public void onResponse(Object response) {
                String cresponse=(String)response;
                try {
                    if(cresponse!=null)
                    {
                        JSONObject favorresponse = new JSONObject(cresponse);
                        String fav = favorresponse.optString("resultado", "");
                        h1.a_2 animatorBuilder;
                        if (fav.equals("OK")) {
                            animatorBuilder = h1.e_2.a(findViewById(R.id.sfavoritosbutton));
                            animatorBuilder.c();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new ShowSeriesNoFavoritesAnimation(this);
                        } else {
                            animatorBuilder = h1.e_2.a(findViewById(R.id.snofavoritosbutton));
                            animatorBuilder.c();
                            animatorBuilder.a.b = 400;
                            animatorBuilder.a.f = new ShowSeriesFavoritesAnimation(this);
                        }

                        animatorBuilder.h();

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
        Volley.newRequestQueue(getApplicationContext()).add(contentRequest);
    }

    /**
     * Passes the category and channel to the fragment's openVodPlayer.
     */
    @Override
    public void livePlay(Integer idcat, Integer idchannel) {
        Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
        mainfragment.openVodPlayer(idcat,idchannel);
    }

    /**
     * Stores the episode label for the player title, takes this episode's play links from the
     * fragment and opens the link box. If the list is still empty, startPlaying keeps retrying
     * every 500 ms.
     */
    @Override
    public void loadEpisodesLinks(Integer episodeid, Integer seasonid, String etiqueta)
    {
        episodeEtiqueta = etiqueta;
        Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
        playlinkslist = mainfragment.loadPlayLinks(episodeid.toString());
        startPlaying(null);
    }

    /**
     * Listener base that keeps a view. loadEpisodes passes the episode RecyclerView, and
     * UnblockKeysLayoutListener receives the callback instance.
     */
    public abstract class ViewCallback implements Response.Listener {
        public final View view;

        public ViewCallback(View view) {
            this.view = view;
        }
    }

    /**
     * Replaces the season list with the episode list for season temporada of series serieid and
     * titles it with the season number. The list is filled from getepisodes, sent with the device
     * id and the stored language. selectedex is a 1-based episode number: above 0 the list scrolls
     * to selectedex-1, and at 0 or below it stays at the top. For example, selectedex 5 scrolls to
     * position 4. episodesShowing 1 makes BACK restore the seasons.
     */
    @Override
    public void loadEpisodes(Integer serieid, Integer temporada, Integer selectedex) {
        episodesShowing=1;

        View myseasons=findViewById(R.id.temporadasrecyclerview);
        myseasons.setVisibility(View.GONE);

        TextView seltemptitle=(TextView)findViewById(R.id.temporadalabel);
        View seasonslay = findViewById(R.id.episodioslayout);
        seasonslay.setVisibility(View.VISIBLE);

        seltemptitle.setText(getResources().getString(R.string.season)+" "+temporada);
        String episodesrequest=ga()+"getepisodes&temporada="+temporada+"&serie="+serieid+"&did="+android_id+"&lang="+thelanguage;
        ArrayList<Episode> eplist = new ArrayList<>();
        EpisodeAdapter eadapter = new EpisodeAdapter(eplist,this,this);

        RecyclerView mysrecycle  = (RecyclerView) findViewById(R.id.episodiosrecyclerview);
        // Keys are blocked before the request is sent. UnblockKeysLayoutListener is attached only
        // after the list has been filled; a failed or unreadable answer frees them at once.
        blockkeys=1;
        // The adapter is attached before the request is sent, so the list exists while still
        // empty; items appear when notifyDataSetChanged runs.
        mysrecycle.setAdapter(eadapter);

        StringRequest episodesRequest = new StringRequest(0, episodesrequest, new ViewCallback(mysrecycle) {
            @Override
            public void onResponse(Object response) {
                String epresponse=(String)response;
                try {
                    // The reply must be a top-level JSON array. Anything else lands in the
                    // JSONException catch, which frees the keys.
                    JSONArray episodes = new JSONArray(epresponse);

                    for (int i=0;i<episodes.length();i++){
                        JSONObject mycontent = episodes.getJSONObject(i);
                        Episode myitem = new Episode();
                        myitem.title=mycontent.optString("titulo","");
                        myitem.duration=mycontent.optString("duracion","");
                        myitem.label=mycontent.optString("etiqueta","");
                        // id goes through Integer.parseInt. A non-numeric value throws
                        // NumberFormatException, which the JSONException catch below does not handle.
                        myitem.id=Integer.parseInt(mycontent.optString("id","").toString());
                        myitem.poster=mycontent.optString("poster","");
                        myitem.synopsis=mycontent.optString("sinopsis","");
                        // A missing episodio or visto value defaults to 0.
                        myitem.number=mycontent.optInt("episodio",0);
                        myitem.watched=mycontent.optInt("visto",0);
                        eplist.add(myitem);
                    }
                    eadapter.notifyDataSetChanged();
                    // Focus moves into the filled list before the scroll to the saved episode.
                    mysrecycle.requestFocus();
                    mysrecycle.getViewTreeObserver().addOnGlobalLayoutListener(new UnblockKeysLayoutListener(this));
                    if (selectedex>0) {
                        mysrecycle.getLayoutManager().scrollToPosition(selectedex - 1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    blockkeys=0;
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                blockkeys=0;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(episodesRequest);
    }

    /**
     * Forwards to the fragment's loadContentDetails. The toString/parseInt round trip unboxes both
     * Integers, so a null argument throws NullPointerException.
     */
    @Override
    public void loadVodOverlay(Integer contentid, Integer contenttype) {
        Mainfragment mainfragment=((Mainfragment)getFragmentManager().findFragmentById(R.id.main_browse_fragment));
        mainfragment.loadContentDetails(Integer.parseInt(contentid.toString()),Integer.parseInt(contenttype.toString()));
    }

}
