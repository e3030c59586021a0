/*
 * Hosts the label designer. onCreate builds the toolbar, rulers, canvas and five panel pages, and
 * the page is laid out once the canvas first has a non-zero size. Panels send CmdUint commands to
 * paraseCmd, which applies them to the current WorkareaView; edits that leave the switch mark the
 * design modified and refresh the property panel. Labels are saved and loaded either through the
 * printer.db design tables or as .blx files, with mLabelFile deciding where a plain save goes and
 * rememberLabel persisting the last one. Printing connects over Bluetooth or the network, and both
 * report through the same broadcasts. Each label is then sent on a background HandlerThread while
 * a progress dialog tracks it.
 */
package com.printer.mainframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.Function;
import com.adapter.IItemSelected;
import com.braberio.XmlDefine;
import com.braberio.XmlLabelReader;
import com.braberio.XmlLabelWriter;
import com.braberio.blxlabel.BlxLabel;
import com.bravinia.scan.CodeScanActivity;
import com.camera.TakeCameraActivity;
import com.component.ComponentBase;
import com.component.ComponentImage;
import com.component.ComponentLine;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentPage;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.datasource.SerialObject;
import com.global.GlobalVar;
import com.global.ListItem;
import com.global.PrinterEnumCollect;
import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.CodeScanResult;
import com.printer.activex.EnumDirectory;
import com.printer.activex.ExtDSMainActivity;
import com.printer.activex.FileUtils;
import com.printer.activex.FormActiveXSelect;
import com.printer.activex.FormBasicProterty;
import com.printer.activex.FormDataSource;
import com.printer.activex.FormFrequentlyUsed;
import com.printer.activex.FormSysSetting;
import com.printer.activex.InputDlg;
import com.printer.activex.IntentKind;
import com.printer.activex.PrintDesignData;
import com.printer.activex.PrintDesignToolbar;
import com.printer.activex.RulerView;
import com.printer.activex.SplitView;
import com.aldelin.SystemActivity;
import com.nornedex.ExSurface;
import com.file.ReadFromFile;
import com.printer.setting.PrinterSettingActivity;
import com.printer.update.PrinterUpdateDlg;
import com.printer.update.PrinterUpdatePwdDlg;
import com.syvevel.blueth.Bluetooth;
import com.syvevel.blueth.ResultPack;
import com.zaldefen.PrinterConfigActivity;
import com.printer.db.SQLiteImpl;
import com.printer.printprocess.PrintProcessInfoDlg;
import com.syvevel.blueth.PrintCmdStruct;
import com.syvevel.blueth.PrinteCommand;
import com.syvevel.blueth.PrinteProtocal;
import com.syvevel.blueth.SendImpl;
import com.syvevel.net.NetSendImpl;
import com.vellerel.WorkareaView;
import com.valvolia.font.FontManagerActivity;
import com.valvolia.font.FontSelectActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.InflaterInputStream;

/**
 * 标签设计主界面: toolbar, rulers, canvas (WorkareaView), split bar and the five panel tabs
 * (usual, add, attributes, content, system). The panels and the canvas send their commands here
 * through paraseCmd and the direct calls below; edits go to the current WorkareaView.
 */
public class PrintDesignActivity extends Activity {

	/**
	 * Set in onCreate from the display metrics before the panels are created; static so other
	 * classes can read it through getScreenSize.
	 */
	public static Point ScreenSize = new Point();

	/**
	 * Toggled by changeDotScaleStatus, which also updates the toolbar.
	 */
	public boolean bDotScale = false;
	/** FormDataSource and DlgComponentDatasource take the component path only when true. */
	public boolean bNewVersion = true;
	/**
	 * Connection state kept by mConnectReceiver: 1 connected, 0 not. -1 means a print is waiting
	 * for the connection; on success the receiver then opens the print configuration.
	 */
	public int mBlueToothConnected = 0;
	/**
	 * Volatile because the print thread polls it while the UI thread sets it. 0 lets printing
	 * continue and any other value stops the run; onDestroy sets 1.
	 */
	public volatile int mEndWaitPrint = 0;
	public RulerView mHoriRulerView;
	public RulerView mVertRulerView;

	/**
	 * Can be replaced through setCurrentWorkarea; every command acts on whichever view is current.
	 */
	private WorkareaView mWorkareaView;
	private PrintDesignToolbar mToolbar;
	private SplitView mSplitView;
	private View mFunctionArea;
	private ViewPager mViewPager;
	private TextView mInfoText;
	/**
	 * Guards the one-time page setup in the layout listener.
	 */
	private boolean bPageInit = false;
	/**
	 * The component last passed to changeCurSelectComponent; null when nothing is selected.
	 */
	private ComponentBase mCurComponent = null;
	/** The .blx file the label on the canvas was opened from; a plain save writes back to it. */
	private String mLabelFile = null;

	private FormFrequentlyUsed formFrequentlyUsed;
	private FormActiveXSelect formActiveXSelect;
	private FormBasicProterty formBasicProterty;
	private FormDataSource formDataSource;
	private FormSysSetting formSysSetting;

	/**
	 * Index i here, in mTabTextIds and in the pager's page list all refer to the same tab.
	 */
	private final int[] mTabIds = new int[] { R.id.id_tab_frequently, R.id.id_tab_component,
			R.id.id_tab_attribute, R.id.id_tab_content, R.id.id_tab_system };
	private final int[] mTabTextIds = new int[] { R.id.id_tab_frequently_text, R.id.id_tab_component_text,
			R.id.id_tab_attribute_text, R.id.id_tab_content_text, R.id.id_tab_system_text };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Global settings load first: their DPI feeds setDpm, and the last page size is read later
		// by the layout listener.
		GlobalVar.getDefaultVar(this);
		ComponentBase.setDpm(GlobalVar.g_PrinterDpi);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// ScreenSize has to be set before initPanels runs.
		ScreenSize = new Point(dm.widthPixels, dm.heightPixels);

		setContentView(R.layout.mainframe_main);

		mToolbar = new PrintDesignToolbar(this);
		((ViewGroup) findViewById(R.id.printdesign_toolbar_top)).addView(mToolbar);

		mHoriRulerView = new RulerView(this, 1);
		mVertRulerView = new RulerView(this, 0);
		((ViewGroup) findViewById(R.id.scrollview_ruler_hori_contain)).addView(mHoriRulerView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		((ViewGroup) findViewById(R.id.scrollview_ruler_vert_contain)).addView(mVertRulerView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mWorkareaView = (WorkareaView) findViewById(R.id.printdesign_workarea);
		mWorkareaView.setFocus(true);

		mSplitView = new SplitView(this);
		((ViewGroup) findViewById(R.id.printdesign_toolbar_bottom)).addView(mSplitView);
		mInfoText = (TextView) findViewById(R.id.info_text);
		mFunctionArea = findViewById(R.id.main_bottom);

		initPanels();

		// The page is laid out once the canvas has its size.
		mWorkareaView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The listener fires on every layout, so bPageInit keeps the page from being reset
				// after the first one. A zero-sized pass is skipped because the page area would be
				// empty.
				if (bPageInit || right - left <= 0 || bottom - top <= 0)
					return;
				bPageInit = true;
				// Example: a 720x960 canvas gives the area (0, 0, 720, 960), and the page starts
				// at the last saved width and height in mm.
				showPage(new RectF(0, 0, right - left, bottom - top), GlobalVar.g_LastPageWidth,
						GlobalVar.g_LastPageHeight);
			}
		});

		// The Bluetooth link and mNetHandler both announce connection results with these two
		// actions, so one receiver serves either interface.
		IntentFilter filter = new IntentFilter("bt connect success");
		filter.addAction("bt connect fail");
		registerReceiver(mConnectReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Stops a print loop still running on the print thread.
		mEndWaitPrint = 1;
		unregisterReceiver(mConnectReceiver);
		try {
			// mSendFileReceiver is registered only while a file send is in progress. Unregistering
			// a receiver that is not registered throws, and that is caught here.
			unregisterReceiver(mSendFileReceiver);
		} catch (IllegalArgumentException e) {
			// not registered: no file send was pending
		}
		// quitSafely lets the queue finish what was already due; a run in progress ends through
		// mEndWaitPrint.
		if (mPrintThread != null)
			mPrintThread.quitSafely();
		super.onDestroy();
	}

	private void initPanels() {
		// FormFrequentlyUsed sizes itself from ScreenSize, which is set above.
		formFrequentlyUsed = new FormFrequentlyUsed(this);
		formActiveXSelect = new FormActiveXSelect(this);
		formBasicProterty = new FormBasicProterty(this);
		formDataSource = new FormDataSource(this);
		formSysSetting = new FormSysSetting(this);
		// The order of this list fixes the page order, which must match mTabIds.
		final List<View> pages = new ArrayList<View>();
		pages.add(formFrequentlyUsed);
		pages.add(formActiveXSelect);
		pages.add(formBasicProterty);
		pages.add(formDataSource);
		pages.add(formSysSetting);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpage);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position has a single view instance, added to the pager when requested.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Keeping every page alive stops pages from being destroyed and re-added on swipes, and
		// each panel keeps its state across tab switches.
		mViewPager.setOffscreenPageLimit(pages.size());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		for (int i = 0; i < mTabIds.length; i++) {
			// Copied to a final local so the click listener can use it.
			final int index = i;
			findViewById(mTabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		// The pager starts at page 0 without calling onPageSelected, so the first tab is
		// highlighted directly.
		showTab(0);
	}

	private void showTab(int position) {
		// The selected tab's text turns yellow and the rest white.
		for (int i = 0; i < mTabTextIds.length; i++) {
			((TextView) findViewById(mTabTextIds[i])).setTextColor(i == position ? Color.YELLOW : Color.WHITE);
		}
	}

	public static Point getScreenSize() {
		return ScreenSize;
	}

	public static void gotoWeb(Context context, String url) {
		// Opens the url in any app that handles VIEW; with no such app, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Dispatches the commands the panels and the toolbar build.
	 */
	public void paraseCmd(CmdUint cmd) {
		CmdType type = cmd.getType();
		// Cases that return handle their own follow-up. Cases that break reach the common tail,
		// which marks the design modified and refreshes the canvas and property panel.
		switch (type) {
		case NEWLABEL:
			// With unsaved changes, Save saves and then starts a new label, Don't save discards,
			// and Cancel (null listener) only closes the prompt.
			if (mWorkareaView.getDesignIsModified()) {
				new AlertDialog.Builder(this).setMessage(R.string.ask_save_label)
						.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								saveLabel(false, true);
							}
						}).setNegativeButton(R.string.dontsave, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								newLabel();
							}
						}).setNeutralButton(R.string.cancel, null).show();
			} else {
				newLabel();
			}
			return;
		case DELETEACTIVEX:
			// Removes the selected components, then clears the property panel and marks the design
			// modified; no refresh is done here.
			mWorkareaView.deleteComponent();
			// deleteComponent leaves the removed components in the selection list.
			mWorkareaView.unSelectAll();
			changeCurSelectComponent(null);
			setDesignIsModified();
			return;
		case CREATETEXT:
			mWorkareaView.addComponentText(cmd.getString());
			break;
		case CREATEBARCODE:
			mWorkareaView.addComponentOneDCode(cmd.getString());
			break;
		case CREATEQRCODE:
			mWorkareaView.addComponentTwoDCode(cmd.getString());
			break;
		case CREATEIMAGE:
			mWorkareaView.addComponentImage();
			break;
		case CREATEBOX:
			mWorkareaView.addComponentBox();
			break;
		case CREATEELLIPSE:
			mWorkareaView.addComponentShape(ComponentShape.ShapeEnum.Ellipse.getValue());
			break;
		case FONTSIZEADD:
		case FONTSIZESUB:
			// FONTSIZEADD steps +1 and FONTSIZESUB -1. With a selection the components are
			// resized. Otherwise the page view zooms and the rulers follow, and the design is not
			// marked modified since only the view changed.
			int step = type == CmdType.FONTSIZEADD ? 1 : -1;
			if (mWorkareaView.isHaveSelectComponent()) {
				mWorkareaView.zoomComponent(step);
			} else {
				mWorkareaView.zoomPage(step);
				resetRulers();
				return;
			}
			break;
		case FONTSIZE:
			mWorkareaView.changeFontSize(cmd.getInt());
			break;
		case CHANGELEFT:
		case CHANGETOP:
		case CHANGEWIDTH:
		case CHANGEHEIGHT:
		case CHANGEROWSPACE:
		case CHANGECOLSPACE:
		case CHANGETHICKNESS:
			float mm;
			try {
				// Values are in mm, and a comma decimal separator becomes a point, so "12,5" gives
				// 12.5. Text that cannot be parsed drops the command without marking anything
				// modified.
				mm = Float.parseFloat(cmd.getString().replace(',', '.'));
			} catch (Exception e) {
				return;
			}
			// One parse serves all seven cases; any type not matched before this is
			// CHANGETHICKNESS.
			if (type == CmdType.CHANGELEFT)
				mWorkareaView.changeLeftMargin(mm);
			else if (type == CmdType.CHANGETOP)
				mWorkareaView.changeTopMargin(mm);
			else if (type == CmdType.CHANGEWIDTH)
				mWorkareaView.changeComponentWidth(mm);
			else if (type == CmdType.CHANGEHEIGHT)
				mWorkareaView.changeComponentHeight(mm);
			else if (type == CmdType.CHANGEROWSPACE)
				mWorkareaView.changeRowSpace(mm);
			else if (type == CmdType.CHANGECOLSPACE)
				mWorkareaView.changeColSpace(mm);
			else
				mWorkareaView.changeThickness(mm);
			break;
		case ROTATE:
			mWorkareaView.changeRotateAngle(cmd.getInt());
			break;
		case CHANGEGRAYTH:
			mWorkareaView.changeImageGrayTh(cmd.getInt());
			break;
		case CTLCENTERVERT:
			// centerLayout takes 1 for vertical and 0 for horizontal centering.
			mWorkareaView.centerLayout(1);
			break;
		case CTLCENTERHORI:
			mWorkareaView.centerLayout(0);
			break;
		case LABELSIZE:
			// The argument is "width,height" in mm, e.g. "40,30"; a missing or unparsable part
			// drops the command.
			String[] size = cmd.getString().split(",");
			float w, h;
			try {
				w = Float.parseFloat(size[0]);
				h = Float.parseFloat(size[1]);
			} catch (Exception e) {
				return;
			}
			mWorkareaView.setPageSize(w, h);
			// The size becomes the default for later new labels and for the next start, truncated
			// to whole mm: 40.5 is stored as 40.
			GlobalVar.g_LastPageWidth = (int) w;
			GlobalVar.g_LastPageHeight = (int) h;
			SharePreferenceUtil.instance(this).saveInt(SharePreferenceUtil.EnumKeyWord.LAST_PAGE_SIZE_WIDTH, (int) w);
			SharePreferenceUtil.instance(this).saveInt(SharePreferenceUtil.EnumKeyWord.LAST_PAGE_SIZE_HEIGHT, (int) h);
			resetRulers();
			break;
		case PRTDENSITY:
			mWorkareaView.changeDensity(cmd.getInt());
			break;
		case PRTOFFSET:
			mWorkareaView.changeOffset(cmd.getInt());
			break;
		case GAPSIZE:
			mWorkareaView.changeGapSize(cmd.getInt());
			break;
		case SPEED:
			mWorkareaView.changePrintSpeed(cmd.getInt());
			break;
		case DPI:
			mWorkareaView.changeDpi(cmd.getInt());
			GlobalVar.g_PrinterDpi = cmd.getInt();
			// Re-applying the same page size rebuilds the page at the new DPI, and then the rulers
			// follow.
			mWorkareaView.setPageSize(mWorkareaView.getPageWidth(), mWorkareaView.getPageHeight());
			resetRulers();
			break;
		case LOCK:
			// setLock already marks the design modified and refreshes, so this case returns
			// instead of breaking.
			setLock(cmd.getInt() != 0);
			return;
		case MULTIPLESELECT:
			// Only the selection mode changes; the design is not marked modified.
			mWorkareaView.setMultipleSelect(cmd.getBoolean());
			return;
		case LANGUAGE:
			selectLanguage();
			return;
		case EXTDS:
			// A negative request code starts the screen without waiting for a result.
			startScreen(ExtDSMainActivity.class.getName(), -1);
			return;
		case CODESCAN:
			startScreen(CodeScanActivity.class.getName(), IntentKind.SCANNIN_GREQUEST_CODE);
			return;
		case FONTMANAGER:
			startScreen(FontManagerActivity.class.getName(), -1);
			return;
		case SNDFILE:
			sendFileDlg();
			return;
		case PRINTERUPDATE:
			// the update opens only behind the password the update server keeps
			PrinterUpdatePwdDlg pwdDlg = new PrinterUpdatePwdDlg(this);
			pwdDlg.setCallBack(new PrinterUpdatePwdDlg.CbInterface() {
				@Override
				public void onOk() {
					new PrinterUpdateDlg(PrintDesignActivity.this).show();
				}
			});
			pwdDlg.show();
			return;
		case SAVELABEL:
			// An int of 1 means save-as.
			saveLabel(cmd.getInt() == 1, false);
			return;
		case LOADLABEL:
			// Started by class name; the chosen label comes back in onActivityResult under
			// REQUEST_PRINTDESIGN_NAME.
			startScreen("com.selvono.label.LoadLabelActivity", IntentKind.REQUEST_PRINTDESIGN_NAME);
			return;
		case PRINTINTERFACE:
			List<ListItem> kinds = new ArrayList<ListItem>();
			kinds.add(new ListItem(R.string.printbybt, "blueth_interface"));
			kinds.add(new ListItem(R.string.printbywifi, "wifi_interface"));
			// The current interface is preselected. A null list means the choice was dismissed,
			// and the stored interface stays.
			Function.showOneTextSingleSelect(this, R.string.select_print_by_what, kinds, getPrintInterface(),
					new IItemSelected() {
						@Override
						public void onItemSelected(List list, int sel) {
							if (list != null)
								SharePreferenceUtil.instance(PrintDesignActivity.this)
										.setLastPrintInterface(((ListItem) list.get(sel)).getTag());
						}
					});
			return;
		case PRINTLABEL:
			printLabels(cmd.getString());
			return;
		default:
			return;
		}
		// Reached only by the cases that break out of the switch.
		setDesignIsModified();
		refreshProperty();
	}

	private void startScreen(String className, int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(this, className);
		if (requestCode < 0)
			startActivity(intent);
		else
			startActivityForResult(intent, requestCode);
	}

	private void newLabel() {
		mWorkareaView.newLabel();
		mWorkareaView.unSelectAll();
		// A new label has no file, so the next plain save goes to the database.
		mLabelFile = null;
		// newLabel removes the page too: put it back at the current size.
		showPage(mWorkareaView.getDisplayArea(), GlobalVar.g_LastPageWidth, GlobalVar.g_LastPageHeight);
	}

	/** The page at width x height mm in the canvas's area, the rulers set to it, nothing selected. */
	private void showPage(RectF area, float width, float height) {
		// The area is set first, then the page size; the rulers are reset last because they read
		// the origin and canvas size those produce.
		mWorkareaView.setDisplayArea(area.left, area.top, area.width(), area.height());
		mWorkareaView.setPageSize(width, height);
		resetRulers();
		changeCurSelectComponent(null);
	}

	private void selectLanguage() {
		List<ListItem> languages = new ArrayList<ListItem>();
		languages.add(new ListItem(R.string.chinese_simple, "zh_CN"));
		languages.add(new ListItem(R.string.english, "en_US"));
		Function.showOneTextSingleSelect(this, R.string.select_language, languages,
				SharePreferenceUtil.instance(this).getLastLanguage(), new IItemSelected() {
					@Override
					public void onItemSelected(List list, int sel) {
						if (list == null)
							return;
						String language = ((ListItem) list.get(sel)).getTag();
						// The choice is saved before the locale switches. recreate then rebuilds
						// the activity so every string loads in the new language.
						SharePreferenceUtil.instance(PrintDesignActivity.this).setLastLanguage(language);
						AppStart.switchLanguage(PrintDesignActivity.this, language);
						recreate();
					}
				});
	}

	private void setDesignIsModified() {
		mWorkareaView.setDesignIsModified();
	}

	private void refreshProperty() {
		mWorkareaView.UpdateWindow();
		// Redraws the panel for mCurComponent, so that field has to be current before this is
		// called.
		formBasicProterty.showComponentProperty(mCurComponent);
	}

	private void resetRulers() {
		PointF org = mWorkareaView.getOrginCoordinate();
		PointF canvas = ComponentBase.getPageCanvasSize();
		// A null origin means the page is not set up yet, and the rulers are left as they are.
		if (org == null)
			return;
		resetScrollRange((int) org.x, (int) org.y, (int) canvas.x, (int) canvas.y, mWorkareaView.getWidth(),
				mWorkareaView.getHeight(), mWorkareaView.getPageWidth(), mWorkareaView.getPageHeight());
	}

	/**
	 * Places the rulers' origin at the page's and sets their scale from the page's size on screen.
	 */
	public void resetScrollRange(int orgX, int orgY, int canvasWidth, int canvasHeight, int viewWidth,
			int viewHeight, float pageWidthMm, float pageHeightMm) {
		mHoriRulerView.setOrgin(orgX, orgY, viewWidth, viewHeight);
		mVertRulerView.setOrgin(orgX, orgY, viewWidth, viewHeight);
		// The scale is the page's on-screen size in pixels over its size in mm: 640 px over 80 mm
		// gives 8 px per mm. A page width of 0 keeps the old scale instead of an infinite one.
		if (pageWidthMm > 0) {
			mHoriRulerView.SetPxPerMm(canvasWidth / pageWidthMm);
			mVertRulerView.SetPxPerMm(canvasWidth / pageWidthMm);
		}
		mHoriRulerView.DrawRuler();
		mVertRulerView.DrawRuler();
	}

	public WorkareaView getPaperLayout() {
		return mWorkareaView;
	}

	public void setCurrentWorkarea(WorkareaView workarea) {
		// Later commands act on the new view; the rulers and panels are not refreshed here.
		mWorkareaView = workarea;
	}

	public void changeCurSelectComponent(ComponentBase component) {
		// Every panel that shows the selection is updated here, so callers use this method rather
		// than assigning mCurComponent directly.
		mCurComponent = component;
		formBasicProterty.showComponentProperty(component);
		formDataSource.changeCurComponent(component);
		mToolbar.switchComponent(component);
	}

	public void showPositionInfoMm(ComponentBase component) {
		formBasicProterty.showPositionInfo(component);
	}

	/**
	 * Double tap on an element: its content editor.
	 */
	public void changeSelectComponentContent(ComponentBase component) {
		formDataSource.changeContent(component);
	}

	public void showPageSizeDlg(String name, int width, int height) {
		formBasicProterty.showPageSetDlg(name);
	}

	public void TouchEvent(int kind, float x, float y) {
	}

	public void hideParaLayout(boolean bHide) {
		// The keyboard is hidden only when asked and something has focus; bHide false does
		// nothing.
		if (bHide && getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void scrollWorkArea(int xShift, int yShift) {
		// Moving the page moves the rulers' origin with it.
		mWorkareaView.shiftPageOrginCoordinate(xShift, yShift);
		resetRulers();
	}

	public void changeDotScaleStatus() {
		bDotScale = !bDotScale;
		mToolbar.changeDotScaleStatus();
	}

	public boolean isOrthogonality() {
		return ComponentBase.isOrthogonality();
	}

	public void setOrghogonality(boolean bOrthogonality) {
		mWorkareaView.setOrghogonality(bOrthogonality);
	}

	public boolean isLineShowSplitFocus() {
		return ComponentBase.isLineShowSplitFocus();
	}

	public void setLineShowSplitFocus(boolean bShow) {
		mWorkareaView.setLineShowSplitFocus(bShow);
	}

	/**
	 * Shows or hides the panel area below the split bar.
	 */
	public void expand(boolean bExpand) {
		mFunctionArea.setVisibility(bExpand ? View.VISIBLE : View.GONE);
		mSplitView.showExpandFlag(bExpand);
	}

	public RectF getSplitViewPosition() {
		int[] loc = new int[2];
		mSplitView.getLocationOnScreen(loc);
		// Screen coordinates of the split bar: left and top from getLocationOnScreen, right and
		// bottom from its size.
		return new RectF(loc[0], loc[1], loc[0] + mSplitView.getWidth(), loc[1] + mSplitView.getHeight());
	}

	public void setInfoText(String text) {
		mInfoText.setText(text);
	}

	public float getDensity() {
		return mWorkareaView.getDensity();
	}

	public float getOffset() {
		return mWorkareaView.getOffset();
	}

	public float getGapSize() {
		return mWorkareaView.getGapSize();
	}

	public float getPageWidth() {
		return mWorkareaView.getPageWidth();
	}

	public float getPageHeight() {
		return mWorkareaView.getPageHeight();
	}

	public float getPrinterDpi() {
		return mWorkareaView.getPrinterDpi();
	}

	public int getSpeed() {
		return mWorkareaView.getPrintSpeed();
	}

	public PrinterEnumCollect.EnumSensor getSensor() {
		PrinterEnumCollect.EnumSensor sensor = mWorkareaView.getSensor();
		// The label's own sensor setting wins; without one, the global default applies.
		return sensor != null ? sensor : GlobalVar.g_Sensor;
	}

	public PrinterEnumCollect.EnumPrintModeHeatTransfer getPrintModeHeatOrThermal() {
		PrinterEnumCollect.EnumPrintModeHeatTransfer mode = mWorkareaView.getPrintModeHeatOrThermal();
		// Same fallback as getSensor.
		return mode != null ? mode : GlobalVar.g_PrintModeHeatOrThermal;
	}

	public PrinterEnumCollect.EnumCutterMode getCutterMode() {
		PrinterEnumCollect.EnumCutterMode mode = mWorkareaView.getCutterMode();
		return mode != null ? mode : GlobalVar.g_CutterMode;
	}

	public boolean getHandleShake() {
		return GlobalVar.g_bEnablePrintShake;
	}

	public void changeSensor(PrinterEnumCollect.EnumSensor sensor) {
		// The choice also becomes the global fallback that getSensor uses.
		GlobalVar.g_Sensor = sensor;
		mWorkareaView.changeSensor(sensor);
		setDesignIsModified();
	}

	public void setPrintModeHeatOrThermal(PrinterEnumCollect.EnumPrintModeHeatTransfer mode) {
		GlobalVar.g_PrintModeHeatOrThermal = mode;
		mWorkareaView.setPrintModeHeatOrThermal(mode);
		setDesignIsModified();
	}

	public void setCutterMode(PrinterEnumCollect.EnumCutterMode mode) {
		GlobalVar.g_CutterMode = mode;
		mWorkareaView.setCutterMode(mode);
		setDesignIsModified();
	}

	public void setCutterEnable(boolean bEnable) {
		// Unlike the other printer settings, this neither updates a global nor marks the design
		// modified.
		mWorkareaView.setCutterEnable(bEnable);
	}

	public void enablePrintShake(boolean bEnable) {
		// Only the global is set; the handshake option is not stored with the label.
		GlobalVar.g_bEnablePrintShake = bEnable;
	}

	public List<ComponentPage.Lace> getLaceConfig() {
		return mWorkareaView.getLaceConfig();
	}

	public void saveLaceConfig(List<ComponentPage.Lace> laceList) {
		mWorkareaView.saveLaceConfig(laceList);
		setDesignIsModified();
	}

	public void changeBarcodeType(String type) {
		mWorkareaView.changeBarcodeType(type);
		edited();
	}

	public void changeQRCodeType(String type) {
		mWorkareaView.changeQRCodeType(type);
		edited();
	}

	public void changeBarcodeDisplayText(boolean bShow) {
		mWorkareaView.changeBarcodeDisplayText(bShow);
		edited();
	}

	public void setImageAutoArrayMode(int mode) {
		mWorkareaView.setImageAutoArrayMode(mode);
		edited();
	}

	public void setComponentImageShowAsBin(boolean bShowAsBin) {
		mWorkareaView.setComponentImageShowAsBin(bShowAsBin);
		edited();
	}

	public void changeTextStyle(int style) {
		mWorkareaView.changeTextStyle(style);
		edited();
	}

	public void changeTextBold(int bBold) {
		mWorkareaView.changeTextBold(bBold);
		edited();
	}

	public void changeTextItalic(int bItalic) {
		mWorkareaView.changeTextItalic(bItalic);
		edited();
	}

	public void changeTextUnderline(int iUnderline) {
		mWorkareaView.changeTextUnderline(iUnderline);
		edited();
	}

	public void setLock(boolean bLock) {
		mWorkareaView.setLock(bLock);
		edited();
	}

	public void changeContent(ComponentBase component) {
		mWorkareaView.changeContent(component);
		setDesignIsModified();
	}

	public void changeContent(ComponentBase component, String content) {
		mWorkareaView.changeContent(component, content);
		setDesignIsModified();
	}

	public void changeImageOfActivXImage(String path) {
		mWorkareaView.changeImageOfComponentImage(path);
		edited();
	}

	private void edited() {
		// This is the same tail that paraseCmd runs for the cases that break.
		setDesignIsModified();
		refreshProperty();
	}

	public void addComponentGraph(int shapeId) {
		// Adding marks the design modified but does not refresh the property panel.
		mWorkareaView.addComponentShape(shapeId);
		setDesignIsModified();
	}

	public void addComponentMultiGroupText(int groupNum, int fixedGroup) {
		mWorkareaView.addComponentMultiGroupText(groupNum, fixedGroup);
		setDesignIsModified();
	}

	public void addComponentLace(int direction, Bitmap bmp) {
		mWorkareaView.addComponentLace(direction, bmp);
		setDesignIsModified();
	}

	public void chooseFont(int requestCode, String curFont) {
		Intent intent = new Intent(this, FontSelectActivity.class);
		// The current font name is passed to the chooser; the choice comes back in
		// onActivityResult, where only REQUEST_CODE_GET_FONT is handled as a font.
		intent.putExtra("FontName", curFont);
		startActivityForResult(intent, requestCode);
	}

	public void TakeCameraForComponentImage(int requestCode) {
		startScreen(TakeCameraActivity.class.getName(), requestCode);
	}

	public void showSystemActivity() {
		// On return, onActivityResult compares the global DPI with the view's and re-applies it if
		// they differ.
		startActivityForResult(new Intent(this, SystemActivity.class), IntentKind.REQUEST_SYSTEM);
	}

	// Save and open labels: the designs database (printer.db) and .blx label files.

	/**
	 * SAVELABEL: a label opened from a .blx file is written back to it; otherwise the design goes to
	 * the database under its name, which is asked for on save-as or when the label has none.
	 * bThenNew: once saved, a new label is started.
	 */
	private void saveLabel(boolean bSaveAs, final boolean bThenNew) {
		// A label opened from a .blx file is rewritten in place unless save-as was asked.
		if (!bSaveAs && mLabelFile != null) {
			saveLabelFile(mLabelFile, bThenNew);
			return;
		}
		String name = mWorkareaView.getSaveName();
		// A database label that already has a name is rewritten (mode 1) without asking.
		if (!bSaveAs && !name.equals("")) {
			saveLabelToDb(name, 1, bThenNew);
			return;
		}
		// Otherwise the name is asked for, prefilled with the current one. A blank or cancelled
		// entry saves nothing, and an entered name is saved as a new row (mode 0).
		final EditText edit = new EditText(this);
		edit.setText(name);
		InputDlg dlg = new InputDlg(this, edit, getString(R.string.input_label_save_name), "savename");
		dlg.setClickListener(new InputDlg.IMyClick() {
			@Override
			public void onInputDlgClick(String result, String tag) {
				// Trimmed, so a name of spaces counts as empty.
				String newName = edit.getText().toString().trim();
				if (result.equals("ok") && !newName.equals(""))
					saveLabelToDb(newName, 0, bThenNew);
			}
		});
		dlg.show();
	}

	/** createOrModify: 0 adds a summary row under a new name (nothing when it is taken), 1 rewrites the named one. */
	private void saveLabelToDb(String name, int createOrModify, boolean bThenNew) {
		// The thumbnail is the page drawn at 0 degrees landscape.
		Bitmap thumbnail = mWorkareaView.createBitmap(EnumDirectory.DIR_LANDSCAPE_0);
		String table = WorkareaView.saveLabelSummary(mWorkareaView, thumbnail, name, createOrModify);
		// An empty table name means no summary row was written. The details are then skipped, and
		// the name, file and remembered label stay unchanged.
		if (table.equals(""))
			return;
		List<WorkareaView> views = new ArrayList<WorkareaView>();
		views.add(mWorkareaView);
		WorkareaView.saveLabelDetail(null, views, table, 0);
		mWorkareaView.setSaveName(name);
		// After a database save, later plain saves go to the database rather than to a file opened
		// earlier.
		mLabelFile = null;
		// The recorded path is the local file path global; rememberLabel sets the database name to
		// printer.db.
		rememberLabel(name, PrintDesignData.LoadFrom.Db.getValue(), GlobalVar.g_LocalFileOldPath);
		Toast.makeText(this, R.string.label_save_success, Toast.LENGTH_SHORT).show();
		if (bThenNew)
			newLabel();
	}

	/** The page and each element the label XML knows, numbered from 1, in a .blx with a JPEG preview. */
	private void saveLabelFile(String path, boolean bThenNew) {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XmlLabelWriter.beginWrtieLabelXml(xml);
		// The file holds a single label numbered 1, which is the number the loader seeks.
		XmlLabelWriter.addLabel(1);
		// Only the written elements are numbered, so other kinds leave no gap: a page, a text and
		// a line are written as the page, element 1 and element 2.
		int idx = 0;
		for (ComponentBase c : mWorkareaView.getComponentList()) {
			if (c instanceof ComponentPage)
				XmlLabelWriter.addPageAttribute((ComponentPage) c, 1);
			else if (c instanceof ComponentText || c instanceof ComponentMultiGroupText || c instanceof ComponentOneDCode
					|| c instanceof ComponentTwoDCode || c instanceof ComponentImage || c instanceof ComponentShape
					|| c instanceof ComponentLine)
				XmlLabelWriter.addComponentAttribute(c, 1, ++idx);
		}
		// The XML is complete only after this call, so the bytes are taken afterwards.
		XmlLabelWriter.endWrtieLabelXml();
		// If the write fails, nothing is remembered, no Toast shows, and a pending new label is
		// not started.
		if (BlxLabel.saveBlxLabel(path, mWorkareaView.createBitmap(EnumDirectory.DIR_LANDSCAPE_0), xml.toByteArray())) {
			// The file's folder, with a trailing slash, is stored as the database path.
			rememberLabel(path, PrintDesignData.LoadFrom.File.getValue(), new File(path).getParent() + "/");
			Toast.makeText(this, R.string.label_save_success, Toast.LENGTH_SHORT).show();
			if (bThenNew)
				newLabel();
		}
	}

	/**
	 * Updates the four globals and stores the same values in preferences, so the last label is
	 * known after a restart.
	 */
	private void rememberLabel(String name, String loadFrom, String dbPath) {
		GlobalVar.g_LastLoadLabelName = name;
		GlobalVar.g_LastLabelLoadFrom = loadFrom;
		GlobalVar.g_DbPath = dbPath;
		GlobalVar.g_DbName = "printer.db";
		SharePreferenceUtil settings = SharePreferenceUtil.instance(this);
		settings.save(SharePreferenceUtil.EnumKeyWord.LAST_PRINTDESIGN_LABELNAME, name);
		settings.save(SharePreferenceUtil.EnumKeyWord.LAST_PRINTDESIGN_LOADFROM, loadFrom);
		settings.save(SharePreferenceUtil.EnumKeyWord.LAST_PRINTDESIGN_DBPATH, dbPath);
		settings.save(SharePreferenceUtil.EnumKeyWord.LAST_PRINTDESIGN_DBNAME, GlobalVar.g_DbName);
	}

	/**
	 * The design's rows in saved order: each element row (PAGE, TEXT, ...) makes its element, whose
	 * loadSelf reads the attribute rows up to the next element row. Other rows start nothing.
	 */
	private void loadLabelFromDb(String dbName, String name) {
		Cursor cursor = new SQLiteImpl(this, dbName).loadPrintDesign1(mWorkareaView, name);
		// A null cursor leaves the canvas as it was.
		if (cursor == null)
			return;
		// The canvas is cleared only once the rows are available.
		mWorkareaView.newLabel();
		while (cursor.moveToNext())
			mWorkareaView.addComponentXXX(cursor.getString(cursor.getColumnIndex("tagname")).toUpperCase(Locale.ROOT), cursor);
		cursor.close();
		mLabelFile = null;
		labelLoaded(name);
		rememberLabel(name, PrintDesignData.LoadFrom.Db.getValue(), GlobalVar.g_LocalFileOldPath);
	}

	/** Label 1 of the file: its page, then its elements from 1 until one is missing or unknown. */
	private void loadLabelFile(String path) {
		ByteArrayInputStream compressed = BlxLabel.getBlxCompressBuf(path);
		// No data, a nonzero parse result, or a label 1 that does not start with its page all
		// return before the canvas is cleared.
		if (compressed == null || XmlLabelReader.ReadLabelXml(new InflaterInputStream(compressed)) != 0
				|| XmlLabelReader.seekLabelPage(1) != XmlDefine.EnumNode.XML_PAGE_PAR)
			return;
		mWorkareaView.newLabel();
		// The page is created first and then filled by the reader.
		XmlLabelReader.parserPageAttribute((ComponentPage) mWorkareaView.addComponentXXX("PAGE"));
		// Elements are sought by number from 1. The first number with no known element ends the
		// loop, so a gap stops the load there.
		for (int i = 1;; i++) {
			ComponentBase c;
			switch (XmlLabelReader.seekLabelComponent(1, i)) {
			case XML_COMPONENT_TEXT:
				c = mWorkareaView.addComponentXXX("TEXT");
				XmlLabelReader.parserTextAttribute((ComponentText) c);
				break;
			case XML_COMPONENT_MULTI_GROUP_TEXT:
				c = mWorkareaView.addComponentXXX("MULTIGROUPTEXT");
				XmlLabelReader.parserMultiGroupTextAttribute((ComponentMultiGroupText) c);
				break;
			case XML_COMPONENT_CODEBAR:
				// Both kinds share one code node: Type "Two-Dimensional" makes a two-dimensional
				// code, and anything else makes a barcode.
				if ("Two-Dimensional".equals(XmlLabelReader.readElementAttribute("Type"))) {
					c = mWorkareaView.addComponentXXX("TWODCODE");
					XmlLabelReader.parserTwoDCodeAttribute((ComponentTwoDCode) c);
				} else {
					c = mWorkareaView.addComponentXXX("BARCODE");
					XmlLabelReader.parserOneDCodeAttribute((ComponentOneDCode) c);
				}
				break;
			case XML_COMPONENT_PICTURE:
				c = mWorkareaView.addComponentXXX("IMAGE");
				XmlLabelReader.parserImageAttribute((ComponentImage) c);
				break;
			case XML_COMPONENT_SHAPE:
				c = mWorkareaView.addComponentXXX("SHAPE");
				XmlLabelReader.parserShapeAttribute((ComponentShape) c);
				break;
			case XML_COMPONENT_LINE:
				c = mWorkareaView.addComponentXXX("COMPONENT_LINE");
				XmlLabelReader.parserLineAttribute((ComponentLine) c);
				break;
			default:
				c = null;
			}
			if (c == null)
				break;
			// Each element's sources are read right after the element, under the element's own
			// number.
			loadDataSources(c, i);
		}
		// Set after loading, so a plain save writes back to this file.
		mLabelFile = path;
		labelLoaded(new File(path).getName());
		rememberLabel(path, PrintDesignData.LoadFrom.File.getValue(), new File(path).getParent() + "/");
	}

	/**
	 * The element's data sources, numbered from 1, as the content editor keeps them: named by kind,
	 * with the empty reserved entry at the end.
	 */
	private void loadDataSources(ComponentBase c, int componentIdx) {
		// ds ends one past the last source read, so ds > 1 means at least one was found. With two
		// sources, the loop reads 1 and 2, stops at 3, and the reserved entry is added.
		int ds = 1;
		for (;; ds++) {
			ExSurface s = new ExSurface();
			XmlDefine.EnumNode kind = XmlLabelReader.seekLabelComponentDatasource(1, componentIdx, ds);
			if (kind == XmlDefine.EnumNode.XML_DS_SCREEN) {
				// Only screen sources have their type set here; the other kinds are filled by
				// their parser alone.
				s.type = ExSurface.CONSTDATA;
				s.ObjName = getString(R.string.main_attribtab_ds_datatype_screendata);
				XmlLabelReader.parserDsScreenAttribute(s);
			} else if (kind == XmlDefine.EnumNode.XML_DS_DATE) {
				s.ObjName = getString(R.string.main_attribtab_ds_datatype_date);
				XmlLabelReader.parserDsDateAttribute(s);
			} else if (kind == XmlDefine.EnumNode.XML_DS_TIME) {
				s.ObjName = getString(R.string.main_attribtab_ds_datatype_time);
				XmlLabelReader.parserDsTimeAttribute(s);
			} else if (kind == XmlDefine.EnumNode.XML_DS_SERIAL) {
				s.ObjName = getString(R.string.main_attribtab_ds_datatype_serial);
				// A serial source gets its SerialObject before the reader fills it.
				s.setExtObj(new SerialObject());
				XmlLabelReader.parserDsSerialAttribute(s);
			} else {
				break;
			}
			c.addExSurface(s);
		}
		// An element with no sources gets no reserved entry.
		if (ds > 1) {
			ExSurface reserved = new ExSurface();
			reserved.type = ExSurface.RESERVEDATA;
			reserved.ObjName = "";
			reserved.ObjContent = "";
			c.addExSurface(reserved);
		}
	}

	/** After a load: the page at the loaded size in the canvas, the rulers, and the label's name. */
	private void labelLoaded(String saveName) {
		mWorkareaView.unSelectAll();
		mWorkareaView.setSaveName(saveName);
		showPage(mWorkareaView.getDisplayArea(), mWorkareaView.getPageWidth(), mWorkareaView.getPageHeight());
	}

	// Printing and the printer tools.

	/** "blueth_interface" or "wifi_interface", as chosen through PRINTINTERFACE (Bluetooth until then). */
	public String getPrintInterface() {
		String mode = SharePreferenceUtil.instance(this).getLastPrintInterface();
		// Any stored value other than wifi_interface, including an empty one, means Bluetooth.
		return mode.equals("wifi_interface") ? mode : "blueth_interface";
	}

	/**
	 * Connects over the chosen interface; the answer comes as "bt connect success" / "bt connect
	 * fail", and mConnectReceiver opens the print dialog when a print waits (mBlueToothConnected -1).
	 */
	public void connectAndPrint() {
		if (getPrintInterface().equals("wifi_interface"))
			connectNet();
		else
			Bluetooth.connectAndPrint(this);
	}

	public void connectWithoutPrint() {
		if (getPrintInterface().equals("wifi_interface"))
			connectNet();
		else
			Bluetooth.connectWithoutPrint(this);
	}

	private void connectNet() {
		// Uses the last saved address and port; the result comes back through mNetHandler.
		NetSendImpl.GetInst().connect(this, mNetHandler, GlobalVar.g_LastPrinterIpAdress, GlobalVar.g_LatPrinterIpPort);
	}

	/** NetSendImpl's answer (1 connected, -1 failed), passed on as the Bluetooth link's broadcasts. */
	private final Handler mNetHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than success counts as a failure.
			sendBroadcast(new Intent(msg.what == NetSendImpl.SOCKET_CONNECT_SUCCESS ? "bt connect success"
					: "bt connect fail"));
		}
	};

	private final BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read before mBlueToothConnected is overwritten below.
			boolean bPrintWaiting = mBlueToothConnected == -1;
			if (intent.getAction().equals("bt connect success")) {
				mBlueToothConnected = 1;
				if (bPrintWaiting)
					formFrequentlyUsed.printConfig();
			} else {
				mBlueToothConnected = 0;
				// The failure text depends on the interface currently chosen.
				Toast.makeText(PrintDesignActivity.this, getPrintInterface().equals("wifi_interface")
						? R.string.net_connect_fail : R.string.choose_bt_connect_fail, Toast.LENGTH_LONG).show();
			}
		}
	};

	/** Toolbar system menu, network: the printer's address; OK keeps it and connects. */
	public void printerNetSetting() {
		View view = LayoutInflater.from(this).inflate(R.layout.net_dialog, null);
		final EditText edIp = (EditText) view.findViewById(R.id.ed_ipaddress);
		final EditText edPort = (EditText) view.findViewById(R.id.ed_ipport);
		edIp.setText(GlobalVar.g_LastPrinterIpAdress);
		edPort.setText(String.valueOf(GlobalVar.g_LatPrinterIpPort));
		InputDlg dlg = new InputDlg(this, view, getString(R.string.wificonnectdlg_title), "net");
		dlg.setClickListener(new InputDlg.IMyClick() {
			@Override
			public void onInputDlgClick(String result, String tag) {
				// Cancel changes nothing.
				if (!result.equals("ok"))
					return;
				GlobalVar.g_LastPrinterIpAdress = edIp.getText().toString().trim();
				try {
					// A port that is not a number keeps the previous port, which is then saved
					// again.
					GlobalVar.g_LatPrinterIpPort = Integer.parseInt(edPort.getText().toString().trim());
				} catch (NumberFormatException e) {
				}
				SharePreferenceUtil prefs = SharePreferenceUtil.instance(PrintDesignActivity.this);
				prefs.save(SharePreferenceUtil.EnumKeyWord.PRINTER_IP_ADDRESS, GlobalVar.g_LastPrinterIpAdress);
				prefs.saveInt(SharePreferenceUtil.EnumKeyWord.PRINTER_IP_PORT, GlobalVar.g_LatPrinterIpPort);
				// Both fields are saved, then a network connection starts whatever interface is
				// chosen for printing.
				connectNet();
			}
		});
		dlg.show();
	}

	/**
	 * Created on the first print and reused afterwards; onDestroy quits it.
	 */
	private HandlerThread mPrintThread;

	/**
	 * PRINTLABEL "labels,copies,mode,dirOrdinal,originX", sent by the print dialog. The labels are
	 * sent from the print thread (WorkareaView.print shows a Toast, so it has a Looper): for each
	 * its header, WorkareaView.print, then a status query with the progress dialog's handler, whose
	 * answer is awaited before the next label; the dialog's Return (mEndWaitPrint 1) ends the run.
	 * Each label is printed once for every value of the constant sources' value lists.
	 */
	private void printLabels(String para) {
		String[] p = para.split(",");
		final int labels = Integer.parseInt(p[0]);
		final int copies = Integer.parseInt(p[1]);
		final int mode = Integer.parseInt(p[2]);
		final int dir = Integer.parseInt(p[3]);
		final int originX = Integer.parseInt(p[4]);
		// Read once on the UI thread, so the whole run uses one interface.
		final String printInterface = getPrintInterface();
		// Cleared before the run, so an earlier Return does not stop this one.
		mEndWaitPrint = 0;
		final PrintProcessInfoDlg dlg = new PrintProcessInfoDlg(this, labels, copies);
		dlg.show();
		if (mPrintThread == null) {
			mPrintThread = new HandlerThread("print");
			mPrintThread.start();
		}
		// The work runs on the print thread, leaving the UI thread free for the progress dialog
		// and its Return button.
		new Handler(mPrintThread.getLooper()).post(new Runnable() {
			@Override
			public void run() {
				// i counts labels. Each pass resets the constant sources, and the inner loop sends
				// one round per value until getNextConstantPrint reports no more.
				for (int i = 0; i < labels && mEndWaitPrint == 0; i++) {
					// a constant source with a list of values prints one label per value
					mWorkareaView.resetConstantPrint();
					do {
					Intent process = new Intent("Print process");
					// Progress text, e.g. 2/5 for the second of five labels.
					process.putExtra("tag", String.format("%s %d/%d", getString(R.string.print_tip_sendprintdata), i + 1, labels));
					sendBroadcast(process);
					// The header carries the page size truncated to whole mm, the label number and
					// count, the mode, the direction taken from its ordinal, and the x origin.
					SendImpl.addPrintCmd(printInterface, null, mWorkareaView.generatePrintHeader((int) getPageWidth(),
							(int) getPageHeight(), i + 1, labels, mode, EnumDirectory.values()[dir], originX));
					mWorkareaView.print(1, copies, mode, dir);
					// The status query is queued after the label; waiting for it to finish paces
					// the sends one label at a time.
					PrintCmdStruct status = PrinteCommand.generateCmdContent(PrinteProtocal.NMK_READ_ERRSTATUS, "");
					status.setHandler(dlg.getHandler());
					SendImpl.addPrintCmd(printInterface, dlg.getHandler(), status);
					// Polls every 10 ms; a nonzero mEndWaitPrint also ends this wait, and both
					// loops then stop.
					while (status.flag != PrintCmdStruct.Operate.OP_SEND_FINISH && mEndWaitPrint == 0)
						SystemClock.sleep(10);
					} while (mEndWaitPrint == 0 && mWorkareaView.getNextConstantPrint());
				}
			}
		});
	}

	/** Print dialog, advanced: the printer prints its self-test page. */
	public void printSelf() {
		// Sent on the current interface with no handler, so no answer is waited for.
		SendImpl.sendSyveVel(getPrintInterface(), null, PrinteProtocal.NMK_PRTSELF, "");
	}

	/** Print dialog, advanced: the printer's parameters (sensor mode, versions). */
	public void configSensor() {
		startActivity(new Intent(this, PrinterConfigActivity.class));
	}

	/** Page settings, restore: the sensors' thresholds. */
	public void onClickResetTh() {
		startActivity(new Intent(this, PrinterSettingActivity.class));
	}

	private TextView mSendFileView;
	private ByteBuffer mSendFileData;

	/** System tab, send: the file last chosen (SendFileName), a button to choose another, OK sends it. */
	private void sendFileDlg() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_bt_sndfile, null);
		// Kept so onActivityResult can show a newly chosen file while the dialog is open.
		mSendFileView = (TextView) view.findViewById(R.id.textViewFileName);
		mSendFileView.setText(GlobalVar.g_LastSendFileName);
		view.findViewById(R.id.btn_file_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent target = new Intent(Intent.ACTION_GET_CONTENT);
				// Any openable file type; the choice comes back as IMPORT_FILE_NAME.
				target.setType("*/*");
				target.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(Intent.createChooser(target, getString(R.string.selectfile)),
						IntentKind.IMPORT_FILE_NAME);
			}
		});
		InputDlg dlg = new InputDlg(this, view, getString(R.string.main_systab_send), "SendFile");
		dlg.setClickListener(new InputDlg.IMyClick() {
			@Override
			public void onInputDlgClick(String result, String tag) {
				// Nothing is sent until a file has been chosen.
				if (result.equals("ok") && GlobalVar.g_LastSendFileName.length() > 0)
					sendFile();
			}
		});
		dlg.show();
	}

	/**
	 * Connects, then sends the file's download header (its kind by its extension), the file after
	 * the printer's NEXT, and tells the printer's OK or ERROR.
	 */
	private void sendFile() {
		// The file is read whole before connecting; an unreadable file gives an empty buffer and a
		// length of 0 in the header.
		mSendFileData = ReadFromFile.readFileByBytes(GlobalVar.g_LastSendFileName);
		IntentFilter filter = new IntentFilter("bt connect success");
		filter.addAction("bt connect fail");
		filter.addAction(Bluetooth.ACTION_DATA_DOWNLOAD_RESULT);
		// Registered for this send only; the receiver unregisters itself on the final answer or on
		// a failed connection.
		registerReceiver(mSendFileReceiver, filter);
		connectWithoutPrint();
	}

	private final BroadcastReceiver mSendFileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("bt connect success")) {
				Toast.makeText(context, R.string.preparetodownload, Toast.LENGTH_SHORT).show();
				// The header carries the file's name and its length in bytes, taken from the
				// buffer's limit.
				SendImpl.Download(getPrintInterface(), null, new File(GlobalVar.g_LastSendFileName).getName(), null,
						mSendFileData.limit(), 0, 1);
				return;
			}
			ResultPack pack = (ResultPack) intent.getSerializableExtra("Data");
			// The reply is upper-cased so case does not matter. A missing pack or value gives an
			// empty answer, which matches no case.
			String answer = pack == null || pack.value == null ? "" : new String(pack.value).toUpperCase();
			if (answer.equals("NEXT")) {
				// After NEXT the whole file is sent as the buffer's backing array.
				SendImpl.sendToPrint(getPrintInterface(), mSendFileData.array());
			} else if (action.equals("bt connect fail") || answer.equals("OK") || answer.equals("ERROR")) {
				// The send ends on a failed connection or on OK or ERROR; a result Toast shows
				// only for OK or ERROR.
				unregisterReceiver(this);
				if (!action.equals("bt connect fail"))
					Toast.makeText(context, answer.equals("OK") ? R.string.success : R.string.failed,
							Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the printer model picked in System takes effect as the DPI command does
		if (requestCode == IntentKind.REQUEST_SYSTEM && GlobalVar.g_PrinterDpi != mWorkareaView.getDpm())
			paraseCmd(new CmdUint(CmdType.DPI, GlobalVar.g_PrinterDpi));
		// The DPI check above runs even when the System screen was cancelled; everything below
		// needs a successful result with data.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == IntentKind.REQUEST_CODE_GET_IMAGE) {
			formBasicProterty.changeImagePath(FileUtils.getPath(this, data.getData()));
		} else if (requestCode == IntentKind.REQUEST_CODE_GET_BACKGROUNDIMAGE) {
			String path = FileUtils.getPath(this, data.getData());
			formBasicProterty.changeBackgroundImagePath(path);
			// The background path goes to both the panel and the canvas.
			mWorkareaView.changeBackgroundImagePath(path);
			setDesignIsModified();
		} else if (requestCode == IntentKind.REQUEST_CODE_GET_FONT) {
			mWorkareaView.changeFontName(data.getStringExtra("FontPath"), data.getStringExtra("FontName"));
			edited();
		} else if (requestCode == IntentKind.REQUEST_PRINTDESIGN_NAME) {
			String name = data.getStringExtra("LabelName");
			// Anything but the file marker loads from the named database.
			if (PrintDesignData.LoadFrom.File.getValue().equals(data.getStringExtra("loadfrom")))
				loadLabelFile(name);
			else
				loadLabelFromDb(data.getStringExtra("DbName"), name);
		} else if (requestCode == IntentKind.SCANNIN_GREQUEST_CODE) {
			CodeScanResult.result = data.getStringExtra("result");
			// Only text and code elements take scanned content; for any other selection the scan
			// is stored but not applied.
			if (mCurComponent instanceof ComponentText || mCurComponent instanceof ComponentMultiGroupText
					|| mCurComponent instanceof ComponentOneDCode || mCurComponent instanceof ComponentTwoDCode) {
				// the content is one segment in the form setTextContent reads: text, then "\r\r\r"
				changeContent(mCurComponent, CodeScanResult.result + "\r\r\r");
				refreshProperty();
			}
		} else if (requestCode == IntentKind.REQUEST_GET_PICTURE_DATA_FROM_CAMERA) {
			// The picture comes through a static holder; bValid false leaves the image as it was.
			if (TakeCameraActivity.PixelsHolder.bValid) {
				mWorkareaView.changeImageOfComponentImage(TakeCameraActivity.PixelsHolder.pixels,
						TakeCameraActivity.PixelsHolder.width, TakeCameraActivity.PixelsHolder.height);
				edited();
			}
		} else if (requestCode == IntentKind.IMPORT_FILE_NAME) {
			// Stored as a file path, which FileUtils may produce by copying content into the
			// cache, and saved for the next start.
			GlobalVar.g_LastSendFileName = FileUtils.getPath(this, data.getData());
			SharePreferenceUtil.instance(this).save(SharePreferenceUtil.EnumKeyWord.LAST_SEND_FILE_NAME,
					GlobalVar.g_LastSendFileName);
			// Null until the send dialog has been opened once.
			if (mSendFileView != null)
				mSendFileView.setText(GlobalVar.g_LastSendFileName);
		}
	}
}
