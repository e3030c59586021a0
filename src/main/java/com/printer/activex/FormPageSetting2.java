/*
 * Shows a panel of printer page settings as labelled rows and lets the user edit each row through
 * a dialog. init tags every row, and a tap reaches onMyClick, which opens the matching dialog and
 * stores its body view in inputView. When the user confirms, onInputDlgClick reads inputView back,
 * updates the row text and builds a CmdUint from the parsed value. The Sensor and Dpi rows use
 * list adapters, and the index the user selects in the list is the value used. The display methods
 * refresh rows from stored numbers, and the background row opens a file chooser through the host
 * activity.
 */
package com.printer.activex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both click interfaces, so one object receives both row taps and dialog button
 * results.
 */
public class FormPageSetting2 extends RelativeLayout implements ImageTextView.IMyClick, InputDlg.IMyClick{

	View mView;
	ImageTextView m_itv_PageSize, m_itv_GapSize, m_itv_Density, m_itv_Offset, m_itv_Sensor, m_itv_speed,
			m_itv_dpi, m_itv_BackgroundFileName;
	Context context;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	
	/**
	 * Holds the body of the dialog opened most recently. onInputDlgClick reads it without any
	 * check, so a confirmation must come from that same dialog.
	 */
	View inputView;
	/**
	 * The adapters keep references to these lists, so a position in a list is the selection value
	 * that is passed on.
	 */
	List m_SensorList = new ArrayList();
	List m_DpiList = new ArrayList();
	SensorListAdapter m_SensorListAdapter;
	DpiListAdapter m_DpiListAdapter;
	
	private PrintDesignActivity printDesignActivity;
	
	public FormPageSetting2(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init()
	{
		m_SensorList.add("\ufffd\ufffd\ufffd\u4d2b\ufffd\ufffd\ufffd\ufffd");
		m_SensorList.add("\u0378\ufffd\u4d2b\ufffd\ufffd\ufffd\ufffd");
		m_DpiList.add("203DPI");
		m_DpiList.add("300DPI");
		m_DpiList.add("408DPI");
		m_DpiList.add("600DPI");
		// The context must be a PrintDesignActivity, otherwise this cast throws ClassCastException
		// and construction fails. chooseFile later uses the activity to start the file chooser.
		printDesignActivity = (PrintDesignActivity)context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.mainframe_property_page, null);
		addView(mView);
		
		m_itv_PageSize = (ImageTextView) mView.findViewById(R.id.itv_pagesize);
		m_itv_GapSize = (ImageTextView) mView.findViewById(R.id.itv_gapsize);
		m_itv_Density = (ImageTextView) mView.findViewById(R.id.itv_density);
		m_itv_Offset = (ImageTextView) mView.findViewById(R.id.itv_offset);
		m_itv_Sensor = (ImageTextView) mView.findViewById(R.id.itv_sensor);
		m_itv_dpi = (ImageTextView) mView.findViewById(R.id.itv_dpi);
		m_itv_speed = (ImageTextView) mView.findViewById(R.id.itv_speed);
		m_itv_BackgroundFileName = (ImageTextView) mView.findViewById(R.id.itv_page_backgroundfilename);
		
		// onMyClick and onInputDlgClick compare against these tags, so changing a tag here needs
		// the same change in both methods.
		m_itv_PageSize.setTag("PageSize");
		m_itv_GapSize.setTag("GapSize");
		m_itv_Density.setTag("Density");
		m_itv_Offset.setTag("Offset");
		m_itv_Sensor.setTag("Sensor");
		m_itv_dpi.setTag("Dpi");
		m_itv_speed.setTag("Speed");
		m_itv_BackgroundFileName.setTag("BackgroundFileName");
		
		m_itv_PageSize.setOnMyClickListener(this);
		m_itv_GapSize.setOnMyClickListener(this);
		m_itv_Density.setOnMyClickListener(this);
		m_itv_Offset.setOnMyClickListener(this);
		m_itv_Sensor.setOnMyClickListener(this);
		m_itv_dpi.setOnMyClickListener(this);
		m_itv_speed.setOnMyClickListener(this);
		m_itv_BackgroundFileName.setOnMyClickListener(this);
		
		// Each adapter is built once and reused by every Sensor or Dpi dialog, so the selected
		// index carries over from one dialog to the next.
		m_SensorListAdapter = new SensorListAdapter(context, m_SensorList);
		m_DpiListAdapter = new DpiListAdapter(context, m_DpiList);
	}

	public void onMyClick(ImageTextView v) {
		// A tag that matches none of the eight names falls through, and nothing happens.
		String tag = (String)v.getTag();
		if ( tag.equals("PageSize") ) {
			setPageSize(v.getText());
		}else if ( tag.equals("Density") ) {
			setDensity(v.getText());
		}
		else if ( tag.equals("GapSize") ) {
			setGapSize(v.getText());
		}
		else if ( tag.equals("Offset") ) {
			setOffset(v.getText());
		}
		else if ( tag.equals("Sensor") ) {
			setSensor(v.getText());
		}
		else if ( tag.equals("Dpi") ) {
			setDpi(v.getText());
		}
		else if ( tag.equals("Speed") ) {
			setSpeed(v.getText());
		}
		else if ( tag.equals("BackgroundFileName") ) {
			chooseFile(IntentKind.REQUEST_CODE_GET_BACKGROUNDIMAGE);
		}
	}
	
	/**
	 * Asks for openable content of any MIME type, wrapped in a chooser. The result goes to the
	 * host activity with the given request code. If no app can handle the intent, a toast is shown
	 * instead.
	 */
	public void chooseFile(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			printDesignActivity.startActivityForResult(
					Intent.createChooser(intent, "Select a File"),
					requestCode);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(printDesignActivity, "Please choose a image file.",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void changeImagePath(String path)
	{
		m_itv_BackgroundFileName.setText(path);
	}
	
	public void showPageInitDlg(){
		
	}

	/**
	 * Any button type other than "ok" is ignored, so cancelling leaves the rows unchanged.
	 */
	public void onInputDlgClick(String btnType, String tag) {
		if ( btnType.equals("ok")) {
			if ( tag.equals("PageSize") ) {
				// These ids exist in the page_pagesize layout that setPageSize inflates into
				// inputView.
				EditText ed_pagewidth = (EditText)inputView.findViewById(R.id.ed_pagewidth);
				EditText ed_pageheight = (EditText)inputView.findViewById(R.id.ed_pageheight);
				try {
					float width = Float.parseFloat(ed_pagewidth.getText().toString());
					float height = Float.parseFloat(ed_pageheight.getText().toString());

					// Example: width 50 and height 30 give "50.000000,30.000000" for the command and
					// "50.0*30.0" for the label. Empty or non-numeric text leaves the size as it was.
					String str = String.format("%f,%f", width, height);
					CmdUint cu = new CmdUint(CmdType.LABELSIZE,str);

					String strSize = String.format("%.1f*%.1f", width, height);
					m_itv_PageSize.setText(strSize);
				} catch (Exception e) {
				}
			}
			else if ( tag.equals("Sensor") ) {
				// Returns the last tapped position, or 0 if no row was ever tapped, because
				// selectItem starts at 0. For example, tapping the second row and pressing OK sets
				// the row text to m_SensorList.get(1) and builds a SENSOR unit with 1.
				int nSel = m_SensorListAdapter.getSelectItem();
				m_itv_Sensor.setText((String)m_SensorList.get(nSel));
				CmdUint cu = new CmdUint(CmdType.SENSOR,nSel);
			}
			else if ( tag.equals("Dpi") ) {
				// The command carries the list index, not the resolution. Choosing "300DPI" passes
				// 1, and "600DPI" passes 3.
				int nSel = m_DpiListAdapter.getSelectItem();
				m_itv_dpi.setText((String)m_DpiList.get(nSel));
				CmdUint cu = new CmdUint(CmdType.DPI,nSel);
			}
			else if ( tag.equals("Density") ) {
				EditText ed_input = (EditText)inputView;
				String density = ed_input.getText().toString();
				// The row text is set before parsing, so text like "abc" appears in the row, the
				// NumberFormatException is swallowed, and no unit is built. Offset, GapSize and
				// Speed below work the same way.
				m_itv_Density.setText(density);
				try {
					int iDensity = Integer.parseInt(density);
					CmdUint cu = new CmdUint(CmdType.PRTDENSITY,iDensity);
				} catch (Exception e) {
				}
			}
			else if ( tag.equals("Offset") ) {
				EditText ed_input = (EditText)inputView;
				String str = ed_input.getText().toString();
				m_itv_Offset.setText(str);
				try {
					int iDensity = Integer.parseInt(str);
					CmdUint cu = new CmdUint(CmdType.PRTOFFSET,iDensity);
				} catch (Exception e) {
				}
			}
			else if ( tag.equals("GapSize") ) {
				EditText ed_input = (EditText)inputView;
				String str = ed_input.getText().toString();
				m_itv_GapSize.setText(str);
				try {
					int iGapsize = Integer.parseInt(str);
					CmdUint cu = new CmdUint(CmdType.GAPSIZE,iGapsize);
				} catch (Exception e) {
				}
			}
			else if ( tag.equals("Speed") ) {
				EditText ed_input = (EditText)inputView;
				String str = ed_input.getText().toString();
				m_itv_speed.setText(str);
				try {
					int iSpeed = Integer.parseInt(str);
					CmdUint cu = new CmdUint(CmdType.SPEED,iSpeed);
				} catch (Exception e) {
				}
			}
		}
	}
	
	private void setDensity(String str) {
    	// Density, GapSize, Speed and Offset each use a fresh single EditText as the dialog body,
    	// filled with the row's current text. onInputDlgClick casts inputView back to EditText for
    	// these four tags.
    	EditText ed_input = new EditText(context);
    	inputView = ed_input;
    	ed_input.setText(str);
    	InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e1\ufffd\u00b6\ufffd","Density");
    	inputDlg.setClickListener(this);
    	inputDlg.show();
    }
    
    private void setGapSize(String str) {
    	EditText ed_input = new EditText(context);
    	inputView = ed_input;
    	ed_input.setText(str);
    	InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f6\ufffd\u07f6\ufffd","GapSize");
    	inputDlg.setClickListener(this);
	    inputDlg.show();
    }
    
    private void setSpeed(String str) {
    	EditText ed_input = new EditText(context);
    	inputView = ed_input;
    	ed_input.setText(str);
    	InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e1\ufffd\u0676\ufffd","Speed");
    	inputDlg.setClickListener(this);
	    inputDlg.show();
    }
    
    private void setOffset(String str) {
    	EditText ed_input = new EditText(context);
    	inputView = ed_input;
    	ed_input.setText(str);
    	InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\u01ab\ufffd\ufffd","Offset");
    	inputDlg.setClickListener(this);
	    inputDlg.show();
    }

	public void setSensor(String str) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list dialog binds the shared adapter. Tapping an item only moves the highlight, and
		// the value is taken when OK is pressed.
		inputView = inflater.inflate(R.layout.list_extdata, null);
		ListView lv_extdata = (ListView)inputView.findViewById(R.id.lv_extdata);
		lv_extdata.setAdapter(m_SensorListAdapter);
		lv_extdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_SensorListAdapter.setSelectItem(position);
				// Invalidating forces the visible rows to redraw, so the red highlight moves to
				// the tapped position.
				m_SensorListAdapter.notifyDataSetInvalidated();
			}
		});

		// The dialog tag is the row's own tag, "Sensor", so the confirmation reaches the matching
		// branch in onInputDlgClick.
		InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\u0461\ufffd\ud992\udef8\ufffd\ufffd\ufffd\u0123\u02bd\"",(String)m_itv_Sensor.getTag());
    	inputDlg.setClickListener(this);
	    inputDlg.show();
	}
	
	public void setDpi(String str) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inputView = inflater.inflate(R.layout.list_extdata, null);
		ListView lv_extdata = (ListView)inputView.findViewById(R.id.lv_extdata);
		lv_extdata.setAdapter(m_DpiListAdapter);
		lv_extdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				m_DpiListAdapter.setSelectItem(position);
				m_DpiListAdapter.notifyDataSetInvalidated();
			}
		});

		// Uses the Dpi row's tag "Dpi" in the same way, which routes OK to the Dpi branch.
		InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\u0461\ufffd\ufffd\u05b1\ufffd\ufffd\ufffd\"",(String)m_itv_dpi.getTag());
    	inputDlg.setClickListener(this);
	    inputDlg.show();
	}
	
	public void setPageSize(String str) {
		EditText ed_input = new EditText(context);
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page size dialog uses a two-field layout. Both fields are filled with 2 formatted to
		// one decimal, for example "2.0" in locales that use a dot.
		inputView = inflater.inflate(R.layout.page_pagesize, null);
		EditText ed_pagewidth = (EditText)inputView.findViewById(R.id.ed_pagewidth);
		String ed_pagewidth_str = String.format("%.1f", 2f);
		ed_pagewidth.setText(ed_pagewidth_str);
		
		EditText ed_pageheight = (EditText)inputView.findViewById(R.id.ed_pageheight);
		String ed_pageheight_str = String.format("%.1f", 2f);
		ed_pageheight.setText(ed_pageheight_str);
		
		InputDlg inputDlg = new InputDlg(context,inputView,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\u07f4\ufffd\ufffd\ufffd\ufffd","PageSize");
    	inputDlg.setClickListener(this);
	    inputDlg.show();
	}
	
	public void displayDensity(float density) 
	{
		// The int cast truncates toward zero, so a density of 7.9 shows as "7". Offset and gap
		// size below behave the same way.
		m_itv_Density.setText(String.format("%d",(int)density));
	}
	
	public void displayOffset(float offset)
	{
		m_itv_Offset.setText(String.format("%d", (int)offset));
	}
	
	public void displayGapSize(float gapSize)
	{
		m_itv_GapSize.setText(String.format("%d", (int)gapSize));
	}
	
	public void displaySpeed(int speed)
	{
		m_itv_speed.setText(String.format("%d", speed));
	}
	
	public void displayPageSize(float pageWidth, float pageHeight)
	{
		// Shows whole numbers: 50.7 by 30.2 displays "50*30", while confirming the dialog with the
		// same values displays "50.7*30.2".
		m_itv_PageSize.setText(String.format("%d*%d", (int)pageWidth, (int)pageHeight));
	}
	
	public void displaySensor(int sensor)
	{
		// sensor indexes m_SensorList, so it must be 0 or 1, or get throws
		// IndexOutOfBoundsException. The adapter is updated too, so the next sensor dialog
		// highlights this entry.
		m_itv_Sensor.setText(m_SensorList.get(sensor).toString());
		m_SensorListAdapter.setSelectItem(sensor);
		m_SensorListAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Caches the child views of one list_textdata_item row. The holder is stored as the row's tag,
	 * so recycled rows skip findViewById. Both adapters use it.
	 */
	public final class SensorListHolder {
		public ImageView iconObj;
		public TextView tvSensor;
		public TextView tvDescription;
	}

	/**
	 * Tracks a single selected position, which starts at 0 and is drawn in red. It shares its
	 * logic with SensorListAdapter.
	 */
	public class DpiListAdapter extends BaseAdapter {
		TextView m_tv_Sheet;
		private Context context;
		private List<String> mData;
		int selectItem;

		public DpiListAdapter(Context context, List<String> Data) {
			this.context = context;
			this.mData = Data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the string. onInputDlgClick reads the text from the
			// backing list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int i) {
			selectItem = i;
		}

		public int getSelectItem() {
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormPageSetting2.SensorListHolder holder = null;
			// A null convertView means a new row is inflated and its holder cached. Otherwise the
			// recycled row's holder is reused.
			if (convertView == null) {
				holder = new FormPageSetting2.SensorListHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_textdata_item, null);
				holder.iconObj = (ImageView) convertView
						.findViewById(R.id.sheetIcon);
				holder.tvSensor = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tvDescription = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (FormPageSetting2.SensorListHolder) convertView
						.getTag();
			}

			// highlight the selected entry
			if (selectItem == position) {
				holder.tvSensor.setTextColor(Color.RED);
				holder.tvDescription.setTextColor(Color.RED);
			} else {
				holder.tvSensor.setTextColor(Color.BLACK);
				holder.tvDescription.setTextColor(Color.BLACK);
			}

			// Only the name view gets text, so the description and icon keep whatever the layout
			// defines.
			holder.tvSensor.setText(mData.get(position));

			return convertView;
		}
	}
	
	public class SensorListAdapter extends BaseAdapter {
		TextView m_tv_Sheet;
		private Context context;
		private List<String> mData;
		int selectItem;

		public SensorListAdapter(Context context, List<String> Data) {
			this.context = context;
			this.mData = Data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Like the Dpi adapter, this returns the position rather than the item text.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int i) {
			selectItem = i;
		}

		public int getSelectItem() {
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormPageSetting2.SensorListHolder holder = null;
			// Uses the same inflate-or-reuse pattern as the Dpi adapter, with the same row layout
			// and holder class.
			if (convertView == null) {
				holder = new FormPageSetting2.SensorListHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_textdata_item, null);
				holder.iconObj = (ImageView) convertView
						.findViewById(R.id.sheetIcon);
				holder.tvSensor = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tvDescription = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (FormPageSetting2.SensorListHolder) convertView
						.getTag();
			}

			// highlight the selected entry
			if (selectItem == position) {
				holder.tvSensor.setTextColor(Color.RED);
				holder.tvDescription.setTextColor(Color.RED);
			} else {
				holder.tvSensor.setTextColor(Color.BLACK);
				holder.tvDescription.setTextColor(Color.BLACK);
			}

			// mData is m_SensorList, so this text matches the string that displaySensor and the OK
			// path put into the Sensor row.
			holder.tvSensor.setText(mData.get(position));

			return convertView;
		}
	}
}
