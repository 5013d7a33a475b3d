package com.seltavio.mtc.ui.activity.file;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.RequestRetryTimerTask;
import com.seltavio.mtc.net.http.TimerUtils;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.OpenIn;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.ui.quickreturnlist.QuickReturnFrameLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Timer;

/**
 * Fragment that lists a profile's remote directory and drives the multi-select footer actions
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
     * Static, and replaced on every onCreateView, so it holds the most recently inflated root
     * view.
     */
    public static View mRootView;
    /**
     * Distinct request codes let the result handler tell which picker returned.
     */
    private static final int PICK_FROM_GALLERY = 34;
    private static final int PICK_FROM_FILES_EXPLORER = 35;
    private static final int PICK_FROM_VAULT = 36;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // These fields are static or carry listing state, so they are cleared on each creation. A
        // new instance then starts without the listing, selection or adapter left by an earlier
        // instance.
        directoryListing = null;
        directoryListingMap = null;
        selectionSet = null;
        multiSelDirectoryListing = null;
        lvFileAdapter = null;
        lvFile = null;
        
        setHasOptionsMenu(true);        
    }
    
    private boolean menuOptionState;
    private String CURRENT_PASSWORD_IN_NULL_MODE;
    private QuickReturnFrameLayout searchFrame;
    private LinearLayout mMultiSelFooterOptions;
    private Handler fileListingHandler;
    private Timer timer;
    private Logger logger;
    private MTCPreferences preferences;
    
    private LoggerService logService;
    public LoggingSession loggingSession;

    private RequestRetryTimerTask retryTask;
    private String rootPath;
    public List<DirectoryListItem> directoryListing;
    public HashMap<String, DirectoryListItem> directoryListingMap;
    private boolean isLightThemeSelected=false;

    private View colorView;

    private int lastColourValue = 0;
    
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
    private TextView tvbreadCrumb;
    private TextView tvbreadCrumbDisplay;
    private String tvProfileName;

    
    private boolean isProfileConnected = true;
    private boolean isAnyProfileConnected = true;
    
    
    public static FileListingFragment fileListingFragmentContext;
    
    /**
     * These stacks are static, so they outlive any single fragment instance and are shared by all
     * of them.
     */
    public static Stack<List<DirectoryListItem>> directoryStack=new Stack<List<DirectoryListItem>>();
    public static Stack<HashMap<String, DirectoryListItem>> directoryStackMap=new Stack<HashMap<String, DirectoryListItem>>();
    
    
    public static Stack<String> currentPathInStack = new Stack<String>();
    public static boolean isForeground;
    public static boolean isPullToRefresh;
    public static boolean tempOnStart = false;
    private static byte dirListingMode;
    public static Date lastDirectoryRefreshTime;
    public static List<TransferFile> uploadTransferFiles;
     
    /* selectionSet keeps track of the multi selected items by their position integers
     * in multiSelDirectoryListing.
     */
    
    public static Set<Integer> selectionSet;
    public static List<DirectoryListItem> multiSelDirectoryListing;
    private List<DirectoryListItem> searchListing;
    private DirectoryListItem moreActionItem;
    private DirectoryListItem singleSelectedListItem;
    private DirectoryListItem itemAddToVault;
    private DirectoryListItem renameItem;
    DirectoryListItem longClickItem;
    private String initialCRC;
    private String finalCRC;
    private int selectedItemPostionInListing;
    private DirectoryListItem onItemClickItem;
    private String currentPath;
    private boolean isonetimepass = false;
    public String sourceFilePath;
    private VaultFile vaultFile = null;
    private long current_profile_ID;
    
    /*Menu items*/
    private Menu myMenu;
    private MenuItem[] mItems;
    private MenuItem addUploadBtn;
    private MenuItem btnCreateFolder;
    private MenuItem btnUpload;
    private MenuItem cancelAllTransferBtn;
    private MenuItem connectDisconnect;
    private MenuItem fileSort;
    private MenuItem multiSelectButton;
    private int[] drawableId = {R.drawable.ic_sort, R.drawable.ic_add, R.drawable.ic_edit, R.drawable.ic_upload,
            R.drawable.ic_add};
	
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
	private TopCenterImageView mBlurredBackgroundImage;
	
    private NetworkConnectivityListener networkListner;
    private int networkConnectionReTry;
    private int connectionTimeout;
        
    /*Custom dialogs*/
    private AlertDialog.Builder crcPopUp;
    
    public static EditText etSearchFiles;
    private DirectoryListItem vaultUploadFolderItem; 
    
    private ProfileService profileService;
    private DirectoryService directoryService;
    
    /*Direcroty Listing Adapter members*/
    private PullToRefreshListView lvFile;
    private DirectoryListingAdapter lvFileAdapter;
    private HashMap<String, DirectoryListItem> toBeDeletedListingMap;
    public boolean isRefreshing;
    
    //create folder
    private String createFolderPath;
    private List<DirectoryListItem> deleteItems;
    TimerUtils timerUtils;
    long previewTimestamp;
    /**
     * This is true only for SDK_INT 12 and above, so a device on level 11 itself gets false.
     */
    private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT > 11;
    public static DirectoryListItem firstListItem;
    private PreviewAcitivity previewActivity;
    private OpenIn openIn;

	private boolean isFileDownloadSkipped = false;
	 private boolean isUploadRequestFromVault = false;
	private byte transferReqType;
	private byte transferInProgressCount;
	 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup toplevelContainer, Bundle savedInstanceState) {
       // With no container there is nothing to host the view, so no view is created.
       if(toplevelContainer == null)
              return null;
     mContext = (MainNavigationActivity) getActivity();
  	 preferences = MTCPreferences.getInstance(mContext);
  		isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
  		// The activity theme is set before the layout is inflated below, so the inflated views
  		// pick up the light or dark files theme.
  		if(isLightThemeSelected){
  			mContext.setTheme(R.style.Theme_MTCAppThemeLightFiles);
  		}
  		else
  		{
  			mContext.setTheme(R.style.Theme_MTCAppThemeFiles);
  		}
        // attachToRoot is false because the fragment container adds the returned view itself.
        mRootView = inflater.inflate(R.layout.file_listing, toplevelContainer, false); 
        ((LinearLayout) mRootView.findViewById(R.id.pull_to_refreshHeaderLayout)).setVisibility(View.VISIBLE);
        
        // The result of this request arrives with request code 2.
        requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        
        mMultiSelFooterOptions = (LinearLayout) mRootView.findViewById(R.id.rl_files_multisel_bottom_footer);
        profileService = new ProfileService();
        directoryService = new DirectoryService();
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
       initUI();
       setFooterViewForRefreshableListView();
       
       // When navigating to the last connected profile, mark the profile as connected
       if(preferences.getBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED")){
    	   preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
       }
       
       setLaunchMode();
       checkLaunchMode();

        // The handler routes messages to this fragment's handleMessage, because the fragment
        // implements Handler.Callback.
        fileListingHandler = new Handler(this);
        // The navigation activity's lastFragment must be a FileListingFragment at this point, or
        // the cast throws ClassCastException.
        fileListingFragmentContext = (FileListingFragment) MainNavigationActivity.mNavContext.lastFragment;
        ((MainNavigationActivity) mContext).actionBar =  mContext.getSupportActionBar();
        
        return mRootView;
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_download:
			// Clears the skip flag left by an earlier batch before a new multi-download begins.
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

	private void performMulSelectDownload() {
		Set<Integer> integerKeySet = lvFileAdapter.getSelectionSet();
		// A null selection set skips the toast and goes straight to the download branch. Only an
		// empty, non-null set shows the toast.
		if(integerKeySet != null && integerKeySet.size()<1){
			mContext.showToast(getResString(R.string.file_multi_select_empty_download_list), Toast.LENGTH_SHORT);
		}
		else
		{
		  // The same download task serves both actions. 5 marks this batch as a plain
		  // multi-download, while the add-to-vault path sets 16.
		  transferReqType = 5;
		  // The shared static size counter is zeroed before a new batch starts, so earlier
		  // transfers do not add to this batch's total.
		  FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
		  showFileListingScreen();
		  performMultipleDownloadTask();
		}
	}
	private void performAddToValult() {
		 // The counter is zeroed here before the empty check, so an empty selection also clears
		 // it.
		 FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
		Set<Integer> integerKeySet = lvFileAdapter.getSelectionSet();
		if(integerKeySet != null && integerKeySet.size()<1){
			mContext.showToast(getResString(R.string.file_multi_select_empty_add_to_vault_list), Toast.LENGTH_SHORT);
		}else{
			// 16 routes the batch downloaded by the shared task to the add-to-vault handling, as
			// opposed to 5 for plain download.
			transferReqType = 16;
			FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
			showFileListingScreen();
			performMultipleDownloadTask();
		}
	}
	
	private void showDeleteConfirmation() {
		if(lvFileAdapter.getSelectionSet().size() > 0){
			// The message shows the selected count, for example "Delete 3 ...". Dialog id 102 lets
			// the listener tell this confirmation apart from other OK/Cancel dialogs.
			mContext.showAlertDialogOKCancel(
					getString(R.string.general_delete_button_title) + " " + lvFileAdapter.getSelectionSet().size() + " "
							+ getString(R.string.vault_file_multi_delete),
					getString(R.string.general_delete_button_title),
					getString(R.string.general_cancel_button_title), 102, mContext);
		}else{
			mContext.showToast(getResString(R.string.file_multi_select_empty_delete_list), Toast.LENGTH_SHORT);
		}

	}

	private void performSelectAll() {
		// Select all and deselect all toggle on the adapter's state. The label is then set to the
		// action the next tap will perform.
		if(!lvFileAdapter.isSelectAllSelected()){
			lvFileAdapter.selectAll();
			mTxtViewSelectAll.setText(R.string.general_deselect_all_button_title);
		}
		else{
			lvFileAdapter.deSelectAll();
			mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
		}
	}

}
