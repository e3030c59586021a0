/*
 * A screen for defining or editing an Excel data source: the user picks a file, its sheets fill
 * the available list, and moving a sheet to the selected list loads its fields. The intent extra
 * RETURN_INFO names an existing source to edit, or is empty for a new one; getInfo uses it to
 * reload stored fields, the file path and the chosen sheets. The three lists are shared between
 * adapters and handlers, so each change is followed by notifying the matching adapter. Saving
 * writes the field list through SQLiteImpl, as a new source or over the named one.
 */
package com.printer.activex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lvrenyang.printescheme.R;
import com.printer.db.SQLiteImpl;

import java.util.ArrayList;
import java.util.List;

public class NewExcelDsActivity extends Activity implements View.OnClickListener {

	public final static String RETURN_INFO = "com.printer.db.NewExcelDsActivity";
	sheetAdapter mCanSelAdapter;
	sheetAdapter mSelectedAdapter;
	fieldsAdapter mFieldsAdapter;
	List mSelectedList = new ArrayList();
	List mFieldsList = new ArrayList();

	TextView mSaveBtn;
	Button m_SelectBtn;
	Button mAddOneBtn;
	Button mAddAllBtn;
	Button mDelOneBtn;
	Button mDelAllBtn;

	ListView mCanSelectLv;
	ListView mSelectedLv;
	ListView mFieldsLv;
	TextView m_tv_ExcelFile;
 	Context context;

	String[] mSelectedArr;
	String[] mCanSelArr;
	FormDataSource.ListViewShowAdapter m_LV_Adapter;
	int mCanSelListPos;
	int mSelectedListPos;

	String mExcelPath;
	String mFileName;// excel文件名
	String mDbName;
	boolean bIsNew = true;// 是新增还是修改

	List mCanSelList = new ArrayList();

	public final class ListViewHolder {
		public ImageView iconObj;
		public TextView tvSheetName;
		public TextView tvDataSourceContent;
	}

	/**
	 * Shows sheet names from the list it is given, so changes to that list appear after a notify;
	 * the row at selectItem is drawn red, and since selectItem starts at 0 the first row is
	 * highlighted before any tap.
	 */
	public class sheetAdapter extends BaseAdapter {
		private List<String> mData;
		private Context context;

		public sheetAdapter(Context context, List<String> Data) {
			this.context = context;
			mData = Data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the sheet name; callers read names from the backing list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		int selectItem;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem() {
			return selectItem;
		}

		TextView m_tv_Sheet;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ListViewHolder holder;
			// Rows are reused: a view is inflated and its holder stored in the tag only when no
			// recycled view is supplied.
			if (convertView == null) {

				holder = new ListViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_datasource_sheet, null);
				holder.iconObj = (ImageView) convertView
						.findViewById(R.id.sheetIcon);
				holder.tvSheetName = (TextView) convertView
						.findViewById(R.id.tvSheetName);

				convertView.setTag(holder);
			} else {

				holder = (ListViewHolder) convertView.getTag();
			}
			// 选中项红色显示
			if (selectItem == position) {
				holder.tvSheetName.setTextColor(Color.RED);
			} else {
				holder.tvSheetName.setTextColor(Color.BLACK);
			}
			holder.tvSheetName.setText(mData.get(position));

			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this.getBaseContext();
		init();
		getInfo();
	}

	void init() {

		setContentView(R.layout.activity_extern_newexcel);

		m_tv_ExcelFile = (TextView) findViewById(R.id.tv_excel_file);

		mCanSelectLv = (ListView) findViewById(R.id.lv_can_selected);
		mSelectedLv = (ListView) findViewById(R.id.lv_selected);
		mFieldsLv = (ListView) findViewById(R.id.lv_fields);

		mSaveBtn = (TextView) findViewById(R.id.saveBtn);
		mSaveBtn.setTag("Save");
		mSaveBtn.setOnClickListener(this);

		m_SelectBtn = (Button) findViewById(R.id.btn_excel_select);// 选取文件
		mAddOneBtn = (Button) findViewById(R.id.btn_add_one);
		mAddOneBtn.setTag("AddOne");
		mAddOneBtn.setOnClickListener(this);
		mAddAllBtn = (Button) findViewById(R.id.btn_add_all);
		mAddAllBtn.setTag("AddAll");
		mAddAllBtn.setOnClickListener(this);
		mDelOneBtn = (Button) findViewById(R.id.btn_del_one);
		mDelOneBtn.setTag("DelOne");
		mDelOneBtn.setOnClickListener(this);
		mDelAllBtn = (Button) findViewById(R.id.btn_del_all);
		mDelAllBtn.setTag("DelAll");
		mDelAllBtn.setOnClickListener(this);

		m_SelectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseFile(IntentKind.REQUEST_CODE_GET_XLS);
			}
		});

		// 列表备选 列表点击
		mCanSelectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCanSelAdapter.setSelectItem(position);
				mCanSelListPos = position;
				// notifyDataSetInvalidated redraws every row so the red highlight moves to the
				// tapped row.
				mCanSelAdapter.notifyDataSetInvalidated();
			}
		});

		// 列表已选 列表点击
		mSelectedLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedAdapter.setSelectItem(position);
				mSelectedListPos = position;
				mSelectedAdapter.notifyDataSetInvalidated();
			}
		});

		mCanSelAdapter = new sheetAdapter(this, mCanSelList);
		mCanSelectLv.setAdapter(mCanSelAdapter);
		mSelectedAdapter = new sheetAdapter(this, mSelectedList);
		mSelectedLv.setAdapter(mSelectedAdapter);
		mFieldsAdapter = new fieldsAdapter(this, mFieldsList);
		mFieldsLv.setAdapter(mFieldsAdapter);
	}

	@SuppressWarnings("unchecked")
	private void getInfo() {

		mDbName = this.getIntent().getStringExtra(RETURN_INFO);

		if (mDbName.equals(""))// 新增
			bIsNew = true;
		else
		{
			bIsNew = false;
			SQLiteImpl Db = new SQLiteImpl(this);
			String tab="extdb";
			// Fields load only when tabIsExist confirms the source; otherwise the screen stays
			// empty, but saving still modifies by name because mDbName is not empty.
			boolean institution= Db.tabIsExist(mDbName, tab);
			
			if(institution){
			Db.getDsContent(mDbName, mFieldsList);
				if (mFieldsList.size() > 0) {
					// The file path is taken from the first stored field and used to reread that
					// file's sheet list.
					FieldsData data = (FieldsData) mFieldsList.get(0);
					m_tv_ExcelFile.setText(data.filePath);
					
					mExcelPath=data.filePath;
					
					getSheetsFromFile() ;
					
					// 已有字段所属的工作表移到已选列表
					for(int i=0;i<mFieldsList.size();i++){
					data=(FieldsData)mFieldsList.get(i);
					for(int j=0;j<mCanSelList.size();j++)
						{String sheetname=(String)mCanSelList.get(j);
						  if(sheetname.equals(data.sheetName))
						{
						 mCanSelList.remove(j); 
						 mSelectedList.add(sheetname);break;
						 }
						}
					}
					
					mSelectedAdapter.notifyDataSetChanged();
					
					mFieldsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 获取文件
	public void chooseFile(int intentKind) {

		// Asks any app that can open content of any MIME type; the result returns to
		// onActivityResult under intentKind.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");

		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			// Start the Intent
			startActivityForResult(Intent.createChooser(intent, "Select a File"), intentKind );
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick leaves the current file and lists unchanged.
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == IntentKind.REQUEST_CODE_GET_XLS) {
			if (resultCode == RESULT_OK) {
				// Get the eXcel URI
				Uri selectedMediaUri = data.getData();
				String path = FileUtils.getPath(this, selectedMediaUri);
				m_tv_ExcelFile.setText(path);
				mExcelPath = path;
				// The default save name is the file name up to its first dot, e.g.
				// /sdcard/data/book.v2.xls gives book.
				int pos = path.lastIndexOf('/');
				mFileName = new String();
				mFileName = mExcelPath.substring(pos + 1, mExcelPath.length());
				pos = mFileName.indexOf('.');
				if (pos >= 0) {
					mFileName = mFileName.substring(0, pos);
				}

				getSheetsFromFile();

			}
		}

	}

	private void getSheetsFromFile() {
		Excel.readExcelSheet(mExcelPath, mCanSelList);

		mCanSelAdapter.notifyDataSetChanged();
		mCanSelectLv.getCount();
	}

	private void getFields(String sheet) {
		Excel.readExcelFields(mExcelPath, sheet, mFieldsList);
		mFieldsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag.equals("AddOne")) {
			// mCanSelListPos starts at 0, so AddOne before any tap moves the first sheet; a
			// position left out of range after the list shrinks is ignored.
			if (mCanSelListPos < 0 || mCanSelListPos >= mCanSelList.size()) {
				return;
			}
			String name = (String) mCanSelList.get(mCanSelListPos);
			mCanSelList.remove(mCanSelListPos);
			mSelectedList.add(name);
			mCanSelAdapter.notifyDataSetChanged();
			mSelectedAdapter.notifyDataSetChanged();
			// The moved sheet's fields are then read from the file into mFieldsList, which is what
			// save later stores.
			getFields(name);
		} else if (tag.equals("AddAll")) {

		} else if (tag.equals("DelOne")) {

		} else if (tag.equals("DelAll")) {

		} else if (tag.equals("Save")) {
			save();
		}
	}

	private void save() {

		// A new source is named by the user, prefilled with the file name, and OK saves with type
		// 0; an existing source is overwritten by name with type 1.
		if (mDbName.equals("")) {
			final EditText editText = new EditText(this);
			AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);

			editText.setText(mFileName);
			inputDialog
					.setTitle(R.string.main_attrib_ds_please_input_title)
					.setView(editText);
			inputDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							save(editText.getText().toString(), 0);
						}

					}).show();
		} else {
			// 直接修改
			save(mDbName, 1);
		}
	}

	private void save(String name, int type) {
		// Nothing is written when no fields were loaded; a toast is shown instead.
		if (mFieldsList.size() <= 0) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		SQLiteImpl Db = new SQLiteImpl(this);
		if (type == 0) {// 新增
			// New sources are stored under the name with an Excel_ prefix, e.g. book becomes
			// Excel_book.
			Db.addExtDs("Excel_" + name, "excel", mFieldsList);
		} else if (type == 1) {
			Db.modifyExtDs(name, "excel", mFieldsList);
		}

	}
}
