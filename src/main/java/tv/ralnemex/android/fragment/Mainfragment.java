/*
 * Runs a leanback browse screen for a TV app. It loads menus and content rows from a server with
 * Volley and shows them as ListRows. Selecting or clicking a card opens a VOD, series or event
 * detail overlay, a PIN screen or the player, all built from views owned by Main_Menu. Startup in
 * onActivityCreated reads the language preference, checks the signing certificate, starts the
 * first loadMenu and shows the progress dialog that later callbacks dismiss. Most shared state
 * lives in Main_Menu's static fields (current category, ordering, key blocking, overlay flags,
 * current content), so the listeners, detail builders and PIN prompts coordinate through those
 * fields rather than through return values. Volley delivers every reply on the main thread after
 * the queuing method has returned, so each method can finish wiring its views before any callback
 * touches them.
 */
package tv.ralnemex.android.fragment;

import com.squareup.picasso.Picasso;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.app.o_2;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import app.adapter.CompactMovieAdapter;
import app.adapter.EventAdapter;
import app.adapter.MenuCategoryLinkAdapter;
import app.adapter.PersonAdapter;
import app.adapter.SeasonAdapter;

import app.ui.handlers.ActorListCallback;
import app.ui.handlers.EmptyActorCallback;
import app.ui.handlers.EmptyListCallback;
import app.ui.handlers.EmptyMovieCallback;
import app.ui.handlers.EmptyPersonCallback;
import app.ui.handlers.EmptyEventChannelCallback;
import app.ui.handlers.EmptyProfileCallback;
import app.ui.handlers.EmptyFavoriteButtonCallback;
import app.ui.handlers.EmptySeasonCallback;
import app.ui.handlers.FavoriteButtonCallback;
import app.ui.handlers.EventChannelCallback;
import app.ui.handlers.MovieListCallback;
import app.ui.handlers.PersonListCallback;
import app.ui.handlers.ProfileInfoCallback;
import app.ui.handlers.SearchFavoriteButtonCallback;
import app.ui.handlers.SeasonListCallback;

import presenter.EventPresenter;
import presenter.ContentPresenter;

import network.RequestManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.Channel;
import model.ContentItem;
import model.MenuItem;
import model.Person;
import model.PlayLink;
import model.Season;

import tv.ralnemex.android.R;
import tv.ralnemex.android.services.Enlinea;
import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.vodplayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BrowseFragment whose rows adapter is rebuilt by every successful loadMenu reply. It also holds
 * the pending PIN target and the progress dialog that click handlers show while a request is in
 * flight.
 */
public class Mainfragment extends BrowseFragment {
    static {
        // Must run before any native method below is called. If the library cannot be loaded,
        // class initialisation fails with UnsatisfiedLinkError and the fragment never starts.
        System.loadLibrary("ralnemex-secure");
    }

    public static final int defaultCode = 0;
    /**
     * Each successful loadMenu reply replaces this adapter instead of clearing it, then passes it
     * to setAdapter. clearRows empties whichever instance is current.
     */
    public ArrayObjectAdapter rowsAdapter;
    /**
     * Created once by showLoadingDialog at the end of onActivityCreated. Click handlers and
     * callbacks only show and dismiss this instance, so they depend on that call having run first.
     */
    public ProgressDialog progressDialog;
    /**
     * Adapter for the main menu list. It is rebuilt only when a reply for category 0 carries
     * haymenu 1.
     */
    public MenuCategoryLinkAdapter menuAdapter;
    /**
     * Language code sent as the lang parameter of most requests. Only the value en is tested (date
     * format, settings toggle), so the empty default behaves like any other non-English language.
     */
    public String language;
    /**
     * Order matters here: language must be read before loadMenu builds its URL, and the signature
     * check runs before any request is queued.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getString falls back to an empty string when the key is absent, so formatDate and
        // showSettings can call equals on language without a null check.
        language = getActivity().getSharedPreferences(ud(),Context.MODE_PRIVATE).getString(la(),"");
        // Created on the main thread, so anything posted to it runs on the main looper.
        handler = new Handler();
        t(3);
        L=true;
        PackageManager pm = getActivity().getPackageManager();
        // Exit when the APK signature does not match the expected one
        try {
            // Takes the first signing certificate as toCharsString hex text and compares it with
            // the string returned by ms(). A mismatch closes every activity in the task and ends
            // the process with status 0 before any menu is requested.
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(),PackageManager.GET_SIGNATURES);
            String packageSignatureValue = packageInfo.signatures[0].toCharsString();
            if(!packageSignatureValue.equals(ms())) {
                getActivity().finishAffinity();
                System.exit(0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, the same exit path runs as for a wrong
            // certificate.
            getActivity().finishAffinity();
            System.exit(0);
        }
        // First load uses the current Main_Menu.categoria with ordering 0. Its reply dismisses the
        // dialog created a few lines below, which works because Volley cannot deliver the reply
        // until this method has returned.
        loadMenu(Main_Menu.categoria,0);

        ItemClickListener clickListener = new Mainfragment.ItemClickListener();
        T = clickListener;
        BrowseFragment.s_2 rc=F;
        if(rc!=null) {
            ((o_2.c_2) rc).a.n(clickListener);
        }
        S = new Mainfragment.ItemSelectedListener();
        // Shown last so the spinner covers the first menu load. Both the success and the error
        // callbacks of that request dismiss it.
        showLoadingDialog();
    }

    /**
     * Updates the synopsis area and background as focus moves. Menu entries get a black background
     * and their plain description; content cards get their own colour, or one fetched for their
     * poster.
     */
    public class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) item;
                // Menu entries carry no year, duration or rating, so those views are hidden and
                // the background is reset to black.
                Main_Menu.titulo.setVisibility(View.VISIBLE);
                Main_Menu.sinopsis.setText(menuItem.description);
                Main_Menu.sinopsis.setVisibility(View.VISIBLE);
                Main_Menu.ratingimg.setVisibility(View.GONE);
                Main_Menu.ano.setVisibility(View.GONE);
                Main_Menu.duracion.setVisibility(View.GONE);
                Main_Menu.mirating.setVisibility(View.GONE);
                Main_Menu.mainback.setBackgroundColor(Color.BLACK);

                // The image is loaded into a new ImageView that is never attached to the layout.
                // PosterLoadCallback receives both this listener and that view when Picasso
                // finishes.
                ImageView fondo = new ImageView(getActivity().getApplicationContext());
                Picasso.with(getActivity().getApplicationContext()).load(menuItem.image).into(fondo, new PosterLoadCallback(this,fondo));

            }
            if (item instanceof ContentItem) {
                ContentItem contentitem = (ContentItem) item;
                ((TextView) getActivity().findViewById(R.id.sinopsistext)).setText(contentitem.info);
                // Main_Menu.firstItem copies the card's first flag. It is 1 for the first card of
                // each row in a multi-row category and for every card of a multi-row event list,
                // and 0 for all other cards.
                if(contentitem.first==1) {
                    Main_Menu.firstItem = 1;
                }
                else {
                    Main_Menu.firstItem = 0;
                }
                Main_Menu.maintitle.setText(contentitem.title);
                // A non-empty colour is a hex string without the #, so for example 1A2B3C becomes
                // #1A2B3C. An empty colour triggers applyPosterColor, and the previous background
                // stays until that reply arrives.
                if(!"".equals(contentitem.color)) {
                    Main_Menu.mainback.setBackgroundColor(Color.parseColor("#" + contentitem.color));
                }
                else {
                    applyPosterColor(contentitem.imageUrl);
                }

                getActivity().findViewById(R.id.sinopsistext);
                getActivity().findViewById(R.id.sinopsismain).setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Dispatches clicks. MenuItem types choose between settings, entering a category (with or
     * without a PIN) and reloading the current category in another order. ContentItem clicks open
     * a PIN prompt, the event overlay, the details overlay or the player.
     */
    public class ItemClickListener implements OnItemViewClickedListener {
        public ItemClickListener() {
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) item;
                // These are separate ifs, but they compare against distinct strings, so at most
                // one branch runs for a given item. An unknown type does nothing.
                if(menuItem.type.equals("3")) {
                    showSettings();
                }
                if(menuItem.type.equals("1")) {
                    // An unlocked category records its parent in Main_Menu.padre and then loads.
                    // parentId and categoryId must be integer strings or parseInt throws
                    // NumberFormatException. loadMenu takes the id as an argument, so setting
                    // Main_Menu.categoria after the call does not change the request.
                    if(menuItem.locked.equals("0")) {
                        progressDialog.show();
                        Main_Menu.padre=Integer.parseInt(menuItem.parentId);
                        loadMenu(Integer.parseInt(menuItem.categoryId),0);
                        Main_Menu.categoria=Integer.parseInt(menuItem.categoryId);
                    }
                    // Nothing loads yet for a locked category. showPinPrompt stores both ids in
                    // the pending fields for the code that checks the entered PIN.
                    if(menuItem.locked.equals("1")) {
                        showPinPrompt(Integer.parseInt(menuItem.parentId),Integer.parseInt(menuItem.categoryId));
                    }
                }
                // Types 4, 5 and 6 re-request the current category with ordenar 1, 3 and 2
                // respectively. loadMenu also copies its argument back into Main_Menu.ordenar, so
                // both assignments agree.
                if(menuItem.type.equals("4")) {
                    Main_Menu.ordenar=1;
                    progressDialog.show();
                    loadMenu(Main_Menu.categoria,Main_Menu.ordenar);
                }
                if(menuItem.type.equals("5")) {
                    progressDialog.show();
                    Main_Menu.ordenar=3;
                    loadMenu(Main_Menu.categoria, Main_Menu.ordenar);
                }
                if(menuItem.type.equals("6")) {
                    Main_Menu.ordenar=2;
                    progressDialog.show();
                    loadMenu(Main_Menu.categoria, Main_Menu.ordenar);
                }

            }
            if (item instanceof ContentItem) {
                ContentItem contentItem = (ContentItem) item;
                // The PIN flag is tested first, so a protected card never reaches the event,
                // details or player branches directly. Card id and type must parse as integers.
                if(contentItem.pin.equals("1")) {
                    showPinPromptForEvent(Integer.parseInt(contentItem.id),Integer.parseInt(contentItem.type));
                }
                else if(contentItem.type.equals("999")) {
                    progressDialog.show();
                    showSection("events");
                    if(getActivity().findViewById(R.id.sinopsismain).getVisibility()==View.VISIBLE) {
                        getActivity().findViewById(R.id.sinopsismain).setVisibility(View.GONE);
                    }
                    RelativeLayout vodcontentoverlay = (RelativeLayout) getActivity().findViewById(R.id.vodcontentoverlay);
                    RelativeLayout eventcontent = (RelativeLayout) getActivity().findViewById(R.id.eventcontentrounded);
                    // fetchPosterColor returns 000000 at once, and its reply later repaints the
                    // panel and the gradient. That reply arrives after this handler returns, and
                    // by then eventfadingover already holds the GradientDrawable set below, which
                    // the callback casts its background to.
                    String color = fetchPosterColor(contentItem.imageUrl, eventcontent, getActivity().findViewById(R.id.eventfadingover));
                    eventcontent.getBackground().setColorFilter(Color.parseColor("#"+color), PorterDuff.Mode.SRC_ATOP);
                    Picasso.with(getActivity().getApplicationContext()).load(contentItem.imageUrl).into((ImageView) getActivity().findViewById(R.id.eventbgimage));
                    // Radial gradient from fully transparent to the panel tint. The radius is
                    // screen width divided by 2.5, so a 1920 px wide screen gives 768 px.
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.parseColor("#00000000"), Color.parseColor("#"+color) });
                    gradient.mutate();
                    gradient.setCornerRadius(5);
                    gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    gradient.setGradientRadius(Main_Menu.screenwidth/2.5f);
                    ((RelativeLayout) getActivity().findViewById(R.id.eventfadingover)).setBackground(gradient);
                    ((TextView) getActivity().findViewById(R.id.eventosinopsis)).setText(contentItem.info);
                    vodcontentoverlay.setVisibility(View.VISIBLE);
                    h1.a_2 overlayin = h1.e_2.a(vodcontentoverlay);
                    overlayin.i();
                    overlayin.a.b = 400L;
                    overlayin.h();
                    progressDialog.dismiss();
                    // Marks that a detail overlay is up. Both detail builders and both PIN prompts
                    // set the same flag.
                    Main_Menu.overlayShowing=1;
                    // contentItem.channels must be a JSON array of integer channel ids. Each id
                    // gets its own getcontent request with type=3, and every EventChannelCallback
                    // shares one list and one adapter, so replies are handled in whatever order
                    // the requests finish.
                    ArrayList<Channel> channellist = new ArrayList<>();
                    EventAdapter adaptador = new EventAdapter(channellist,getContext(),getActivity());
                    RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.canaleseventorecyclerview);
                    // A fresh request queue is created for this batch instead of reusing
                    // RequestManager's queue.
                    RequestQueue queue = Volley.newRequestQueue(getActivity());
                    try {
                        JSONArray channelarray = new JSONArray(contentItem.channels);
                        for (int i = 0; i < channelarray.length(); i++) {
                            int id = channelarray.getInt(i);
                            StringRequest metadataRequest = new StringRequest(0, ga()+"getcontent&id=" + id + "&lang=" + language + "&did=" + Main_Menu.android_id+"&type=3", new EventChannelCallback(Mainfragment.this, channellist, adaptador, eventcontent), new EmptyEventChannelCallback(Mainfragment.this));
                            queue.add(metadataRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Attaching the adapter after queuing is fine, because no reply can be
                    // delivered until this handler has returned.
                    recyclerView.setAdapter(adaptador);
                    eventcontent.requestFocus();
                    // showSection set blockkeys to 1. The event overlay is complete at this point,
                    // so keys are released again here.
                    Main_Menu.blockkeys=0;
                }
                else if (contentItem.live==0) {
                    // For non-live content the spinner and key block stay on while
                    // loadContentDetails fetches the record. Its error callback turns both off.
                    progressDialog.show();
                    Main_Menu.blockkeys=1;
                    loadContentDetails(Integer.parseInt(contentItem.id), Integer.parseInt(contentItem.type));
                }
                else {
                    // Live content skips the details overlay and goes straight to openVodPlayer.
                    openVodPlayer(Integer.parseInt(contentItem.id), Integer.parseInt(contentItem.type));
                }
            }
        }
    }

    /**
     * Builds the browse rows for one category. Category 4 loads the event list from a separate
     * endpoint. Every other category goes to the au() endpoint with c3, lang, did and ordenar, and
     * that reply may also rebuild the main or secondary menu. Both paths use RequestManager's
     * shared queue with a 60 s initial timeout and up to 5 retries; Volley grows the timeout by
     * the 1.0 backoff multiplier, so it doubles to 120 s, 240 s and so on.
     */
    public void loadMenu(final Integer categoria, final Integer ordenar) {
        // Clears the synopsis so text from the previous category does not linger while the request
        // is pending.
        Main_Menu.sinopsis.setText("");
        if (categoria == 4) {
            // The events URL is evu() followed directly by the language, then the device id.
            Request stringRequest = new StringRequest(0, evu()+language+"&did="+Main_Menu.android_id, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    String response = (String) result;
                    if (response != null) {
                        try {
                            rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(response);
                            // The ca() entry can be an array of groups or a single group, and the
                            // choice depends on whether its string form starts with [. Each group
                            // with a non-null pe() array becomes one row with an empty header
                            // drawn by EventPresenter; a group whose pe() is null adds no row.
                            if (jsonObject.has(ca())) {
                                if (jsonObject.optString(ca()).toString().startsWith("[")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray(ca());
                                    for (int x = 0; x < jsonArray.length(); x++) {
                                        JSONObject objeto = jsonArray.getJSONObject(x);
                                        HeaderItem headerItem = new HeaderItem(1, "");
                                        EventPresenter presenter = new EventPresenter();
                                        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);
                                        if (!objeto.isNull(pe())) {
                                            JSONArray itemsarray = objeto.getJSONArray(pe());
                                            for (int i = 0; i < itemsarray.length(); i++) {
                                                JSONObject elemento = itemsarray.getJSONObject(i);
                                                ContentItem item = new ContentItem();
                                                item.first=1;
                                                // fecha is read as Unix seconds. formatDate and
                                                // formatTimeUntil run Long.parseLong on it, so a
                                                // missing fecha (optString gives an empty string) or
                                                // a non-numeric one throws NumberFormatException,
                                                // which the JSONException catch does not handle.
                                                item.title = "" + elemento.optString("titulo", "");
                                                item.imageUrl = gu()+"/p/" + elemento.optString("poster", "");
                                                String date = formatDate(elemento.optString("fecha",""));
                                                String timeuntil = formatTimeUntil(elemento.optString("fecha",""));
                                                // info is the formatted start time, two spaces, a
                                                // dash, two spaces and the countdown, then a newline
                                                // and the synopsis.
                                                item.info = date + "  -  " + timeuntil + "\n" + elemento.optString("sinopsis", "");
                                                String timestamp = elemento.optString("fecha","");
                                                item.id = "" + elemento.optString("id", "");
                                                item.channels = ""+elemento.optString("canales","");
                                                date = formatDate(elemento.optString("fecha",""));
                                                timeuntil = formatTimeUntil(elemento.optString("fecha",""));
                                                // Type 999, an empty colour, live 0 and pin 0
                                                // together send clicks on these cards to the
                                                // event-overlay branch of ItemClickListener and skip
                                                // the PIN prompt.
                                                item.type = "999";
                                                item.color="";
                                                item.live=0;
                                                item.pin ="0";
                                                listRowAdapter.add(item);
                                            }


                                            rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
                                        }
                                    }
                                } else {
                                    // Single-group form. Items are mapped the same way, but first
                                    // is not set and the header id is 0 instead of 1.
                                    JSONObject objeto = jsonObject.getJSONObject(ca());
                                    HeaderItem headerItem = new HeaderItem(0, "");
                                    EventPresenter presenter = new EventPresenter();
                                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);
                                    if (!objeto.isNull(pe())) {
                                        JSONArray itemsarray = objeto.getJSONArray(pe());
                                        for (int i = 0; i < itemsarray.length(); i++) {
                                            JSONObject elemento = itemsarray.getJSONObject(i);
                                            ContentItem item = new ContentItem();
                                            item.title = "" + elemento.optString("titulo", "");
                                            item.imageUrl = gu()+"/p/" + elemento.optString("poster", "");
                                            String date = formatDate(elemento.optString("fecha",""));
                                            String timeuntil = formatTimeUntil(elemento.optString("fecha",""));
                                            item.info = date + "  -  " + timeuntil + "\n" + elemento.optString("sinopsis", "");
                                            item.id = "" + elemento.optString("id", "");
                                            item.channels = ""+elemento.optString("canales","");
                                            date = formatDate(elemento.optString("fecha",""));
                                            timeuntil = formatTimeUntil(elemento.optString("fecha",""));
                                            item.type = "999";
                                            item.color="";
                                            item.live=0;
                                            item.pin ="0";
                                            listRowAdapter.add(item);
                                        }

                                        rowsAdapter.add(new ListRow(headerItem, listRowAdapter));

                                    }
                                }

                            }
                            // Runs only when parsing succeeds. A JSONException skips both calls,
                            // so the old rows stay on screen and the dialog stays open until the
                            // user cancels it.
                            progressDialog.dismiss();
                            setAdapter(rowsAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Once all retries fail, the spinner is hidden and the current rows stay.
                    progressDialog.dismiss();
                }
            });


            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 5, 1.0F));
            RequestManager.with(getActivity()).getQueue().add(stringRequest);


        }
        else {
            // Set before the request, so Main_Menu.ordenar matches the ordering being fetched even
            // if the reply fails.
            Main_Menu.ordenar=ordenar;
            Request stringRequest = new StringRequest(0, au()+"c3=" + categoria + "&lang=" + language+"&did=" + Main_Menu.android_id + "&ordenar=" + ordenar,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    // A new, empty secondary menu is attached before parsing. The
                                    // secondary list is therefore emptied even when the reply
                                    // carries no menu.
                                    Main_Menu.listamenu = new ArrayList<MenuItem>();
                                    MenuCategoryLinkAdapter tenantadapter = new MenuCategoryLinkAdapter(getActivity(), Main_Menu.listamenu, 1);
                                    rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                                    Main_Menu.secondarymenulist.setAdapter(tenantadapter);
                                    JSONObject objeto = new JSONObject(response);
                                    String responseShort = "";
                                    String haymenu = objeto.optString("haymenu");
                                    // The submenu flag is always 0 for the root. For any other
                                    // category it is haymenu parsed as an integer, so those
                                    // replies must include a numeric haymenu or parseInt throws
                                    // NumberFormatException.
                                    if (categoria==0) {
                                        Main_Menu.submenu=0;
                                    }
                                    if(!categoria.equals(0)) {
                                        Main_Menu.submenu=Integer.parseInt(haymenu);
                                    }
                                    // With haymenu 1, a non-root category fills the secondary menu
                                    // from menu, while the root rebuilds the main menu.
                                    if (haymenu.equals("1")) {
                                        if (!categoria.equals(0)) {
                                            JSONArray menuarray = objeto.getJSONArray("menu");
                                            for (int x = 0; x < menuarray.length(); x++) {
                                                JSONObject objetoo = menuarray.getJSONObject(x);
                                                MenuItem menuitem = new MenuItem();
                                                menuitem.setTitle("" + objetoo.optString("titulo"));
                                                // responseShort is reused as scratch for each field.
                                                // Icon and image names are appended to gu() plus
                                                // /i/, and pin is copied only when present and not
                                                // JSON null.
                                                responseShort = "" + objetoo.optString("icono");
                                                menuitem.setIcon(gu()+"/i/" + responseShort);
                                                responseShort = "" + objetoo.optString("imagen");
                                                menuitem.setImage(gu()+ "/i/" + responseShort);
                                                responseShort = "" + objetoo.optString("id");
                                                menuitem.setId("" + responseShort);
                                                responseShort = "" + objetoo.optString("descripcion");
                                                menuitem.setDescription("" + responseShort);
                                                responseShort = "" + objetoo.optString("padre");
                                                menuitem.setParent("" + responseShort);
                                                responseShort = "" + objetoo.optString("tipo");
                                                menuitem.setType("" + responseShort);
                                                if(!objetoo.isNull("pin")) {
                                                    responseShort = "" + objetoo.optString("pin");
                                                    menuitem.setPin("" + responseShort);
                                                }
                                                Main_Menu.listamenu.add(menuitem);
                                            }
                                            tenantadapter.notifyDataSetChanged();
                                        } else {


                                            // The main menu has a fixed frame around the server
                                            // entries: Home (id 0, type 98) and Search (id 999,
                                            // type 97) first, the menu entries in server order,
                                            // then Quit (id 666, type 99) last.
                                            Main_Menu.listamenuprincipal = new ArrayList<MenuItem>();
                                            menuAdapter = new MenuCategoryLinkAdapter(getActivity(), Main_Menu.listamenuprincipal, 0);
                                            Main_Menu.menulist.setAdapter(menuAdapter);
                                            MenuItem menuitem = new MenuItem();
                                            // Fixed titles come from string resources, so they
                                            // follow the app's resource locale rather than the
                                            // lang parameter.
                                            menuitem.setTitle(getString(R.string.home));
                                            menuitem.setParent("0");
                                            menuitem.setIcon(gu() + "/i/home.png?1");
                                            menuitem.setType("98");
                                            menuitem.setImage(gu() + "/i/home.png?1");
                                            menuitem.setId("0");
                                            menuitem.setDescription("Home");
                                            Main_Menu.listamenuprincipal.add(menuitem);
                                            menuitem = new MenuItem();
                                            menuitem.setTitle(""+getString(R.string.search));
                                            menuitem.setIcon(gu()+"/i/search.png");
                                            menuitem.setImage(gu()+"/i/search.png");
                                            menuitem.setId("999");
                                            menuitem.setDescription("");
                                            menuitem.setParent("0");
                                            menuitem.setType("97");
                                            Main_Menu.listamenuprincipal.add(menuitem);

                                            JSONArray menuarray = objeto.getJSONArray("menu");
                                            for (int x = 0; x < menuarray.length(); x++) {
                                                JSONObject objetoo = menuarray.getJSONObject(x);
                                                menuitem = new MenuItem();
                                                menuitem.setTitle("" + objetoo.optString("titulo"));
                                                responseShort = "" + objetoo.optString("icono");
                                                menuitem.setIcon(gu()+"/i/" + responseShort);
                                                responseShort = "" + objetoo.optString("imagen");
                                                menuitem.setImage(gu()+"/i/" + responseShort);
                                                responseShort = "" + objetoo.optString("id");
                                                menuitem.setId("" + responseShort);
                                                responseShort = "" + objetoo.optString("descripcion");
                                                menuitem.setDescription("" + responseShort);
                                                responseShort = "" + objetoo.optString("padre");
                                                menuitem.setParent("" + responseShort);
                                                responseShort = "" + objetoo.optString("tipo");
                                                menuitem.setType("" + responseShort);
                                                if(!objetoo.isNull("pin")) {
                                                    responseShort = "" + objetoo.optString("pin");
                                                    menuitem.setPin("" + responseShort);
                                                }
                                                Main_Menu.listamenuprincipal.add(menuitem);
                                            }
                                            menuitem = new MenuItem();
                                            menuitem.setTitle(""+getString(R.string.quit));
                                            menuitem.setIcon(gu()+"/i/power.png?1");
                                            menuitem.setImage(gu()+"/i/power.png?1");
                                            menuitem.setId("666");
                                            menuitem.setDescription("");
                                            menuitem.setParent("0");
                                            menuitem.setType("99");
                                            Main_Menu.listamenuprincipal.add(menuitem);

                                            menuAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Content rows follow the same array-or-object rule as the
                                    // event list. Each group's name becomes its row header.
                                    if(objeto.has(ca())) {
                                        if (objeto.optString(ca()).toString().startsWith("[")) {
                                            JSONArray jsonArray = objeto.getJSONArray(ca());
                                            for (int x = 0; x < jsonArray.length(); x++) {
                                                JSONObject objeto1 = jsonArray.getJSONObject(x);
                                                String name = ""+objeto1.optString("name");
                                                HeaderItem headerItem = new HeaderItem(1, name);
                                                ContentPresenter presenter = new ContentPresenter();
                                                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);
                                                if (!objeto1.isNull(pe())) {
                                                    JSONArray itemsarray = objeto1.getJSONArray(pe());
                                                    for (int i = 0; i < itemsarray.length(); i++) {
                                                        JSONObject elemento = itemsarray.getJSONObject(i);
                                                        ContentItem item = new ContentItem();
                                                        // Only the first card of each row is flagged.
                                                        // ItemSelectedListener copies this flag into
                                                        // Main_Menu.firstItem.
                                                        if(i==0) {
                                                            item.setFirst(1);
                                                        }
                                                        else {
                                                            item.setFirst(0);
                                                        }
                                                        item.setTitle(""+elemento.optString("titulo"));
                                                        // Poster folder is /c/ for live items whose tipo is
                                                        // neither 1 nor 4, and /p/ otherwise. For example,
                                                        // islive 1 with tipo 3 gives /c/, islive 1 with tipo
                                                        // 1 gives /p/, and islive 0 always gives /p/. getInt
                                                        // requires both fields to be numeric; a missing or
                                                        // non-numeric one throws JSONException and discards
                                                        // the whole reply.
                                                        if(elemento.getInt("islive")!=0 && elemento.getInt("tipo")!=1 && elemento.getInt("tipo")!=4) {
                                                            item.setPoster(gu()+"/c/"+ elemento.optString("poster"));
                                                        }
                                                        else {
                                                            item.setPoster(gu()+"/p/"+ elemento.optString("poster"));
                                                            String imageBase = gu();
                                                            String fondo = elemento.optString("fondo");
                                                        }
                                                        item.setSynopsis(""+elemento.optString("sinopsis"));
                                                        String clasificacion = ""+elemento.optString("clasificacion");
                                                        item.setRating(""+elemento.optString("calificacion"));
                                                        String duracion = ""+elemento.optString("duracion");
                                                        String ano = ""+elemento.optString("ano");
                                                        String creditos = ""+elemento.optString("creditos");
                                                        // id, tipo, pin and color are stored as strings for
                                                        // the click and selection handlers. islive decides
                                                        // between the details and player branches in
                                                        // ItemClickListener.
                                                        item.setId(""+elemento.optString("id"));
                                                        item.setType(""+elemento.optString("tipo"));
                                                        item.setPin(""+elemento.optString("pin"));
                                                        item.setColor(""+elemento.optString("color"));
                                                        item.setLive(elemento.getInt("islive"));
                                                        listRowAdapter.add(item);
                                                    }
                                                    rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
                                                }
                                            }
                                        } else {
                                            // Single-group form. No first flag and no live value
                                            // are set here. color is read with getString, so an
                                            // item without a color field throws JSONException and
                                            // aborts the whole reply.
                                            JSONObject objeto1 = objeto.getJSONObject(ca());
                                            String name = ""+objeto1.optString("name");
                                            HeaderItem headerItem = new HeaderItem(0, name);
                                            ContentPresenter presenter = new ContentPresenter();
                                            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);
                                            if (!objeto1.isNull(pe())) {
                                                JSONArray itemsarray = objeto1.getJSONArray(pe());
                                                for (int i = 0; i < itemsarray.length(); i++) {
                                                    JSONObject elemento = itemsarray.getJSONObject(i);
                                                    ContentItem item = new ContentItem();
                                                    item.setTitle(""+elemento.optString("titulo"));
                                                    if(elemento.getInt("islive")!=0 && elemento.getInt("tipo")!=1 && elemento.getInt("tipo")!=4) {
                                                        item.setPoster(gu()+"/c/"+ elemento.optString("poster"));
                                                    }
                                                    else {
                                                        item.setPoster(gu()+"/p/"+ elemento.optString("poster"));
                                                        String imageBase = gu();
                                                        String fondo = elemento.optString("fondo");
                                                    }
                                                    item.setSynopsis(""+elemento.optString("sinopsis"));
                                                    String clasificacion = ""+elemento.optString("clasificacion");
                                                    item.setRating(""+elemento.optString("calificacion"));
                                                    String duracion = ""+elemento.optString("duracion");
                                                    String ano = ""+elemento.optString("ano");
                                                    String creditos = ""+elemento.optString("creditos");
                                                    item.setId(""+elemento.optString("id"));
                                                    item.setType(""+elemento.optString("tipo"));
                                                    item.setPin(""+elemento.optString("pin"));
                                                    item.setColor(""+elemento.getString("color"));
                                                    listRowAdapter.add(item);
                                                }


                                                rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
                                            }
                                        }
                                    }
                                    // Only a fully parsed reply replaces the displayed rows and
                                    // hides the spinner.
                                    progressDialog.dismiss();
                                    setAdapter(rowsAdapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            // A failed category load only hides the spinner. Main_Menu.ordenar
                            // keeps the value set before the request.
                            progressDialog.dismiss();
                        }
                    });


            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 5, 1.0F));
            RequestManager.with(getActivity()).getQueue().add(stringRequest);
        }
    }

    public Integer moviesLaidOut=0;
    public Integer peopleLaidOut=0;
    /**
     * Created in onActivityCreated, so it is null until then.
     */
    public Handler handler;

    /**
     * Converts Unix seconds to a short local time string. Multiplying by 1000 gives the
     * milliseconds Date expects, and SimpleDateFormat uses the device's default locale for month
     * names and the default time zone. English puts the month first and every other language the
     * day first. Non-numeric input throws NumberFormatException.
     */
    public String formatDate(String numDate) {
        long longNum = Long.parseLong(numDate);
        Date datetime = new Date(longNum*1000);
        SimpleDateFormat formatter;
        if (language.equals("en")) {
            formatter = new SimpleDateFormat("MMM-dd HH:mm");
        }
        else {
            formatter = new SimpleDateFormat("dd-MMM HH:mm");
        }
        String formatDate = formatter.format(datetime);
        return formatDate;
    }

    /**
     * Returns eventstarted once the current Unix second is past the timestamp. Otherwise it splits
     * the remaining seconds into whole days, hours and minutes and drops leftover seconds: 90061 s
     * gives 1 day (86400), 3661 s left gives 1 hour, and 61 s left gives 1 minute. A timestamp
     * equal to now counts as not started and reads 0 days, 0 hours and 0 minutes.
     */
    public String formatTimeUntil(String numDate) {
        String formatTime = "";
        long unixTimestamp = System.currentTimeMillis() / 1000L;
        if(unixTimestamp > Long.parseLong(numDate) ){
            formatTime = getString(R.string.eventstarted);
        }
        else {
            long newtime = (Long.parseLong(numDate) - unixTimestamp);
            int days = (int) Math.floor(newtime / (24 * 60 * 60));
            int hours = (int) Math.floor((newtime - (days * 24 * 60 * 60)) / (60 * 60));
            int minutes = (int) Math.floor((newtime - (days * 24 * 60 * 60) - (hours * 60 * 60)) / (60));
            formatTime = getString(R.string.startsin)+ " " + days + " "+ getString(R.string.days) +", " + hours + " "+ getString(R.string.hours) +" "+ getString(R.string.and) +" " + minutes  + " "+ getString(R.string.minutes);
        }

        return formatTime;
    }

    /**
     * Asks getcont for a saved playback position. A positive posicion is stored in
     * Main_Menu.currentPosition and shows continuarbutton labelled with contplay plus actual. Zero
     * or a missing value hides the button. Request errors are ignored, so the button keeps its
     * previous state.
     */
    public void loadContinueButton(String contentId) {
        StringRequest serverRequest = new StringRequest(0, ga()+"getcont&did=" + Main_Menu.android_id + "&cid=" + contentId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Integer contenido = obj.optInt("posicion",0);
                                if(contenido>0) {
                                    Main_Menu.currentPosition=contenido;
                                    Button button1 = (Button) getActivity().findViewById(R.id.continuarbutton);
                                    button1.setText(getString(R.string.contplay) + " " + obj.optString("actual", ""));
                                    button1.setVisibility(View.VISIBLE);

                                }
                                else {
                                    Button button1 = (Button) getActivity().findViewById(R.id.continuarbutton);
                                    button1.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(serverRequest);
    }

    /**
     * Holds the last seriescontinue reply that pointed past the first episode. It is not cleared
     * when a later series starts from the beginning.
     */
    public JSONObject continueEpisode;

    /**
     * Resets the selected episode card, then asks seriescontinue where viewing stands. Season 0 or
     * 1 with episode 1 counts as the start: the button is hidden, and the favourites button's left
     * focus points at itself so D-pad left cannot land on the hidden button. Any other reply, such
     * as season 2 episode 5, shows and focuses the button with those numbers and keeps the reply
     * in continueEpisode.
     */
    public void loadSeriesContinue(String contentid) {
        Main_Menu.selectedEpisodeCard=0;
        StringRequest serverRequest = new StringRequest(0, ga()+"seriescontinue&did=" + Main_Menu.android_id + "&id=" + contentid,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if((obj.optString("temporada","").equals("1") || obj.optString("temporada","").equals("0")) && obj.optString("episodio","").equals("1")) {
                                    Button button1 = (Button) getActivity().findViewById(R.id.scontinuarbutton);
                                    button1.setVisibility(View.GONE);
                                    getActivity().findViewById(R.id.sfavoritosbutton).setNextFocusLeftId(R.id.sfavoritosbutton);
                                }
                                else {
                                    // Missing season or episode fields also land here and produce
                                    // a label with blank numbers.
                                    Button button1 = (Button) getActivity().findViewById(R.id.scontinuarbutton);
                                    button1.setVisibility(View.VISIBLE);
                                    getActivity().findViewById(R.id.sfavoritosbutton).setNextFocusLeftId(R.id.scontinuarbutton);
                                    button1.setText(getString(R.string.contwatching)+" "+getString(R.string.seasonshort)+" "+obj.optString("temporada", "")+" "+getString(R.string.epshort) +" "+obj.optString("episodio",""));
                                    button1.requestFocus();
                                    continueEpisode=obj;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(serverRequest);
    }

    /**
     * Returns the list at once, still empty. The reply later fills that same list and also assigns
     * it to Main_Menu.playlinkslist, so callers must not read it until the reply has arrived. Each
     * label is idioma and calidad joined by a space, and contentId must be an integer string or
     * parseInt throws inside the callback.
     */
    public ArrayList<PlayLink> loadPlayLinks(String contentId) {
        final ArrayList<PlayLink> links = new ArrayList<>();
        StringRequest serverRequest = new StringRequest(0, ga()+"getlinks&did=" + Main_Menu.android_id + "&cid=" + contentId+"&lang="+language,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PlayLink playlink = new PlayLink();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    playlink.quality = obj.optString("calidad", "");
                                    playlink.bitrate = obj.optString("bitrate", "");
                                    String idioma = obj.optString("idioma", "");
                                    playlink.label = obj.optString("idioma", "") + " " + obj.optString("calidad", "");
                                    playlink.url = obj.optString("url", "");
                                    playlink.contentId = Integer.parseInt(contentId);
                                    links.add(playlink);
                                }
                                Main_Menu.playlinkslist = links;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(serverRequest);
        return links;
    }

    /**
     * Creates and shows a new spinner dialog on each call. It is cancelable, so Back closes it
     * even when no callback dismisses it, and the transparent window background leaves only the
     * spinner and message visible.
     */
    public void showLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity(),R.style.MyTheme);
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

    }

    /**
     * Hides the home synopsis, pads the overlay, then fetches the item from getcontent and passes
     * the parsed record to the builder for its type. Type 2 goes to showSeriesDetails. Types 1 and
     * 4 go to showVodDetails, unless the record is live, in which case openVodPlayer fetches it
     * again. The error callback hides the spinner and sets blockkeys back to 0.
     */
    public void loadContentDetails(Integer id, final Integer type) {
        if(getActivity().findViewById(R.id.sinopsismain).getVisibility()==View.VISIBLE) {
            getActivity().findViewById(R.id.sinopsismain).setVisibility(View.GONE);
        }
        // Padding is 70 dp scaled by screen width relative to 1920. With density 2.0, maxMargin is
        // 140 px, and a 1280 px wide screen gets 1280 × 140 / 1920 = 93 px after integer division.
        // Multiplying before dividing means only one rounding step.
        float dpi = getActivity().getResources().getDisplayMetrics().density;
        int maxMargin = (int)(70 * dpi);
        View overlay = getActivity().findViewById(R.id.vodcontentoverlay);
        Integer ancho = Main_Menu.screenwidth;
        overlay.setPadding(ancho*maxMargin/1920,ancho*maxMargin/1920,ancho*maxMargin/1920,ancho*maxMargin/1920);
        StringRequest serverRequest = new StringRequest(0, ga()+"getcontent&id=" + id + "&did=" + Main_Menu.android_id + "&lang=" + language+"&type="+type,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            if(type.equals(2)) {
                                try {
                                    JSONObject objeto = new JSONObject(response);
                                    showSeriesDetails(Mainfragment.this, objeto);
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(type.equals(1) || type.equals(4)) {
                                try {
                                    JSONObject objeto = new JSONObject(response);
                                    if(objeto.optInt("islive",0)==0) {
                                        showVodDetails(Mainfragment.this, objeto);
                                    }
                                    else {
                                        openVodPlayer(id, type);
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(type.equals(3)) {
                                try {
                                    new JSONObject(response);
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(type.equals(5)) {
                                try {
                                    new JSONObject(response);
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Main_Menu.blockkeys=0;
                    }
                });
        enqueue(serverRequest);
    }

    /**
     * Fills the series panel from a getcontent record and opens the overlay. It then starts three
     * independent requests: favourite state (getfav), the resume point (loadSeriesContinue) and
     * the season list (getseasons2), shown in a three-column grid.
     */
    public static void showSeriesDetails(final Mainfragment mainfragment, final JSONObject mediainfo) {
        mainfragment.showSection("series");
        // The continue button starts hidden and the episode list closed. loadSeriesContinue shows
        // the button again if there is a resume point, and episodesShowing 0 records that seasons,
        // not episodes, are on screen.
        mainfragment.getActivity().findViewById(R.id.scontinuarbutton).setVisibility(View.GONE);
        mainfragment.getActivity().findViewById(R.id.sbotoneslayout).requestFocus();
        mainfragment.getActivity().findViewById(R.id.episodioslayout).setVisibility(View.GONE);
        mainfragment.getActivity().findViewById(R.id.temporadasrecyclerview).setVisibility(View.VISIBLE);
        mainfragment.getActivity().findViewById(R.id.sbotoneslayout).requestFocus();
        Main_Menu.episodesShowing=0;
        TextView titulo = (TextView) mainfragment.getActivity().findViewById(R.id.stitulo);
        TextView sinopsis = (TextView) mainfragment.getActivity().findViewById(R.id.ssinopsis);
        titulo.setText(mediainfo.optString("titulo", ""));
        sinopsis.setText(mediainfo.optString("sinopsis", ""));
        Picasso.with(mainfragment.getActivity().getApplicationContext()).load(mainfragment.gu()+"/ratings/rating-" + mediainfo.optString("clasificacion", "") + ".png").into(Main_Menu.ratingimg);
        ((TextView) mainfragment.getActivity().findViewById(R.id.sano)).setText(mediainfo.optString("ano", ""));
        ((TextView) mainfragment.getActivity().findViewById(R.id.sduracion)).setText(mediainfo.optString("duracion", ""));
        RatingBar mirating = (RatingBar) mainfragment.getActivity().findViewById(R.id.srating);
        mirating.setNumStars(5);
        // clasificacion must be an integer string. It picks the rating image file and feeds the
        // five-star bar, and parseInt throws on an empty or non-numeric value.
        mirating.setRating(Integer.parseInt(mediainfo.optString("clasificacion", "")));
        if(!mediainfo.optString("color", "").isEmpty()) {
            Main_Menu.mainback.setBackgroundColor(Color.parseColor("#"+mediainfo.optString("color", "")));
        }
        else {
            // With no server colour, the background colour is fetched asynchronously. 000000 is
            // then written into the record, so every later read of color on this object, here and
            // through Main_Menu.cjson, sees black instead of an empty string.
            mainfragment.applyPosterColor(mainfragment.gu()+"/p/"+mediainfo.optString("poster", ""));
            try {
                mediainfo.put("color", "000000");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Picasso.with(mainfragment.getActivity().getApplicationContext()).load(mainfragment.gu()+"/p/" +mediainfo.optString("poster", "")).into((ImageView) mainfragment.getActivity().findViewById(R.id.sposterimg));
        Picasso.with(mainfragment.getActivity().getApplicationContext()).load(mainfragment.gu()+"/c/" +mediainfo.optString("fondo", "")).into((ImageView) mainfragment.getActivity().findViewById(R.id.sbgimage));
        // Main_Menu.cjson keeps this record, including any substituted colour, as the current
        // content.
        Main_Menu.cjson=mediainfo;

        RelativeLayout voverlay = (RelativeLayout) mainfragment.getActivity().findViewById(R.id.vodcontentoverlay);
        RelativeLayout vpanel = (RelativeLayout) mainfragment.getActivity().findViewById(R.id.seriescontentrounded);

        final String ctid = mediainfo.optString("id", "");
        final String tipo = mediainfo.optString("tipo", "");
        StringRequest fvRequest = new StringRequest(0,mainfragment.ga()+"getfav&did=" + Main_Menu.android_id + "&cid=" + ctid + "&type=" + tipo,
                new SearchFavoriteButtonCallback(mainfragment), new EmptyListCallback(mainfragment));
        // Uses a new queue, as enqueue does, with Volley's default retry policy.
        Volley.newRequestQueue(mainfragment.getActivity()).add(fvRequest);
        mainfragment.loadSeriesContinue(mediainfo.optString("id", ""));
        // Play links are reset to a new empty list, so links from a previously opened title are
        // not reused.
        Main_Menu.playlinkslist = new ArrayList<>();
        String colorfinal = "";
        if(!mediainfo.optString("color","").isEmpty()) {
            vpanel.getBackground().setColorFilter(Color.parseColor("#"+mediainfo.optString("color", "000000")), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            String color = mainfragment.fetchPosterColor(mainfragment.gu()+"/p/"+mediainfo.optString("poster", ""), vpanel, mainfragment.getActivity().findViewById(R.id.fadingover));
            colorfinal = color;
            vpanel.getBackground().setColorFilter(Color.parseColor("#"+color), PorterDuff.Mode.SRC_ATOP);

        }
        GradientDrawable gradient = null;

        if (!mediainfo.optString("color", "").isEmpty()) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00000000"), Color.parseColor("#" + mediainfo.optString("color", "000000"))});
        } else {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00000000"), Color.parseColor("#" + colorfinal)});
        }

        gradient.mutate();
        gradient.setCornerRadius(5);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientRadius(Main_Menu.screenwidth/2.5f);
        ((RelativeLayout) mainfragment.getActivity().findViewById(R.id.sfadingover)).setBackground(gradient);

        Main_Menu.overlayShowing=1;
        voverlay.setVisibility(View.VISIBLE);
        h1.a_2 overlayin = h1.e_2.a(voverlay);
        overlayin.i();
        overlayin.a.b = 400L;
        overlayin.h();
        mainfragment.progressDialog.dismiss();
        vpanel.requestFocus();
        // id and tipo must be integer strings. They become Main_Menu.currentContent and
        // currentType only after the overlay is already visible.
        Main_Menu.currentContent=Integer.parseInt(mediainfo.optString("id", ""));
        Main_Menu.currentType=Integer.parseInt(mediainfo.optString("tipo", ""));
        String ctrid = mediainfo.optString("id", "");
        ArrayList<Season> epItem = new ArrayList<>();
        // The season adapter is published as Main_Menu.sadapter and attached before getseasons2 is
        // sent. SeasonListCallback receives epItem and the grid for the reply, and
        // EmptySeasonCallback takes the error path.
        Main_Menu.sadapter=new SeasonAdapter(epItem,mainfragment.getContext(),mainfragment.getActivity());
        RecyclerView episodesrec = (RecyclerView) mainfragment.getActivity().findViewById(R.id.temporadasrecyclerview);
        episodesrec.setLayoutManager(new GridLayoutManager(mainfragment.getContext(),3));
        episodesrec.setAdapter(Main_Menu.sadapter);
        Main_Menu.blockkeys=1;
        StringRequest serverRequest2 = new StringRequest(0,mainfragment.ga()+"getseasons2&did=" + Main_Menu.android_id + "&lang=" + mainfragment.language + "&serie=" + ctrid,
                new SeasonListCallback(mainfragment,ctrid,epItem,episodesrec), new EmptySeasonCallback(mainfragment));
        mainfragment.enqueue(serverRequest2);
    }

    /**
     * Film counterpart of showSeriesDetails. It clears Main_Menu's focus-block and first-item
     * flags left from the previous overlay, fills text and images, and fires independent requests
     * for favourite state, the saved position, one picture per credited person, recommendations
     * and play links. loadContentDetails catches the JSONException in its signature.
     */
    public static void showVodDetails(final Mainfragment mainfragment, final JSONObject mediainfo) throws JSONException {
            mainfragment.showSection("vod");
            Main_Menu.blockRightPerson = 0;
            Main_Menu.blockRightMovie = 0;
            Main_Menu.blockRightPersonaMovie = 0;
            Main_Menu.blockLeftSeason = 0;
            Main_Menu.blockRightSeason = 0;
            Main_Menu.blockUpMovie = 0;
            Main_Menu.blockUpPersonaMovie = 0;
            Main_Menu.firstPerson = 0;
            Main_Menu.firstMovie = 0;
            Main_Menu.firstPersonaMovie = 0;
            Main_Menu.firstItem = 0;
            mainfragment.getActivity().findViewById(R.id.botoneslayout).requestFocus();
            Main_Menu.titulo.setText(mediainfo.optString("titulo", ""));
            Main_Menu.sinopsis.setText(mediainfo.optString("sinopsis", ""));
            Picasso.with(mainfragment.getActivity().getApplicationContext()).load(mainfragment.gu()+"/ratings/rating-" + mediainfo.optString("clasificacion", "") + ".png").into(Main_Menu.ratingimg);
            Main_Menu.ano.setText(mediainfo.optString("ano", ""));
            Main_Menu.duracion.setText(mediainfo.optString("duracion", ""));
            // As in the series panel, clasificacion must be an integer string for the rating bar.
            Main_Menu.mirating.setRating(Integer.parseInt(mediainfo.optString("clasificacion", "")));
            if(!mediainfo.optString("color", "").isEmpty()) {
                Main_Menu.mainback.setBackgroundColor(Color.parseColor("#"+mediainfo.optString("color", "")));
        }
        else {
                mainfragment.applyPosterColor(mainfragment.gu()+"/p/"+mediainfo.optString("poster", ""));
                try {
                    // Replacing an empty colour with 000000 makes the panel and gradient below use
                    // black. Main_Menu.cjson also carries this value.
                    mediainfo.put("color", "000000");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        Picasso.with(mainfragment.getActivity().getApplicationContext()).load(mainfragment.gu()+"/p/" +mediainfo.optString("poster", "")).into((ImageView) mainfragment.getActivity().findViewById(R.id.posterimg));
        Picasso.with(mainfragment.getActivity().getApplicationContext()).load(mainfragment.gu()+"/c/" +mediainfo.optString("fondo", "")).into((ImageView) mainfragment.getActivity().findViewById(R.id.bgimage));
        Main_Menu.cjson=mediainfo;

        RelativeLayout voverlay = (RelativeLayout) mainfragment.getActivity().findViewById(R.id.vodcontentoverlay);
        RelativeLayout vpanel = (RelativeLayout) mainfragment.getActivity().findViewById(R.id.vodcontentrounded);

        final String ctid = mediainfo.optString("id", "");
        final String tipo = mediainfo.optString("tipo", "");
        StringRequest fvRequest = new StringRequest(0,mainfragment.ga()+"getfav&did=" + Main_Menu.android_id + "&cid=" + ctid + "&type=" + tipo,
                new FavoriteButtonCallback(mainfragment), new EmptyFavoriteButtonCallback(mainfragment));
        Volley.newRequestQueue(mainfragment.getActivity()).add(fvRequest);
        mainfragment.loadContinueButton(mediainfo.optString("id", ""));
        ArrayList<Person> personitem = new ArrayList<>();
        PersonAdapter personadapter = new PersonAdapter(personitem,mainfragment.getContext(),mainfragment.getActivity());
        RecyclerView peopleview = (RecyclerView) mainfragment.getActivity().findViewById(R.id.personasrecyclerview);
        peopleview.setAdapter(personadapter);
        RequestQueue queue = Volley.newRequestQueue(mainfragment.getActivity());
        // The director is looked up only when the field is present, not JSON null and not empty.
        // URLEncoder.encode without a charset uses the platform default before the name is
        // appended to getpic.
        if(!JSONObject.NULL.equals(mediainfo.opt("director")) && !mediainfo.optString("director","").isEmpty()) {
            final String director= URLEncoder.encode(mediainfo.optString("director",""));
            StringRequest pictureRequest = new StringRequest(0, mainfragment.ga()+"getpic&persona=" + director, new PersonListCallback(mainfragment,mediainfo,personitem,personadapter,peopleview), new EmptyPersonCallback(mainfragment));
            queue.add(pictureRequest);
        }
        // actor1 to actor5 are checked the same way. Each present name gets its own getpic request
        // on the shared queue, with its index passed to ActorListCallback. The requests finish
        // independently, so the callbacks can run in any order.
        for(int i=1;i<=5;i++) {
            if (!mediainfo.isNull("actor"+i) && !mediainfo.optString("actor"+i).isEmpty()) {
                String actorName = URLEncoder.encode(mediainfo.optString("actor"+i));
                StringRequest pictureRequest = new StringRequest(0, mainfragment.ga()+"getpic&persona=" + actorName, new ActorListCallback(mainfragment, mediainfo,i,personitem, personadapter), new EmptyActorCallback(mainfragment));
                queue.add(pictureRequest);
            }
        }
        String peliculaid = mediainfo.optString("id","");
        // A CompactMovieAdapter is published as Main_Menu.madapter and attached first.
        // MovieListCallback receives the list and the view for the getrecmovies reply.
        ArrayList<ContentItem> recitem = new ArrayList<>();
        Main_Menu.madapter=new CompactMovieAdapter(recitem,mainfragment.getContext(),mainfragment.getActivity());
        RecyclerView recyclerView = (RecyclerView) mainfragment.getActivity().findViewById(R.id.peliculasrecyclerview);
        recyclerView.setAdapter(Main_Menu.madapter);
        StringRequest recRequest = new StringRequest(0, mainfragment.ga()+"getrecmovies&did=" + Main_Menu.android_id + "&cid=" + peliculaid,
                new MovieListCallback(mainfragment,recitem,recyclerView), new EmptyMovieCallback(mainfragment));
        Volley.newRequestQueue(mainfragment.getActivity()).add(recRequest);
        // loadPlayLinks returns its list before filling it, so Main_Menu.playlinkslist is empty
        // until the getlinks reply fills the same list.
        Main_Menu.playlinkslist=mainfragment.loadPlayLinks(mediainfo.optString("id", ""));
        String colorfinal = "";
        if(!mediainfo.optString("color","").isEmpty()) {
            vpanel.getBackground().setColorFilter(Color.parseColor("#"+mediainfo.optString("color", "000000")), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            String color = mainfragment.fetchPosterColor(mainfragment.gu()+"/p/"+mediainfo.optString("poster", ""), vpanel, mainfragment.getActivity().findViewById(R.id.fadingover));
            colorfinal = color;
            vpanel.getBackground().setColorFilter(Color.parseColor("#"+color), PorterDuff.Mode.SRC_ATOP);

        }
        GradientDrawable gradient = null;

        if (!mediainfo.optString("color", "").isEmpty()) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00000000"), Color.parseColor("#" + mediainfo.optString("color", "000000"))});
        } else {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00000000"), Color.parseColor("#" + colorfinal)});
        }

        gradient.mutate();
        gradient.setCornerRadius(5);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientRadius(Main_Menu.screenwidth/2.5f);
        ((RelativeLayout) mainfragment.getActivity().findViewById(R.id.fadingover)).setBackground(gradient);

        // Set together with the overlay, as in the series and event paths.
        Main_Menu.overlayShowing=1;
        ((Button) mainfragment.getActivity().findViewById(R.id.playbutton)).setText(mainfragment.getActivity().getResources().getString(R.string.play));
        voverlay.setVisibility(View.VISIBLE);
        h1.a_2 overlayin = h1.e_2.a(voverlay);
        overlayin.i();
        overlayin.a.b = 400L;
        overlayin.h();
        mainfragment.progressDialog.dismiss();
        vpanel.requestFocus();
        // Recorded last. A non-numeric id or tipo throws here after the overlay is already
        // visible.
        Main_Menu.currentContent=Integer.parseInt(mediainfo.optString("id", ""));
        Main_Menu.currentType=Integer.parseInt(mediainfo.optString("tipo", ""));


    }

    /**
     * Builds a new Volley queue, with its own dispatcher threads and cache, for each request, and
     * uses Volley's default retry policy. loadMenu and applyPosterColor use RequestManager's queue
     * with the long timeout instead.
     */
    private void enqueue(Request request) {
        Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * Opens the PIN screen for a protected content card. The four digit fields are blanked and
     * focus moves to Main_Menu.button1. The category pair is zeroed and the content pair set,
     * which is how a content prompt is told apart from a category prompt. getpin then refreshes
     * Main_Menu.userpin; until that reply arrives the previous value remains, and a failed request
     * leaves it unchanged.
     */
    public void showPinPromptForEvent(Integer id, Integer type) {
        h1.a_2 pinAnimation = h1.e_2.a(Main_Menu.pinscreen);
        pinAnimation.f();
        pinAnimation.a.b = 400L;
        pinAnimation.h();
        Main_Menu.pinscreen.setVisibility(View.VISIBLE);
        Main_Menu.overlayShowing=1;
        Main_Menu.pintitle.setText(R.string.enterpin);
        Main_Menu.button1.requestFocus();
        Main_Menu.pin1.setText("");
        Main_Menu.pin2.setText("");
        Main_Menu.pin3.setText("");
        Main_Menu.pin4.setText("");
        pendingParentId = 0;
        pendingCategoryId = 0;
        pendingContentId = id;
        pendingContentType = type;
        StringRequest usrRequest = new StringRequest(0, ga()+"getpin&did=" + Main_Menu.android_id,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Main_Menu.userpin = obj.optString("pin", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(usrRequest);
    }
    /**
     * Category counterpart of showPinPromptForEvent: the category pair is set and the content pair
     * zeroed. Here the screen is made visible before the animation starts, and overlayShowing is
     * not touched.
     */
    public void showPinPrompt(Integer parentId, Integer categoryId) {
        Main_Menu.pinscreen.setVisibility(View.VISIBLE);
        h1.a_2 pinAnimation = h1.e_2.a(Main_Menu.pinscreen);
        pinAnimation.f();
        pinAnimation.a.b = 400L;
        pinAnimation.h();
        Main_Menu.pintitle.setText(R.string.enterpin);
        Main_Menu.button1.requestFocus();
        Main_Menu.pin1.setText("");
        Main_Menu.pin2.setText("");
        Main_Menu.pin3.setText("");
        Main_Menu.pin4.setText("");
        pendingParentId = parentId;
        pendingCategoryId = categoryId;
        pendingContentId = 0;
        pendingContentType = 0;
        StringRequest usrRequest = new StringRequest(0, ga()+"getpin&did=" + Main_Menu.android_id,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Main_Menu.userpin = obj.optString("pin", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(usrRequest);

    }


    /**
     * Target of the PIN screen currently open. One of the two prompt methods fills one pair and
     * sets the other to 0; all four fields are null until the first prompt.
     */
    public Integer pendingParentId;
    public Integer pendingCategoryId;
    public Integer pendingContentId;
    public Integer pendingContentType;

    private void showSettings() {
        // Opens the settings drawer and focuses the language toggle, which is checked only when
        // the language is en. It then shows the device id and requests devinfo so
        // ProfileInfoCallback can fill in the profile. settingsvisible 1 marks the drawer as open.
        Main_Menu.settingsDrawer.setVisibility(View.VISIBLE);
        Main_Menu.settingsvisible=1;
        Main_Menu.settingsDrawer.setFocusable(true);
        Main_Menu.idiomabut.requestFocus();
        if(language.equals("en")) {
            Main_Menu.idiomabut.setChecked(true);
        }
        else {
            Main_Menu.idiomabut.setChecked(false);
        }

        Main_Menu.device_id.setText(Main_Menu.android_id);
        StringRequest profileRequest = new StringRequest(0, ga()+"devinfo&did=" + Main_Menu.android_id,
        new ProfileInfoCallback(this), new EmptyProfileCallback(this));
        enqueue(profileRequest);
    }


    /**
     * Returns the default black at once. The colour fetched for the poster is applied to the panel
     * and to the fading view's gradient when it arrives.
     */
    public final String fetchPosterColor(String poster, final View panel, final View fading) {
        String basecolor = "000000";
        // The one-element array lets the listener write a value the method could also read, but
        // the method returns before any reply, so it always returns 000000. The reply must be a
        // bare hex colour, because Color.parseColor throws IllegalArgumentException on anything
        // else. fading needs a GradientDrawable background by the time the reply arrives, or the
        // cast fails.
        final String[] color = {basecolor};
        String param = URLEncoder.encode(poster);
        StringRequest colorRequest;
        colorRequest = new StringRequest(0, cu() + param,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        color[0] = (String) response;
                        panel.getBackground().setColorFilter(Color.parseColor("#"+color[0]), PorterDuff.Mode.SRC_ATOP);
                        ((GradientDrawable) fading.getBackground()).setColors(new int[] { Color.parseColor("#00000000"), Color.parseColor("#"+color[0]) });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(colorRequest);

        return color[0];
    }


    /**
     * Base for listeners that must carry the id they were created for. Callbacks built inside a
     * subclass can reach the fragment and contentId through the handler instance passed to them.
     */
    public abstract class ContentResponseHandler implements Response.Listener {
        public final Mainfragment fragment = Mainfragment.this;
        public final int contentId;

        public ContentResponseHandler(int contentId) {
            this.contentId = contentId;
        }
    }

    /**
     * Two chained requests: getcontent for the record, then getlinks for the same id. The record
     * and an Intent aimed at vodplayer are passed to PlaylistLauncher together with the handler
     * itself, and EmptyRequestCallback handles a failed link request. A failed first request is
     * ignored.
     */
    public void openVodPlayer(Integer id, Integer type) {
        StringRequest serverRequest = new StringRequest(0, ga()+"getcontent&id=" + id + "&did=" + Main_Menu.android_id + "&lang=" + language + "&type=" + type,
                new ContentResponseHandler(id) {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        if (response != null) {
                            try {
                                JSONObject itemObj = new JSONObject(response);
                                final JSONObject info = itemObj;
                                final Intent intent = new Intent(getActivity(), vodplayer.class);
                                final StringRequest metadataRequest = new StringRequest(0, ga()+"getlinks&did=" + Main_Menu.android_id + "&cid=" + String.valueOf(id) + "&lang=" + language,
                                        new PlaylistLauncher(this,intent,info),
                                        new EmptyRequestCallback(this));
                                Volley.newRequestQueue(getActivity()).add(metadataRequest);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        enqueue(serverRequest);
    }

    /**
     * Empties the current adapter if there is one. Before the first menu reply rowsAdapter is null
     * and nothing happens.
     */
    public void clearRows() {
        if (rowsAdapter != null) {
            rowsAdapter.clear();
        }
    }

    /**
     * Moves leanback's row selection to the given index.
     */
    public void selectRow(int position) {
        setSelectedPosition(position);
    }

    /**
     * Makes exactly one of the vod, series and event panels visible inside the shared overlay. An
     * unrecognised name leaves the panels as they were, but the method still clears
     * Main_Menu.episodeEtiqueta and sets blockkeys to 1.
     */
    public final void showSection(String tipo) {
        Main_Menu.episodeEtiqueta="";
        RelativeLayout vod = (RelativeLayout) getActivity().findViewById(R.id.vodcontentrounded);
        RelativeLayout series = (RelativeLayout) getActivity().findViewById(R.id.seriescontentrounded);
        RelativeLayout events = (RelativeLayout) getActivity().findViewById(R.id.eventcontentrounded);
        Main_Menu.blockkeys=1;
        if(tipo.equals("vod")) {
            vod.setVisibility(View.VISIBLE);
            series.setVisibility(View.GONE);
            events.setVisibility(View.GONE);
        }
        if(tipo.equals("series")) {
            vod.setVisibility(View.GONE);
            series.setVisibility(View.VISIBLE);
            events.setVisibility(View.GONE);
        }
        if(tipo.equals("events")) {
            vod.setVisibility(View.GONE);
            series.setVisibility(View.GONE);
            events.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks the colour endpoint about a poster and paints Main_Menu.mainback with the reply, using
     * the shared queue and loadMenu's 60 s doubling-retry policy. The poster URL is URL-encoded
     * and appended to cu(). Errors leave the background unchanged, and a reply that is not a hex
     * colour without # makes parseColor throw.
     */
    public final void applyPosterColor(String poster) {
            final String param = URLEncoder.encode(poster);
            Request colorRequest;
            colorRequest = new StringRequest(0, cu() + param,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                            String color = (String) response;
                            Main_Menu.mainback.setBackgroundColor(Color.parseColor("#"+color));
                    }
                },
         new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
            }
        });
        colorRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 5, 1.0F));
        RequestManager.with(getActivity()).getQueue().add(colorRequest);
    }

    // Implemented in the ralnemex-secure native library
    public native String au();
    /**
     * Each getter crosses into the library loaded in the static block on every call, and its
     * result is not cached. The loadLibrary call runs during class initialisation, so it always
     * comes before the first call here.
     */
    public native String ca();
    public native String cu();
    public native String evu();
    public native String ga();
    public native String gu();
    public native String la();
    public native String ms();
    public native String pe();
    public native String ud();

    /**
     * Stops the Enlinea service when the fragment pauses. onStop repeats the call, and stopping a
     * service that is not running has no effect.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().stopService(new Intent(getActivity(), Enlinea.class));
    }
    @Override
    public void onStop() {
        super.onStop();
        getActivity().stopService(new Intent(getActivity(), Enlinea.class));
    }
}
