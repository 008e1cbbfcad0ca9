/*
 * Runs the live-TV screen: it plays the chosen channel's stream in an ExoPlayer
 * SimpleExoPlayerView and overlays a channel guide, a category menu and a per-channel programme
 * strip. Those overlays are built from the JSON guide held in epgData, and favorites are kept as a
 * JSON array string in SharedPreferences. onCreate sets up views and adapters, then calls
 * ensureEpgService, which starts the refresEpg service when the stored guide time is older than
 * twelve hours; a local "epgok" broadcast then requests the channel list. playChannel rebuilds the
 * player through playHls or playStream, chosen by the URL. dispatchKeyEvent and onBackPressed
 * route keys by the overlay state that getViewState derives from view visibility, while the
 * integer flags epgReady, epgBusy, epgLoading and procNoticeShown gate guide parsing and key
 * handling.
 */
package tv.ralnemex.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v17.leanback.widget.g0_2;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.handlers.CategoryListClickListener;
import app.handlers.EpgFocusListener;
import app.handlers.FavoriteFocusListener;
import app.handlers.FavoritesFocusListener;
import app.handlers.LayoutWidthUpdater;
import app.handlers.LiveChannelsCallback;
import app.handlers.LiveHeaderUpdater;
import app.handlers.PlayerErrorListener;
import app.handlers.ProgramGuideLoader;
import app.handlers.ShowNextFocusListener;

import i1.n_2;
import i1.r_2;
import i1.s_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import m2.k_2;
import m2.m_2;

import app.adapter.ChannelEpgAdapter;
import app.adapter.EpgCardAdapter;
import app.adapter.MenuCategoryLinkAdapter;

import model.Category;
import model.Channel;
import model.EpgEntry;

import dialog.LoaderDialog;

import task.IconLoader;
import presenter.CardPresenter;

import tv.ralnemex.android.R;
import tv.ralnemex.android.services.Validity;
import tv.ralnemex.android.services.generateEpg;
import tv.ralnemex.android.services.refresEpg;
import tv.ralnemex.android.tools.CustomTextClock;

import app.model.t_2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class liveplayer extends Activity {
	
	/**
	 * Rebound to the layout's player_view on every playHls or playStream call and set to null in
	 * playChannel, so it only refers to a configured view between those calls.
	 */
	public SimpleExoPlayerView playerView;
	/**
	 * Filled during construction from the native ua(); the static block has already loaded the
	 * library by then, because static initialisation runs before any instance is built.
	 */
	public String userAgent = ua();
	
    /**
     * Both track-name lists are replaced, not appended to, each time the player listener's b
     * callback runs, so they only describe the stream that reported last.
     */
    public ArrayList<String> audioTracks = new ArrayList<String>();
    public ArrayList<String> subtitleTracks = new ArrayList<String>();
    
	/**
	 * These four player objects are rebuilt from scratch by playHls or playStream for every
	 * channel change; mediaSource is also reused by the retry paths in the listener.
	 */
	public m2.f_2.a_2 dataSourceFactory;
    public z1.h_2 mediaSource;
    public r_2 player;
    public k2.c_2 trackSelector;
    /**
     * Copied from the channel URL in playChannel just before playHls or playStream reads it, so it
     * must be set before either builder is called.
     */
    public String streamUrl;
	
	/**
	 * The visibility of extendedEpg, epgOnScreen, categoriesContainer and progInfo is the only
	 * screen state there is; getViewState reads it back, so showing or hiding these views changes
	 * how keys and Back behave.
	 */
	public RelativeLayout mainView, errorLayout, epgOnScreen, progInfo, categoriesContainer, extendedEpg;
	public String androidId;
	public String currentUrl;
	public Channel currentChannel;
	public Category currentCategory;
	
	/**
	 * Within this class procNoticeShown is set to 1 only in onCreate and never set back; while it
	 * or epgLoading is 1, dispatchKeyEvent swallows every key-down.
	 */
	public int procNoticeShown;
	public int epgLoading;
	public JSONObject epgJson;
	/**
	 * Static guide JSON text; loadPrograms, refreshProgramInfo and buildHourBar parse it anew on
	 * each call, and onDestroy blanks it for every instance.
	 */
	public static String epgData;
	
	/**
	 * needsScaling is 1 when the screen width in dp is not 1280, and screenScale then holds
	 * width/1280, used to resize the hour bar and channel list.
	 */
	public Integer needsScaling;
	public double screenScale;
	
	public TextView currentProgramText, channelNumberText, startTimeText, endTimeText;
	public ProgressBar spinner;
	
	public ImageView channelLogo, topLogo;
	/**
	 * Read from preferences under the native la() key (default empty) and appended to both server
	 * request URLs.
	 */
	public static String userToken;
	
	public static LoaderDialog loaderDialog;

	public Intent epgServiceIntent, validityIntent;

	public LinearLayout progressFill, progressTotal, hourBar;
	/**
	 * channelIndex is the position in channels of the playing channel; focusedIndex is the channel
	 * row under focus in a list and stays null until a row is selected or showNext runs.
	 */
	public Integer hourBarWidth, channelIndex, focusedIndex;

	/**
	 * channels starts empty and is indexed by channelIndex; filteredChannels backs channelAdapter
	 * and is rebuilt from channels in buildHourBar, and favoriteChannels backs favoriteAdapter.
	 */
	public ArrayList<Channel> channels = new ArrayList<Channel>(), filteredChannels, favoriteChannels;
	public ArrayList<Category> categories;
	public List<EpgEntry> programs = new ArrayList<EpgEntry>();
	
	/**
	 * Current hour as a yyyyMMddHHmm number with zero minutes, e.g. 14:37 gives a value ending in
	 * 1400; each guide parser writes it.
	 */
	public static Long lastEpgTime;
	
	/**
	 * Width in pixels of one minute on the five-hour guide strip, computed in buildHourBar once
	 * the hour bar has a measured width.
	 */
	public static Double pixelsPerMinute;
	
	public RecyclerView epgRecycler;
	
	public ChannelEpgAdapter channelAdapter, favoriteAdapter;
	public MenuCategoryLinkAdapter categoryAdapter;
	public EpgCardAdapter programAdapter;
	
	/**
	 * epgReady and epgBusy gate guide work: key handlers refresh programme info only when both are
	 * 0, and ensureEpgService returns at once while epgBusy is 1. bufferRetries counts player
	 * errors since the last ready state.
	 */
	public Integer epgReady, bufferRetries = 0, epgBusy = 0;

	public ListView channelsList, categoryList;
	
	public int pendingLoads;
	
	public SharedPreferences prefs;
	
	/**
	 * 1 when showNext opened the programme strip, so that Back also hides the guide behind it; 0
	 * otherwise.
	 */
	public Integer extendedEpgShown;
	
	/**
	 * Registered in onCreate for the local "epgok" action and unregistered in onDestroy; each
	 * broadcast shows the processing notice and requests the channel list again.
	 */
	public BroadcastReceiver epgReceiver = new BroadcastReceiver() {
  @Override public void onReceive(Context context, Intent intent) {
	  
	// The notice is shown before the request is queued, so it is visible while the reply is
	// pending; LiveChannelsCallback and PlayerErrorListener receive the outcome.
	findViewById(R.id.procnot).setVisibility(View.VISIBLE);
      
    		// 0 is a GET request
    		StringRequest req = new StringRequest(0,
    				lcu()+androidId+urla()+userToken, 
    				new LiveChannelsCallback(liveplayer.this), 
    				new PlayerErrorListener(liveplayer.this));
    		
    		// Add this request to the request queue
    		Volley.newRequestQueue(liveplayer.this).add(req);
            
  }
};

/**
 * Each native method returns a string used as a URL part, preference key or JSON field name; their
 * values come from the library loaded in the static block below.
 */
public native String ca();
public native String cc();
public native String eu();
public native String fc();
public native String la();
public native String lca();
public native String lcu();
public native String ms();
public native String mu();
public native String promme();
public native String st();
public native String tt();
public native String ua();
public native String ud();
public native String urla();

static {
  // Must run before any native method is called; being static, it runs once when the class is
  // initialised, ahead of the userAgent field initialiser.
  System.loadLibrary("ralnemex-secure");
}

	/**
	 * The Handler built here is discarded; the posted work in this class creates its own Handlers.
	 */
	public liveplayer() {
		new Handler();
	}
	
    /** Builds the player for an HLS stream. */
	public final void playHls() {

	    new Handler();

	    // Track selection and the player are created first because the view and the listener both
	    // need the player instance.
	    k_2 selectionMeter = new k_2();
	    k2.a_2.a_3 videoTrackSelectionFactory =
	        new k2.a_2.a_3(selectionMeter);
	    trackSelector = new k2.c_2(videoTrackSelectionFactory);
	    i1.c_2 loadControl = new i1.c_2();
	    player =
	        i1.g_2.a(this, trackSelector, loadControl);
	    // The freshly constructed view is replaced at once by the one inflated from the layout, so
	    // only the layout view is configured and shown.
	    playerView = new SimpleExoPlayerView(this, null);
	    playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
	    // The controller is enabled while focus and the 180000 ms (three-minute) rewind and
	    // fast-forward steps are set, then disabled before playback, so no on-screen controls
	    // appear.
	    playerView.setUseController(true);
	    playerView.requestFocus();
	    playerView.setRewindIncrementMs(180000);
	    playerView.setFastForwardIncrementMs(180000);
	    // Subtitle output is hidden even when subtitle tracks are found by the listener below.
	    playerView.getSubtitleView().setVisibility(View.GONE);
	    playerView.setPlayer(player);
	    playerView.setUseController(false);
	    playerView.b();

	    k_2 bandwidthMeter = new k_2();
	    Object extractorsFactory = m1.c_2.a;
	    // The data source factory carries userAgent, so every stream request uses the
	    // native-supplied agent string.
	    dataSourceFactory = new m_2(this, userAgent, bandwidthMeter);

	    // The source is built from streamUrl with the b2.g_2 type; playStream differs only by
	    // building z1.g_2 with an extractor factory instead.
	    mediaSource = new z1.h_2(new b2.g_2(Uri.parse(streamUrl), dataSourceFactory, 1, null, null));

	    player.b.d(mediaSource);
	    
	    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
	    player.v(2);
	
	    // The listener object below is the only place that reacts to playback progress; its a, b
	    // and d callbacks touch the spinner, the error layout, the track lists and the retry
	    // count.
	    player.b.q(new i1.f_2.a_2() {
	      @Override
	      public void c(boolean isLoading) {
	      }

	      @Override
	      public void a(boolean playWhenReady, int playbackState) {
	    	  // 2 is buffering, 3 is ready
	    	  if(playbackState==2) {
	    	    	spinner.setVisibility(View.VISIBLE);
	    	  }	
	    	  else if(playbackState==3) {
	        	bufferRetries = 0;
	    	    spinner.setVisibility(View.GONE);
	    	    errorLayout.setVisibility(View.GONE);                
	        }
	      }

	      @Override
	      public void b(t_2 entries, k2.g_2 tracks) {
	        // For each track group only the first format is checked: a format field containing
	        // "audio" adds its z value to audioTracks, and "application/x-subrip" adds it to
	        // subtitleTracks. A group whose first format is neither is skipped.
	        audioTracks = new ArrayList<>();
	        subtitleTracks = new ArrayList<>();
	        
	        for (int i = 0; i<entries.a; ++i) {
	        if(entries.b[i].b_3[0].g.contains("audio"))
	        	audioTracks.add(entries.b[i].b_3[0].z);
	        }
	        
	        for (int i = 0; i<entries.a; ++i) {
	            if(entries.b[i].b_3[0].g.contains("application/x-subrip"))
	            	subtitleTracks.add(entries.b[i].b_3[0].z);
	        }                                
	              }

	      @Override
	      public void e(s_2 timeline, Object manifest) {
	      }

	      @Override
	      public void f() {
	      }

	      @Override
	      public void g(n_2 parameters) {
	      }

		@Override
		public void d(i1.e_2 error) {
			// Every call counts toward bufferRetries; calls one to ten re-submit mediaSource at
			// once, and from the eleventh on (until a ready state resets the count) the error
			// layout is shown and the re-submit is delayed by 1000 ms.
			bufferRetries++;
	    	   
			if(bufferRetries>10) {
	    		spinner.setVisibility(View.GONE);
	    		errorLayout.setVisibility(View.VISIBLE);
	    		player.b.stop();
	    		Handler handler = new Handler(); 
	    	    handler.postDelayed(new Runnable() { 
	    	         public void run() { 
	    	        	 // The delayed runnable reads the player and mediaSource fields when it
	    	        	 // fires, one second later; the null check matters because playChannel and
	    	        	 // onPause set player to null in between.
	    	        	 if(player!=null) {
	    	        		 player.b.d(mediaSource);
	    	        		 player.b.b(true);		      
	    	        	 }
	    	         } 
	    	    }, 1000); 
	    	}	        
	       else {
				if(player!=null) {
					player.b.d(mediaSource);
					player.b.b(true);
				}
			}
		}

	    });

	    // Called last, after the listener is attached, so the first state reports reach the
	    // spinner logic.
	    player.b.b(true);
	}
	
	/** Builds the player for a stream that is not HLS. */
	public final void playStream() {

	    // The same player, view and listener setup as playHls; only the media source type differs,
	    // so a change to one builder usually needs the same change in the other.
	    new Handler();

	    k_2 selectionMeter = new k_2();
	    k2.a_2.a_3 videoTrackSelectionFactory =
	        new k2.a_2.a_3(selectionMeter);
	    trackSelector = new k2.c_2(videoTrackSelectionFactory);
	    i1.c_2 loadControl = new i1.c_2();
	    player =
	        i1.g_2.a(this, trackSelector, loadControl);
	    playerView = new SimpleExoPlayerView(this, null);
	    playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
	    playerView.setUseController(true);
	    playerView.requestFocus();
	    playerView.setRewindIncrementMs(180000);
	    playerView.setFastForwardIncrementMs(180000);
	    playerView.getSubtitleView().setVisibility(View.GONE);
	    playerView.setPlayer(player);
	    playerView.setUseController(false);
	    playerView.b();

	    k_2 bandwidthMeter = new k_2();
	    // A fresh extractor factory is built here, whereas playHls only reads the static m1.c_2.a
	    // value and never uses it.
	    m1.c_2 extractorsFactory = new m1.c_2();
	    dataSourceFactory = new m_2(this, userAgent, bandwidthMeter);

	    // Built with the extractor factory as its third argument, unlike the HLS path.
	    mediaSource = new z1.h_2(new z1.g_2(Uri.parse(streamUrl), dataSourceFactory, extractorsFactory, null, null));

	    player.b.d(mediaSource);
	    
	    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
	    player.v(2);
	
	    player.b.q(new i1.f_2.a_2() {
	      @Override
	      public void c(boolean isLoading) {
	      }

	      @Override
	      public void a(boolean playWhenReady, int playbackState) {
	    	  // 2 is buffering, 3 is ready
	    	  if(playbackState==2) {
	    	    	spinner.setVisibility(View.VISIBLE);
	    	  }	
	    	  else if(playbackState==3) {
	        	bufferRetries = 0;
	    	    spinner.setVisibility(View.GONE);
	    	    errorLayout.setVisibility(View.GONE);                
	        }
	      }

	      @Override
	      public void b(t_2 entries, k2.g_2 tracks) {
	        audioTracks = new ArrayList<>();
	        subtitleTracks = new ArrayList<>();
	        
	        for (int i = 0; i<entries.a; ++i) {
	        if(entries.b[i].b_3[0].g.contains("audio"))
	        	audioTracks.add(entries.b[i].b_3[0].z);
	        }
	        
	        for (int i = 0; i<entries.a; ++i) {
	            if(entries.b[i].b_3[0].g.contains("application/x-subrip"))
	            	subtitleTracks.add(entries.b[i].b_3[0].z);
	        }                                
	              }

	      @Override
	      public void e(s_2 timeline, Object manifest) {
	      }

	      @Override
	      public void f() {
	      }

	      @Override
	      public void g(n_2 parameters) {
	      }

		@Override
		public void d(i1.e_2 error) {
			// The retry rule matches playHls exactly: ten immediate re-submits, then a visible
			// error with a 1000 ms delayed re-submit on each later call until a ready state clears
			// the count.
			bufferRetries++;
	    	   
			if(bufferRetries>10) {
	    		spinner.setVisibility(View.GONE);
	    		errorLayout.setVisibility(View.VISIBLE);
	    		player.b.stop();
	    		Handler handler = new Handler(); 
	    	    handler.postDelayed(new Runnable() { 
	    	         public void run() { 
	    	        	 if(player!=null) {
	    	        		 player.b.d(mediaSource);
	    	        		 player.b.b(true);		      
	    	        	 }
	    	         } 
	    	    }, 1000); 
	    	}	        
	       else {
				if(player!=null) {
					player.b.d(mediaSource);
					player.b.b(true);
				}
			}
		}
	    });

	    player.b.b(true);
	}
	
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		// Only ACTION_DOWN is acted on below; key-up events fall through to super unless the
		// loading guard applies, and that guard also checks for key-down.
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// While the guide or processing notice is pending, every key-down is consumed, so the user
		// cannot act on half-built lists.
		if((epgLoading==1 || procNoticeShown==1) && action == KeyEvent.ACTION_DOWN) 
			return true;
		// getViewState only yields 0, 2, 3, 5 or 6, so this guard consumes LEFT only in state 5,
		// when the category menu is open.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && action == KeyEvent.ACTION_DOWN && 
				getViewState()!=2 && getViewState()!=6 && getViewState()!=1 && getViewState()!=0 && getViewState()!=3 && 
				getViewState()!=8 && getViewState()!=9 && getViewState()!=7) {
			return true;
		}
		
		// From the channel guide (state 2), LEFT reveals the category menu with a 300 ms
		// animation, moves focus to it and installs its click handler; the menu's visibility then
		// makes getViewState report 5.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && action == KeyEvent.ACTION_DOWN && getViewState()==2) {
			categoriesContainer.setVisibility(View.VISIBLE);
			h1.a_2 categoriesAnimator = h1.e_2.a(categoriesContainer);
			categoriesAnimator.g();
			categoriesAnimator.a.b = 300L;
			categoriesAnimator.h();
			categoryList.requestFocus();
			categoryList.setOnItemClickListener(new CategoryListClickListener(liveplayer.this));
			return true;
		}
		// As with LEFT, of the values getViewState can return this consumes RIGHT only in state 5,
		// and only while the exit box is hidden.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action == KeyEvent.ACTION_DOWN && 
			getViewState()!=3 && getViewState()!=2 && getViewState()!=6 && getViewState()!=1 && getViewState()!=0 && getViewState()!=8 && getViewState()!=9
			&& getViewState()!=7 && findViewById(R.id.exitbox).getVisibility()==View.GONE) {
			return true;
		}
		// RIGHT in the guide opens the programme strip for the focused row; showing extendedEpg
		// switches the state to 6 before loadPrograms fills it.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action == KeyEvent.ACTION_DOWN && getViewState()==2 
			&& findViewById(R.id.exitbox).getVisibility()==View.GONE && focusedIndex != null) {
			// focusedIndex is null until a channel row has been selected or showNext has run, and
			// RIGHT opens no programmes until then.
			Channel currentChannel = channels.get(focusedIndex);
			extendedEpg.setVisibility(View.VISIBLE);
			loadPrograms(focusedIndex);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP && findViewById(R.id.exitbox).getVisibility()==View.GONE && event.getAction() == KeyEvent.ACTION_DOWN
				&& (getViewState()==0 || getViewState()==3)) {
			// UP-style keys step backward with wrap-around: with 50 channels, index 0 becomes 49,
			// and index 12 becomes 11.
			int total = channels.size() - 1;
			channelIndex = channelIndex != 0 ? channelIndex - 1 : total;		
			
			// The info panel and top logo are made visible at animation start (the e callback)
			// rather than at its end, so they appear at once while the 300 ms animation runs.
			h1.a_2 infoAnimator = h1.e_2.a(progInfo, topLogo);
			infoAnimator.a();
			h1.e_2 infoAnimation = infoAnimator.a;
			infoAnimation.b = 300L;
			infoAnimation.f = new h1.c_2() {
				@Override public void b() {
				}
			};
			infoAnimation.e = new h1.b() {
				@Override public void c() {
					progInfo.setVisibility(View.VISIBLE);
					topLogo.setVisibility(View.VISIBLE);
				}
			};
			infoAnimator.h();
		
			new Date().getTime();
			
			// The programme info is refreshed only when no guide reload is pending or in progress;
			// it reads channelIndex, which is already updated, before the new channel starts
			// playing.
			if(epgReady==0 && epgBusy==0) {
				refreshProgramInfo();
			}
		
			playChannel(channelIndex);
			return true;
		}      
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && findViewById(R.id.exitbox).getVisibility()==View.GONE && event.getAction() == KeyEvent.ACTION_DOWN
				&& (getViewState()==0 || getViewState()==3)) {
			// DPAD_UP repeats the CHANNEL_UP handling step for step, including the wrap from 0 to
			// the last index.
			int total = channels.size() - 1;
			channelIndex = channelIndex != 0 ? channelIndex - 1 : total;
			
			h1.a_2 infoAnimator = h1.e_2.a(progInfo, topLogo);
			infoAnimator.a();
			h1.e_2 infoAnimation = infoAnimator.a;
			infoAnimation.b = 300L;
			infoAnimation.f = new h1.c_2() {
				@Override public void b() {
				}
			};
			infoAnimation.e = new h1.b() {
				@Override public void c() {
					progInfo.setVisibility(View.VISIBLE);
					topLogo.setVisibility(View.VISIBLE);
				}
			};
			infoAnimator.h();

			new Date().getTime();
			
			if(epgReady==0 && epgBusy==0) {
				refreshProgramInfo();
			}

			playChannel(channelIndex);

			return true;
		}         
		if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN && findViewById(R.id.exitbox).getVisibility()==View.GONE && event.getAction() == KeyEvent.ACTION_DOWN
				&& (getViewState()==0 || getViewState()==3)) {
			int total = channels.size() - 1;
			// DOWN-style keys step forward with wrap-around: with 50 channels, index 49 becomes 0.
			channelIndex = channelIndex == total ? 0 : channelIndex + 1;
			
			h1.a_2 infoAnimator = h1.e_2.a(progInfo, topLogo);
			infoAnimator.a();
			h1.e_2 infoAnimation = infoAnimator.a;
			infoAnimation.b = 300L;
			infoAnimation.f = new h1.c_2() {
				@Override public void b() {
				}
			};
			infoAnimation.e = new h1.b() {
				@Override public void c() {
					progInfo.setVisibility(View.VISIBLE);
					topLogo.setVisibility(View.VISIBLE);
				}
			};
			infoAnimator.h();
			
			new Date().getTime();
			
			if(epgReady==0 && epgBusy==0) {
				refreshProgramInfo();
			}
			
			playChannel(channelIndex);			

			return true;
		}         
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && findViewById(R.id.exitbox).getVisibility()==View.GONE && event.getAction() == KeyEvent.ACTION_DOWN
				&& (getViewState()==0 || getViewState()==3)) {
			int total = channels.size() - 1;
			// DPAD_DOWN repeats the CHANNEL_DOWN handling, wrapping from the last index back to 0.
			channelIndex = channelIndex == total ? 0 : channelIndex + 1;
			
			h1.a_2 infoAnimator = h1.e_2.a(progInfo, topLogo);
			infoAnimator.a();
			h1.e_2 infoAnimation = infoAnimator.a;
			infoAnimation.b = 300L;
			infoAnimation.f = new h1.c_2() {
				@Override public void b() {
				}
			};
			infoAnimation.e = new h1.b() {
				@Override public void c() {
					progInfo.setVisibility(View.VISIBLE);
					topLogo.setVisibility(View.VISIBLE);
				}
			};
			infoAnimator.h();

			new Date().getTime();
			
			if(epgReady==0 && epgBusy==0) {
				refreshProgramInfo();
			}

			playChannel(channelIndex);

			return true;
		}         
		// In full-screen playback (state 0), OK shows the info panel without changing channel and
		// puts focus on the guide button once the animation starts.
		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& findViewById(R.id.exitbox).getVisibility()==View.GONE && event.getAction() == KeyEvent.ACTION_DOWN
				&& getViewState()==0) {
			
			h1.a_2 infoAnimator = h1.e_2.a(progInfo, topLogo);
			infoAnimator.a();
			h1.e_2 infoAnimation = infoAnimator.a;
			infoAnimation.b = 300L;
			infoAnimation.f = new h1.c_2() {
				@Override public void b() {
				}
			};
			infoAnimation.e = new h1.b() {
				@Override public void c() {
					progInfo.setVisibility(View.VISIBLE);
					liveplayer.this.findViewById(R.id.showepgbtn).requestFocus();
					topLogo.setVisibility(View.VISIBLE);
				}
			};
			infoAnimator.h();

			new Date().getTime();
			
			if(epgReady==0 && epgBusy==0) {
				refreshProgramInfo();
			}

			return true;
		}
		
        // Keys not matched above, and key-ups, get the platform's default dispatch.
        return super.dispatchKeyEvent(event);
    }     
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with onPause clearing the flag and onResume adding it again, so the screen stays
		// awake only while the activity is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Fills the channel list with favoriteAdapter and maps rows back to channels through the
	 * stored favorites ids, so row order must match the stored array order.
	 */
	public final void showFavorites() {
		
		// Existing rows are dropped before switching adapters so no stale channel rows remain in
		// the layout.
		channelsList.removeAllViewsInLayout();
		
		   List<String> listdata = new ArrayList<String>();
			try {
		        // The key is the native fc() value with "[]" as default; this same array-parsing
		        // block appears in loadCategories, refreshProgramInfo and toggleFav, so a format
		        // change must be made in all four.
		        String jsonString = prefs.getString(fc(), "[]");
		        // Parses the stored favorites JSON array
		        JSONTokener tokener = new JSONTokener(jsonString);
		        List<Object> values = new ArrayList<Object>();
		        // Besides ',' a ';' is also accepted as separator; "[]" yields no values, and a
		        // parse error is printed and leaves listdata holding whatever was read before it.
		        if (tokener.nextClean() != '[') {
		        	throw tokener.syntaxError("A JSONArray text must start with '['");
		        }
		        if (tokener.nextClean() != ']') {
		        	do {
		        		tokener.back();
		        		char next = tokener.nextClean();
		        		tokener.back();
		        		// An element position holding only a comma gets the JSONObject.NULL value instead
		        		// of a parsed token.
		        		values.add(next == ',' ? JSONObject.NULL : tokener.nextValue());
		        		char separator = tokener.nextClean();
		        		if (separator != ',' && separator != ';') {
		        			if (separator != ']') {
		        				throw tokener.syntaxError("Expected a ',' or ']'");
		        			}
		        			break;
		        		}
		        	} while (tokener.nextClean() != ']');
		        }
		        for (int i = 0; i < values.size(); i++) {
		        	Object value = (i >= 0 && i < values.size()) ? values.get(i) : null;
		        	if (value == null) {
		        		throw new JSONException("JSONArray[" + i + "] not found.");
		        	}
		        	listdata.add(value.toString());
		        }
				} catch (JSONException e) {
					e.printStackTrace();
				}			   

			// Every entry must be a decimal channel id string such as "7", as toggleFav writes
			// them, because each is passed to Integer.parseInt, which this method does not catch
			// around.
			final List<String> favorites = listdata;
			final List<Integer> endList = new ArrayList<Integer>();			
			for(String s : favorites)
				endList.add(Integer.parseInt(s));
			
            channelsList.setAdapter(favoriteAdapter);
            // channelIndex is used as the initial row even though rows here follow the favorites
            // order, not the channel order.
            channelsList.setSelection(channelIndex);
            channelsList.requestFocus();
            
   	      	final Integer[] index = {0};
            channelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parentAdapter, android.view.View v, int position, long id) {
                	// The matching channel's position is taken as channelId - 1, so ids are
                	// assumed to run from 1 in channels order; favorite id 7 plays channels index
                	// 6.
                	Integer channelId = endList.get(position);
                	
                	for(int i=0; i<channels.size(); i++) {
                		Channel searchChan = channels.get(i);
                		if(searchChan.channelId.equals(channelId)) {                			
                			index[0] = searchChan.channelId - 1;
                			playChannel(index[0]);
                		}
                	}
                }
            });

            channelsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Selection does the same id lookup as a click but only records focusedIndex,
					// which the RIGHT key then uses to open programmes.
					Integer channelId = endList.get(arg2);
					
                	for(int i=0; i<channels.size(); i++) {
                		Channel searchChan = channels.get(i);
                		
                		if(searchChan.channelId.equals(channelId)) {
                			index[0] = searchChan.channelId - 1;
                			focusedIndex = index[0];
                		}
                	}					
				}
			
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
            });
	}
	
	/**
	 * Rebuilds the category menu: an optional favorites entry first, then the categories returned
	 * by the server; the reply also finishes the start-up loader dialog.
	 */
	public final void loadCategories() {
		
		categories.clear();
		
		// The favorites entry is added only when the stored array is non-empty; it uses id 9999
		// and a count equal to the number of stored ids.
		if(prefs.contains(fc())) {
			
			List<String> listdata = new ArrayList<String>();
			try {
		        String jsonString = prefs.getString(fc(), "[]");
		        // Parses the stored favorites JSON array
		        JSONTokener tokener = new JSONTokener(jsonString);
		        List<Object> values = new ArrayList<Object>();
		        if (tokener.nextClean() != '[') {
		        	throw tokener.syntaxError("A JSONArray text must start with '['");
		        }
		        if (tokener.nextClean() != ']') {
		        	do {
		        		tokener.back();
		        		char next = tokener.nextClean();
		        		tokener.back();
		        		values.add(next == ',' ? JSONObject.NULL : tokener.nextValue());
		        		char separator = tokener.nextClean();
		        		if (separator != ',' && separator != ';') {
		        			if (separator != ']') {
		        				throw tokener.syntaxError("Expected a ',' or ']'");
		        			}
		        			break;
		        		}
		        	} while (tokener.nextClean() != ']');
		        }
		        for (int i = 0; i < values.size(); i++) {
		        	Object value = (i >= 0 && i < values.size()) ? values.get(i) : null;
		        	if (value == null) {
		        		throw new JSONException("JSONArray[" + i + "] not found.");
		        	}
		        	listdata.add(value.toString());
		        }
				} catch (JSONException e) {
					e.printStackTrace();
				}			   

			if(listdata.size()>0) {
				Category category = new Category();
				category.name = getString(R.string.favoritechannelstext);
				category.id = 9999;
				category.count = listdata.size();
				categories.add(category);
			}			
		}

		// 0 is a GET request
		StringRequest req = new StringRequest(0,
				lca()+androidId+urla()+userToken, 
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						String response = (String) result;

						JSONArray categoriesarray;
						try {
							categoriesarray = new JSONArray(response);
							// Each object needs an integer under the st() key; a missing one
							// throws, which skips the adapter refresh and dialog dismissal below
							// while keeping the categories added so far.
							for(int i = 0; i < categoriesarray.length(); i++){
								JSONObject categoryobj = categoriesarray.getJSONObject(i);
								currentCategory = new Category();
								currentCategory.name = categoryobj.optString("name","");
								currentCategory.id = categoryobj.getInt(st());
								// Entries without "numchans" get a count of 0, and entries without
								// "name" an empty name.
								currentCategory.count = categoryobj.optInt("numchans",0);
								categories.add(currentCategory);	
							}
                            categoryAdapter.notifyDataSetChanged();
						
							// A channel position saved by playChannel under cc() is restored into
							// channelIndex; the loader dialog is dismissed either way.
							if(prefs.contains(cc())) {
								channelIndex = prefs.getInt(cc(), 0);
								loaderDialog.dismiss();
							}
							else {
								loaderDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					// Request errors are not handled, so the category list keeps only the
					// favorites entry when the request fails.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});		
		Volley.newRequestQueue(this).add(req);			
	}
	
	/**
	 * Shows every channel with channelAdapter; a row's id is used directly as the index into
	 * channels for both playback and focus.
	 */
	public final void showChannelList() {
		channelsList.removeAllViewsInLayout();
		channelsList.setAdapter(channelAdapter);
		channelAdapter.notifyDataSetChanged();
		// Selects the playing channel's row so the list opens on it.
		channelsList.setSelection(channelIndex);
		channelsList.requestFocus();        

        channelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentAdapter, android.view.View v, int position, long id) {
            	Channel c = channels.get((int) id);
            	
            	playChannel((int) id);

            }
        });

        channelsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
				// The row id, not the position, becomes focusedIndex, matching how the click
				// handler indexes channels.
				focusedIndex = (int) arg3;	
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });		
	}
	
	/**
	 * Switches playback to chanindex: the current player is torn down, the position is saved, the
	 * channel number and logo are shown, and a new player is built for the channel URL.
	 */
	public final void playChannel(int chanindex) {
		
		// The old player is dropped and the field nulled before a new one is built, so the
		// listener null checks in the retry runnables see no stale instance.
		if(this.player!=null) {
			player.b.b(false);
			player.b.stop();
			player.b.l(0L);
			player.a();
			player = null;
		}	

		if(playerView!=null)
			playerView = null;
	
		// An index past the end is wrapped to 0 for playback and storage; with 20 channels, 25
		// plays and saves index 0.
		channelIndex = chanindex;
		if(chanindex>Integer.valueOf(channels.size() - 1))
			chanindex = 0;
		
		// commit writes synchronously, so the saved position is on disk before playback starts;
		// loadCategories reads it back under the same cc() key.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(cc(), chanindex);
		editor.commit();		
		
		Channel currentChannel = channels.get(chanindex);
		
		channelNumberText.setText(""+currentChannel.channelId);
		
		currentUrl = currentChannel.url;				
		
		// The logo is loaded asynchronously by IconLoader only when the channel has a non-empty
		// logo URL; otherwise the previous logo stays in place.
		if(!currentChannel.logo.isEmpty())
			new IconLoader(channelLogo).execute(currentChannel.logo);				
			
		streamUrl = currentUrl;
		
		if(player!=null) {
			player.b.stop();
			releaseInstance();
			player.a();
			player = null;
		}
		
		// URLs containing the native mu() string take the playHls builder and all others take
		// playStream; exactly one of them runs.
		if(currentUrl.contains(mu()))
			playHls();
	
		else if(!currentUrl.contains(mu()))
			playStream();
	
	}

	/**
	 * Fills the horizontal programme strip with every programme of the focused channel that ends
	 * after the start of the current hour. The row comes from focusedIndex, which must be
	 * non-null.
	 */
	public final void loadPrograms(Integer indx) {
		Channel currentChannel = channels.get(focusedIndex);
		
		// A new horizontal layout manager is set on each call, then the shared programs list is
		// refilled and programAdapter notified.
		LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		epgRecycler.setLayoutManager(llm);
		epgRecycler.setItemAnimator(new DefaultItemAnimator());
		epgRecycler.setAdapter(programAdapter);
		
		try {
			epgJson = new JSONObject(epgData);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
			String dateNow = sdf.format(calendar.getTime());			
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
					
			Long endDate = null;
			
			try {
				// The yyyyMMddHH hour string padded with "00" is parsed in the default time zone;
				// the result is the hour start as a yyyyMMddHHmm number.
				endDate = formatter.parse(String.valueOf(Long.parseLong(dateNow+"00"))).getTime() / 1000;
				endDate = endDate+86400;
				endDate = Long.valueOf(formatter.format(new Date(endDate * 1000)));
			} catch (ParseException e) {
			}

			// A missing promme() key throws JSONException, which is printed; the strip is then
			// left unchanged because the adapter is never notified.
			JSONArray programArray = epgJson.getJSONArray(promme());
			// Guide times are compared as yyyyMMddHHmm numbers, which order the same way as the
			// times they encode; at 14:37 this holds the number ending in 1400.
			Long utcEpochTime = Long.parseLong(dateNow+"00");

			lastEpgTime = utcEpochTime;
			
			Channel c = channels.get(focusedIndex);
			ArrayList<String> programLines = new ArrayList<String>();

			programs.clear();

			for(int j=0; j<programArray.length(); j++) {
				JSONObject programObj = programArray.getJSONObject(j);
				// Entries whose ca() field is absent get "ND" and so only match a channel whose
				// epgId is "ND".
				String chanId = programObj.optString(ca(), "ND");
				
				if(chanId.equals(c.epgId)) {
					// Start and stop are expected as "<yyyyMMddHHmmss> <zone>": splitting on the
					// space and dropping the last two digits yields yyyyMMddHHmm, and a start
					// value without a space throws on the zone index.
					String startDateAndUtc[] = programObj.optString(st(), "").split(" ");
					String endDateAndUtc[] = programObj.optString("stop", "").split(" ");
					Long fixedNextEndDate = Long.parseLong(startDateAndUtc[0].substring(0, startDateAndUtc[0].length()-2));
					Long fixedPreviousEndDate = Long.parseLong(endDateAndUtc[0].substring(0, endDateAndUtc[0].length()-2));
					
					String zoned = startDateAndUtc[1];  
					
					// Both alternatives require the stop to be after the hour start, so any
					// programme still running at or after the current hour is kept, whether it
					// began before the hour or not.
					if((fixedNextEndDate<=utcEpochTime && fixedPreviousEndDate>utcEpochTime) || 
							(fixedNextEndDate>utcEpochTime && fixedPreviousEndDate>utcEpochTime)) {
						
						EpgEntry epgEntry = new EpgEntry();
						// Missing fields fall back to fixed Spanish placeholder text or "N/D".
						epgEntry.title = programObj.optString(tt(), "No disponible");
						programObj.optString("credits", "");
						epgEntry.description = programObj.optString("desc", "Sin informacion por el momento...");
						programObj.optInt("date", 0);
						epgEntry.iconUrl = programObj.optString("icon", "");
						epgEntry.featuring = programObj.optString("actores", "");
						epgEntry.director = programObj.optString("director", "");
						epgEntry.rating = programObj.optString("rating", "N/D");
						epgEntry.episode = programObj.optString("episode-num", "");	
						// Start and end are stored as the yyyyMMddHHmm numbers in string form, not
						// as epoch values.
						epgEntry.startTime = fixedNextEndDate.toString();
						epgEntry.endTime = fixedPreviousEndDate.toString();
						programs.add(epgEntry);
						
					}
				}
				
			}
			
			// The first programme is scrolled into view and the strip takes focus so the D-pad
			// moves through programmes.
			programAdapter.notifyDataSetChanged();
			epgRecycler.requestFocus();
			epgRecycler.setSelected(true);
			epgRecycler.getLayoutManager().scrollToPosition(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Opens the programme strip for the playing channel by copying channelIndex into focusedIndex;
	 * extendedEpgShown lets Back also close the guide behind it.
	 */
	public void showNext(View v) {
		focusedIndex = channelIndex;
		epgOnScreen.setVisibility(View.VISIBLE);
		extendedEpg.setVisibility(View.VISIBLE);
		loadPrograms(focusedIndex);
		extendedEpgShown = 1;
	}
	
	/**
	 * Hides the info panel and opens the guide with the full channel list, which makes
	 * getViewState report 2.
	 */
	public void showStdEpg(View v) {
		epgOnScreen.setVisibility(View.VISIBLE);
		progInfo.setVisibility(View.GONE);
		showChannelList();
	}
	
	/**
	 * Same as showStdEpg but lists favorites through showFavorites.
	 */
	public void showFavEpg(View v) {
		epgOnScreen.setVisibility(View.VISIBLE);
		progInfo.setVisibility(View.GONE);
		showFavorites();
	}
	
	/**
	 * Never calls super, so Back alone cannot finish the activity; leaving goes through the exit
	 * box and exitApp.
	 */
	@Override
	public void onBackPressed() {
		
	    // The loader dialog may still be up while the category request is pending; Back closes it
	    // first.
	    if(((Dialog) loaderDialog.dialog).isShowing()) {
	    	loaderDialog.dismiss();
	    }
		
		// Each later check calls getViewState again after earlier steps may have changed
		// visibility, so one press can close more than one layer.
		if(getViewState()==0 && findViewById(R.id.exitbox).getVisibility()==View.GONE) {
			findViewById(R.id.exitbox).setVisibility(View.VISIBLE);
			findViewById(R.id.cancelexitbutton).requestFocus();
		}

        // Closing the guide (state 2) hides epgOnScreen, which returns the screen to state 3 or 0.
        if(getViewState()==2) {
        	epgOnScreen.setVisibility(View.GONE);
        }

		if(getViewState()==1) {
        	throw null;
        }
        
        // Closing the info panel returns focus to the main view so later keys reach the playback
        // handlers.
        if(getViewState()==3) {
        	mainView.requestFocus();
        	progInfo.setVisibility(View.GONE);
        }
        
        // The menu stays visible, so the state stays 5, until the 300 ms hide animation ends; only
        // then is categoriesContainer set GONE.
        if(getViewState()==5) {
        	channelsList.requestFocus();

			h1.a_2 categoriesAnimator = h1.e_2.a(categoriesContainer);
			categoriesAnimator.b();
			h1.e_2 categoriesAnimation = categoriesAnimator.a;
			categoriesAnimation.b = 300L;
			categoriesAnimation.f = new h1.c_2() {
				@Override public void b() {
					categoriesContainer.setVisibility(View.GONE);
				}
			};
			categoriesAnimator.h();
        }

        // Closing the programme strip (state 6) returns to the channel list; when showNext opened
        // it, the guide closes too and the flag is cleared.
        if(getViewState()==6) {
        	channelsList.requestFocus();
        	extendedEpg.setVisibility(View.GONE);
        	if(extendedEpgShown.equals(1)) {
            	epgOnScreen.setVisibility(View.GONE);
            	extendedEpgShown = 0;
        	}
        }
	}

	/**
	 * Priority order: a visible programme strip gives 6; the guide alone gives 2; a visible
	 * category menu gives 5; the info panel gives 3; otherwise 0 (bare playback). For example,
	 * guide and menu both visible gives 5.
	 */
	public final Integer getViewState() {
		return extendedEpg.getVisibility() == View.VISIBLE ? 6
				: epgOnScreen.getVisibility() == View.VISIBLE && categoriesContainer.getVisibility() == View.GONE
						&& extendedEpg.getVisibility() == View.GONE ? 2
				: categoriesContainer.getVisibility() == View.VISIBLE ? 5
				: progInfo.getVisibility() == View.VISIBLE ? 3 : 0;
	}

	/**
	 * Scans every running service reported by ActivityManager and matches on the fully qualified
	 * class name, so it finds only services that are running at the moment of the call.
	 */
	public final boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Updates the info panel for the playing channel: the favorite icon, the focus hints, and,
	 * when the guide is usable, the current programme's title, times, rating and progress.
	 */
	public final void refreshProgramInfo() {
		
		currentProgramText.setText("Cargando programa...");		
		
		final ImageButton addFavButton = (ImageButton) findViewById(R.id.addfavbut);
		final ImageButton showEpgButton = (ImageButton) findViewById(R.id.showepgbtn);
		final ImageButton showFavEpgButton = (ImageButton) findViewById(R.id.showfavepg);
		final ImageButton showNextButton = (ImageButton) findViewById(R.id.shownextprog);
		final TextView hintText = (TextView) findViewById(R.id.hinttext);
		
		// The four button focus listeners are installed again on every refresh, each replacing the
		// previous one and sharing the hint text view.
		showNextButton.setOnFocusChangeListener(new ShowNextFocusListener(liveplayer.this, hintText));		        
        showFavEpgButton.setOnFocusChangeListener(new FavoritesFocusListener(liveplayer.this, hintText));
        showEpgButton.setOnFocusChangeListener(new EpgFocusListener(liveplayer.this, hintText));
        addFavButton.setOnFocusChangeListener(new FavoriteFocusListener(liveplayer.this, hintText)); 

		if(prefs.contains(fc())) {
			
			List<String> listdata = new ArrayList<String>();
			try {
		        String jsonString = prefs.getString(fc(), "[]");
		        // Parses the stored favorites JSON array
		        JSONTokener tokener = new JSONTokener(jsonString);
		        List<Object> values = new ArrayList<Object>();
		        if (tokener.nextClean() != '[') {
		        	throw tokener.syntaxError("A JSONArray text must start with '['");
		        }
		        if (tokener.nextClean() != ']') {
		        	do {
		        		tokener.back();
		        		char next = tokener.nextClean();
		        		tokener.back();
		        		values.add(next == ',' ? JSONObject.NULL : tokener.nextValue());
		        		char separator = tokener.nextClean();
		        		if (separator != ',' && separator != ';') {
		        			if (separator != ']') {
		        				throw tokener.syntaxError("Expected a ',' or ']'");
		        			}
		        			break;
		        		}
		        	} while (tokener.nextClean() != ']');
		        }
		        for (int i = 0; i < values.size(); i++) {
		        	Object value = (i >= 0 && i < values.size()) ? values.get(i) : null;
		        	if (value == null) {
		        		throw new JSONException("JSONArray[" + i + "] not found.");
		        	}
		        	listdata.add(value.toString());
		        }
				} catch (JSONException e) {
					e.printStackTrace();
				}			   

			// The button offers removal when the playing channel's id string, e.g. "7", is among
			// the stored favorites, and addition otherwise, including when no favorites key
			// exists.
			if(listdata.contains(""+channels.get(channelIndex).channelId.toString())) {
				addFavButton.setImageResource(R.drawable.removefavorite);
			}
			else {
				addFavButton.setImageResource(R.drawable.addfavorite);
			}				
		}
		else {
			addFavButton.setImageResource(R.drawable.addfavorite);
		}
		
		try {
			epgJson = new JSONObject(epgData);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
			String dateNow = sdf.format(calendar.getTime());			
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");		
			// Now at minute precision; parsing and formatting it again yields the same digits as a
			// Long, e.g. 14:37 ends in 1437.
			String nowEpoch = formatter.format(calendar.getTime());
			
			Long utcEpochTime = null;
			
			try {
				utcEpochTime = formatter.parse(String.valueOf(Long.parseLong(nowEpoch))).getTime() / 1000;
				utcEpochTime = Long.valueOf(formatter.format(new Date(utcEpochTime * 1000)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// When the guide lacks the key, a reload is requested and the info waits for it. Only
			// when epgReady is 1 does control fall through to the recursive call below.
			if(!epgJson.has(promme()) && epgReady.equals(0)) {
				ensureEpgService(epgServiceIntent, 1);
				return;
			}
			else if(!epgReady.equals(1)) {

			JSONArray programArray = epgJson.getJSONArray(promme());
			
			lastEpgTime = Long.parseLong(dateNow+"00");
			
			// Every guide entry is scanned; if more than one entry for the channel covers the
			// current minute, the last one wins.
			for(int j=0; j<programArray.length(); j++) {
				JSONObject programObj = programArray.getJSONObject(j);
				String chanId = programObj.optString(ca(), "ND");
				
				if(chanId.equals(channels.get(channelIndex).epgId)) {
					String startDateAndUtc[] = programObj.optString(st(), "").split(" ");
					String endDateAndUtc[] = programObj.optString("stop", "").split(" ");
					
					Long fixedNextEndDate = Long.parseLong(startDateAndUtc[0].substring(0, startDateAndUtc[0].length()-2));
					Long fixedPreviousEndDate = Long.parseLong(endDateAndUtc[0].substring(0, endDateAndUtc[0].length()-2));
					
					// The current programme is the one whose start is at or before now and whose
					// stop is after now, at minute precision.
					if(fixedNextEndDate<=utcEpochTime && fixedPreviousEndDate>utcEpochTime) {
						// Start and stop of the current program in epoch seconds
						Long startSeconds = null;
						Long stopSeconds = null;
						try {
							// Converting the yyyyMMddHHmm values back to epoch seconds in the
							// default time zone gives durations: a 14:00 to 15:00 programme seen
							// at 14:45 yields a total of 3600 and a remainder of 900.
							startSeconds = formatter.parse(String.valueOf(fixedNextEndDate)).getTime() / 1000;
							stopSeconds = formatter.parse(String.valueOf(fixedPreviousEndDate)).getTime() / 1000;
							formatter.parse(String.valueOf(lastEpgTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						long utcDate = new Date().getTime() / 1000;

						Long totalProgramSeconds = stopSeconds - startSeconds;
						Long secondsRemaining = stopSeconds - utcDate;
		
						int fillPixels = 0;

						final int[] fill = {fillPixels};
						
						// The width update is posted to progressTotal, so it runs from the view's
						// message queue after this method returns; the fill array and both second
						// counts are handed to LayoutWidthUpdater.
						progressTotal.post(new LayoutWidthUpdater(liveplayer.this, fill, 
								secondsRemaining, totalProgramSeconds));
						
					     Date starts = new Date(startSeconds * 1000);
					     Date stops = new Date(stopSeconds * 1000);
					     // Start and end are shown as 24-hour HH:mm in the default time zone.
					     SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					     startTimeText.setText(format.format(starts));
					     endTimeText.setText(format.format(stops));
						
					     ((TextView) findViewById(R.id.ratingtext)).setText(programObj.optString("rating", "N/D"));
					     currentProgramText.setText(programObj.optString(tt(), "No disponible"));
						 channelNumberText.setText(""+channels.get(channelIndex).channelId);					        
					}
				}
				
			}
			return;
			}
			
			// This is reached only when epgReady is 1.
			refreshProgramInfo();

		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests a guide refresh unless one is already marked busy; epgReload 1 forces it by zeroing
	 * the stored refresh time first.
	 */
	public final void ensureEpgService(Intent intent, Integer epgReload) {
        
        // epgBusy blocks re-entry; when the service is already running and the stored time is
        // stale, neither branch below clears it, so later calls return here at once.
        if(this.epgBusy.equals(1))
        	return;
        
        this.epgBusy = 1;
        
        if(epgReload.equals(1)) {
			SharedPreferences.Editor edit = prefs.edit();
			// Zeroing the stored time under eu() makes the twelve-hour check below fail, so a
			// forced reload always reaches the service branch.
			edit.putLong(eu(), 0);
			edit.commit();	            
        	stopService(intent);
        }
        
        // The EPG is refreshed when it is older than twelve hours
		long currentTime = new Date().getTime() - 43200000L;

        if(prefs.contains(eu()) && prefs.getLong(eu(), 0)>currentTime) {
        	epgReady = 0;
        	this.epgBusy = 0;
        }
        else {
            if(!isServiceRunning(refresEpg.class)) {
            	// The service starts only when it is not already running, and only then are
            	// epgReady and epgBusy set to 0.
            	startService(intent);
            	epgReady = 0;
            	this.epgBusy = 0;
            }		
        }
        
        SharedPreferences.Editor edit = prefs.edit();
        // The "epgprocessed" time is written on every call that gets past the busy check, fresh or
        // not.
        edit.putLong("epgprocessed", System.currentTimeMillis());
        edit.commit();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Full-screen and keep-screen-on flags are set before setContentView so the first layout
		// already uses the whole screen.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	setContentView(R.layout.liveplayer);

		mainView = (RelativeLayout) findViewById(R.id.mainview);
		
        // The device id and the stored user token are both appended to the server URLs in
        // loadCategories and the epgReceiver request.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);            
    	prefs = getSharedPreferences(ud(), Context.MODE_PRIVATE);
        userToken = prefs.getString(la(), "");
        
		// The loader dialog is built by hand with no title, a spinner layout and "Cargando" text,
		// and it cannot be cancelled by the user; loadCategories or onBackPressed dismiss it.
		loaderDialog = new LoaderDialog(liveplayer.this);
		Dialog dialog = new Dialog((Context) loaderDialog.context);
		loaderDialog.dialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Dialog) loaderDialog.dialog).getWindow()
				.setBackgroundDrawable(((Context) loaderDialog.context).getResources()
				.getDrawable(R.drawable.dialog_progress_background));
		((Dialog) loaderDialog.dialog).setContentView(R.layout.dialog_spinner);
		((TextView) ((Dialog) loaderDialog.dialog).findViewById(R.id.textView1)).setText("Cargando");
		((Dialog) loaderDialog.dialog).setCancelable(false);
		((Dialog) loaderDialog.dialog).show();
        
        Configuration configuration = getResources().getConfiguration();
        
        needsScaling = 0;
        // Both flags start at 1, so dispatchKeyEvent ignores keys from the start; buildHourBar
        // later clears epgLoading, while this class never clears procNoticeShown.
        epgLoading = 1;
        procNoticeShown = 1;
        
		findViewById(R.id.procnot).setVisibility(View.VISIBLE);
		
		PackageManager pm = getPackageManager();

		try {
			// The first signing certificate, in its char-string form, must equal the native ms()
			// value; a mismatch or a failed lookup closes every activity of the task and ends the
			// process.
			Signature[] sigs = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			
			if(!sigs[0].toCharsString().equals(ms())) {
					finishAffinity();
					System.exit(0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			finishAffinity();
			System.exit(0);
		}		
        
        //Screens with 1280 wide are considered normal
        if(configuration.screenWidthDp != 1280) {
        	// A 960 dp wide screen gives a scale of 0.75, which later turns a 1000 by 40 hour bar
        	// into 750 by 30.
        	screenScale = configuration.screenWidthDp/1280.0;
        	needsScaling = 1;
        }
        
        TextView disculpe = (TextView) findViewById(R.id.disculpe);
        TextView problemasenal = (TextView) findViewById(R.id.problemasenal);
        
        pixelsPerMinute = 0.0;

		spinner = (ProgressBar) findViewById(R.id.progressbar);

        errorLayout = (RelativeLayout) findViewById(R.id.playererror);
        errorLayout.setVisibility(View.GONE);
        
        epgOnScreen = (RelativeLayout) findViewById(R.id.epgonscreen);
        epgOnScreen.setVisibility(View.GONE);
        
		CustomTextClock reloj = (CustomTextClock) findViewById(R.id.reloj);
		reloj.setFormat24Hour("HH:mm");
		
        // Set to 0 here so the Integer exists before onBackPressed calls equals on it.
        extendedEpgShown = 0;
        
        currentProgramText = (TextView) findViewById(R.id.programaactual);
		startTimeText = (TextView) findViewById(R.id.horainicio);
		endTimeText = (TextView) findViewById(R.id.horafin);
		channelNumberText = (TextView) findViewById(R.id.canalnumero);
		progInfo = (RelativeLayout) findViewById(R.id.proginfo);
		progInfo.setVisibility(View.GONE);
		channelLogo = (ImageView) findViewById(R.id.clogo);
        
        categoriesContainer = (RelativeLayout) findViewById(R.id.catscontainer);
        
        epgRecycler = (RecyclerView) findViewById(R.id.epghorizontal);
        
        // The player starts at position 0 unless loadCategories later restores a saved position.
        channelIndex = 0;
        filteredChannels = new ArrayList<Channel>();
        favoriteChannels = new ArrayList<Channel>();
        categories = new ArrayList<Category>();
        
		channelsList = (ListView) findViewById(R.id.canalescontainer);
		categoryList = (ListView) findViewById(R.id.catslist);
		
		extendedEpg = (RelativeLayout) findViewById(R.id.extendedepg);
        
		new g0_2.a_2();
		new ArrayList<Object>();
		
        // channelAdapter and favoriteAdapter wrap the filteredChannels and favoriteChannels lists
        // themselves, so refilling those lists followed by notifyDataSetChanged updates the
        // screen.
        channelAdapter = new ChannelEpgAdapter(this, filteredChannels);
        favoriteAdapter = new ChannelEpgAdapter(this, favoriteChannels);
        categoryAdapter = new MenuCategoryLinkAdapter(this, categories, 2);
        
        categoryList.setAdapter(categoryAdapter);

    	CardPresenter p = new CardPresenter();
		new android.support.v17.leanback.widget.a_2(p);	
   
		programAdapter = new EpgCardAdapter(this, programs);
		
		// The programme strip is made horizontal here and again in loadPrograms, each time with a
		// new layout manager.
		LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		epgRecycler.setLayoutManager(llm);
		epgRecycler.setItemAnimator(new DefaultItemAnimator());
		epgRecycler.setAdapter(programAdapter);

        // epgReady starts at 1 and becomes 0 only inside ensureEpgService, which is called last in
        // this method.
        epgReady = 1;
        
        new Date().getTime();

		progressFill = (LinearLayout) findViewById(R.id.elprogreso);
		progressTotal = (LinearLayout) findViewById(R.id.progresototal);
		topLogo = (ImageView) findViewById(R.id.logotop);
        hourBar = (LinearLayout) findViewById(R.id.barrahoras);
        // Before the first layout pass getWidth returns 0, which is why buildHourBar measures the
        // bar again inside a posted runnable.
        hourBarWidth = hourBar.getWidth();
		        
        epgServiceIntent = new Intent(this, refresEpg.class);
        new Intent(this, generateEpg.class);
        validityIntent = new Intent(this, Validity.class);
        
        // Only the "epgok" action is delivered to epgReceiver, through the app-local broadcast
        // manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("epgok");
        
        // Registers the receiver with the local broadcast manager
        LocalBroadcastManager.getInstance(this).registerReceiver(epgReceiver, filter);
        // The guide overlay starts visible, so with the menu and strip hidden the first state is
        // 2.
        epgOnScreen.setVisibility(View.VISIBLE);

		hourBar.post(new LiveHeaderUpdater(liveplayer.this));       
				
		// On first run an empty favorites array is stored so later reads under fc() find valid
		// JSON; the builder yields "[]" for the empty list.
		if(!prefs.contains(fc())) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			List<String> listdata = new ArrayList<String>();
			String favoritesJson = null;
			try {
				StringBuilder builder = new StringBuilder().append('[');
				int size = listdata.size();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < size; i++) {
					if (i > 0) {
						buffer.append(",");
					}
					buffer.append(JSONObject.quote(listdata.get(i)));
				}
				favoritesJson = builder.append(buffer.toString()).append(']').toString();
			} catch (Exception e) {
			}
			prefsEditor.putString(fc(), favoritesJson);
			prefsEditor.commit();	
		}
        
        // The casts require the hour bar's and channel list's parents to be LinearLayouts; only
        // height and width are scaled, and all other layout params are replaced by defaults.
        if(needsScaling.equals(1)) {

        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hourBar.getLayoutParams();
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)Math.round(params.width*screenScale), (int)Math.round(params.height*screenScale));
        	hourBar.setLayoutParams(lp);
            
        	float listHeight = findViewById(R.id.canalescontainer).getLayoutParams().height;
            LinearLayout.LayoutParams scolLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Math.round(listHeight*screenScale));
            findViewById(R.id.canalescontainer).setLayoutParams(scolLp);
        }
        
        pendingLoads = 0;
        
        // Started with reload 1, so the stored refresh time is zeroed and the guide service is
        // started if it is not running.
        ensureEpgService(epgServiceIntent, 1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		    		
		// epgData is static, so blanking it also affects any other instance of this activity.
		epgData = "";
		epgJson = null;
		
		if(this.player!=null) {
			releaseInstance();
			player.a();
			player = null;
		}
		// Services are stopped only if they are running, and the local receiver is removed last.
		if (isServiceRunning(refresEpg.class)) {
			stopService(epgServiceIntent);
		}
		
		if(isServiceRunning(Validity.class)) {
			stopService(validityIntent);
		}
		
		// Unregisters the receiver from the local broadcast manager
		LocalBroadcastManager.getInstance(this).unregisterReceiver(epgReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Playback resources and services are released on every pause; onResume rebuilds them.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
		if(isServiceRunning(refresEpg.class)) {
			stopService(epgServiceIntent);
		}
		
		if(isServiceRunning(Validity.class)) {
			stopService(validityIntent);
		}

		// The player is torn down and nulled so onResume sees null and calls playChannel again.
		if(this.player!=null) {
			player.b.stop();
			player.b.b(false);
			player.a();
			player = null;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Each service is started only if it is not already running.
		if(!isServiceRunning(refresEpg.class)) {
			startService(epgServiceIntent);
		}
		
		if(!isServiceRunning(Validity.class)) {
			startService(validityIntent);
		}
		
		// The player released in onPause is built again for the channel that was playing.
		if(this.player!=null)
			player.b.stop();
		else if(channels.size() > 0)
			playChannel(channelIndex);
	}
	
	/**
	 * Hides the exit confirmation box so the exitbox checks in the key and Back handlers see it as
	 * gone again.
	 */
	public void escondeSalida(View v) {
		((RelativeLayout) findViewById(R.id.exitbox)).setVisibility(View.GONE);
	}
	
	public void exitApp(View v) {
		finish();
	}

	/**
	 * Adds or removes the playing channel's id in the stored favorites, then rewrites the array in
	 * channel-list order and refreshes the categories so the favorites count follows.
	 */
	public void toggleFav(View v) {
		Integer chanId = channelIndex;
		String cid = channels.get(chanId).channelId.toString();
		final List<String> listdata = new ArrayList<String>();
        
		if(prefs.contains(fc())) {
			List<String> listdata2 = new ArrayList<String>();
			try {
		        String jsonString = prefs.getString(fc(), "[]");
		        // Parses the stored favorites JSON array
		        JSONTokener tokener = new JSONTokener(jsonString);
		        List<Object> values = new ArrayList<Object>();
		        if (tokener.nextClean() != '[') {
		        	throw tokener.syntaxError("A JSONArray text must start with '['");
		        }
		        if (tokener.nextClean() != ']') {
		        	do {
		        		tokener.back();
		        		char next = tokener.nextClean();
		        		tokener.back();
		        		values.add(next == ',' ? JSONObject.NULL : tokener.nextValue());
		        		char separator = tokener.nextClean();
		        		if (separator != ',' && separator != ';') {
		        			if (separator != ']') {
		        				throw tokener.syntaxError("Expected a ',' or ']'");
		        			}
		        			break;
		        		}
		        	} while (tokener.nextClean() != ']');
		        }
		        for (int i = 0; i < values.size(); i++) {
		        	Object value = (i >= 0 && i < values.size()) ? values.get(i) : null;
		        	if (value == null) {
		        		throw new JSONException("JSONArray[" + i + "] not found.");
		        	}
		        	listdata2.add(value.toString());
		        }
				} catch (JSONException e) {
					e.printStackTrace();
				}			   

			for(String s : listdata2) {
				listdata.add(s);
			}
		}
			
		TextView favText = (TextView) findViewById(R.id.favtext);
		
		// The id string, e.g. "7", is removed if present and appended otherwise; the button icon
		// is set to the opposite action.
		if(listdata.contains(""+cid)) {
			favText.setText(R.string.removedfromfav);										
			((ImageButton) findViewById(R.id.addfavbut)).setImageResource(R.drawable.addfavorite);
			listdata.remove(""+cid);
		}
		else {
			favText.setText(R.string.addedtofav);												
			((ImageButton) findViewById(R.id.addfavbut)).setImageResource(R.drawable.removefavorite);
			listdata.add(""+cid);
		}
		
		final List<String> fl = new ArrayList<String>();
		
		// Only ids that appear in channelAdapter are kept, in adapter order; with adapter ids 1 to
		// 10 and favorites "5" then "2", the stored array becomes ["2","5"].
		for(int i = 0; i < channelAdapter.getCount(); i++) {
			Channel c = (Channel) channelAdapter.getItem(i);
			
			if(listdata.contains(c.channelId.toString()))
				fl.add(""+c.channelId);
		}
	
		SharedPreferences.Editor prefsEditor = prefs.edit();
		List<String> arrayFav = new ArrayList<String>();
		
		for (int i = 0; i < fl.size(); i++) {
			arrayFav.add(fl.get(i));
		}
		
		// The old key is removed and committed before the new array is written; each element is
		// quoted, so ids are stored as JSON strings.
		prefsEditor.remove(fc());
		prefsEditor.commit();			
		String favoritesKey = fc();
		String favoritesJson = null;
		try {
			StringBuilder builder = new StringBuilder().append('[');
			int size = arrayFav.size();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					buffer.append(",");
				}
				buffer.append(JSONObject.quote(arrayFav.get(i)));
			}
			favoritesJson = builder.append(buffer.toString()).append(']').toString();
		} catch (Exception e) {
		}
		prefsEditor.putString(favoritesKey, favoritesJson);
		prefsEditor.commit();
        
		// ProgramGuideLoader is posted to the hour bar's queue, so it runs after this method
		// returns.
		hourBar.post(new ProgramGuideLoader(liveplayer.this));
		
		findViewById(R.id.favnot).setVisibility(View.VISIBLE);
		
		// The notice fades in over 300 ms, then after 3000 ms a second 300 ms animation runs and
		// sets it GONE at its end.
		h1.a_2 noticeAnimator = h1.e_2.a(findViewById(R.id.favnot));
		noticeAnimator.a();
		noticeAnimator.a.b = 300L;
		noticeAnimator.h();
        
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 h1.a_2 hideAnimator = h1.e_2.a(liveplayer.this.findViewById(R.id.favnot));
	        	 hideAnimator.b();
	        	 h1.e_2 hideAnimation = hideAnimator.a;
	        	 hideAnimation.b = 300L;
	        	 hideAnimation.f = new h1.c_2() {
	        		 @Override 
	        		 public void b() {
	        			 liveplayer.this.findViewById(R.id.favnot).setVisibility(View.GONE);
	        		 }
	        	 };
	        	 hideAnimator.h();

	         } 
	    }, 3000); 
	    
		// Called last so the favorites category count reflects the array just written.
		loadCategories();
	}
	
	/**
	 * Rebuilds the five-hour time header and refills filteredChannels with each channel's
	 * programme lines for that window.
	 */
	public void buildHourBar() {
		Calendar calendar1 = Calendar.getInstance();
		SimpleDateFormat sdfa = new SimpleDateFormat("yyyyMMddHH");
		final String dateNow = sdfa.format(calendar1.getTime());
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		
		// Start of the current hour in epoch seconds, advanced per hour label
		final Long[] timeInUtc = {null};
		
		try {
			// The start of the current hour in epoch seconds (default time zone) is saved as
			// "epgstart" and then advanced by 3600 for each label.
			timeInUtc[0] = formatter.parse(String.valueOf(Long.parseLong(dateNow+"00"))).getTime() / 1000;
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("epgstart", timeInUtc[0]);
			edit.commit();
			
		} catch (ParseException e) {
		}
		
		// Posted so the bar's width is measured before it is read; all label and channel work
		// happens in this runnable.
		hourBar.post(new Runnable() {
			@Override
			public void run() {
				
				hourBarWidth = hourBar.getWidth();
				
				// The bar spans 300 minutes, so a 1500 px bar gives 5 px per minute and each hour
				// label is 300 px wide.
				pixelsPerMinute = hourBarWidth / 300.0;
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				hourBar.removeAllViewsInLayout();

				lastEpgTime = Long.parseLong(dateNow+"00");
				
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
				Long endDate = null;
				
				// Exactly five hour labels are added; at 14:00 they read 14:00 to 18:00.
				for(int i=0;i<5; i++) {
					View adView = inflater.inflate(R.layout.hour_item, null);		

					TextView horaText = (TextView) adView.findViewById(R.id.horatexto);
					int minutes = (int) (pixelsPerMinute * 60);

					horaText.setText(fmt.format(new Date(timeInUtc[0]*1000)));
					
					adView.setLayoutParams(new LinearLayout.LayoutParams(minutes, LinearLayout.LayoutParams.MATCH_PARENT));
					hourBar.addView(adView);
					timeInUtc[0] = timeInUtc[0] + 3600;
				}
				
				Calendar calendar2 = Calendar.getInstance();
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHH");
				String dateNow2 = sdf2.format(calendar2.getTime());
				
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("epgproc", dateNow2);
				edit.commit();
				
				try {
					epgJson = new JSONObject(epgData);
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat sdfh = new SimpleDateFormat("yyyyMMddHH");
					String hourNow = sdfh.format(calendar.getTime());			
					
					SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMddHHmm");
					
					try {
						// The window end is five hours (18000 s) past the hour start, kept as a
						// yyyyMMddHHmm number; a 14:00 start gives 19:00.
						endDate = formatter1.parse(String.valueOf(Long.parseLong(hourNow+"00"))).getTime() / 1000;
						endDate += 18000;
						endDate = Long.valueOf(formatter1.format(new Date(endDate * 1000)));
					} catch (ParseException e) {
					}

					// The channel array under ca() must exist, otherwise the JSONException skips
					// the whole refill, leaves epgLoading at 1 and keeps keys blocked.
					JSONArray programArray = epgJson.getJSONArray(ca());
				
					if(!epgJson.has(promme()) && epgReady.equals(0))
						ensureEpgService(epgServiceIntent, 1);
					else if(!epgReady.equals(1)) {
					
						// The result is discarded, but a missing promme() key throws here before
						// the list is cleared.
						epgJson.getJSONArray(promme());
						// "programas" maps each channel's epgId to that channel's programme array.
						JSONObject programObject = epgJson.getJSONObject("programas");
						Long utcEpochTime = Long.parseLong(hourNow+"00");

						lastEpgTime = utcEpochTime;
						
						// The list is emptied and notified before refilling so the adapter never
						// shows a half-built list against old rows.
						channelsList.removeAllViewsInLayout();
						filteredChannels.clear();
						channelAdapter.notifyDataSetChanged();		
						
				    	for(int d = 0; d < channels.size(); d++) {
				    		// The Channel objects are shared with channels, so logo and programme
				    		// changes here are also visible through channels.
				    		Channel channel = channels.get(d);
				    		
							channel.name = channels.get(d).name;

							for(int h=0; h<programArray.length(); h++) {
								JSONObject programObj1 = programArray.getJSONObject(h);
								// A channel entry with a matching "id" and an "icon" field
								// replaces the channel's logo URL.
								if(programObj1.getString("id").equals(channels.get(d).epgId))
									channel.logo = programObj1.has("icon") ? programObj1.getString("icon") : channels.get(d).logo;								
							}
							
				    		String chanId = channel.epgId;
							ArrayList<String> programLines = new ArrayList<String>();
							
							if(programObject.has(chanId)) {
								JSONArray programListArray = programObject.getJSONArray(chanId);
								
								for(int j=0; j<programListArray.length(); j++) {
									JSONObject programObj = programListArray.getJSONObject(j);
									String chanIdProg = programObj.optString(ca(), "ND");
									
									if(chanIdProg.equals(channel.epgId)) {
										String startDateAndUtc[] = programObj.optString(st(), "").split(" ");
										String endDateAndUtc[] = programObj.optString("stop", "").split(" ");
										
										Long fixedNextEndDate = Long.parseLong(startDateAndUtc[0].substring(0, startDateAndUtc[0].length()-2));
										
										// Programmes that start after the window end stop the scan
										// for this channel, which assumes each channel's
										// programmes are ordered by start time.
										if(fixedNextEndDate>endDate)
											break;
										
										Long fixedPreviousEndDate = Long.parseLong(endDateAndUtc[0].substring(0, endDateAndUtc[0].length()-2));
										
										String zoned = startDateAndUtc[1];  

										// As in loadPrograms, this keeps every programme whose
										// stop is after the current hour start.
										if((fixedNextEndDate<=utcEpochTime && fixedPreviousEndDate>utcEpochTime) ||
												(fixedNextEndDate>utcEpochTime && fixedPreviousEndDate>utcEpochTime)) {
											
											// Each line is "start||stop||title||desc||rating",
											// with start and stop as yyyyMMddHHmm numbers.
											programLines.add(fixedNextEndDate+"||"+
													fixedPreviousEndDate+"||"+
													programObj.optString(tt(), "No disponible")+"||"+
													programObj.optString("desc", "No disponible")+"||"+
													programObj.optString("rating", "N/D"));										
										}
									}
								}					
							}
							
				    		channel.programs = programLines;
				    		channel.epgId = channels.get(d).epgId;
				    		filteredChannels.add(channel);
				    	}
				
						channelAdapter.notifyDataSetChanged();
						
						// Clearing epgLoading re-enables keys only if procNoticeShown is also 0,
						// and the processing notice is hidden under the same condition.
						epgLoading = 0;
						
						if(procNoticeShown==0)
							findViewById(R.id.procnot).setVisibility(View.GONE);
					}
		
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}			
		});
	}
}
