/*
 * Runs the four-tab main screen and keeps a separate stack of fragments for each tab in mStacks,
 * keyed by the same tag strings the tabs use. The first time a tab is selected, its root fragment
 * is pushed. pushFragments and popFragments change that tab's stack and swap the fragment shown in
 * its content container. The back key pops within the current tab until only the root is left.
 * When the launching intent's "version" flag is true, onCreate downloads the full schedule data;
 * the fetcher callbacks show and dismiss a progress dialog and store each data section in shared
 * preferences. Horizontal flings step to the neighbouring tab.
 */
package com.belrabex.bdrailway;

import static com.belrabex.bdrailway.AppConstants.HISTORY;
import static com.belrabex.bdrailway.AppConstants.HOME;
import static com.belrabex.bdrailway.AppConstants.INFO;
import static com.belrabex.bdrailway.AppConstants.MAP;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belrabex.bdrailway.fragment.FavoriteFragment;
import com.belrabex.bdrailway.fragment.HomeFragment;
import com.belrabex.bdrailway.fragment.LikeUsFragment;
import com.belrabex.bdrailway.fragment.MapFragment;
import com.belrabex.bdrailway.fragment.SettingsFragment;
import com.belrabex.bdrailway.miscellenious.AppRater;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.ApiUtility;
import com.belrabex.bdrailway.utility.Utility;
import com.belrabex.cache.RouteCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AppMainTabActivity extends FragmentActivity implements FetcherListener, Constants,
        GestureDetector.OnGestureListener {

    private TabHost mTabHost;
    /**
     * Per-tab back stacks keyed by tab tag. The top of each stack is the fragment meant to be on
     * screen, and the bottom is the tab's root.
     */
    private HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Tag of the selected tab, set only by the tab-change listener. Back handling and popFragments
     * index mStacks with it.
     */
    private String mCurrentTab;
    /**
     * Progress dialog created in onStartFetcher and dismissed by whichever fetcher callback ends
     * the download.
     */
    private AlertDialog alertDialog;
    private FetcherAsyncTask asyncFetcher;
    private GestureDetectorCompat gestureCompat;
    /**
     * Static, so it outlives this activity instance: the What's New dialog is shown at most once
     * per process, even when the screen is recreated.
     */
    private static boolean userGuideAlertShown = false;
    /**
     * Minimum horizontal travel, in pixels, between the fling's down and up events for it to count
     * as a tab swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 150;
    /**
     * Minimum horizontal fling speed, in pixels per second, for a tab swipe.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Must equal the number of tabs added in initializeTabs; onFling uses it as the upper bound of
     * the tab index.
     */
    private static final int TOTAL_TABS = 4;

    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // Recorded before anything else, because later back presses and popFragments read the
            // current tab from this field.
            mCurrentTab = tabId;

            setTabBackground(tabId);

            if (mStacks.get(tabId).size() == 0) {
                /*
                 * First time this tab is selected. So add first fragment of
                 * that tab. Dont need animation, so that argument is false. We
                 * are adding a new fragment which is not present in stack. So
                 * add to stack is true.
                 */
                if (tabId.equals(HOME)) {
                    // Each root fragment goes into the same container that the tab's content
                    // factory in initializeTabs returns, e.g. HOME into tabcontent1.
                    pushFragments(tabId, new HomeFragment(), false, true, R.id.tabcontent1);
                } else if (tabId.equals(HISTORY)) {
                    pushFragments(tabId, new FavoriteFragment(), false, true, R.id.tabcontent2);
                } else if (tabId.equals(MAP)) {
                    pushFragments(tabId, new MapFragment(), false, true, R.id.tabcontent3);
                } else if (tabId.equals(INFO)) {
                    pushFragments(tabId, new SettingsFragment(), false, true, R.id.tabcontent4);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_main_tab_fragment_layout);

        // The activity is its own gesture listener; onTouchEvent feeds events to this detector,
        // which calls onFling.
        gestureCompat = new GestureDetectorCompat(this, this);

        Utility.setActionBarColor(this);

        // The stacks must exist before initializeTabs: adding the first tab makes TabHost select
        // it, which runs the listener and reads mStacks.get(HOME).
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put(HOME, new Stack<Fragment>());
        mStacks.put(MAP, new Stack<Fragment>());
        mStacks.put(HISTORY, new Stack<Fragment>());
        mStacks.put(INFO, new Stack<Fragment>());

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);

        // The listener is attached before setup and before any tab is added, so the automatic
        // selection of the first tab pushes HomeFragment.
        mTabHost.setOnTabChangedListener(listener);
        mTabHost.setup();

        initializeTabs();

        new RouteCache(getApplicationContext()).updateCache();

        // Every launch opens this screen, so launches are counted here for the rating prompt.
        AppRater.app_launched(this);


        // The launching intent must carry extras. The splash screen always puts this flag, true
        // when the server version differs or no local database exists.
        boolean hasUpdate = getIntent().getExtras().getBoolean("version");

        if (hasUpdate) {
            Log.d(AppMainTabActivity.class.getSimpleName(), "Update Required For Database");
            // Results come back through this activity's FetcherListener methods below.
            asyncFetcher = new FetcherAsyncTask(this, this, null, ApiUtility.getAllJsonURL(),
                    FetcherAsyncTask.GET);
            asyncFetcher.execute();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LAST_TAB", mCurrentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shown only when the slide show has not been shown and this process has not already shown
        // the dialog.
        if (!Utility.isSlideShowShown(this) && !userGuideAlertShown) // For Whats New
        {
            Utility.showWhatsNewDialog(this);
            userGuideAlertShown = true;
        }
    }

    /**
     * Builds a tab indicator from the tabs_icon layout with the given drawable as icon and the
     * title as text. It is inflated without a parent because TabHost attaches it.
     */
    private View createTabView(int res, String tabText) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon,
                null);
        ImageView img = (ImageView) view.findViewById(R.id.tab_icon);
        Drawable drawable = getResources().getDrawable(res);
        img.setImageDrawable(drawable);
        TextView text = (TextView) view.findViewById(R.id.tab_title);
        text.setText(tabText);
        return view;
    }

    /**
     * Adds the tabs in the order HOME, HISTORY, MAP, INFO, which fixes the indexes 0 to 3 used by
     * setCurrentTab and onFling. Each content factory returns an existing container from the
     * layout rather than creating a view, so fragments pushed for a tab land in the view that tab
     * displays.
     */
    public void initializeTabs() {

        TabHost.TabSpec spec;

        spec = mTabHost.newTabSpec(HOME);
        spec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {

                return findViewById(R.id.tabcontent1);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_home_btn_state, HOME));
        mTabHost.addTab(spec);


        spec = mTabHost.newTabSpec(HISTORY);
        spec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {

                return findViewById(R.id.tabcontent2);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_fav_btn_state, HISTORY));
        mTabHost.addTab(spec);


        spec = mTabHost.newTabSpec(MAP);
        spec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {

                return findViewById(R.id.tabcontent3);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_map_btn_state, MAP));
        mTabHost.addTab(spec);


        spec = mTabHost.newTabSpec(INFO);
        spec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {

                return findViewById(R.id.tabcontent4);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_settings_btn_state, INFO));
        mTabHost.addTab(spec);


        // Colour 0 is fully transparent ARGB, so the indicators show the tab host background
        // chosen by setTabBackground.
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(0);
        }
    }


    /**
     * Matches tags case-insensitively; an unknown tag leaves the current background unchanged.
     */
    private void setTabBackground(String tabtag) {
        if (tabtag.equalsIgnoreCase(HOME)) {
            mTabHost.setBackgroundResource(R.drawable.background_home);
        } else if (tabtag.equalsIgnoreCase(HISTORY)) {
            mTabHost.setBackgroundResource(R.drawable.background_history);
        } else if (tabtag.equalsIgnoreCase(MAP)) {
            mTabHost.setBackgroundResource(R.drawable.background_map);
        } else if (tabtag.equalsIgnoreCase(INFO)) {
            mTabHost.setBackgroundResource(R.drawable.background_settings);
        }
    }

    /**
     * The index follows the order the tabs were added: 0 HOME, 1 HISTORY, 2 MAP, 3 INFO. Changing
     * it runs the tab-change listener.
     */
    public void setCurrentTab(int val) {
        mTabHost.setCurrentTab(val);
    }


    /**
     * Shows fragment in container res, replacing what is there; tag must be a key of mStacks and
     * res that tab's container. With shouldAdd false the fragment is shown without growing the
     * stack; shouldAnimate slides it in from the right. No addToBackStack is used, so the back
     * history lives only in mStacks.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, int res) {
        if (shouldAdd)
            mStacks.get(tag).push(fragment);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate)
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(res, fragment);
        ft.commit();
    }


    /**
     * Needs at least two entries in the current tab's stack. It reads the entry under the top,
     * pops the top, then shows that entry in res with the reverse slide. Example: stack
     * [HomeFragment, X] gives elementAt(0), HomeFragment; the pop removes X, leaving size 1.
     */
    public void popFragments(int res) {


        Fragment fragment = mStacks.get(mCurrentTab).elementAt(
                mStacks.get(mCurrentTab).size() - 2);

        mStacks.get(mCurrentTab).pop();


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(res, fragment);
        ft.commit();
    }


    @Override
    public void onBackPressed() {
        // With only the tab's root left, back leaves the screen by starting LikeUsFragment and
        // finishing this activity. Every selected tab already holds its root, so the other branch
        // sees two or more entries, as popFragments requires.
        if (mStacks.get(mCurrentTab).size() == 1) {
            startActivity(new Intent(this, LikeUsFragment.class));
            finish();
        }


        else {
            // Each tab pops into its own container, the same pairing used in the tab-change
            // listener.
            if (mCurrentTab.equalsIgnoreCase(HOME)) {
                popFragments(R.id.tabcontent1);
            } else if (mCurrentTab.equalsIgnoreCase(HISTORY)) {
                popFragments(R.id.tabcontent2);
            } else if (mCurrentTab.equalsIgnoreCase(MAP)) {
                popFragments(R.id.tabcontent3);
            } else if (mCurrentTab.equalsIgnoreCase(INFO)) {
                popFragments(R.id.tabcontent4);
            }
        }

        Log.d("Current Tab", "" + mCurrentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mStacks.get(mCurrentTab).size() == 0) {
            return;
        }


    }

    @Override
    public void onStartFetcher() {
        // The returned dialog is cast to AlertDialog and kept in alertDialog for the finishing
        // callbacks to dismiss.
        alertDialog = (AlertDialog) Utility.getProgressDialog(this, "Downloading..",
                "Downloading train schedules.\nPlease wait...");

        alertDialog.show();

    }


    /* Gesture Detectors etc.,. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Feeds the gesture detector first so flings are seen, while still returning the default
        // handling's result.
        this.gestureCompat.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    private void printHashMap(HashMap<String, Object> map) {
        Set<String> set = map.keySet();

        Iterator<String> it = set.iterator();

        while (it.hasNext()) {
            String key = it.next();
            Log.d("Key ", key);
            Log.d("Value ", map.get(key).toString());
        }
    }

    @Override
    public void onFinishFetcher(int statusCode, String string) {


        // Dismissed before parsing, so the dialog closes even when the JSON is bad.
        alertDialog.dismiss();
        try {
            // Expects a top-level object with a "data" object holding seven sections, plus a
            // top-level "version" string.
            JSONObject jTrainInfo = new JSONObject(string);
            JSONObject jTrainInfoData = jTrainInfo.getJSONObject("data");

            // All seven sections are read before any is saved, so a missing section throws before
            // shared preferences change.
            JSONObject jAssociationMap = jTrainInfoData.getJSONObject("all_association_map");
            JSONObject jAllFromStation = jTrainInfoData.getJSONObject("all_from_stations");
            JSONObject jAllRoutes = jTrainInfoData.getJSONObject("all_routes");
            JSONObject jAllStations = jTrainInfoData.getJSONObject("all_stations");
            JSONObject jAllTrainClasses = jTrainInfoData.getJSONObject("all_train_classes");
            JSONObject jAllTrains = jTrainInfoData.getJSONObject("all_trains");
            JSONObject jTrainInfoMap = jTrainInfoData.getJSONObject("train_info");


            Log.d("allFromStation", jAllFromStation.toString());

            // Each section is saved as its JSON text under the same name as its key.
            Utility.saveMapToSharedPref(this, jAssociationMap.toString(), "all_association_map");
            Utility.saveMapToSharedPref(this, jAllFromStation.toString(), "all_from_stations");
            Utility.saveMapToSharedPref(this, jAllRoutes.toString(), "all_routes");
            Utility.saveMapToSharedPref(this, jAllStations.toString(), "all_stations");
            Utility.saveMapToSharedPref(this, jAllTrainClasses.toString(), "all_train_classes");
            Utility.saveMapToSharedPref(this, jAllTrains.toString(), "all_trains");
            Utility.saveMapToSharedPref(this, jTrainInfoMap.toString(), "train_info");

            // Parses the response again to read "version" as a string, e.g. "2.5" becomes 2.5f. It
            // is recorded only after every section is saved.
            float version = Float.parseFloat(new JSONObject(string).getString("version"));
            Utility.setCurrentVersionNumber(this, version);


        } catch (JSONException e) {
            // If only "version" is missing, the sections are already saved but the version number
            // is not updated.
            e.printStackTrace();
            Utility.showError(this, "Error", "Cannot refresh database right now. Old database will be used.");
        }

    }

    @Override
    public void onErrorFetcher(Exception error) {


        // The download failed; the dialog is closed and the previously stored data stays in use.
        alertDialog.dismiss();
        Utility.showError(this, "Error", "Cannot refresh database right now. Old database will be used.");
    }

    @Override
    public void onNoInternetConnection() {


        alertDialog.dismiss();
        Utility.showError(this, "No Internet", "Please turn on your internet connection");
    }


    /**
     * Gesture callbacks other than onFling only log.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("Gesture", "onDown");
        return true;
    }


    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("Gesture", "onShowPress");

    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("Gesture", "onSingleTapUp");
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("Gesture", "onScroll");
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("Gesture", "onLongPress");

    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("Gesture", "onFling");
        // Both thresholds must be passed. Example: down at x=100, up at x=400, velocityX=900; then
        // 300 > 150 and 900 > 200, so it counts.
        if (Math.abs(e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            // A rightward drag moves to the next tab index and a leftward one to the previous. The
            // bounds checks keep the index within 0 to TOTAL_TABS - 1, so swiping past an end does
            // nothing. In the example, from HOME (0) it selects HISTORY (1).
            if (e2.getX() > e1.getX()) {
                if (mTabHost.getCurrentTab() + 1 < TOTAL_TABS) {
                    mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
                }

            } else if (e2.getX() < e1.getX()) {
                if (mTabHost.getCurrentTab() > 0) {
                    mTabHost.setCurrentTab(mTabHost.getCurrentTab() - 1);
                }
            }
        }
        // Returns true whether or not the tab changed.
        return true;
    }


}
