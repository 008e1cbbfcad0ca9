/*
 * Search screen that turns submitted queries into backend requests and sends clicks on results to
 * the main browse fragment. onCreate reads the device id and stored language, builds rowsAdapter
 * and installs ItemClickListener and ItemSelectedListener. onQueryTextSubmit clears rowsAdapter,
 * builds the search URL from the native ga() prefix and queues a Volley request whose
 * SearchResultsCallback fills the rows. A speech result arriving in onActivityResult with request
 * code 16 is handed back to the base class as a query. Selection only writes Main_Menu's static
 * block flags, and the Enlinea ping service runs from onCreate until onPause or onStop.
 */
package tv.ralnemex.android.fragment;

import app.ui.handlers.EmptySearchFragmentCallback;
import app.ui.handlers.SearchResultsCallback;
import model.ContentItem;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v17.leanback.app.p_2;
import android.support.v17.leanback.widget.a_2;
import android.support.v17.leanback.widget.d0_2;
import android.support.v17.leanback.widget.h1_2;
import android.support.v17.leanback.widget.k0_2;
import android.support.v17.leanback.widget.l0_2;
import android.support.v17.leanback.widget.p0_2;
import android.support.v17.leanback.widget.u0_2;
import android.support.v17.leanback.widget.x0_2;
import android.view.View;
import android.view.Window;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import tv.ralnemex.android.R;
import tv.ralnemex.android.services.Enlinea;
import tv.ralnemex.android.ui.Main_Menu;

public class SearchFragment extends p_2 implements p_2.i_2 {

	public static int resultCount = 0;
	// Set by Main_Menu: 1 searches all content, 0 only the current category (Main_Menu.categoria).
	public static int globalSearch;
	/**
	 * Every pending callback and message on this handler is dropped in onPause.
	 */
	public final Handler handler = new Handler();
	public ProgressDialog mProgressDialog;
	/**
	 * Compared with a selected item's parsed id to set the right block; onCreate sets it to 0.
	 */
	public int selectedPosition;
	/**
	 * Read once in onCreate and sent as the did parameter of every search.
	 */
	public String androidId;
    /**
     * The stored "language" from the UserData preferences, or an empty string when none was saved;
     * sent as lang.
     */
    public String language;
	public String pendingQuery;
	/**
	 * Built in onCreate; cleared before each submit and filled by the search callback.
	 */
	public a_2 rowsAdapter;


	/**
	 * Builds a new cancelable spinner dialog on each call and shows it; the fragment must be
	 * attached, since getActivity() supplies both the dialog's context and the loading string.
	 */
	public static void showProgressDialog(SearchFragment searchFragment) {

		searchFragment.mProgressDialog = new ProgressDialog(searchFragment.getActivity(), R.style.MyTheme);
		searchFragment.mProgressDialog.setMessage(searchFragment.getActivity().getResources().getString(R.string.loading));
		searchFragment.mProgressDialog.setCancelable(true);
		searchFragment.mProgressDialog.setIndeterminate(true);
		searchFragment.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Window window = searchFragment.mProgressDialog.getWindow();
		// A transparent window background leaves only the spinner and message visible over the
		// screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		searchFragment.mProgressDialog.show();

	}

	/** Clears the shown results before the rows of a new answer are added. */
	public static void prepareResults(SearchFragment searchFragment) {
		searchFragment.rowsAdapter.f();
	}

	/**
	 * Returns null until onCreate has built the adapter.
	 */
	@Override
	public a_2 getResultsAdapter() {
		return rowsAdapter;
	}

	/**
	 * Sends a submitted query (typed, or the speech result) to the backend with the loading dialog
	 * up; SearchResultsCallback shows the answer's rows. The rows of the previous query are
	 * cleared first, so an empty query (which sends nothing) or no results show no rows.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Clearing comes before the empty check, so an empty submit still wipes the previous rows,
		// and Main_Menu.searchresults is reset to 0 either way.
		prepareResults(this);
		Main_Menu.searchresults = 0;
		if (query.isEmpty()) {
			return true;
		}
		try {
			// The query is URL-encoded as UTF-8, so "la casa" is sent as "la+casa"; ga() supplies
			// everything before "search&q=".
			String url = ga() + "search&q=" + URLEncoder.encode(query, "UTF-8") + "&lang=" + language + "&did=" + androidId;
			if (globalSearch == 0) {
				url = url + "&cat=" + Main_Menu.categoria;
			}
			showProgressDialog(this);
			// Method 0 is Volley's GET; each submit creates a new request queue for the activity.
			Volley.newRequestQueue(getActivity()).add(new StringRequest(0, url, new SearchResultsCallback(this), new EmptySearchFragmentCallback(this)));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this branch is not expected; if it
			// ran, neither the dialog nor the request would follow.
			e.printStackTrace();
		}
		return true;
	}

	static {
		// Loaded when the class is initialized, so the native ca, ga and gu methods are available
		// before any instance calls them.
		System.loadLibrary("ralnemex-secure");
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == 16) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The list can be null or empty, so the first entry is used only after both
                    // checks; RecognizerIntent puts the most likely match first.
                    ArrayList<String> matches = data.getStringArrayListExtra
                            (RecognizerIntent.EXTRA_RESULTS);

                    if (matches != null && matches.size() > 0) {
                        String query = matches.get(0);

                        if (null != query) {
                            q = new h_2(query, true);
                            a();

                            if (t) {
                                t = false;
                                c.removeCallbacks(f);
                            }
                        }
                    }

                    break;

                // For a cancelled or failed recognition, focus moves to the speech orb only when
                // rowsAdapter.d() is not positive; otherwise focus stays where it was.
                default:

                    if (rowsAdapter.d() > 0) {
                    } else {
                        View searchBar = getView().findViewById(R.id.lb_search_bar_speech_orb);
                        searchBar.requestFocus();
                    }

                    break;
            }
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Starts the Enlinea ping service; onPause and onStop stop it again.
		getActivity().startService(new Intent(getActivity(), Enlinea.class));

        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences settings = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        language = settings.getString("language", "");
        rowsAdapter = new a_2(new d0_2());

        if (i != this) {
            i = this;
            c.removeCallbacks(e);
            c.post(e);
        }

        Context context = getActivity();
        // Without RECORD_AUDIO, an empty callback is passed to setSpeechRecognitionCallback, and r
        // is detached with setSpeechRecognizer(null), destroyed and cleared.
        boolean result = context.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            n = new h1_2() {
            };

            if (null != h) {
                h.setSpeechRecognitionCallback(n);
            }

            if (null != r) {
                h.setSpeechRecognizer(null);
                r.destroy();
                r = null;
            }
        }

        Main_Menu.searchresults = 0;
        l = new ItemClickListener();

        if (null != g) {
            g.n(l);
        }

        k = new ItemSelectedListener();
        // With 0, selecting an item whose id is "0" sets Main_Menu.blockRightSearchMovie to 1.
        selectedPosition = 0;
	}


	/**
	 * Sets Main_Menu's block flags for the selected item. Left is blocked when first is 1, and
	 * right is blocked when the item id equals selectedPosition. Down is set on every ContentItem
	 * selection. Items that are not ContentItem leave all flags unchanged.
	 */
	public class ItemSelectedListener implements l0_2 {

		@Override
		public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b rowViewHolder, Object row) {

			// The cast runs before the item check, so a row of any other type throws
			// ClassCastException.
			u0_2 rowKind = (u0_2) row;

			if (item instanceof ContentItem) {

				ContentItem contentItem = (ContentItem) item;

				if (contentItem.first == 1) {
					Main_Menu.blockLeftSearchMovie = 1;
				} else {
					Main_Menu.blockLeftSearchMovie = 0;
				}

				// The id must parse as an int or NumberFormatException is thrown; with
				// selectedPosition 0, id "0" sets the right block and id "5" clears it.
				if (Integer.parseInt(contentItem.id) == selectedPosition) {
					Main_Menu.blockRightSearchMovie = 1;
				} else {
					Main_Menu.blockRightSearchMovie = 0;
				}

    			Main_Menu.blockDownSearchMovie = 1;
            }
		}
	}


	/**
	 * Routes a click by the item fields. Pin "1" opens the PIN prompt, live 0 opens content
	 * details, and any other live value opens the VOD player. id and type must parse as ints. The
	 * fragment at main_browse_fragment must be a Mainfragment.
	 */
	public class ItemClickListener implements k0_2 {

		@Override
		public void a(p0_2.a_2 itemViewHolder, Object item,
										x0_2.b rowViewHolder, Object row) {

			// The cast comes first, so an item of another type throws ClassCastException, and the
			// instanceof test below only screens out null.
			ContentItem contentItem = (ContentItem) item;
	      
			if (contentItem instanceof ContentItem) {
		        
				Mainfragment mainFragment = (Mainfragment) getActivity().getFragmentManager().findFragmentById(R.id.main_browse_fragment);

				// pin must be non-null, since equals is called on it; id and type are parsed only
				// in the branch taken.
				if (contentItem.pin.equals("1")) {
		          
		          mainFragment.showPinPromptForEvent(Integer.parseInt(contentItem.id), Integer.parseInt(contentItem.type));
		        } else {
					if (contentItem.live == 0) {
						mainFragment.loadContentDetails(Integer.parseInt(contentItem.id), Integer.parseInt(contentItem.type));
					} else {
						mainFragment.openVodPlayer(Integer.parseInt(contentItem.id), Integer.parseInt(contentItem.type));
					}
		        }
		    }
	   
		}
	}


	@Override
	public void onPause() {

		// A null token removes every callback and message queued on handler, so none runs while
		// paused.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
		// Stopping a service that is not running has no further effect, so the repeat stop in
		// onStop does nothing extra.
		getActivity().stopService(new Intent(getActivity(), Enlinea.class));
	}


	@Override
	public void onStop() {

		super.onStop();
		getActivity().stopService(new Intent(getActivity(), Enlinea.class));
	}

	public native String ca();
	/**
	 * Returns the backend URL prefix to which onQueryTextSubmit appends "search&q=".
	 */
	public native String ga();
	public native String gu();
}
