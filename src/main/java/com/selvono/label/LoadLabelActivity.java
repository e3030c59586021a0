/*
 * Lets the user choose a saved label design from one of four sources and hands the choice back to
 * the calling screen as a result Intent. The sources are: local designs (database rows, label
 * files in a folder, and files listed in a fetched download.json), two template sets, and two
 * groups of extra folders. Each source has its own list, adapter and selection indices, and
 * mSelKind records which one is showing. A tap selects an item, and a double tap or the popup menu
 * opens or deletes it. Missing files are downloaded one at a time through DownloadUtil, and each
 * finished download resumes the scan on the main thread.
 */
package com.selvono.label;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvolia.ftp.FtpFileInfo;
import com.valvolia.ftp.FtpThread;
import com.global.GlobalVar;
import com.global.SharePreferenceUtil;
import com.google.gson.Gson;
import com.selvono.DownloadJsonBean;
import com.lvrenyang.printescheme.R;
import com.printer.activex.PrintDesignData;
import com.printer.db.SQLiteImpl;
import com.ui.MyButton1;
import com.ui.ReFlashListView;
import com.braberio.blxlabel.BlxLabel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.HttpUtil;

/**
 * The activity is itself the item-click and touch listener for all four list views, so onItemClick
 * and onTouch tell the sources apart by view id.
 */
public class LoadLabelActivity extends Activity
        implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
    private LinearLayout lyLabelKind;
    private GridView mGridViewLocalFile;
    private GridView mGridViewQq;
    private GridView mGridViewWeixin;
    /**
     * Despite its name this is a ReFlashListView, not a GridView. Its click positions are offset
     * by one, as handled in onItemClick.
     */
    private ReFlashListView mGridViewTemplate;
    private PictureAdapter mAdapterLocalFile;
    private PictureAdapter mAdapterQq;
    private PictureAdapter mAdapterWeixin;
    private PictureAdapter mAdapterTemplate;

    Context mContext = null;
    private FtpThread mFtpThread;

    private final static String TAG_FTP =  "FtpThread";
    private String mTemplateRelativePath = "";
    private List<FtpFileInfo> mRemoteFolderList = new ArrayList<>();
    private List<FtpFileInfo> mLocalFolderList = new ArrayList<>();
    private List<FtpFileInfo> mLocalSubFolderList = new ArrayList<>();
    /**
     * getTemplateFromDb joins these names with "/" to build a subfolder path under the template
     * root. onCreate clears it before the first load.
     */
    private List<String> mSelectedFolderList = new ArrayList<>();

    /**
     * Handles numeric status codes posted from elsewhere, and only toggles the progress overlay
     * and the bContinue/bUpdating flags.
     */
    public Handler mUIHandler;

    private boolean bContinue = false;
    private List<KindsClass> kindsList = new ArrayList<>();
    /**
     * Raw list, so it can be passed where a List<PrintDesignData> is expected. openLabel and
     * deleteLabel cast each element back to PrintDesignData.
     */
    private List mLocalLabelList = new ArrayList();
    private List<PrintDesignData> mTemplateLabelList = new ArrayList<>();
    private List mWeixinLabelList = new ArrayList();
    private List mQqLabelList = new ArrayList();

    private boolean bUpdating = false;
    private RelativeLayout mProgressBar;
    private RelativeLayout mLyLocalFile;
    private RelativeLayout mLyWeixinFile;
    private RelativeLayout mLyQqFile;
    private RelativeLayout mLyTemplateFile;
    /**
     * Time of the first tap in a possible double tap. It is recorded, but the timing window itself
     * comes from the sleeping thread in onTouch.
     */
    private long mLastTouchTime = 0;
    private static final int DOUBLE_CLICK_TIME = 350;
    /**
     * 1 means idle. 0 means one tap was seen and a second tap within DOUBLE_CLICK_TIME ms will
     * open the label.
     */
    int bWaitDoubleClick = 1;         //0:表示已经点击了一次按钮，等待
    private String mCloudFileDirectory1 = "";
    private String mCloudFileDirectory2;

    // local file
    int mLocalLabelSelPosition = -1;
    /**
     * -1 means nothing is selected in that list. onItemClick sets these, and onTouch resets the
     * local one to -1 on every first tap.
     */
    int mWeixinLabelSelPosition = -1;
    int mQqLabelSelPosition = -1;
    int mTemplateLabelSelPosition = -1;

    /**
     * Remembers the last clicked row even after the matching ...SelPosition is cleared. openLabel
     * and deleteLabel read the element at this index.
     */
    int mLastLocalFileSelPosition = 0;
    int mLastWeixinLabelSelPosition = 0;
    int mLastQqLabelSelPosition = 0;
    int mLastTemplateLabelSelPosition = 0;

    List<MyButton1> mSourceBtnList = new ArrayList<MyButton1>();
    MyButton1 btnLocalFile;
    TextView tvDownLoadAll;
    TextView tvSystemTemplate;
    TextView tvCheckUpdate;
    TextView tvUserSave;
    RelativeLayout rlDelete;
    RelativeLayout rlOpen;
    RelativeLayout rlOperate;
    RelativeLayout rlProcess;
    TextView tvProcess;
    TextView tvReturn;
    String mCurDbPath;
    String mCurDbName;
    String mCurLabelName;
    /**
     * Which source is showing: 0 local, 1 templates, 2 the mWeixin lists, 3 the mQq lists.
     * openLabel and deleteLabel branch on it.
     */
    int mSelKind = 0;

    private LabelKindLayout mCurKindLayout = null;
    /**
     * Template set: 0 reads getWanlianwenj, 1 reads getPiaodaijiwenj. downFile2 reads the current
     * value when it resumes.
     */
    int type = 0;

    /**
     * Local entries from download.json whose names are not in the deleted-name preference. It is
     * filled only once, while empty, so later visits reuse it without filtering again.
     */
    private List<LocalBlxBean> newLocalBlxList = new ArrayList<>();
    private List<LocalBlxBean> newLocalBlxList2 = new ArrayList<>();
    /**
     * Parsed download.json, cached after the first fetch so later loads skip the network.
     */
    DownloadJsonBean downloadJsonBean;
    /**
     * Entry list for the current template type, reassigned by getTempleLocalFile and getTempLoacl.
     */
    List<DownloadJsonBean.LocalBlxBean> list;

    /**
     * Message whatmsg1 refreshes the local grid. whatmsg2 is accepted but does nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what == whatmsg1){
                mAdapterLocalFile.notifyDataSetChanged();
            }else if (msg.what == whatmsg2){
            }
        }
    };

    /**
     * Message codes for handler: 0 and 1.
     */
    private static int whatmsg1 = 0;
    private static int whatmsg2 = 1;

    TextView tv1;
    TextView tv2;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set before anything uses it, such as showPopupMenu.
        super.onCreate(savedInstanceState);

        mContext = this;

        // requestPermissions returns immediately; the user's answer arrives asynchronously, after
        // the directory creation below has already run.
        verifyStoragePermissions(this);

        // Creates both storage folders level by level. makeRootDirectory does nothing for paths
        // outside GlobalVar.g_RootPath.
        makeRootDirectory(GlobalVar.g_LocalFilePath);
        makeRootDirectory(GlobalVar.g_LocalTemplateFilePath);

        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_load_label);
        mLyLocalFile = (RelativeLayout) findViewById(R.id.rl_local_file);
        mLyWeixinFile = (RelativeLayout)findViewById(R.id.rl_weixin_file);
        mLyQqFile = (RelativeLayout)findViewById(R.id.rl_qq_file);
        mLyTemplateFile = (RelativeLayout) findViewById(R.id.rl_template_file);
        mProgressBar = (RelativeLayout) findViewById(R.id.progress_barx);
        tv1 = (TextView)findViewById(R.id.button1) ;
        tv2 = (TextView)findViewById(R.id.button2);
        // Keeps the progress overlay drawn above the list containers that share its parent.
        mProgressBar.bringToFront();

        // Only the local container starts visible, matching the showLocalLabel call further down.
        mLyWeixinFile.setVisibility(RelativeLayout.GONE);
        mLyQqFile.setVisibility(RelativeLayout.GONE);
        mLyTemplateFile.setVisibility(RelativeLayout.GONE);

        ImageView imgMenu = (ImageView) findViewById(R.id.toolbar_system);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v, R.menu.loadlabel);
            }
        });

        ImageView tvBack = (ImageView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept as a field because showLocalLabel compares each source button against it to decide
        // which one to highlight.
        btnLocalFile  = (MyButton1) findViewById(R.id.btn_local_file);

        mSourceBtnList.add(btnLocalFile);
        btnLocalFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocalLabel();
            }
        });

        // Template source. It does not clear mTemplateLabelList; getTempLoacl skips entries whose
        // fileName is already present, so repeat visits add no duplicates.
        MyButton1 btnCloudFile = (MyButton1) findViewById(R.id.btn_cloud_file);
        mSourceBtnList.add(btnCloudFile);
        btnCloudFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridViewTemplate.reflashComplete();
                for (MyButton1 btn : mSourceBtnList){
                    if (btn == v){
                        btn.setSelected(true);
                    }else{
                        btn.setSelected(false);
                    }
                }

                // Clears the local list so its grid shows nothing while the template container is
                // visible.
                mLocalLabelList.clear();
                mAdapterLocalFile.notifyDataSetChanged();
                type = 0;
                getTempleLocalFile(type);
                mAdapterTemplate.notifyDataSetChanged();

                mLyLocalFile.setVisibility(RelativeLayout.GONE);
                mLyWeixinFile.setVisibility(RelativeLayout.GONE);
                mLyQqFile.setVisibility(RelativeLayout.GONE);
                mLyTemplateFile.setVisibility(RelativeLayout.VISIBLE);

                mSelKind = 1;
            }
        });

        // Every file found in the five folders is appended without removing duplicates, so a file
        // reachable through two of the paths appears twice.
        MyButton1 btnWInChatFile = (MyButton1) findViewById(R.id.btn_weixin_file);
        mSourceBtnList.add(btnWInChatFile);
        btnWInChatFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MyButton1 btn : mSourceBtnList){
                    if (btn == v){
                        btn.setSelected(true);
                    }else{
                        btn.setSelected(false);
                    }
                }

                MyButton1 button = (MyButton1)v;
                mWeixinLabelList.clear();
                mAdapterWeixin.notifyDataSetChanged();
                // getUserSavedFromFile appends path and file name directly, so each path must end
                // with a separator.
                getUserSavedFromFile(GlobalVar.g_WeixinFilePath1, mWeixinLabelList);
                getUserSavedFromFile(GlobalVar.g_WeixinFilePath2, mWeixinLabelList);
                getUserSavedFromFile(GlobalVar.g_WeixinFilePath3, mWeixinLabelList);
                getUserSavedFromFile(GlobalVar.g_WeixinFilePath4, mWeixinLabelList);
                getUserSavedFromFile(GlobalVar.g_WeixinFilePath5, mWeixinLabelList);
                mAdapterWeixin.notifyDataSetChanged();

                mLyLocalFile.setVisibility(RelativeLayout.GONE);
                mLyWeixinFile.setVisibility(RelativeLayout.VISIBLE);
                mLyQqFile.setVisibility(RelativeLayout.GONE);
                mLyTemplateFile.setVisibility(RelativeLayout.GONE);

                mSelKind = 2;
            }
        });

        MyButton1 btnQQFile =  (MyButton1) findViewById(R.id.btn_qq_file);
        mSourceBtnList.add(btnQQFile);
        btnQQFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MyButton1 btn : mSourceBtnList){
                    if (btn == v){
                        btn.setSelected(true);
                    }else{
                        btn.setSelected(false);
                    }
                }

                MyButton1 button = (MyButton1)v;
                mQqLabelList.clear();
                mAdapterQq.notifyDataSetChanged();
                // Same scan as the mWeixin button, but over two folders.
                getUserSavedFromFile(GlobalVar.g_QqFilePath1, mQqLabelList);
                getUserSavedFromFile(GlobalVar.g_QqFilePath2, mQqLabelList);
                mAdapterQq.notifyDataSetChanged();

                mLyLocalFile.setVisibility(RelativeLayout.GONE);
                mLyWeixinFile.setVisibility(RelativeLayout.GONE);
                mLyQqFile.setVisibility(RelativeLayout.VISIBLE);
                mLyTemplateFile.setVisibility(RelativeLayout.GONE);

                mSelKind = 3;
            }
        });



        // init creates the adapters, and showLocalLabel calls notifyDataSetChanged on one of them,
        // so this order is required.
        init();

        mSelectedFolderList.clear();
        showLocalLabel();

        // Switches to template type 0. The list is emptied and the selection reset before the
        // reload, so a stale index cannot point into the new list. The progress overlay is hidden
        // by getTempLoacl or by a failed download.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTemplateLabelList.clear();
                mAdapterTemplate.notifyDataSetChanged();
                type = 0;
                mTemplateLabelSelPosition = -1;
                mProgressBar.setVisibility(View.VISIBLE);
                getTempleLocalFile(type);
                mAdapterTemplate.notifyDataSetChanged();
            }
        });
        // Same as tv1 but for template type 1.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTemplateLabelList.clear();
                mAdapterTemplate.notifyDataSetChanged();
                type = 1;
                mTemplateLabelSelPosition = -1;
                mProgressBar.setVisibility(View.VISIBLE);
                getTempleLocalFile(type);
                mAdapterTemplate.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the local list in order: database rows, then label files in g_LocalFilePath, then
     * entries from download.json. The last step may finish later, once downloads complete.
     */
    private void showLocalLabel(){
        for (MyButton1 btn : mSourceBtnList){
            if (btn == btnLocalFile){
                btn.setSelected(true);
            }else{
                btn.setSelected(false);
            }
        }

        mLocalLabelList.clear();
        mAdapterLocalFile.notifyDataSetChanged();

        // getUserSavedFromDb and getLocalFile both write into mLocalLabelList;
        // getUserSavedFromFile gets it as an argument.
        getUserSavedFromDb();
        getUserSavedFromFile(GlobalVar.g_LocalFilePath, mLocalLabelList);
        getLocalFile(mLocalLabelList);
        mAdapterLocalFile.notifyDataSetChanged();

        mLyLocalFile.setVisibility(RelativeLayout.VISIBLE);
        mLyWeixinFile.setVisibility(RelativeLayout.GONE);
        mLyQqFile.setVisibility(RelativeLayout.GONE);
        mLyTemplateFile.setVisibility(RelativeLayout.GONE);

        mSelKind = 0;
    }

    /**
     * Shows the menu resource anchored to the clicked view. Its items act on whichever source
     * mSelKind names.
     */
    private void showPopupMenu(View view, int menuRes) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupmenu = new PopupMenu(mContext, view);
        // menu布局
        popupmenu.getMenuInflater().inflate(menuRes, popupmenu.getMenu());
        // menu的item点击事件
        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_open:
                        openLabel();
                        break;
                    case R.id.menu_delete:
                        deleteLabel();
                        break;
                }
                // Returning false marks the click as not consumed; both actions have already run
                // at this point.
                return false;
            }
        });
        // PopupMenu关闭事件
        popupmenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupmenu.show();
    }

    /**
     * Turns two ACTION_DOWN events within DOUBLE_CLICK_TIME ms into openLabel. It always returns
     * false, so the list still gets the touch and fires onItemClick for the tapped row.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) { //双击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // First tap: clear the local selection and start a thread that sleeps 350 ms, then
            // drops back to idle if no second tap came. A tap at 0 ms followed by one at 200 ms
            // opens the label; a second tap at 400 ms starts a new window instead.
            if (bWaitDoubleClick == 1) {
                mLocalLabelSelPosition = -1;
                mLastTouchTime = System.currentTimeMillis();
                bWaitDoubleClick = 0;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(DOUBLE_CLICK_TIME);
                            if (bWaitDoubleClick == 0) {
                                bWaitDoubleClick = 1;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            } else if (bWaitDoubleClick == 0) {
                Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN11 ");
                openLabel();
                bWaitDoubleClick = 1;
            }
            Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN ");
        }
        // Not consuming the event keeps scrolling and item clicks working.
        return false;
    }

    private void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Wires each list to its adapter over the shared backing lists, so callers only mutate the
     * list and call notifyDataSetChanged. It also creates mUIHandler.
     */
    private void init() {

        Point pt = new Point();

        mGridViewLocalFile = (GridView) findViewById(R.id.gridview_local_file);
        mGridViewLocalFile.setNumColumns(2);
        mGridViewLocalFile.setOnItemClickListener(this);
        mAdapterLocalFile = new PictureAdapter(this, mLocalLabelList);

        mGridViewLocalFile.setAdapter(mAdapterLocalFile);
        // View tags for the lists. Nothing in this class reads them back.
        mGridViewLocalFile.setTag("DesignList");

        // No column count here because this is a list view, not a grid.
        mGridViewTemplate = (ReFlashListView) findViewById(R.id.gridview_template_file);
        mGridViewTemplate.setOnItemClickListener(this);
        mAdapterTemplate = new PictureAdapter(this, mTemplateLabelList);
        mGridViewTemplate.setAdapter(mAdapterTemplate);
        mGridViewTemplate.setTag("TemplateDesignList");

        mGridViewWeixin = (GridView) findViewById(R.id.gridview_weixin_file);
        mGridViewWeixin.setNumColumns(2);
        mGridViewWeixin.setOnItemClickListener(this);
        mAdapterWeixin = new PictureAdapter(this, mWeixinLabelList);
        mGridViewWeixin.setAdapter(mAdapterWeixin);
        mGridViewWeixin.setTag("TemplateDesignList");

        mGridViewQq = (GridView) findViewById(R.id.gridview_qq_file);
        mGridViewQq.setNumColumns(2);
        mGridViewQq.setOnItemClickListener(this);
        mAdapterQq = new PictureAdapter(this, mQqLabelList);
        mGridViewQq.setAdapter(mAdapterQq);
        mGridViewQq.setTag("TemplateDesignList");

        // All four lists share the one onTouch, so a double tap in any of them calls openLabel,
        // which acts on mSelKind.
        mGridViewLocalFile.setOnTouchListener(this);
        mGridViewTemplate.setOnTouchListener(this);
        mGridViewWeixin.setOnTouchListener(this);
        mGridViewQq.setOnTouchListener(this);

        // Runs on the main thread that created it, so each case may touch views directly.
        mUIHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                    case 101:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case 104:
                        // Unchecked cast: the sender must put a List<FtpFileInfo> in msg.obj for
                        // code 104.
                        mRemoteFolderList = (List<FtpFileInfo>)msg.obj;
                        mProgressBar.setVisibility(View.GONE);
                        bContinue = true;
                        bUpdating = false;
                        break;
                    case 138:
                        bContinue = false;
                        bUpdating = false;
                        mGridViewTemplate.reflashComplete();
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case 1005:
                        bContinue = true;
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case 1006:
                        mGridViewTemplate.reflashComplete();
                        mProgressBar.setVisibility(View.GONE);
                        showToast("连接云服务器失败");
                        break;
                    case 1007:
                        bContinue = true;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Creates each missing directory of filePath, one level at a time, below GlobalVar.g_RootPath.
     * The path must start with that root, or nothing happens.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
       String str = filePath;

        // Adds a trailing "/" so the last segment is also found by indexOf("/"). An empty filePath
        // makes substring throw, since length()-1 is -1.
        if (!str.substring(str.length()-1, str.length()).equals("/"))
        {
            str = str + "/";
        }

       // The root must appear at index 0. Both a missing root (-1) and a root found later in the
       // path cause a return.
       int nPos = str.indexOf(GlobalVar.g_RootPath);
        if (nPos != 0)
        {
            return;
        }


       nPos += GlobalVar.g_RootPath.length();
        str = str.substring(nPos);
        String folderStr = GlobalVar.g_RootPath;

        // With a root of "/r/" and a filePath of "/r/a/b", the remainder "a/b/" creates "/r/a" and
        // then "/r/a/b". An empty segment, as in "a//b/", makes indexOf return 0 and stops the
        // loop early.
        while (true) {
            nPos = str.indexOf("/");
            if (nPos <= 0) {
                break;
            }
            folderStr += str.substring(0, nPos);
            try {
                file = new File(folderStr);
                if (!file.exists()) {
                    // mkdir creates only one level, which works here because each parent was made
                    // on an earlier pass of the loop.
                    file.mkdir();
                } else {
                    if (!file.isDirectory()) {
                        file.mkdir();
                    }
                }
            }
            catch (Exception e)
            {
                Log.i("error:", e+"");
            }

            folderStr += "/";
            str = str.substring(nPos + 1);
        }
    }

    /**
     * Overrides Context.deleteFile, so it takes a full path rather than a name inside app storage.
     * It returns true only if a regular file existed and was removed.
     */
    @Override
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                // Records the deleted name in preferences. getLocalFile and getTempLoacl skip any
                // download.json entry whose name that preference contains, so the file is not
                // downloaded again.
                SharePreferenceUtil.instance(this).saveFileName(file.getName());
                System.out.println("删除单个文件" + fileName + "成功！");
                return true;
            } else {
                System.out.println("删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            System.out.println("删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }

    /**
     * Deletes a directory tree depth-first and stops at the first failure. Files go through
     * deleteFile, so their names are recorded as deleted too.
     */
    private boolean deleteDirectory(String dir) {
        if(!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + dir + "不存在！");
            return false;
        }
        boolean flag = true;
        // listFiles returns null when the directory cannot be read, which would throw in the loop
        // below.
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        // The directory itself is removed only after all its children were deleted, because
        // File.delete fails on a non-empty directory.
        if (!flag) {
            System.out.println(getResources().getString(R.string.delete_directory_fail));
            return false;
        }
        if ((dirFile.delete())) {
            System.out.println(this.getResources().getString(R.string.delete_directory) + dir + this.getResources().getString(R.string.word_success));
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reads template designs from a database named "template" in the subfolder built from
     * mSelectedFolderList.
     */
    private void getTemplateFromDb(List<PrintDesignData> list){
        String relativePath = "";
        // For ["a","b"] this builds "a/b/", giving a database at g_LocalTemplateFilePath +
        // "a/b/template". An empty list opens "template" at the root.
        for(String str : mSelectedFolderList){
            relativePath = relativePath + str;
            relativePath = relativePath + "/";
        }

        SQLiteImpl impl = new SQLiteImpl(this, this, GlobalVar.g_LocalTemplateFilePath+ relativePath
                + "template");

        // The root path, not the subfolder path, is passed as the base for the designs it returns.
        impl.getAllPrintDesign(GlobalVar.g_LocalTemplateFilePath, list);
    }

    /**
     * Appends every design stored in printer.db under g_LocalFileOldPath to the local list.
     */
    private void getUserSavedFromDb(){
        SQLiteImpl impl = new SQLiteImpl(this, this, GlobalVar.g_LocalFileOldPath + "printer.db");
        impl.getAllPrintDesign(GlobalVar.g_LocalFileOldPath, mLocalLabelList);
    }

    /**
     * Appends a PrintDesignData for each plain file in path that BlxLabel accepts, using its
     * preview bitmap when one can be read. Subfolders are not searched.
     */
    private void getUserSavedFromFile(String path, List<PrintDesignData> labelList){
        Log.e("zszszs","getUserSavedFromFile %%%" + path);
        File[] subFile;
        try
        {
            File file = new File(path);
            // listFiles returns null for a missing folder or a non-directory, and the null check
            // below ends the scan quietly in that case.
            subFile = file.listFiles();
        }
        catch (Exception e)
        {
            return;
        }

        if (subFile == null)
        {
            return;
        }

        for (int i = 0; i < subFile.length; i++)
        {
            if (!subFile[i].isDirectory())  //如果是文件
            {
                String fileName = subFile[i].getName();
                Log.e("zszszs","fileName %%%" + fileName);
                // Files are recognized by content check through BlxLabel, not by extension, so any
                // file name can qualify.
                boolean bIsBlx = BlxLabel.isBlxLabel(path + fileName);
                if (bIsBlx) {
                    PrintDesignData designData = new PrintDesignData();
                    designData.loadFrom = PrintDesignData.LoadFrom.File;
                    // fileName holds the full path, and openLabel sends it as LabelName for
                    // file-based designs.
                    designData.fileName = path + fileName;
                    designData.filePath = path;
                    designData.designName = fileName;

                    Bitmap bmp = BlxLabel.getBlxPreview(path + fileName);
                    if (bmp != null) {
                        designData.image = bmp;
                    }
                    labelList.add(designData);
                    Log.e("zszszs", fileName + "%%%" + path );

                }

            }
        }
    }

    /**
     * Makes sure newLocalBlxList is built, from the cached downloadJsonBean or by fetching
     * download.json, then hands off to getLocalFileNext. With the fetch, the labels are added
     * later from the HTTP callback, not before this method returns.
     */
    private void getLocalFile(final List<PrintDesignData> labelList){
        // An empty list triggers the build. If every entry was deleted earlier, the list stays
        // empty and the build and filter run again on each visit.
        if (newLocalBlxList.size() == 0){
            if (downloadJsonBean != null){
                for (DownloadJsonBean.LocalBlxBean js1 : downloadJsonBean.getZiti()){
                    // Names recorded by deleteFile are left out, so designs the user deleted are
                    // not shown or downloaded again.
                    if (!SharePreferenceUtil.instance(this).getFileName().contains(js1.getName())){
                        LocalBlxBean localBlxBean = new LocalBlxBean();
                        localBlxBean.setName(js1.getName());
                        localBlxBean.setFileUrl(js1.getFileUrl());
                        newLocalBlxList.add(localBlxBean);
                    }
                }

                getLocalFileNext(labelList);
            }else {
                // download.json is fetched only once; later calls take the cached branch above.
                HttpUtil.getInstance().get(HttpUtil.indexUrl("download.json"), new HttpUtil.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        downloadJsonBean = new Gson().fromJson(result, DownloadJsonBean.class);
                        Log.e("tag","downloadJsonBean="+(downloadJsonBean!=null));
                        Log.e("tag","downloadJsonBean2="+downloadJsonBean.getZiti());
                        for (DownloadJsonBean.LocalBlxBean js1 : downloadJsonBean.getZiti()){
                            if (!SharePreferenceUtil.instance(LoadLabelActivity.this).getFileName().contains(js1.getName())){
                                LocalBlxBean localBlxBean = new LocalBlxBean();
                                localBlxBean.setName(js1.getName());
                                localBlxBean.setFileUrl(js1.getFileUrl());
                                newLocalBlxList.add(localBlxBean);
                            }
                        }
                        getLocalFileNext(labelList);
                    }
                });
            }
        }else{
            // Already built: go straight to downloading anything missing and listing the files.
            getLocalFileNext(labelList);
        }


    }

    /**
     * Makes sure download.json is loaded, then lets getTempLoacl download and list templates of
     * the given type.
     */
    private void getTempleLocalFile(final int type){
        if (downloadJsonBean != null){
            if (type == 0){
                list = downloadJsonBean.getWanlianwenj();
            }else if (type == 1){
                list = downloadJsonBean.getPiaodaijiwenj();
            }
            // getTempLoacl sets list again from type, so the assignment above is repeated there.
            getTempLoacl(type ,downloadJsonBean);
        }else {
            HttpUtil.getInstance().get(HttpUtil.indexUrl("download.json"), new HttpUtil.HttpCallBack() {
                @Override
                public void success(String result) {
                    downloadJsonBean = new Gson().fromJson(result, DownloadJsonBean.class);
                    Log.e("tag","downloadJsonBean2="+downloadJsonBean.getWanlianwenj());
                    getTempLoacl(type ,downloadJsonBean);
                }
            });
        }
    }

    /**
     * Evaluated when the activity object is constructed; the template subfolders are created
     * inside it.
     */
    String newFolder = GlobalVar.g_LocalTemplateFilePath + "/";
    /**
     * Each call adds the template files already on disk to mTemplateLabelList, up to the first
     * missing one. It downloads that one and returns; downFile2 calls back in after the download.
     * For entries [a,b,c] with b missing: the first call adds a and starts b; the next call skips
     * a as a duplicate, adds b and c, then refreshes the list.
     */
    private void getTempLoacl(int type ,DownloadJsonBean downloadJsonBean){
        File templateFile = null;

        if (type == 0){
            list = downloadJsonBean.getWanlianwenj();
            templateFile = new File(newFolder,"挽联模版");
        }else if (type == 1){
            list = downloadJsonBean.getPiaodaijiwenj();
            templateFile = new File(newFolder,"飘带机模版");
        }
        if (templateFile != null && !templateFile.exists()){
            /**
             * 创建该目录
             */
            templateFile.mkdirs();
        }
        // Entries whose names are in the deleted-name preference are skipped, matching
        // getLocalFile.
        for (DownloadJsonBean.LocalBlxBean localBlxBean : list){
            if (!SharePreferenceUtil.instance(LoadLabelActivity.this).getFileName().contains(localBlxBean.getName())){
                File file = new File(templateFile.getPath(), localBlxBean.getName());
                Log.e("zszszs","filename="+localBlxBean.getName());
                if (!file.exists()){
                    // At most one download is in flight per call; the return stops the scan until
                    // downFile2 resumes it.
                    downFile2(localBlxBean.getFileUrl(), templateFile.getPath(),localBlxBean.getName());
                    return;
                }else{
                    //进行数据解析
                    String fileName = localBlxBean.getName();
                    String path = templateFile.getPath() + "/" + localBlxBean.getName();
                    boolean bIsBlx = BlxLabel.isBlxLabel(path);
                    if (bIsBlx) {
                        PrintDesignData designData = new PrintDesignData();
                        designData.loadFrom = PrintDesignData.LoadFrom.File;
                        designData.fileName = path;
                        designData.filePath = savePath;
                        designData.designName = fileName;
                        Bitmap bmp = BlxLabel.getBlxPreview(path);
                        if (bmp != null) {
                            designData.image = bmp;
                        }
                        // Duplicates are found by full path, which is what lets a resumed call
                        // walk the list from the start without adding entries twice.
                        boolean isAdd = true;
                        for (PrintDesignData data : mTemplateLabelList) {
                            if (designData.fileName.equals(data.fileName)) {
                                isAdd = false;
                                break;
                            }
                        }

                        if (isAdd) {
                            mTemplateLabelList.add(designData);

                        }
                    }
                }
            }
        }
        // After the last entry is handled the list is refreshed and the overlay hidden.
        // runOnUiThread runs at once when already on the main thread.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    mAdapterTemplate.notifyDataSetChanged();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder for files downloaded from the local entries of download.json, built from the external
     * storage root when the activity is constructed.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BarLabel/Label/Local/";
    /**
     * Downloads any missing file first and returns. Parsing only happens once every file in
     * newLocalBlxList exists on disk. If a download fails, nothing from this batch is added on
     * that visit.
     */
    private void getLocalFileNext(List<PrintDesignData> labelList){
        Log.e("zszszs","执行到这了1");
        // Only the first missing file is started; downFile then moves on to the next missing one
        // itself.
        for (LocalBlxBean blxBean:newLocalBlxList) {
            File file = new File(savePath, blxBean.getName());
            if (!file.exists()) {
                downFile(blxBean.getFileUrl(), savePath, blxBean.getName());
                return;
            }
        }

        // Every file now exists. Each one BlxLabel accepts becomes a file-based entry, unless its
        // path is already in labelList.
        for (int i = 0; i < newLocalBlxList.size(); i++) {
            //进行数据解析
            String fileName = newLocalBlxList.get(i).getName();
            String path = savePath + newLocalBlxList.get(i).getName();
            boolean bIsBlx = BlxLabel.isBlxLabel(path);
            if (bIsBlx) {
                PrintDesignData designData = new PrintDesignData();
                designData.loadFrom = PrintDesignData.LoadFrom.File;
                designData.fileName = path;
                designData.filePath = savePath;
                designData.designName = fileName;
                Bitmap bmp = BlxLabel.getBlxPreview(path);
                if (bmp != null) {
                    designData.image = bmp;
                }
                // The path check prevents duplicates when the same file was already listed, such
                // as from a folder scan or an earlier pass.
                boolean isAdd = true;
                for (PrintDesignData data : labelList) {
                    if (designData.fileName.equals(data.fileName)) {
                        isAdd = false;
                        break;
                    }
                }

                if (isAdd) {
                    labelList.add(designData);
                }
            }
        }
        // Called from the main thread in both the direct path and downFile's path, so this refresh
        // runs straight away.
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapterLocalFile.notifyDataSetChanged();
            }
        });
    }

    /**
     * Required by View.OnClickListener; each button here has its own anonymous listener.
     */
    @Override
    public void onClick(View v) {}

    /**
     * Stores the tapped row as both the current and the last selection for its source, then
     * invalidates the adapter so its getView redraws the highlight.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int nCurPos;

        // Switching on the parent's id works because all four lists share this listener.
        switch (parent.getId()) {
            case R.id.gridview_local_file:
                mAdapterLocalFile.setSelectItem(position);
                mLocalLabelSelPosition = position;
                mLastLocalFileSelPosition = position;
                mAdapterLocalFile.notifyDataSetInvalidated();

                break;

            case R.id.gridview_weixin_file:
                mAdapterWeixin.setSelectItem(position);
                mWeixinLabelSelPosition = position;
                mLastWeixinLabelSelPosition = position;
                mAdapterWeixin.notifyDataSetInvalidated();

                break;

            case R.id.gridview_qq_file:
                mAdapterQq.setSelectItem(position);
                mQqLabelSelPosition = position;
                mLastQqLabelSelPosition = position;
                mAdapterQq.notifyDataSetInvalidated();

                break;

            case R.id.gridview_template_file:
                // Row 0 of the template list is ignored, and later rows shift down by one. Tapping
                // row 3 selects index 2 of mTemplateLabelList.
                if (position == 0) {
                    return;
                } else {
                    nCurPos = position - 1;
                }
                mAdapterTemplate.setSelectItem(nCurPos);
                mTemplateLabelSelPosition = nCurPos;
                mLastTemplateLabelSelPosition = nCurPos;
                mAdapterTemplate.notifyDataSetInvalidated();

            // The template case falls through into default, which only breaks.
            default:

                break;

        }
    }

    /**
     * Deletes the selected item of the current source from storage and from its list. Template
     * designs (mSelKind 1) are not handled here.
     */
    private void deleteLabel() {
        if (mSelKind == 0) {
            if (mLocalLabelSelPosition < 0) {
                return;
            }

            // The item is read at the last-clicked index, but the current selection decides
            // whether anything happens.
            PrintDesignData data = (PrintDesignData)(mLocalLabelList.get(mLastLocalFileSelPosition));
            if (data == null) {
                return;
            }

            Intent intent = new Intent();

            // Database designs are deleted by designName through a SQLiteImpl built with 0. File
            // designs go through deleteFile, which also records the name as deleted.
            if (data.loadFrom == PrintDesignData.LoadFrom.Db) {
                SQLiteImpl impl = new SQLiteImpl(this, this, 0);
                impl.deletePrintDesign(data.designName);
                mLocalLabelList.remove(mLocalLabelSelPosition);
                mAdapterLocalFile.notifyDataSetChanged();

                // Clears the selection when it now points past the end. With three items and index
                // 2 removed, the size drops to 2, and 2 + 1 > 2 resets it to -1.
                if (mLocalLabelSelPosition + 1> mLocalLabelList.size()) {
                    mLocalLabelSelPosition = -1;
                }

            } else if (data.loadFrom == PrintDesignData.LoadFrom.File) {
                // 删除文件
                deleteFile(data.fileName);
                mLocalLabelList.remove(mLocalLabelSelPosition);
                mAdapterLocalFile.notifyDataSetChanged();

                if (mLocalLabelSelPosition + 1> mLocalLabelList.size()) {
                    mLocalLabelSelPosition = -1;
                }
            }
        } else if (mSelKind == 2) {
            if (mWeixinLabelSelPosition < 0) {
                return;
            }
            PrintDesignData data = (PrintDesignData) (mWeixinLabelList.get(mLastWeixinLabelSelPosition));
            if (data == null) {
                return;
            }
            // 删除文件
            deleteFile(data.fileName);
            mWeixinLabelList.remove(mLastWeixinLabelSelPosition);
            mAdapterWeixin.notifyDataSetChanged();
            if (mLastWeixinLabelSelPosition +1 > mWeixinLabelList.size()) {
                mWeixinLabelSelPosition = -1;
            }
        } else if (mSelKind == 3) {
            if (mQqLabelSelPosition < 0) {
                return;
            }
            PrintDesignData data = (PrintDesignData) (mQqLabelList.get(mLastQqLabelSelPosition));
            if (data == null) {
                return;
            }
            // 删除文件
            deleteFile(data.fileName);
            mQqLabelList.remove(mLastQqLabelSelPosition);
            mAdapterQq.notifyDataSetChanged();
            if (mLastQqLabelSelPosition +1 > mQqLabelList.size()) {
                mQqLabelSelPosition = -1;
            }
        }
    }

	/**
	 * Name and URL pair for one local download, copied from a DownloadJsonBean.LocalBlxBean when
	 * it passes the deleted-name filter.
	 */
	private class LocalBlxBean{
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        private String fileUrl;
	}

    /**
     * Builds the result Intent for the selected design, returns it with RESULT_OK and closes the
     * activity. The caller reads DbPath, DbName, LabelName, kind and loadfrom.
     */
    private void openLabel() {
        if (mSelKind > 4 || mSelKind < 0) {
            return;
        }

        // The local selection falls back to the last clicked row, because onTouch clears it on
        // every first tap. This check runs whatever mSelKind is.
        if (mLocalLabelSelPosition < 0) {
            mLocalLabelSelPosition = mLastLocalFileSelPosition;
        }

        if (mLocalLabelSelPosition < 0) {
            Toast.makeText(this, "请选择标签", Toast.LENGTH_LONG).show();
            return;
        }

        if (mSelKind == 0) {
            if (mLocalLabelSelPosition < 0) {
                return;
            }

            // The list may have shrunk since the row was clicked, for example after deleteLabel or
            // a reload; in that case nothing opens.
            if (mLastLocalFileSelPosition >= mLocalLabelList.size()) {
                return;
            }
            PrintDesignData data = (PrintDesignData)(mLocalLabelList.get(mLastLocalFileSelPosition));
            Intent intent = new Intent();

            // Database designs send their own filePath and name. File designs send g_LocalFilePath
            // and the full file path as LabelName.
            if (data.loadFrom == PrintDesignData.LoadFrom.Db) {
                intent.putExtra("DbPath", data.filePath);
                intent.putExtra("DbName", "printer.db");
                intent.putExtra("LabelName", data.getName());
                intent.putExtra("kind", mSelKind);
                intent.putExtra("loadfrom", data.loadFrom.getValue());
            } else if (data.loadFrom == PrintDesignData.LoadFrom.File) {
                intent.putExtra("DbPath", GlobalVar.g_LocalFilePath);
                intent.putExtra("DbName", "printer.db");
                intent.putExtra("LabelName", data.fileName);
                intent.putExtra("kind", mSelKind);
                intent.putExtra("loadfrom", data.loadFrom.getValue());
            }
            // finish() runs only after setResult, so the result reaches the caller.
            setResult(RESULT_OK, intent);
            finish();
        } else if (mSelKind == 1) {
            Log.e("tag","openLable1");
            if (mTemplateLabelSelPosition < 0) {
                return;
            }
            PrintDesignData data = mTemplateLabelList.get(mTemplateLabelSelPosition);
            Intent intent = new Intent();

            // Template designs send DbName "template" when they come from the database, and
            // "printer.db" with the file path when they come from a file.
            if (data.loadFrom == PrintDesignData.LoadFrom.Db) {
                intent.putExtra("DbName", "template");
                intent.putExtra("LabelName", data.getName());
                intent.putExtra("loadfrom", data.loadFrom.getValue());
            } else if (data.loadFrom == PrintDesignData.LoadFrom.File) {
                intent.putExtra("DbName", "printer.db");
                intent.putExtra("LabelName", data.fileName);
                intent.putExtra("kind", mSelKind);
                intent.putExtra("loadfrom", data.loadFrom.getValue());
            }

            // kind is added for every template design, including database ones.
            intent.putExtra("kind", mSelKind);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mSelKind == 2) {
            if (mWeixinLabelSelPosition < 0) {
                return;
            }

            PrintDesignData data = (PrintDesignData)mWeixinLabelList.get(mLastWeixinLabelSelPosition);
            Intent intent = new Intent();

            // Only file-based entries get extras; these lists are filled only by
            // getUserSavedFromFile, which creates file entries.
            if (data.loadFrom == PrintDesignData.LoadFrom.File) {
                intent.putExtra("DbPath", data.filePath);
                intent.putExtra("DbName", "printer.db");
                intent.putExtra("LabelName", data.fileName);
                intent.putExtra("kind", mSelKind);
                intent.putExtra("loadfrom", data.loadFrom.getValue());
            }

            setResult(RESULT_OK, intent);
            finish();
        } else if (mSelKind == 3) {
            if (mQqLabelSelPosition < 0) {
                return;
            }
            PrintDesignData data = (PrintDesignData)mQqLabelList.get(mLastQqLabelSelPosition);
            Intent intent = new Intent();
            if (data.loadFrom == PrintDesignData.LoadFrom.File) {
                intent.putExtra("DbPath", data.filePath);
                intent.putExtra("DbName", "printer.db");
                intent.putExtra("LabelName", data.fileName);
                intent.putExtra("kind", mSelKind);
                intent.putExtra("loadfrom", data.loadFrom.getValue());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * View holder for SubKindListAdapter rows, kept in the row's tag so recycled views skip the
     * findViewById calls. tvDataSourceTag is never assigned in getView.
     */
    public final class SubKindListHolder {
        public ImageView iconObj;
        public TextView tvDataSourceTag;
        public TextView tvDsName;
    }

    /**
     * Adapter for plain string rows that shows the selected row in red and the rest in black.
     */
    public class SubKindListAdapter extends BaseAdapter {
        private List<String> mData;
        private Context context;
        TextView m_tv_Sheet;

        public SubKindListAdapter(Context context, List<String> Data) {

            this.context = context;
            this.mData = Data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Returns the position, not the string; callers must index mData themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Starts at 0, so the first row is highlighted until setSelectItem is called.
         */
        int selectItem;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public int getSelectItem() {
            return selectItem;
        }

        /**
         * Reuses convertView when given one, which means the text color must be set on every call.
         * Otherwise a recycled red row would stay red.
         */
        public View getView(int position, View convertView, ViewGroup parent){
            SubKindListHolder holder;
            if (convertView == null) {
                holder = new SubKindListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_datasource_sheet, null);
                holder.iconObj =  (ImageView) convertView.findViewById(R.id.sheetIcon);
                holder.tvDsName = (TextView) convertView.findViewById(R.id.tvSheetName);
                holder.tvDsName.setTextSize(20);
                convertView.setTag(holder);
            } else {
                holder = (SubKindListHolder) convertView.getTag();
            }

            // Callers must call notifyDataSetChanged after setSelectItem for the colors to redraw.
            if (selectItem == position) {
                holder.tvDsName.setTextColor(Color.RED);
            } else {
                holder.tvDsName.setTextColor(Color.BLACK);
            }

            String ds = mData.get(position);
            holder.tvDsName.setText(ds);

            return convertView;
        }
    }

    /**
     * Asks for both storage permissions when write access is missing. Read access alone does not
     * trigger the request.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            // The outcome is delivered later to onRequestPermissionsResult with request code
            // REQUEST_EXTERNAL_STORAGE (1).
            ActivityCompat.requestPermissions(activity,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Declared below their use, which is fine: instance fields are initialized before onCreate can
     * call verifyStoragePermissions.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * @param url      下载连接
     * @param filepath 储存下载文件的SD卡目录
     * @param filename 文件名字
     */
    private void downFile(String url, String filepath, String filename) {
        // Callbacks run on the OkHttp worker thread. That is why success switches to the main
        // thread before touching mLocalLabelList.
        DownloadUtil.get().download(url, filepath, filename, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("LZ---", "onDownloadSuccess:....... ..................文件下载成功..............................");
                // Chains the next download: each success starts the first file still missing. When
                // none are left, control returns to getLocalFileNext, whose second loop then
                // parses them all.
                for (LocalBlxBean blxBean:newLocalBlxList) {
                    File file1 = new File(savePath, blxBean.getName());
                    if (!file1.exists()) {
                        downFile(blxBean.getFileUrl(), savePath, blxBean.getName());
                        return;
                    }
                }
                // The list changes on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        getLocalFileNext(mLocalLabelList);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                Log.i("LZ---", "onDownloading:..............................文件下载中................................");
            }

            // A failure ends the chain; the next call to showLocalLabel retries the missing files.
            @Override
            public void onDownloadFailed(Exception e) {
                //下載失敗
                Log.e("lz---","onDownloadFailed:..........................下载文件失败...............................");
            }

        });
    }

    /**
     * Downloads one template file. On success getTempLoacl runs again and continues the scan; on
     * failure the list refreshes with what it has and the overlay is hidden.
     */
    private void downFile2(String url, String savePath, final String saveName) {
        DownloadUtil.get().download(url, savePath, saveName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("LZ---", "onDownloadSuccess:.........文件下载成功="+saveName);
                // This reads the field type when the main thread takes it up, not the type that
                // started it. Pressing the other tab meanwhile switches which list continues.
                runOnUiThread(new Runnable() {
                    public void run() {
                        getTempLoacl(type, downloadJsonBean);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                Log.i("LZ---", "onDownloading:..............文件下载中"+saveName);
            }

            // Hiding the overlay here means a failed template download does not leave the progress
            // screen showing.
            @Override
            public void onDownloadFailed(Exception e) {
                //下載失敗
                Log.e("lz---","onDownloadFailed:...............下载文件失败"+saveName);
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        mAdapterTemplate.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

        });
    }

    /**
     * Downloads over HTTP with OkHttp into a named file and reports progress, success or failure
     * to a listener from OkHttp's background thread.
     */
    public static class DownloadUtil {
        public interface OnDownloadListener {
            void onDownloadSuccess(File file);

            void onDownloading(int progress);

            void onDownloadFailed(Exception e);

        }

        /**
         * Returns the app's external cache directory path for every SDK level; only the accessor
         * differs, getPath from 29 up and getAbsolutePath below. getExternalCacheDir can return
         * null when shared storage is unavailable.
         */
        public String DownFullVideoPath(Context context) {
            String DownFullVideoPath = null;
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= 29) {
                //应用私有目录
                DownFullVideoPath = context.getExternalCacheDir().getPath();
            } else if (currentapiVersion < 29) {
                DownFullVideoPath = context.getExternalCacheDir().getAbsolutePath();
            }

            return DownFullVideoPath;
        }

        /**
         * Single shared instance created lazily by get(), so every download reuses one
         * OkHttpClient and its connection pool.
         */
        private static DownloadUtil downloadUtil;
        private final OkHttpClient okHttpClient = new OkHttpClient();

        public static DownloadUtil get() {
            if (downloadUtil == null) {
                downloadUtil = new DownloadUtil();
            }
            return downloadUtil;
        }

        /**
         * Compares canonical paths, so "..", "." and symbolic links are resolved first. The
         * separator is appended so that a directory "/a/b" does not match a file in "/a/bc".
         */
        private static boolean isInsideDir(File dir, File file) throws IOException {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Returns immediately; the request runs asynchronously. The listener must switch threads
         * before touching views.
         */
        public void download(String url, final String filePath, final String fileName, final OnDownloadListener listener) {
            Request request = new Request.Builder().url(url).build();
            new OkHttpClient();
            // onFailure covers network errors. HTTP error codes reach onResponse and are rejected
            // there.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onDownloadFailed(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 儲存下載文件的目錄
                    File dir = new File(filePath);
                    // File.delete only succeeds on an empty directory, so a folder already holding
                    // downloads is kept. mkdirs then recreates the folder if it was removed or
                    // missing.
                    dir.delete();//刪除
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    Log.e("lz----:", " " + file);
                    // A name like "../x.blx" resolves outside dir and is reported as a failure
                    // before anything is written.
                    if (!isInsideDir(dir, file)) {
                        response.body().close();
                        listener.onDownloadFailed(new IOException("Invalid file name: " + fileName));
                        return;
                    }
                    // Rejected responses close the body so the connection can be released.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        listener.onDownloadFailed(new IOException("Unexpected response code: " + response.code()));
                        return;
                    }
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length, which makes the
                        // progress below negative.
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // With 1024 of 2048 bytes read: 1024 * 1.0f / 2048 * 100 = 50.
                            // Progress is reported after every chunk of up to 2048 bytes.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                        fos.flush();
                        listener.onDownloadSuccess(file);
                    } catch (Exception e) {
                        // Removes the partial file so that a later exists() check does not treat
                        // it as downloaded.
                        file.delete();
                        listener.onDownloadFailed(e);
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }

    }

}
