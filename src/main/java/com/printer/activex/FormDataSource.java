/*
 * Builds the data-source side panel of the print designer: it lists the ExSurface rows that feed
 * the selected element's content and edits the row picked in that list. Picking a row makes it
 * mCurExSurface, maps its type to a source tag and shows the matching sub-panel (constant, date,
 * time, text object, external field or serial). Clicks on panel fields are routed by view tag in
 * onMyClick to an InputDlg or a list picker. onInputDlgClick then writes the value into
 * mCurExSurface and into its attached SerialObject or ExcelObject, and rebuilds Remark1. Two
 * element models share this state: mCurActiveX with changeDataSource, and mCurComponent with
 * changeComponentDataSource, chosen by printDesignActivity.bNewVersion. After an edit the list
 * adapter is refreshed, the paper layout is marked modified and the activity may be asked to
 * redraw the component.
 */
package com.printer.activex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.component.ComponentBase;
import com.component.datasource.SerialObject;
import com.component.propertydlg.DlgComponentTextContent;
import com.nornedex.ExSurface;
import com.lvrenyang.printescheme.R;
import com.printer.db.SQLiteImpl;
import com.printer.mainframe.PrintDesignActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FormDataSource extends RelativeLayout implements ImageCheckView.IMyCheckClick, ImageTextView.IMyClick,
		InputDlg.IMyClick, OnClickListener, OnFocusChangeListener, TextWatcher
{
	/**
	 * Copies the ExcelObject attached to mCurExSurface into the ext-db fields. With no attached
	 * object only the field name is shown. When the change type is neither ADD nor SUB, the
	 * change-type field is left blank.
	 */
	public class displayValueThread implements Runnable
	{

		/**
		 * Runs on the caller's thread: both callers in this class call run() directly rather than
		 * starting a thread, so the labels are filled before the caller continues.
		 */
		@Override
		public void run()
		{
			m_itv_ExtData_Field.setText(mCurExSurface.getObjName());
			// The cast assumes that an object attached to an ext-data row is an ExcelObject;
			// convertExtDataToExSurface attaches one only for EXCEL fields, so a CODE field row
			// reaches the early return.
			ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
			if (extDbObject == null) {
				return;
			}
			// Record id, step and frequency are written with %d so the labels hold plain integers,
			// which onInputDlgClick can parse back with Integer.parseInt when the user edits them.
			String string = String.format("%d", extDbObject.getCurRecordId());
			m_itv_ExtDbCurentRecordId.setText(string);
			string = "";
			if (extDbObject.getChangeType() == ExcelObject.ADD) {
				string = context.getResources().getString(R.string.increase_word);
			} else if (extDbObject.getChangeType() == ExcelObject.SUB) {
				string = context.getResources().getString(R.string.decrease_word);
			}
			m_itv_ExtDbChangeType.setText(string);
			string = String.format("%d", extDbObject.getStep());
			m_itv_ExtDbStep.setText(string);
			string = String.format("%d", extDbObject.getChangeFreq());
			m_itv_ExtDbChangeFreq.setText(string);
			// isAutoReset gives an int flag: only 1 checks the box, and any other value unchecks
			// it.
			if (extDbObject.isAutoReset() == 1) {
				m_icv_ExtDbAutoReset.setCheckResult(true);
			} else {
				m_icv_ExtDbAutoReset.setCheckResult(false);
			}
			// Limit and reset value are kept as strings on the ExcelObject and are shown exactly
			// as stored.
			m_itv_ExtDbLimit.setText(extDbObject.getLimt());
			m_itv_ExtDbContentAfterReset.setText(extDbObject.getValAfterReset());
		}
	}

	/**
	 * View holder cached in each row view's tag, so getView looks up the child views once per
	 * inflated row instead of on every bind.
	 */
	public final class ExtDataListHolder
	{
		public ImageView iconObj;
		public TextView	 tvDbName;
		public TextView	 tvTableName;
		public TextView	 tvFieldName;
	}

	/**
	 * Lists external-data fields for the field picker. selectItem starts at -1, so no row is red
	 * until the user taps one, and onInputDlgClick reads it back to learn which field was chosen.
	 */
	public class ExtDataListAdapter extends BaseAdapter
	{
		private Context				context;
		private List<FieldsData>	mData;
		TextView					m_tv_Sheet;
		int							selectItem	= -1;

		public ExtDataListAdapter(Context c, List<FieldsData> d)
		{
			context = c;
			mData = d;
		}

		public int getCount()
		{
			return mData.size();
		}

		/**
		 * Returns the position boxed as an Integer, not the FieldsData at that position.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectItem(int s)
		{
			selectItem = s;
		}

		public int getSelectItem()
		{
			return this.selectItem;
		}

		/**
		 * Reuses convertView when one is given. The colour is set on every bind because a recycled
		 * row view still has the colour of the row it last showed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ExtDataListHolder holder;
			if (convertView == null) {
				holder = new ExtDataListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_extdata_item, null);
				holder.iconObj = (ImageView) convertView.findViewById(R.id.sheetIcon);
				holder.tvDbName = (TextView) convertView.findViewById(R.id.tvDbName);
				holder.tvTableName = (TextView) convertView.findViewById(R.id.tvTableName);
				holder.tvFieldName = (TextView) convertView.findViewById(R.id.tvFieldName);
				convertView.setTag(holder);
			} else {
				holder = (ExtDataListHolder) convertView.getTag();
			}
			if (selectItem == position) {
				holder.tvDbName.setTextColor(Color.RED);
				holder.tvTableName.setTextColor(Color.RED);
				holder.tvFieldName.setTextColor(Color.RED);
			} else {
				holder.tvDbName.setTextColor(Color.BLACK);
				holder.tvTableName.setTextColor(Color.BLACK);
				holder.tvFieldName.setTextColor(Color.BLACK);
			}
			FieldsData fd = mData.get(position);
			// The trailing '>' on the first two columns makes the three views read as
			// file>sheet>alias, the same form built in selectExtDataField and
			// convertExtDataToExSurface.
			holder.tvDbName.setText(fd.fileName + ">");
			holder.tvTableName.setText(fd.sheetName + ">");
			holder.tvFieldName.setText(fd.fieldsAlias);
			return convertView;
		}
	}

	/**
	 * Pairs a display name with the tag string that the changeDataSource methods branch on; both
	 * start as empty strings rather than null, so equals() on them is valid from the start.
	 */
	public class DataSourceStruct
	{
		String	DataSourceName	= new String();
		String	DataSourceTag	= new String();

		public void setName(String s)
		{
			DataSourceName = s;
		}

		public String getName()
		{
			return DataSourceName;
		}

		public void setTag(String s)
		{
			DataSourceTag = s;
		}

		public String getTag()
		{
			return DataSourceTag;
		}
	}

	public final class TextDataListHolder
	{
		public ImageView iconObj;
		public TextView	 tvName;
		public TextView	 tvContent;
	}

	/**
	 * Lists ExSurface rows by name and content for choosing a text object; highlighting of the
	 * tapped row works as in ExtDataListAdapter, with selectItem starting at -1.
	 */
	public class TextDataListAdapter extends BaseAdapter
	{
		private Context		 context;
		private List<ExSurface>	 mData;
		TextView			 m_tv_Sheet;
		int					 selectItem	= -1;

		public TextDataListAdapter(Context c, List<ExSurface> d)
		{
			context = c;
			mData = d;
		}

		public int getCount()
		{
			return mData.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectItem(int s)
		{
			selectItem = s;
		}

		public int getSelectItem()
		{
			return this.selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextDataListHolder holder;
			if (convertView == null) {
				holder = new TextDataListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_textdata_item, null);
				holder.iconObj = (ImageView) convertView.findViewById(R.id.sheetIcon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (TextDataListHolder) convertView.getTag();
			}
			if (selectItem == position) {
				holder.tvName.setTextColor(Color.RED);
				holder.tvContent.setTextColor(Color.RED);
			} else {
				holder.tvName.setTextColor(Color.BLACK);
				holder.tvContent.setTextColor(Color.BLACK);
			}
			ExSurface fd = mData.get(position);
			holder.tvName.setText(fd.getObjName());
			holder.tvContent.setText(fd.getObjContent());
			return convertView;
		}
	}

	public final class DataSourceListHolder
	{
		public ImageView iconObj;
		public TextView	 tvDsName;
		public TextView	 tvDataSourceTag;
	}

	/**
	 * Holder for DateTimeFormatListAdapter rows; the adapter reuses the list_textdata_item layout,
	 * so tvFormat is bound to the view with id tvName.
	 */
	public final class DateTimeFormatListHolder
	{
		public ImageView iconObj;
		public TextView	 tvFormat;
		public TextView	 tvContent;
	}

	/**
	 * Adapter over DataSourceStruct entries. Unlike the field adapters, selectItem is not
	 * initialised and so starts at 0, which draws the first row red until another is chosen.
	 */
	public class DataSourceListAdapter extends BaseAdapter
	{
		private Context			  context;
		private List<DataSourceStruct>	mData;
		TextView				  m_tv_Sheet;
		int						  selectItem;

		public DataSourceListAdapter(Context c, List<DataSourceStruct> d)
		{
			context = c;
			mData = d;
		}

		public int getCount()
		{
			return mData.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectItem(int s)
		{
			selectItem = s;
		}

		public int getSelectItem()
		{
			return this.selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DataSourceListHolder holder;
			if (convertView == null) {
				holder = new DataSourceListHolder();
				// Only the name view is looked up. The text size of 20 is applied once, when the
				// row is inflated, and recycled rows keep it.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_datasource_sheet, null);
				holder.iconObj = (ImageView) convertView.findViewById(R.id.sheetIcon);
				holder.tvDsName = (TextView) convertView.findViewById(R.id.tvSheetName);
				holder.tvDsName.setTextSize(20);
				convertView.setTag(holder);
			} else {
				holder = (DataSourceListHolder) convertView.getTag();
			}
			if (selectItem == position) {
				holder.tvDsName.setTextColor(Color.RED);
			} else {
				holder.tvDsName.setTextColor(Color.BLACK);
			}
			DataSourceStruct ds = mData.get(position);
			holder.tvDsName.setText(ds.getName());
			return convertView;
		}
	}

	/**
	 * Shared by the date and time pickers. selectItem starts at 0, so pressing OK without tapping
	 * picks the first format. Each adapter is made once in initDateFormat or initTimeFormat, so
	 * the last tapped row stays selected for the next opening.
	 */
	public class DateTimeFormatListAdapter extends BaseAdapter
	{
		private Context			context;
		private List<String>	mData;
		TextView				m_tv_Sheet;
		int						selectItem;

		public DateTimeFormatListAdapter(Context c, List<String> d)
		{
			context = c;
			mData = d;
		}

		public int getCount()
		{
			return mData.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectItem(int s)
		{
			selectItem = s;
		}

		public int getSelectItem()
		{
			return this.selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DateTimeFormatListHolder holder;
			if (convertView == null) {
				holder = new DateTimeFormatListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_textdata_item, null);
				holder.iconObj = (ImageView) convertView.findViewById(R.id.sheetIcon);
				holder.tvFormat = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (DateTimeFormatListHolder) convertView.getTag();
			}
			if (selectItem == position) {
				holder.tvFormat.setTextColor(Color.RED);
				holder.tvContent.setTextColor(Color.RED);
			} else {
				holder.tvFormat.setTextColor(Color.BLACK);
				holder.tvContent.setTextColor(Color.BLACK);
			}
			// Only the format string is bound; tvContent is coloured but gets no text here.
			holder.tvFormat.setText(mData.get(position));
			return convertView;
		}
	}

	public final class ListViewHolder
	{
		public ImageView iconObj;
		public TextView	 tvDataSourceName;
		public TextView	 tvDataSourceContent;
	}

	/**
	 * Backs the main list of the current element's rows. It holds the same List object as
	 * mDependList, so changes to row fields appear after notifyDataSetChanged without rebuilding
	 * the adapter.
	 */
	public class ListViewShowAdapter extends BaseAdapter
	{
		private Context			  context;
		private List<ExSurface>	  mData;
		int						  selectItem;

		public ListViewShowAdapter(Context c, List<ExSurface> d)
		{
			context = c;
			mData = d;
		}

		public int getCount()
		{
			return mData.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectItem(int s)
		{
			selectItem = s;
		}

		public int getSelectItem()
		{
			return this.selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ListViewHolder holder;
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_datasource, null);
				holder.iconObj = (ImageView) convertView.findViewById(R.id.datasourceIcon);
				holder.tvDataSourceName = (TextView) convertView.findViewById(R.id.tvDataSourceName);
				holder.tvDataSourceContent = (TextView) convertView.findViewById(R.id.tvDataSourceContent);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			// The selected row gets red text and a dark grey background; the others are reset to
			// black on white because recycled views keep their last colours.
			if (selectItem == position) {
				holder.tvDataSourceName.setTextColor(Color.RED);
				convertView.setBackgroundColor(Color.DKGRAY);
			} else {
				holder.tvDataSourceName.setTextColor(Color.BLACK);
				convertView.setBackgroundColor(Color.WHITE);
			}
			// Reads ObjName and ObjContent directly, so each row shows the last values written by
			// modifyDataToList, onInputDlgClick or onTextChanged.
			holder.tvDataSourceName.setText(mData.get(position).ObjName);
			holder.tvDataSourceContent.setText(mData.get(position).ObjContent);
			return convertView;
		}
	}

	/**
	 * Copies the list by Java serialization: the list is written to an in-memory byte stream and
	 * read back, so the list and every object it reaches must be Serializable, or writeObject
	 * throws NotSerializableException. The elements returned are rebuilt from the bytes and are
	 * not the instances held in src.
	 */
	public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(src);

		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteIn);
		// The cast cannot be checked at run time because of type erasure, hence the suppressed
		// warning; it holds because the stream holds exactly the list written above.
		@SuppressWarnings("unchecked")
		List<T> dest = (List<T>) in.readObject();
		return dest;
	}

	/**
	 * Copies src into dest recursively: a nested List is replaced by a new ArrayList filled the
	 * same way, and any other element is added as the same reference. dest.get(i) assumes dest was
	 * empty on entry, so index i of src matches index i of dest. E.g. src [a, [b, c]] into an
	 * empty dest gives [a, [b, c]] with a new inner list but the same a, b and c.
	 */
	public void copyArrayList(List src, List dest)
	{
		for (int i = 0; i < src.size(); i++) {
			Object obj = src.get(i);
			if (obj instanceof List) {
				dest.add(new ArrayList());
				copyArrayList((List) obj, (List) dest.get(i));
			} else {
				dest.add(obj);
			}

		}
	}

	View						 mView							= null;

	View						 m_View;

	View						 mInputDataView, mExtDataView, mConstDataView, mDateDataView, mTimeDataView, mSerialDataView,
			mVarDataView, mObjDataView;

	/**
	 * Source choices in the fixed order set by initDataSource; the last entry has an empty name
	 * and tag and is left out when the choice dialog is built.
	 */
	List						 m_DataSourceList				= new ArrayList<DataSourceStruct>();

	/**
	 * Tag of the EditText that last gained focus; onTextChanged uses it to decide which field of
	 * the selected row receives the typed text.
	 */
	String						 m_CurSelEditTag				= "";

	DataSourceListAdapter		 m_DataSourceListAdapter;

	RelativeLayout				 m_DataSourceLayout;

	RelativeLayout				 m_VarDataLayout;

	ListView					 m_LV_Selected_DataSource;

	List<String>				 m_DateFormatList				= new ArrayList<String>();

	List<String>				 m_TimeFormatList				= new ArrayList<String>();

	List<FieldsData>			 m_ExtDataList					= new ArrayList<FieldsData>();

	/**
	 * Index picked in the single-choice source dialog; it is reset to 0 each time that dialog
	 * opens, matching its default checked item.
	 */
	int							 mDataSourceChoice				= 0;

	/**
	 * -1 here and in mExtObjChoice means no pick yet; onInputDlgClick stores the picked index, or
	 * -1 when nothing was tapped.
	 */
	int							 mTextObjChoice					= -1;

	int							 mExtObjChoice					= -1;

	int							 mDateFormatChoice				= -1;

	int							 mTimeFormatChoice				= -1;

	String[]					 mDataSourceTags;

	EditText					 m_CurSelEdit					= null;

	PrintDesignActivity			 printDesignActivity;

	Context						 context;

	/**
	 * Element edited through the ActiveX path. changeCurActiveX sets it and changeCurComponent
	 * sets mCurComponent; neither clears the other's field.
	 */
	ActiveXBase					 mCurActiveX					= null;

	ComponentBase				 mCurComponent					= null;

	/**
	 * The element's own row list, not a copy, so adding, removing or changing rows here changes
	 * the element directly.
	 */
	List<ExSurface>				 mDependList;

	List<ActiveXBase>			 mRelatedList;

	/**
	 * Row picked in the list. Most edit handlers write into it, and it becomes null when the
	 * element is deselected or the last row in the list is deleted.
	 */
	ExSurface					 mCurExSurface;

	/**
	 * Candidate rows that a TextObj source can copy from; indexes chosen in the pickers and in
	 * modifyObjDataToList refer into this list.
	 */
	List<ExSurface>				 m_ExtSurfaceList;

	FieldsData					 mExtData						= new FieldsData();

	ImageTextView				 m_itv_ConstData				= null, m_itv_DateFormat = null, m_itv_TimeFormat = null;

	ImageTextView				 m_itv_DataSource;

	ImageTextView				 m_itv_DataSource_Text;
	ImageTextView				 m_itv_ExtData_Field, m_itv_ExtData_Step;

	ImageTextView				 m_itv_ExtDbContent, m_itv_ExtDbStep, m_itv_ExtDbChangeType, m_itv_ExtDbChangeFreq,
			m_itv_ExtDbContentAfterReset, m_itv_ExtDbLimit, m_itv_ExtDbCurentRecordId;

	ImageCheckView				 m_icv_ExtDbAutoReset;

	ImageTextView				 m_itv_SerialContent, m_itv_SerialStep, m_itv_SerialChangeType, m_itv_SerialChangeFreq,
			m_itv_SerialContentAfterReset, m_itv_SerialLimit;

	ImageCheckView				 m_icv_SerialAutoReset;

	Spinner						 m_Sp_ExtData;

	/**
	 * Adapter for the current element's rows, replaced whenever another element is selected.
	 * Nearly every edit path calls notify on it, so changeCurActiveX or changeCurComponent must
	 * run before a row is edited.
	 */
	ListViewShowAdapter			 m_LV_Adapter;

	Spinner						 m_SP_DateFormat;

	Spinner						 m_SP_TimeFormat;

	Button						 m_Btn_Add, m_Btn_Modify, m_Btn_Delete, m_Btn_ExcelFile, m_Btn_Ok;

	View						 inputView;

	/**
	 * Tag of the source last shown in the panel, set by both changeDataSource and
	 * changeComponentDataSource before their null checks.
	 */
	String						 m_CurSelDataSource;

	/**
	 * The date and time adapters are made once in init and reused for every opening of their
	 * pickers; mExtDataListAdapter is replaced at each opening.
	 */
	DateTimeFormatListAdapter	 mDateFormatListAdapter;

	DateTimeFormatListAdapter	 mTimeFormatListAdapter;

	ExtDataListAdapter			 mExtDataListAdapter;

	TextDataListAdapter			 mTextDataListAdapter;

	int							 mWidth							= 0;

	int							 mHeight						= 0;

	String[]					 m_SourceListStr;

	EditText					 m_ED_InputContent, m_ED_InputTitle, m_ED_VarStep, m_ED_VarBitWidth, m_ED_ExcelCell;

	TextView					 m_TV_Source, m_TV_SubStrim;

	Spinner						 m_SP_ExcelSheet;

	Spinner						 m_Sp_SelectSource;

	TextView					 m_TV_Layout_Date_DateFormat, m_TV_Layout_Date_DateUint, m_TV_Layout_Date_DateShift,
			m_TV_Layout_Time_TimeFormat, m_TV_Layout_Time_TimeUint, m_TV_Layout_Time_TimeShift, m_TV_ExcelFile;

	TextView					 m_TV_Layout_Const_ConstData;

	EditText					 m_ED_Layout_Date_DateShift, m_ED_Layout_Time_TimeShift;

	Spinner						 m_SP_Layout_Date_DateUint, m_SP_Layout_Time_TimeFormat;

	String						 m_SourceTag;

	RelativeLayout				 m_Layout_Excel, m_Layout_AutoVar, m_Layout_Input, m_Layout_Const, m_Layout_Date,
			m_Layout_Time, m_Layout_BindLabel, m_Layout_Database;

	private int[]				 imageIds						= { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher };

	public void onMyCheckClick(ImageCheckView view)
	{
	}

	/**
	 * Each clickable field carries a string tag set in the init*View methods, and this routes on
	 * it. Value fields open an InputDlg pre-filled with their current text, list fields open a
	 * picker, and the dialog later calls onInputDlgClick with that same tag as its data string.
	 */
	public void onMyClick(ImageTextView view)
	{

		String string = (String) view.getTag();
		if (string.equals("DataSource")) {
			selectDataSource();
		} else if (string.equals("SerialFirstVal")) {
			setSerialFirstVal(view.getText().toString());
		} else if (string.equals("SerialStep")) {
			setSerialStep(view.getText().toString());
		} else if (string.equals("SerialChangeType")) {
			setSerialChangeType(view.getText().toString());
		} else if (string.equals("SerialChangeFreq")) {
			setSerialChangeFreq(view.getText().toString());
		} else if (string.equals("SerialValAfterReset")) {
			setSerialValAfterReset(view.getText().toString());
		} else if (string.equals("SerialLimit")) {
			setSerialLimit(view.getText().toString());
		} else if (string.equals("ConstData")) {
			// bNewVersion selects the component text editor, here opened with a null object list;
			// the other branch opens the single-EditText dialog whose result comes back as
			// 'ConstData'.
			if (printDesignActivity.bNewVersion)
				setConstData1(view.getText().toString(), null);
			else
				setConstData(view.getText().toString());
		} else if (string.equals("SelectTextObj")) {
			selectTextObj();
		} else if (string.equals("DateFormat")) {
			selectDateFormat();
		} else if (string.equals("TimeFormat")) {
			selectTimeFormat();
		} else if (string.equals("ExtDataField")) {
			selectExtDataField();
		} else if (string.equals("ExtDbContent")) {
			setExtDbContent(view.getText().toString());
		} else if (string.equals("ExtDbStep")) {
			setExtDbStep(view.getText().toString());
		} else if (string.equals("ExtDbChangeType")) {
			setExtDbChangeType(view.getText().toString());
		} else if (string.equals("ExtDbChangeFreq")) {
			setExtDbChangeFreq(view.getText().toString());
		} else if (string.equals("ExtDbContentAfterReset")) {
			setExtDbContentAfterReset(view.getText().toString());
		} else if (string.equals("ExtDbLimit")) {
			setExtDbLimit(view.getText().toString());
		} else if (string.equals("ExtDbCurRecord")) {
			setExtDbCurRecord(view.getText().toString());
		}
	}

	/**
	 * Shows the shared time-format adapter in a list dialog. Tapping only moves the highlight; the
	 * format is applied when the dialog reports ok with the label's tag 'TimeFormat'.
	 */
	private void selectTimeFormat()
	{
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inputView is a field because onInputDlgClick reads it later. Every dialog opening
		// replaces it, so only the view of the most recently opened dialog can be read back.
		inputView = li.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView) inputView.findViewById(R.id.lv_extdata);
		lv.setAdapter(mTimeFormatListAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mTimeFormatListAdapter.setSelectItem(position);
				// Invalidating forces every visible row to rebind, so the red highlight moves from
				// the old row to the tapped one.
				mTimeFormatListAdapter.notifyDataSetInvalidated();
			}
		});
		InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_select_time_format),
				(String) m_itv_TimeFormat.getTag());
		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * Same flow as selectTimeFormat, using the date format adapter and the tag 'DateFormat'.
	 */
	private void selectDateFormat()
	{
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inputView = li.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView) inputView.findViewById(R.id.lv_extdata);
		lv.setAdapter(mDateFormatListAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mDateFormatListAdapter.setSelectItem(position);
				mDateFormatListAdapter.notifyDataSetInvalidated();
			}
		});
		InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_select_date_format),
				(String) m_itv_DateFormat.getTag());
		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * Shows the chosen time format and, only when the selected row is a TIMEDATA row, stores it as
	 * that row's content. choice must index m_TimeFormatList, which holds three entries (0 to 2);
	 * the adapter's selection cannot be -1 because it starts at 0.
	 */
	private void getSelectTimeFormat(int choice)
	{
		m_itv_TimeFormat.setText(m_TimeFormatList.get(choice));
		if (mCurExSurface == null) {
			return;
		}
		if (mCurExSurface.type == ExSurface.TIMEDATA) {
			mCurExSurface.ObjContent = m_itv_TimeFormat.getText();
			m_LV_Adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Date counterpart of getSelectTimeFormat: choice indexes the eleven entries of
	 * m_DateFormatList (0 to 10), and only a DATEDATA row takes the format as content.
	 */
	private void getSelectDateFormat(int choice)
	{
		m_itv_DateFormat.setText(m_DateFormatList.get(choice));
		if (mCurExSurface == null) {
			return;
		}
		if (mCurExSurface.type == ExSurface.DATEDATA) {
			mCurExSurface.ObjContent = m_itv_DateFormat.getText();
			m_LV_Adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Reloads the field list from the database at each opening, then shows it with a new adapter
	 * whose selection starts at -1, which onInputDlgClick treats as no choice.
	 */
	private void selectExtDataField()
	{
		initExtDataList();
		String[] extDataStr = new String[m_ExtDataList.size()];
		for (int i = 0; i < m_ExtDataList.size(); i++) {

			FieldsData data = m_ExtDataList.get(i);
			extDataStr[i] = data.fileName + ">" + data.sheetName + ">" + data.fieldsAlias;
		}
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inputView = li.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView) inputView.findViewById(R.id.lv_extdata);
		// mExtDataListAdapter must remain the adapter that is on screen, because onInputDlgClick
		// reads the chosen field from it after the dialog closes.
		mExtDataListAdapter = new ExtDataListAdapter(context, m_ExtDataList);
		lv.setAdapter(mExtDataListAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mExtDataListAdapter.setSelectItem(position);
				mExtDataListAdapter.notifyDataSetInvalidated();
			}
		});
		InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_select_ext_db),
				(String) m_itv_ExtData_Field.getTag());
		dlg.setClickListener(this);
		dlg.show();
	}

	private void getExSurfaceList()
	{
	}

	/**
	 * Searches the OBJDATA rows of dstActiveX depth first. It returns true when a row names
	 * srcActiveX by its object id, or when the element that a row names depends on srcActiveX in
	 * turn. Rows of other types, and names that match no element, are skipped. E.g. if C has a row
	 * naming B and B has a row naming A, isRelative(A, C) finds B, recurses into B and returns
	 * true.
	 */
	private boolean isRelative(ActiveXBase srcActiveX, ActiveXBase dstActiveX)
	{
		boolean bResult = false;
		String srcObjName = srcActiveX.get_ObjId();
		for (int i = 0; i < dstActiveX.mDependList.size(); i++) {
			ExSurface exSurface = dstActiveX.mDependList.get(i);
			if (exSurface.type != ExSurface.OBJDATA)
				continue;

			if (srcObjName.equals(exSurface.ObjName)) {
				return true;
			}

			ActiveXBase activeX2 = ActiveXBase.findActiveXByName(exSurface.getObjName());
			if (activeX2 == null)
				continue;

			bResult = isRelative(srcActiveX, activeX2);
			if (bResult)
				return true;
		}
		return bResult;
	}

	private void getExtDataList()
	{
	}

	private void selectTextObj()
	{
	}

	/**
	 * Builds the choice dialog from m_DataSourceList, skipping entries with an empty tag. The
	 * array is one shorter than the list because initDataSource adds exactly one such entry, and
	 * adds it last, so dsStr[i] keeps list index i and 'which' maps straight back to the list.
	 * E.g. with seven entries, indexes 0 to 5 fill dsStr and index 6 is skipped.
	 */
	private void selectDataSource()
	{
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
		singleChoiceDialog.setTitle(context.getResources().getString(R.string.main_attribtab_ds_select_context_source));

		String[] dsStr = new String[m_DataSourceList.size() - 1];
		for (int i = 0; i < m_DataSourceList.size(); i++) {
			DataSourceStruct ds = (DataSourceStruct) m_DataSourceList.get(i);
			if (ds.getTag().equals("")) {
				continue;
			}

			dsStr[i] = ds.getName();
		}

		// 第二个参数是默认选项，此处设置为0
		mDataSourceChoice = 0;
		// Tapping an item only records it. The source is applied only by the OK button, so closing
		// the dialog any other way leaves the row unchanged.
		singleChoiceDialog.setSingleChoiceItems(dsStr, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				mDataSourceChoice = which;
			}
		});
		singleChoiceDialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				getSelectDataSource(mDataSourceChoice);
			}
		});
		singleChoiceDialog.show();

	}

	/**
	 * Copies the picked candidate row into the selected row; a negative choice (nothing tapped)
	 * changes nothing. The label is updated even when no row is selected.
	 */
	private void getSelectTextObj(int choice)
	{
		if (choice < 0)
			return;

		ExSurface exSurface = m_ExtSurfaceList.get(choice);
		m_itv_DataSource_Text.setText(exSurface.ObjName);
		if (mCurExSurface == null) {
			return;
		}

		modifyDataToList(mCurExSurface, exSurface);
	}

	/**
	 * Shows the chosen field as file>sheet>alias, then builds a new EXTDATA template from it and
	 * copies that into the selected row.
	 */
	private void getSelectExtObj(int choice)
	{
		if (choice < 0)
			return;

		// choice indexes m_ExtDataList as it was loaded when the picker opened; the list is not
		// reloaded between the tap and the OK.
		FieldsData objData = m_ExtDataList.get(choice);

		m_itv_ExtData_Field.setText(objData.fileName + ">" + objData.sheetName + ">" + objData.fieldsAlias);
		if (mCurExSurface == null || choice < 0) {
			return;
		}

		ExSurface exSurface = convertExtDataToExSurface(choice);
		modifyDataToList(mCurExSurface, exSurface);
	}

	/**
	 * The add flag 0 means a new source was chosen, so the handler replaces the row with that
	 * source's defaults instead of showing what the row already holds.
	 */
	private void getSelectDataSource(int choice)
	{
		DataSourceStruct ds = (DataSourceStruct) m_DataSourceList.get(choice);
		if (printDesignActivity.bNewVersion)
			changeComponentDataSource(ds, 0);
		else
			changeDataSource(ds, 0);
	}

	/**
	 * Constant editor for the older path: the EditText becomes inputView and is read back under
	 * 'ConstData'. The text is preselected and the soft keyboard requested, so typing replaces the
	 * old text at once.
	 */
	private void setConstData(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);

		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_const_text), "ConstData");

		editText.selectAll();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);

		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * Only result code 100 writes the constant text and the advanced content list back to
	 * mCurComponent; opened from a constant row (no lists), the text goes to that row. Any other
	 * result discards the edits.
	 */
	private void dlgComponentTextContentClose(DlgComponentTextContent dlg)
	{
		if (dlg.getResult() == 100) {
			String constantStr = dlg.getConstantString();
			if (dlg.getAdvanceContentList().isEmpty()) {
				// the editor's text ends with "\r\r\r"
				String content = constantStr.substring(0, constantStr.length() - 3);
				m_itv_ConstData.setText(content);
				// Needs a selected row: mCurExSurface is used here without a null check, unlike
				// the ConstData branches of onInputDlgClick.
				mCurExSurface.ObjContent = content;
				m_LV_Adapter.notifyDataSetChanged();
				printDesignActivity.changeContent(mCurComponent);
				return;
			}
			// With group lists present, the whole constant string goes to the activity, and the
			// lists are stored on the component with a second argument of 0.
			printDesignActivity.changeContent(mCurComponent, constantStr);

			List<List<String>> list_list = dlg.getAdvanceContentList();
			mCurComponent.setExtConstantObjList(list_list, 0);
		}
	}

	/**
	 * Opens the component text editor on the content and its per-group object lists. The outcome
	 * is read only when the dialog is dismissed, and the dialog's result code decides whether
	 * anything is written back.
	 */
	private void setConstData1(String content, List<List<Object>> extObjList)
	{

		DlgComponentTextContent dlg = new DlgComponentTextContent(context);
		dlg.setContent(content);
		dlg.setObjsExtObjList(extObjList);
		dlg.show();
		dlg.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				dlgComponentTextContentClose((DlgComponentTextContent) dialog);
			}
		});

	}

	/**
	 * Each set* method below follows one pattern: a new EditText pre-filled with the field's
	 * current text becomes inputView, and the InputDlg carries the field's tag back as its data
	 * string, so onInputDlgClick knows which field to update.
	 */
	private void setSerialFirstVal(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_org), "SerialFirstVal");

		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * The 'ExtDbContent' tag is handled in the second branch chain of onInputDlgClick, which
	 * stores the text as the row's content.
	 */
	private void setExtDbContent(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_extdb_name), "ExtDbContent");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setSerialStep(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_step), "SerialStep");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setExtDbStep(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_extdb_data_step), "ExtDbStep");

		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * The entered text is parsed as the current record id when applied; non-numeric input becomes
	 * 0.
	 */
	private void setExtDbCurRecord(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);

		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_extdb_currecord), "ExtDbCurRecord");
		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * Any text is accepted here; when applied, only the increase word or an integer string has a
	 * defined meaning.
	 */
	private void setSerialChangeType(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);

		InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(
				R.string.main_attribtab_ds_input_serialdata_increase_directory), "SerialChangeType");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setExtDbChangeType(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);

		InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(
				R.string.main_attribtab_ds_input_extdb_increase_directory), "ExtDbChangeType");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setSerialChangeFreq(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_change_freq), "SerialChangeFreq");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setExtDbChangeFreq(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_extdb_change_freq), "ExtDbChangeFreq");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setSerialValAfterReset(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_reset_value), "SerialValAfterReset");

		dlg.setClickListener(this);
		dlg.show();
	}

	private void setExtDbContentAfterReset(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_extdb_reset_value), "ExtDbContentAfterReset");

		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * The limit is stored as the entered text, without parsing.
	 */
	private void setSerialLimit(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_change_limit), "SerialLimit");
		dlg.setClickListener(this);
		dlg.show();
	}

	private void setExtDbLimit(String content)
	{
		EditText editText = new EditText(context);
		inputView = editText;
		editText.setText(content);
		InputDlg dlg = new InputDlg(context, inputView,
				context.getResources().getString(R.string.main_attribtab_ds_input_extdb_change_limit), "ExtDbLimit");
		dlg.setClickListener(this);
		dlg.show();
	}

	/**
	 * Applies the value of the dialog named by data, and only when result is 'ok'. Text dialogs
	 * are read back from inputView and list dialogs from their adapter's selection. Two if-chains
	 * run one after the other, the first for serial, constant and picker tags and the second for
	 * ext-db tags; no tag appears in both, so at most one branch body runs.
	 */
	public void onInputDlgClick(String result, String data)
	{
		if (result.equals("ok")) {
			if (data.equals("SerialFirstVal")) {
				// inputView must still be the EditText made by the matching set* method; opening
				// another dialog first would replace it and make this cast fail.
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_SerialContent.setText(content);

				// The first value is stored as the row's own content, with no type check; the
				// other serial settings go into the attached SerialObject.
				mCurExSurface.setObjContent(content);
				m_LV_Adapter.notifyDataSetChanged();

			} else if (data.equals("SerialStep")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_SerialStep.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				// The label and list are refreshed before the type check, so on a row that is not
				// a serial row the label changes but nothing is stored.
				if (mCurExSurface.type != ExSurface.SERIALDATA) {
					return;
				}
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}
				// Non-numeric text leaves n at 0: entering 'abc' sets a step of 0 while the label
				// still shows 'abc'.
				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				serialObject.setStep(n);
				// Remark1 carries the settings encoded as a string and is rebuilt after each
				// change, so it matches the SerialObject.
				mCurExSurface.setRemark1(SerialObject.generateSerialString(serialObject));

			} else if (data.equals("SerialChangeType")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_SerialChangeType.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.SERIALDATA) {
					return;
				}
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}

				// The increase word (the dialog's first text) is ADD; another unparsable entry becomes
				// change type 0.
				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				if (content.equals(context.getResources().getString(R.string.increase_word)))
					n = SerialObject.ADD;
				serialObject.setChangeType(n);
				mCurExSurface.setRemark1(SerialObject.generateSerialString(serialObject));

			} else if (data.equals("SerialChangeFreq")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_SerialChangeFreq.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.SERIALDATA) {
					return;
				}
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}
				// Frequency follows the same parse rule as the step, with 0 for unparsable text.
				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				serialObject.setChangeFreq(n);
				mCurExSurface.setRemark1(SerialObject.generateSerialString(serialObject));

			} else if (data.equals("SerialLimit")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_SerialLimit.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.SERIALDATA) {
					return;
				}
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}
				// The limit and the reset value are kept as raw text on the SerialObject.
				serialObject.setLimit(content);
				mCurExSurface.setRemark1(SerialObject.generateSerialString(serialObject));

			} else if (data.equals("SerialValAfterReset")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_SerialContentAfterReset.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.SERIALDATA) {
					return;
				}
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}
				serialObject.setValAfterReset(content);
				mCurExSurface.setRemark1(SerialObject.generateSerialString(serialObject));

			} else if (data.equals("ConstData")) {
				// Old-path constant edit: after the row content is stored, updateWindow redraws
				// the ActiveX element.
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();
				m_itv_ConstData.setText(content);
				if (mCurExSurface == null) {
					return;
				}
				mCurExSurface.ObjContent = content;
				m_LV_Adapter.notifyDataSetChanged();

				ActiveXBase.updateWindow(mCurActiveX);

			} else if (data.equals("ConstData_NewVersion")) {
				// inputView here must be a ScrollView with a LinearLayout of id 1000 inside,
				// holding an EditText of id 1001, or the casts and lookups fail.
				ScrollView sView = (ScrollView) inputView;
				LinearLayout layout = (LinearLayout) sView.findViewById(1000);
				EditText editText = (EditText) layout.findViewById(1001);
				String content = editText.getText().toString();
				m_itv_ConstData.setText(content);
				if (mCurExSurface == null) {
					return;
				}
				mCurExSurface.ObjContent = content;
				m_LV_Adapter.notifyDataSetChanged();
				printDesignActivity.changeContent(mCurComponent);
			} else if (data.equals("ConstData_MultiGroup")) {
				ScrollView sView = (ScrollView) inputView;
				LinearLayout layout = (LinearLayout) sView.findViewById(1000);
				// Children are counted in pairs, one pair per group, so 6 children give three
				// groups. Each group's text is followed by the three-character separator, e.g.
				// 'a', 'b', 'c' become a\r\r\rb\r\r\rc\r\r\r.
				int cnt = layout.getChildCount();
				String content = "";
				// the group edits have ids counting up from 1001
				for (int i = 0; i < cnt / 2; i++) {
					EditText editText = (EditText) layout.findViewById(i + 1001);
					content += editText.getText();
					content += "\r\r\r";
				}
				m_itv_ConstData.setText(content);
				if (mCurExSurface != null) {
					mCurExSurface.ObjContent = content;
					m_LV_Adapter.notifyDataSetChanged();
				}

				// Unlike the other constant branches, this one passes the joined text to the
				// activity even when no row is selected.
				printDesignActivity.changeContent(mCurComponent, content);
			}

			else if (data.equals("ExtDataField")) {
				// -1 means nothing was tapped: getSelectExtObj then does nothing, and
				// mExtObjChoice records -1.
				int nSel = mExtDataListAdapter.getSelectItem();
				getSelectExtObj(nSel);
				mExtObjChoice = nSel;
				// These null checks return before the shared tail, so a pick made with no selected
				// row does not mark the design modified.
				if (mCurExSurface == null) {
					return;
				}

			} else if (data.equals("SelectTextObj")) {
				int nSel = mTextDataListAdapter.getSelectItem();
				getSelectTextObj(nSel);
				mTextObjChoice = nSel;
				if (mCurExSurface == null) {
					return;
				}
			} else if (data.equals("DateFormat")) {
				int nSel = mDateFormatListAdapter.getSelectItem();
				getSelectDateFormat(nSel);
				if (mCurExSurface == null) {
					return;
				}
			} else if (data.equals("TimeFormat")) {
				int nSel = mTimeFormatListAdapter.getSelectItem();
				getSelectTimeFormat(nSel);
				if (mCurExSurface == null) {
					return;
				}
			}

			// Second chain of ext-db tags. It is evaluated after the first chain even when a
			// first-chain branch matched.
			if (data.equals("ExtDbContent")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbContent.setText(content);

				// Unlike the other ext-db fields, the content is written with no type check and no
				// change to the ExcelObject.
				mCurExSurface.setObjContent(content);
				m_LV_Adapter.notifyDataSetChanged();

			} else if (data.equals("ExtDbStep")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbStep.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				// Ext-db settings apply only to EXTDATA rows with an ExcelObject attached, which
				// convertExtDataToExSurface creates only for EXCEL fields.
				if (mCurExSurface.type != ExSurface.EXTDATA) {
					return;
				}
				ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
				if (extDbObject == null) {
					return;
				}
				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				extDbObject.setStep(n);
				mCurExSurface.setRemark1(ExcelObject.generateSerialString(extDbObject));

			} else if (data.equals("ExtDbChangeType")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbChangeType.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.EXTDATA) {
					return;
				}
				ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
				if (extDbObject == null) {
					return;
				}

				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				// As in the serial case, only the increase word maps to ADD, and other non-numeric
				// text becomes 0.
				if (content.equals(context.getResources().getString(R.string.increase_word)))
					n = ExcelObject.ADD;
				extDbObject.setChangeType(n);
				mCurExSurface.setRemark1(ExcelObject.generateSerialString(extDbObject));

			} else if (data.equals("ExtDbChangeFreq")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbChangeFreq.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.EXTDATA) {
					return;
				}
				ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
				if (extDbObject == null) {
					return;
				}
				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				extDbObject.setChangeFreq(n);
				mCurExSurface.setRemark1(ExcelObject.generateSerialString(extDbObject));
			} else if (data.equals("ExtDbCurRecord")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbCurentRecordId.setText(content);
				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.EXTDATA) {
					return;
				}
				ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
				if (extDbObject == null) {
					return;
				}
				int n = 0;
				try {
					n = Integer.parseInt(content);
				} catch (Exception e) {
				}
				// Unparsable text sets record id 0, while convertExtDataToExSurface starts new
				// rows at 1.
				extDbObject.setCurRecordId(n);
				mCurExSurface.setRemark1(ExcelObject.generateSerialString(extDbObject));
			}

			else if (data.equals("ExtDbLimit")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbLimit.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.EXTDATA) {
					return;
				}
				ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
				if (extDbObject == null) {
					return;
				}
				extDbObject.setLimit(content);
				mCurExSurface.setRemark1(ExcelObject.generateSerialString(extDbObject));

			} else if (data.equals("ExtDbContentAfterReset")) {
				EditText editText = (EditText) inputView;
				String content = editText.getText().toString();

				m_itv_ExtDbContentAfterReset.setText(content);

				m_LV_Adapter.notifyDataSetChanged();
				if (mCurExSurface.type != ExSurface.EXTDATA) {
					return;
				}
				ExcelObject extDbObject = (ExcelObject) mCurExSurface.getExtObj();
				if (extDbObject == null) {
					return;
				}
				extDbObject.setValAfterReset(content);
				mCurExSurface.setRemark1(ExcelObject.generateSerialString(extDbObject));

			}

			// Reached only when no branch returned early. A branch that returns because the
			// current row has the wrong type or has no attached object leaves the design unmarked.
			// The element then shows (and prints) its rows as they now are.
			printDesignActivity.getPaperLayout().setDesignIsModified();
			// Only a component set by changeCurComponent or changeContent is redrawn here; the
			// ActiveX path is redrawn only in the ConstData branch through updateWindow.
			if (mCurComponent != null)
				printDesignActivity.changeContent(mCurComponent);
		}
	}

	/**
	 * Opens the old constant editor on an ActiveXText's content; the cast fails for any other
	 * ActiveXBase subclass.
	 */
	public void changeText(ActiveXBase activeXBase)
	{
		ActiveXText activexText = (ActiveXText) activeXBase;

		String strContent = activexText.getContent();
		setConstData(strContent);
	}

	/**
	 * Opens the component editor and records the component, so the dismiss handler writes back to
	 * it. mCurComponent is assigned after the dialog opens, which is in time because the result is
	 * applied only on dismissal.
	 */
	public void changeContent(ComponentBase component)
	{
		List<List<Object>> objList = component.getExtConstantObjList();
		setConstData1(component.getContent(), objList);
		mCurComponent = component;
	}

	/**
	 * Boxes, bars, images and null have no data source, so the panel is hidden and the edit
	 * targets cleared. For other elements the list is rebound to the element's own rows, and the
	 * first row, if any, is selected, which also shows its sub-panel.
	 */
	public void changeCurActiveX(ActiveXBase activeXBase)
	{
		if (activeXBase == null || activeXBase instanceof ActiveXBox
				|| activeXBase instanceof ActiveXBar
				|| activeXBase instanceof ActiveXImage) {
			setVisibility(View.GONE);
			mCurActiveX = null;
			mCurExSurface = null;
			return;
		}

		setVisibility(View.VISIBLE);

		mCurActiveX = activeXBase;
		mDependList = activeXBase.mDependList;

		// A new adapter is made for each element because ListViewShowAdapter keeps the list it was
		// built with.
		m_LV_Adapter = new ListViewShowAdapter(context, mDependList);
		m_LV_Selected_DataSource.setAdapter(m_LV_Adapter);
		m_LV_Adapter.notifyDataSetChanged();
		if (mDependList.size() > 0) {
			listViewSelected(0);
		}

	}

	/**
	 * Component counterpart of changeCurActiveX. The list is rebound to getDependList(), and the
	 * first row is selected through listViewSelectedComponent, which does not switch sub-panels.
	 * With an empty list, mCurExSurface keeps its previous value.
	 */
	public void changeCurComponent(ComponentBase activeXBase)
	{
		if (activeXBase == null) {
			setVisibility(View.GONE);
			mCurComponent = null;
			mCurExSurface = null;
			return;
		}

		setVisibility(View.VISIBLE);
		mCurComponent = activeXBase;
		mDependList = activeXBase.getDependList();

		m_LV_Adapter = new ListViewShowAdapter(context, mDependList);
		m_LV_Selected_DataSource.setAdapter(m_LV_Adapter);
		m_LV_Adapter.notifyDataSetChanged();
		if (mDependList.size() > 0) {
			listViewSelectedComponent(0);
		}
	}

	/**
	 * The source and format lists are built first because initTextDataView reads m_DataSourceList.
	 * context must be a PrintDesignActivity, since it is cast to one here.
	 */
	private void init()
	{
		initDataSource();
		initDateFormat();
		initTimeFormat();

		m_ExtSurfaceList = new ArrayList<ExSurface>();

		printDesignActivity = (PrintDesignActivity) context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added as this layout's only child, so the findViewById
		// calls below search that inflated tree.
		mView = inflater.inflate(R.layout.mainframe_datasource_main, null);
		this.addView(mView);

		mDataSourceTags = context.getResources().getStringArray(R.array.datasourcetag);

		mConstDataView = this.findViewById(R.id.rl_constdata);
		mSerialDataView = this.findViewById(R.id.rl_serialdata);
		mDateDataView = this.findViewById(R.id.rl_datedata);
		mTimeDataView = this.findViewById(R.id.rl_timedata);
		mInputDataView = this.findViewById(R.id.rl_inputdata);
		mExtDataView = this.findViewById(R.id.rl_extdata);
		mObjDataView = this.findViewById(R.id.rl_objdata);

		m_itv_DataSource = (ImageTextView) this.findViewById(R.id.itv_datasource);
		m_itv_DataSource.setTag("DataSource");
		m_itv_DataSource.setOnMyClickListener(this);

		// Every sub-panel starts hidden except the constant one, and the whole panel is hidden at
		// the end of init until an element is selected.
		hideAllViews();
		mConstDataView.setVisibility(View.VISIBLE);
		initTextDataView();

		initSerialDataView();
		initConstDataView();
		initDateDataView();
		initTimeDataView();
		initExtDataView();

		m_LV_Selected_DataSource = (ListView) this.findViewById(R.id.lv_selected_datasource);
		// A tap on a row always goes through listViewSelected, which also switches the sub-panel
		// to that row's source.
		m_LV_Selected_DataSource.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				listViewSelected(position);
			}
		});

		// Only the delete button is wired here; onClick dispatches on its string tag.
		m_Btn_Delete = (Button) this.findViewById(R.id.btn_delete);
		m_Btn_Delete.setOnClickListener(this);
		m_Btn_Delete.setTag("Delete");

		this.setVisibility(View.GONE);
	}

	/**
	 * Labels the text-object field with the name of the TextObj entry, found by tag rather than by
	 * index.
	 */
	private void initTextDataView()
	{
		m_itv_DataSource_Text = (ImageTextView) mObjDataView.findViewById(R.id.itv_datasource_obj);

		DataSourceStruct ds;
		for (int i = 0; i < m_DataSourceList.size(); i++) {
			ds = (DataSourceStruct) m_DataSourceList.get(i);
			if (ds.getTag().equals("TextObj")) {
				m_itv_DataSource_Text.setTextLabel(ds.getName());
				break;
			}
		}

		m_itv_DataSource_Text.setTag("SelectTextObj");
		m_itv_DataSource_Text.setOnMyClickListener(this);
	}

	private void initExtDataView()
	{
		DataSourceStruct ds;
		for (int i = 0; i < m_DataSourceList.size(); i++) {
			ds = (DataSourceStruct) m_DataSourceList.get(i);
			if (ds.getTag().equals("ExtObj")) {
				break;
			}
		}

		// The ext-db views are looked up inside mExtDataView because the serial panel uses the
		// same ids (itv_content, itv_varstep and so on); the view searched decides which panel's
		// copy is bound.
		m_itv_ExtData_Field = (ImageTextView) mExtDataView.findViewById(R.id.itv_extdatafield);
		m_itv_ExtData_Field.setTag("ExtDataField");
		m_itv_ExtData_Field.setOnMyClickListener(this);

		m_itv_ExtDbContent = (ImageTextView) mExtDataView.findViewById(R.id.itv_content);
		m_itv_ExtDbStep = (ImageTextView) mExtDataView.findViewById(R.id.itv_varstep);
		m_itv_ExtDbChangeType = (ImageTextView) mExtDataView.findViewById(R.id.itv_vartype);
		m_itv_ExtDbChangeFreq = (ImageTextView) mExtDataView.findViewById(R.id.itv_varFreq);
		m_itv_ExtDbLimit = (ImageTextView) mExtDataView.findViewById(R.id.itv_varLimit);
		m_itv_ExtDbContentAfterReset = (ImageTextView) mExtDataView.findViewById(R.id.itv_varValReset);
		m_icv_ExtDbAutoReset = (ImageCheckView) mExtDataView.findViewById(R.id.icv_varReset);
		m_itv_ExtDbCurentRecordId = (ImageTextView) mExtDataView.findViewById(R.id.itv_extdatarecord);

		m_itv_ExtDbContent.setTag("ExtDbContent");
		m_itv_ExtDbStep.setTag("ExtDbStep");
		m_itv_ExtDbChangeType.setTag("ExtDbChangeType");
		m_itv_ExtDbChangeFreq.setTag("ExtDbChangeFreq");
		m_itv_ExtDbLimit.setTag("ExtDbLimit");
		m_itv_ExtDbContentAfterReset.setTag("ExtDbContentAfterReset");
		m_icv_ExtDbAutoReset.setTag("ExtDbAutoReset");
		m_itv_ExtDbCurentRecordId.setTag("ExtDbCurRecord");

		m_itv_ExtDbStep.setOnMyClickListener(this);
		m_itv_ExtDbChangeType.setOnMyClickListener(this);
		m_itv_ExtDbChangeFreq.setOnMyClickListener(this);
		m_itv_ExtDbLimit.setOnMyClickListener(this);
		m_itv_ExtDbContentAfterReset.setOnMyClickListener(this);
		m_icv_ExtDbAutoReset.setOnMyClickListener(this);
		m_itv_ExtDbCurentRecordId.setOnMyClickListener(this);
	}

	/**
	 * Mirrors initExtDataView but searches mSerialDataView, so the shared layout ids bind to the
	 * serial panel's copies.
	 */
	private void initSerialDataView()
	{
		m_itv_SerialContent = (ImageTextView) mSerialDataView.findViewById(R.id.itv_content);
		m_itv_SerialStep = (ImageTextView) mSerialDataView.findViewById(R.id.itv_varstep);

		m_itv_SerialChangeType = (ImageTextView) mSerialDataView.findViewById(R.id.itv_vartype);
		m_itv_SerialChangeFreq = (ImageTextView) mSerialDataView.findViewById(R.id.itv_varFreq);
		m_itv_SerialLimit = (ImageTextView) mSerialDataView.findViewById(R.id.itv_varLimit);
		m_itv_SerialContentAfterReset = (ImageTextView) mSerialDataView.findViewById(R.id.itv_varValReset);
		m_icv_SerialAutoReset = (ImageCheckView) mSerialDataView.findViewById(R.id.icv_varReset);

		m_itv_SerialContent.setTag("SerialFirstVal");
		m_itv_SerialStep.setTag("SerialStep");
		m_itv_SerialChangeType.setTag("SerialChangeType");
		m_itv_SerialChangeFreq.setTag("SerialChangeFreq");
		m_itv_SerialLimit.setTag("SerialLimit");
		m_itv_SerialContentAfterReset.setTag("SerialValAfterReset");
		m_icv_SerialAutoReset.setTag("SerialAutoReset");

		m_itv_SerialContent.setOnMyClickListener(this);
		m_itv_SerialStep.setOnMyClickListener(this);
		m_itv_SerialChangeType.setOnMyClickListener(this);
		m_itv_SerialChangeFreq.setOnMyClickListener(this);
		m_itv_SerialLimit.setOnMyClickListener(this);
		m_itv_SerialContentAfterReset.setOnMyClickListener(this);

		m_icv_SerialAutoReset.setOnMyClickListener(this);
	}

	private void initConstDataView()
	{
		m_itv_ConstData = (ImageTextView) mConstDataView.findViewById(R.id.itv_constdata);
		m_itv_ConstData.setTag("ConstData");
		m_itv_ConstData.setOnMyClickListener(this);
	}

	private void initDateDataView()
	{
		m_itv_DateFormat = (ImageTextView) mDateDataView.findViewById(R.id.itv_dateformat);
		m_itv_DateFormat.setTag("DateFormat");
		m_itv_DateFormat.setOnMyClickListener(this);
	}

	private void initTimeDataView()
	{
		m_itv_TimeFormat = (ImageTextView) mTimeDataView.findViewById(R.id.itv_timeformat);
		m_itv_TimeFormat.setTag("TimeFormat");
		m_itv_TimeFormat.setOnMyClickListener(this);
	}

	/**
	 * Adds the eleven date patterns in display order; index 0 is the default given to a new
	 * DATEDATA row.
	 */
	private void initDateFormat()
	{
		String[] dateDataStr = { "yyyy/M/d dddd", "yyyy/M/d", "yyyy-M-d", "yyyy.M.d", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd",
				"yy-M-d", "yy/M/d", "yy.M.d", "yy/MM/dd" };
		for (int i = 0; i < dateDataStr.length; i++) {
			m_DateFormatList.add(dateDataStr[i]);
		}
		mDateFormatListAdapter = new DateTimeFormatListAdapter(context, m_DateFormatList);
	}

	/**
	 * Three time patterns; index 0 is the default given to a new TIMEDATA row.
	 */
	private void initTimeFormat()
	{
		String[] timeDataStr = { "hh:mm:ss", "hh:mm", "hh" };
		for (int i = 0; i < timeDataStr.length; i++) {
			m_TimeFormatList.add(timeDataStr[i]);
		}
		mTimeFormatListAdapter = new DateTimeFormatListAdapter(context, m_TimeFormatList);
	}

	/**
	 * This order is the order shown in the choice dialog and the index space of
	 * getSelectDataSource. The blank entry must stay last, because selectDataSource makes its
	 * array one shorter than the list and skips that entry by its empty tag.
	 */
	private void initDataSource()
	{
		DataSourceStruct ds = new DataSourceStruct();
		ds.setName(context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata));
		ds.setTag("ConstObj");
		m_DataSourceList.add(ds);

		ds = new DataSourceStruct();
		ds.setName(context.getResources().getString(R.string.main_attribtab_ds_datatype_date));
		ds.setTag("DateObj");
		m_DataSourceList.add(ds);

		ds = new DataSourceStruct();
		ds.setName(context.getResources().getString(R.string.main_attribtab_ds_datatype_time));
		ds.setTag("TimeObj");
		m_DataSourceList.add(ds);

		ds = new DataSourceStruct();
		ds.setName(context.getResources().getString(R.string.main_attribtab_ds_datatype_object));
		ds.setTag("TextObj");
		m_DataSourceList.add(ds);

		ds = new DataSourceStruct();
		ds.setName(context.getResources().getString(R.string.main_attribtab_ds_datatype_extdb));
		ds.setTag("ExtObj");
		m_DataSourceList.add(ds);

		ds = new DataSourceStruct();
		ds.setName(context.getResources().getString(R.string.main_attribtab_ds_datatype_serial));
		ds.setTag("SerialObj");
		m_DataSourceList.add(ds);

		ds = new DataSourceStruct();
		ds.setName("");
		ds.setTag("");
		m_DataSourceList.add(ds);
	}

	/**
	 * Stores context before init, which reads resources from it and casts it to
	 * PrintDesignActivity.
	 */
	public FormDataSource(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Called before one sub-panel is shown, so at most one of these is visible at a time.
	 */
	private void hideAllViews()
	{
		mConstDataView.setVisibility(View.GONE);
		mDateDataView.setVisibility(View.GONE);
		mTimeDataView.setVisibility(View.GONE);
		mInputDataView.setVisibility(View.GONE);
		mExtDataView.setVisibility(View.GONE);
		mSerialDataView.setVisibility(View.GONE);
		mObjDataView.setVisibility(View.GONE);
	}

	/**
	 * Resets only the label; changeDataSource gives the row itself a different default content
	 * string.
	 */
	private void initConstDataValue()
	{
		m_itv_ConstData.setText(context.getResources().getString(R.string.new_text));
	}

	private void initDataDataValue()
	{

	}

	/**
	 * Switches the visible sub-panel to ds. With add 0 it replaces the selected row's source with
	 * that type's defaults; with add 1 it only fills the panel from what the row already holds.
	 * The label and the panel switch happen before the null checks, so with no element or row
	 * selected the panel changes but no row is touched.
	 */
	private void changeDataSource(DataSourceStruct ds, int add)
	{
		String dsTag = ds.getTag();
		m_itv_DataSource.setText(ds.getName());

		printDesignActivity.setInfoText("8");

		hideAllViews();

		m_CurSelDataSource = dsTag;

		if (mCurActiveX == null)
			return;
		if (mCurExSurface == null)
			return;

		// Filling the blank RESERVEDATA placeholder appends a new one, so a blank row stays
		// available after this one gets a real source.
		if (add == 0 && mCurExSurface.type == ExSurface.RESERVEDATA) {
			addNullDataToList();
		}

		if (dsTag.equals("ConstObj")) {
			mConstDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_ConstData.setText(mCurExSurface.getObjContent());
			} else {
				initConstDataValue();

				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.CONSTDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata);
				exSurface.ObjContent = context.getResources().getString(R.string.main_attrib_ds_default_const_test);
				// modifyDataToList overwrites the selected row in place, so the element's list
				// keeps the same row object.
				modifyDataToList(mCurExSurface, exSurface);
			}
		}

		else if (dsTag.equals("DateObj")) {
			mDateDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_DateFormat.setText(mCurExSurface.getObjContent());
			} else {
				if (m_DateFormatList != null && m_DateFormatList.size() > 0) {
					m_itv_DateFormat.setText(m_DateFormatList.get(0));
				}

				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.DATEDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_date);
				// Uses the first format; m_DateFormatList is filled once in init, so get(0) always
				// exists.
				exSurface.ObjContent = m_DateFormatList.get(0);
				modifyDataToList(mCurExSurface, exSurface);
			}

		}

		else if (dsTag.equals("TimeObj")) {
			mTimeDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_TimeFormat.setText(mCurExSurface.getObjContent());
			} else {
				if (m_TimeFormatList != null && m_TimeFormatList.size() > 0) {
					m_itv_TimeFormat.setText(m_TimeFormatList.get(0));
				}

				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.TIMEDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_time);
				exSurface.ObjContent = m_TimeFormatList.get(0);
				modifyDataToList(mCurExSurface, exSurface);
			}
		}

		else if (dsTag.equals("InputObj")) {
			mInputDataView.setVisibility(View.VISIBLE);
		}

		else if (dsTag.equals("ExtObj")) {
			mExtDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				new displayValueThread().run();
			} else {
				// Fields are reloaded from the database and the first becomes the row's default;
				// with no fields the row becomes an empty EXTDATA row labelled with the null word.
				initExtDataList();
				if (m_ExtDataList == null) {
					return;
				}
				if (m_ExtDataList.size() > 0) {
					FieldsData data = m_ExtDataList.get(0);
					String strObj = String.format("%s>%s>%s", data.getFileName(), data.getSheetName(), data.getFieldAlias());
					m_itv_ExtData_Field.setText(strObj);

					ExSurface exSurface = convertExtDataToExSurface(0);
					modifyDataToList(mCurExSurface, exSurface);

				} else {
					modifyDataToList(mCurExSurface, null, ExSurface.EXTDATA);
				}
			}
		}

		else if (dsTag.equals("SerialObj")) {
			mSerialDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_SerialContent.setText(mCurExSurface.getContent());

				String string = "";
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}
				// Change types other than ADD and SUB show an empty label.
				if (serialObject.getChangeType() == SerialObject.ADD) {
					string = context.getResources().getString(R.string.increase_word);
				} else if (serialObject.getChangeType() == SerialObject.SUB) {
					string = context.getResources().getString(R.string.decrease_word);
				}

				m_itv_SerialChangeType.setText(string);
				string = String.format("%d", serialObject.getStep());
				m_itv_SerialStep.setText(string);
				string = String.format("%d", serialObject.getChangeFreq());
				m_itv_SerialChangeFreq.setText(string);
				if (serialObject.isAutoReset() == 1) {
					m_icv_SerialAutoReset.setCheckResult(true);
				} else {
					m_icv_SerialAutoReset.setCheckResult(false);
				}
				m_itv_SerialLimit.setText(serialObject.getLimt());
				m_itv_SerialContentAfterReset.setText(serialObject.getValAfterReset());
			} else {
				// A new serial row starts at content '001', counting up with step 1, frequency 1,
				// auto reset on, limit '10000' and reset value '1'. The same values go to the
				// labels, the SerialObject and the Remark1 string, so all three agree.
				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.SERIALDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_serial);
				exSurface.ObjContent = "001";
				SerialObject serialObject = new SerialObject();
				int nChangeType = SerialObject.ADD;
				int nStep = 1;
				int nChangeFreq = 1;
				int nAutoReset = 1;
				String strLimit = "10000";
				String strValAfterReset = "1";
				m_itv_SerialContent.setText(exSurface.getObjContent());
				m_itv_SerialStep.setText(String.format("%d", nStep));

				m_itv_SerialChangeFreq.setText(String.format("%d", nChangeFreq));

				m_itv_SerialLimit.setText(strLimit);
				m_itv_SerialContentAfterReset.setText(strValAfterReset);

				m_itv_SerialChangeType.setText(context.getResources().getString(R.string.increase_word));
				m_icv_SerialAutoReset.setCheckResult(true);

				serialObject.setChangeType(nChangeType);
				serialObject.setAutoReset(nAutoReset);
				serialObject.setStep(nStep);
				serialObject.setChangeFreq(nChangeFreq);
				serialObject.setLimit(strLimit);
				serialObject.setValAfterReset(strValAfterReset);
				serialObject.setChangeFreq(nChangeFreq);
				serialObject.setCurFreq(0);

				// Remark1 is generated from the raw values with a current frequency of 0, matching
				// setCurFreq(0) above.
				exSurface.Remark1 = SerialObject.generateSerialString(nChangeType, nStep, nChangeFreq, nAutoReset, strLimit, strValAfterReset, 0);
				exSurface.setExtObj(serialObject);
				modifyDataToList(mCurExSurface, exSurface);
			}
		}

		else if (dsTag.equals("TextObj")) {
			mObjDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_DataSource_Text.setText(mCurExSurface.getObjName());
			} else {
				getExSurfaceList();
				if (m_ExtSurfaceList != null) {
					// With candidates, the first is copied into the row; with none, the row
					// becomes an empty OBJDATA row labelled with the null word.
					if (m_ExtSurfaceList.size() > 0) {
						ExSurface exSurface = m_ExtSurfaceList.get(0);
						m_itv_DataSource_Text.setText(exSurface.getObjName());

						if (mCurExSurface != null) {
							modifyDataToList(mCurExSurface, exSurface);
						}
					} else {
						if (mCurExSurface != null) {
							modifyDataToList(mCurExSurface, null, ExSurface.OBJDATA);
						}
					}
				}
			}
		}

		else if (dsTag.equals("ReserveObj")) {
			m_itv_DataSource.setText(context.getResources().getString(R.string.main_attribtab_ds_pleaseselect));
		}

	}

	/**
	 * Same steps as changeDataSource(ds, add), but guarded by mCurComponent. It ends by asking the
	 * activity to redraw the component so the new source shows at once; the early returns skip
	 * that redraw.
	 */
	private void changeComponentDataSource(DataSourceStruct ds, int add)
	{
		String dsTag = ds.getTag();
		m_itv_DataSource.setText(ds.getName());

		printDesignActivity.setInfoText("8");

		hideAllViews();

		m_CurSelDataSource = dsTag;

		if (mCurComponent == null)
			return;
		if (mCurExSurface == null)
			return;

		if (add == 0 && mCurExSurface.type == ExSurface.RESERVEDATA) {
			addNullDataToList();
		}

		if (dsTag.equals("ConstObj")) {
			mConstDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_ConstData.setText(mCurExSurface.getObjContent());
			} else {
				initConstDataValue();

				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.CONSTDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata);
				exSurface.ObjContent = context.getResources().getString(R.string.main_attrib_ds_default_const_test);
				modifyDataToList(mCurExSurface, exSurface);
			}
		}

		else if (dsTag.equals("DateObj")) {
			mDateDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_DateFormat.setText(mCurExSurface.getObjContent());
			} else {
				if (m_DateFormatList != null && m_DateFormatList.size() > 0) {
					m_itv_DateFormat.setText(m_DateFormatList.get(0));
				}

				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.DATEDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_date);
				exSurface.ObjContent = m_DateFormatList.get(0);
				modifyDataToList(mCurExSurface, exSurface);
			}

		}

		else if (dsTag.equals("TimeObj")) {
			mTimeDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_TimeFormat.setText(mCurExSurface.getObjContent());
			} else {
				if (m_TimeFormatList != null && m_TimeFormatList.size() > 0) {
					m_itv_TimeFormat.setText(m_TimeFormatList.get(0));
				}

				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.TIMEDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_time);
				exSurface.ObjContent = m_TimeFormatList.get(0);
				modifyDataToList(mCurExSurface, exSurface);
			}
		}

		else if (dsTag.equals("InputObj")) {
			mInputDataView.setVisibility(View.VISIBLE);
		}

		else if (dsTag.equals("ExtObj")) {
			mExtDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				new displayValueThread().run();
			} else {
				initExtDataList();
				if (m_ExtDataList == null) {
					return;
				}
				if (m_ExtDataList.size() > 0) {
					FieldsData data = m_ExtDataList.get(0);
					String strObj = String.format("%s>%s>%s", data.getFileName(), data.getSheetName(), data.getFieldAlias());
					m_itv_ExtData_Field.setText(strObj);

					ExSurface exSurface = convertExtDataToExSurface(0);
					modifyDataToList(mCurExSurface, exSurface);

				} else {
					modifyDataToList(mCurExSurface, null, ExSurface.EXTDATA);
				}
			}
		}

		else if (dsTag.equals("SerialObj")) {
			mSerialDataView.setVisibility(View.VISIBLE);
			if (add == 1) {
				m_itv_SerialContent.setText(mCurExSurface.getContent());

				String string = "";
				SerialObject serialObject = (SerialObject) mCurExSurface.getExtObj();
				if (serialObject == null) {
					return;
				}
				if (serialObject.getChangeType() == SerialObject.ADD) {
					string = context.getResources().getString(R.string.increase_word);
				} else if (serialObject.getChangeType() == SerialObject.SUB) {
					string = context.getResources().getString(R.string.decrease_word);
				}

				m_itv_SerialChangeType.setText(string);
				string = String.format("%d", serialObject.getStep());
				m_itv_SerialStep.setText(string);
				string = String.format("%d", serialObject.getChangeFreq());
				m_itv_SerialChangeFreq.setText(string);
				if (serialObject.isAutoReset() == 1) {
					m_icv_SerialAutoReset.setCheckResult(true);
				} else {
					m_icv_SerialAutoReset.setCheckResult(false);
				}
				m_itv_SerialLimit.setText(serialObject.getLimt());
				m_itv_SerialContentAfterReset.setText(serialObject.getValAfterReset());
			} else {
				ExSurface exSurface = new ExSurface();
				exSurface.type = ExSurface.SERIALDATA;

				exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_serial);
				exSurface.ObjContent = "001";
				SerialObject serialObject = new SerialObject();
				int nChangeType = SerialObject.ADD;
				int nStep = 1;
				int nChangeFreq = 1;
				int nAutoReset = 1;
				String strLimit = "10000";
				String strValAfterReset = "1";
				m_itv_SerialContent.setText(exSurface.getObjContent());
				m_itv_SerialStep.setText(String.format("%d", nStep));

				m_itv_SerialChangeFreq.setText(String.format("%d", nChangeFreq));

				m_itv_SerialLimit.setText(strLimit);
				m_itv_SerialContentAfterReset.setText(strValAfterReset);

				m_itv_SerialChangeType.setText(context.getResources().getString(R.string.increase_word));
				m_icv_SerialAutoReset.setCheckResult(true);

				serialObject.setChangeType(nChangeType);
				serialObject.setAutoReset(nAutoReset);
				serialObject.setStep(nStep);
				serialObject.setChangeFreq(nChangeFreq);
				serialObject.setLimit(strLimit);
				serialObject.setValAfterReset(strValAfterReset);
				serialObject.setChangeFreq(nChangeFreq);
				serialObject.setCurFreq(0);

				exSurface.Remark1 = SerialObject.generateSerialString(nChangeType, nStep, nChangeFreq, nAutoReset, strLimit, strValAfterReset, 0);
				exSurface.setExtObj(serialObject);
				modifyDataToList(mCurExSurface, exSurface);
			}
		}

		else if (dsTag.equals("ReserveObj")) {
			m_itv_DataSource.setText(context.getResources().getString(R.string.main_attribtab_ds_pleaseselect));
		}
		printDesignActivity.changeContent(mCurComponent);

	}

	/**
	 * Builds an EXTDATA template from field sel, named file>sheet>alias. The part of that name
	 * before the first underscore, upper-cased, picks the kind: 'CODE' takes the field's content,
	 * and 'EXCEL' takes the field id as content plus an ExcelObject with default settings, which
	 * also fill the ext-db labels. E.g. file 'excel_list', sheet 'S', alias 'A' gives 'EXCEL'.
	 */
	private ExSurface convertExtDataToExSurface(int sel)
	{
		ExSurface exSurface = new ExSurface();

		FieldsData data = m_ExtDataList.get(sel);
		exSurface.type = ExSurface.EXTDATA;

		exSurface.ObjName = data.getFileName() + ">" + data.getSheetName() + ">" + data.getFieldAlias();
		String strObj = exSurface.ObjName;
		// The name must contain an underscore; without one indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		strObj = strObj.substring(0, strObj.indexOf("_"));
		strObj = strObj.toUpperCase();

		if (strObj.equals("CODE")) {
			exSurface.setObjContent(data.getContent());
		} else if (strObj.equals("EXCEL")) {
			exSurface.setObjContent(String.format("%d", data.getFieldsId()));

			ExcelObject extDbObject = new ExcelObject();
			int nChangeType = SerialObject.ADD;
			int nStep = 1;
			int nChangeFreq = 1;
			int nAutoReset = 1;
			String strLimit = "10000";
			String strValAfterReset = "1";
			m_itv_ExtDbContent.setText(exSurface.getObjContent());
			m_itv_ExtDbStep.setText(String.format("%d", nStep));

			m_itv_ExtDbChangeFreq.setText(String.format("%d", nChangeFreq));

			m_itv_ExtDbLimit.setText(strLimit);
			m_itv_ExtDbContentAfterReset.setText(strValAfterReset);

			m_itv_ExtDbChangeType.setText(context.getResources().getString(R.string.increase_word));
			m_icv_ExtDbAutoReset.setCheckResult(true);

			extDbObject.setChangeType(nChangeType);
			extDbObject.setAutoReset(nAutoReset);
			extDbObject.setStep(nStep);
			extDbObject.setChangeFreq(nChangeFreq);
			extDbObject.setLimit(strLimit);
			extDbObject.setValAfterReset(strValAfterReset);
			extDbObject.setChangeFreq(nChangeFreq);
			extDbObject.setCurFreq(0);
			// Row 0 holds the column titles: the data starts at row 1.
			extDbObject.setCurRecordId(1);

			// Remark1 is encoded after all the setters have run, so it holds the same defaults as
			// the object.
			exSurface.Remark1 = ExcelObject.generateSerialString(extDbObject);
			exSurface.setExtObj(extDbObject);
		}

		return exSurface;
	}

	/**
	 * Rebuilds m_ExtDataList in place from the database: the source names are read first, then the
	 * fields of each source are appended in name order. Clearing in place keeps the same list
	 * object, which convertExtDataToExSurface and the pickers index into.
	 */
	private void initExtDataList()
	{
		SQLiteImpl sqLiteImpl = new SQLiteImpl(context);
		List<String> dsList = new ArrayList<String>();
		sqLiteImpl.getDsName(dsList);
		m_ExtDataList.clear();
		for (int i = 0; i < dsList.size(); i++) {
			sqLiteImpl.getDsContent(dsList.get(i), m_ExtDataList);
		}

		String[] extDataStr = new String[m_ExtDataList.size()];
		for (int i = 0; i < m_ExtDataList.size(); i++) {

			FieldsData data = m_ExtDataList.get(i);
			extDataStr[i] = data.fileName + ">" + data.sheetName + ">" + data.fieldsAlias;
		}
	}

	/**
	 * Only the delete button does work. It removes the selected row from the element's list, and
	 * refuses when the index is invalid, when no component is set, or when the row is a blank
	 * RESERVEDATA placeholder. The row that moves into the same index is then selected, or the
	 * selection is cleared if the last row went; e.g. deleting index 2 of 4 selects the former
	 * index 3.
	 */
	public void onClick(View v)
	{
		Button btn = (Button) v;

		// A view with id 2001 is ignored before its tag is read.
		if (v.getId() == 2001) {
			return;
		}

		String string = (String) btn.getTag();
		if (string.equals("Add")) {
		} else if (string.equals("Ok")) {
		} else if (string.equals("Cancel")) {
		} else if (string.equals("Delete")) {
			m_LV_Selected_DataSource = (ListView) this.findViewById(R.id.lv_selected_datasource);
			int count = m_LV_Selected_DataSource.getCount();
			if (count <= 0)
				return;

			// The adapter's highlighted index serves as the selection; it is 0 for a newly made
			// adapter.
			int sel = m_LV_Adapter.getSelectItem();
			if (sel < 0 || sel >= count) {
				return;
			}

			if (mCurComponent == null) {
				return;
			}

			if (mDependList == null) {
				return;
			}
			ExSurface exSurface = mDependList.get(sel);
			if (exSurface.type == ExSurface.RESERVEDATA) {
				return;
			}

			if (exSurface.type == ExSurface.OBJDATA) {
			}
			mDependList.remove(sel);
			if (m_LV_Adapter == null) {
				return;
			}
			m_LV_Adapter.notifyDataSetChanged();
			if (sel < mDependList.size()) {
				// listViewSelected also refreshes the sub-panel for the row that moved into this
				// index.
				listViewSelected(sel);
			} else {
				mCurExSurface = null;
			}
			printDesignActivity.getPaperLayout().setDesignIsModified();
			printDesignActivity.changeContent(mCurComponent);
		}
	}

	/**
	 * Appends a new serial row instead of changing the selected one; Remark1 receives the step
	 * text unchanged.
	 */
	private void addSerialDataToList(String orgVal, String step)
	{
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.SERIALDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_serial);
		exSurface.ObjContent = orgVal;
		exSurface.Remark1 = step;
		mDependList.add(exSurface);
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	/**
	 * Overwrites the given row in place as a serial row; its attached object is left as it was.
	 */
	private void modifySerialDataToList(ExSurface exSurface, String orgVal, String step)
	{
		exSurface.type = ExSurface.SERIALDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_serial);
		exSurface.ObjContent = orgVal;
		exSurface.Remark1 = step;
		m_LV_Adapter.notifyDataSetChanged();
	}

	/**
	 * The row name is the input-word prefix followed by the title, e.g. the prefix then 'Qty' for
	 * a title of 'Qty'.
	 */
	private void addInputDataToList(String strTitle, String strContent)
	{
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.INPUTDATA;

		exSurface.ObjName = context.getResources().getString(R.string.input_word1) + strTitle;
		exSurface.ObjContent = strContent;
		mDependList.add(exSurface);
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void modifyInputDataToList(ExSurface exSurface, String strTitle, String strContent)
	{
		exSurface.type = ExSurface.INPUTDATA;

		exSurface.ObjName = context.getResources().getString(R.string.input_word1) + strTitle;
		exSurface.ObjContent = strContent;
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void addTimeDataToList(String strTimeFmt)
	{
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.TIMEDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_time);
		exSurface.ObjContent = strTimeFmt;
		mDependList.add(exSurface);
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void modifyTimeDataToList(ExSurface exSurface, String strTimeFmt)
	{
		exSurface.type = ExSurface.TIMEDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_time);
		exSurface.ObjContent = strTimeFmt;
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void addDateDataToList(String strDateFmt)
	{
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.DATEDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_date);
		exSurface.ObjContent = strDateFmt;
		mDependList.add(exSurface);
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void modifyDateDataToList(ExSurface exSurface, String strDateFmt)
	{
		exSurface.type = ExSurface.DATEDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_date);
		exSurface.ObjContent = strDateFmt;
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	/**
	 * Appends a blank RESERVEDATA placeholder with empty name and content; onClick refuses to
	 * delete such rows.
	 */
	private void addNullDataToList()
	{
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.RESERVEDATA;

		exSurface.ObjName = "";
		exSurface.ObjContent = "";
		mDependList.add(exSurface);
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void addConstDataToList(String strContent)
	{
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.CONSTDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata);
		exSurface.ObjContent = strContent;
		mDependList.add(exSurface);
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void modifyConstData(ExSurface exSurface, String strContent)
	{
		exSurface.type = ExSurface.CONSTDATA;

		exSurface.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata);
		exSurface.ObjContent = strContent;
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void addObjDataToList(long selId)
	{
	}

	/**
	 * Form for a non-null template. The type argument 0 has no effect, because surfaceType is read
	 * only when the template is null.
	 */
	private void modifyDataToList(ExSurface exSrcSurface, ExSurface exDstSurface)
	{
		modifyDataToList(exSrcSurface, exDstSurface, 0);
	}

	/**
	 * Overwrites exSrcSurface in place, so the row stays in the element's list. With a template,
	 * the type, name, content, six remarks and ext object are taken from it, and the field id is
	 * set to -10000. With null, the row becomes an empty row of surfaceType named with the null
	 * word, and its ext object and field id are left unchanged. Either way the list is refreshed
	 * and the design is marked modified.
	 */
	private void modifyDataToList(ExSurface exSrcSurface, ExSurface exDstSurface, int surfaceType)
	{
		if (exSrcSurface.type == ExSurface.OBJDATA) {
		}

		if (exDstSurface == null) {
			exSrcSurface.type = surfaceType;
			exSrcSurface.ObjContent = "";
			exSrcSurface.ObjName = context.getResources().getString(R.string.null_word);
			exSrcSurface.Remark1 = "";
			exSrcSurface.Remark2 = "";
			exSrcSurface.Remark3 = "";
			exSrcSurface.Remark4 = "";
			exSrcSurface.Remark5 = "";
			exSrcSurface.Remark6 = "";

		} else {
			exSrcSurface.type = exDstSurface.type;
			exSrcSurface.ObjContent = exDstSurface.ObjContent;
			exSrcSurface.ObjName = exDstSurface.ObjName;
			exSrcSurface.Remark1 = exDstSurface.Remark1;
			exSrcSurface.Remark2 = exDstSurface.Remark2;
			exSrcSurface.Remark3 = exDstSurface.Remark3;
			exSrcSurface.Remark4 = exDstSurface.Remark4;
			exSrcSurface.Remark5 = exDstSurface.Remark5;
			exSrcSurface.Remark6 = exDstSurface.Remark6;

			exSrcSurface.setFieldId(-10000);

			exSrcSurface.setExtObj(exDstSurface.getExtObj());
		}

		m_LV_Adapter.notifyDataSetChanged();
		printDesignActivity.getPaperLayout().setDesignIsModified();
	}

	/**
	 * Copies candidate selId from m_ExtSurfaceList into dstExSurface, or with a negative selId
	 * makes it an empty OBJDATA row. Unlike modifyDataToList, it neither copies the ext object nor
	 * marks the design modified.
	 */
	private void modifyObjDataToList(ExSurface dstExSurface, long selId)
	{
		if (mCurComponent == null) {
			return;
		}

		if (selId >= 0) {
			ExSurface exSurface = m_ExtSurfaceList.get((int) selId);
			dstExSurface.type = exSurface.type;
			dstExSurface.ObjContent = exSurface.ObjContent;
			dstExSurface.ObjName = exSurface.ObjName;
			dstExSurface.Remark1 = exSurface.Remark1;
			dstExSurface.Remark2 = exSurface.Remark2;
			dstExSurface.Remark3 = exSurface.Remark3;
			dstExSurface.Remark4 = exSurface.Remark4;
			dstExSurface.Remark5 = exSurface.Remark5;
			dstExSurface.Remark6 = exSurface.Remark6;
		} else {
			dstExSurface.type = ExSurface.OBJDATA;
			dstExSurface.ObjContent = "";
			dstExSurface.ObjName = context.getResources().getString(R.string.null_word);
			dstExSurface.Remark1 = "";
			dstExSurface.Remark2 = "";
			dstExSurface.Remark3 = "";
			dstExSurface.Remark4 = "";
			dstExSurface.Remark5 = "";
			dstExSurface.Remark6 = "";
		}
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	/**
	 * Appends a new EXTDATA row for field nSel. Its content follows the same underscore-prefix
	 * rule as convertExtDataToExSurface, but no ExcelObject is attached.
	 */
	private void addExtDataToList(long nSel)
	{
		if (mCurComponent == null)
			return;
		if (mDependList == null)
			return;

		FieldsData data = m_ExtDataList.get((int) nSel);
		ExSurface exSurface = new ExSurface();
		exSurface.type = ExSurface.EXTDATA;

		exSurface.ObjName = data.getFileName() + ">" + data.getSheetName() + ">" + data.getFieldAlias();
		String strObj = exSurface.ObjName;
		strObj = strObj.substring(0, strObj.indexOf("_"));
		strObj = strObj.toUpperCase();
		if (strObj.equals("EXCEL")) {
			exSurface.ObjContent = String.format("%d", data.getFieldsId());
		} else if (strObj.equals("CODE")) {
			exSurface.ObjContent = data.getContent();
		}

		exSurface.Remark1 = m_itv_ExtData_Step.getText();

		mDependList.add(exSurface);
		calcPreviewCaption();
		m_LV_Adapter.notifyDataSetChanged();
	}

	/**
	 * In-place variant: only an EXCEL field gets new content, so a row switched to a CODE field
	 * keeps its previous content.
	 */
	private void modifyExtDataToList(ExSurface exSurface, long nSel)
	{
		if (mCurComponent == null)
			return;
		if (mDependList == null)
			return;

		FieldsData data = m_ExtDataList.get((int) nSel);
		exSurface.type = ExSurface.EXTDATA;

		exSurface.ObjName = data.fileName + ">" + data.sheetName + ">" + data.fieldsAlias;
		String strObj = exSurface.ObjName;
		strObj = strObj.substring(0, strObj.indexOf("_"));
		if (strObj.toUpperCase().equals("EXCEL")) {
			exSurface.ObjContent = String.format("%d", data.getFieldsId());
		}

		exSurface.Remark1 = m_itv_ExtData_Step.getText();
		m_LV_Adapter.notifyDataSetChanged();
	}

	private void calcPreviewCaption()
	{
	}

	/**
	 * Maps a row's type to its source tag and shows that source with add 1, so the panel reflects
	 * the row without changing it. RESERVEDATA and any unmapped type keep tag '', which matches
	 * the blank last entry; the label is then cleared and every sub-panel hidden. INPUTDATA maps
	 * to InputObj, which no entry carries, so nothing changes.
	 */
	private void changeDataSource(ExSurface exSurface)
	{
		int type = exSurface.type;
		String dsTag = "";
		if (type == ExSurface.CONSTDATA) {
			dsTag = "ConstObj";
		} else if (type == ExSurface.DATEDATA) {
			dsTag = "DateObj";
		} else if (type == ExSurface.EXTDATA) {
			dsTag = "ExtObj";
		} else if (type == ExSurface.INPUTDATA) {
			dsTag = "InputObj";
		} else if (type == ExSurface.OBJDATA) {
			dsTag = "TextObj";
		} else if (type == ExSurface.TIMEDATA) {
			dsTag = "TimeObj";
		} else if (type == ExSurface.SERIALDATA) {
			dsTag = "SerialObj";
		} else if (type == ExSurface.RESERVEDATA) {
			dsTag = "";
		}

		printDesignActivity.setInfoText("2");

		DataSourceStruct ds;
		for (int i = 0; i < m_DataSourceList.size(); i++) {
			ds = (DataSourceStruct) m_DataSourceList.get(i);
			if (ds.getTag().equals(dsTag)) {
				// bNewVersion can route this to the component handler, which checks mCurComponent
				// instead of mCurActiveX.
				if (printDesignActivity.bNewVersion)
					changeComponentDataSource(ds, 1);
				else
					changeDataSource(ds, 1);
				break;
			}
		}
	}

	/**
	 * Same type-to-tag mapping as changeDataSource(ExSurface), but always routed to the component
	 * handler.
	 */
	private void changeComponentDataSource(ExSurface exSurface)
	{
		int type = exSurface.type;
		String dsTag = "";
		if (type == ExSurface.CONSTDATA) {
			dsTag = "ConstObj";
		} else if (type == ExSurface.DATEDATA) {
			dsTag = "DateObj";
		} else if (type == ExSurface.EXTDATA) {
			dsTag = "ExtObj";
		} else if (type == ExSurface.INPUTDATA) {
			dsTag = "InputObj";
		} else if (type == ExSurface.OBJDATA) {
			dsTag = "TextObj";
		} else if (type == ExSurface.TIMEDATA) {
			dsTag = "TimeObj";
		} else if (type == ExSurface.SERIALDATA) {
			dsTag = "SerialObj";
		} else if (type == ExSurface.RESERVEDATA) {
			dsTag = "";
		}

		printDesignActivity.setInfoText("2");

		DataSourceStruct ds;
		for (int i = 0; i < m_DataSourceList.size(); i++) {
			ds = (DataSourceStruct) m_DataSourceList.get(i);
			if (ds.getTag().equals(dsTag)) {
				changeComponentDataSource(ds, 1);
				break;
			}
		}
	}

	/**
	 * Highlights position, makes that row current and refreshes the sub-panel for its source;
	 * position must be a valid index into mDependList.
	 */
	private void listViewSelected(int position)
	{
		printDesignActivity.setInfoText("0");
		m_LV_Adapter.setSelectItem(position);
		mCurExSurface = mDependList.get(position);
		printDesignActivity.setInfoText("1");
		changeDataSource(mCurExSurface);
		m_LV_Adapter.notifyDataSetInvalidated();
	}

	/**
	 * Selects the row as listViewSelected does but leaves the sub-panel as it is.
	 */
	private void listViewSelectedComponent(int position)
	{
		printDesignActivity.setInfoText("0");
		m_LV_Adapter.setSelectItem(position);
		mCurExSurface = mDependList.get(position);
		printDesignActivity.setInfoText("1");
		m_LV_Adapter.notifyDataSetInvalidated();
	}

	/**
	 * Copies typed text into the selected row on each change, choosing the field by the tag of the
	 * EditText that last gained focus. Other tags leave the row unchanged, but the list is still
	 * refreshed.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		if (mCurExSurface == null) {
			return;
		}

		if (m_CurSelEditTag.equals("InputContent")) {
			mCurExSurface.ObjContent = s.toString();
		} else if (m_CurSelEditTag.equals("InputTitle")) {
			mCurExSurface.ObjName = s.toString();
		} else if (m_CurSelEditTag.equals("ConstData")) {
			mCurExSurface.ObjContent = s.toString();
		}
		m_LV_Adapter.notifyDataSetChanged();
	}

	public void setExcelFile(String fileName)
	{
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/**
	 * Records the focused EditText and its tag for onTextChanged; the view must carry a tag, since
	 * toString is called on it.
	 */
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v instanceof EditText && hasFocus) {
			m_CurSelEditTag = v.getTag().toString();
			m_CurSelEdit = (EditText) v;
		}
	}

	public void afterTextChanged(Editable s)
	{
	}

}
