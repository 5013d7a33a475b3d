/*
 * Runs the remote file browser for the saved profile. At creation it checks whether a profile
 * exists and then either connects through DirectoryService or shows an empty "no account" view. A
 * fetched listing arrives at displayDirectoryList, which rebuilds directoryListing and its
 * name-keyed twin directoryListingMap and redraws through updateListItem. Opening a folder pushes
 * the current list, map and path onto static stacks, and going back pops them without asking the
 * server again. The transfer, encryption and delete callbacks mostly post numbered messages to
 * fileListingHandler, which handleMessage turns into list, menu and dialog updates; dialog answers
 * come back keyed by the numeric id each dialog was shown with.
 */
package com.seltavio.mtc.ui.activity.file;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.CancelSingleTransferTask;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileEncryptTask;
import com.seltavio.mtc.app.transfer.FileTransferService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.app.transfer.InitiateMultipleDownloadTask;
import com.seltavio.mtc.app.transfer.InitiateMultipleUploadTask;
import com.seltavio.mtc.app.transfer.dto.ServerFileInfo;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.vault.VaultDataFacade;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.ProfileDAOHelper;
import com.seltavio.mtc.data.handler.ProfilePolicieDAOHelper;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.DirectoryListingCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.framework.exception.CipherException;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.RequestRetryTimerTask;
import com.seltavio.mtc.net.http.TimerUtils;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileRetryPasswordActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.CRCCheck;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.OpenIn;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.moreaction.ShareFileThroughEmailClient;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshBase;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.PopupWindows;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.ui.quickreturnlist.QuickReturnFrameLayout;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Timer;

/**
 * File listing screen of the connected profile: menu handling, connection and profile setup,
 * upload and folder creation flows, the listing header, and the multi-select footer actions
 * (download, add to vault, delete, select all). It registers itself as the listener for the
 * dialog, scroll, touch and transfer callbacks it implements.
 */
public class FileListingFragment extends BaseFragment implements View.OnClickListener, IEditAlertDialog, IAlertDialog,
    Handler.Callback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener,
    BackPressedCallback, DrawableClickListener, DatabaseOperationCallback, View.OnTouchListener,
    OngoingOperationCallback, InitiateMultipleDownloadCallback, DeleteOperationCallBack, InitiateMultipleUploadCallback, AbsListView.OnScrollListener
{
    private static final String TAG = "TAG";
    /**
     * Static, so it is shared by every instance and outlives a recreated fragment; replaced on
     * every onCreateView, so it holds the most recently inflated root view.
     */
    public static View mRootView;
    /**
     * These three values are the same as the request codes 34, 35 and 36 that the upload chooser
     * passes to requestPermissions and that onRequestPermissionsResult switches on for the
     * gallery, file explorer and vault choices.
     */
    private static final int PICK_FROM_GALLERY = 34;
    private static final int PICK_FROM_FILES_EXPLORER = 35;
    private static final int PICK_FROM_VAULT = 36;
    
    /**
     * Clears the listing, selection and adapter fields before any view exists, so that
     * onCreateView and updateListItem start from null and build a fresh adapter. selectionSet and
     * multiSelDirectoryListing are static, so clearing them here also affects any other instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        directoryListing = null;
        directoryListingMap = null;
        selectionSet = null;
        multiSelDirectoryListing = null;
        lvFileAdapter = null;
        lvFile = null;
        
        // Without this call the host never calls onCreateOptionsMenu, and connectDisconnect,
        // multiSelectButton and the other menu fields stay null.
        setHasOptionsMenu(true);        
    }
    
    /**
     * True when the sort, add and multi-select action items should be enabled.
     * onPrepareOptionsMenu reads it, so code that flips it also calls supportInvalidateOptionsMenu
     * to apply the change.
     */
    private boolean menuOptionState;
    /**
     * Password that resetPassword puts on the profile when no session password is held or one-time
     * mode is on.
     */
    private String CURRENT_PASSWORD_IN_NULL_MODE;
    private QuickReturnFrameLayout searchFrame;
    private LinearLayout mMultiSelFooterOptions;
    /**
     * Created in onCreateView with this fragment as its Handler.Callback. Every message posted by
     * the transfer and network callbacks is handled by handleMessage on the thread that created
     * the handler.
     */
    private Handler fileListingHandler;
    /**
     * Holds the timer of the TimerUtils that startTimerTask built most recently.
     */
    private Timer timer;
    private Logger logger;
    private MTCPreferences preferences;
    
    private LoggerService logService;
    public LoggingSession loggingSession;

    /**
     * Retry task from the current TimerUtils. startTimerTask schedules it 10 000 ms after each
     * server request.
     */
    private RequestRetryTimerTask retryTask;
    /**
     * Server root that DirectoryService derives from the profile's server, or the raw server
     * string when that is not a valid URL. When currentPath equals this value, back navigation
     * exits instead of popping a folder.
     */
    private String rootPath;
    /**
     * Full listing in display order while no search is active. Selection positions converted by
     * getActualPostion, and the scroll position kept in selectedItemPostionInListing, are indexes
     * into this list.
     */
    public List<DirectoryListItem> directoryListing;
    /**
     * The same items keyed by file name. removeItemFromListing and performUploadTask look up the
     * list entry through this map, so the list and the map must be changed together.
     */
    public HashMap<String, DirectoryListItem> directoryListingMap;
    /**
     * Read again from the SETTINGS_ENABLE_LIGHT_THEME preference in initUI, drawOptionMenuIcons
     * and showNoAccountConnected, so a theme change applies at the next redraw.
     */
    private boolean isLightThemeSelected=false;

    private View colorView;

    /**
     * List background color saved on an item click and put back when navigating to the parent
     * folder. Zero means there is nothing to restore.
     */
    private int lastColourValue = 0;
    
    /**
     * Footer rows shown in multi-select mode. enableFooterOptions and disableFooterOptions switch
     * all four at once by network state.
     */
    private LinearLayout mLlDownload;
    private LinearLayout mLlAddVault;
    private LinearLayout mLlDelete;
    private LinearLayout mLlSelectAll;
    private ImageView ivDownload;
    private ImageView ivAddToVault;
    private ImageView ivDelete;
    private ImageView ivSelectAll;
    private ImageView ivSearchIcon;
    private TextView mTxtViewSelectAll;
    /**
     * Holds the raw current path. Its text is read back as the path for pull-to-refresh, for the
     * remote path of uploads and for fetchFileListing, so it must match currentPath.
     */
    private TextView tvbreadCrumb;
    /**
     * Shows the path without its last character; updateBreadCrumbDisplay fills it.
     */
    private TextView tvbreadCrumbDisplay;
    private String tvProfileName;

    
    /**
     * Local copy of the IS_PROFILE_CONNECTED preference, refreshed when the menu or the network
     * state is rebuilt. onCreateOptionsMenu uses it to choose the disabled icon color.
     */
    private boolean isProfileConnected = true;
    /**
     * Set false by checkLaunchMode when no profile is available, which changes the empty-view text
     * and dims the connect item. displayDirectoryList sets it true again once the network is
     * connected or its state is unknown.
     */
    private boolean isAnyProfileConnected = true;
    
    
    /**
     * Static reference taken from the activity's lastFragment. The preview, open-in and share
     * helpers receive it as the fragment to report back to.
     */
    public static FileListingFragment fileListingFragmentContext;
    
    /**
     * Both stacks are static, so they outlive any single fragment instance and are shared by all
     * of them. They must be pushed and popped together, so each list stays paired with the map at
     * the same depth.
     */
    public static Stack<List<DirectoryListItem>> directoryStack=new Stack<List<DirectoryListItem>>();
    public static Stack<HashMap<String, DirectoryListItem>> directoryStackMap=new Stack<HashMap<String, DirectoryListItem>>();
    
    
    /**
     * Paths paired with the entries of directoryStack and directoryStackMap. popFromStack pops all
     * three together so the path matches the restored listing.
     */
    public static Stack<String> currentPathInStack = new Stack<String>();
    /**
     * Static flag written only through setForeground and read through getForegroundStatus.
     */
    public static boolean isForeground;
    // to differentiate whether it
    // is pull to refresh or
    // automatically down
    public static boolean isPullToRefresh;
    /**
     * Set before the profile settings screen is launched from the dialog handlers. onStart and
     * onResume then call reintialize, which clears the flag and repeats the launch-mode check.
     */
    public static boolean tempOnStart = false;
    /**
     * Launch mode of the listing, static and set only by setLaunchMode: mode 1 connects to the
     * saved profile and is taken when the stored launch mode is 6; otherwise mode 5 shows that no
     * account is connected.
     */
    private static byte dirListingMode;
    /* Last refreshed time of the current directory. */
    public static Date lastDirectoryRefreshTime;
    public static List<TransferFile> uploadTransferFiles;
     
    /* selectionSet keeps track of the multi selected items by their position integers
     * in multiSelDirectoryListing.
     */
    
    public static Set<Integer> selectionSet;
    public static List<DirectoryListItem> multiSelDirectoryListing;
    /**
     * Result of the current search. A non-empty list tells getActualPostion that adapter positions
     * index this list rather than directoryListing; resetSearchFilter empties it.
     */
    private List<DirectoryListItem> searchListing;
    /**
     * Item the quick-action popup or the last tap acts on. Most dialog answers, onActivityResult
     * and onDecryptionComplete read it. It is saved in onSaveInstanceState and restored in
     * onActivityCreated so it survives recreation.
     */
    private DirectoryListItem moreActionItem;
    /**
     * Item of the running single download. Dialogs 106 and 107 cancel it, and onCancelTransfer
     * clears it for single-download types.
     */
    private DirectoryListItem singleSelectedListItem;
    private DirectoryListItem itemAddToVault;
    /**
     * Item a rename was started on. The OK of dialog 117 removes it from the listing.
     */
    private DirectoryListItem renameItem;
    /**
     * Item picked by the last long press. Dialogs 108 (delete file), 109 (delete folder) and 112
     * (abort transfer) act on it.
     */
    DirectoryListItem longClickItem;
    /**
     * CRC recorded on moreActionItem before the file was opened elsewhere. OnResultCRCTask
     * compares it with finalCRC, which is computed from the local file afterwards, to detect
     * edits.
     */
    private String initialCRC;
    private String finalCRC;
    /**
     * Row to scroll back to after a single download finishes. updateListItem applies it once, only
     * when it is above 0 and inside the list, and then resets it to 0.
     */
    private int selectedItemPostionInListing;
    /**
     * Folder last opened by a tap. filenotfound removes it from the parent listing when the server
     * reports it missing.
     */
    private DirectoryListItem onItemClickItem;
    /**
     * Remote path on screen. Subfolder paths end with a slash because they are built as
     * currentPath + name + "/"; for example "/a/" plus folder "b" gives "/a/b/".
     */
    private String currentPath;
    /**
     * True when the profile has no stored password and the session uses a typed one. A retried
     * password then reconnects for this session only instead of being saved by updatePassword.
     */
    private boolean isonetimepass = false;
    /**
     * Plain local copy that OnResultCRCTask found for the opened file. The encryption, CRC dialog
     * and cleanup steps that follow reuse it.
     */
    public String sourceFilePath;
    private VaultFile vaultFile = null;
    /**
     * Profile id, read from the PROFILE_ID preference in connectToProfile and in some dialog
     * handlers. A value of 0 makes back navigation exit the app.
     */
    private long current_profile_ID;
    
    /*Menu items*/
    private Menu myMenu;
    /**
     * Rebuilt by drawOptionMenuIcons. Its entries pair by index with drawableId, so the two arrays
     * must keep the same order.
     */
    private MenuItem[] mItems;
    private MenuItem addUploadBtn;
    private MenuItem btnCreateFolder;
    private MenuItem btnUpload;
    private MenuItem cancelAllTransferBtn;
    private MenuItem connectDisconnect;
    private MenuItem fileSort;
    private MenuItem multiSelectButton;
    /**
     * Icons for sort, add, multi-select, upload and create folder, in the order of mItems;
     * drawAllMenuIcons matches them one to one.
     */
    private int[] drawableId = {R.drawable.ic_sort, R.drawable.ic_add, R.drawable.ic_edit, R.drawable.ic_upload,
            R.drawable.ic_add};
	
	/**
	 * Scratch list for UIUtils.drawLightIcon results, with the tinted bitmap at index 0 and its
	 * Paint at index 1.
	 */
	private ArrayList<Object> bitmapPaintMenuObjectList;
	private Paint menuPaintObject;
	private Paint profileArrowIconPaintObject;
	private Paint lightSearchIconPaintObject;
	private Paint lightClearIconPaintObject;
	private Paint darkMenuConnectPaintObject;
	private Paint lightMenuConnectPaintObject;
	private Bitmap resultMenuImageBitmap;
	private Bitmap lightSearchIconBitmap;
	private Bitmap lightClearIconBitmap;
	private Bitmap resultLightMenuConnectImageBitmap;
	private Bitmap resultLightMenuDisconnectImageBitmap;
	private Bitmap resultDarkMenuConnectImageBitmap;
	private Bitmap resultDarkMenuDisconnectImageBitmap;
	
	/**
	 * Squiggly arrow
	 */
    private ImageView squigglyArrow;
	
	/**
	 * drawLightIcon result for the empty-state arrow: bitmap at 0, Paint at 1. drawArrowIcon draws
	 * from it.
	 */
	private ArrayList<Object> bitmapPaintArrowIcon;
	private Bitmap profileArrowIconBitmap;
	private  int colorCodeValue = 10;
	
	/*Bitmap for download,delete,add to vault and select all in multiselct mode*/
	Bitmap resultDownloadBitmap;
	Bitmap resultDeleteBitmap;
	Bitmap resultAddToVaultBitmap;
	Bitmap resultSelectAllBitmap;
	
	private float alpha = 0;
	
	/**
	 * The bitmap which is to be blurred
	 **/
	private Bitmap imageToBlur = null;
	/**
	 * Image behind the list. onScroll sets its alpha to 0 whenever the pull-to-refresh state is
	 * RESET.
	 */
	private TopCenterImageView mBlurredBackgroundImage;
	
    /**
     * Created anew by registerForNetworkchanges on each updateListItem, after the previous one is
     * stopped. It stays null until the first listing is shown, and showFileListingScreen,
     * networkStateChanged and displayDirectoryList read its state without a null check, so they
     * need a listing to have been displayed first.
     */
    private NetworkConnectivityListener networkListner;
    /**
     * Connection retry counter. fileListing compares it with 3 and setConnectionTimeOut maps it to
     * a timeout; the OK of dialogs 1 and 40 resets it to 0.
     */
    private int networkConnectionReTry;
    /**
     * Timeout in milliseconds passed to DirectoryService.getListing. It holds the Java default 0
     * until setConnectionTimeOut assigns it.
     */
    private int connectionTimeout;
        
    /*Custom dialogs*/
    private AlertDialog.Builder crcPopUp;
    
    /**
     * Static so that the static hideCursor can reach it without an instance. Each initUI replaces
     * it with the field of the current root view.
     */
    public static EditText etSearchFiles;
    private DirectoryListItem vaultUploadFolderItem; 
    
    private ProfileService profileService;
    private DirectoryService directoryService;
    
    /*Direcroty Listing Adapter members*/
    private PullToRefreshListView lvFile;
    /**
     * Created on a posted Runnable when the first listing arrives, so it is still null just after
     * updateListItem or displayListFromDB returns in that case. Code that can run before the first
     * listing has to check it for null.
     */
    private DirectoryListingAdapter lvFileAdapter;
    /**
     * Items of a batch download that failed with 404, keyed by name.
     * getItemsToBeDeletedFromListing drains it once, after a cancel-all.
     */
    private HashMap<String, DirectoryListItem> toBeDeletedListingMap;
    /**
     * True from the start of a pull-to-refresh until resetRefreshValue or dismissRefreshing. While
     * it is set, checkForPassword and connectWithOneTimePass call getRefreshedListing instead of
     * connect, and back navigation is ignored.
     */
    public boolean isRefreshing;
    
    //create folder
    private String createFolderPath;
    /**
     * Items of the last delete request. onDeleteOperationComplete removes them from the listing
     * and from stored records.
     */
    private List<DirectoryListItem> deleteItems;
    /**
     * Current pair of request and idle timers, or null when no request is being timed.
     * startTimerTask replaces it, and cancelTimerTask cancels it and sets it to null.
     */
    TimerUtils timerUtils;
    /**
     * Time of the last accepted image or web preview, 0 before the first. launchPreview drops a
     * new request within 2000 ms of it.
     */
    long previewTimestamp;
    /**
     * This is true for SDK_INT 11 and above; older devices run tasks through execute().
     */
    private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT >= 11;
    /**
     * First item of the current listing, or null when the listing is empty. The refresh listener
     * and the redraw paths update it.
     */
    public static DirectoryListItem firstListItem;
    private PreviewAcitivity previewActivity;
    private OpenIn openIn;

	/**
	 * Set by onTransferNotRequired. While true, a finished download deletes its local file instead
	 * of encrypting it into the cache. Each tap and footer or quick action clears it.
	 */
	private boolean isFileDownloadSkipped = false;
	 /**
	  * True while returning from a vault multi-upload. It stops message 16 from encrypting the
	  * uploaded item back into the cache.
	  */
	 private boolean isUploadRequestFromVault = false;
	/**
	 * Request type for the next multi-select task: 5 from the download footer button, 16 from add
	 * to vault.
	 */
	private byte transferReqType;
	/**
	 * Counts queued transfers of types 5, 16 and 6. The first one after a reset posts message 32
	 * to switch the menu; isAllTransferCompleted resets the count to 0 when nothing is running.
	 */
	private byte transferInProgressCount;
	 
    /**
     * Inflates the layout into the static mRootView under the chosen theme, builds the services
     * and binds the UI, then decides from the saved profile whether to connect or show the
     * no-account view. With no container it returns null before any of that, so initUI does not
     * run and the view fields stay null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup toplevelContainer, Bundle savedInstanceState) {
       if(toplevelContainer == null)
              return null;
     // The cast requires the host to be MainNavigationActivity; the whole class shows dialogs,
     // toasts and progress through mContext.
     mContext = (MainNavigationActivity) getActivity();
  	 preferences = MTCPreferences.getInstance(mContext);
  		isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
  		// The theme is set on the activity before inflate so that the layout is inflated under it.
  		if(isLightThemeSelected){
  			mContext.setTheme(R.style.Theme_MTCAppThemeLightFiles);
  		}
  		else
  		{
  			mContext.setTheme(R.style.Theme_MTCAppThemeFiles);
  		}
        mRootView = inflater.inflate(R.layout.file_listing, toplevelContainer, false); 
        ((LinearLayout) mRootView.findViewById(R.id.pull_to_refreshHeaderLayout)).setVisibility(View.VISIBLE);
        
        // Request code 2 has no branch in onRequestPermissionsResult, so this request has no
        // follow-up here; later permission checks see its outcome.
        requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        
        mMultiSelFooterOptions = (LinearLayout) mRootView.findViewById(R.id.rl_files_multisel_bottom_footer);
        profileService = new ProfileService();
        directoryService = new DirectoryService();
        // Starts empty, which getActualPostion reads as "no search applied".
        searchListing = new LinkedList<DirectoryListItem>();
        
        logger = LoggerFactory.getLogger(FileListingFragment.class);
        
        //log service
        logService = new LoggerService();
        loggingSession = AppConstants.logsession;
       // reset the one-shot start flag
       if(tempOnStart){ 
    	   tempOnStart= false;
       }
       setHasOptionsMenu(true);
       // initUI must run before setFooterViewForRefreshableListView, because initUI assigns
       // lvFile.
       initUI();
       setFooterViewForRefreshableListView();
       
       // When navigating to the last connected profile, mark the profile as connected
       if(preferences.getBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED")){
    	   preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
       }
       
       // setLaunchMode sets dirListingMode and checkLaunchMode acts on it, either connecting to
       // the saved profile or showing the no-account view.
       setLaunchMode();
       checkLaunchMode();

        // Assigned only after the connect request has been sent, which is why displayDirectoryList
        // checks it for null before posting message 33.
        fileListingHandler = new Handler(this);
        // Takes the reference from the activity's lastFragment, so it is whatever fragment the
        // activity recorded last.
        fileListingFragmentContext = (FileListingFragment) MainNavigationActivity.mNavContext.lastFragment;
        mContext.actionBar =  mContext.getSupportActionBar();
        
        return mRootView;
    }

	/**
	 * Dispatches the four footer buttons shown in multi-select mode; each branch works on the
	 * adapter's current selection.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_download:
			// Cleared so that items of this batch are encrypted on completion unless
			// onTransferNotRequired marks a skip again.
			isFileDownloadSkipped=false;
			performMulSelectDownload();
			break;
		case R.id.ll_add_vault:
			performAddToValult();
			break;
		case R.id.ll_delete:
			showDeleteConfirmation();
			break;
		case R.id.ll_select_all:
			performSelectAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a toast when the selection is empty. Otherwise it leaves multi-select mode and starts
	 * the batch as type 5. A null selection set fails the emptiness test and is passed on to the
	 * task.
	 */
	private void performMulSelectDownload() {
		Set<Integer> integerKeySet = lvFileAdapter.getSelectionSet();
		if(integerKeySet != null && integerKeySet.size()<1){
			mContext.showToast(getResString(R.string.file_multi_select_empty_download_list), Toast.LENGTH_SHORT);
		}
		else
		{
		  transferReqType = 5;
		  // Resets FileHelper's running download size before a new batch starts.
		  FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
		  // Multi-select mode is left before performMultipleDownloadTask reads the selection from
		  // the adapter.
		  showFileListingScreen();
		  performMultipleDownloadTask();
		}
	}
	/**
	 * Same flow as the multi-select download, but type 16 routes each finished item to message 31
	 * and then into the vault instead of plain cache encryption.
	 */
	private void performAddToValult() {
		 FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
		Set<Integer> integerKeySet = lvFileAdapter.getSelectionSet();
		if(integerKeySet != null && integerKeySet.size()<1){
			mContext.showToast(getResString(R.string.file_multi_select_empty_add_to_vault_list), Toast.LENGTH_SHORT);
		}else{
			transferReqType = 16;
			FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
			showFileListingScreen();
			performMultipleDownloadTask();
		}
	}
	
	/**
	 * The message includes the number of selected rows, and dialog 102 confirms. Its OK leaves
	 * multi-select mode and calls deleteMultipleFiles; an empty selection only shows a toast.
	 */
	private void showDeleteConfirmation() {
		if(lvFileAdapter.getSelectionSet().size() > 0){
			mContext.showAlertDialogOKCancel(
					getString(R.string.general_delete_button_title) + " " + lvFileAdapter.getSelectionSet().size() + " "
							+ getString(R.string.vault_file_multi_delete),
					getString(R.string.general_delete_button_title),
					getString(R.string.general_cancel_button_title), 102, mContext);
		}else{
			mContext.showToast(getResString(R.string.file_multi_select_empty_delete_list), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Toggles between selecting and clearing every row; the footer label then names the opposite
	 * action.
	 */
	private void performSelectAll() {
		if(!lvFileAdapter.isSelectAllSelected()){
			lvFileAdapter.selectAll();
			mTxtViewSelectAll.setText(R.string.general_deselect_all_button_title);
		}
		else{
			lvFileAdapter.deSelectAll();
			mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
		}
	}

    /**
     * Binds every view of mRootView and sets up the listeners. reintialize and
     * onConfigurationChanged call it again, and each call rebinds the views and registers one more
     * TextWatcher on the search field. In the light theme it also tints the footer icons, the
     * background and the empty-state arrow.
     */
    @Override
    protected void initUI() {
        previewActivity = new PreviewAcitivity();
        openIn = new OpenIn();
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Only the dark theme paints the action bar here; the light theme keeps the style's
        // background.
        if (!isLightThemeSelected)
            mContext.actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext
                    .getString(R.color.settings_dark_action_bar_background))));
        // The quick-action popups are static on MTCActivity. This fragment becomes the item-click
        // and dismiss listener of both the file and the folder popup.
        mContext.initQuickAction(MainNavigationActivity.mNavContext);
        MTCActivity.quickAction.setOnActionItemClickListener(this);
        MTCActivity.quickDirAction.setOnActionItemClickListener(this);

        MTCActivity.quickAction.setOnDismissListener(this);
        MTCActivity.quickDirAction.setOnDismissListener(this);

        tvbreadCrumb = (TextView) mRootView.findViewById(R.id.tv_bread_crumb);
        tvbreadCrumbDisplay = (TextView) mRootView.findViewById(R.id.tv_bread_crumb_display);
        UIUtils.setTextColor(new TextView[]{tvbreadCrumb, tvbreadCrumbDisplay}, isLightThemeSelected, preferences);
        mBlurredBackgroundImage = (TopCenterImageView) mRootView.findViewById(R.id.blurred_bg_image);

        // The arrow lives inside the file_empty layout, so it is looked up from there.
        squigglyArrow = (ImageView) mRootView.findViewById(R.id.file_empty).findViewById(R.id.iv_squiggly_arrow);
        ivSelectAll = (ImageView) mRootView.findViewById(R.id.img_select_all);
        ivDownload = (ImageView) mRootView.findViewById(R.id.img_download);
        ivAddToVault = (ImageView) mRootView.findViewById(R.id.img_add_to_vault);
        ivDelete = (ImageView) mRootView.findViewById(R.id.img_delete);
        ivSearchIcon = (ImageView) mRootView.findViewById(R.id.iv_search);

        colorView = (View) mRootView.findViewById(R.id.file_listing_color_bg);

        // Apply theme text color to footer button labels
        UIUtils.setTextColor(new TextView[]{(TextView) mRootView.findViewById(R.id.iv_select_all),
                        (TextView) mRootView.findViewById(R.id.iv_download),
                        (TextView) mRootView.findViewById(R.id.iv_add_to_vault),
                        (TextView) mRootView.findViewById(R.id.iv_delete)},

                isLightThemeSelected, preferences);

        // Light theme: drawBottomFooterIcon returns tinted footer bitmaps in the order select all,
        // download, add to vault, delete, and the four fields below take them in that order.
        if (isLightThemeSelected) {
            mMultiSelFooterOptions.setBackgroundColor(Color.parseColor((preferences.getString("SETTINGS_QUICK_ACTION_WINDOW_BACKGROUND"))));

            ArrayList<Bitmap> bitmapListFooterIcon = UIUtils.drawBottomFooterIcon(mContext,
                    ivSelectAll, ivDownload, ivAddToVault, ivDelete,
                    mContext.getString(R.color.settings_light_file_text_color),
                    R.drawable.ic_select_all, R.drawable.ic_download, R.drawable.ic_add_to_vault, R.drawable.ic_delete);
            resultSelectAllBitmap = bitmapListFooterIcon.get(0);
            resultDownloadBitmap = bitmapListFooterIcon.get(1);
            resultAddToVaultBitmap = bitmapListFooterIcon.get(2);
            resultDeleteBitmap = bitmapListFooterIcon.get(3);

            UIUtils.drawFooterCanvas(ivSelectAll, ivDownload, ivAddToVault, ivDelete, resultSelectAllBitmap,
                    resultDownloadBitmap, resultAddToVaultBitmap, resultDeleteBitmap);

            mBlurredBackgroundImage.setBackgroundColor(getResources().getColor(R.color.white));
            // drawLightIcon returns the tinted arrow bitmap at index 0 and its Paint at index 1;
            // drawArrowIcon draws with both.
            bitmapPaintArrowIcon = UIUtils.drawLightIcon(squigglyArrow, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.ic_empty_arrow);
            profileArrowIconBitmap = (Bitmap) bitmapPaintArrowIcon.get(0);
            profileArrowIconPaintObject = (Paint) bitmapPaintArrowIcon.get(1);
            drawArrowIcon(squigglyArrow);
            colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));
        } else {
            mBlurredBackgroundImage.setBackgroundColor(getResources().getColor(R.color.settings_dark_action_bar_background));
        }
        // The view is an MTCEditTextView; keeping that type lets the drawable click listener be
        // set on it below.
        etSearchFiles = (EditText) (MTCEditTextView) mRootView.findViewById(R.id.search_src_text);
        UIUtils.setTextColor(etSearchFiles, isLightThemeSelected, preferences);
        // The Done action closes the keyboard instead of moving focus to another field.
        etSearchFiles.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // onTouch shows the cursor again when the field is touched.
        etSearchFiles.setOnTouchListener(this);
        UIUtils.setCursorDrawable(etSearchFiles, isLightThemeSelected);

        lvFile = (PullToRefreshListView) mRootView.findViewById(R.id.lv_file_listing);
        // Hidden until setFileEmptyView decides there is nothing to show.
        mRootView.findViewById(R.id.file_empty).setVisibility(View.GONE);

        ((MTCEditTextView) etSearchFiles).setDrawableClickListener(this);
        lvFile.setOnItemClickListener(this);
        lvFile.setHeaderScrollValue(200);
        // Pull-to-refresh: after the airplane-mode, network and no-profile checks it saves the
        // first item, disables the menu and requests the breadcrumb path again. checkForPassword
        // sees isRefreshing and calls getRefreshedListing rather than a full connect.
        lvFile.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                Log.d("TAG", "refresh event called");
                // Must be set before checkForPassword so that it picks getRefreshedListing.
                isRefreshing = true;
                if (searchFrame != null)
                    searchFrame.setVisibility(View.GONE);

                mContext.hideSoftInputFromWindow();
                // In airplane mode this returns with the spinner still showing; both buttons of
                // dialog 2 call dismissRefreshing.
                if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.AIRPLANE_MODE_ON) {
                    logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
                    mContext.showAlertDialogOKCancel(
                            getResString(R.string.network_error_airplane_mode_settings_launch),
                            getResString(R.string.general_device_settings), getResString(R.string.general_ok_button_title),
                            2, mContext);
                    // Not cancelable, so the refresh state is only resolved through the dialog
                    // buttons.
                    MTCActivity.alertDialog.setCancelable(false);
                    return;
                }
                if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
                    logService.logError(logger, mContext.getString(R.string.network_error_not_available));
                    mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg),
                            1, mContext);
                    // Without a network the spinner is cleared 1.5 s later by
                    // dismissRefreshingInAWhile.
                    dismissRefreshingInAWhile();
                    return;
                }
                // With no saved profile there is nothing to fetch, so the spinner stops at once.
                if (dirListingMode == AppConstants.DIRECTORYLIST_MODE_NO_PROFILE) {
                    lvFile.onRefreshComplete();
                    return;
                }
                if (directoryListing != null && !directoryListing.isEmpty()) {
                    firstListItem = directoryListing.get(0);
                }
                // Menu items stay disabled during the refresh; resetRefreshValue enables them
                // again.
                menuOptionState = false;
                mContext.supportInvalidateOptionsMenu();
                if (lvFileAdapter != null)
                    lvFileAdapter.setRefreshingState(true);
                isPullToRefresh = true;
                try {
                    logService.logInfo(logger, mContext.getResString(R.string.refreshing_is_initiated_for_the_remote_path)
                            + " " + ((TextView) tvbreadCrumb).getText().toString());
                    // getCurrentProfile loads the profile from the stored PROFILE_ID, whatever id
                    // is passed.
                    Profile profile = getCurrentProfile(current_profile_ID);
                    checkForPassword(profile, ((TextView) tvbreadCrumb).getText().toString());
                    // After the request, the connected state is restored when the network is
                    // connected or its state is unknown.
                    if (networkListner != null && isAnyProfileConnected) {
                        NetworkConnectivityListener.NetworkState networkState = networkListner.getState();
                        if (networkState == NetworkConnectivityListener.NetworkState.CONNECTED
                                || networkState == NetworkConnectivityListener.NetworkState.UNKNOWN) {
                            preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
                            networkStateChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        etSearchFiles.addTextChangedListener(new TextWatcher() {

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only while the field has focus, so a setText from code while
                // another view has focus does not filter.
                if (etSearchFiles.hasFocus()) {
                    // Each change starts from an empty result and clears the selection, because
                    // positions chosen in the old result would point at the wrong rows.
                    searchListing.clear();
                    // With no listing the watcher does nothing, and the field's icons stay as they
                    // were.
                    if (directoryListing != null && directoryListing.size() > 0) {
                        mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
                        lvFileAdapter.deSelectAll();

                        // Non-blank text adds the clear icon on the right. A tap on it reaches
                        // onClick(DrawablePosition), which calls resetSearchFilter.
                        if (etSearchFiles.getText().toString().trim().length() > 0) {
                            if (!isLightThemeSelected) {
                            etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.drawable.ic_search_icon), null,
                                    getResources().getDrawable(R.drawable.close), null);
                            } else {
                                etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),lightSearchIconBitmap)
                                , null,
                                        new BitmapDrawable(getResources(),lightClearIconBitmap), null);
                            }
                            // searchList replaces searchListing with the list
                            // DirectoryService.search returns for the trimmed text;
                            // notifySearchList then shows it.
                            searchList(etSearchFiles.getText().toString().trim());
                            notifySearchList(searchListing);
                        } else {
                            if (!isLightThemeSelected) {
                            etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.drawable.ic_search_icon), null, null, null);
                            } else {
                                etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),lightSearchIconBitmap), null,
                                        null, null);
                             }
                            // Blank text puts the full listing back.
                            lvFileAdapter.setItems(directoryListing);
                            lvFileAdapter.notifyDataSetChanged();
                            updateMenuButtonsVisibility();
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public synchronized void afterTextChanged(Editable s) {

            }
        });
        // A long press on the outer pull-to-refresh view only shows a hint; long presses on rows
        // are handled by registerForLongClick on the inner ListView.
        lvFile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Toast.makeText(mContext, mContext.getString(R.string.file_listing_toast_msg_click), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        searchFrame = (QuickReturnFrameLayout) mRootView.findViewById(R.id.frame);
        if (isLightThemeSelected) {
            etSearchFiles.setBackgroundResource(R.drawable.et_light_bg);
       }
        initFooterOptionsUI();
    }

    /**
     * Binds the footer rows, routes their clicks to onClick(View), and keeps the select-all label
     * that performSelectAll flips.
     */
    private void initFooterOptionsUI() {
        mLlSelectAll = (LinearLayout) mRootView.findViewById(R.id.ll_select_all);
        mLlDelete = (LinearLayout) mRootView.findViewById(R.id.ll_delete);
        mLlDownload = (LinearLayout) mRootView.findViewById(R.id.ll_download);
        mLlAddVault = (LinearLayout) mRootView.findViewById(R.id.ll_add_vault);

        mTxtViewSelectAll = (TextView) mRootView.findViewById(R.id.iv_select_all);


        mLlSelectAll.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mLlDownload.setOnClickListener(this);
        mLlAddVault.setOnClickListener(this);
    }

    /**
     * Returning to this screen after tempOnStart was set rebuilds the UI and repeats the
     * launch-mode check; the menu is redrawn in every case.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (tempOnStart)
            reintialize();
        mContext.supportInvalidateOptionsMenu();
    }

    /**
     * Clears the flag first, so that onResume in the same return does not rebuild a second time
     * after onStart.
     */
    private void reintialize() {
        tempOnStart = false;

        mContext.dismissAlertDialog();
        initUI();
        setLaunchMode();
        checkLaunchMode();
    }

    /**
     * Redraws the rows and the menu, then removes the plain copy that makePreviewFileAvailable
     * left for a preview or open-in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tempOnStart)
            reintialize();
        if (lvFileAdapter != null) {
            lvFileAdapter.notifyDataSetChanged();
        }
        mContext.supportInvalidateOptionsMenu();

        // A file left pending for removal is deleted shortly after resuming
        String filePath = preferences.getString("USER_PREF_FILE_TO_BE_REMOVED");
        if (filePath != null && !filePath.isEmpty()) {
            // new Handler() here uses the main looper, since onResume runs on the main thread; the
            // delete runs 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pendingPath = preferences.getString("USER_PREF_FILE_TO_BE_REMOVED");
                    if (pendingPath != null && !pendingPath.isEmpty()) {
                        if (deleteFile(pendingPath)) {
                            preferences.delete("USER_PREF_FILE_TO_BE_REMOVED");
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Posts the swap so it runs after the current text event. An empty result hides the file-empty
     * view and shows the search-empty view instead.
     */
    private synchronized void notifySearchList(final List<DirectoryListItem> searchListing) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                lvFileAdapter.setItems(searchListing);
                lvFileAdapter.notifyDataSetChanged();
                if (searchListing != null && searchListing.size() > 0) {
                    lvFileAdapter.notifyDataSetChanged();
                } else {
                    mRootView.findViewById(R.id.file_empty).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.search_empty).setVisibility(View.VISIBLE);
                    UIUtils.setTextColor((TextView) mRootView.findViewById(R.id.tv_search_empty_msg), isLightThemeSelected, preferences);
                    lvFile.setEmptyView(mRootView.findViewById(R.id.search_empty));
                }
                updateMenuButtonsVisibility();
            }
        });
    }


    /**
     * Logs the keyword and replaces searchListing with the list DirectoryService.search builds
     * from directoryListing.
     */
    private synchronized void searchList(String searchWord) {
        logService.logInfo(logger, getString(R.string.searching_is_initiated_with_keyword, searchWord));
        searchListing = directoryService.search(searchWord, directoryListing);
    }

    /**
     * The profileId argument is overwritten with the PROFILE_ID preference before use, so the
     * profile always comes from preferences.
     */
    private Profile getCurrentProfile(long profileId) {
        Profile profileDO = new Profile();
        profileId = preferences.getLong("PROFILE_ID");
        profileDO = profileService.getProfileById(profileId);
        return profileDO;
    }

    /**
     * Writes launch mode 6 when at least one profile exists and PROFILE_ID is non-zero; this
     * method writes no other value. A stored 6 selects the connect mode and anything else the
     * no-profile mode.
     */
    private void setLaunchMode() {

        if (profileService.getAllProfiles().size() > 0
                && preferences.getLong("PROFILE_ID") != 0)
            preferences.addOrUpdateInt("APP_LAUNCH_MODE", 6);
        if (preferences.getInt("APP_LAUNCH_MODE") == 6) {
            dirListingMode = AppConstants.DIRECTORYLIST_MODE_CONNECT_LIST;
        } else {
            dirListingMode = AppConstants.DIRECTORYLIST_MODE_NO_PROFILE;
        }

    }

	/*
	 * Check the app launch mode & then launch the app accordingly with the
	 * connected accounts
	 */
	private void checkLaunchMode() {
		// DIRECTORYLIST_MODE_NO_PROFILE falls through to default, which only breaks, so both
		// branches end here.
		switch (dirListingMode) {
		case AppConstants.DIRECTORYLIST_MODE_CONNECT_LIST:
			connectToProfile();
			break;
		case AppConstants.DIRECTORYLIST_MODE_NO_PROFILE:
			// Without a profile, setFileEmptyView shows the no-account message and the connect
			// item is dimmed.
			isAnyProfileConnected = false;
			showNoAccountConnected();
		default:
			break;
		}
	}

	/**
	 * Puts the screen in the no-account state: menu disabled, empty view with the no-account text,
	 * arrow hidden, profile name redrawn, and the connect item set to alpha 40 and disabled if the
	 * menu already exists.
	 */
	private void showNoAccountConnected() {
		menuOptionState = false;
		mContext.supportInvalidateOptionsMenu();
		// setFileEmptyView shows the arrow, so hiding it has to come after this call.
		setFileEmptyView();
		squigglyArrow.setVisibility(View.GONE);
		mContext.drawProfileNameInNavigationBar();
		isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		// On first creation the menu may not be inflated yet; onPrepareOptionsMenu then sets the
		// icon once it is.
		if (connectDisconnect != null) {
			setConnectDisconnectIcon(false);
			connectDisconnect.getIcon().setAlpha(40);
			connectDisconnect.setEnabled(false);
		}
	}

	/**
	 * On a configuration change the shared popups are closed and the UI is rebound. The no-account
	 * state is recognised by the text of the empty view, and for an empty listing the arrow is
	 * shown only in portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("config", "config");
		// PopupWindows.mWindow is static and used without a null check here, so a popup must have
		// been created before.
		PopupWindows.mWindow.dismiss();
		MTCActivity.quickAction.onDismiss();
		MTCActivity.quickDirAction.onDismiss();
		mContext.drawProfileNameInNavigationBar();
		mContext.initQuickAction(MainNavigationActivity.mNavContext);
		initUI();
		TextView tvFileMsg = (TextView) mRootView
				.findViewById(R.id.tv_empty_file_msg);
		// The check compares the shown text rather than a flag, so the no-account view comes back
		// only if it was the one on screen.
		if (!isAnyProfileConnected && tvFileMsg.getText().toString()
				.equals(mContext.getString(R.string.file_no_account_msg))) {
			showNoAccountConnected();
		} else {
			if (directoryListing == null || directoryListing.size() < 1) {
				setFileEmptyView();
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					squigglyArrow.setVisibility(View.GONE);
				} else {
					squigglyArrow.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * This method is used to connect the App to the saved profile.
	 */
	private void connectToProfile() {
		// Loads the saved profile, starts a log session once per app run when logging is on, and
		// works out rootPath and the start path: the last connected path if there is one, else the
		// root. Then checkForPassword decides between asking for a password and connecting.
		menuOptionState = true;
		Profile defaultProfile = new Profile();
		long profileId = preferences.getLong("PROFILE_ID");
		current_profile_ID = profileId;
		defaultProfile = profileService.getProfileById(profileId);
		// getProfileById's result is used without a check, so PROFILE_ID must match a stored
		// profile.
		setProfileName(defaultProfile.getProfileName());
		/*
		 * If logging is enabled and the app session is not set then a new
		 * logger session is created and the app session is marked as set.
		 */
		if (!AppConstants.APP_SESSION) {
			if (AppConstants.LOG_COMMUNICATIONS || AppConstants.LOG_OPERATIONS) {
				AppConstants.logsession = LoggerFactory
						.getNewLoggerSession(defaultProfile);
				loggingSession = AppConstants.logsession;
				AppConstants.APP_SESSION = true;
			}
		}
		logService.logInfo(logger,
				mContext.getString(R.string.application_successfuly_launched));
		logService.logInfo(logger, mContext
				.getString(R.string.setting_up_new_session_for_the_profile));
		logService
				.logInfo(
						logger,
						mContext.getString(R.string.creating_session_for_profile_in_setupANewSession)
								+ " " + defaultProfile.getProfileName());
		try {
			try {
				rootPath = directoryService.getRootpath(defaultProfile
						.getServer());
			} catch (MalformedURLException e) {
				rootPath = defaultProfile.getServer();
			}
			// connect writes LAST_CONNECTED_PATH on every request and popFromStack on every pop,
			// so a recreated screen reopens the folder shown last.
			if (AppConstants.LAST_CONNECTED_PATH != null) {
				currentPath = AppConstants.LAST_CONNECTED_PATH;
			} else {
				currentPath = rootPath;
				logService
						.logInfo(
								logger,
								mContext.getString(R.string.navigating_to_file_listing_screen_with_root_folder));
			}
		} catch (Exception e) {
			logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}
		checkForPassword(defaultProfile, currentPath);
	}

	/*
	 * This method is to set and refresh the connected profile's name in the
	 * Navigation bar.
	 */
	@SuppressWarnings("deprecation")
	private void setProfileName(String profileName) {
		// Stores the name and has the activity redraw the navigation bar title.
		tvProfileName = profileName;
		mContext.drawProfileNameInNavigationBar();
	}

	/*
	 * This method displays the password input dialog when no password is
	 * stored, otherwise it connects or refreshes the listing.
	 */
	private void checkForPassword(Profile defaultProfile,
			String currentFileLocation) {
		// Asks for a password with dialog 34 only when both the stored and the session password
		// are empty. Otherwise it sets the session username and, if stored, the password, and then
		// refreshes or connects. An empty stored password with a session password already held
		// switches on one-time mode.
		if (profileService.checkForNullorEmpty(defaultProfile.getPassword())
				&& profileService
						.checkForNullorEmpty(AppConstants.CURRENT_PASSWORD)) {
			// The OK of dialog 34 goes to connectWithOneTimePass; its Cancel only stops a running
			// refresh.
			mContext.showAlertWithEditBox("",
					getResString(R.string.general_ok_button_title),
					getResString(R.string.general_cancel_button_title),
					getResString(R.string.profile_enter_password_alertmsg),
					34, mContext, InputType.TYPE_TEXT_VARIATION_PASSWORD, "");
		} else {
			AppConstants.CURRENT_USERNAME = defaultProfile.getUsername();
			if (defaultProfile.getPassword() != null
					&& !defaultProfile.getPassword().equals("")) {
				AppConstants.CURRENT_PASSWORD = defaultProfile.getPassword();
			} else {
				// The session keeps using the typed password already held in
				// AppConstants.CURRENT_PASSWORD.
				isonetimepass = true;
			}
			// During a pull-to-refresh the path is fetched again without the progress dialog and
			// path bookkeeping that connect does.
			if(isRefreshing){
				getRefreshedListing(defaultProfile, currentFileLocation);
			}else{
				connect(defaultProfile, currentFileLocation, null);
			}
		}
	}

	/**
	 * Fetches the listing again with isRefreshing passed through and starts the 10 s request
	 * timer. Exceptions are only printed.
	 */
	private void getRefreshedListing(Profile defaultProfile,String currentFileLocation){
		try {
			directoryService.getListing(currentFileLocation, mContext, defaultProfile, connectionTimeout,isRefreshing, null);
			startTimerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * This method is to initiate connect to the profile and fetch the listing
	 * of the given path.
	 */
	private void connect(Profile defaultProfile, String currentFileLocation, DirectoryListItem oDirectoryListItem) {
		// Shows the progress dialog unless one is already visible, records the path as currentPath
		// and LAST_CONNECTED_PATH, then asks DirectoryService for the listing. oDirectoryListItem
		// is the folder being opened, or null for a reload of currentPath.
		if (MainNavigationActivity.progressDialog != null) {
			if (!MainNavigationActivity.progressDialog.isShowing()) {
				mContext.showProgressDialog(mContext, "");
			}
		} else {
			mContext.showProgressDialog(mContext, "");
		}
		try {
			currentPath = currentFileLocation;

			// Written before the request is made, so connectToProfile on a recreated screen
			// reopens this path.
			AppConstants.LAST_CONNECTED_PATH = currentPath;
			setBackButton();

			logService.logInfo(
					logger,
					mContext.getString(R.string.fetching_file_listing_service_is_initiated));
			logService
					.logInfo(
							logger,
							mContext.getString(R.string.file_listing_service_is_called_for_profile_name)
									+ defaultProfile.getProfileName());
			directoryService.getListing(currentFileLocation, mContext, defaultProfile, connectionTimeout,isRefreshing,oDirectoryListItem);
			// Every server request restarts the 10 s retry timer and the idle tracking.
			startTimerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for a picker of images and videos. If no activity takes that type, it falls back to
	 * images only. The result returns to onActivityResult as REQ_LAUNCH_GALLARY.
	 */
	private void openGalleryToUploadFile() {
		Intent optionIntent = new Intent(Intent.ACTION_PICK);
		optionIntent.setType("image/* video/*");
		try {
			startActivityForResult(optionIntent, AppConstants.REQ_LAUNCH_GALLARY);
		} catch (ActivityNotFoundException e) {
			optionIntent.setType("image/*");
			startActivityForResult(optionIntent, AppConstants.REQ_LAUNCH_GALLARY);
		}
	}

	/**
	 * The in-app explorer browses external storage, so it opens only when that storage is mounted;
	 * otherwise a toast is shown.
	 */
	private void openFilesExplorerToUploadFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			startActivityForResult(new Intent(mContext, UploadFileExplorer.class), AppConstants.REQ_LAUNCH_FILE_EXPLORER);
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.file_explorer_cannot_be_acessed),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When the vault holds files, relaunches MainNavigationActivity with the upload-from-vault
	 * extra. The same extra is also put on the current activity's intent, so both carry it. An
	 * empty vault only shows a toast.
	 */
	private void openVaultToUploadFiles() {
		VaultDataFacade vaultDataFacade = new VaultDataFacade();
		List<VaultListItem> arrVaultFileList = vaultDataFacade
				.fetchVaultListFromDB();
		if (arrVaultFileList != null && arrVaultFileList.size() > 0) {
			Intent intent = new Intent(mContext, MainNavigationActivity.class);
			intent.putExtra("Request for upload from vault",
					"Request for upload from vault");
			mContext.getIntent().putExtra("Request for upload from vault",
					"Request for upload from vault");
			mContext.startActivity(intent);
		} else {
			mContext.showToast(mContext.getResString(R.string.vault_uplaod_empty),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Handles the action-bar items after hiding the keyboard. Returns false for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mContext.hideSoftInputFromWindow();
		switch (item.getItemId()) {
		// With a profile available: network connected and flag set means disconnect, so the flag
		// is cleared and MainNavigationActivity is relaunched with launch mode extra 1. Network
		// connected and flag clear toggles the flag on and redraws the network state. Any other
		// network state does nothing.
		case R.id.btn_connect_disconnect:
			if(isAnyProfileConnected){
				NetworkConnectivityListener.NetworkState currentNetwrokState = networkListner != null ? networkListner.getState() : null;
				if (currentNetwrokState == NetworkConnectivityListener.NetworkState.CONNECTED
						&& preferences
								.getBoolean("IS_PROFILE_CONNECTED")) {
					preferences.addOrUpdateBoolean(
							"IS_PROFILE_CONNECTED", false);
					Intent intent = new Intent(mContext,
							MainNavigationActivity.class);
					intent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE",
							1);
					startActivity(intent);
				} else if (currentNetwrokState == NetworkConnectivityListener.NetworkState.CONNECTED) {
					preferences
							.addOrUpdateBoolean(
									"IS_PROFILE_CONNECTED",
									!preferences.getBoolean("IS_PROFILE_CONNECTED"));
					isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
					networkStateChanged();
				}
			}else{
				// With no profile the flag is only toggled and no connection is made.
				preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", !preferences.getBoolean("IS_PROFILE_CONNECTED"));
				isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
			}
			break;

		case R.id.btn_multi_select:
			// Multi-select is refused while any transfer is in progress.
			if(isAllTransferCompleted()){
				showMultiSelectScreen();
			}
			break;

		case R.id.btn_file_sort:
			// Registers the root view just long enough to open the sort context menu, then
			// unregisters it again.
			registerForContextMenu(mRootView);
			mContext.openContextMenu(mRootView);		
			unregisterForContextMenu(mRootView);
			break;

		case R.id.btn_createfolder:
			logService.logInfo(logger,
					getString(R.string.creation_of_folder_service_is_initiated));
			// Starts with an empty name; the answer comes back as dialog 100 for the current
			// folder.
			createFolderRequest(currentPath, "");
			break;

		// Home leaves multi-select mode if it is on; otherwise it clears the search and goes to
		// the parent folder, or exits at the root.
		case android.R.id.home:
			if (lvFileAdapter.isMultiSelctionEnabled()) {
				showFileListingScreen();
			} else {
				resetSearchFilter();
				traverseToLastPathAcessed();
			}
			break;
		case R.id.cancel_all_transfer:
			showAbortAllTransferAlert();
			break;
		case R.id.btn_upload:
			// Upload chooser whose indexes follow the upload_options array: 0 gallery, 1 file
			// explorer, 2 vault. Each checks the storage permission first and, if it is missing,
			// requests it with 34, 35 or 36 so onRequestPermissionsResult can resume the same
			// choice.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(mContext,android.R.layout.select_dialog_item);
			String[] upload_options = mContext.getResources().getStringArray(R.array.upload_options);
			for (String optionTxt : upload_options) {
				arrAdapter.add(optionTxt);
			}
			builder.setAdapter(arrAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (ActivityCompat.checkSelfPermission(getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
						} else {
							openGalleryToUploadFile();
						}
						break;
					case 1:
						if (ActivityCompat.checkSelfPermission(getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 35);
						} else {
							openFilesExplorerToUploadFile();
						}
						break;
					case 2:

						if (ActivityCompat.checkSelfPermission(getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 36);
						} else {
							openVaultToUploadFiles();
						}
						break;
					default:
						break;
					}
				}
			});
			builder.show();
			break;
		default:
				break;
		}
		return false;
	}

	/**
	 * Resumes the upload choice that asked for permission, keyed by request code 34, 35 or 36. A
	 * denial, an empty result or any other code does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 34:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openGalleryToUploadFile();
				}
				break;
			case 35:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openFilesExplorerToUploadFile();
				}
				break;
			case 36:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openVaultToUploadFiles();
				}
				break;
		}
	}

	/**
	 * Turns on the row checkboxes, shows the footer with the select-all label reset, and hides the
	 * other action items. updateMultiSelHeader uses the menu items without checks, so the menu
	 * must exist.
	 */
	private void showMultiSelectScreen() {
		lvFileAdapter.setMultiSelectionEnable(true);
		lvFileAdapter.notifyDataSetChanged();
		mMultiSelFooterOptions.setVisibility(View.VISIBLE);
		mTxtViewSelectAll.setText(getResString(R.string.general_select_all_button_title));
		updateMultiSelHeader();

	}

	/**
	 * Leaves multi-select mode, hides the footer and restores the header. The menu items are
	 * re-enabled only when the network is connected; networkListner must already exist.
	 */
	private void showFileListingScreen() {
		lvFileAdapter.setMultiSelectionEnable(false);
		lvFileAdapter.notifyDataSetChanged();
		mMultiSelFooterOptions.setVisibility(View.GONE);
		updateFileListingHeader();
		if (networkListner.getState() == NetworkConnectivityListener.NetworkState.CONNECTED)
			menuOptionState = true;
		mContext.supportInvalidateOptionsMenu();

	}

	/**
	 * Hides add, connect and sort and leaves only multi-select in the header while rows are being
	 * selected.
	 */
	private void updateMultiSelHeader() {
		UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
		multiSelectButton.setVisible(false);
		addUploadBtn.setVisible(false);
		connectDisconnect.setVisible(false);
		fileSort.setVisible(false);
	}

	/**
	 * The action-bar background is reset only at the root path.
	 */
	private void updateFileListingHeader() {

		if (currentPath.equals(rootPath)) {
			UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
		}
		updateMenuButtonsVisibility();

	}

	/**
	 * Ignored during a refresh. At the root it runs the exit operations and finishes the activity.
	 * Elsewhere it restores the parent listing from the stacks without a server request, redraws
	 * it, and puts back the list background saved on the click.
	 */
	private void traverseToLastPathAcessed() {

		if(isRefreshing){
			return;
		}

		if (currentPath.equals(rootPath)) {
			new SettingsService().onExitMTCOperations(mContext);
			mContext.finish();
		} else {
			popFromStack();
			setBackButton();
			updateListItem();
			if (lastColourValue != 0) {
				mRootView.findViewById(R.id.lv_file_listing).setBackgroundColor(
						lastColourValue);
			}

			// Cleared so the saved color applies only to this one pop.
			lastColourValue = 0;

		}

	}

	/**
	 * Pops the path, list and map and looks up the restored folder's last refresh time. An empty
	 * path stack throws EmptyStackException at the first pop; the catch returns, leaving every
	 * field unchanged.
	 */
	private synchronized void popFromStack() {
		try {
			// The chained assignment keeps LAST_CONNECTED_PATH equal to the folder now shown.
			currentPath  =AppConstants.LAST_CONNECTED_PATH = currentPathInStack.pop();
			directoryListing = directoryStack.pop();
			directoryListingMap = directoryStackMap.pop();
			
			lastDirectoryRefreshTime = new DirectoryDataFacade().getLastRefreshedTime(currentPath, current_profile_ID);
		} catch (Exception e) {
			return;
		}
	}

	/* Create a folder based on user input */
	private void createFolderRequest(String currentPath, String existingFileName) {
		// Kept so that the answer to dialog 100 knows the parent folder. Quick action 13 passes a
		// subfolder path here to create a folder inside it.
		createFolderPath = currentPath;
		showCreateFolderDialog(existingFileName);

	}

	/**
	 * Dialog id 100: OK goes to createFolder and Cancel only hides the keyboard.
	 */
	private void showCreateFolderDialog(String existingFileName) {
		mContext.showAlertWithEditBox(
				"",
				getResString(R.string.btn_file_create_folder),
				getResString(R.string.general_cancel_button_title),
				getResString(R.string.file_create_folder_tittle),
				100, mContext,
				InputType.TYPE_CLASS_TEXT, existingFileName);
	}

	/**
	 * Inflates the action bar and keeps each item for later show, hide and enable calls. The icons
	 * are drawn in the disabled color when the network is not connected or the profile flag is
	 * off.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.file_listing_action_bar, menu);
		connectDisconnect = menu.findItem(R.id.btn_connect_disconnect);
		multiSelectButton = menu.findItem(R.id.btn_multi_select);
		addUploadBtn = menu.findItem(R.id.btn_add_files);
		cancelAllTransferBtn = menu.findItem(R.id.cancel_all_transfer);
		fileSort = menu.findItem(R.id.btn_file_sort);
		btnUpload = menu.findItem(R.id.btn_upload);
		btnCreateFolder = menu.findItem(R.id.btn_createfolder);
		myMenu = menu;
		bitmapPaintMenuObjectList = new ArrayList<Object>();
		// While networkListner is still null, the normal color is chosen.
		int intColorId = networkListner != null && (networkListner.getState() == NetworkConnectivityListener.NetworkState.NOT_CONNECTED || !isProfileConnected)? R.color.action_menu_disabled_light_color: R.color.settings_file_list_light_menu_icon_color;
		drawOptionMenuIcons(intColorId);
	}


    /**
     * Does nothing until the menu exists. Shows add and multi-select when no transfer is running;
     * otherwise shows cancel-all in their place.
     */
    private synchronized void updateMenuButtonsVisibility(){
        if(cancelAllTransferBtn == null || multiSelectButton == null || addUploadBtn == null){
            return;
        }
        if(isAllTransferCompleted()){
            displayAddAndMultiSelectBtn();
        }else{
            hideAddAndMultiSelectBtn();
        }

    }




    /**
     * updated menu button state
     *
     * @param menu
     */

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Enabled items get alpha 255 and disabled ones 40. The connect item is enabled here but
        // not disabled in the else branch, so it keeps its own state there.
        if (menuOptionState) {
            connectDisconnect.getIcon().setAlpha(255);
            fileSort.getIcon().setAlpha(255);
            addUploadBtn.getIcon().setAlpha(255);
            multiSelectButton.getIcon().setAlpha(255);
            connectDisconnect.setEnabled(true);
            fileSort.setEnabled(true);
            addUploadBtn.setEnabled(true);
            multiSelectButton.setEnabled(true);
        } else {
            fileSort.getIcon().setAlpha(40);
            addUploadBtn.getIcon().setAlpha(40);
            multiSelectButton.getIcon().setAlpha(40);
            fileSort.setEnabled(false);
            addUploadBtn.setEnabled(false);
            multiSelectButton.setEnabled(false);
        }

        // A network known to be disconnected overrides the stored flag, so the profile cannot
        // appear connected without a network.
        if (null != networkListner) {
            NetworkConnectivityListener.NetworkState state = networkListner.getState();
            if (null != state && state == NetworkConnectivityListener.NetworkState.NOT_CONNECTED) {
                preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", false);
                setConnectDisconnectIcon(false);
            }
        }

        if (!preferences.getBoolean("IS_PROFILE_CONNECTED") || isAnyProfileConnected == false) {
            setConnectDisconnectIcon(false);
        }

        updateMenuButtonsVisibility();

        super.onPrepareOptionsMenu(menu);
    }


    /***
     * fetch file listing
     */

    private void fetchFileListing() {
        // Reloads through a full connect of the breadcrumb path, which also shows the progress
        // dialog and restarts the timer.
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        connect(currentProfile, tvbreadCrumb.getText().toString().trim(), null);
    }

    /***
     * reset the refresh state when the fragment stops.
     */
    @Override
    public void onStop() {
        // Ends any refresh when the screen stops, so the spinner and the disabled menu are not
        // left behind.
        super.onStop();
        resetRefreshValue();
    }

    /**
     * updated all children view there current state
     */

    private void updateListItem() {

        // Main redraw after the listing changes: ends any refresh, updates the breadcrumb,
        // registers long press and a new network listener, merges ongoing transfers into the
        // listing, then gives directoryListing to the adapter. The first time, the adapter is
        // created on a posted Runnable.
        if (isRefreshing) {
            resetRefreshValue();

        }

        logService.logInfo(logger, getString(R.string.current_remote_path) + " " + currentPath);
        updateBreadCrumbDisplay(currentPath);
        final ListView actualListView = lvFile.getRefreshableView();
        registerForLongClick(actualListView);
        // The network listener is restarted on every redraw, with the previous one stopped first.
        registerForNetworkchanges();
        updateMenuButtonsVisibility();
        // Download reconciliation runs only for a non-empty listing; upload reconciliation also
        // creates an empty list and map when none exist.
        doReconcileOnGoingDownloadWithFileListing(directoryListingMap);
        doReconcileOnGoingUploadWithFileListing(directoryListingMap);
        // For an empty or missing listing the empty view is shown, with the arrow only in
        // portrait.
        if (directoryListing == null || directoryListing.size() < 1) {
            setFileEmptyView();
            firstListItem = null;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                squigglyArrow.setVisibility(View.GONE);
            } else {
                squigglyArrow.setVisibility(View.VISIBLE);
            }

        }
        if (directoryListing != null && directoryListing.size() > 0) {
            firstListItem = directoryListing.get(0);
        }

        if (lvFileAdapter != null) {
            lvFileAdapter.setItems(directoryListing);
            lvFileAdapter.notifyDataSetChanged();
        } else {
            // The adapter is created one loop later, so code that runs straight after this method
            // still sees lvFileAdapter as null.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lvFileAdapter = new DirectoryListingAdapter(getActivity(),
                            directoryListing);
                    actualListView.setAdapter(lvFileAdapter);
                }
            });

        }

        isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
        if (isProfileConnected) {
            if (null != networkListner && isAnyProfileConnected == true) {
                NetworkConnectivityListener.NetworkState state = networkListner.getState();
                if (state == NetworkConnectivityListener.NetworkState.CONNECTED
                        || state == NetworkConnectivityListener.NetworkState.UNKNOWN) {
                    preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
                }
            }
        }

        showSearchFrame();
        // Restores the row saved by performOnAllSingleDownloadTypeCompleteAction only when it is
        // still inside the list. 0 is the unset value, so the first row is never scrolled to.
        if (selectedItemPostionInListing > 0 && directoryListing != null
                && selectedItemPostionInListing < directoryListing.size()){
            actualListView.setSelection(selectedItemPostionInListing);
            selectedItemPostionInListing = 0;
        }
    }

    /***
     * listview footer is responsible for hide the onclick and long click of invisible available view of list view.
     */
    private void setFooterViewForRefreshableListView() {
        // Adds an empty 40sp TextView after the last row. Its touch listener returns true, so
        // touches on it are consumed and do not reach the list.
        final ListView refreshableView =  lvFile.getRefreshableView();
        TextView tv = new TextView(mContext);
        tv.setText("");
        tv.setTextSize(40);
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        refreshableView.addFooterView(tv);
    }

    /**
     * Attaches the quick-return search frame to the inner ListView and makes this fragment its
     * scroll listener, which drives onScroll.
     */
    private void showSearchFrame() {
        searchFrame.setOnScrollListener(this);
        searchFrame.attach(lvFile.getRefreshableView());
    }


    /***
     * reset refresh value
     */
    private void resetRefreshValue() {
        // Undoes what the refresh listener set: clears isRefreshing, re-enables the menu, stops
        // the spinner, allows scrolling and clears the adapter's refreshing state.
        isRefreshing = false;
        menuOptionState = true;
        mContext.supportInvalidateOptionsMenu();
        lvFile.onRefreshComplete();
        lvFile.setScrollingWhileRefreshingEnabled(true);
        if (lvFileAdapter != null) {
            lvFileAdapter.setRefreshingState(false);
        }
    }

    /***
     * re set items into the pull to refresh list view.
     */
    private void reCreateList() {
        // The same adapter update as in updateListItem without the rest of the redraw; message 16
        // uses it after an upload.
        final ListView actualListView = lvFile.getRefreshableView();
        if (lvFileAdapter == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lvFileAdapter = new DirectoryListingAdapter(getActivity(),
                            directoryListing);
                    actualListView.setAdapter(lvFileAdapter);
                }
            });
        } else {
            lvFileAdapter.setItems(directoryListing);
            lvFileAdapter.notifyDataSetChanged();

        }
    }

    /***
     * register for long click on list item.
     *
     * @param actualListView
     *            the actualListView
     */
    private void registerForLongClick(final ListView actualListView) {

        // A long press acts only with a network and with multi-select off. Folders ask for delete
        // with dialog 109 unless a transfer is running inside them, files in transfer ask to abort
        // with 112, and other files ask for delete with 108. Returning true consumes the press, so
        // no click follows.
        actualListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        if (NetworkUtil.getNetworkStatus(mContext) != NetworkUtil.NETWORK_NOT_AVAILABLE && lvFileAdapter.isMultiSelctionEnabled() == false) {
                            longClickItem = (DirectoryListItem) actualListView.getItemAtPosition(position);
                            if(longClickItem.isDirectory()){
                                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                                boolean isTransferWithInFolderAndSubFolders;
                                // The folder path ends with a slash to match the way subfolder
                                // paths are built.
                                isTransferWithInFolderAndSubFolders = fileDAOHelper.isTransferInProgressInsideFolderAndSubFolders(currentPath + longClickItem.getFileName() +"/");
                                if(isTransferWithInFolderAndSubFolders){
                                    mContext.showToast(mContext.getResString(R.string.files_transfer_in_progress_inside_folder),Toast.LENGTH_SHORT);
                                    return true;
                                }
                                showFolderDeleteAlert(109);
                            } else if(longClickItem.isProgress()){
                                showAbortAlert(112);
                            } else{
                                showDeleteAlert(108);
                            }
                            return true;
                        }
                        return false;
                    }
                });

    }

    /***
     * Register for network changes.
     */
    private void registerForNetworkchanges() {
        // Replaces any earlier listener. Changes arrive at handleMessage as message 56, which
        // calls networkStateChanged.
        unRegisterForNetworkchanges();
        networkListner = new NetworkConnectivityListener();
        networkListner.startListening(mContext);
        networkListner.registerHandler(fileListingHandler,
                (byte) 56);
        Log.d("GS", "NetworkListener Registered.... for FileListingFragment");
    }

    /**
     * For unregistering with the network changes
     */
    private void unRegisterForNetworkchanges() {
        // Stops and detaches the current listener, if any, so it no longer posts to
        // fileListingHandler.
        if (null != networkListner) {
            networkListner.stopListening();
            networkListner.unregisterHandler(fileListingHandler);
            Log.d("GS", "NetworkListener UnRegistered.... for FileListingFragment");
        }
    }

    /**
     * Update bread crumb display.
     *
     * @param path
     *            the path
     */
    private void updateBreadCrumbDisplay(String path) {
        // The visible label drops the last character, normally the trailing slash: "/docs/" shows
        // as "/docs". A one-character path such as "/" is shown unchanged.
        tvbreadCrumb.setText(path);
        if (path.length() > 1) {
            tvbreadCrumbDisplay.setText(path.substring(0, path.length() - 1));
        } else {
            tvbreadCrumbDisplay.setText(path);
        }
    }

    /**
     * Shows the server connection failure alert, offering a retry while retries remain
     */
    public void fileListing() {
        // Below 3 retries the alert offers Retry (dialog 4, whose OK calls retry). From 3 on it
        // offers only OK (dialog 1, which resets the counter and the refresh).
        if (networkConnectionReTry < 3) {
            mContext.showAlertDialogOKCancel(
                    getResString(R.string.network_error_connection_toserver_failed_alertmsg),
                    getResString(R.string.general_retry_button_title),
                    getResString(R.string.general_cancel_button_title),
                    4, mContext);
        } else {
            mContext.showAlertDialogOK(
                    getResString(R.string.network_error_connection_toserver_failed_alertmsg),
                    1, mContext);
        }
    }

    /**
     * Handle method for positive callback for alert dialog
     */
    @Override
    public void onClickPositiveButtonDialog(int dialogId, String str) {
        // OK of the text-input dialogs, keyed by the id they were shown with: 100 create folder,
        // 105 rename file, 104 rename folder, 34 one-time password.
        switch (dialogId) {

            case 100:
                mContext.hideSoftInputFromWindow();
                createFolder(profileService.removeSpace(str).trim(), createFolderPath);
                break;
            case 105:
                mContext.hideSoftInputFromWindow();
                logService.logInfo(logger,
                        mContext.getString(R.string.renaming_a_file_service_call_initiated_the_new_file_name)
                                + " " + str);
                logService.logInfo(logger, getString(R.string.renaming_file_from_more_actions));
                // File names go on as typed, while folder names and passwords first pass through
                // removeSpace and trim.
                renameFile(str);
                break;


            case 104:
                mContext.hideSoftInputFromWindow();
                logService.logInfo(logger,
                        mContext.getString(R.string.renaming_a_folder_service_call_initiated, str));
                renameFolder(profileService.removeSpace(str).trim());
                break;

            case 34:
                connectWithOneTimePass(profileService.removeSpace(str).trim());
                break;

            default:
                break;
        }
    }

    /**
     * Rename file operation
     *
     * @param newfileName
     *            the newfile name
     */
    private void renameFile(String newfileName) {
        // Stops with a dialog in airplane mode or without a network. Otherwise it shows progress,
        // sends the rename of moreActionItem and starts the timer; renameItem keeps the item for
        // dialog 117.
        if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.AIRPLANE_MODE_ON) {
            logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
            mContext.showAlertDialogOKCancel(
                    getResString(R.string.network_error_airplane_mode_settings_launch),
                    getResString(R.string.general_device_settings),
                    getResString(R.string.general_ok_button_title),
                    2, mContext);
            return;
        }

        if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
            dismissRefreshing();
            logService.logError(logger, mContext.getString(R.string.network_error_not_available));
            mContext.showAlertDialogOK(
                    getResString(R.string.network_error_nonetwork_access_alertmsg),
                    1, mContext);
            return;
        }
        mContext.showProgressDialog(mContext, "");
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        renameItem = moreActionItem;
        directoryService.renameFile(mContext, currentProfile, moreActionItem, newfileName);
        startTimerTask();
    }

    /**
     * Rename folder operation
     *
     * @param newFolderName
     *            the new folder name
     */
    private void renameFolder(String newFolderName) {
        // Same checks and flow as renameFile, sending a folder rename for moreActionItem.
        if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.AIRPLANE_MODE_ON) {
            logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
            mContext.showAlertDialogOKCancel(
                    getResString(R.string.network_error_airplane_mode_settings_launch),
                    getResString(R.string.general_device_settings),
                    getResString(R.string.general_ok_button_title),
                    2, mContext);
            return;
        }

        if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
            dismissRefreshing();
            logService.logError(logger, mContext.getString(R.string.network_error_not_available));
            mContext.showAlertDialogOK(
                    getResString(R.string.network_error_nonetwork_access_alertmsg),
                    1, mContext);
            return;
        }

        mContext.showProgressDialog(mContext, "");
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        renameItem = moreActionItem;

        directoryService.renameFolder(mContext, currentProfile, moreActionItem,
                newFolderName);
        startTimerTask();
    }

    /**
     * Connection operation
     *
     * @param onetimePassword
     *            the onetime password
     */
    private void connectWithOneTimePass(String onetimePassword) {
        // Puts the typed password into the session credentials only, without saving it to the
        // profile, marks one-time mode, then refreshes or reconnects the current path.
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        isonetimepass = true;
        AppConstants.IS_CONNECT_WITH_ONETIME_PASS = true;
        AppConstants.CURRENT_USERNAME = currentProfile.getUsername();
        AppConstants.CURRENT_PASSWORD = onetimePassword;
        if (isRefreshing) {
            getRefreshedListing(currentProfile, currentPath);
        } else {
            connect(currentProfile, currentPath, null);
        }
    }

    /**
     * Handles the results of launched activities
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles returns from other activities. Codes 10, 189 and 190 follow a file opened
        // elsewhere and check its encrypted cache copy. On RESULT_OK the switch starts uploads or
        // password flows. Every return ends with a full reload through refreshListFromDB.
        isUploadRequestFromVault = false;
        if (MainNavigationActivity.progressDialog != null){
            MainNavigationActivity.progressDialog.dismiss();
        }
        // With the search cleared, positions used afterwards refer to the full listing.
        resetSearchFilter();
        // After open-in: if the encrypted cache copy exists, OnResultCRCTask checks whether the
        // file was edited; otherwise the local file is encrypted into the cache.
        if (requestCode == 10) {
            File cacheFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + moreActionItem.getProfileID()) + "/" + moreActionItem.getFileIdentifier());
            if (cacheFile.exists()) {
                    new OnResultCRCTask().execute();
            } else {
                startFileEncryptTask(moreActionItem);
            }
        }

        // When the cached encrypted copy exists, 189 removes the plain temp copy under
        // Temp/Cache/<profile id> and 190 removes the item's local path. Without that copy, both
        // encrypt the local file into the cache.
        if (requestCode == 189 || requestCode == 190) {
            File file = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + moreActionItem.getProfileID()) + "/" + moreActionItem.getFileIdentifier());
            if (file.exists()) {
                if(requestCode == 189){
                    String Temp_CACHE_FOLDER_PATH = "Temp/Cache/" + moreActionItem.getProfileID();
                    File tempCacheFile = MainNavigationActivity.mNavContext.getExternalFilesDir(Temp_CACHE_FOLDER_PATH);
                    File toDelete = new File(tempCacheFile.toString() + File.separator + moreActionItem.getFileIdentifier());
                    deleteFile(toDelete.getAbsolutePath());
                } else{
                    deleteFile(moreActionItem.getLocalPath());
                }
                lvFileAdapter.notifyDataSetChanged();
            } else {
                startFileEncryptTask(moreActionItem);
            }
        }

            // Request-specific handling runs for successful results; among the other results only
            // the vault multi-upload is acted on.
            if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case AppConstants.REQ_LAUNCH_GALLARY:
                    String localPath = null;
                    Uri selectedFileUri = null;
                    // A content URI is turned into a file path through MediaStore's DATA column;
                    // any other scheme uses the decoded URI path.
                    if (data != null && data.getData() != null) {
                        selectedFileUri = data.getData();
                        if (selectedFileUri != null
                                && selectedFileUri.getScheme() != null
                                && selectedFileUri.getScheme().trim()
                                .equalsIgnoreCase("content")) {
                            Cursor cursor = mContext.getContentResolver().query(
                                    selectedFileUri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                                    null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                localPath = cursor.getString(index);
                                cursor.close();
                            }

                        } else {
                            String encodedPath = selectedFileUri.getEncodedPath();
                            if (encodedPath != null) {
                                localPath = Uri.decode(encodedPath);
                            }
                        }
                        // Without a path no upload can start, so a toast is shown instead.
                        if (localPath != null) {
                            DirectoryListItem item = null;
                            item = prepareDirectoryListItemForUpload(item, localPath);
                            performUploadTask(item);
                        } else {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.file_listing_toast_msg),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;

                case AppConstants.REQ_LAUNCH_FILE_EXPLORER:
                    // The explorer returns the local path and the file name as extras, so data
                    // must be present for this code.
                    String localFilePath = data.getStringExtra("FILE_EXPLORER_LOCAL_PATH");
                    String localFileName = data.getStringExtra("FILE_EXPLORER_LOCAL_FILE_NAME");
                    localFilePath.substring(Math.max(0, localFilePath.lastIndexOf((".")))); 
                    DirectoryListItem item = null;
                    item = prepareDirectoryListItemForUpload(item, localFilePath, localFileName);
                    performUploadTask(item);
                    break;

                case AppConstants.REQ_LAUNCH_OTHER_APP_EXPLORER:
                    Uri uri = data.getData();
                    String filePathToUpload = uri.getPath();
                    System.out.println("filePathToUpload ===> " + filePathToUpload);

                    break;

                case AppConstants.REQ_RETRY_PASSWORD:
                    String enteredPassword = data.getStringExtra("PASSWORD");
                    // In one-time mode the retried password is used for this session only;
                    // otherwise updatePassword saves it to the profile.
                    if (isonetimepass) {
                        isonetimepass = false;
                        connectWithOneTimePass(enteredPassword);
                    } else {
                        updatePassword(enteredPassword);
                    }
                    break;

                case AppConstants.REQ_RESET_PASSWORD:
                    Log.d("TAG", "On rest password Activity result");
                    String resetpasssword = data.getStringExtra("CONFIRM_PASSWORD");
                    resetPassword(resetpasssword);
                    break;

                // Returning from the vault selection repeats the launch flow; displayDirectoryList
                // then starts the vault uploads through performVaultUploadTask.
                case AppConstants.REQ_MULTIPLE_VAULT_UPLOAD:
                    isUploadRequestFromVault = true;
                    setLaunchMode();
                    checkLaunchMode();
                    break;

                case 10:
                    Log.d("File Listing Activity", "Open In");
                    break;


                default:
                    break;
            }
        } else {
            // The vault multi-upload is resumed even when the result is not OK.
            if (requestCode == AppConstants.REQ_MULTIPLE_VAULT_UPLOAD) {
                isUploadRequestFromVault = true;
                setLaunchMode();
                checkLaunchMode();
            }
        }
        // The reload runs for every request code, including the ones handled above.
        refreshListFromDB();
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Perform multiple download task.
	 */
	private void performMultipleDownloadTask() {
		// Runs InitiateMultipleDownloadTask with the selected positions converted to
		// directoryListing indexes, the listing, transferReqType, the profile and this fragment as
		// callback. The menu switches to its transfer layout before the task starts, and from API
		// 11 the task runs on the shared thread pool.
		Profile _oneTimePassProfile = profileService.getProfileById(current_profile_ID);
		InitiateMultipleDownloadTask mutipleDownloadTask = new InitiateMultipleDownloadTask();
		
		//we are executing parallel task here only on api level 11 and up
		hideAddAndMultiSelectBtn();
		// API_LEVEL_11 is true from SDK 11 up; there tasks run in parallel on the thread pool,
		// below that they are queued with execute().
		if (API_LEVEL_11) {
			mutipleDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActualPostion(lvFileAdapter.getSelectionSet()), directoryListing, transferReqType, _oneTimePassProfile, mContext, this);
		} else {
			mutipleDownloadTask.execute(getActualPostion(lvFileAdapter.getSelectionSet()), directoryListing, transferReqType, _oneTimePassProfile, mContext, this);
		}
		// Lets put some delay between multiple concurrent request
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete multiple files.
	 */
	private void deleteMultipleFiles() {
		// Converts selected positions to directoryListing indexes, keeps those items in
		// deleteItems for onDeleteOperationComplete, and sends one delete request for all of them.
		Set<Integer> actualPositionSet = getActualPostion(lvFileAdapter.getSelectionSet());
		deleteItems = new LinkedList<DirectoryListItem>();
		for ( int position: actualPositionSet){
			DirectoryListItem directoryListItem = new DirectoryListItem();
				directoryListItem = directoryListing.get(position);
				deleteItems.add(directoryListItem);
		}
		deleteFiles(deleteItems);
		actualPositionSet.clear();
		
	}
	
	/**
	 * Maps the selected positions to positions in the full directory listing
	 * when a search is applied.
	 */
	public Set<Integer> getActualPostion(Set<Integer> selectedset) {
		// Without a search the adapter positions already index directoryListing. With one, the
		// file ids of the selected searchListing rows are collected and every directoryListing
		// index holding one of them is returned. Example: selected search row 1 holds id 42 and
		// directoryListing has id 42 at index 3, so {1} becomes {3}. Items sharing an id are all
		// returned.
		if (searchListing.size() <= 0) {
			return selectedset;
		} else {
			List<Long> tempCRC = new ArrayList<Long>();
			Set<Integer> tempPosition = new HashSet<Integer>();
			for ( int position : selectedset) {
				tempCRC.add(searchListing.get(position).getFileID());
			}
			// means search applied
			int counter = 0;
			int index = 0;
			while (counter < directoryListing.size()) {
				long tempCRCItem = directoryListing.get(counter).getFileID();
				if (tempCRC.contains(tempCRCItem)) {
					tempPosition.add(index);
				}
				index++;
				counter++;
			}
			return tempPosition;
		}
		
	}

	/**
	 * Airplane mode and no network each stop with a dialog. Otherwise progress is shown and
	 * DirectoryService deletes the items, reporting back to this fragment.
	 */
	private void deleteFiles(List<DirectoryListItem> directoryListItems) {
		if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.AIRPLANE_MODE_ON) {
			
			mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings), getResString(R.string.general_ok_button_title), 2, mContext);
			return;
		} else if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
			mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 7, mContext);
			return;
		}
		mContext.showProgressDialog(mContext, "");
		
		directoryService.deleteFiles(directoryListItems, mContext, this);
	}

	/**
	 * Saves the new password in the profile and reconnects.
	 * 
	 * @param newPassword
	 */
	private void updatePassword(String newPassword) {

		// Saves the new password to the profile and to the session, then reconnects the current
		// path. A validation error is only logged, and the connect still goes ahead with the new
		// session password.
		Profile showProfile = profileService.getProfileById(current_profile_ID);
		showProfile.setPassword(newPassword);
		AppConstants.CURRENT_USERNAME = showProfile.getUsername();
		AppConstants.CURRENT_PASSWORD = newPassword;
		try {
			profileService.update(showProfile);
		} catch (DataValidationException e) {
			Log.d("TAG", e.getMessage().toString());
		}
		connect(showProfile, currentPath, null);
	}

	/**
	 * Reset password.
	 * 
	 * @param newPassword
	 *            the new password
	 */
	private void resetPassword(String newPassword) {
		// After the network checks, sends the password reset for the current profile and starts
		// the timer. When there is no session password or one-time mode is on, the profile first
		// gets CURRENT_PASSWORD_IN_NULL_MODE and the change-required flag is cleared. Any failure
		// cancels the timer and is logged.
		try {
			if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.AIRPLANE_MODE_ON) {
				mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings),
								getResString(R.string.general_ok_button_title), 2, mContext);
				return;
			}
			if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
				mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 40, mContext);
				return;
			}
			Log.d("TAG", "rest password method ");
			mContext.showProgressDialog(mContext, "");
			Profile showProfile = profileService.getProfileById(current_profile_ID);
			if (profileService.checkForNullorEmpty(AppConstants.CURRENT_PASSWORD)) {
				// the current password is empty, so reset the flag
				// isPasswordChangeRequired and use the stored password
				ProfileService.isPasswordChangeRequired = false;
				showProfile.setPassword(CURRENT_PASSWORD_IN_NULL_MODE);
			}
			// one time password mode uses the stored password as well
			if (isonetimepass) {
				ProfileService.isPasswordChangeRequired = false;
				showProfile.setPassword(CURRENT_PASSWORD_IN_NULL_MODE);
			}
			profileService.resetPassword(showProfile, newPassword, mContext);
			startTimerTask();
		} catch (Exception e) {
			cancelTimerTask();
			logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the folder.
	 * 
	 * @param directoryName
	 *            the directory name
	 */
	private void createFolder(String directoryName, String currentDir) {
		// Same network checks as renameFile. The folder is created under currentDir, which the
		// dialog flow passes as createFolderPath.
		if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.AIRPLANE_MODE_ON) {
			logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
			mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings),
							getResString(R.string.general_ok_button_title), 2, mContext);
			return;
		} else if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
			dismissRefreshing();
			logService.logError(logger, mContext.getString(R.string.network_error_not_available));
			mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 1, mContext);
			return;
		}
		mContext.showProgressDialog(mContext, "");
		Profile _profileToBeCreate = profileService.getProfileById(current_profile_ID);
		directoryService.createFolder(mContext, directoryName, _profileToBeCreate, currentDir);
		startTimerTask();
	};
	

	/**
	 * Cancel of the text-input dialogs only hides the keyboard, except the password prompt 34,
	 * which ends a running refresh.
	 */
	@Override
	public void onClickNegativeButtonDialog(int actionID, String s) {
		
		switch (actionID) {
		case 100:
			mContext.hideSoftKeyboard();
			break;
		case 104:
			mContext.hideSoftKeyboard();
			break;
		case 105:
			mContext.hideSoftKeyboard();
			break;
		case 34:
			if (isRefreshing) {
				dismissRefreshing();
			}
			break;
			

		}
	}

	/**
	 * OK of the message dialogs, keyed by the id given when each dialog was shown. For example 102
	 * is the multi-delete confirmation, 108 and 109 the long-press deletes, 112 the long-press
	 * abort, 113 cancel-all, and 115 and 119 the add-to-vault overrides.
	 */
	@Override
	public void onClickPositiveButtonDialog(int actionID) {
		
		switch (actionID) {
		case 1:
			// After a network error the next connection starts again at retry 0.
			networkConnectionReTry = 0;
			dismissRefreshing();
			break;
		case 4:
			retry();
			break;
		case 2:
			dismissRefreshing();
			// Opens device settings from the airplane-mode alert. Request code 3 has no own branch
			// in onActivityResult, so only the common reload runs on return.
			startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 3);
			break;
		case 119:
			// The profile policy must allow offline save. A missing CRC is taken from the cached
			// file record, so the vault entry carries the CRC of the cached copy.
			if (new ProfilePolicieDAOHelper().isOfflineSavePermission(moreActionItem.getProfileID())) {
				if (moreActionItem.getFileCRC() == null) {
					FileDAOHelper fileDAOHelper = new FileDAOHelper();
					CachedFile cachedFile = fileDAOHelper.getCacheFileByDirectoryListItem(moreActionItem);
					if (cachedFile != null) {
						//set crc.
						moreActionItem.setFileCRC(cachedFile.getFileCRC());
					}
				}
				moreActionItem.setVaultOperation(true);
				// onEncryptionCompleteAddToVault shows its success or failure toast only when this
				// flag is set.
				performAddToVaultOnCompleteAction(moreActionItem);
				break;
			} else {
				String _iniatedOperation = getResString(R.string.add_to_vault_security_title);
				String _cancelledOperation = getResString(R.string.add_to_vault_cancelled_title);
				logService.logError(logger, _iniatedOperation);
				mContext.showAlertDialogOK(_iniatedOperation, _cancelledOperation, 0, mContext);
				break;
			}
		case 107:
			// A 404 means the file is gone from the server, so it leaves the listing before the
			// download is cancelled.
			if (singleSelectedListItem != null && singleSelectedListItem.getError_code() == 404) {
				removeItemFromListing(singleSelectedListItem);
			}
			cancelDownload(singleSelectedListItem);
			break;
		case 113:
			cancelAllTransfer();
			break;
		case 112:
			// Checked again because the transfer may have ended while the dialog was open.
			if (longClickItem.isProgress()) {
				cancelTransfer(longClickItem);
			}
			break;
		case 103:
			logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(moreActionItem);
			deleteFiles(deleteItems);
			startTimerTask();
			break;
		case 101:
			logService.logInfo(logger, getString(R.string.deletion_operation_initiated));
			mContext.showProgressDialog(mContext, "");
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(moreActionItem);
			// Folders use their own delete call; deleteItems still holds the item so completion
			// can remove it.
			directoryService.deleteFolder(mContext, moreActionItem, this);
			startTimerTask();
			break;
		/*
		 * if user wants to delete two files or a mix of files and folders.
		 */
		case 102:
			// Leaves multi-select mode first; deleteMultipleFiles then reads the adapter's
			// selection.
			showFileListingScreen();
			deleteMultipleFiles();
			break;
		case 108:
			logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(longClickItem);
			deleteFiles(deleteItems);
			startTimerTask();
			break;
		case 109:
			logService.logInfo(logger, getString(R.string.deletion_operation_initiated));
			mContext.showProgressDialog(mContext, "");
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(longClickItem);
			directoryService.deleteFolder(mContext, longClickItem, this);
			startTimerTask();
			break;
		case 116:
			// Dialog 116 continues a timed request when a network is available; otherwise the
			// pending connection is closed.
			if (NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext)) {
				// re connect code here
				if (timerUtils != null) {
					timerUtils.retry();
				}
			} else {
				cancelTimerCloseConnection();
			}
			break;
		case 32:
			/**
			 * This condition means user what to change the current password
			 */
			Intent disPlayChangeActivity = new Intent(mContext, ProfileRetryPasswordActivity.class);
			Profile profile = profileService.getProfileById(current_profile_ID);
			disPlayChangeActivity.putExtra("PROFILE_NAME", profile.getProfileName());
			disPlayChangeActivity.putExtra("USER_NAME", profile.getUsername());
			startActivityForResult(disPlayChangeActivity, AppConstants.REQ_RETRY_PASSWORD);
			break;
		case 36:
			retry(); 
			break;
		// 1000, 39 and 40 share the profile-edit path; 1000 also disables the menu and 40 also
		// resets the retry count and the refresh. The edit screen opens only when no directory
		// files are stored for the profile, with tempOnStart set so the return rebuilds this
		// screen.
		case 1000:
		case 39:
		case 40:
			if (actionID == 1000) {
				menuOptionState = false;
				mContext.supportInvalidateOptionsMenu();
			} else if (actionID == 40) {
				networkConnectionReTry = 0;
				dismissRefreshing();
			}
			FileDAOHelper helper = new FileDAOHelper();
			current_profile_ID = preferences.getLong("PROFILE_ID");
			Profile profileToEdit = profileService.getProfileById(current_profile_ID);
			long numberOfFolderAdded = helper.getDirectoryFilesCountByProfileID(current_profile_ID);
			if (numberOfFolderAdded <= 0) {
				
				Intent profileSettingsIntent = new Intent(mContext, ProfileSettingsActivity.class);
				profileSettingsIntent.putExtra("MODE", "EDIT_PROFILE");
				profileSettingsIntent.putExtra("EDIT_PROFILE", profileToEdit);
				profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tempOnStart = true;
				mContext.startActivity(profileSettingsIntent);
			}
			break;
			case 115:
				String _initiatedOperation = mContext.getResources().getString(R.string.add_to_vault_initiated , moreActionItem.getFileName());
				logService.logInfo(logger, _initiatedOperation);
				// Type 9 marks the download as an add to vault; its completion arrives as message
				// 29.
				moreActionItem.setTransferRequestType((byte) 9);
				startSingleDownloadTask(moreActionItem);
				break;
			case 38:
				Profile resetProfile = profileService.getProfileById(current_profile_ID);
				new DirectoryListingCallBack(mContext, resetProfile).onResetPassword();
				break;
			case 114:
				// Dialog 114 follows filenotfound; at the root there is no parent to return to.
				if (!currentPath.equals(rootPath)) {
					traverseToLastPathAcessed();
				}
				break;
			case 117:
				removeItemFromListing(renameItem);
				break;
		}
	}
	
	/**
	 * Reconnects the current path with the stored profile, which shows progress and restarts the
	 * timer.
	 */
	private void retry() {
		connect(profileService.getProfileById(current_profile_ID), currentPath, null);
	}

	/**
	 * Sets the connection time out.
	 */
	private void setConnectionTimeOut() {
		// Maps the retry count to a timeout in milliseconds: 0 gives 5000, 1 gives 15000, 2 gives
		// 30000, 3 gives 60000, and any other value 5000.
		switch (networkConnectionReTry) {
		case 0:
			connectionTimeout = 5000;
			break;
		case 1:
			connectionTimeout = 15000;
			break;
		case 2:
			connectionTimeout = 30000;
			break;
		case 3:
			connectionTimeout = 60000;
			break;
		default:
			connectionTimeout = 5000;
		}
	}



	/**
	 * Unlike resetRefreshValue, this leaves the menu and the adapter's refreshing state as they
	 * are.
	 */
	private void dismissRefreshing() {
		if (isRefreshing) {
			isRefreshing = false;
			lvFile.onRefreshComplete();
		}
	}

	/**
	 * Waits 1.5 s on the current thread's looper before closing the spinner.
	 */
	private void dismissRefreshingInAWhile() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissRefreshing();
			}
		}, 1500L);
	}

	/**
	 * Cancel or No of the message dialogs, keyed by id.
	 */
	@Override
	public void onClickNegativeButtonDialog(int actionID) {
		
		switch (actionID) {
		case 2:
			dismissRefreshing();
			break;
		case 116:
			// Declines to keep waiting on a timed request: the pull header is reset, the list and
			// network state are redrawn, and the pending connection is closed.
			lvFile.setState(PullToRefreshBase.State.RESET, true);
			updateListItem();
			networkStateChanged();
			cancelTimerCloseConnection();
			break;
		case 107:
			System.out.println("FileLisingActivity.. fail");
			
			break;
                case 106:
                        // 106 is the single-download progress dialog from
                        // showDownloadSingleProgressDialog; its Cancel stops that download.
                        cancelDownload(singleSelectedListItem);
                        break;
			case 32:
				// Same profile-edit path as the OK of dialogs 39 and 40.
				FileDAOHelper helper = new FileDAOHelper();
				current_profile_ID = preferences.getLong("PROFILE_ID");
				Profile profileToEdit = profileService.getProfileById(current_profile_ID);
				long numberOfFolderAdded = helper.getDirectoryFilesCountByProfileID(current_profile_ID);
				if (numberOfFolderAdded <= 0) {
					Intent profileSettingsIntent = new Intent(mContext, ProfileSettingsActivity.class);
					profileSettingsIntent.putExtra("MODE", "EDIT_PROFILE");
					profileSettingsIntent.putExtra("EDIT_PROFILE", profileToEdit);
					profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tempOnStart = true;
					mContext.startActivity(profileSettingsIntent);
				}
				break;
			case 131:
					// 131 is the security-policy dialog, whose negative button stops it from being
					// shown again.
					preferences.addOrUpdateBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY", false);
					break;
	}
	}

    /**
     * This method is used for showing the list of files for selected profile.
     */
    @Override
    public void displayDirectoryList(CallbackReturnObject callbackReturnObj) {
        // Receives a new listing as a name-keyed map, turns it into the ordered list through
        // DirectoryDataFacade, and starts any pending vault uploads before redrawing. A null map
        // becomes an empty listing. It then posts 33 to close the progress dialog, redraws,
        // updates the network state, and may show the server security policy after navigating from
        // a profile.
        if (searchFrame != null) {
            searchFrame.setVisibility(View.VISIBLE);
        }
        if (lvFileAdapter != null) {
            // Selections made in the previous listing would point at the wrong rows, so they are
            // cleared.
            lvFileAdapter.deSelectAll();
            mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
        }
        this.directoryListingMap = (HashMap<String, DirectoryListItem>) callbackReturnObj.getData();
        if (directoryListingMap != null) {
            DirectoryDataFacade dataFacade = new DirectoryDataFacade(mContext);
            this.directoryListing = dataFacade.getDirectoryListFromMap(directoryListingMap);
        } else {
            this.directoryListingMap = new HashMap<String, DirectoryListItem>();
            this.directoryListing = new LinkedList<DirectoryListItem>();
        }
        // Needs the new list and map in place, because the vault upload inserts its items into
        // them.
        performVaultUploadTask();
        if (fileListingHandler != null) {
            Message uiMessage = fileListingHandler.obtainMessage(33);
            fileListingHandler.sendMessage(uiMessage);
        }
        updateListItem();
        networkStateChanged();
        // updateListItem has just created networkListner, so it is non-null here.
        NetworkConnectivityListener.NetworkState networkState = networkListner.getState();
        try {
            multiSelectButton.setVisible(true);
        } catch (Exception e) {
        }
        if (networkState == NetworkConnectivityListener.NetworkState.CONNECTED
                || networkState == NetworkConnectivityListener.NetworkState.UNKNOWN) {
            // Shown only for a non-empty listing, because the policy is looked up by the first
            // item's profile id.
            if (directoryListing.size() > 0 && mContext.isNavigationFromProfile) {
                if (preferences.getBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY")) {
                    ProfilePolicieDAOHelper profilePolicieDAOHelper = new ProfilePolicieDAOHelper();
                    showProfileSecurityPolicies(profilePolicieDAOHelper.get(directoryListing.get(0).getProfileID()));
                }
            }
            isAnyProfileConnected = true;
        }

        if (profileService.getAllProfiles().size() == 0 || !isAnyProfileConnected) {
            setConnectDisconnectIcon(false);
        }

        DirectoryListingAdapter.isUserScrolled = false;

    }

    /**
     * Pushes the given list, the current map and the path together, so popFromStack can restore
     * all three at the same depth.
     */
    private synchronized void pushtoStack(List<DirectoryListItem> directoryList, String path) {
        directoryStack.push(directoryList);
        directoryStackMap.push(directoryListingMap);
        currentPathInStack.push(path);
    }


    /**
     * Handles a tap on a list item: toggles its selection in multi-select mode,
     * otherwise opens the folder or acts on the file.
     */
    @Override
    public void onItemClick(final AdapterView<?> listView, final View itemView, final int position, final long id) {
        // Saves the list background for restoring on back. In multi-select mode a tap only toggles
        // the row's checkbox. Otherwise a folder is opened: the search is cleared, the current
        // listing pushed, the path extended by the name and a slash, and connect fetches it. A
        // file goes to performOnItemClickAction.
        isFileDownloadSkipped = false;
        isUploadRequestFromVault = false;
        DirectoryListingAdapter.isUserScrolled = false;
        View v = mRootView.findViewById(R.id.lv_file_listing);
        Drawable background = v.getBackground();
        if (background instanceof ColorDrawable) {
            lastColourValue = ((ColorDrawable) background).getColor();
        }
        if (lvFileAdapter.isMultiSelctionEnabled()) {
            final CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_file_selector);
            // The adapter receives the list position minus one.
            lvFileAdapter.setCheckboxSelection(cb, position - 1);
            return;
        } else {
            DirectoryListItem mTempItem;
            mContext.hideSoftInputFromWindow(itemView);

            mTempItem = (DirectoryListItem) listView.getItemAtPosition(position);

            if (mTempItem != null) {
                AppConstants.isVaultFile = false;
                onItemClickItem = mTempItem;
                moreActionItem = mTempItem;
                if (mTempItem.isDirectory()) {
                    resetSearchFilter();
                    // Pushed before currentPath changes, so the stack holds the parent's path.
                    pushtoStack(directoryListing, currentPath);
                    //display directory selected
                    Profile currentProfile = profileService.getProfileById(current_profile_ID);
                    currentPath = currentPath + mTempItem.getFileName() + "/";

                    DirectoryDataFacade mDirectoryDataFacade = new DirectoryDataFacade();
                    lastDirectoryRefreshTime = mDirectoryDataFacade.getLastRefreshedTime(currentPath,
                            current_profile_ID);

                    connect(currentProfile, currentPath, mTempItem);

                } else {
                    performOnItemClickAction(mTempItem);
                }
            }
        }
        firstListItem = null;

    }

    /**
     * Dispatches the quick-action popup for the item the adapter recorded. Each action sets a
     * request type on moreActionItem before downloading, and onTransferCompleted routes on that
     * type: 8 plain download, 1 preview, 3 open-in, 4 share, 9 add to vault.
     */
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        dismissPopUpWindow();
        moreActionItem = lvFileAdapter.getPreviewItem();
        isFileDownloadSkipped = false;
        isUploadRequestFromVault = false;
        AppConstants.isVaultFile = false;
        switch (actionId) {
            case 1: {
                logService.logInfo(logger,
                        getString(R.string.downloading_operation_initiated, moreActionItem.getFileName()));
                moreActionItem.setTransferRequestType((byte) 8);
                startSingleDownloadTask(moreActionItem);
            }

            break;
            case 2: {

                logService.logInfo(logger, mContext.getString(R.string.preview_feature_initiated, moreActionItem.getFileName()));

                // Offline with a cached copy, the preview is built from the cache instead of a
                // download.
                if (!NetworkUtil.isNetworkAvailable(mContext) && moreActionItem.isCached()) {
                    makePreviewFileAvailable(moreActionItem);
                    launchPreview(moreActionItem);
                } else {
                    moreActionItem.setTransferRequestType((byte) 1);
                    startSingleDownloadTask(moreActionItem);
                }
            }

            break;
            case 3: {
                logService.logInfo(logger, mContext.getString(R.string.openin_feature_initiated, moreActionItem.getFileName()));
                moreActionItem.setTransferRequestType((byte) 3);
                startSingleDownloadTask(moreActionItem);

            }
            break;
            case 4:
                addToVaultOperationFromMoreAction();
                break;

            case 5: {
                logService.logInfo(logger, mContext.getString(R.string.share_feature_initated, moreActionItem.getFileName()));

                // Over the share size limit only a notice is shown.
                if (!FileHelper.hasShareLimitReached(moreActionItem.getFileSize())) {
                    moreActionItem.setTransferRequestType((byte) 4);
                    startSingleDownloadTask(moreActionItem);
                } else {
                    showCancelShareDialog();
                }

            }

            break;

            case 6: {
                boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);
                if (networkStatus) {
                    showFileRenameDialog();
                } else {
                    showToast(MainNavigationActivity.mNavContext, R.string.rename_disabled);
                }
            }
            break;
            case 7: {
                boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);
                if (networkStatus) {
                    logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
                    logService.logInfo(logger, mContext.getString(R.string.deleting_file_from_more_actions));
                    showDeleteAlert(103);
                } else {
                    showToast(MainNavigationActivity.mNavContext, R.string.delete_disabled);
                }
            }
            break;
            case 8: {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainNavigationActivity.mNavContext,
                        android.R.layout.select_dialog_item);
                // Adds MTCActivity.icons entries from index itemCount - 1 up to 6; for example an
                // itemCount of 5 adds the entries at 4, 5 and 6.
                for (int i = MTCActivity.itemCount - 1; i < 7; i++) {
                    arrayAdapter.add(MTCActivity.icons[i]);
                }
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String itemName = arrayAdapter.getItem(item);

                        // Entries are matched by their text against the AppConstants labels.
                        if (itemName.equals(AppConstants.MORE_OPENIN)) {

                            boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);
                            if (networkStatus) {
                                logService.logInfo(logger,
                                        mContext.getString(R.string.openin_feature_initiated, moreActionItem.getFileName()));
                                moreActionItem.setTransferRequestType((byte) 3);
                                startSingleDownloadTask(moreActionItem);

                            }

                        } else if (itemName.equals(AppConstants.MORE_SHARE)) {
                            logService.logInfo(logger,
                                    mContext.getString(R.string.share_feature_initated, moreActionItem.getFileName()));
                            if (!FileHelper.hasShareLimitReached(moreActionItem.getFileSize())) {
                                moreActionItem.setTransferRequestType((byte) 4);
                                startSingleDownloadTask(moreActionItem);
                            } else {
                                showCancelShareDialog();
                            }
                        } else if (itemName.equals(AppConstants.MORE_DELETE)) {
                            boolean networkStatus = NetworkUtil
                                    .isNetworkAvailable(MainNavigationActivity.mNavContext);
                            if (networkStatus) {
                                logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
                                logService.logInfo(logger, mContext.getString(R.string.deleting_file_from_more_actions));
                                showDeleteAlert(103);
                            } else {
                                logService.logError(logger, mContext.getString(R.string.network_error_not_available));
                                showToast(MainNavigationActivity.mNavContext, R.string.delete_disabled);
                            }
                        } else if (itemName.equals(AppConstants.MORE_RENAME)) {
                            boolean networkStatus = NetworkUtil
                                    .isNetworkAvailable(MainNavigationActivity.mNavContext);
                            if (networkStatus) {
                                showFileRenameDialog();
                            } else {
                                logService.logError(logger, mContext.getString(R.string.network_error_not_available));
                                showToast(MainNavigationActivity.mNavContext, R.string.rename_disabled);
                            }

                        } else if (itemName.equals(AppConstants.MORE_VAULT)) {
                            addToVaultOperationFromMoreAction();

                        }
                    }
                });
                builder.show();
            }
            break;

            case 13: {
                logService.logInfo(logger, getString(R.string.initiate_create_sub_folder_service_call));
                logService.logInfo(logger, getString(R.string.create_sub_folder_call_initiated_for_folder) + " " + moreActionItem.getRemotePath() + moreActionItem.getFileName());

                // Passes the subfolder path, so the new folder is created inside the chosen folder
                // rather than in currentPath.
                createFolderRequest(currentPath + moreActionItem.getFileName() + "/", "");
            }
            break;

            case 14: {
                //Check for any file transfer operation is in progress/queued for all files inside this folader and subfolders
                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                boolean b = fileDAOHelper
                        .isTransferInProgressInsideFolderAndSubFolders(currentPath + moreActionItem.getFileName() + "/");
                if (!b) {
                    showFolderRenameDialog();
                } else {
                    mContext.showToast(mContext.getResString(R.string.files_transfer_in_progress_inside_folder),
                            Toast.LENGTH_SHORT);
                }
            }
            break;
            case 15: {
                //Check for any file transfer operation is in progress/queued for all files inside this folader and subfolders
                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                boolean b = fileDAOHelper
                        .isTransferInProgressInsideFolderAndSubFolders(currentPath + moreActionItem.getFileName() + "/");
                if (!b) {
                    showFolderDeleteAlert(101);
                } else {
                    mContext.showToast(mContext.getResString(R.string.files_transfer_in_progress_inside_folder),
                            Toast.LENGTH_SHORT);
                }
            }
            break;
            default:
                break;

        }
    }

    /**
     * Without a network nothing happens. The id selects which item the confirmation deletes: 101
     * uses moreActionItem and 109 uses longClickItem.
     */
    private void showFolderDeleteAlert(int alert_id) {
        boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);

        if (networkStatus) {
            logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
            logService.logInfo(logger, mContext.getString(R.string.deleting_file_from_more_actions));
            mContext.showAlertDialogOKCancel(mContext.getString(R.string.file_delete_folder_alert),
                    mContext.getString(R.string.general_delete_button_title),
                    mContext.getString(R.string.general_cancel_button_title), alert_id, mContext);
        }
    }

    /**
     * Makes sure both the plain and the encrypted copy exist. If the plain file exists it is
     * encrypted into Cache/<profile id>/<identifier>; if only the encrypted copy exists it is
     * decrypted back to the plain path. In both cases the plain path is stored for deletion on the
     * next resume. Any failure only closes the progress dialog.
     */
    private void makePreviewFileAvailable(DirectoryListItem mTempItem) {
        if (mContext.progressDialog != null) {
            if (!mContext.progressDialog.isShowing()) {
                mContext.showProgressDialog(mContext, mContext.getString(R.string.encrypting_file_message));
            }
        } else {
            mContext.showProgressDialog(mContext, mContext.getString(R.string.encrypting_file_message));
        }

        Profile currentProfile = getCurrentProfile(current_profile_ID);

        String sourcePath = mTempItem.getLocalPath();
        String currentHashID = mTempItem.getFileIdentifier();
        String destinationPath = MainNavigationActivity.mNavContext
                .getExternalFilesDir("Cache/" + currentProfile.getId()) + "/"
                + mTempItem.getFileIdentifier();
        try {

            java.io.File srcFile = new java.io.File(sourcePath);
            java.io.File distFile = new java.io.File(destinationPath);
            if (srcFile.exists()) {
                FileHelper fileHelper = new FileHelper();
                fileHelper.copyEncryptFileToInternalMemory(mContext, sourcePath, destinationPath, currentHashID);
                preferences.addOrUpdateString("USER_PREF_FILE_TO_BE_REMOVED", sourcePath);
            } else if (distFile.exists()) {
                FileHelper fileHelper = new FileHelper();
                fileHelper.decryptAndCopyFileToInternalMemory(mContext, destinationPath, sourcePath, currentHashID);
                preferences.addOrUpdateString("USER_PREF_FILE_TO_BE_REMOVED", sourcePath);
            }
        } catch (Exception e) {
            mContext.progressDialog.dismiss();
        }
    }

    /**
     * Returns false for PNG, JPEG, JPG, TXT, RTF, TIFF, HTML and HTM, compared ignoring case, and
     * true for anything else. getFileExt must not be null.
     */
    private boolean canSetOpenIntent(DirectoryListItem mTempItem) {
        String filetype = mTempItem.getFileExt();
        String fileUpper = filetype.toUpperCase();
        // These file types are excluded.
        return !(fileUpper.equalsIgnoreCase("PNG") || fileUpper.equalsIgnoreCase("JPEG")
                || fileUpper.equalsIgnoreCase("JPG") || fileUpper.equalsIgnoreCase("TXT")
                || fileUpper.equalsIgnoreCase("RTF") || fileUpper.equalsIgnoreCase("TIFF")
                || fileUpper.equalsIgnoreCase("HTML") || fileUpper.equalsIgnoreCase("HTM"));

    }

    /**
     * Images and web files open in the in-app preview; other types go to open-in. A request within
     * 2000 ms of the last accepted one is dropped: one 1 s later returns early, one 2.5 s later
     * goes ahead and becomes the new reference.
     */
    private void launchPreview(DirectoryListItem mTempItem) {
        FileHelper.FileExt fileType = mTempItem.getFileType();
        if (fileType.toString().equals(FileHelper.FileExt.IMAGE.name())
                || fileType.toString().equals(FileHelper.FileExt.WEB_FILE.name())) {

            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);

            openIn = new OpenIn();
            if (mContext.progressDialog != null) {
                mContext.progressDialog.dismiss();
            }
            // ignore repeated preview requests within two seconds
            if (previewTimestamp == 0) {
                previewTimestamp = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - previewTimestamp < 2000) {
                    return;
                }
                previewTimestamp = System.currentTimeMillis();
            }
            try {
                if (fileListingFragmentContext == null) {
                    fileListingFragmentContext = (FileListingFragment) MainNavigationActivity.mNavContext.lastFragment;
                }
                Log.d("BeforeLaunchePreview", "sjhka");
                // Makes sure the plain file exists before the preview reads the local path.
                makePreviewFileAvailable(mTempItem);
                if (mTempItem.getLocalPath() != null) {
                    previewActivity.setLocalFilePath(mTempItem.getLocalPath());
                }
                previewActivity.checkPreviewFile(mTempItem, fileListingFragmentContext);
            } catch (Exception e) {
            }

        } else {
            launchOpenIn(mTempItem);
        }
    }

    /**
     * Makes the plain copy available and hands the item to OpenIn. If no application can open it,
     * an alert says so.
     */
    private void launchOpenIn(DirectoryListItem item) {
        DirectoryListItem mTempItem = item;

        if (mContext.progressDialog != null) {
            mContext.progressDialog.dismiss();
        }
        Log.d("InOpenIn", "asjdlas");
        openIn = new OpenIn();

        try {
            AppConstants.isVaultFile = false;

            makePreviewFileAvailable(mTempItem);
            mContext.progressDialog.dismiss();
            openIn.checkOpenInFile(mTempItem, fileListingFragmentContext);

        } catch (ActivityNotFoundException e) {
            logService.logError(logger, e.getMessage());
            AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
            builder.setMessage(R.string.preview_no3rdparty);
            builder.setNeutralButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }

	/**
	 * Sharing depends on the profile's share permission. Permitted items go to the mail-client
	 * helper, and a refused share shows the security alert.
	 */
	private void launchShare(DirectoryListItem item) {

		if (MainNavigationActivity.progressDialog != null) {
			MainNavigationActivity.progressDialog.dismiss();
		}
		if (previewActivity.hasPermissionForShare(item.getProfileID())) {
			ShareFileThroughEmailClient shareFileThroughEmail = new ShareFileThroughEmailClient();
			logService.logInfo(logger,
					this.mContext
							.getString(R.string.presented_mail_view_controller));
			shareFileThroughEmail.sendEmail(fileListingFragmentContext, item);
		} else {
			showShareSecurityPopup(mContext);
		}
	}

	/**
	 * Dialog 105, filled in with the current file name; its OK goes to renameFile.
	 */
	private void showFileRenameDialog() {
		logService
				.logInfo(
						logger,
						mContext
								.getString(
										R.string.showing_alert_with_description,
										"Rename Title: "
												+ moreActionItem.getFileName()));
		mContext.showAlertWithEditBox("",
				getResString(R.string.general_rename_button_title),
				getResString(R.string.general_cancel_button_title),
				getResString(R.string.file_rename_file_tittle), 105, mContext,
				1, moreActionItem.getFileName());
	}

	/**
	 * Dialog 104, filled in with the current name; its OK goes to renameFolder after removeSpace
	 * and trim.
	 */
	private void showFolderRenameDialog() {
		logService
				.logInfo(
						logger,
						mContext
								.getString(
										R.string.showing_alert_with_description,
										"Rename Title: "
												+ moreActionItem.getFileName()));
		mContext.showAlertWithEditBox("",
				getResString(R.string.general_rename_button_title),
				getResString(R.string.general_cancel_button_title),
				getResString(R.string.file_rename_folder_tittle), 104, mContext,
				1, moreActionItem.getFileName());
	}

	/**
	 * When a quick-action popup closes, the adapter redraws the more-action icon held for the row
	 * that opened it.
	 */
	@Override
	public void onDismiss() {
		Log.d("Dismiss", "Dismiss");
		if (lvFileAdapter != null && lvFileAdapter.getMoreIconHolder() != null) {
			lvFileAdapter.drawMoreActionDownCanvas(lvFileAdapter
					.getMoreIconHolder());
		}
	}

	/**
	 * Handles every message the callbacks post to fileListingHandler. msg.obj is cast to
	 * DirectoryListItem first, so each sender passes one or nothing. Returns false for all
	 * messages.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		DirectoryListItem item = (DirectoryListItem) msg.obj;
		switch (msg.what) {
		// refresh file listing
		case 15:
			Log.d("GS", "Transfer FileListing inside HandlerConstants.REFRESH_FILE_LISTING:");
			refreshDisplayList();

			break;

		// 5: an item of a multi-select download finished. It is encrypted into the cache unless
		// onTransferNotRequired marked it skipped, in which case the downloaded file is deleted.
		case 5:
			refreshDisplayList();
			if (!isFileDownloadSkipped) {
				startFileEncryptTask(item);
			} else {
				deleteFile(item.getLocalPath());

			}
			break;

		// download progress update
		case 17:
			if (MainNavigationActivity.progressDialog != null) {
				if (item.getTransferValueObject() != null) {
					updateDownloadSingleProgressDialog(item);
				}
			}
			break;
		case 18:
			// 18: a plain download finished. 19, 20 and 21 do the same work and then launch
			// preview, open-in or share.
			performOnAllSingleDownloadTypeCompleteAction(item);
			break;
		case 19:
			performOnAllSingleDownloadTypeCompleteAction(item);
			launchPreview(item);
			break;
		case 20:
			performOnAllSingleDownloadTypeCompleteAction(item);
			launchOpenIn(item);
			break;
		case 21:
			performOnAllSingleDownloadTypeCompleteAction(item);
			launchShare(item);
			break;
		// download failed
		case 22:
			// 22: a single download failed. An empty message is replaced by the server-shutdown
			// text, and dialog 107 removes a 404 item and cancels the download on OK.
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.dismiss();
			}
			if (item.getError_msg() == null || item.getError_msg().length() < 1)
				item.setError_msg(mContext
						.getResources()
						.getString(
								R.string.network_error_transfer_server_shutdown));
			mContext.showAlertDialogOK(item.getError_msg(),
					mContext.getResString(R.string.failure_prompt_title),
					107, mContext);

			break;
		// download verification started
		case 27:
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.setMessage(mContext.getResString(R.string.transfer_constants_state_verifying_msg));
			}
			break;

		// download verification completed
		case 29:
			// 29: an add-to-vault download was verified, so the file is encrypted into the vault.
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.dismiss();
			}
			performOnAllSingleDownloadTypeCompleteAction(item);
			performAddToVaultOnCompleteAction(item);
			break;
		case 16:
			// 16: all uploads finished and the listing was re-sorted. If the uploaded item is the
			// one opened earlier and it did not come from the vault, the edited local copy is
			// encrypted back into the cache.
			reCreateList();
			// Compared by reference, so only the same object that was opened matches.
			if (this.moreActionItem == item && !isUploadRequestFromVault) {
				String destinationPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + moreActionItem.getProfileID()) +
						"/" + moreActionItem.getFileIdentifier();
				startFileEncryptTask(item, sourceFilePath, destinationPath);
			}
			break;
		case 31:
			// 31: one item of a multi-select add to vault finished.
			performAddToVaultOnCompleteAction(item);
			break;

		case 33:
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.dismiss();
			}
			break;

		// network state changed
		case 56:
			networkStateChanged();
			break;
		// multiple operation done
		case 35:
			// 35: no transfer is running any more, so the normal menu returns and the rows are
			// refreshed.
			displayAddAndMultiSelectBtn();
			performOnAllMultipleDownloadCompleteAction();
			break;
		// multiple operation started
		case 26:
			hideAddAndMultiSelectBtn();
			break;
		case 32:
			updateMenuButtonsVisibility();

			break;
		case 28:
			showPermissionDeniedDialog(item);
			break;
		case 34:
			showMultipleDownloadPermissionDeniedDialog(item.getError_msg());
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Recomputes the connected state from the listener and the IS_PROFILE_CONNECTED flag.
	 * Connected or unknown with the flag set enables the menu, rows and footer; not connected or
	 * flag clear disables them, forces the flag off, stops a refresh and cancels the request
	 * timer. Needs networkListner to exist.
	 */
	private void networkStateChanged() {
		Log.d("TAG", "networkchanged called");
		// Icons are first drawn in the normal color; the disconnected branch draws them again in
		// the disabled color.
		drawOptionMenuIcons(R.color.settings_file_list_light_menu_icon_color);
		NetworkConnectivityListener.NetworkState networkState = networkListner.getState();
		if (multiSelectButton != null) {
			multiSelectButton.setVisible(true);
		}

		/*
		 * The multi-select button stays visible in both states so that
		 * multi-selection keeps working while the listing changes.
		 */

		isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
		if ((networkState == NetworkConnectivityListener.NetworkState.UNKNOWN || networkState == NetworkConnectivityListener.NetworkState.CONNECTED)
					&& isProfileConnected) {
			menuOptionState = true;
			// In multi-select mode the menu is not invalidated, so the multi-select header stays.
			if (lvFileAdapter != null
					&& !lvFileAdapter.isMultiSelctionEnabled())
				 mContext.supportInvalidateOptionsMenu();
			else {
				if (multiSelectButton != null)
					multiSelectButton.setVisible(true);
			}
			listGrayOut(true);
			enableFooterOptions();
			setConnectDisconnectIcon(true);

		} else if (networkState == NetworkConnectivityListener.NetworkState.NOT_CONNECTED
				|| !(isProfileConnected)) {
			drawOptionMenuIcons(R.color.action_menu_disabled_light_color);
			preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", false);
			dismissRefreshing();
			logService.logError(logger,
					mContext.getString(R.string.network_error_not_available));
			menuOptionState = false;
			if (lvFileAdapter != null
					&& !lvFileAdapter.isMultiSelctionEnabled())
				mContext.supportInvalidateOptionsMenu();
			else if (multiSelectButton != null)
				multiSelectButton.setVisible(true);
			listGrayOut(false);
			disableFooterOptions();
			setConnectDisconnectIcon(false);
			cancelTimerTask();
		}
		// PopupWindows.mWindow is used without a null check, so a popup must exist.
		PopupWindows.mWindow.dismiss();

	}

	/**
	 * Enables all four footer rows and makes them clickable again.
	 */
	private void enableFooterOptions() {
		FileHelper.enableRow(mLlAddVault);
		FileHelper.enableRow(mLlDelete);
		FileHelper.enableRow(mLlDownload);
		FileHelper.enableRow(mLlSelectAll);
		mLlAddVault.setClickable(true);
		mLlDelete.setClickable(true);
		mLlDownload.setClickable(true);
		mLlSelectAll.setClickable(true);
	}

	private void disableFooterOptions() {
		FileHelper.disableRow(mLlAddVault);
		FileHelper.disableRow(mLlDelete);
		FileHelper.disableRow(mLlDownload);
		FileHelper.disableRow(mLlSelectAll);
		mLlAddVault.setClickable(false);
		mLlDelete.setClickable(false);
		mLlDownload.setClickable(false);
		mLlSelectAll.setClickable(false);
	}

	/**
	 * Passes the connection state to the adapter and redraws, so rows are drawn enabled or grayed.
	 */
	private void listGrayOut(boolean networkState) {
		if (lvFileAdapter != null) {
			lvFileAdapter.setNetworkState(networkState);
			lvFileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The id decides the target: 103 deletes moreActionItem and 108 deletes longClickItem.
	 */
	private void showDeleteAlert(int alertId) {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_single_delete),
				mContext.getString(R.string.general_delete_button_title),
				mContext.getString(R.string.general_cancel_button_title),
				alertId, mContext);
	}

	/**
	 * Id 112 cancels longClickItem's transfer on Yes.
	 */
	private void showAbortAlert(int alertId) {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_single_abort),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				alertId, mContext);
	}

	/**
	 * Id 113 runs cancelAllTransfer on Yes.
	 */
	private void showAbortAllTransferAlert() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_all_abort),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				113, mContext);
	}

	/**
	 * Id 115 downloads the item again for the vault as type 9.
	 */
	private void showAddToVaultOverrideDialog() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_add_to_vault_override),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				115,
				mContext);
	}

	/**
	 * Both the cached-file and the vault-file overrides use 119, which adds the cached copy
	 * directly after the offline-save policy check.
	 */
	private void showAddToVaultOverrideDialogForCachedFile() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_add_to_vault_override),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				119,
				mContext);
	}

	private void showAddToVaultOverrideDialogForVaultFile() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_add_to_vault_override_file),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				119, mContext);
	}

	/**
	 * Reloads through fetchFileListing, which is a full connect of the breadcrumb path.
	 */
	@Override
	public void refreshListFromDB() {
		fetchFileListing();
	}

	/**
	 * Cancels both timers, dismisses the alert if dialog 116 is the one showing, and drops
	 * timerUtils so the next startTimerTask builds new timers.
	 */
	@Override
	public synchronized void cancelTimerTask() {
		if (timerUtils != null) {
			timerUtils.getTimer().cancel();
			timerUtils.getIdleTimer().cancel();
			Log.d("Timer Dialog ID", "" + mContext.dialogId);
			// 116: idle session timeout dialog
			if (MTCActivity.alertDialog != null
					&& mContext.dialogId == 116)
				MTCActivity.alertDialog.dismiss();
			timerUtils = null;
		}

	}

	/**
	 * Types 9 and 16 finish as vault additions. For other types, uploads (6) and open-in (3) also
	 * update their vault entry, then the plain source copy and the local file are deleted and the
	 * rows redrawn.
	 */
	@Override
	public synchronized void onEncryptionComplete(String locationUrl,
			DirectoryListItem item) {
		if (MainNavigationActivity.progressDialog != null) {
			MainNavigationActivity.progressDialog.dismiss();
		}
		if (item.getTransferRequestType() == 9
				|| item.getTransferRequestType() == 16) {
			onEncryptionCompleteAddToVault(item);
		} else {
			if (item.getTransferRequestType() == 6
					|| item.getTransferRequestType() == 3) {
				try {
					vaultFile = new VaultService(mContext).addUpdateFileToVault(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			deleteFile(sourceFilePath);
			String cachedFile = item.getLocalPath();
			try {
				deleteFile(cachedFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				lvFileAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Resumes the download of the item for request types 8, 1, 3, 4 and 9. The type is read from
	 * moreActionItem, not from the item passed in.
	 */
	@Override
	public synchronized void onDecryptionComplete(String locationUrl,
			DirectoryListItem item) {
		if (moreActionItem.getTransferRequestType() == 8
				|| moreActionItem.getTransferRequestType() == 1
				|| moreActionItem.getTransferRequestType() == 3
				|| moreActionItem.getTransferRequestType() == 4
				|| moreActionItem.getTransferRequestType() == 9) {
			FileDownloadService.getInstance(getActivity(), profileService.getProfileById
					(current_profile_ID)).startTask(item);

		}

	}

	/**
	 * Lighter than displayDirectoryList: rebuilds the list from the map, sets the empty view or
	 * the first item, merges ongoing uploads and updates the adapter, without breadcrumb, network
	 * or menu work. lvFile is looked up again if it is null.
	 */
	@Override
	public void displayListFromDB(CallbackReturnObject data) {

		directoryListingMap = (HashMap<String, DirectoryListItem>) data
				.getData();

		if (lvFile == null) {
			lvFile = (PullToRefreshListView) mRootView
					.findViewById(R.id.lv_file_listing);
		}

		final ListView actualListView = lvFile.getRefreshableView();
		registerForLongClick(actualListView);

		DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade(
				mContext);

		directoryListing = directoryDataFacade
				.getDirectoryListFromMap(directoryListingMap);

		if (directoryListing != null && directoryListing.size() >= 1) {
			firstListItem = directoryListing.get(0);

		} else {
			setFileEmptyView();
			firstListItem = null;
		}

		// merge uploads still in progress into the fetched listing
		doReconcileOnGoingUploadWithFileListing(directoryListingMap);

		if (lvFileAdapter == null) {
			new Handler().post(new Runnable() {
				public void run() {
					lvFileAdapter = new DirectoryListingAdapter(getActivity(),
							directoryListing);
					actualListView.setAdapter(lvFileAdapter);
				}
			});
		} else {
			lvFileAdapter.setItems(directoryListing);
			lvFileAdapter.notifyDataSetChanged();
		}
		showSearchFrame();

	}


	/**
	 * Offline, only cached files can be added: a name already in the vault asks for an override
	 * (status 2 or 1) or reports success, and a new name copies through a type 9 task. Online, a
	 * name already in the vault is refused with a toast; otherwise a type 9 download starts and
	 * DirectoryService's add-to-vault task runs as well.
	 */
	private void addToVaultOperationFromMoreAction() {


		logService.logInfo(logger, mContext.getString(R.string.add_to_vault_initiated, moreActionItem.getFileName()));
		VaultService vaultService = new VaultService();
       if(!NetworkUtil.isNetworkAvailable(mContext)) {
           if (moreActionItem.isCached()) {
               if (vaultService.isFileNameExistInVault(moreActionItem)) {
                   CachedFile cachedFile = new FileDAOHelper().getCacheFileByDirectoryListItem(moreActionItem);
                   String serverCRC = null;
                   if (cachedFile != null)
                       serverCRC = cachedFile.getFileCRC();
                   // Statuses 2 and 1 show different override texts, both answered by dialog 119;
                   // any other status reports the file as already added.
                   byte status = vaultService.isFileExistInVault(moreActionItem, serverCRC);
                   if (status == 2)
                       showAddToVaultOverrideDialogForCachedFile();
                   else if (status == 1)
                       showAddToVaultOverrideDialogForVaultFile();
                   else {
                       Toast.makeText(mContext, mContext.getResString(R.string.vault_deleting_file_from_more_actions), Toast.LENGTH_SHORT).show();
                       logService.logInfo(logger, moreActionItem.getFileName() + " " + mContext.getResString(R.string.vault_add_to_vault_success_msg));
                   }
               }
               else {
                   moreActionItem.setTransferRequestType((byte) 9);
                   startSingleDownloadTask(moreActionItem);
               }
           }

       }
		else {
           if (vaultService.isFileNameExistInVault(moreActionItem)) {
               Toast.makeText(mContext, "This file already exists in vault", Toast.LENGTH_SHORT).show();
           } else {
               moreActionItem.setTransferRequestType((byte) 9);
               startSingleDownloadTask(moreActionItem);
               mContext.showProgressDialog(mContext, "");
               current_profile_ID = preferences.getLong("PROFILE_ID");
               Profile ftpProfile = profileService.getProfileById(current_profile_ID);
               try {
                  directoryService.addToVaultOperationTask(mContext, moreActionItem, ftpProfile);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }
	}

  /**
   * Acts on the server's CRC reply: 200 compares the server CRC with the vault copy and asks to
   * override on status 2; 404 removes the item; a cached item is compared using its stored CRC;
   * 302 and 401 show reset-password or authentication errors; anything else downloads for the
   * vault. The connection is closed afterwards.
   */
  @Override
	public void displayCRCResponseFromServer(HttpResponse response) {
	  if (MainNavigationActivity.progressDialog != null) {
          MainNavigationActivity.progressDialog.dismiss();
      }
		if (response != null && response.getStatus() == 200) {
			ServerFileInfo serverFileInfo = new ServerFileInfo(response);
			String serverCRC = serverFileInfo.getXCRC();
			VaultService vaultService = new VaultService();
			if (vaultService.isFileExistInVault(moreActionItem, serverCRC) == 2) {
				showAddToVaultOverrideDialog();

			} else {
				logService.logInfo(logger, moreActionItem.getFileName() + " " + mContext.getResString(R.string.vault_add_to_vault_success_msg));
			}
		} else if (response != null && response.getStatus() == 404) {
			String titleStr = getResString(R.string.failure_prompt_title);
			String errorMsg = getResString(R.string.network_error_file_not_found_msg);
			logService.logError(logger, errorMsg);
			mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
			removeItemFromListing(moreActionItem);
            refreshDisplayList();
		} else if (moreActionItem.isCached()) {
			VaultService vaultService = new VaultService();
			CachedFile cachedFile = new FileDAOHelper().getCacheFileByDirectoryListItem(moreActionItem);
			String serverCRC = null;
			if (cachedFile != null)
				serverCRC = cachedFile.getFileCRC();
			byte status = vaultService.isFileExistInVault(moreActionItem, serverCRC);
			if (status == 2)
				showAddToVaultOverrideDialogForCachedFile();
			else {
				Toast.makeText(mContext, mContext.getResString(R.string.vault_add_to_vault_success_msg), Toast.LENGTH_SHORT).show();
				logService.logInfo(logger, moreActionItem.getFileName() + " " + mContext.getResString(R.string.vault_add_to_vault_success_msg));
			}
		} else if (response != null && response.getStatus() == 302) {
			String titleStr = getResString(R.string.failure_prompt_title);
			String errorMsg = getResString(R.string.network_error_transfer_reset_password);
			logService.logTraceResponse(logger, errorMsg);
			mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
		} else if (response != null && response.getStatus() == 401) {
			String titleStr = getResString(R.string.failure_prompt_title);
			String errorMsg = getResString(R.string.network_error_transfer_file_authentication);
			logService.logTraceResponse(logger, errorMsg);
			mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
		} else {
			moreActionItem.setTransferRequestType((byte) 9);
			startSingleDownloadTask(moreActionItem);
		}

		 directoryService.getMtcAsyncTask().closeConnection();
	}

	/**
	 * Redraws the rows when the adapter exists; many handler messages end here.
	 */
	public synchronized void refreshDisplayList() {
        if(lvFileAdapter!=null)
		    lvFileAdapter.notifyDataSetChanged();
	}
	private void showCancelShareDialog() {
		String titleStr = mContext.getResString(R.string.share_title);
		String errorMsg = mContext.getResString(R.string.share_message);
		mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
	}

	/**
	 * Prepares a DirectoryListItem for upload.
	 *
	 * @param directoryListItem Input DirectoryListItem
	 * @return Modified DirectoryListItem
	 */
	protected DirectoryListItem prepareDirectoryListItemForUpload(DirectoryListItem directoryListItem, String localPath, String fileName) {
		// Fills an item for upload. A null item is created with the given name; the remote path
		// comes from the breadcrumb, both times are set to now, and extension and MIME type come
		// from fileName. An item passed in keeps its own name.
		if (directoryListItem == null) {
			directoryListItem = new DirectoryListItem();
			directoryListItem.setFileName(fileName);
		}
		Profile ftpProfile = profileService.getProfileById(current_profile_ID);

		directoryListItem.setProfileID(ftpProfile.getId());
		directoryListItem.setRemotePath((tvbreadCrumb.getText() != null && tvbreadCrumb.getText().length() > 0 ? tvbreadCrumb.getText().toString() : ""));
		directoryListItem.setModifiedAt(Calendar.getInstance().getTime());
		directoryListItem.setCreatedAt(Calendar.getInstance().getTime());
		directoryListItem.setDirectory(false);
		directoryListItem.setLocalPath(localPath);
		directoryListItem.setFileExt(FileHelper.getFileExtension(fileName));
		directoryListItem.setFileType(MimeTypes.getMimeType(directoryListItem.getFileExt()));

		return directoryListItem;
	}

	/**
	 * Takes the name from localPath through FileHelper and delegates to the three-argument
	 * version.
	 */
	protected DirectoryListItem prepareDirectoryListItemForUpload(DirectoryListItem directoryListItem, String localPath) {
		String fileName = FileHelper.getSplitedFileNameFromFilePath(localPath);
		return prepareDirectoryListItemForUpload(directoryListItem, localPath, fileName);
	}

	/**
	 * Batch types 5 and 16 and uploads (6) refresh the rows with message 15; single transfers
	 * update the progress dialog with 17. Posting keeps the UI work on the handler's thread.
	 */
	@Override
	public synchronized void onTransferProgress(DirectoryListItem directoryListItem) {

		Message message;
		Log.d("Transfer ", " Transfer FilListingActivity  onOperationProgress " + directoryListItem.getFileName());
		if (directoryListItem.getTransferRequestType() == 5
				|| directoryListItem.getTransferRequestType() == 16 || directoryListItem.getTransferRequestType() == 6) {
            Log.d(" Transfer ", "Transfer fileListing   on onOperationProgress file: " + directoryListItem.getFileName() + directoryListItem.getTransferValueObject().getProgress());
            message = fileListingHandler.obtainMessage(15, directoryListItem);

        }
        else {
            message = fileListingHandler.obtainMessage(17, directoryListItem);
        }
        fileListingHandler.sendMessage(message);
	}

	/**
	 * Same routing as onTransferProgress: 15 for batch and upload types, 17 for single transfers.
	 */
	@Override
	public synchronized void onTransferPause(DirectoryListItem directoryListItem) {

		Message message;
		if (directoryListItem.getTransferRequestType() == 5
				|| directoryListItem.getTransferRequestType() == 16 || directoryListItem.getTransferRequestType() == 6) {
			message = fileListingHandler.obtainMessage(15, directoryListItem);

		} else {
			message = fileListingHandler.obtainMessage(17, directoryListItem);
		}
		fileListingHandler.sendMessage(message);
	}





	/**
	 * Puts the item at the top of the listing, replacing a same-named entry while keeping its file
	 * id and cached flag, refreshes the rows, queues it on the upload service as type 6 and
	 * switches the menu to its transfer layout.
	 */
	public void performUploadTask(DirectoryListItem uploadItem) {
		// The first upload into an empty view has no listing yet, so both list and map start
		// empty.
		if (directoryListing == null) {
			directoryListing = new LinkedList<DirectoryListItem>();
			directoryListingMap = new HashMap<>();
		}

        if (directoryListingMap.containsKey(uploadItem.getFileName())) {
            DirectoryListItem tempCacheItem = directoryListingMap.get(uploadItem.getFileName());
            // Prepared again through the one-path overload, so its name is recomputed from the
            // local path.
            uploadItem = prepareDirectoryListItemForUpload(uploadItem, uploadItem.getLocalPath());
            uploadItem.setFileID(tempCacheItem.getFileID());
            uploadItem.setCached(tempCacheItem.isCached());
            // The list entry is removed through the map's object, which keeps list and map in
            // step.
            directoryListing.remove(directoryListingMap.get(uploadItem.getFileName()));
        }

        directoryListing.add(0, uploadItem);
        directoryListingMap.put(uploadItem.getFileName(), uploadItem);

        // Scrolls to the top so the new upload row is visible.
        lvFile.getRefreshableView().setSelection(0);
        Message message = fileListingHandler.obtainMessage(15);
        fileListingHandler.sendMessage(message);
		FileTransferService fileTransferService = FileUploadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
        uploadItem.setTransferRequestType((byte) 6);
        List<DirectoryListItem> directoryListItems = new LinkedList<>();
        directoryListItems.add(uploadItem);
        fileTransferService.addToQueue(directoryListItems);
        hideAddAndMultiSelectBtn();
        if(MainNavigationActivity.progressDialog != null)
			MainNavigationActivity.progressDialog.dismiss();
	}

    /**
     * Uploads the files chosen on the vault screen, but only when that screen flagged an upload.
     * InitiateMultipleUploadTask gets the listing and the map so it can insert rows for them.
     */
    public void performVaultUploadTask(){
        List<VaultListItem> uploadVaultListItems = VaultHomeScreen.mMultiSelectVaultList;
        if ((uploadVaultListItems == null) || (uploadVaultListItems.size() < 1))
            return;
        if(VaultHomeScreen.isVaultUploadRequired) {
            Profile ftpProfile = profileService.getProfileById(current_profile_ID);
            new InitiateMultipleUploadTask(uploadVaultListItems, directoryListing, directoryListingMap, ftpProfile, currentPath, mContext, this).execute(uploadVaultListItems, directoryListing, directoryListingMap, ftpProfile, currentPath, mContext, this);
            hideAddAndMultiSelectBtn();
        }
    }

	/**
	 * Offline, a cached file opens through message 19 and an uncached one does nothing. Online,
	 * files chosen for vault upload are ignored; a file without a transfer record gets type 1 so
	 * its completion opens the preview; a file with one goes to the download or upload service by
	 * its direction.
	 */
	protected void performOnItemClickAction(DirectoryListItem item) {
		if(!NetworkUtil.isNetworkAvailable(mContext)) {
			if (item.isCached()) {
				Message message = fileListingHandler.obtainMessage(19, item);
				if(message!=null)
					fileListingHandler.sendMessage(message);
			}
		}
		else {

			FileTransferService fileTransferService = null;
			TransferFile transferFile = new FileDAOHelper().getTransferFileByDirectoryListItem(item);
			if(transferFile!=null)
				Log.d("GS",  " Transfer FileListing performOnItemClickAction "  + transferFile.getFileName() + " direction " + transferFile.getDirection() + " state " + transferFile.getState());
			if (VaultHomeScreen.mMultiSelectVaultList != null) {
				boolean isFileExist = false;
				for (VaultListItem vaultListItem : VaultHomeScreen.mMultiSelectVaultList) {
					if (vaultListItem.getFileName().trim().equalsIgnoreCase(item.getFileName().trim())) {
						isFileExist = true;
						break;
					}
				}
				if (isFileExist) {
					return;
				}
			}

			if (transferFile == null) {
				if (isAllTransferCompleted())
					FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
				logService.logInfo(logger, mContext.getString(R.string.download_operation_initiated, moreActionItem.getFileName()));

				showDownloadSingleProgressDialog(item);

				item.setTransferRequestType((byte) 1);
				singleSelectedListItem = item;
				fileTransferService = FileDownloadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));

			} else {
				byte direction = transferFile.getDirection();
				// Directions 1, 16 and 5 are handed to the download service and 6 to the upload
				// service.
				if (direction == 1 || direction == 16 || direction == 5)
					fileTransferService = FileDownloadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
				else if (direction == 6)
					fileTransferService = FileUploadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
				else
					Log.e("GS", "Transfer File listing invalid request for file : " + item.getFileName());
			}
			if(fileTransferService != null)
				fileTransferService.performOnItemClickAction(item);
		}
	}

	/**
	 * Requests the storage permission (code 2, with no follow-up here), resets the size counter
	 * when idle, and skips names found in the vault screen's selection, compared ignoring case.
	 * Then it shows the cancelable progress dialog and starts the download.
	 */
	protected void startSingleDownloadTask(final DirectoryListItem item) {
		requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
		if (isAllTransferCompleted())
			FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
		singleSelectedListItem = item;
		boolean isFileExistInVault = false;
		if (VaultHomeScreen.mMultiSelectVaultList != null) {
			for (VaultListItem vaultListItemItem : VaultHomeScreen.mMultiSelectVaultList) {
				if (vaultListItemItem.getFileName().equalsIgnoreCase(item.getFileName())) {
					isFileExistInVault = true;
					break;
				}
			}
		}
		if (isFileExistInVault)
			return;

		showDownloadSingleProgressDialog(item);
		Profile ftpProfile = profileService.getProfileById(current_profile_ID);
		FileTransferService fileTransferService = FileDownloadService.getInstance(getActivity(), ftpProfile);
		fileTransferService.startTask(item);
	}

	/**
	 * The transfer is not needed. The skipped flag makes completion delete the local file instead
	 * of encrypting it, then the normal completion runs.
	 */
	@Override
	public synchronized void onTransferNotRequired(DirectoryListItem item) {
		if (item.getTransferRequestType() == 6
				&& item.getFileName() == directoryListing.get(0).getFileName()) {
			Message message = fileListingHandler.obtainMessage(30, item);
			fileListingHandler.sendMessage(message);
		}
		isFileDownloadSkipped = true;
		onTransferCompleted(item);
	}

	/**
	 * Maps the request type to a message: 5→5, 1→19, 8→18, 3→20, 4→21, 9→29, 16→31. Uploads (6)
	 * re-sort and post 16 once all transfers are done, else 15. Transfer fields are cleared before
	 * the message is handled, and 35 follows when nothing is running.
	 */
	@Override
	public synchronized void onTransferCompleted(DirectoryListItem item) {

		Log.d("GS", "FileListingFragment File onOperationCompleted : " + item.getFileName() + " " + item.isCached());
		Message message = null;
		byte action = item.getTransferRequestType();
		if (action == 5) {
			message = fileListingHandler.obtainMessage(5, item);
		} else if (action == 1) {
			message = fileListingHandler.obtainMessage(19, item);
		} else if (action == 8) {
			message = fileListingHandler.obtainMessage(18, item);
		} else if (action == 3) {
			message = fileListingHandler.obtainMessage(20, item);
		} else if (action == 4) {
			message = fileListingHandler.obtainMessage(21, item);
		} else if (action == 9) {
			message = fileListingHandler.obtainMessage(29, item);
		} else if (action == 16) {
			message = fileListingHandler.obtainMessage(31, item);
		} else if (action == 6) {
                 if (isAllTransferCompleted()) {
                     if (directoryListing != null && directoryListing.size() > 0) {
                         // Re-sorted only for a non-empty listing; for an empty one no message is
                         // posted here.
                         directoryListing = new DirectoryDataFacade().sortDirectoryFile(directoryListing);
                         message = fileListingHandler.obtainMessage(16, item);
                     }
                 } else {
                     message = fileListingHandler.obtainMessage(15, item);
                 }
		}
		//clearing transfer variables of the directoryListItem.
		new TransferDataFacade().clearTransferParamsFromDirectoryListItemOnDownloadComplete(item);
		if (message != null) {
			fileListingHandler.sendMessage(message);
		}

		if (isAllTransferCompleted()) {
			Message clearLVMessage = fileListingHandler.obtainMessage(35, item);
			fileListingHandler.sendMessage(clearLVMessage);
		}
	}

	/**
	 * Single downloads drop the selection and size flag, batch downloads also remove 404 items,
	 * and an upload is removed when it had no server id or had partly uploaded. Then 32 updates
	 * the menu and 15 refreshes the rows.
	 */
	@Override
	public synchronized void onCancelTransfer(DirectoryListItem item) {
		if (FileUtils.isSingleDownloadTypeTransfer(item)) {
			singleSelectedListItem = null;
			FileHelper.clearActiveDownloadSizeFlag(item);
		} else if (item.getTransferRequestType() == 5
				|| item.getTransferRequestType() == 16) {
			FileHelper.clearActiveDownloadSizeFlag(item);
			if (item.getError_code() == 404) {
				removeItemFromListing(item);
			}
		} else if (item.getTransferRequestType() == 6) {
			// Example: a new file with id 0 is removed; an existing file with id 7 at offset 0
			// stays; the same at offset 512 is removed.
			if (item.getFileID() < 1 || (item.getTransferValueObject() != null && item.getTransferValueObject().getOffSet() > 0)) {
				removeItemFromListing(item);
			}
		}
		new TransferDataFacade().clearTransferParamsFromDirectoryListItem(item);
		Message message = fileListingHandler.obtainMessage(32, item);
		fileListingHandler.sendMessage(message);
		message = fileListingHandler.obtainMessage(15, item);
		if (message != null) {
			fileListingHandler.sendMessage(message);
		}
	}

	/**
	 * Errors from the cancel are ignored; the normal menu returns if that was the last transfer.
	 */
	protected void cancelDownload(DirectoryListItem directoryListItem){
			FileTransferService fileTransferService = FileDownloadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
		try {
			fileTransferService.cancelTask(directoryListItem);
		} catch (Exception e) {
		}
		if(isAllTransferCompleted())
			displayAddAndMultiSelectBtn();
	}
    
    /**
     * Lets the download service merge its ongoing transfers for currentPath into the new listing.
     */
    void doReconcileOnGoingDownloadWithFileListing(HashMap<String, DirectoryListItem> freshFileList){
        if(directoryListing!=null && directoryListing.size() >= 1){ 
        	 Profile activeProfile = profileService.getProfileById(current_profile_ID);
           FileDownloadService.getInstance(getActivity(),activeProfile).reconcileAllOnGoingTransferWithFreshListing(directoryListing,freshFileList, currentPath,
                   activeProfile.getId());
        }
    }
    
    /**
     * Creates an empty list and map first, so the upload service has somewhere to insert
     * in-progress uploads.
     */
    void doReconcileOnGoingUploadWithFileListing(HashMap<String, DirectoryListItem> freshFileList){
        //Check for null and initiate it to empty set
       
          if (directoryListing==null)
          {
        	  directoryListing =new LinkedList<DirectoryListItem>();
        	  directoryListingMap = new HashMap<String, DirectoryListItem>();
          }
    	Profile activeProfile = profileService.getProfileById(current_profile_ID);
    	FileUploadService.getInstance(getActivity(),activeProfile).reconcileAllOnGoingTransferWithFreshListing(directoryListing, directoryListingMap,currentPath, activeProfile.getId());
    }
  
    
	/**
	 * Batch download errors refresh the rows and keep 404 items for removal after a cancel-all;
	 * upload errors refresh the rows; single-download types show the failure alert through 22;
	 * other types post nothing.
	 */
	public synchronized void onTransferError(DirectoryListItem error) {
		
		 Message msg = null;
	 
		switch(error.getTransferRequestType())
		{
		case 5:
		case 16:
            if (error.getError_code()==404)
                addItemToBeDeletedInDeleteListing(error);
            msg = fileListingHandler.obtainMessage(15, error);   
        	 break;
		case 6:
			msg = fileListingHandler.obtainMessage(15, error);
			break;
		case 1:
		case 8:
		case 3:
		case 4:
		case 9:
			msg = fileListingHandler.obtainMessage(22, error);
			break;
        default:
        	break;
		}
		if(msg != null)
			fileListingHandler.sendMessage(msg);
		
	}
    
    /**
     * Replaces any progress dialog with the cancel-all message and cancels every ongoing transfer
     * of the profile; onCancelAllOperationComplete runs when that is done.
     */
    public void cancelAllTransfer() {
    	  if (MainNavigationActivity.progressDialog != null)	{
    	      MainNavigationActivity.progressDialog.dismiss();
    	  }
    	
              ((MainNavigationActivity)getActivity()).showProgressDialog(
                      getActivity(),
                      this.getResString(R.string.file_cancel_all_progress_msg));

              Profile activeProfile = profileService
                      .getProfileById(current_profile_ID);
             
              TransferDataFacade fileService = new TransferDataFacade();
              fileService.cancelAllOnGoingOperation(getActivity(), true,
                      activeProfile,this,true);
      }
    
    /**
     * Normal menu: cancel-all hidden and the other items shown, disabled when offline or
     * disconnected. In multi-select mode only multi-select stays visible.
     */
    private synchronized void  displayAddAndMultiSelectBtn(){
    	cancelAllTransferBtn.setVisible(false);
    	multiSelectButton.setVisible(true);
    	addUploadBtn.setVisible(true);
    	connectDisconnect.setVisible(true);
    	fileSort.setVisible(true);
    	if((mContext != null && !NetworkUtil.isNetworkAvailable(mContext)) || (!preferences.getBoolean("IS_PROFILE_CONNECTED"))){
    		disableAddAndMultiSelectBtn();
    	}
    	
    	if(lvFileAdapter==null ||  lvFileAdapter.getItems().size() < 1) 
			multiSelectButton.setVisible(true);
    	
    	if(lvFileAdapter != null && lvFileAdapter.isMultiSelctionEnabled()){
    		multiSelectButton.setVisible(true);
    		addUploadBtn.setVisible(false);
    		connectDisconnect.setVisible(false);
    		fileSort.setVisible(false);
    	}
    	
    }
    
    /**
     * Transfer layout: cancel-all replaces add, connect and sort, and multi-select stays.
     */
    private synchronized void hideAddAndMultiSelectBtn(){
    	cancelAllTransferBtn.setVisible(true);
    	multiSelectButton.setVisible(true);
    	addUploadBtn.setVisible(false);
    	connectDisconnect.setVisible(false);
    	fileSort.setVisible(false);
    }
    
    /**
     * Dims add, multi-select and sort to alpha 40 and disables them.
     */
    private synchronized void disableAddAndMultiSelectBtn(){
    	addUploadBtn.getIcon().setAlpha(40);
    	multiSelectButton.getIcon().setAlpha(40);
    	addUploadBtn.setEnabled(false);
    	multiSelectButton.setEnabled(false);
    	fileSort.getIcon().setAlpha(40);
    	fileSort.setEnabled(false);
    }
	
	/**
	 * Asks the transfer table whether anything is running. When idle it also resets
	 * transferInProgressCount, so the next queued transfer posts message 32 again.
	 */
	private synchronized boolean isAllTransferCompleted() {
	      FileDAOHelper fileService = new FileDAOHelper();
	      if (fileService.isAnyTransferInProgress()) {
	    	  return false;
		} else{
			transferInProgressCount = 0; 
			return true;
		}
	      
	}
    
   public void showShareSecurityPopup ( MainNavigationActivity openInContext){
      	logService.logError(logger, openInContext.getString(R.string.share_security_error));
      	openInContext.showAlertDialogOK(this.getResString(R.string.share_security_title),this.getResString(R.string.share_title) , 0, openInContext);
    }
    

	
	/**
	 * Back leaves multi-select mode if it is on. Otherwise, with a stored profile it goes to the
	 * parent folder, and with id 0 or a missing profile it exits. The search is cleared in every
	 * case.
	 */
	@Override
    public void onBackPressedCallback() {
		Log.d("TAG", "back pressed in file listing");
		if (lvFileAdapter != null && lvFileAdapter.isMultiSelctionEnabled()) { 
				showFileListingScreen();
		}else {
					if(current_profile_ID != 0 ){
						Profile activeProfile	= new ProfileService().getProfileById(current_profile_ID);
						if(activeProfile==null || activeProfile.getId()==null)
						{
							new SettingsService().onExitMTCOperations(mContext);
				            mContext.finish();	
						}else{
							traverseToLastPathAcessed();
						}
					}else{
						new SettingsService().onExitMTCOperations(mContext);
				            mContext.finish();
					}
		}// Back Button Condition   
	
	resetSearchFilter();
	} // onBackPressedCallback
	
	/**
	 * Stops network listening and the timers and destroys the shared progress dialog, setting it
	 * to null so the next screen creates its own.
	 */
	@Override
	public void onDestroy() {
		unRegisterForNetworkchanges();
		cancelTimerTask();
		if (MainNavigationActivity.progressDialog != null) {
			MainNavigationActivity.progressDialog.dismiss();
			MainNavigationActivity.progressDialog = null;
		}
		super.onDestroy();
	}

    
    /**
     * Cancels one transfer through CancelSingleTransferTask for the current profile.
     */
    public void cancelTransfer(DirectoryListItem item)
	{
	
		Profile activeProfile =profileService.getProfileById(current_profile_ID);
		CancelSingleTransferTask task = new CancelSingleTransferTask(getActivity(),activeProfile,item);
        task.execute();
	}
    
    
    /**
     * Asks for a row refresh through message 15.
     */
    public synchronized void refreshUIOnStateChange(){
    	Message msg = fileListingHandler.obtainMessage(15);
		fileListingHandler.sendMessage(msg);
    	
    }

   	/**
   	 * Ignores items without transfer values. Batch and upload types refresh the rows, and the
   	 * first one queued since the counter was reset also posts 32 to switch the menu; single
   	 * transfers update the dialog.
   	 */
   	public synchronized void onTransferQueued(DirectoryListItem item) {
	   if (item.getTransferValueObject()==null){
		   return;
	   }
	  
	  Message msg;
	  if(item.getTransferRequestType()!=5 &&
			  item.getTransferRequestType()!=16 && 
              item.getTransferRequestType()!=6) {
		  msg = fileListingHandler.obtainMessage(17, item);
	    } else { 
								msg = fileListingHandler.obtainMessage(15, item);
			 					   // first queued transfer of this kind shows the progress indicator
			 					   if (transferInProgressCount++==0){
		                         Message showUploadprogress = fileListingHandler.obtainMessage(32, item);
		                         fileListingHandler.sendMessage(showUploadprogress);
			                
							  }
	    	        }
	    	fileListingHandler.sendMessage(msg);
		 	
   	}
    
    
	/**
	 * Same routing as onTransferProgress once a transfer starts; items without transfer values are
	 * ignored.
	 */
	public synchronized void onTransferStart(DirectoryListItem item) {
		if (item.getTransferValueObject()==null)
			return;
		Message msg;
		  if(item.getTransferRequestType()!=5 &&
				  item.getTransferRequestType()!=16 && 
                  item.getTransferRequestType()!=6) 
		  {
			msg = fileListingHandler.obtainMessage(17, item);
		  }else {
			msg = fileListingHandler.obtainMessage(15, item) ;
		  }
			fileListingHandler.sendMessage(msg);	

	}
	
	 /**
	  * Dialog 106 with a Cancel button. A cached file shows the verifying text, or the
	  * copying-to-vault text for an offline add to vault; an uncached file shows the download
	  * text.
	  */
	 private void showDownloadSingleProgressDialog(DirectoryListItem item) {
	    
	    	int progressDialogId = 106;
		   String ongoingDownloadProgressDialogMessage ;
		   if (item.isCached())
		   {
			   ongoingDownloadProgressDialogMessage = ((item.getTransferRequestType() == 9) && !NetworkUtil.isNetworkAvailable(mContext)?TransferConstants.STATE_COPYING_TO_VAULT_MSG:TransferConstants.STATE_VERIFYING_MSG);
		   }
		   else
		   {
			   ongoingDownloadProgressDialogMessage = TransferConstants.STATE_DOWNLOAD_MSG;   
		   }
		   
		   mContext.showProgressCancelDialog(ongoingDownloadProgressDialogMessage,
					"Cancel",item.getFileName() , progressDialogId,mContext);
	   
   }
    
    
    /**
     * While retries are counted the retry text is shown, else the percentage once it is above 0;
     * for example 37 shows the download text followed by " 37%".
     */
    private void updateDownloadSingleProgressDialog(DirectoryListItem item) {
	   if(item.isProgress()) {
	       if(item.getTransferValueObject()!=null && item.getTransferValueObject().getRetryCount()>0){
			   String ongoingDownloadProgressDialogMessage = TransferConstants.STATE_RETRYING_MSG;
			   MainNavigationActivity.progressDialog.setMessage(ongoingDownloadProgressDialogMessage);
		   }else if(item.getTransferValueObject()!=null && item.getTransferValueObject().getProgress()>0){
			   String ongoingDownloadProgressDialogMessage = TransferConstants.STATE_DOWNLOAD_MSG + " "+ item.getTransferValueObject().getProgress()+"%";
			   MainNavigationActivity.progressDialog.setMessage(ongoingDownloadProgressDialogMessage);
		   }
	   }
	}

	/**
	 * Runs when an opened folder is missing on the server: restores the parent list and map,
	 * removes the folder, pushes them back so the stack still holds the parent, and shows dialog
	 * 114, whose OK goes back.
	 */
	@Override
	public void filenotfound() {

		popDirectoryListFromStack();
		// delete item from directory list
		removeItemFromListing(onItemClickItem);
		//Reset the stack again
		pushDirectoryListtoStack(directoryListing, directoryListingMap);
		
		mContext.showAlertDialogOK(
				 mContext.getString(R.string.network_error_folder_not_found_msg),
				114, mContext);

	}

	/**
	 * Pushes only the list and map, without a path, so currentPathInStack is left unchanged.
	 */
	private void pushDirectoryListtoStack(List<DirectoryListItem> dlist,
			HashMap<String, DirectoryListItem> dmap) {
			directoryStack.push(dlist);
			directoryStackMap.push(dmap);
	}
		 
	 /**
	  * Each stack is checked on its own; an empty one leaves its field unchanged.
	  */
	 private void popDirectoryListFromStack() {
			
			if (directoryStack.size() > 0) { // this condition to be checked before calling pop as the stack gets popped out.
				directoryListing = directoryStack.pop();
			}
			if (directoryStackMap.size() > 0){ // this condition to be checked before calling pop as the stack gets popped out.
				directoryListingMap = directoryStackMap.pop();
			}
		}

	/**
	 * Any tap on a drawable of the search field clears the search.
	 */
	@Override
	public void onClick(DrawablePosition target) {
		if(etSearchFiles.getText()!=null)
			resetSearchFilter();
	}
   
	private synchronized void showToast(Context context, int message) {
		Toast toastMessage = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toastMessage.show();
	}


    /*Function to called when Permission is denied. 
     * Show the popup according to the type of operation
     * */
	public void onPermissionDenied(DirectoryListItem onCompleteItem) {
		// Posts 28 so the denial dialog is shown from handleMessage.
		Message msg = fileListingHandler.obtainMessage(28, onCompleteItem);
		fileListingHandler.sendMessage(msg);
		
	}
	
	/**
	 * Redraws the menu and shows the given reason as a long toast.
	 */
	public void showMultipleDownloadPermissionDeniedDialog ( String alertMessage){
      	mContext.supportInvalidateOptionsMenu();
		mContext.showToast(alertMessage, Toast.LENGTH_LONG);
	}
	
	
	/**
	 * Picks the title and message by request type 3, 4 or 9; other types leave both null. Transfer
	 * fields on the item are cleared before the alert.
	 */
	public void showPermissionDeniedDialog(DirectoryListItem onCompleteItem) {
	if(MainNavigationActivity.progressDialog != null){
		MainNavigationActivity.progressDialog.dismiss();
	 }
		String title = null;
		String alertMessage = null;
		if(onCompleteItem.getTransferRequestType() == 3 )
			{
			 title = this.getResString(R.string.openIn_security_title);
			 alertMessage =  this.getResString(R.string.open_in_cancelled_title);
			}
		else if (onCompleteItem.getTransferRequestType() == 4 )
		{
			title = this.getResString(R.string.share_security_title);
			 alertMessage = this.getResString(R.string.share_title);
		}
		else if (onCompleteItem.getTransferRequestType() == 9 ){
			 title = this.getResString(R.string.add_to_vault_security_title);
			 alertMessage = this.getResString(R.string.add_to_vault_cancelled_title);
		}
		
      	logService.logError(logger, title);
        new  TransferDataFacade().clearTransferParamsFromDirectoryListItem(onCompleteItem);
        mContext.showAlertDialogOK(title, alertMessage , 0, mContext);
        
      }
	
	 /**
	  * Removes the item by name from the list, the map and its stored directory record. Names not
	  * in the map are ignored.
	  */
	 public synchronized void removeItemFromListing(DirectoryListItem dirItem) {
			if (directoryListing==null)
				return;
			if (dirItem!=null&&directoryListingMap.containsKey(dirItem.getFileName())) {
				directoryListing.remove(directoryListingMap.get(dirItem.getFileName()));
				directoryListingMap.remove(dirItem.getFileName());
				new DirectoryDataFacade().deleteDirectoryFileByDirectoryListItem(dirItem);
			}
		}
	 
	 
	 
	 /**
	  * Does nothing when the listing is empty; otherwise removes each item by name.
	  */
	 public synchronized void removeItemFromListing(List<DirectoryListItem> delList) {
		 if (directoryListing==null||directoryListing.size()<1) {
				return;
			}
		 for (DirectoryListItem delItem : delList) {
			 removeItemFromListing(delItem);
		} 
	 }
	 
	 /**
	  * The first item seen for a name is kept and later ones are ignored.
	  */
	 private void addItemToBeDeletedInDeleteListing(DirectoryListItem item){
		 if(toBeDeletedListingMap==null)
		     toBeDeletedListingMap = new HashMap<String, DirectoryListItem>();
		 if(!toBeDeletedListingMap.containsKey(item.getFileName()))
		     toBeDeletedListingMap.put(item.getFileName(), item);
	 }
	 
	 /**
	  * Returns the collected items and clears the map, so each set is delivered once; returns null
	  * when nothing was collected.
	  */
	 private LinkedList<DirectoryListItem> getItemsToBeDeletedFromListing( ){
		 
		 if(toBeDeletedListingMap ==null){
			 return null;
		 }else{
			 Iterator<String> it =   toBeDeletedListingMap.keySet().iterator();
			 LinkedList<DirectoryListItem> lst =  new LinkedList<DirectoryListItem>();
			   while(it.hasNext())
			   {
				   lst.add(toBeDeletedListingMap.get(it.next()));
			   }
			   toBeDeletedListingMap = null;
			   return lst;
		 }
	 }
	 

		/**
		 * Shows the search cursor when the field is touched; hideCursor hides it again. Returns
		 * false so the field still handles the touch itself.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			  if(event.getAction() == MotionEvent.ACTION_OUTSIDE)                      
		        {	
			    	 mContext.hideSoftInputFromWindow();
		        }
			  if (v instanceof EditText) {
		        	
				  etSearchFiles.setCursorVisible(true);
		        }
		        
			return false;
		}
		
	
	    public void setForeground(boolean fore) {
	        isForeground = fore;
	    }
		
		
		public boolean getForegroundStatus() {
			return  isForeground;
		}
		
		/**
		 * Asked when an opened file was changed locally. OK encrypts the changed file into Cache
		 * and Temp/Vault and uploads it from Temp/Cache/<profile id>. Cancel only copies it to
		 * Temp/Vault, updates the vault entry and deletes the plain file. Any copy failure deletes
		 * the plain file and stops.
		 */
		private void showCRCpopUp(final DirectoryListItem uploadItem){
			crcPopUp = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
		    crcPopUp.setTitle(R.string.crc_popup_title);
		    crcPopUp.setMessage(R.string.crc_popup_message);
		    crcPopUp.setPositiveButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	    //copying the file to cache folder		      
		        	    //copying the file to vault folder
		    	
		    	String fileNewIdentifier = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache") + "/" +  moreActionItem.getFileIdentifier();
		        FileHelper helper = new FileHelper();
		        try {
					helper.copyEncryptFileToInternalMemory(mContext,sourceFilePath,fileNewIdentifier,uploadItem.getFileIdentifier());
					fileNewIdentifier = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Vault") + "/" + moreActionItem.getFileIdentifier();
		            new FileHelper().copyEncryptFileToInternalMemory(mContext, sourceFilePath,fileNewIdentifier,uploadItem.getFileIdentifier());
    	    } catch (Exception e) {
    	    	deleteFile(sourceFilePath);
				return;
			}
		        mContext.showToast(getResString(R.string.a_copy_of_the_modified_file_has_been_placed_in_your_offline_vault), Toast.LENGTH_SHORT);
		        
		        uploadItem.setLocalPath(MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Cache/"+uploadItem.getProfileID()) + "/" + uploadItem.getFileIdentifier());
		        performUploadTask(uploadItem);
		        }
		    });
		    crcPopUp.setNegativeButton(R.string.general_cancel_button_title,  new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// copy the modified file to the vault only, without uploading
		        	 String fileNewIdentifier = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Vault") + "/" + moreActionItem.getFileIdentifier();
					    try {
					        new FileHelper().copyEncryptFileToInternalMemory(mContext,sourceFilePath,fileNewIdentifier,uploadItem.getFileIdentifier());
					        new VaultService(mContext).addUpdateFileToVault(uploadItem);
					    } catch (Exception e) {
					    	deleteFile(sourceFilePath);
							return;
						}
					    mContext.showToast(getResString(R.string.a_copy_of_the_modified_file_has_been_placed_in_your_offline_vault), Toast.LENGTH_SHORT);
					    deleteFile(sourceFilePath);
		           dialog.cancel();
		        }
		    });
		    crcPopUp.show();
		}
		
		/**
		 * Delegates to performAddUpdateFileToVault, which skips an unchanged vault copy.
		 */
		private synchronized void performAddToVaultOnCompleteAction(DirectoryListItem onCompleteItem) {
		    
		       performAddUpdateFileToVault(onCompleteItem);
		        
		    }

  /**
   * Saves moreActionItem, which onActivityCreated restores, so onActivityResult can still find it
   * after recreation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(AppConstants.CURRENT_MOREACTION_ITEM, moreActionItem);
    super.onSaveInstanceState(outState);
  }

  /**
   * Saves the row to scroll back to, reloads if cache files were deleted before the download, and
   * otherwise redraws and closes the dialog. Types 1, 3, 4, 9 and 16 are left to their own
   * follow-up; other types are encrypted into the cache unless skipped.
   */
  private synchronized void performOnAllSingleDownloadTypeCompleteAction(
      DirectoryListItem item)
  {
    // indexOf gives -1 for a missing item; both -1 and 0 become 0, which updateListItem does not
    // restore.
    selectedItemPostionInListing = directoryListing.indexOf(item) > 0 ? directoryListing
        .indexOf(item) : 0;
    if (AppConstants.isCacheFilesDeletedBeforeDownload)
    {
      AppConstants.isCacheFilesDeletedBeforeDownload = false;
      refreshListFromDB();
    } else {
      lvFileAdapter.notifyDataSetChanged();
      if (MainNavigationActivity.progressDialog != null)
      {
        MainNavigationActivity.progressDialog.dismiss();
      }
    }
    if (item.getTransferRequestType() == 1
        || item.getTransferRequestType() == 3
        || item.getTransferRequestType() == 4
        || item.getTransferRequestType() == 9
        || item.getTransferRequestType() == 16)
    {
      // do nothing
    }
    else
    {
      if (!isFileDownloadSkipped)
      {
        startFileEncryptTask(item);
      } else {
        deleteFile(item.getLocalPath());
      }
    }

    lvFileAdapter.notifyDataSetChanged();
  }

  /**
   * Encrypts path into localPath with FileEncryptTask, on the shared thread pool from API 11.
   */
  private synchronized void startFileEncryptTask(DirectoryListItem item, String path, String localPath)
  {
    String fileIdentifier = item.getFileIdentifier();
    if (MainNavigationActivity.progressDialog != null)
    {
      if (!MainNavigationActivity.progressDialog.isShowing())
      {
        mContext.showProgressDialog(mContext,
            mContext.getString(R.string.encrypting_file_message));
      }
    } else {
      mContext.showProgressDialog(mContext,
          mContext.getString(R.string.encrypting_file_message));
    }
    if (API_LEVEL_11)
    {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
    }
  }

  /**
   * Encrypts the item's local file into Cache/<profile id>/<identifier>.
   */
  private synchronized void startFileEncryptTask(DirectoryListItem item)
  {

    if (MainNavigationActivity.progressDialog != null)
    {
      if (!MainNavigationActivity.progressDialog.isShowing())
      {
        mContext.showProgressDialog(mContext,
            mContext.getString(R.string.encrypting_file_message));
      }
    } else
    {
      mContext.showProgressDialog(mContext,
          mContext.getString(R.string.encrypting_file_message));
    }
    Profile profile = getCurrentProfile(current_profile_ID);
    String path = item.getLocalPath();
    String fileIdentifier = item.getFileIdentifier();
    String localPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
        + profile.getId())
        + "/" + item.getFileIdentifier();
    if (API_LEVEL_11)
    {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
    }
  }
  
  /**
   * Encrypts into Vault/<identifier>. If the plain file is missing and there is no network, it is
   * first decrypted back from the cache copy; if it is missing while online, nothing is done.
   */
  private synchronized void startFileEncryptTaskForVault(DirectoryListItem item)
  {
    String path = item.getLocalPath();
    String fileIdentifier = item.getFileIdentifier();
    String localPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault")
        + "/" + item.getFileIdentifier();
    File file = new File(path);
    if (!file.exists()) {
      if (!NetworkUtil.isNetworkAvailable(mContext)) {
        // Offline: restore the file from the encrypted cache before adding it to the vault
        Profile profile = getCurrentProfile(current_profile_ID);
        file = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
            + profile.getId())
            + "/" + item.getFileIdentifier());
        String cachedPath = file.getAbsolutePath();
        try
        {
          if (file.exists())
          {
            FileHelper helper = new FileHelper();
            helper.decryptAndCopyFileToInternalMemory(mContext,
                cachedPath, path, fileIdentifier);
            if (MainNavigationActivity.progressDialog != null)
            {
              if (!MainNavigationActivity.progressDialog.isShowing())
              {
                mContext.showProgressDialog(mContext,
                    mContext.getString(R.string.encrypting_file_message));
              }
            } else
            {
              mContext.showProgressDialog(mContext,
                  mContext.getString(R.string.encrypting_file_message));
            }
            if (API_LEVEL_11)
            {
              new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
              new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
            }

          }
        } catch (IOException e)
        {
          e.printStackTrace();
        } catch (CryptoInitializationException e)
        {
          e.printStackTrace();
        }
        catch (KeyChainException e)
        {
          e.printStackTrace();
        }
        catch (CipherException e)
        {
          e.printStackTrace();
        }
      }
    } else {
      if (MainNavigationActivity.progressDialog != null)
      {
        if (!MainNavigationActivity.progressDialog.isShowing())
        {
          mContext.showProgressDialog(mContext,
              mContext.getString(R.string.encrypting_file_message));
        }
      } else
      {
        mContext.showProgressDialog(mContext,
            mContext.getString(R.string.encrypting_file_message));
      }
      if (API_LEVEL_11)
      {
        new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
      }
    }
  }

  /**
   * Reloads if cache files were deleted before the batch; otherwise only redraws the rows.
   */
  private synchronized void performOnAllMultipleDownloadCompleteAction()
  {

    if (AppConstants.isCacheFilesDeletedBeforeDownload)
    {
      AppConstants.isCacheFilesDeletedBeforeDownload = false;
      refreshListFromDB();
    } else {
      lvFileAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Encrypts into the vault again unless a vault file with that name already has the same size and
   * CRC.
   */
  private void performAddUpdateFileToVault(DirectoryListItem dItem)
  {
    VaultDAOHelper helper = new VaultDAOHelper();
    VaultFile file = helper.getVaultFileByName(dItem.getFileName());
    // dItem is used before this null test, so it must not be null.
    if (dItem == null || file == null
        || dItem.getFileSize() != file.getSize().longValue()
        || !FileUtils.isCRCEquals(dItem.getFileCRC(), file.getFileCRC()))
    {
      startFileEncryptTaskForVault(dItem);
    }
  }

  /**
   * Adds the encrypted file to the vault, with the one-argument call for type 9. With the
   * vault-operation flag set it shows a toast and clears the flag; otherwise it sets it. If the
   * vault screen is showing it gets the new entry. Then the plain file is deleted, and for an
   * uncached item the cache copy and its record are removed too.
   */
  private void onEncryptionCompleteAddToVault(DirectoryListItem directoryListItem)
  {
    VaultService vaultService;
    try
    {
      vaultService = new VaultService(mContext);
      if(directoryListItem.getTransferRequestType() == 9) {
        vaultFile = vaultService.addUpdateFileToVault(directoryListItem);
      }else {
        vaultFile = vaultService.addUpdateFileToVault(directoryListItem,
                    null);
      }
      if (vaultFile == null)
      {
        // A null result is handled as missing storage by the catch below.
        throw new DiskNotFoundException();
      }
      else
      {
        if (directoryListItem.isVaultOperation())
        {
          Toast.makeText(
              mContext,
              mContext
                  .getResString(R.string.vault_add_to_vault_success_msg),
              Toast.LENGTH_SHORT).show();
          directoryListItem.setVaultOperation(false);
        }else{
          directoryListItem.setVaultOperation(true);
        }
        logService
            .logInfo(
                logger,
                directoryListItem.getFileName()
                    + " "
                    + mContext
                        .getResString(R.string.vault_add_to_vault_success_msg));
        BaseFragment fragment =  mContext.getLastFragment();
        if(fragment!=null && fragment.getClass().getName().equalsIgnoreCase(VaultHomeScreen.class.getName())){
          VaultHomeScreen vaultHomeScreen = (VaultHomeScreen) fragment;
          vaultHomeScreen.addVaultItemToList(vaultFile);
        }
      }
    }
    catch (DiskNotFoundException e)
    {
      logService.logError(logger,
          mContext.getResString(R.string.vault_add_to_vault_fail_msg));
      e.printStackTrace();
      if (directoryListItem.isVaultOperation())
      {
        Toast.makeText(
            mContext,
            mContext
                .getResString(R.string.vault_add_to_vault_fail_msg),
            Toast.LENGTH_SHORT).show();
        directoryListItem.setVaultOperation(false);
      }
    }
    String path = directoryListItem.getLocalPath();
    try
    {
      deleteFile(path);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    if(!directoryListItem.isCached()) {
      FileDAOHelper helper = new FileDAOHelper();
      CachedFile cachedFile = helper.getCacheFileByDirectoryListItem(directoryListItem);
      if (cachedFile != null) {
        String file_local_path = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
            + cachedFile.getProfileID())
            + "/" + cachedFile.getFileIdentifier();
        File file = new File(file_local_path);
        file.delete();
        helper.deleteCachedFile(cachedFile);
        if(directoryListItem.getProfileID() == cachedFile.getProfileID()) {
          //remove profile cache file from stack
          SettingsService settingsService = new SettingsService();
          settingsService.clearCacheFileFromStack(cachedFile);
        }
      }
    }
  }

  /**
   * Closes the shared quick-action window if one exists.
   */
  private void dismissPopUpWindow()
  {
    if (PopupWindows.mWindow != null){
      PopupWindows.mWindow.dismiss();
  }
  }
  
  /**
   * Removes the 404 items collected during the batch, has SettingsService clean its stacks,
   * reloads and restores the menu. When nothing is running it also deletes all transfer records
   * and reloads again.
   */
  @Override
  public void onCancelAllOperationComplete(Profile profile)
  {
    List<DirectoryListItem> files = getItemsToBeDeletedFromListing();
    SettingsService settingsService = new SettingsService();
    if(files != null && files.size() >0) {
      removeItemFromListing(files);
      settingsService.removeDeletedDirectoryListItemsFromStack(files);
    }
    settingsService.removeUploadedDirectoryListItemsFromStack();
    settingsService.refreshDirectoryListItemFromStack();
    refreshListFromDB();
    displayAddAndMultiSelectBtn();
    if (isAllTransferCompleted())
    {
      try
      {
        FileDAOHelper helper = new FileDAOHelper();
        helper.deleteAllTransferFile();
        refreshListFromDB();
        displayAddAndMultiSelectBtn();
      }
      catch (Exception e)
      {
      }

    }
  }

  /**
   * A failed operation just triggers a row refresh.
   */
  @Override
  public void onError()
  {
    Message msg = fileListingHandler.obtainMessage(15);
    fileListingHandler.sendMessage(msg);
  }
  
  /**
   * Clearing the text fires the watcher, which puts the full list back when the field has focus.
   */
  private void resetSearchFilter()
  {
    searchListing.clear();
    etSearchFiles.setText("");
  }
  
  /**
   * Wraps the message in a DirectoryListItem so handleMessage can read it as message 34.
   */
  @Override
  public void onMultipleDownloadForbiddenError(String errorCode)
  {
    DirectoryListItem multiDownloadFailed = new DirectoryListItem();
    multiDownloadFailed.setError_msg(errorCode);
    Message msg = fileListingHandler.obtainMessage(34);
    msg.obj = multiDownloadFailed;
    fileListingHandler.sendMessage(msg);
  }
  
  /**
   * Returns true only when a file existed at path and was removed; a null or missing path returns
   * false.
   */
  private boolean deleteFile(String path)
  {
    if (path != null)
    {
      File file = new File(path);
      if (file.exists())
      {
        return file.delete();
      }
    }
    return false;
  }
  
  /**
   * Cancels any earlier timers, then schedules a fresh retry task 10 000 ms out and starts idle
   * tracking.
   */
  public void startTimerTask()
  {
    if(timerUtils!=null){
      timerUtils.getTimer().cancel();
      timerUtils.getIdleTimer().cancel();
    }
    timerUtils = new TimerUtils();
    retryTask = timerUtils.getRequestTask();
    timer = timerUtils.getTimer();
    timer.schedule(retryTask, 10000L);
    timerUtils.trackIdleTime();
  }
  
  /**
   * Closes the pending connection, preferring the async task over the listing task. timerUtils is
   * kept, so dialog 116 can still retry through it.
   */
  public synchronized void cancelTimerCloseConnection()
  {
    if (MainNavigationActivity.progressDialog != null){
      MainNavigationActivity.progressDialog.dismiss();
    }
    if (timerUtils != null){
      timerUtils.getTimer().cancel();
      timerUtils.getIdleTimer().cancel();

      if(directoryService.getMtcAsyncTask()!=null){
        directoryService.getMtcAsyncTask().closeConnection();
      }else if(directoryService.getDirectoryListTask() !=null){
        directoryService.getDirectoryListTask().closeConnection();
      }
    }
  }
  
  /**
   * Removes the deleted items, keeps multi-select visible for an empty list, sets the search text
   * again so the watcher filters the smaller listing when the field has focus, redraws, and closes
   * the progress dialog.
   */
  @Override
  public void onDeleteOperationComplete()
  {
    removeItemFromListing(deleteItems);
    if (directoryListing == null || directoryListing.size() < 1)
    {
      multiSelectButton.setVisible(true);
    }
    if (etSearchFiles.getText().length() > 0)
    {
      String str = etSearchFiles.getText().toString();
      etSearchFiles.setText(str);
      etSearchFiles.setSelection(etSearchFiles.getText().length());
    }
    refreshDisplayList();
    MainNavigationActivity.progressDialog.dismiss();
  }
  
  /**
   * Scrolls to the top and refreshes so rows for new uploads show.
   */
  @Override
  public void onMultipleUploadInitiateProgress()
  {
    if (lvFile != null)
    {
      lvFile.getRefreshableView().setSelection(0);
      Message message = fileListingHandler.obtainMessage(15);
      fileListingHandler.sendMessage(message);
    }
  }
  
  /**
   * The message depends on isAnyProfileConnected: the no-account text or the no-files text.
   */
  private void setFileEmptyView() {
    mRootView.findViewById(R.id.search_empty).setVisibility(View.GONE);
    mRootView.findViewById(R.id.file_empty).setVisibility(View.VISIBLE);
    TextView fileEmptyTV = (TextView) mRootView.findViewById(R.id.tv_empty_file_msg);
    UIUtils.setTextColor(fileEmptyTV, isLightThemeSelected, preferences);
    if(!isAnyProfileConnected ) {
      fileEmptyTV.setText(mContext.getString(R.string.file_no_account_msg));
    }else {
      fileEmptyTV.setText(mContext.getString(R.string.files_nofiles_description_text));
    }
    lvFile.setEmptyView(mRootView.findViewById(R.id.file_empty));
    squigglyArrow.setVisibility(View.VISIBLE);
  }

  /**
   * Builds five lines, one per policy flag, each saying allowed or not allowed, and shows them as
   * dialog 131. isNavigationFromProfile is cleared so the dialog comes up once per navigation from
   * a profile.
   */
  private void showProfileSecurityPolicies(ProfilePolicie profilePolicie) {
    String securityPoliciesMessage = this.getString(R.string.profile_security_save_profile_passwords_message,
        profilePolicie.getIsAllowPWSaving() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_long_term_profile_cache_message,
        profilePolicie.getIsAllowCaching() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_save_files_offline_vault_message,
        profilePolicie.getIsAllowOfflineSave() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_open_in_third_party_message,
        profilePolicie.getIsAllowFileOpen() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_share_with_others_message,
        profilePolicie.getIsAllowSharing() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message));
    mContext.showAlertDialogForSecurityPolicies(securityPoliciesMessage,getResString(R.string.general_ok_button_title)
    ,getResString(R.string.general_dont_showagain_button_title),getString(R.string.profile_security_policies_dialog_title), 131,mContext);
    mContext.isNavigationFromProfile = false;

  }


    public void refreshAndClearDirectoryListItemsFromStack(List<DirectoryListItem> list) {

    }

    /**
     * Restores the item saved in onSaveInstanceState before the activity's result callbacks can
     * read it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            moreActionItem = (DirectoryListItem) savedInstanceState.getParcelable(AppConstants.CURRENT_MOREACTION_ITEM);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Checks the menu item whose index equals the profile's sort order, so the order of
     * context_menu items must follow those values. The dark theme forces black titles.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = mContext.getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        int sortByValue;

        Profile currentProfile = getCurrentProfile(this.current_profile_ID);
        if (currentProfile != null) {
            sortByValue = currentProfile.getSortOrder();
        } else {
            sortByValue = 0;
        }

        if (!isLightThemeSelected) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                SpannableString spanString = new SpannableString(item.getTitle());
                spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
                item.setTitle(spanString);
            }
        }

        menu.getItem(sortByValue).setChecked(true);
    }

    /**
     * An unchecked sort choice stores its order in preferences and the profile and fetches the
     * folder again: 0 A-Z, 1 Z-A, 2 small to large, 3 large to small, 4 old to new, 5 new to old.
     * Choosing the checked item only unchecks it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Profile profile = getCurrentProfile(current_profile_ID);
        ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
        switch (item.getItemId()) {

            case R.id.sortAtoZ:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 0);
                    profile.setSortOrder(0);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortZtoA:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 1);
                    profile.setSortOrder(1);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortSmallToLarge:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 2);
                    profile.setSortOrder(2);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortLargeToSmall:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 3);
                    profile.setSortOrder(3);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.itemNewToOld:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 5);
                    profile.setSortOrder(5);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortOldToNew:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 4);
                    profile.setSortOrder(4);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * After a file comes back from open-in, computes the local copy's CRC off the UI thread and
     * compares it with the CRC recorded on the item.
     */
    private class OnResultCRCTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog textProgress;

        @Override
        protected void onPreExecute() {
            textProgress = new ProgressDialog(MainNavigationActivity.mNavContext);
            textProgress.setTitle(R.string.file_listing_progress_title);
            textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.preview_wait));
            textProgress.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The local path is taken from open-in, then preview, then the item itself.
            if (moreActionItem != null) {
                initialCRC = moreActionItem.getFileCRC();
                sourceFilePath = openIn.getLocalFilePath();

                if (sourceFilePath == null) {
                    sourceFilePath = previewActivity.getLocalFilePath();
                }
                if (sourceFilePath == null) {
                    sourceFilePath = moreActionItem.getLocalPath();
                }
                finalCRC = CRCCheck.checksumMappedFile(sourceFilePath);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            textProgress.dismiss();
            // Changed file with both CRCs set and not "0": online, showCRCpopUp asks whether to
            // upload; offline, it is encrypted into the vault and a toast shown. An unchanged
            // file's plain copy is deleted.
            if (!FileUtils.isCRCEquals(initialCRC, finalCRC) && moreActionItem != null) {
                Log.d("onPostExecute", finalCRC);
                try {
                    if (sourceFilePath != null && finalCRC != null && !finalCRC.equals("0")) {
                        if (initialCRC != null && !initialCRC.equals("0")) {
                            if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_AVAILABLE) {
                                showCRCpopUp(moreActionItem);
                            } else {
                                String outputFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + moreActionItem.getFileIdentifier();
                                startFileEncryptTask(moreActionItem, sourceFilePath, outputFilePath);
                                mContext.showToast(getResString(R.string.a_copy_of_the_modified_file_has_been_placed_in_your_offline_vault), 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    logService.logError(logger, e.getMessage());
                    e.printStackTrace();
                }

            } else {
                deleteFile(sourceFilePath);
            }
        }
    }

    /**
     * Keeps the background image hidden while the pull header is at rest.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lvFile.getState() == PullToRefreshBase.State.RESET) {
            mBlurredBackgroundImage.setAlpha(0f);
        }
    }

    /**
     * Draws resultMenuImageBitmap with menuPaintObject onto a mutable copy and sets it as the
     * item's icon; paint=true dims it to alpha 80.
     */
    public void drawMenuCanvas(MenuItem item, boolean paint) {
        Bitmap bitmap = null;
        for (int i = 0; i < 3; i++) {
            bitmap = Bitmap.createBitmap(resultMenuImageBitmap).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, menuPaintObject);
        }
        item.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));

        if (paint) {
            item.getIcon().setAlpha(80);
        }
    }

    /**
     * Tints each item's icon with the color resource and draws it; upload and create folder stay
     * at full alpha and the rest get alpha 80. Items are drawn only once btnUpload and
     * btnCreateFolder exist.
     */
    private void drawAllMenuIcons(MenuItem[] item, int text, int[] drawableId) {
        for (int i = 0; i < drawableId.length; i++) {
            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(item[i], mContext.getString(text), mContext, drawableId[i]));
            resultMenuImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            menuPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            if (btnUpload != null && btnCreateFolder != null) {
                if (item[i].equals(btnUpload) || item[i].equals(btnCreateFolder)) {
                    drawMenuCanvas(item[i], false);
                } else {
                    drawMenuCanvas(item[i], true);
                }
            }
        }
    }

    /**
     * Draws the connect or disconnect bitmap with the light paint and sets it at full alpha.
     */
    public void drawLightConnectCanvas(MenuItem item, boolean connect) {
        Bitmap bitmap = connect ? resultLightMenuConnectImageBitmap : resultLightMenuDisconnectImageBitmap;
        for (int i = 0; i < 3; i++) {
            bitmap = UIUtils.drawIconCanvas(bitmap, lightMenuConnectPaintObject);
        }
        item.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));
        item.getIcon().setAlpha(255);
    }

    /**
     * Dark-theme version of drawLightConnectCanvas; a null item is skipped.
     */
    public void drawDarkConnectCanvas(MenuItem item, boolean connect) {
        int j = 3;
        Bitmap bitmap = connect ? resultDarkMenuConnectImageBitmap : resultDarkMenuDisconnectImageBitmap;
        for (int i = 0; i < j; i++){
            bitmap = UIUtils.drawIconCanvas(bitmap, darkMenuConnectPaintObject);
        }
        if(item!=null){
            item.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));
            item.getIcon().setAlpha(255);
        }
    }

    /**
     * Draws the arrow bitmap with an anti-aliased paint and shows it at 70% opacity.
     */
    private void drawArrowIcon(ImageView ivProfileArrowIcon) {
        profileArrowIconPaintObject.setStrokeWidth(0);
        profileArrowIconPaintObject.setAntiAlias(true);
        profileArrowIconPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

        for (int i = 0; i < 2; i++)
            profileArrowIconBitmap = UIUtils.drawIconCanvas(profileArrowIconBitmap, profileArrowIconPaintObject);
        ivProfileArrowIcon.setImageBitmap(profileArrowIconBitmap);
        ivProfileArrowIcon.setAlpha(0.7f);

    }

    /**
     * Does nothing before the menu exists; otherwise draws the icon for the current theme.
     */
    private void setConnectDisconnectIcon(boolean isConnected) {
        if (connectDisconnect == null) {
            return;
        }
        if (isLightThemeSelected) {
            drawLightConnectCanvas(connectDisconnect, isConnected);
        } else {
            drawDarkConnectCanvas(connectDisconnect, isConnected);
        }
    }

    /**
     * Redraws every action-bar icon in the given color and prepares the connect and disconnect
     * bitmaps for the current theme. The light theme also builds tinted search and clear icons for
     * the search field. It ends with the connect icon shown.
     */
    private void drawOptionMenuIcons(int text) {
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        // onCreateOptionsMenu draws the icons itself once the items exist.
        if (btnUpload == null || btnCreateFolder == null) {
            return;
        }
        // The order must match drawableId.
        mItems = new MenuItem[] { fileSort, addUploadBtn, multiSelectButton, btnUpload, btnCreateFolder };
        if (isLightThemeSelected) {
            drawAllMenuIcons(mItems, text, drawableId);
            btnUpload.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.general_upload_button_title) + " </font>"));
            btnCreateFolder.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.file_create_folder) + " </font>"));

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, mContext.getString(R.color.settings_file_list_light_menu_icon_color), mContext, R.drawable.ic_connect));
            resultLightMenuConnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightMenuConnectPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, mContext.getString(R.color.settings_file_list_light_menu_icon_color), mContext, R.drawable.ic_disconnect));
            resultLightMenuDisconnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);

            drawLightConnectCanvas(connectDisconnect, true);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(ivSearchIcon, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.ic_search_icon));
            lightSearchIconBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightSearchIconPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            lightSearchIconBitmap = UIUtils.drawViewCanvas(ivSearchIcon, mContext, lightSearchIconBitmap, lightSearchIconPaintObject, false);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(ivSearchIcon, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.close));
            lightClearIconBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightClearIconPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            lightClearIconBitmap = UIUtils.drawViewCanvas(ivSearchIcon, mContext, lightClearIconBitmap, lightClearIconPaintObject, false);

            etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), lightSearchIconBitmap), null, null, null);

        } else {
            drawAllMenuIcons(mItems, text, drawableId);
            btnUpload.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.general_upload_button_title) + " </font>"));
            btnCreateFolder.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.file_create_folder) + " </font>"));

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, preferences.getString("SETTINGS_DARK_FILE_TEXT_COLOR"), mContext, R.drawable.ic_connect));
            resultDarkMenuConnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            darkMenuConnectPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, preferences.getString("SETTINGS_DARK_FILE_TEXT_COLOR"), mContext, R.drawable.ic_disconnect));
            resultDarkMenuDisconnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);

            drawDarkConnectCanvas(connectDisconnect, true);
        }
    }

    /**
     * Static so other screens can hide the search cursor and the keyboard; etSearchFiles must
     * already be set.
     */
    public static void hideCursor() {
        etSearchFiles.setCursorVisible(false);
        MainNavigationActivity.mNavContext.hideSoftInputFromWindow();
    }

    @Override
    public void onClickNeutralDialog(int id) {
        return;
    }
    @Override
    public void onCompleteDelete() {
        return;
    }
    @Override
    public void onMultipleUploadInitiateForbiddenError(
            String errorMessageWithAdditionalText) {
        return;
    }

    private void setBackButton() {

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }
}
