package com.seltavio.mtc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.activity.profile.ProfileListing;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.activity.setting.SettingsScreen;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.ui.adapter.ActionBarArrayAdapter;
import com.seltavio.mtc.ui.adapter.ActionBarDropDownAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;

/**
 * Main screen. Hosts the Files, Vault, Profiles and Settings modules, switched through the
 * action bar's list navigation (or the drawer), and hands dialog answers, the back key and the
 * MTCActivity callbacks on to the module on screen. Expected to run as a single instance: its
 * starters send intents to the running one (onNewIntent).
 */
public class MainNavigationActivity extends MTCActivity implements IAlertDialog, IEditAlertDialog,
        ActionBar.OnNavigationListener, AdapterView.OnItemClickListener {

    /**
     * Fragment keys by action bar index (AppConstants.ACTION_BAR_*)
     */
    private static final String[] FRAGMENT_KEYS = {AppConstants.FRAGMENT_FILES, AppConstants.FRAGMENT_VAULT,
            AppConstants.FRAGMENT_PROFILES, AppConstants.FRAGMENT_SETTINGS};

    /**
     * The running instance
     */
    public static MainNavigationActivity mNavContext;
    public static ActionBarDrawerToggle toggle;
    /**
     * The module on screen
     */
    public BaseFragment lastFragment;
    /**
     * Set by ProfileListing when it connects a profile; the file listing then shows the server's
     * security policies once
     */
    public boolean isNavigationFromProfile = false;
    private Intent lastIntent;
    /**
     * Action bar index of the module on screen, -1 before the first one
     */
    private int selectedNavigationItem = -1;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavContext = this;
        if (MTCPreferences.getInstance(this).getBoolean("SETTINGS_ENABLE_LIGHT_THEME")) {
            setTheme(R.style.Theme_MTCAppThemeLight);
        }
        setContentView(R.layout.activity_main_navigation);
        initUI();
        lastIntent = getIntent();
        if (savedInstanceState != null && lastIntent.hasExtra("SINGLE_CLICK_MODE")) {
            switchFragment(AppConstants.ACTION_BAR_PROFILES);
        } else {
            showRequestedModule(lastIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() keeps the first intent: the modules read and write extras on it.
        lastIntent = intent;
        showRequestedModule(intent);
    }

    @Override
    protected void initUI() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main_navigation);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        ListView drawerList = (ListView) findViewById(R.id.lv_main_navigation_drawer);
        drawerList.setAdapter(new ActionBarDropDownAdapter(this));
        drawerList.setOnItemClickListener(this);
    }

    /**
     * Picks the module the starter asks for. A single-click link goes on to
     * ProfileSettingsActivity over the profile listing; an intent without a request keeps the
     * file listing if it is on screen.
     */
    private void showRequestedModule(Intent intent) {
        int launchMode = intent.getIntExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 0);
        if (intent.hasExtra("SINGLE_CLICK_MODE")) {
            switchFragment(AppConstants.ACTION_BAR_PROFILES);
            Intent singleClickIntent = new Intent(this, ProfileSettingsActivity.class);
            singleClickIntent.putExtras(intent);
            startActivity(singleClickIntent);
        } else if (intent.hasExtra(AppConstants.REQUEST_FOR_UPLOAD_FROM_VAULT) || launchMode == 120) {
            switchFragment(AppConstants.ACTION_BAR_VAULT);
        } else if (intent.hasExtra(AppConstants.REQUEST_TO_NAVIGATE_TO_PROFILES_LISTING_SCREEN) || launchMode == 1) {
            switchFragment(AppConstants.ACTION_BAR_PROFILES);
        } else if (launchMode != 0 || intent.hasExtra(AppConstants.REQUEST_TO_NAVIGATE_TO_FILES_SCREEN)
                || selectedNavigationItem != AppConstants.ACTION_BAR_FILES) {
            switchFragment(AppConstants.ACTION_BAR_FILES);
        }
    }

    /**
     * Puts a new instance of the module at the given action bar index on screen. lastFragment
     * is set first, because the modules read it while they build their views.
     */
    private void switchFragment(int position) {
        selectedNavigationItem = position;
        switch (position) {
            case AppConstants.ACTION_BAR_VAULT:
                lastFragment = new VaultHomeScreen();
                break;
            case AppConstants.ACTION_BAR_PROFILES:
                lastFragment = new ProfileListing();
                break;
            case AppConstants.ACTION_BAR_SETTINGS:
                lastFragment = new SettingsScreen();
                break;
            default:
                lastFragment = new FileListingFragment();
                break;
        }
        drawProfileNameInNavigationBar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_navigation_container, lastFragment, FRAGMENT_KEYS[position]).commitNow();
    }

    /**
     * Builds the list navigation again, with the connected profile's name under Files, and
     * selects the module on screen.
     */
    public void drawProfileNameInNavigationBar() {
        MTCPreferences preferences = MTCPreferences.getInstance(this);
        String profileName = null;
        // Launch mode 6 is the state in which the file listing connects to PROFILE_ID.
        if (preferences.getInt("APP_LAUNCH_MODE") == 6) {
            profileName = new ProfileService().getProfileById(preferences.getLong("PROFILE_ID")).getProfileName();
        }
        actionBar.setListNavigationCallbacks(new ActionBarArrayAdapter(this, R.layout.action_bar_list_navigation,
                getResStringArray(R.array.actions), profileName), this);
        actionBar.setSelectedNavigationItem(selectedNavigationItem);
    }

    /**
     * A module picked in the action bar
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (itemPosition != selectedNavigationItem) {
            switchFragment(itemPosition);
        }
        return true;
    }

    /**
     * A module picked in the drawer
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        onNavigationItemSelected(position, id);
    }

    public BaseFragment getLastFragment() {
        return lastFragment;
    }

    public Intent getLastIntent() {
        return lastIntent;
    }

    /**
     * @param key AppConstants.FRAGMENT_*
     * @return the module with that key if it is on screen, else null
     */
    public BaseFragment getFragmentInstance(String key) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(key);
    }

    @Override
    public void onBackPressed() {
        ((BackPressedCallback) lastFragment).onBackPressedCallback();
    }

    /**
     * Requests the modules started come back to them through the result registry; a call made
     * on this activity directly (VaultPreview) goes to the module on screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) {
            lastFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClickPositiveButtonDialog(int id) {
        ((IAlertDialog) lastFragment).onClickPositiveButtonDialog(id);
    }

    @Override
    public void onClickNegativeButtonDialog(int id) {
        ((IAlertDialog) lastFragment).onClickNegativeButtonDialog(id);
    }

    @Override
    public void onClickNeutralDialog(int id) {
        ((IAlertDialog) lastFragment).onClickNeutralDialog(id);
    }

    @Override
    public void onClickPositiveButtonDialog(int id, String value) {
        ((IEditAlertDialog) lastFragment).onClickPositiveButtonDialog(id, value);
    }

    @Override
    public void onClickNegativeButtonDialog(int id, String value) {
        ((IEditAlertDialog) lastFragment).onClickNegativeButtonDialog(id, value);
    }

    @Override
    public void displayCRCResponseFromServer(HttpResponse response) {
        lastFragment.displayCRCResponseFromServer(response);
    }

    @Override
    public void displayDirectoryList(CallbackReturnObject object) {
        lastFragment.displayDirectoryList(object);
    }

    @Override
    public void displayListFromDB(CallbackReturnObject object) {
        lastFragment.displayListFromDB(object);
    }

    @Override
    public void refreshListFromDB() {
        lastFragment.refreshListFromDB();
    }

    @Override
    public void cancelTimerTask() {
        lastFragment.cancelTimerTask();
    }

    @Override
    public void filenotfound() {
        lastFragment.filenotfound();
    }

    @Override
    public void onEncryptionComplete(String title, DirectoryListItem directoryListItem) {
        lastFragment.onEncryptionComplete(title, directoryListItem);
    }

    @Override
    public void onEncryptionComplete(String title, VaultListItem vaultListItem) {
        lastFragment.onEncryptionComplete(title, vaultListItem);
    }

    @Override
    public void onDecryptionComplete(String title, DirectoryListItem directoryListItem) {
        lastFragment.onDecryptionComplete(title, directoryListItem);
    }

    @Override
    public void onError(Exception exception) {
        lastFragment.onError(exception);
    }
}
