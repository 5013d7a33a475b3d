package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.security.conceal.Conceal;
import com.seltavio.mtc.security.ssl.SSLPromptActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.adapter.VaultListingAdapter;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.PopupWindows;
import com.seltavio.mtc.util.FileUtils;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the vault tests: a stored profile for the stand-in server, the app started as its host does, and the
 * checks on the vault's files and list.
 */
public abstract class VaultTestCase extends ServerTestCase {

	@Before
	public void resetSession() {
		// The app builds its TLS context once per process, with the trust manager of that test's app
		BasicHttpClient.ssl_ctx = null;
		setWifi(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric reports no free space unless told otherwise
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileProvider keeps its roots from the first test; each test has new folders.
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
	}

	/** A named Wi-Fi network: Robolectric's default ones have no type name, which NetworkUtil reads. */
	protected static void setWifi(boolean connected) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, connected, connected ? State.CONNECTED : State.DISCONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				false, State.DISCONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
	}

	/** Stores a profile (with the default policies the profile editor gives) for the stand-in server and starts the app, which opens the profile list. */
	protected MainNavigationActivity startWithProfile() throws Exception {
		storeProfile();
		preferences().addOrUpdateInt("APP_LAUNCH_MODE", 1);
		return (MainNavigationActivity) launchApp();
	}

	/**
	 * Stores the profile as the last connected one, with "go to the last connected profile" on, starts the app,
	 * which connects to it, accepts the server's certificate and waits for the file listing.
	 */
	protected MainNavigationActivity startConnected() throws Exception {
		preferences().addOrUpdateLong("PROFILE_ID", storeProfile());
		preferences().addOrUpdateInt("APP_LAUNCH_MODE", 6);
		preferences().addOrUpdateBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED", true);
		if (launchApp() instanceof SSLPromptActivity) {
			answerAlert(AlertDialog.BUTTON_POSITIVE);
		} else {
			answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		}
		MainNavigationActivity main = MainNavigationActivity.mNavContext;
		FileListingFragment files = (FileListingFragment) main.getLastFragment();
		waitUntil(() -> files.directoryListing != null && !files.directoryListing.isEmpty());
		return main;
	}

	private long storeProfile() throws Exception {
		Profile profile = new Profile();
		profile.setProfileName("stand-in");
		profile.setServer(serverUrl());
		profile.setUsername("user");
		profile.setPassword("secret");
		return storeWithPolicy(profile);
	}

	/** The system's connectivity broadcast (sticky on a device, so a receiver gets it when it registers). */
	protected static void broadcastConnectivity() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Picks the Vault module in the action bar's list, as a user would. */
	protected static VaultHomeScreen openVault(MainNavigationActivity main) {
		main.onNavigationItemSelected(AppConstants.ACTION_BAR_VAULT, AppConstants.ACTION_BAR_VAULT);
		idle();
		return (VaultHomeScreen) main.getLastFragment();
	}

	/** Lets background tasks run, idling the main looper, until the condition holds (20 s at most). */
	protected static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent nextStarted() throws Exception {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Hands the intent to the running MainNavigationActivity, as the system does for its singleTask launch mode. */
	protected static void deliver(MainNavigationActivity main, Intent intent) {
		assertEquals(MainNavigationActivity.class.getName(), intent.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
		idle();
	}

	protected static File vaultFile(String identifier) {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Vault"), identifier);
	}

	protected static VaultListingAdapter vaultAdapter(MainNavigationActivity main) {
		PullToRefreshListView list = main.findViewById(R.id.valut_list_view);
		return (VaultListingAdapter) ((HeaderViewListAdapter) ((ListView) list.getRefreshableView()).getAdapter())
				.getWrappedAdapter();
	}

	/**
	 * Taps the row's more-action button and then the quick action with that title, through the "More" list when
	 * the popup has no room for it.
	 */
	protected static void quickAction(MainNavigationActivity main, String fileName, String title) {
		PullToRefreshListView list = main.findViewById(R.id.valut_list_view);
		quickAction(list.getRefreshableView(), vaultListShown(main).indexOf(fileName), R.id.tb_vault_file_more_action, title);
	}

	/** Taps the more-action button (toggleId) of the list's row at position, then the quick action with that title. */
	protected static void quickAction(ListView list, int position, int toggleId, String title) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		adapter.getView(position, null, list).findViewById(toggleId).performClick();
		idle();
		ViewGroup tracks = PopupWindows.mWindow.getContentView().findViewById(R.id.tracks);
		View more = null;
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View item = tracks.getChildAt(i);
			String itemTitle = ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
			if (itemTitle.equals(title)) {
				item.performClick();
				idle();
				return;
			}
			if (itemTitle.equals(AppConstants.MORE_MORETEXT)) {
				more = item;
			}
		}
		more.performClick();
		idle();
		AlertDialog list2 = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter titles = list2.getListView().getAdapter();
		for (int i = 0; i < titles.getCount(); i++) {
			if (titles.getItem(i).equals(title)) {
				shadowOf(list2).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no quick action " + title);
	}

	/** Taps the row of the file in the list, as a user would (the list's header takes position 0). */
	protected static void tapRow(MainNavigationActivity main, String fileName) {
		int position = vaultListShown(main).indexOf(fileName);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.valut_list_view)).getRefreshableView();
		list.performItemClick(vaultAdapter(main).getView(position, null, list), position + 1, position);
		idle();
	}

	/** Presses a button of the alert dialog on screen. */
	protected static void answerAlert(int button) {
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/** Types the text into the edit dialog on screen and presses its OK button. */
	protected static void answerEditDialog(String text) {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog)).setText(text);
		dialog.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	protected static List<String> vaultListShown(MainNavigationActivity main) {
		VaultListingAdapter adapter = vaultAdapter(main);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItems().get(i).getFileName());
		}
		return names;
	}

	/**
	 * Puts a text file into the vault through VaultService, as AddToVaultFromThirdPartyActivity does; returns the
	 * original outside the app.
	 */
	public static File addToVault(String name, String text) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File original = writeFile(new File(Environment.getExternalStorageDirectory(), "Originals"), name, text);
		DirectoryListItem item = new DirectoryListItem();
		item.setRemotePath("");
		item.setFileName(name);
		item.setFileIdentifier(name);
		item.setFileExt(FileHelper.getFileExtension(name));
		item.setLocalPath(original.getPath());
		item.setFileSize(original.length());
		item.setModifiedAt(new Date());
		item.setCreatedAt(new Date());
		try (InputStream in = new FileInputStream(original)) {
			item.setFileCRC(FileUtils.getFileCRC(in));
		}
		new VaultService(app).addUpdateContentProviderFileToVault(item, new FileInputStream(original), app);
		return original;
	}

	protected static File writeFile(File folder, String name, String text) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The vault file is not plain text and decrypts to the original text. */
	protected static void assertSealed(File vaulted, String original) throws Exception {
		byte[] sealed = Files.readAllBytes(vaulted.toPath());
		assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains(original));
		File plain = File.createTempFile("plain", ".txt");
		Conceal.decrypt(vaulted, plain, MTCApp.getContext());
		assertEquals(original, read(plain));
	}
}
