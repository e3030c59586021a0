/*
 * Lets the user edit the data sources attached to one design component: constant text, date, time,
 * text object, external database or Excel field, and serial number. The component's depend list of
 * ExSurface entries is shown in a horizontal list. Selecting an entry makes it mCurExSurface, and
 * changeComponentDataSource shows the matching panel with its values (op 1). Picking a new type
 * through selectDataSource runs the same path with op 0, which overwrites the entry with defaults
 * through modifyDataToList. Clicking a field opens an InputDlg with a string tag; onInputDlgClick
 * dispatches on that tag to update the panel, the entry and its Remark1 string, then marks the
 * design modified.
 */
package com.component.propertydlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.nornedex.ExSurface;
import com.lvrenyang.printescheme.R;
import com.printer.activex.ActiveXBase;
import com.printer.activex.ExcelObject;
import com.printer.activex.FieldsData;
import com.printer.activex.ImageCheckView;
import com.printer.activex.ImageTextView;
import com.printer.activex.InputDlg;
import com.printer.db.SQLiteImpl;
import com.printer.mainframe.PrintDesignActivity;
import com.ui.HorizontalListView.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class DlgComponentDatasource extends Dialog
implements ImageCheckView.IMyCheckClick,
ImageTextView.IMyClick,
InputDlg.IMyClick,
View.OnClickListener,
View.OnFocusChangeListener,
TextWatcher 
{

	/**
	 * Inflated-content slot; the dialog's own layout is set directly in each constructor.
	 */
	View m_View;

	/**
	 * Candidate text-object entries read by the TextObj branches and by getSelectTextObj. Created
	 * empty in initWindow.
	 */
	List<ExSurface> m_ExtSurfaceList;
	/**
	 * Type menu entries built by initDataSource. Their order is the index order of the
	 * selectDataSource dialog, and the last entry is the reserve with an empty tag.
	 */
	List<DataSourceStruct> m_DataSourceList = new ArrayList<DataSourceStruct>();
	/**
	 * Date pattern strings added by initDateFormat. mDateFormatListAdapter holds this same list,
	 * so entries here are exactly the rows it shows.
	 */
	List m_DateFormatList = new ArrayList();
	/**
	 * Time pattern strings added by initTimeFormat and shared with mTimeFormatListAdapter in the
	 * same way.
	 */
	List m_TimeFormatList = new ArrayList();
	/**
	 * FieldsData rows loaded from SQLite. initExtDataList clears and reloads it on each call, so
	 * indexes stored from an earlier load may point at different rows.
	 */
	List m_ExtDataList = new ArrayList();
	
	/**
	 * Index checked in the type dialog. selectDataSource resets it to 0 before showing the dialog,
	 * so pressing OK without touching the list picks the first entry.
	 */
	int mDataSourceChoice = 0;
	/**
	 * Last text-object index accepted in the selection dialog. The value -1 means nothing has been
	 * chosen yet.
	 */
	int mTextObjChoice = -1;
	/**
	 * Last external-field index accepted in the selection dialog. The value -1 means nothing has
	 * been chosen yet.
	 */
	int mExtObjChoice = -1;
	int mDateFormatChoice = -1;
	int mTimeFormatChoice = -1;
	
	/**
	 * Row showing the name of the current entry's type. Its tag "DataSource" makes onMyClick open
	 * selectDataSource.
	 */
	ImageTextView m_itv_DataSource;
	ImageTextView m_itv_DataSource_Text;
	ImageTextView m_itv_ExtData_Field = null;
	ImageTextView m_itv_ExtData_Step = null;
	ImageTextView m_itv_ConstData = null;
	ImageTextView m_itv_DateFormat = null;
	ImageTextView m_itv_TimeFormat = null;
	
	ImageTextView m_itv_ExtDbContent;
	ImageTextView m_itv_ExtDbStep;
	ImageTextView m_itv_ExtDbChangeType;
	ImageTextView m_itv_ExtDbChangeFreq;
	ImageTextView m_itv_ExtDbLimit; 
	ImageTextView m_itv_ExtDbContentAfterReset;
	ImageCheckView m_icv_ExtDbAutoReset;
	ImageTextView m_itv_ExtDbCurentRecordId;
	
	ImageTextView m_itv_SerialContent;
	ImageTextView m_itv_SerialStep;
	ImageTextView m_itv_SerialChangeType;
	ImageTextView m_itv_SerialChangeFreq;
	ImageTextView m_itv_SerialLimit; 
	ImageTextView m_itv_SerialContentAfterReset;
	ImageCheckView m_icv_SerialAutoReset;

	Spinner m_Sp_SelectSource;
	Spinner m_sp_DataSource;
	Spinner m_Sp_ExtData;

	RelativeLayout m_DataSourceLayout; 

	String[] mDataSourceTags;
	TextView m_TV_Source;

	String[] m_SourceListStr;

	ListViewShowAdapter m_LV_Adapter;

	DataSourceListAdapter m_DataSourceListAdapter;
	String m_SourceTag;
	String m_CurSelDataSource;

	RelativeLayout m_Layout_Input;
	RelativeLayout m_Layout_Const;
	RelativeLayout m_Layout_BindLabel;
	RelativeLayout m_Layout_Date;
	RelativeLayout m_Layout_Time;
	RelativeLayout m_Layout_Database;
	RelativeLayout m_Layout_Excel;
	RelativeLayout m_Layout_AutoVar;

	Spinner m_SP_DateFormat;
	Spinner m_SP_TimeFormat;
	Button m_Btn_Ok;
	Button m_Btn_Add;
	Button m_Btn_Modify;
	Button m_Btn_Delete;

	EditText m_ED_InputTitle;
	EditText m_ED_InputContent;

	TextView m_TV_Layout_Const_ConstData;
	TextView m_TV_Layout_Date_DateFormat;
	TextView m_TV_Layout_Date_DateUint;
	TextView m_TV_Layout_Date_DateShift;
	TextView m_TV_Layout_Time_TimeFormat;
	TextView m_TV_Layout_Time_TimeUint;
	TextView m_TV_Layout_Time_TimeShift;

	EditText m_ED_Layout_Date_DateShift;
	Spinner m_SP_Layout_Date_DateUint;
	EditText m_ED_Layout_Time_TimeShift;
	Spinner m_SP_Layout_Time_TimeFormat;

	TextView m_TV_SubStrim;

	RelativeLayout m_VarDataLayout;
	EditText m_ED_VarBitWidth;
	EditText m_ED_VarStep;
	Button m_Btn_ExcelFile;
	TextView m_TV_ExcelFile;
	Spinner m_SP_ExcelSheet;
	EditText m_ED_ExcelCell;

	/**
	 * Entry of mDependList being edited. Handlers write into this object in place, so changes land
	 * directly in the component's list rather than in a copy held here.
	 */
	ExSurface mCurExSurface;
	
	/**
	 * Content view of the most recently opened InputDlg. onInputDlgClick casts it back according
	 * to the dialog tag: an EditText for plain fields, a ScrollView for the ConstData_NewVersion
	 * and ConstData_MultiGroup tags. The tag and the view type must therefore match.
	 */
	View inputView;
	
	Context context;
	PrintDesignActivity printDesignActivity;
	
	View mConstDataView, mObjDataView, mSerialDataView, mVarDataView, mExtDataView, mInputDataView, mDateDataView, mTimeDataView;
	View mView;
	
    TextDataListAdapter mTextDataListAdapter;
    DateTimeFormatListAdapter mDateFormatListAdapter;
    DateTimeFormatListAdapter mTimeFormatListAdapter;
    ExtDataListAdapter mExtDataListAdapter;
    
    /**
     * Tag of the EditText that last gained focus, recorded by onFocusChange. onTextChanged uses it
     * to decide which field of mCurExSurface receives typed text.
     */
    String m_CurSelEditTag = "";
    EditText m_CurSelEdit = null;
    
	/**
	 * changeDataSource(ds, op) stops right after hiding the panels while this is null.
	 */
	ActiveXBase mCurActiveX = null;
	
	List<ActiveXBase> mRelatedList;
	
	FieldsData mExtData = new FieldsData();
	
    HorizontalListView m_LV_Selected_DataSource;
    
    /**
     * The component's depend list as returned by getDependList. The horizontal adapter is built on
     * the same list object, so removals and appends here show up after notifyDataSetChanged.
     */
    List< ExSurface > mDependList;
    
    int mWidth = 0;
    int mHeight = 0;

    private HorizontalListViewAdapter mHorizontalListViewAdapter;
 
    /**
     * Component whose depend list is edited. Set by the two-argument constructor and replaced by
     * changeCurComponent.
     */
    ComponentBase mCurComponent = null;
    
    private int[] imageIds = new int[] { 
       R.drawable.ic_launcher,
     		R.drawable.ic_launcher, 
     		R.drawable.ic_launcher,
     		R.drawable.ic_launcher, 
     		R.drawable.ic_launcher
     		};

	/**
	 * Only sets the layout. Unlike the two-argument constructor it does not run initWindow, so the
	 * panels, lists and adapters the other methods use stay unset.
	 */
	public DlgComponentDatasource(Context context) {
		super(context , R.style.noTitleDialog1);	
		this.context = context;
		printDesignActivity = (PrintDesignActivity) context;
		setContentView(LayoutInflater.from(context).inflate( R.layout.dlg_component_datasource_setting, null));

	}
	
	/**
	 * The context must be a PrintDesignActivity, because the cast here and in initWindow would
	 * otherwise throw ClassCastException. initWindow runs last and passes component to
	 * changeCurComponent, which calls getDependList on it, so component must not be null.
	 */
	public DlgComponentDatasource(Context context, ComponentBase component) {
		super(context , R.style.noTitleDialog1);	
		this.context = context;
		mCurComponent = component;
		printDesignActivity = (PrintDesignActivity) context;
		setContentView(LayoutInflater.from(context).inflate( R.layout.dlg_component_datasource_setting, null));
		Button btnReturn = (Button) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DlgComponentDatasource.this.dismiss();
			}
		});
		
        TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				deleteSurface();
			}
		});
        
		initWindow();
	}
	
	/**
	 * Removes the selected depend entry and then shows the entry that slides into its place.
	 * Deletion stops early when nothing is selected, when no component or list is bound, or when
	 * the entry is a reserve slot.
	 */
	private void deleteSurface() {
		int selId = mHorizontalListViewAdapter.getSelectIndex();
		// Last position is excluded: with count 4, only indexes 0 to 2 can be deleted.
		if(selId < 0 || selId >= (mHorizontalListViewAdapter.getCount() - 1))
		{//there is one empty data in the end of the list
			return;
		}
		
		if(mCurComponent == null)
		{
			return;
		}
		
		if(mDependList == null)
		{
			return;
		}
		
		ExSurface exSurface = mDependList.get(selId);
		
		if(exSurface.type == ExSurface.RESERVEDATA)
		{
			return;
		}

		int type = exSurface.type;
		int tmpType = ExSurface.OBJDATA;
		
		// After the removal the old index is still within the list, because the last position was
		// refused. Example: deleting index 1 from [A, B, C, R] leaves [A, C, R], and index 1 now
		// holds C.
		mDependList.remove(selId);
		
		if(mHorizontalListViewAdapter == null)
		{
			return;
		}
		mHorizontalListViewAdapter.notifyDataSetChanged();
		// Reselects the same index so the panels show the entry that moved into it (C in the
		// example above), instead of still showing the deleted one.
		listViewSelectedComponent(selId);
		// Flags the design so the paper layout knows it has unsaved changes.
		printDesignActivity.getPaperLayout().setDesignIsModified();
	}
	
	/**
	 * Builds every panel and then binds the component. initDataSource must come before
	 * initTextDataView and initExtDataView because both scan m_DataSourceList. initDateFormat and
	 * initTimeFormat create the adapters the format pickers reuse later.
	 */
	private void initWindow()
	{
		initDataSource();
		initDateFormat();
		initTimeFormat();
		m_ExtSurfaceList = new ArrayList<ExSurface>();
		printDesignActivity = (PrintDesignActivity)context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.mainframe_datasource_main, null); 
 
		mDataSourceTags = context.getResources().getStringArray(R.array.datasourcetag);
   		// Panels are looked up on the dialog's content view. hideAllViews then leaves only the
   		// constant panel visible as the starting state.
   		mConstDataView = findViewById(R.id.rl_constdata);
   		mSerialDataView = findViewById(R.id.rl_serialdata);
   		mDateDataView = findViewById(R.id.rl_datedata);
   		mTimeDataView = findViewById(R.id.rl_timedata);
   		mInputDataView = findViewById(R.id.rl_inputdata);
   		mExtDataView = findViewById(R.id.rl_extdata);
   		mObjDataView = findViewById(R.id.rl_objdata);   

   		m_itv_DataSource = (ImageTextView)findViewById(R.id.itv_datasource);
   		m_itv_DataSource.setTag("DataSource");           		
   		m_itv_DataSource.setOnMyClickListener(this);
   		hideAllViews();
   		mConstDataView.setVisibility(View.VISIBLE);
		initTextDataView();
		initSerialDataView();
		initConstDataView();
		initDateDataView();
		initTimeDataView();
		initExtDataView();

		// Tapping an item marks it selected and loads it into mCurExSurface. The call to
		// changeDataSource(ExSurface) then picks the old or new display path from the activity's
		// bNewVersion flag.
		m_LV_Selected_DataSource = (HorizontalListView)findViewById(R.id.lv_selected_datasource);
		String[] caption = new String[] {"\u6000\u5e08",
	            "\u5357\u6000\u747e\u519b\u6821",
	            "\u95ed\u5173",
	            "\u5357\u6000\u747e",
	            "\u5357\u516c\u5e84\u4e25\u7167",
	            "\u6000\u5e08\u6cd5\u76f8",
	            "\u6000\u5e08",
	            "\u5357\u6000\u747e\u519b\u6821",
	            "\u95ed\u5173",
	            "\u5357\u6000\u747e",
	            "\u5357\u516c\u5e84\u4e25\u7167",
	            "\u6000\u5e08\u6cd5\u76f8",
	            };
	    int[] icons = new int[]{ 
	    		R.drawable.abcdefg,
	    		R.drawable.all_arrow,
	    		R.drawable.arrow_down1,
	    		R.drawable.arrow_right1,
	    		R.drawable.p_logo,
	    		R.drawable.expend_down,
	    		R.drawable.abcdefg,
	    		R.drawable.all_arrow,
	    		R.drawable.arrow_down1,
	    		R.drawable.arrow_right1,
	    		R.drawable.p_logo,
	    		R.drawable.expend_down,
	     		};
		
		m_LV_Selected_DataSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mHorizontalListViewAdapter.setSelectIndex(position);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				mCurExSurface = mDependList.get(position);
				changeDataSource(mCurExSurface);
			}
			
		});
		// Runs last because it selects the first entry, which needs every panel widget looked up
		// already.
		changeCurComponent(mCurComponent);
        
	}
	
	/**
	 * Resets the constant panel's label to the new_text resource before a default entry is
	 * written.
	 */
	private void initConstDataValue() {
		m_itv_ConstData.setText(context.getResources().getString(R.string.new_text));
	}
	
	private void initDataDataValue() {

	}
	
	/**
	 * Sets the text-object row's label from the name of the "TextObj" menu entry and routes clicks
	 * on it through the "SelectTextObj" tag.
	 */
	private void initTextDataView() {
		m_itv_DataSource_Text = (ImageTextView) mObjDataView.findViewById(R.id.itv_datasource_obj);
		for (int i = 0; i < m_DataSourceList.size(); ++i) {
			DataSourceStruct ds = m_DataSourceList.get(i);
			if(ds.getTag().equals("TextObj"))
			{
				m_itv_DataSource_Text.setTextLabel(ds.getName());
				break;
			}
		}
		m_itv_DataSource_Text.setTag("SelectTextObj");
		m_itv_DataSource_Text.setOnMyClickListener(this);	
	}
	
	/**
	 * Binds the external-data panel widgets and their tags. onMyClick and onInputDlgClick dispatch
	 * on these tag strings, so a renamed tag must be renamed in both places.
	 */
	private void initExtDataView() {
		for (int i = 0; i < m_DataSourceList.size(); ++i) {
			DataSourceStruct ds = m_DataSourceList.get(i);
			if(ds.getTag().equals("ExtObj"))
			{
				break;
			}
		}
		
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
	 * The serial panel reuses the widget ids of the external panel (itv_content, itv_varstep and
	 * others). Looking them up inside mSerialDataView rather than on the whole dialog keeps the
	 * two sets of fields apart.
	 */
	private void initSerialDataView() {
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
	
	private void initConstDataView() {
		m_itv_ConstData = (ImageTextView) mConstDataView.findViewById(R.id.itv_constdata);
		m_itv_ConstData.setTag("ConstData");
		m_itv_ConstData.setOnMyClickListener(this);
	}
	
	/**
	 * Routes clicks on the date-format row through the "DateFormat" tag to selectDateFormat.
	 */
	private void initDateDataView() {
		m_itv_DateFormat = (ImageTextView) mDateDataView.findViewById(R.id.itv_dateformat);
		m_itv_DateFormat.setTag("DateFormat");
		m_itv_DateFormat.setOnMyClickListener(this);
	}
	
	/**
	 * Routes clicks on the time-format row through the "TimeFormat" tag to selectTimeFormat.
	 */
	private void initTimeDataView() {
		m_itv_TimeFormat = (ImageTextView) mTimeDataView.findViewById(R.id.itv_timeformat);
		m_itv_TimeFormat.setTag("TimeFormat");
		m_itv_TimeFormat.setOnMyClickListener(this);
	}
	
	/**
	 * Fills eleven date patterns. Entry 0 is the default written when the user switches an entry
	 * to the date type.
	 */
	private void initDateFormat()
	{
		 String[] DateFormat = new String[]{
				 "yyyy/M/d dddd",
				 "yyyy/M/d",
				 "yyyy-M-d",
				 "yyyy.M.d",
				 "yyyy-MM-dd",
				 "yyyy/MM/dd",
				 "yyyy.MM.dd",
				 "yy-M-d",
				 "yy/M/d",
				 "yy.M.d",
				 "yy/MM/dd",
			};
		 
		 for(int i = 0; i < DateFormat.length; ++i)
		 {
			 m_DateFormatList.add(DateFormat[i]);
		 }
		 mDateFormatListAdapter = new DateTimeFormatListAdapter(context, m_DateFormatList);
	}
	
	/**
	 * Fills three time patterns. Entry 0 is the default for a new time entry.
	 */
	private void initTimeFormat()
	{
		 String[] TimeFormat = new String[]{
				 "hh:mm:ss",
				 "hh:mm",
				 "hh",
			};
		 
		 for(int i = 0; i < TimeFormat.length; ++i)
		 {
			 m_TimeFormatList.add(TimeFormat[i]);
		 }
		 mTimeFormatListAdapter = new DateTimeFormatListAdapter(context, m_TimeFormatList);
	}
	
	/**
	 * Reloads external fields from SQLite. getDsName fills the list of source table names, then
	 * getDsContent appends each table's FieldsData rows to m_ExtDataList. Example: two tables with
	 * 3 and 2 fields give five rows, ordered by table.
	 */
	private void initExtDataList()
	{
		 SQLiteImpl implDB = new SQLiteImpl(context);
	        List<String> DsTableList = new ArrayList<String>();
	        implDB.getDsName(DsTableList);
	        m_ExtDataList.clear();
	        for(int i = 0; i < DsTableList.size(); ++i )
	        {
	        	implDB.getDsContent(DsTableList.get(i), m_ExtDataList);
	        }
	        
	       String[] strExcelData = new String[m_ExtDataList.size()];
	       for ( int i = 0; i < m_ExtDataList.size(); ++i)
	       {
	    	   FieldsData f = (FieldsData)m_ExtDataList.get(i);
	    	   strExcelData[i] = f.fileName + ">" + f.sheetName +">" +f.fieldsAlias;
	       }
	}
	
	
	/**
	 * Creates seven type entries, each with a display name from resources and a tag used as the
	 * lookup key. The tags must match the strings compared in changeDataSource and
	 * changeComponentDataSource.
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
		// The empty tag is also what changeDataSource maps RESERVEDATA to, so a reserve entry
		// finds this slot.
		ds.setName(""); //reserve data used for delete listView item
		ds.setTag("");
		m_DataSourceList.add(ds);
	}
	
	/**
	 * Older selection path driven by m_LV_Adapter. It passes marker strings to the activity's info
	 * text around the lookup, then displays the entry through changeDataSource.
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
	 * Marks position in the horizontal adapter, makes that entry current, and shows it through
	 * changeComponentDataSource with op 1. Position must be a valid index of mDependList.
	 */
	private void listViewSelectedComponent(int position)
	{
		printDesignActivity.setInfoText("0");
		mHorizontalListViewAdapter.setSelectIndex(position);
		mCurExSurface = mDependList.get(position);
		
		printDesignActivity.setInfoText("1");
		changeComponentDataSource(mCurExSurface);
		mHorizontalListViewAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Binds a component by taking its depend list and building a fresh adapter on it. The first
	 * entry is shown when the list has any. With an empty list nothing is selected, and
	 * mCurExSurface keeps whatever it held before.
	 */
	public void changeCurComponent(ComponentBase activeXBase)
	{
		mCurComponent = activeXBase;
        mDependList = activeXBase.getDependList();
        mHorizontalListViewAdapter = new HorizontalListViewAdapter(context,mDependList);
        m_LV_Selected_DataSource.setAdapter(mHorizontalListViewAdapter);
        if (mDependList.size() > 0) {
			listViewSelectedComponent(0);
		}

	}
	
	/**
	 * Hides the seven type panels. Callers then make exactly one visible for the chosen type.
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
	 * Maps an entry type to a menu tag and displays it with op 1. A type outside the listed
	 * constants keeps the empty tag, which matches the reserve entry. That case ends with the
	 * panels hidden and an empty type label.
	 */
	private void changeDataSource(ExSurface exSurface)
	{
		String DataSourceTag = "";
		if(exSurface.type == ExSurface.CONSTDATA)
		{
			DataSourceTag = "ConstObj";
		}
		else if(exSurface.type == ExSurface.DATEDATA)
		{
			DataSourceTag = "DateObj";
		}
		else if(exSurface.type == ExSurface.EXTDATA)
		{
			DataSourceTag = "ExtObj";
		}
		else if(exSurface.type == ExSurface.INPUTDATA)
		{
			DataSourceTag = "InputObj";
		}
		else if(exSurface.type == ExSurface.OBJDATA)
		{
			DataSourceTag = "TextObj";
		}
		else if(exSurface.type == ExSurface.TIMEDATA)
		{
			DataSourceTag = "TimeObj";
		}
		else if(exSurface.type == ExSurface.SERIALDATA)
		{
			DataSourceTag = "SerialObj";
		}
		else if(exSurface.type == ExSurface.RESERVEDATA)
		{
			DataSourceTag = "";
		}
		
		printDesignActivity.setInfoText("2");
		for(int i = 0; i < m_DataSourceList.size(); ++i)
		{
			DataSourceStruct ds = m_DataSourceList.get(i);
			if(ds.getTag().equals(DataSourceTag))
			{
				// bNewVersion selects the component-based path, which also refreshes the
				// component's content at the end.
				if(printDesignActivity.bNewVersion)
				{
					changeComponentDataSource(ds, 1);
				}
				else
				{
					changeDataSource(ds, 1);
				}
				break;
			}
		}
	}
	
	/**
	 * Shows one type panel. With op 1 it fills the panel from mCurExSurface. With op 0 it writes
	 * that type's defaults into mCurExSurface through modifyDataToList. The type label and
	 * m_CurSelDataSource are updated before the null checks, so they change even when nothing else
	 * does.
	 */
	private void changeDataSource(DataSourceStruct ds, int op/* 0: get user selected data; 1: display cur surface data*/)
	{
		String strTag = ds.getTag();
		m_itv_DataSource.setText(ds.getName());
		printDesignActivity.setInfoText("8");
		hideAllViews();
		m_CurSelDataSource = strTag;

		if(mCurActiveX == null)
		{
			return ;
		}
		if(mCurExSurface == null)
		{
			return ;
		}
		
		// The reserve slot is about to become a real entry, so a new reserve is appended first.
		// This keeps one empty trailing slot, which deleteSurface expects.
		if(op == 0 && mCurExSurface.type == ExSurface.RESERVEDATA)
		{
			addNullDataToList();
		}
		
		if(strTag.equals("ConstObj"))
		{
			mConstDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_ConstData.setText(mCurExSurface.getObjContent());
			}
			else
			{
				initConstDataValue();
				
				ExSurface tmp = new ExSurface();
				tmp.type = ExSurface.CONSTDATA;
				tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata);
				tmp.ObjContent = context.getResources().getString(R.string.main_attrib_ds_default_const_test);
				modifyDataToList(mCurExSurface, tmp);
			}
		}
		else if(strTag.equals("DateObj"))
		{
			mDateDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_DateFormat.setText(mCurExSurface.getObjContent());
			}
			else
			{
				// The list check only guards the label. The read of entry 0 below relies on
				// initDateFormat having filled the list.
				if(m_DateFormatList != null && m_DateFormatList.size() > 0)
					m_itv_DateFormat.setText((String)m_DateFormatList.get(0));
				
				ExSurface tmp = new ExSurface();
				tmp.type = ExSurface.DATEDATA;
				tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_date);
				tmp.ObjContent = (String)m_DateFormatList.get(0);
				modifyDataToList(mCurExSurface, tmp);
			}
		}
		else if(strTag.equals("TimeObj"))
		{
			mTimeDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_TimeFormat.setText(mCurExSurface.getObjContent());
			}
			else
			{
				if(m_TimeFormatList != null && m_TimeFormatList.size() > 0)
					m_itv_TimeFormat.setText((String)m_TimeFormatList.get(0));
				
				ExSurface tmp = new ExSurface();
				tmp.type = ExSurface.TIMEDATA;
				tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_time);
				tmp.ObjContent = (String)m_TimeFormatList.get(0);
				modifyDataToList(mCurExSurface, tmp);

			}
		}
		else if(strTag.equals("InputObj"))
		{
			mInputDataView.setVisibility(View.VISIBLE);
		}
		else if(strTag.equals("ExtObj"))
		{
			mExtDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				// run() is called directly, so the panel is filled synchronously on the calling
				// thread and no new thread starts.
				new displayValueThread().run();
			}
			else
			{
				// Reloads the field list and uses its first row as the default. If the database
				// has no fields, the entry becomes a blank EXTDATA entry.
				initExtDataList();
				if(m_ExtDataList == null)
				{
					return;
				}
				if(m_ExtDataList.size() > 0)
				{
					FieldsData fd = (FieldsData)m_ExtDataList.get(0);
					String str = String.format("%s>%s>%s", fd.getFileName(), fd.getSheetName(), fd.getFieldAlias());
					m_itv_ExtData_Field.setText(str);
					
					ExSurface tmp = convertExtDataToExSurface(0);
					modifyDataToList(mCurExSurface, tmp);
				}
				else
				{
					modifyDataToList(mCurExSurface, null, ExSurface.EXTDATA);
				}
			}
		}
		else if(strTag.equals("SerialObj"))
		{
			mSerialDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				// Display depends on the entry carrying a SerialObject. Without one, only the
				// content row is refreshed. A change type other than ADD or SUB shows an empty
				// label.
				m_itv_SerialContent.setText(mCurExSurface.getContent());
				String str = "";
				SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
				if(extData == null)
				{
					return;
				}
				
				if(extData.getChangeType() == SerialObject.ADD)
				{
					str = context.getResources().getString(R.string.increase_word);
				}
				else if(extData.getChangeType() == SerialObject.SUB)
				{
					str = context.getResources().getString(R.string.decrease_word);
				}
				m_itv_SerialChangeType.setText(str);
				str = String.format("%d", extData.getStep());
				m_itv_SerialStep.setText(str);
				str = String.format("%d", extData.getChangeFreq());
				m_itv_SerialChangeFreq.setText(str);
				if(extData.isAutoReset() == 1)
				{
					m_icv_SerialAutoReset.setCheckResult(true);
				}
				else
				{
					m_icv_SerialAutoReset.setCheckResult(false);
				}
				
				m_itv_SerialLimit.setText(extData.getLimt());
				m_itv_SerialContentAfterReset.setText(extData.getValAfterReset());

			}
			else
			{
				// Serial defaults: content "001", step 1, frequency 1, limit "10000", reset value
				// "1", auto reset on. Remark1 is generated from the same values, so the serialized
				// string and the SerialObject agree.
				ExSurface tmp = new ExSurface();
                tmp.type = ExSurface.SERIALDATA;
                tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_serial);
                tmp.ObjContent = "001";
                SerialObject extData = new SerialObject();
                int changeType = SerialObject.ADD;
                int step = 1; // default step
                int changeFreq = 1;
                String limit = "10000";
                String valAfterReset = "1";
                int autoReset = 1;	
                int curFreq = 0;
                
                m_itv_SerialContent.setText(tmp.getObjContent());
                m_itv_SerialStep.setText(String.format("%d", step));
                m_itv_SerialChangeFreq.setText(String.format("%d", changeFreq));
                m_itv_SerialLimit.setText(limit);
                m_itv_SerialContentAfterReset.setText(valAfterReset);
                m_itv_SerialChangeType.setText("\u6fa7\u70b2\u59de");
                m_icv_SerialAutoReset.setCheckResult(true);
                
                extData.setChangeType(changeType);
                extData.setAutoReset(autoReset);
                extData.setStep(step);
                extData.setChangeFreq(changeFreq);
                extData.setLimit(limit);
                extData.setValAfterReset(valAfterReset);
                extData.setChangeFreq(changeFreq);
                extData.setCurFreq(curFreq);
                
                tmp.Remark1 = SerialObject.generateSerialString(changeType, step, changeFreq, autoReset, limit, valAfterReset, 0);
                tmp.setExtObj(extData);
                modifyDataToList(mCurExSurface, tmp);
			}
		}
		else if(strTag.equals("TextObj"))
		{
			mObjDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_DataSource_Text.setText(mCurExSurface.getObjName());
			}
			else
			{
				// Uses the first candidate text object when there is one, otherwise writes a blank
				// OBJDATA entry.
				if(m_ExtSurfaceList == null)
				{
					return ;
				}
				else if(m_ExtSurfaceList.size() > 0)
				{
					ExSurface tmp = m_ExtSurfaceList.get(0);
					m_itv_DataSource_Text.setText(tmp.getObjName());
					if(mCurExSurface != null)
					{
						modifyDataToList(mCurExSurface, tmp);
					}
				}
				else if(mCurExSurface != null)
				{
					modifyDataToList(mCurExSurface, null, ExSurface.OBJDATA);
				}
			}
		}
		else if(strTag.equals("ReserveObj"))
		{
			m_itv_DataSource.setText(context.getResources().getString(R.string.main_attribtab_ds_pleaseselect));
		}
	}
	
	/**
	 * Same type-to-tag mapping as changeDataSource(ExSurface), but it calls the component version
	 * only. An unmatched type again falls to the reserve entry.
	 */
	private void changeComponentDataSource(ExSurface exSurface)
	{
		String DataSourceTag = "";
		if(exSurface.type == ExSurface.CONSTDATA)
		{
			DataSourceTag = "ConstObj";
		}
		else if(exSurface.type == ExSurface.DATEDATA)
		{
			DataSourceTag = "DateObj";
		}
		else if(exSurface.type == ExSurface.EXTDATA)
		{
			DataSourceTag = "ExtObj";
		}
		else if(exSurface.type == ExSurface.INPUTDATA)
		{
			DataSourceTag = "InputObj";
		}
		else if(exSurface.type == ExSurface.OBJDATA)
		{
			DataSourceTag = "TextObj";
		}
		else if(exSurface.type == ExSurface.TIMEDATA)
		{
			DataSourceTag = "TimeObj";
		}
		else if(exSurface.type == ExSurface.SERIALDATA)
		{
			DataSourceTag = "SerialObj";
		}
		else if(exSurface.type == ExSurface.RESERVEDATA)
		{
			DataSourceTag = "";
		}
		
		printDesignActivity.setInfoText("2");
		for(int i = 0; i < m_DataSourceList.size(); ++i)
		{
			DataSourceStruct ds = m_DataSourceList.get(i);
			if(ds.getTag().equals(DataSourceTag))
			{
				changeComponentDataSource(ds, 1);
				break;
			}
		}
	}
	/**
	 * Component version of changeDataSource(ds, op). It guards on mCurComponent rather than
	 * mCurActiveX and ends with changeContent on the component, so the component's content is
	 * refreshed after both display and default writes.
	 */
	private void changeComponentDataSource(DataSourceStruct ds, int op/* 0: get user selected data; 1: display cur surface data*/) {
		String strTag = ds.getTag();
		m_itv_DataSource.setText(ds.getName());
		printDesignActivity.setInfoText("8");
		hideAllViews();
		m_CurSelDataSource = strTag;

		if(mCurComponent == null)
		{
			return ;
		}
		if(mCurExSurface == null)
		{
			return ;
		}
		
		// Appends a new trailing reserve before the current reserve slot is converted, keeping the
		// list's last item blank.
		if(op == 0 && mCurExSurface.type == ExSurface.RESERVEDATA)
		{
			addNullDataToList();
		}
		
		if(strTag.equals("ConstObj"))
		{
			mConstDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_ConstData.setText(mCurExSurface.getObjContent());
			}
			else
			{
				initConstDataValue();
				
				ExSurface tmp = new ExSurface();
				tmp.type = ExSurface.CONSTDATA;
				tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_screendata);
				tmp.ObjContent = context.getResources().getString(R.string.main_attrib_ds_default_const_test);
				modifyDataToList(mCurExSurface, tmp);
			}
		}
		else if(strTag.equals("DateObj"))
		{
			mDateDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_DateFormat.setText(mCurExSurface.getObjContent());
			}
			else
			{
				if(m_DateFormatList != null && m_DateFormatList.size() > 0)
					m_itv_DateFormat.setText((String)m_DateFormatList.get(0));
				
				ExSurface tmp = new ExSurface();
				tmp.type = ExSurface.DATEDATA;
				tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_date);
				// Entry 0 exists because initDateFormat always adds eleven patterns.
				tmp.ObjContent = (String)m_DateFormatList.get(0);
				modifyDataToList(mCurExSurface, tmp);
			}
		}
		else if(strTag.equals("TimeObj"))
		{
			mTimeDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_TimeFormat.setText(mCurExSurface.getObjContent());
			}
			else
			{
				if(m_TimeFormatList != null && m_TimeFormatList.size() > 0)
					m_itv_TimeFormat.setText((String)m_TimeFormatList.get(0));
				
				ExSurface tmp = new ExSurface();
				tmp.type = ExSurface.TIMEDATA;
				tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_time);
				tmp.ObjContent = (String)m_TimeFormatList.get(0);
				modifyDataToList(mCurExSurface, tmp);

			}
		}
		else if(strTag.equals("InputObj"))
		{
			mInputDataView.setVisibility(View.VISIBLE);
		}
		else if(strTag.equals("ExtObj"))
		{
			mExtDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				// Executed inline via run(), filling the external panel on the current thread
				// before this method continues.
				new displayValueThread().run();
			}
			else
			{
				initExtDataList();
				if(m_ExtDataList == null)
				{
					return;
				}
				if(m_ExtDataList.size() > 0)
				{
					FieldsData fd = (FieldsData)m_ExtDataList.get(0);
					String str = String.format("%s>%s>%s", fd.getFileName(), fd.getSheetName(), fd.getFieldAlias());
					m_itv_ExtData_Field.setText(str);
					
					// Index 0 is the first row of the list just reloaded by initExtDataList.
					ExSurface tmp = convertExtDataToExSurface(0);
					modifyDataToList(mCurExSurface, tmp);
				}
				else
				{
					modifyDataToList(mCurExSurface, null, ExSurface.EXTDATA);
				}
			}
		}
		else if(strTag.equals("SerialObj"))
		{
			mSerialDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_SerialContent.setText(mCurExSurface.getContent());
				String str = "";
				// A SerialObject is expected here. If the entry holds none, the method returns
				// before changeContent is reached.
				SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
				if(extData == null)
				{
					return;
				}
				
				if(extData.getChangeType() == SerialObject.ADD)
				{
					str = context.getResources().getString(R.string.increase_word);
				}
				else if(extData.getChangeType() == SerialObject.SUB)
				{
					str = context.getResources().getString(R.string.decrease_word);
				}
				m_itv_SerialChangeType.setText(str);
				str = String.format("%d", extData.getStep());
				m_itv_SerialStep.setText(str);
				str = String.format("%d", extData.getChangeFreq());
				m_itv_SerialChangeFreq.setText(str);
				if(extData.isAutoReset() == 1)
				{
					m_icv_SerialAutoReset.setCheckResult(true);
				}
				else
				{
					m_icv_SerialAutoReset.setCheckResult(false);
				}
				
				m_itv_SerialLimit.setText(extData.getLimt());
				m_itv_SerialContentAfterReset.setText(extData.getValAfterReset());

			}
			else
			{
				// Defaults match those of changeDataSource: content "001", step 1, frequency 1,
				// limit "10000", reset value "1", auto reset on, so both paths create identical
				// serial entries.
				ExSurface tmp = new ExSurface();
                tmp.type = ExSurface.SERIALDATA;
                tmp.ObjName = context.getResources().getString(R.string.main_attribtab_ds_datatype_serial);
                tmp.ObjContent = "001";
                SerialObject extData = new SerialObject();
                int changeType = SerialObject.ADD;
                int step = 1; // default step
                int changeFreq = 1;
                String limit = "10000";
                String valAfterReset = "1";
                int autoReset = 1;	
                int curFreq = 0;
                
                m_itv_SerialContent.setText(tmp.getObjContent());
                m_itv_SerialStep.setText(String.format("%d", step));
                m_itv_SerialChangeFreq.setText(String.format("%d", changeFreq));
                m_itv_SerialLimit.setText(limit);
                m_itv_SerialContentAfterReset.setText(valAfterReset);
                m_itv_SerialChangeType.setText("\u6fa7\u70b2\u59de");
                m_icv_SerialAutoReset.setCheckResult(true);
                
                extData.setChangeType(changeType);
                extData.setAutoReset(autoReset);
                extData.setStep(step);
                extData.setChangeFreq(changeFreq);
                extData.setLimit(limit);
                extData.setValAfterReset(valAfterReset);
                extData.setChangeFreq(changeFreq);
                extData.setCurFreq(curFreq);
                
                tmp.Remark1 = SerialObject.generateSerialString(changeType, step, changeFreq, autoReset, limit, valAfterReset, 0);
                tmp.setExtObj(extData);
                modifyDataToList(mCurExSurface, tmp);
			}
		}
		else if(strTag.equals("TextObj"))
		{
			mObjDataView.setVisibility(View.VISIBLE);
			if(op == 1)
			{
				m_itv_DataSource_Text.setText(mCurExSurface.getObjName());
			}
			else if(m_ExtSurfaceList != null && m_ExtSurfaceList.size() > 0)
			{
				ExSurface tmp = m_ExtSurfaceList.get(0);
				m_itv_DataSource_Text.setText(tmp.getObjName());
				modifyDataToList(mCurExSurface, tmp);
			}
			else
			{
				modifyDataToList(mCurExSurface, null, ExSurface.OBJDATA);
			}
		}
		else if(strTag.equals("ReserveObj"))
		{
			m_itv_DataSource.setText(context.getResources().getString(R.string.main_attribtab_ds_pleaseselect));
		}
		
		// Reached by every branch that did not return early, so the component is redrawn after
		// each display or change.
		printDesignActivity.changeContent(mCurComponent);
	}

	
	/**
	 * Builds an EXTDATA entry from the field at index op in m_ExtDataList. ObjName is
	 * "file>sheet>alias", and the text before its first underscore, upper-cased, picks the kind.
	 * Example: "excel_a>Sheet1>Price" gives "EXCEL". Other prefixes leave the content unset and
	 * attach no ext object.
	 */
	private ExSurface convertExtDataToExSurface(int op)
	{
		ExSurface surface = new ExSurface();
		FieldsData fd =  (FieldsData)m_ExtDataList.get(op);
		
		surface.type = ExSurface.EXTDATA;
		surface.ObjName = fd.getFileName() + ">" + fd.getSheetName() + ">" + fd.getFieldAlias();

		// The file name must contain an underscore. Without one, indexOf returns -1 and
		// substring(0, -1) throws StringIndexOutOfBoundsException.
		int pos = surface.ObjName.indexOf("_");
		String tag = surface.ObjName.substring(0, pos);
		tag = tag.toUpperCase();
		if(tag.equals("CODE")) // Code
		{
			surface.setObjContent(fd.getContent());
		}
		else if(tag.equals("EXCEL"))
		{
			// Excel entries store the numeric field id as content, for example id 7 becomes "7",
			// and get ExcelObject defaults matching the serial defaults. The external panel is
			// filled with them at the same time.
			surface.setObjContent(String.format("%d", fd.getFieldsId()));
			ExcelObject extData = new ExcelObject();
	        int changeType = SerialObject.ADD;
	        int step = 1; // default step
	        int changeFreq = 1;
	        String limit = "10000";
	        String valAfterReset = "1";
	        int autoReset = 1;	
	        int curFreq = 0;
	        
	        m_itv_ExtDbContent.setText(surface.getObjContent());
	        m_itv_ExtDbStep.setText(String.format("%d", step));
	        m_itv_ExtDbChangeFreq.setText(String.format("%d", changeFreq));
	        m_itv_ExtDbLimit.setText(limit);
	        m_itv_ExtDbContentAfterReset.setText(valAfterReset);
	        m_itv_ExtDbChangeType.setText(context.getResources().getString(R.string.increase_word));
	        m_icv_ExtDbAutoReset.setCheckResult(true);
	        
	        extData.setChangeType(changeType);
	        extData.setAutoReset(autoReset);
	        extData.setStep(step);
	        extData.setChangeFreq(changeFreq);
	        extData.setLimit(limit);
	        extData.setValAfterReset(valAfterReset);
	        extData.setChangeFreq(changeFreq);
	        extData.setCurFreq(curFreq);
	        
	        surface.Remark1 = SerialObject.generateSerialString(changeType, step, changeFreq, autoReset, limit, valAfterReset, 0);
	        surface.setExtObj(extData);
		}
		
		return surface;
	}
	/**
	 * Type 0 is passed through but is only used when exDstSurface is null.
	 */
	private void modifyDataToList(ExSurface exSrcSurface, ExSurface exDstSurface)
	{
		modifyDataToList(exSrcSurface, exDstSurface, 0);
	}
	
	
	/**
	 * Writes into exSrcSurface in place. With a null source it becomes a blank entry of
	 * exSurfaceType named null_word. Otherwise it takes the given entry's type, name, content,
	 * remarks and ext object, with field id set to -10000. It then refreshes the list and flags
	 * the design modified.
	 */
	private void modifyDataToList(ExSurface exSrcSurface, ExSurface exDstSurface, int exSurfaceType)
	{
		//synchronous changes
		if(exDstSurface == null)
		{
			exSrcSurface.type = exSurfaceType;
			exSrcSurface.ObjContent = "";
			exSrcSurface.ObjName = context.getResources().getString(R.string.null_word);
			exSrcSurface.Remark1 = ""; //reserve
			exSrcSurface.Remark2 = "";
			exSrcSurface.Remark3 = "";
			exSrcSurface.Remark4 = "";
			exSrcSurface.Remark5 = "";
			exSrcSurface.Remark6 = "";
		}
		else
		{
			exSrcSurface.type = exDstSurface.type;
			exSrcSurface.ObjContent = exDstSurface.ObjContent;
			exSrcSurface.ObjName = exDstSurface.ObjName;
			exSrcSurface.Remark1 = exDstSurface.Remark1; //reserve
			exSrcSurface.Remark2 = exDstSurface.Remark2;
			exSrcSurface.Remark3 = exDstSurface.Remark3;
			exSrcSurface.Remark4 = exDstSurface.Remark4;
			exSrcSurface.Remark5 = exDstSurface.Remark5;
			exSrcSurface.Remark6 = exDstSurface.Remark6;
			exSrcSurface.setFieldId(-10000);
			exSrcSurface.setExtObj(exDstSurface.getExtObj());
		}
		mHorizontalListViewAdapter.notifyDataSetChanged();
		printDesignActivity.getPaperLayout().setDesignIsModified();
	}
	
	/**
	 * Copies the candidate at index sel into dstExSurface, or blanks it as OBJDATA when sel is
	 * negative. Unlike modifyDataToList it refreshes the list without flagging the design
	 * modified.
	 */
	private void modifyObjDataToList(ExSurface dstExSurface, long sel) 
	{

		if(mCurComponent == null)
		{
			return;
		}
		

		if(sel >= 0)
		{	
			ExSurface exSurface = m_ExtSurfaceList.get((int)sel);
			dstExSurface.type = exSurface.type;
			dstExSurface.ObjContent = exSurface.ObjContent;
			dstExSurface.ObjName = exSurface.ObjName;
			dstExSurface.Remark1 = exSurface.Remark1; //reserve
			dstExSurface.Remark2 = exSurface.Remark2;
			dstExSurface.Remark3 = exSurface.Remark3;
			dstExSurface.Remark4 = exSurface.Remark4;
			dstExSurface.Remark5 = exSurface.Remark5;
			dstExSurface.Remark6 = exSurface.Remark6;
		}
		else
		{
			dstExSurface.type = ExSurface.OBJDATA;
			dstExSurface.ObjContent = "";
			dstExSurface.ObjName = context.getResources().getString(R.string.null_word);
			dstExSurface.Remark1 = ""; //reserve
			dstExSurface.Remark2 = "";
			dstExSurface.Remark3 = "";
			dstExSurface.Remark4 = "";
			dstExSurface.Remark5 = "";
			dstExSurface.Remark6 = "";
		}
		
		calcPreviewCaption();
		mHorizontalListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends an empty RESERVEDATA entry to the component's list and refreshes the horizontal
	 * list.
	 */
	private void addNullDataToList()
	{
		ExSurface surface = new ExSurface();
		
		surface.type = ExSurface.RESERVEDATA;
		surface.ObjName = "";
		surface.ObjContent = "";
		
		mDependList.add(surface);
		mHorizontalListViewAdapter.notifyDataSetChanged();
	}

	private void calcPreviewCaption()
	{
		
	}

	/**
	 * Reloads the external fields and opens a list picker inside an InputDlg tagged
	 * "ExtDataField". Tapping a row only highlights it. The choice is read from
	 * mExtDataListAdapter when OK reaches onInputDlgClick. Each call builds a new adapter starting
	 * at -1, so OK without a tap selects nothing.
	 */
	private void selectExtDataField()
	{
		initExtDataList(); 
		final String[] strItem = new String[m_ExtDataList.size()] ;
		int j = 0;
		for( ; j < m_ExtDataList.size(); ++j)
		{
			FieldsData f = (FieldsData)m_ExtDataList.get(j);
			strItem[j] = f.fileName + ">" + f.sheetName +">" +f.fieldsAlias;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//弹出一个excel列表显示
		inputView = inflater.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView)inputView.findViewById(R.id.lv_extdata);
		mExtDataListAdapter = new ExtDataListAdapter(context, m_ExtDataList);
        lv.setAdapter(mExtDataListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mExtDataListAdapter.setSelectItem(position);
				mExtDataListAdapter.notifyDataSetInvalidated();
			}
		});
        InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_select_ext_db), (String) m_itv_ExtData_Field.getTag());
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * op is the text-object adapter's selection. A negative value means no row was picked and
	 * changes nothing.
	 */
	private void getSelectTextObj(int op)
	{
		if(op < 0)
		{
			return;
		}
		
		ExSurface exSurface = m_ExtSurfaceList.get(op);
		m_itv_DataSource_Text.setText(exSurface.ObjName);
		if(mCurExSurface == null)
			return;
		modifyDataToList(mCurExSurface, exSurface);
	}
	
	/**
	 * op indexes m_ExtDataList as loaded by the last initExtDataList call. The label is updated
	 * even when no entry is current. The entry is then rebuilt through convertExtDataToExSurface.
	 */
	private void getSelectExtObj(int op)
	{
		FieldsData fd;
		if(op < 0)
		{
			return ;
		}
		
		fd = (FieldsData)m_ExtDataList.get(op);
	
		m_itv_ExtData_Field.setText(fd.fileName + ">" + fd.sheetName +">" +fd.fieldsAlias);

		
		if(mCurExSurface == null)
		{
			return;
		}
		if( op < 0)
		{
			return;
		}
		ExSurface tmp = convertExtDataToExSurface(op);
		modifyDataToList(mCurExSurface, tmp);
	}
	
	/**
	 * op comes from the shared date adapter, whose selection starts at 0 and persists between
	 * openings. The entry is updated only when it is already a DATEDATA entry.
	 */
	private void getSelectDateFormat(int op)
	{
		String strFormat = (String)m_DateFormatList.get(op);
		m_itv_DateFormat.setText(strFormat);
		if(mCurExSurface == null)
		{
			return;
		}
		
		if(mCurExSurface.type != ExSurface.DATEDATA)
		{
			return;
		}
		
		mCurExSurface.ObjContent = m_itv_DateFormat.getText();
		mHorizontalListViewAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Same as getSelectDateFormat, but for TIMEDATA entries and the time pattern list.
	 */
	private void getSelectTimeFormat(int op)
	{
		String strFormat = (String)m_TimeFormatList.get(op);
		m_itv_TimeFormat.setText(strFormat);
		if(mCurExSurface == null)
		{
			return;
		}
		
		if(mCurExSurface.type != ExSurface.TIMEDATA)
		{
			return;
		}
		
		mCurExSurface.ObjContent = m_itv_TimeFormat.getText();
		mHorizontalListViewAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * op is a position from the type dialog. Because the reserve entry is last, position i in the
	 * dialog is index i in m_DataSourceList. The choice is then applied with op 0, writing
	 * defaults.
	 */
	private void getSelectDataSource(int op)
	{
		DataSourceStruct ds = m_DataSourceList.get(op);
		if(printDesignActivity.bNewVersion)
		{
			changeComponentDataSource(ds, 0);
		}
		else
		{
			changeDataSource(ds, 0);
		}
	}
	
	private void selectDataSource()
	{
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
		singleChoiceDialog.setTitle(context.getResources().getString(R.string.main_attribtab_ds_select_context_source));
		// With seven entries the dialog gets six items. The loop writes items[i] at the list
		// index, which only fits because the only empty-tag entry is the last one.
		String[] items = new String[m_DataSourceList.size() - 1]; //last entry is the reserve item, so -1
		
		for(int i = 0; i < m_DataSourceList.size(); ++i)
		{
			DataSourceStruct ds = m_DataSourceList.get(i);
			if(ds.getTag().equals("") == false) // "" tag is invalid for user
			{
				items[i] = ds.getName();
			}
		}
		// Reset here so a stale choice from an earlier opening is not reused when OK is pressed
		// without tapping.
		mDataSourceChoice = 0;
		singleChoiceDialog.setSingleChoiceItems(items, 0,
		new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{ 
				mDataSourceChoice = which;
			} 
		} 
		); 
		singleChoiceDialog.setPositiveButton(context.getResources().getString(R.string.ok),
		new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				getSelectDataSource(mDataSourceChoice);
			} 
		} 
		); 
		singleChoiceDialog.show();
	}
	
	/**
	 * Opens an InputDlg tagged "ConstData" around a single EditText prefilled with the current
	 * text. The text is selected, focused and the soft keyboard requested so typing replaces it
	 * directly.
	 */
	private void setConstData(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_const_text), "ConstData");
		tv.selectAll();
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.requestFocus();
		InputMethodManager imm = (InputMethodManager)tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(tv,0);
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	/**
	 * Every setter below follows this pattern: a new EditText prefilled with the row's current
	 * label becomes inputView, and the InputDlg tag names the branch of onInputDlgClick that reads
	 * it back.
	 */
	private void setSerialFirstVal(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_org), "SerialFirstVal");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	private void setSerialStep(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_step), "SerialStep");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * The frequency is sent back as text and parsed into an int in onInputDlgClick.
	 */
	private void setSerialChangeFreq(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_change_freq), "SerialChangeFreq");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setExtDbStep(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_data_step), "ExtDbStep");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * Change type is edited as free text here and later parsed as an integer compared with
	 * ExcelObject's ADD and SUB constants.
	 */
	private void setExtDbChangeType(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_increase_directory), "ExtDbChangeType");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setExtDbChangeFreq(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_change_freq), "ExtDbChangeFreq");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setSerialValAfterReset(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_reset_value), "SerialValAfterReset");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setExtDbContentAfterReset(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_reset_value), "ExtDbContentAfterReset");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setSerialChangeType(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_increase_directory), "SerialChangeType");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * The limit is kept as a string all the way into the SerialObject.
	 */
	private void setSerialLimit(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_serialdata_change_limit), "SerialLimit");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * The record id typed here is parsed into an int by the "ExtDbCurRecord" branch, with 0 for
	 * text that is not a number.
	 */
	private void setExtDbCurRecord(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_currecord), "ExtDbCurRecord");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setExtDbLimit(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_change_limit), "ExtDbLimit");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	private void setExtDbContent(String strVal)
	{
		EditText tv = new EditText(this.context);
		inputView = tv;
		tv.setText(strVal);
		InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_input_extdb_name), "ExtDbContent");
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * Shows the shared date adapter in the list_extdata layout. Because the adapter is reused, the
	 * previously highlighted row is still selected when the picker reopens.
	 */
	private void selectDateFormat()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//弹出一个excel列表显示
		inputView = inflater.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView)inputView.findViewById(R.id.lv_extdata);
		lv.setAdapter(mDateFormatListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDateFormatListAdapter.setSelectItem(position);
				mDateFormatListAdapter.notifyDataSetInvalidated();
			}
		});
        InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_select_date_format), (String) m_itv_DateFormat.getTag());
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * Same as selectDateFormat, for time patterns and the shared time adapter.
	 */
	private void selectTimeFormat()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//弹出一个excel列表显示
		inputView = inflater.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView)inputView.findViewById(R.id.lv_extdata);
		lv.setAdapter(mTimeFormatListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTimeFormatListAdapter.setSelectItem(position);
				mTimeFormatListAdapter.notifyDataSetInvalidated();
			}
		});
        InputDlg inputDlg = new InputDlg(context, inputView, context.getResources().getString(R.string.main_attribtab_ds_select_time_format), (String) m_itv_TimeFormat.getTag());
		inputDlg.setClickListener(this);
		inputDlg.show();
	}
	
	/**
	 * Handles OK from every InputDlg this class opens and ignores other buttons. The first
	 * if-chain covers serial, constant and picker tags, and a second chain covers
	 * external-database tags. Returns inside a branch end the method before the final
	 * setDesignIsModified call.
	 */
	@Override
	public void onInputDlgClick(String strBtnName, String strInputTag)
	{
		if(strBtnName.equals("ok"))
		{			
			if(strInputTag.equals("SerialFirstVal"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_SerialContent.setText(val);
				mCurExSurface.setObjContent(val);
				// Keeps the serialized Remark1 in step with the new first value through
				// SerialObject.changeContent, so the stored string and the visible content agree.
				mCurExSurface.setRemark1(SerialObject.changeContent(mCurExSurface.getRemark1(), val)); 
				mHorizontalListViewAdapter.notifyDataSetChanged();		
			}
			else if(strInputTag.equals("SerialStep"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_SerialStep.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.SERIALDATA)
                {
                	return ;
                }
                
                SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                // Input that is not an integer becomes 0. Example: "abc" gives step 0, "5" gives
                // step 5.
                int step = 0;
                try
                {
                	step = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	step = 0;
                }
                extData.setStep(step);
                mCurExSurface.setRemark1(SerialObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("SerialChangeType"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_SerialChangeType.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.SERIALDATA)
                {
                	return ;
                }
                
                SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                int changeType = 0;
                try
                {
                	// The number typed is stored as the change type and compared with
                	// SerialObject.ADD and SUB when the panel is shown again; text that does not
                	// parse becomes 0.
                	changeType = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	changeType = 0;
                }
                extData.setChangeType(changeType);
                mCurExSurface.setRemark1(SerialObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("SerialChangeFreq"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_SerialChangeFreq.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.SERIALDATA)
                {
                	return ;
                }
                
                SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                int changeFreq = 0;
                try
                {
                	changeFreq = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	changeFreq = 0;
                }
                extData.setChangeFreq(changeFreq);
                // Remark1 is regenerated from the whole SerialObject after each field change, so
                // it reflects every earlier edit too.
                mCurExSurface.setRemark1(SerialObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("SerialLimit"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_SerialLimit.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.SERIALDATA)
                {
                	return ;
                }
                
                SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                extData.setLimit(val);
                mCurExSurface.setRemark1(SerialObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("SerialValAfterReset"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_SerialContentAfterReset.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.SERIALDATA)
                {
                	return ;
                }
                
                SerialObject extData = (SerialObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                
                extData.setValAfterReset(val);
                mCurExSurface.setRemark1(SerialObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("ConstData"))
			{
				EditText ed = (EditText)inputView;
				String str = ed.getText().toString();
				m_itv_ConstData.setText(str);
				if(mCurExSurface == null)
				{
					return;
				}
				mCurExSurface.ObjContent = str;
				mHorizontalListViewAdapter.notifyDataSetChanged();
				printDesignActivity.changeContent(mCurComponent);
			}
			else if(strInputTag.equals("ConstData_NewVersion"))
			{
				// Expects a ScrollView holding a LinearLayout with id 1000 and an EditText with id
				// 1001; another view here would fail the cast.
				ScrollView sv = (ScrollView)inputView;
				LinearLayout ll = (LinearLayout)sv.findViewById(1000);
				EditText ed = (EditText)ll.findViewById(1001);
				
				String str = ed.getText().toString();
				m_itv_ConstData.setText(str);
				if(mCurExSurface == null)
				{
					return;
				}
				mCurExSurface.ObjContent = str;
				mHorizontalListViewAdapter.notifyDataSetChanged();
				printDesignActivity.changeContent(mCurComponent);
			}
			else if(strInputTag.equals("ConstData_MultiGroup"))
			{
				// Reads each group's EditText by id 1001 + i and appends its text followed by
				// "\r\r\r". Example: six children give three edits and "a\r\r\rb\r\r\rc\r\r\r".
				// The joined text is also passed to changeContent.
				ScrollView sv = (ScrollView)inputView;
				LinearLayout ll = (LinearLayout)sv.findViewById(1000);
				int cnt = ll.getChildCount();
				String str = "";
				for(int i = 0; i < (cnt / 2); ++i) // used TEXT and EDIT control the cnt is all children
				{
					EditText ed = (EditText)ll.findViewById(1001 + i); //must the same id 
					str += ed.getText();
					str += "\r\r\r";
				}
				m_itv_ConstData.setText(str);
				if(mCurExSurface != null)
				{
					mCurExSurface.ObjContent = str;
					mHorizontalListViewAdapter.notifyDataSetChanged();
				}
				
				printDesignActivity.changeContent(mCurComponent, str);
			}
			else if(strInputTag.equals("ExtDataField"))
			{
				// The adapter selection is -1 when no row was tapped, which getSelectExtObj
				// ignores.
				int nSel = mExtDataListAdapter.getSelectItem();
				getSelectExtObj(nSel);
				mExtObjChoice = nSel;
				if(mCurExSurface == null)
				{
					return;
				}
			}
			else if(strInputTag.equals("SelectTextObj"))
			{
				int nSel = mTextDataListAdapter.getSelectItem();
				getSelectTextObj(nSel);
				mTextObjChoice = nSel;
				if(mCurExSurface == null)
				{
					return;
				}
			}
			else if(strInputTag.equals("DateFormat"))
			{
				// Date selection defaults to row 0, so OK without a tap applies the first pattern.
				int nSel = mDateFormatListAdapter.getSelectItem();
				getSelectDateFormat(nSel);
				if(mCurExSurface == null)
				{
					return;
				}
			}
			else if(strInputTag.equals("TimeFormat"))
			{
				int nSel = mTimeFormatListAdapter.getSelectItem();
				getSelectTimeFormat(nSel);
				if(mCurExSurface == null)
				{
					return;
				}
			}
			
			// Separate chain for the external-database tags. They share no strings with the first
			// chain, so at most one branch in total runs.
			if( strInputTag.equals("ExtDbContent"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbContent.setText(val);
				mCurExSurface.setObjContent(val);
				// Remark1 is updated through ExcelObject.changeContent, mirroring the serial
				// first-value branch.
				mCurExSurface.setRemark1(ExcelObject.changeContent(mCurExSurface.getRemark1(), val)); 
				mHorizontalListViewAdapter.notifyDataSetChanged();		
			}
			else if(strInputTag.equals("ExtDbStep"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbStep.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.EXTDATA)
                {
                	return ;
                }
                
                ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                int step = 0;
                try
                {
                	step = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	step = 0;
                }
                extData.setStep(step);
                mCurExSurface.setRemark1(ExcelObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("ExtDbChangeType"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbChangeType.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.EXTDATA)
                {
                	return ;
                }
                
                ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                int changeType = 0;
                try
                {
                	changeType = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	changeType = 0;
                }
                extData.setChangeType(changeType);
                mCurExSurface.setRemark1(ExcelObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("ExtDbChangeFreq"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbChangeFreq.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.EXTDATA)
                {
                	return ;
                }
                
                ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                int changeFreq = 0;
                try
                {
                	changeFreq = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	changeFreq = 0;
                }
                extData.setChangeFreq(changeFreq);
                mCurExSurface.setRemark1(ExcelObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("ExtDbCurRecord"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbCurentRecordId.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.EXTDATA)
                {
                	return ;
                }
                
                ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                int curRecID = 0;
                try
                {
                	curRecID = Integer.parseInt(val);
                }
                catch(Exception e)
                {
                	curRecID = 0;
                }
                // Stores the parsed record id on the ExcelObject, with 0 for input that does not
                // parse.
                extData.setCurRecordId(curRecID);
                mCurExSurface.setRemark1(ExcelObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("ExtDbLimit"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbLimit.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.EXTDATA)
                {
                	return ;
                }
                
                ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                extData.setLimit(val);
                mCurExSurface.setRemark1(ExcelObject.generateSerialString(extData));
			}
			else if(strInputTag.equals("ExtDbContentAfterReset"))
			{
				EditText ed = (EditText)inputView;
				String val = ed.getText().toString();
				m_itv_ExtDbContentAfterReset.setText(val);
				mHorizontalListViewAdapter.notifyDataSetChanged();
				
				if(mCurExSurface.type != ExSurface.EXTDATA)
                {
                	return ;
                }
                
                ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
                if(extData == null)
                {
                	return;
                }
                
                extData.setValAfterReset(val);
                mCurExSurface.setRemark1(ExcelObject.generateSerialString(extData));
			}
			
			// Marks the design modified after any OK that did not return early.
			printDesignActivity.getPaperLayout().setDesignIsModified();
		}
	}
	

	
	
	/**
	 * Row views cached on a recycled text-object row.
	 */
	public final class TextDataListHolder {
		public ImageView iconObj;
		public TextView  tvName; 
		public TextView  tvContent; 
	}
	
	/**
	 * Lists candidate text objects by name and content, with the tapped row in red. getItem
	 * returns the position itself. selectItem starts at -1, so no row is highlighted until one is
	 * tapped.
	 */
	public class TextDataListAdapter extends BaseAdapter  {

		TextView m_tv_Sheet;
		int selectItem = -1;
		private Context context;
		private List<ExSurface> mData;
		public TextDataListAdapter(Context context,  List<ExSurface> Data) {
			this.context = context;
			this.mData = Data;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
		
		public int getSelectItem()
		{
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextDataListHolder holder = null;
			if (convertView == null) {
				holder = new TextDataListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_textdata_item, null);
				holder.iconObj = (ImageView)convertView.findViewById(R.id.sheetIcon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (TextDataListHolder) convertView.getTag();
			}
			// Colours are reset on every bind because recycled rows keep the colour of their
			// previous position.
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
	
	/**
	 * Row views cached on a recycled date or time pattern row.
	 */
	public final class DateTimeFormatListHolder {
		public ImageView iconObj;
		public TextView  tvFormat; 
		public TextView  tvContent; 
	}
	
	/**
	 * Lists date or time patterns, using the list_textdata_item layout with the pattern in the
	 * name field. selectItem has Java's default of 0, so the first pattern counts as selected
	 * before any tap.
	 */
	public class DateTimeFormatListAdapter extends BaseAdapter  {

		TextView m_tv_Sheet;
		int selectItem;
		private Context context;
		private List<String> mData;
		public DateTimeFormatListAdapter(Context context,  List<String> Data) {
			this.context = context;
			this.mData = Data;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
		
		public int getSelectItem()
		{
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DateTimeFormatListHolder holder = null;
			if (convertView == null) {
				holder = new DateTimeFormatListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_textdata_item, null);
				holder.iconObj = (ImageView)convertView.findViewById(R.id.sheetIcon);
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
			
			holder.tvFormat.setText(mData.get(position));
			return convertView;
		}

	}
	
	/**
	 * Row views cached on a recycled external-field row.
	 */
	public final class ExtDataListHolder {
		public ImageView iconObj;
		public TextView  tvDbName; 
		public TextView  tvTableName; 
		public TextView  tvFieldName; 
	}
	
	/**
	 * Lists external fields as "file>", "sheet>" and alias in three text views, with the tapped
	 * row in red. It is built on the raw m_ExtDataList, so every element must be a FieldsData.
	 * selectItem starts at -1.
	 */
	public class ExtDataListAdapter extends BaseAdapter  {

		TextView m_tv_Sheet;
		int selectItem = -1;
		private Context context;
		private List<FieldsData> mData;
		public ExtDataListAdapter(Context context,  List<FieldsData> Data) {
			this.context = context;
			this.mData = Data;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
		
		public int getSelectItem()
		{
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExtDataListHolder holder = null;
			if (convertView == null) {
				holder = new ExtDataListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_extdata_item, null);
				holder.iconObj = (ImageView)convertView.findViewById(R.id.sheetIcon);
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
			holder.tvDbName.setText(fd.fileName + ">");
			holder.tvTableName.setText(fd.sheetName + ">");
			holder.tvFieldName.setText(fd.fieldsAlias);
			
			return convertView;
		}

	}
	/**
	 * Casts v to Button before the id check, so a view of another class would throw here. A view
	 * with id 2001 is ignored. The Delete branch removes the entry selected in m_LV_Adapter,
	 * skipping reserve entries. Unlike deleteSurface, it does not reselect an entry afterwards.
	 */
	@Override
	public void onClick(View v) {

   Button but = (Button) v;
		
		int n = v.getId();
		if (n == 2001) {

			return;
		}
		String strTag = (String) but.getTag();
		if (strTag.equals("Add"))
		{

		}

		else if (strTag.equals("Ok"))
		{

		}
		 
		else if (strTag.equals("Cancel"))
		{

		}
		else if(strTag.equals("Delete"))
		{
			int count = m_LV_Selected_DataSource.getCount();
		
			if(count <= 0)
			{
				return;
			}
			
			int selId = m_LV_Adapter.getSelectItem();
			// The bound is the horizontal list's item count, which also includes the trailing
			// reserve slot.
			if(selId < 0 || selId >= count)
			{
				return;
			}
			
			if(mCurComponent == null)
			{
				return;
			}
			
			if(mDependList == null)
			{
				return;
			}
			
			ExSurface exSurface = mDependList.get(selId);
			
			if(exSurface.type == ExSurface.RESERVEDATA)
			{
				return;
			}

			int type = exSurface.type;
			int tmpType = ExSurface.OBJDATA;
			
			mDependList.remove(selId);
			
			if(mHorizontalListViewAdapter == null)
			{
				return;
			}
			mHorizontalListViewAdapter.notifyDataSetChanged();
		}
        
	}

	@Override
	public void onMyCheckClick(ImageCheckView view) {
	}

	/**
	 * Dispatches clicks on panel rows by the tag set in the init*View methods, passing the row's
	 * current text to the matching setter so the input dialog opens prefilled.
	 */
	@Override
	public void onMyClick(ImageTextView v) {
		String strTag = (String) v.getTag();
		if(strTag.equals("DataSource"))
		{
			selectDataSource();
		}
		else if(strTag.equals("SerialFirstVal"))
		{
			setSerialFirstVal(v.getText().toString());
		}
		else if(strTag.equals("SerialStep"))
		{
			setSerialStep(v.getText().toString());
		}
		else if(strTag.equals("SerialChangeType"))
		{
			setSerialChangeType(v.getText().toString());
		}
		else if(strTag.equals("SerialChangeFreq"))
		{
			setSerialChangeFreq(v.getText().toString());
		}
		else if(strTag.equals("SerialValAfterReset"))
		{
			setSerialValAfterReset(v.getText().toString());
		}
		else if(strTag.equals("SerialLimit"))
		{
			setSerialLimit(v.getText().toString());
		}
		else if(strTag.equals("ConstData"))
		{
			setConstData(v.getText().toString());
		}
		else if(strTag.equals("SelectTextObj"))
		{
		}
		else if(strTag.equals("DateFormat"))
		{
			selectDateFormat();
		}
		else if(strTag.equals("TimeFormat"))
		{
			selectTimeFormat();
		}
		else if(strTag.equals("ExtDataField"))
		{
			selectExtDataField();
		}
		else if(strTag.equals("ExtDbContent"))
		{
			setExtDbContent(v.getText().toString());
		}
		else if(strTag.equals("ExtDbStep"))
		{
			setExtDbStep(v.getText().toString());
		}
		else if(strTag.equals("ExtDbChangeType"))
		{
			setExtDbChangeType(v.getText().toString());
		}
		else if(strTag.equals("ExtDbChangeFreq"))
		{
			setExtDbChangeFreq(v.getText().toString());
		}
		else if(strTag.equals("ExtDbContentAfterReset"))
		{
			setExtDbContentAfterReset(v.getText().toString());
		}
		else if(strTag.equals("ExtDbLimit"))
		{
			setExtDbLimit(v.getText().toString());
		}
		else if(strTag.equals("ExtDbCurRecord"))
		{
			setExtDbCurRecord(v.getText().toString());
		}
	}
	
	/**
	 * Records the EditText that gained focus. Losing focus leaves the previous record in place, so
	 * typed text keeps going to the last focused field.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(v instanceof EditText)
		{
			if(hasFocus == true)
			{
				m_CurSelEditTag = v.getTag().toString();
				m_CurSelEdit = (EditText)v;
			}
		}
	}
	
	/**
	 * Mirrors typed text into mCurExSurface: the "InputContent" and "ConstData" tags write the
	 * content, "InputTitle" writes the name. Other tags write nothing but still refresh the list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(mCurExSurface == null)
		{
			return;
		}
		if(m_CurSelEditTag.equals("InputContent"))
		{
			mCurExSurface.ObjContent = s.toString();
		}
		else if(m_CurSelEditTag.equals("InputTitle"))
		{
			mCurExSurface.ObjName = s.toString();
		}
		else if(m_CurSelEditTag.equals("ConstData"))
		{
			mCurExSurface.ObjContent = s.toString();
		}
		mHorizontalListViewAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Fills the external-database panel from mCurExSurface's ExcelObject: record id, change type
	 * label, step, frequency, auto-reset box, limit and reset value. Without an ExcelObject only
	 * the field name row is set. Callers invoke run() directly.
	 */
	public class displayValueThread implements Runnable {
		@Override
		public void run() {
			m_itv_ExtData_Field.setText(mCurExSurface.getObjName());
			ExcelObject extData = (ExcelObject)mCurExSurface.getExtObj();
			if(extData == null)
			{
				return;
			}
			String str = String.format("%d", extData.getCurRecordId());
			m_itv_ExtDbCurentRecordId.setText(str);
			str = "";
			// A change type that is neither ADD nor SUB shows an empty label.
			if(extData.getChangeType() == ExcelObject.ADD)
			{
				str = context.getResources().getString(R.string.increase_word);
			}
			else if(extData.getChangeType() == ExcelObject.SUB)
			{
				str = context.getResources().getString(R.string.decrease_word);
			}
			m_itv_ExtDbChangeType.setText(str);
			str = String.format("%d", extData.getStep());
			m_itv_ExtDbStep.setText(str);
			str = String.format("%d", extData.getChangeFreq());
			m_itv_ExtDbChangeFreq.setText(str);
			if(extData.isAutoReset() == 1)
			{
				m_icv_ExtDbAutoReset.setCheckResult(true);
			}
			else
			{
				m_icv_ExtDbAutoReset.setCheckResult(false);
			}

			m_itv_ExtDbLimit.setText(extData.getLimt());
			m_itv_ExtDbContentAfterReset.setText(extData.getValAfterReset());
		}
	}

	public void setExcelFile(String filePath)
	{

	}
	
	/**
	 * One entry of the type menu: the display name shown in dialogs and the tag used as the lookup
	 * key throughout this class.
	 */
	public class DataSourceStruct {
		String DataSourceName = new String();
		String DataSourceTag = new String();
		
		public void setName(String name)
		{
			DataSourceName = name;
		}
		
		public String getName()
		{
			return DataSourceName;
		}
		
		public void setTag(String tag)
		{
			DataSourceTag = tag;
		}
		
		public String getTag()
		{
			return DataSourceTag;
		}
	}
	
	/**
	 * Row views cached on a recycled selected-data-source row.
	 */
	public final class ListViewHolder {
		public ImageView iconObj;
		public TextView  tvDataSourceName; 
		public TextView  tvDataSourceContent; 
	}
	
	/**
	 * Shows depend entries by name and content. The selected row gets a red name on a dark gray
	 * background and the other rows black on white. selectItem defaults to 0.
	 */
	public class ListViewShowAdapter extends BaseAdapter  {

		int selectItem;
		private Context context;
		private List<ExSurface> mData;

		public ListViewShowAdapter(Context context,  List<ExSurface> mData) {
			this.context = context;
			this.mData = mData;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
		
		public int getSelectItem()
		{
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder = null;
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_datasource, null);
				holder.iconObj = (ImageView)convertView.findViewById(R.id.datasourceIcon);
				holder.tvDataSourceName = (TextView) convertView.findViewById(R.id.tvDataSourceName);
				holder.tvDataSourceContent = (TextView) convertView.findViewById(R.id.tvDataSourceContent);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			
			if (selectItem == position) {
				holder.tvDataSourceName.setTextColor(Color.RED);
				convertView.setBackgroundColor(Color.DKGRAY);
            } else {
            	holder.tvDataSourceName.setTextColor(Color.BLACK);
            	convertView.setBackgroundColor(Color.WHITE);
            }
			holder.tvDataSourceName.setText(mData.get(position).ObjName);
			holder.tvDataSourceContent.setText(mData.get(position).ObjContent);
			
			return convertView;
			
		}

	}

	/**
	 * Shows type menu names in 20-point text, with the selected row in red. selectItem defaults to
	 * 0.
	 */
	public class DataSourceListAdapter extends BaseAdapter  {

		TextView m_tv_Sheet;
		int selectItem;
		private Context context;
		private List<DataSourceStruct> mData;
		public DataSourceListAdapter(Context context,  List<DataSourceStruct> Data) {
			this.context = context;
			this.mData = Data;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
		
		public int getSelectItem()
		{
			return selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataSourceListHolder holder = null;
			if (convertView == null) {
				holder = new DataSourceListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_datasource_sheet, null);
				holder.iconObj = (ImageView)convertView.findViewById(R.id.sheetIcon);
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
	 * Row views cached on a recycled type menu row.
	 */
	public final class DataSourceListHolder {
		public ImageView iconObj;
		public TextView  tvDsName; 
		public TextView  tvDataSourceTag; 
	}
	
}
