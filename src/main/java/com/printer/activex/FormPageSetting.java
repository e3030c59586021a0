/*
 * Builds the page-settings panel of the print designer. It inflates a layout, tags each row with a
 * string, and routes a row click by that tag to a numeric input dialog, a single-select list, a
 * file chooser or a call on the hosting PrintDesignActivity. Input dialogs share the inputView
 * field: each setter replaces it, and onInputDlgClick reads it back to build a CmdUint for the
 * activity's paraseCmd. List choices store the picked value in a field, save its int in shared
 * preferences and notify the activity. The display methods go the other way: they show values
 * given by callers and refresh those fields, so the next list dialog opens on them.
 */
package com.printer.activex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.adapter.Function;
import com.adapter.IItemSelected;
import com.component.propertydlg.LacePropertyDlg;
import com.global.GlobalList;
import com.global.ListItem;
import com.global.PrinterEnumCollect;
import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements all three listener interfaces so the rows and dialogs it creates call back into this
 * one instance.
 */
public class FormPageSetting extends RelativeLayout implements
		ImageTextView.IMyClick, ImageCheckView.IMyCheckClick,
		InputDlg.IMyClick {
	private GridView gview;

	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	Context context;
	/**
	 * Set in init by casting the constructor's context, so this view can only be built from a
	 * PrintDesignActivity; any other context fails with a ClassCastException.
	 */
	private PrintDesignActivity printDesignActivity;
	ImageTextView m_itv_PageSize;
	ImageTextView m_itv_dpi;
	ImageTextView m_itv_GapSize;
	ImageTextView m_itv_Density;
	ImageTextView m_itv_Offset;
	ImageTextView m_itv_Sensor;
	ImageTextView m_itv_speed;
	ImageCheckView m_icv_Hand;
	ImageTextView m_itv_resetth;
	ImageTextView m_itv_printMode;
	ImageTextView m_itv_cutterMode;
	ImageTextView m_itv_BackgroundFileName;
	ImageTextView m_itv_Lace;
	View mView;
	List m_SensorListr = new ArrayList();
	List m_DpiList = new ArrayList();
	/**
	 * Current dpi selection; it stays 0 until displayPrinterDpi or a dpi choice sets it, and it is
	 * boxed to preselect the dpi list.
	 */
	int m_PrinterDpi = 0;
	/**
	 * The current enum selections start null until a display method or a list choice sets them,
	 * and each is passed as the preselected value of its list dialog.
	 */
	PrinterEnumCollect.EnumSensor m_Sensor = null;
	PrinterEnumCollect.EnumPrintModeHeatTransfer m_PrintMode1 = null;
	PrinterEnumCollect.EnumCutterMode m_CutterMode = null;

	/**
	 * The whole panel is built here, so the rows and their listeners exist as soon as the object
	 * does.
	 */
	public FormPageSetting(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void initPrintModeList() {
	}

	private void init() {
		
		initPrintModeList();
		// The cast must come before any click handling, because every branch of onMyClick and the
		// list callbacks call through printDesignActivity.
		printDesignActivity = (PrintDesignActivity) context;
		// Inflating with a null root means no parent layout params are applied to the root;
		// addView then attaches it with default params.
		mView = LayoutInflater.from(context).inflate(
				R.layout.mainframe_property_page, null);
		addView(mView);
		m_itv_BackgroundFileName = (ImageTextView) mView
				.findViewById(R.id.itv_page_backgroundfilename);
		m_itv_PageSize = (ImageTextView) mView.findViewById(R.id.itv_pagesize);
		m_itv_GapSize = (ImageTextView) mView.findViewById(R.id.itv_gapsize);
		m_itv_Density = (ImageTextView) mView.findViewById(R.id.itv_density);
		m_itv_Offset = (ImageTextView) mView.findViewById(R.id.itv_offset);
		m_itv_Sensor = (ImageTextView) mView.findViewById(R.id.itv_sensor);
		m_itv_dpi = (ImageTextView) mView.findViewById(R.id.itv_dpi);
		m_itv_speed = (ImageTextView) mView.findViewById(R.id.itv_speed);
		m_icv_Hand = (ImageCheckView) mView.findViewById(R.id.icv_imageHand);
		m_itv_resetth = (ImageTextView) mView.findViewById(R.id.itv_resetth);
		m_itv_printMode = (ImageTextView) mView.findViewById(R.id.itv_printermode);
		m_itv_cutterMode = (ImageTextView) mView.findViewById(R.id.itv_cutter);
		m_itv_Lace = (ImageTextView) mView.findViewById(R.id.itv_page_lace);
		
		
		// These tag strings are the keys that onMyClick and onMyCheckClick compare against, so
		// renaming one here requires the same change there.
		m_itv_PageSize.setTag("PageSize");
		m_itv_BackgroundFileName.setTag("BackgroundFileName");
		m_itv_GapSize.setTag("GapSize");
		m_itv_Density.setTag("Density");
		m_itv_Offset.setTag("Offset");
		m_itv_Sensor.setTag("Sensor");
		m_itv_dpi.setTag("Dpi");
		m_itv_speed.setTag("Speed");
		// The check row is tagged "hand", which sends it to the hand branch of onMyCheckClick
		// rather than onMyClick.
		m_icv_Hand.setTag("hand");
		m_itv_resetth.setTag("resetth");
		m_itv_printMode.setTag("PrintMode");
		m_itv_cutterMode.setTag("CutterMode");
		m_itv_Lace.setTag("Lace");

		m_itv_PageSize.setOnMyClickListener(this);
		m_itv_GapSize.setOnMyClickListener(this);
		m_itv_Density.setOnMyClickListener(this);
		m_itv_Offset.setOnMyClickListener(this);
		m_itv_Sensor.setOnMyClickListener(this);
		m_itv_dpi.setOnMyClickListener(this);
		m_itv_speed.setOnMyClickListener(this);
		m_icv_Hand.setOnMyClickListener(this);
		m_itv_resetth.setOnMyClickListener(this);	
		m_itv_printMode.setOnMyClickListener(this);
		m_itv_cutterMode.setOnMyClickListener(this);
		m_itv_BackgroundFileName.setOnMyClickListener(this);
		m_itv_Lace.setOnMyClickListener(this);
		
	}

	@Override
	public void onMyClick(ImageTextView view) {
		// Only rows given a String tag in init register this listener, so the cast holds; a tag
		// with no matching branch does nothing.
		String tag = (String) view.getTag();

		if (tag.equals("PageSize")) {
			// Width and height are truncated to int before the page-size dialog opens, e.g. 40.8
			// becomes 40.
			int pw = (int) printDesignActivity.getPageWidth();
			int ph = (int) printDesignActivity.getPageHeight();
			printDesignActivity.showPageSizeDlg("ModifyPageSize", pw, ph);
		} else if (tag.equals("Density")) {
			// The row's current text seeds the input dialog, so the user edits the shown value
			// instead of starting empty.
			String text = view.getText();
			setDensity(text);
		} else if (tag.equals("BackgroundFileName")) {
			// The picked file comes back to the activity, not this view, with
			// REQUEST_CODE_GET_BACKGROUNDIMAGE as the request code.
			chooseFile(IntentKind.REQUEST_CODE_GET_BACKGROUNDIMAGE);
		} else if (tag.equals("Lace")) {
			LacePropertyDlg lacedlg = new LacePropertyDlg(printDesignActivity);
			lacedlg.show();
		} else if (tag.equals("GapSize")) {
			String text = view.getText();
			setGapSize(text);
		} else if (tag.equals("Offset")) {
			String text = view.getText();
			setOffset(text);
		} else if (tag.equals("Sensor") ) {
			showSensorDlg();
		} else if (tag.equals("Dpi")) {
			showDpiSelectDlg();
		} else if (tag.equals("Speed") ) {
			String text = view.getText();
			setSpeed(text);
		} else if (tag.equals("resetth")) {
			printDesignActivity.onClickResetTh();
		} else if (tag.equals("PrintMode")) {
			showPrintMode1Dlg();
		} else if (tag.equals("CutterMode")) {
			showCutterModeDlg();
		}
	}

	@Override
	public void onMyCheckClick(ImageCheckView view) {
		// Toggling the hand row saves 1 when checked and 0 otherwise under SHAKE_BEFORE_PRINT,
		// then tells the activity, so the setting holds across restarts.
		String s = (String) view.getTag();
		if (s.equals("lock")) {
			boolean bChecked = view.getChekcResult();
			printDesignActivity.setLock(bChecked);
		} else if (s.equals("hand")) {
			boolean bChecked = view.getChekcResult();
			SharePreferenceUtil.instance(context).saveInt(
					SharePreferenceUtil.EnumKeyWord.SHAKE_BEFORE_PRINT, bChecked == false ? 0 : 1);
			printDesignActivity.enablePrintShake(bChecked);
		}
	}

	View inputView;

	/**
	 * Opens a system chooser for any openable file; the request code lets the activity tell this
	 * result apart from others, and the toast covers devices with no app to handle GET_CONTENT.
	 */
	public void chooseFile(int intentKind) {
		Intent target = new Intent(Intent.ACTION_GET_CONTENT);
		target.setType("*/*");
		target.addCategory(Intent.CATEGORY_OPENABLE);
		Intent intent;
		try {
			intent = Intent.createChooser(target, "Select a File");
			printDesignActivity.startActivityForResult(intent,
					intentKind);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(printDesignActivity,
					"Please choose a image file.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the label changes here; no command is sent to the activity.
	 */
	public void changeBackgroundImagePath(String path) {
		m_itv_BackgroundFileName.setText(path);
	}

	public void showPageInitDlg() {
	}

	/**
	 * s names the pressed button and tag names the setter that opened the dialog, so only "ok"
	 * builds a command. inputView must still be that setter's view: the page-size tag expects the
	 * inflated layout, and the others expect a bare EditText.
	 */
	@Override
	public void onInputDlgClick(String s, String tag) {
		CmdUint cmd = null;
		if (s.equals("ok")) {
			if (tag.equals("PageSize")) {
				EditText edWidth = (EditText) inputView
						.findViewById(R.id.ed_pagewidth);
				EditText edHeight = (EditText) inputView
						.findViewById(R.id.ed_pageheight);
				try {
					// A blank or non-numeric width or height throws, and the catch leaves cmd
					// null, so no command is sent and the label keeps its old text.
					float pw = Float.parseFloat(edWidth.getText().toString());
					float ph = Float.parseFloat(edHeight.getText().toString());
					// Locale.US forces a dot as the decimal mark, e.g. 40 and 30 give
					// "40.000000,30.000000" on any device. The label on the next line uses the
					// default locale, giving "40.0*30.0".
					String cmdParaster = String.format(Locale.US, "%f,%f", pw, ph);
					cmd = new CmdUint(CmdType.LABELSIZE, cmdParaster);
					String info = String.format("%.1f*%.1f", pw, ph);
					m_itv_PageSize.setText(info);
				} catch (Exception e) {
				}

			} else if (tag.equals("Sensor")) {
			} else if (tag.equals("Dpi")) {
			} else if (tag.equals("Density")) {
				EditText inputdlg = (EditText) inputView;
				String dens = inputdlg.getText().toString();
				// The label is set before parsing, so a value that fails Integer.parseInt is shown
				// but sends no command.
				m_itv_Density.setText(dens);
				try {
					int nange = Integer.parseInt(dens);
					cmd = new CmdUint(CmdType.PRTDENSITY, nange);
				} catch (Exception e) {
				}
			} else if (tag.equals("Offset")) {
				EditText inputdlg = (EditText) inputView;
				String offset = inputdlg.getText().toString();
				// An empty entry becomes "0" so it parses and sends a zero offset. Since setOffset
				// allows signed decimals, an entry like "-1.5" is shown but fails parseInt and
				// sends nothing.
				if(offset.equals(""))
					offset = "0";
				m_itv_Offset.setText(offset);
				try {
					int nOffset = Integer.parseInt(offset);
					cmd = new CmdUint(CmdType.PRTOFFSET, nOffset);
				} catch (Exception e) {
				}
			} else if (tag.equals("GapSize") ) {
				EditText inputdlg = (EditText) inputView;
				String gapsize = inputdlg.getText().toString();
				m_itv_GapSize.setText(gapsize);
				try {
					int nGapsize = Integer.parseInt(gapsize);
					cmd = new CmdUint(CmdType.GAPSIZE, nGapsize);
				} catch (Exception e) {
				}
			} else if (tag.equals("Speed")) {
				EditText inputdlg = (EditText) inputView;
				String speed = inputdlg.getText().toString();
				m_itv_speed.setText(speed);
				try {
					int nSpeed = Integer.parseInt(speed);
					cmd = new CmdUint(CmdType.SPEED, nSpeed);
				} catch (Exception e) {
				}
			}

		}
		// cmd stays null on cancel, on a parse failure and for tags without a branch, so the
		// activity only receives fully built commands.
		if (cmd != null) {
			printDesignActivity.paraseCmd(cmd);
		}
	}

	private void setDensity(String s) {
		// Replacing inputView here is what lets onInputDlgClick find this editor when the
		// "Density" dialog reports back.
		inputView = new EditText(context);
		((EditText) inputView).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) inputView).setText(s);
		InputDlg inputDlg = new InputDlg(
				context,
				inputView,
				context.getResources().getString(
						R.string.input_print_density), "Density");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}

	private void setGapSize(String s) {
		inputView = new EditText(context);
		((EditText) inputView).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) inputView).setText(s);
		InputDlg inputDlg = new InputDlg(context, inputView, context
				.getResources().getString(R.string.input_gap_size), "GapSize");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}

	private void setSpeed(String s) {
		inputView = new EditText(context);
		((EditText) inputView).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) inputView).setText(s);
		InputDlg inputDlg = new InputDlg(context, inputView, context
				.getResources().getString(R.string.input_print_speed), "Speed");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}

	private void setOffset(String s) {
		// Unlike the other numeric editors, the offset editor also accepts a sign and a decimal
		// point.
		inputView = new EditText(context);
		((EditText) inputView).setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		((EditText) inputView).setText(s);
		InputDlg inputDlg = new InputDlg(context, inputView, context
				.getResources().getString(R.string.input_print_offset),
				"Offset");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}

	public void showCutterModeDlg() {
		// The current m_CutterMode is passed as the preselected value, and the chosen index is
		// passed to onItemCutterModeSelected.
		Function.showOneTextSingleSelect(context,
				R.string.select_cutter_mode, GlobalList.g_CutterModeList,
				this.m_CutterMode, new IItemSelected() {
					@Override
					public void onItemSelected(List list, int selid) {
						FormPageSetting.this.onItemCutterModeSelected(list, selid);
					}
				});

	}

	public void showPrintMode1Dlg() {
		Function.showOneTextSingleSelect(
				context,
				R.string.select_print_mode_title,
				GlobalList.g_PrintMode1List,
				this.m_PrintMode1,
				new IItemSelected() {

					@Override
					public void onItemSelected(List list, int selid) {
						FormPageSetting.this.onItemPrintMode1Selected(list, selid);
					}
				});
	}

	public void showSensorDlg() {
		m_itv_dpi.getText();
		Function.showOneTextSingleSelect(context,
				R.string.select_sensor_mode, GlobalList.g_SensorList,
				this.m_Sensor, new IItemSelected() {
					@Override
					public void onItemSelected(List list, int selid) {
						FormPageSetting.this.onItemSensorSelected(list, selid);
					}
				});
	}

	public void showDpiSelectDlg() {
		m_itv_dpi.getText();

		Function.showOneTextSingleSelect(context,
				R.string.select_printer_dpi, GlobalList.g_DpiList,
				Integer.valueOf(this.m_PrinterDpi), new IItemSelected() {
					@Override
					public void onItemSelected(List list, int selid) {
						FormPageSetting.this.onItemDpiSelected(list, selid);
					}
				});

	}

	/**
	 * Returns without change when list is null. Otherwise selid indexes the list, and the item's
	 * object must be an EnumCutterMode. The steps run in order: update the label, store the field,
	 * save its int value, then notify the activity.
	 */
	private void onItemCutterModeSelected(List list, int selid) {
		if (list == null)
			return;
		ListItem listItem = (ListItem) list.get(selid);
		int titleResid = listItem.getTitleResId();
		listItem.getTag();
		m_itv_cutterMode.setText(context.getString(titleResid));

		Object obj = listItem.getObj();
		m_CutterMode = (PrinterEnumCollect.EnumCutterMode) obj;
		int val = m_CutterMode.getVal();
		SharePreferenceUtil.instance(null).saveInt(SharePreferenceUtil.EnumKeyWord.CUTTERMODE, val);
		printDesignActivity.setCutterMode(m_CutterMode);
	}

	/**
	 * Follows the same steps as the cutter handler, with the item object cast to
	 * EnumPrintModeHeatTransfer and saved under PRINTMODE_HEAT_TRANSFER.
	 */
	private void onItemPrintMode1Selected(List list, int selid) {
		if (list == null)
			return;
		ListItem listItem = (ListItem) list.get(selid);
		int titleResid = listItem.getTitleResId();
		listItem.getTag();
		m_itv_printMode.setText(context.getString(titleResid));

		Object obj = listItem.getObj();
		m_PrintMode1 = (PrinterEnumCollect.EnumPrintModeHeatTransfer) obj;
		SharePreferenceUtil.instance(null).saveInt(SharePreferenceUtil.EnumKeyWord.PRINTMODE_HEAT_TRANSFER, m_PrintMode1.getVal());

		printDesignActivity.setPrintModeHeatOrThermal(m_PrintMode1);
	}

	private void onItemDpiSelected(List list, int selid) {
		if (list == null)
			return;
		ListItem listItem = (ListItem) list.get(selid);
		int titleResid = listItem.getTitleResId();
		listItem.getTag();
		m_itv_dpi.setText(context.getString(titleResid));

		Object obj = listItem.getObj();
		// The item object must be an Integer; it is unboxed into m_PrinterDpi before being saved
		// and sent.
		m_PrinterDpi = (Integer) obj;
		SharePreferenceUtil.instance(null).saveInt(SharePreferenceUtil.EnumKeyWord.PRINTER_DPI,
				m_PrinterDpi);
		// Dpi is passed to the activity as a DPI command through paraseCmd, unlike sensor and
		// modes, which use dedicated activity setters.
		CmdUint cmdUint = new CmdUint(CmdType.DPI, m_PrinterDpi);
		printDesignActivity.paraseCmd(cmdUint);

	}

	/**
	 * Same steps as the other list handlers, with an EnumSensor saved under SENSOR and passed to
	 * changeSensor.
	 */
	private void onItemSensorSelected(List list, int selid) {
		if (list == null)
			return;
		ListItem listItem = (ListItem) list.get(selid);
		int titleResid = listItem.getTitleResId();
		listItem.getTag();
		m_itv_Sensor.setText(context.getString(titleResid));

		Object obj = listItem.getObj();
		m_Sensor = (PrinterEnumCollect.EnumSensor) obj;
		SharePreferenceUtil.instance(null).saveInt(SharePreferenceUtil.EnumKeyWord.SENSOR,
				m_Sensor.getVal());
		printDesignActivity.changeSensor(m_Sensor);
	}

	public void setDpi(String value) {

	}

	public void setPageSize() {

	}

	public void setPageSize(String tag) {
		inputView = new EditText(context);
		// The dialog content is the inflated page-size layout, whose width and height fields
		// onInputDlgClick reads back under the "PageSize" tag.
		inputView = LayoutInflater.from(context).inflate(
				R.layout.page_pagesize, null);
		EditText edWidth = (EditText) inputView
				.findViewById(R.id.ed_pagewidth);
		// Pre-fills with one decimal in Locale.US, e.g. 50.0 becomes "50.0", matching the dot that
		// Float.parseFloat expects when the dialog returns.
		String v = String.format(Locale.US, "%.1f",
				printDesignActivity.getPageWidth());
		edWidth.setText(v);
		EditText edHeight = (EditText) inputView
				.findViewById(R.id.ed_pageheight);
		v = String.format(Locale.US, "%.1f", printDesignActivity.getPageHeight());
		edHeight.setText(v);
		InputDlg inputDlg = new InputDlg(context, inputView, context
				.getResources().getString(R.string.pagesetdlg_title),
				"PageSize");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}

	public void displayDensity(float density) {
		// The value is truncated for display, e.g. 8.9 shows as "8".
		String s = String.format("%d", (int) density);
		m_itv_Density.setText(s);
	}

	public void displayPrinterDpi(float value) {
		int dpi = (int) value;
		// Storing the dpi here makes the next dpi dialog open on it; the label comes from the list
		// item that holds that value.
		m_PrinterDpi = dpi;
		int nSel = GlobalList.findListIndexByObj(GlobalList.g_DpiList,
				m_PrinterDpi);
		String title = GlobalList.getItemTitle(context,
				GlobalList.g_DpiList, nSel);
		m_itv_dpi.setText(title);
	}

	/**
	 * Only sets the check mark; unlike the check handler, it saves no preference and does not call
	 * the activity.
	 */
	public void displayHandleShake(boolean bEnable) {
		m_icv_Hand.setCheckResult(bEnable);
	}

	public void displayOffset(float value) {
		m_itv_Offset.setText(String.format("%d", (int) value));
	}

	public void displayGapSize(float value) {
		m_itv_GapSize.setText(String.format("%d", (int) value));
	}

	public void displaySpeed(int iSpeed) {
		m_itv_speed.setText(String.format("%d", iSpeed));
	}

	public void displayPageSize(float width, float height) {
		// Both sizes are truncated to int, e.g. 40.5 by 30 shows "40*30", while the page-size
		// dialog path shows one decimal.
		m_itv_PageSize.setText(String.format("%d*%d", (int) width, (int)height));
	}

	public void displaySensor(PrinterEnumCollect.EnumSensor bs) {
		// Storing the enum keeps the next sensor dialog preselected on it; the label is the title
		// of the matching list item.
		this.m_Sensor = bs;
		int nSel = GlobalList.findListIndexByObj(GlobalList.g_SensorList,
				m_Sensor);
		String title = GlobalList.getItemTitle(context,
				GlobalList.g_SensorList, nSel);
		m_itv_Sensor.setText(title);
	}

	public void displayPrintMode(PrinterEnumCollect.EnumPrintModeHeatTransfer em1) {
		// Same lookup as displaySensor, against the print-mode list.
		m_PrintMode1 = em1;
		int nSel = GlobalList.findListIndexByObj(
				GlobalList.g_PrintMode1List, m_PrintMode1);
		String title = GlobalList.getItemTitle(context,
				GlobalList.g_PrintMode1List, nSel);
		m_itv_printMode.setText(title);
	}
	
	public void displayCutterMode(PrinterEnumCollect.EnumCutterMode mode) {
		// Same lookup against the cutter-mode list, keeping m_CutterMode in step with the label.
		m_CutterMode = mode;
		int nSel = GlobalList.findListIndexByObj(GlobalList.g_CutterModeList,
				m_CutterMode);
		String title = GlobalList.getItemTitle(context,
				GlobalList.g_CutterModeList, nSel);
		m_itv_cutterMode.setText(title);
	}

	public void displayEnablePrintShake(boolean bEnable) {
		// Sets the same check row as displayHandleShake, again without saving a preference.
		m_icv_Hand.setCheckResult(bEnable);
		
	}


}
