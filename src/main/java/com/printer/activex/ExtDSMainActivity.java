/*
 * Lists data source names loaded by SQLiteImpl.getDsName and lets the user select one, create one,
 * edit it or delete it. The activity and its ListAdapter share the same m_LvList, so each refresh
 * clears and refills that list and then notifies the adapter. A tap stores the row in mSelPosition
 * and marks it red in the adapter. Editing opens NewExcelDsActivity or BarcodeDsActivity based on
 * the name's prefix, and creating opens the same screens with an empty name. onResume reloads the
 * list, so changes made on those screens appear on return.
 */
package com.printer.activex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;
import com.printer.db.SQLiteImpl;

import java.util.ArrayList;
import java.util.List;

public class ExtDSMainActivity extends Activity {
	ListAdapter m_LvAdapter;
	/**
	 * This one instance is handed to the adapter, so filling it here changes what the list shows
	 * once the adapter is notified.
	 */
	List m_LvList;
	ListView m_Lv_ExtDs;
	/**
	 * -1 means no row is selected, and modify and delete then do nothing.
	 */
	int mSelPosition = -1;
	Button mBtnNew, mBtnModify, mBtnDelete;
	int mChoice = -1;
	Context context;
	/**
	 * Entries 0 and 3 are filled from string resources each time the dialog opens. Choosing any
	 * other entry leads showNewDs to do nothing.
	 */
	final String items[] = {"", "", "", "", "\ufffd\ufffd\ufffd\ufffd" };

	public ExtDSMainActivity() {
		// Created here so the list exists before init passes it to the adapter and before onResume
		// fills it.
		m_LvList = new ArrayList();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button btnLabel = new Button(this);
        context = getBaseContext();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the activity comes back to the front, so it
		// reloads the list from the database.
		m_LvList.clear();
		new SQLiteImpl(this).getDsName(m_LvList);
		m_LvAdapter.notifyDataSetChanged();
	}

	void init() {
		setContentView(R.layout.activity_extern_datasource);
		m_Lv_ExtDs = (ListView) findViewById(R.id.lv_extern_datasource);
		m_LvAdapter = new ListAdapter(this, m_LvList);
		m_Lv_ExtDs.setAdapter(m_LvAdapter);
		m_Lv_ExtDs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				m_LvAdapter.setSelectItem(position);	
				mSelPosition = position;
				// Invalidating forces every visible row to redraw, so the old highlight is cleared
				// and the new one is drawn.
				m_LvAdapter.notifyDataSetInvalidated();
			}
			
		});
		
		mBtnNew = (Button) findViewById(R.id.btn_new);
		mBtnNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDSChoiceDialog();
			}
		});

		mBtnModify = (Button) findViewById(R.id.btn_modify);
		mBtnModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDataSource();
			}
		});

		mBtnDelete = (Button) findViewById(R.id.btn_del);
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDataSource();
			}
		});

	}

	private void deleteDataSource() {
		if (mSelPosition < 0) {
			return ;
		}
		// Deletes by the name at the selected row, then clears the selection before reloading,
		// because rows shift after a delete and the old position would point at another source.
		SQLiteImpl mSqlite = new SQLiteImpl(this);
		String strName = (String) m_LvList.get(mSelPosition);
		mSqlite.deleteDs(strName);
		mSelPosition = -1;
		m_LvAdapter.setSelectItem(-1);
		m_LvList.clear();
        mSqlite.getDsName(m_LvList);
        m_LvAdapter.notifyDataSetChanged();
	}

	private void modifyDataSource() {
		if (mSelPosition < 0) {
			return ;
		}
 		String strName = (String) m_LvList.get(mSelPosition);
		 
		// The text before the first "_" picks the editor. "Excel_stock" opens NewExcelDsActivity
		// and "Code_1" opens BarcodeDsActivity, each given the full name. Names with no "_", names
		// that start with one, and other prefixes do nothing.
		int pos = strName.indexOf("_");
		if (pos <= 0) return ;
		else {
			String strHead = strName.substring(0, pos);
			if (strHead.equals("Excel")) {
				Intent intent = new Intent(this, NewExcelDsActivity.class);
				// The same extra key carries "" from showNewDs, and the target screen can tell an
				// edit from a new source by that value.
				intent.putExtra("com.printer.db.NewExcelDsActivity", strName);
				startActivity(intent);
			} else if (strHead.equals("Code")){
				Intent intent = new Intent(this, BarcodeDsActivity.class);
				intent.putExtra("com.printer.db.BarcodeActivity", strName);
				startActivity(intent);
			}
		}
	}
	
    private void showDSChoiceDialog() {
    	// Reset to 0 to match the item preselected below, so pressing OK without tapping an item
    	// opens the Excel screen.
    	mChoice = 0;
    	items[0] = getString(R.string.main_attrib_ds_excelfile);
    	items[3] = getString(R.string.main_addtab_codebar);
        AlertDialog.Builder singleChoiceDialog =   
                new AlertDialog.Builder(ExtDSMainActivity.this); 
        singleChoiceDialog.setTitle(R.string.main_attribtab_ds_select_context_source);  
        singleChoiceDialog.setSingleChoiceItems(items, 0,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                    	mChoice = which;
                    }  
                });  
        singleChoiceDialog.setPositiveButton(R.string.ok,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        showNewDs(mChoice);
                    }  
                });  
        singleChoiceDialog.show();
    }
    
    private void showNewDs(int nChoice) {
    	// Only choices 0 and 3 start a screen, and every other index falls through.
    	if (nChoice == -1) return ;
    	
    	if (nChoice == 0) {
	    	Intent intent = new Intent(this, NewExcelDsActivity.class);
			intent.putExtra("com.printer.db.NewExcelDsActivity", "");
			startActivity(intent);
    	} else if (nChoice == 3) {
	    	Intent intent = new Intent(this, BarcodeDsActivity.class);
			intent.putExtra("com.printer.db.BarcodeActivity", "");
			startActivity(intent);
    	}
    }

	/**
	 * Shows the shared name list and draws the row equal to selectItem in red.
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;
		private List<String> mData;
		TextView m_tv_Sheet;
		int selectItem;
		public ListAdapter(Context ctx, List<String> data) {
			this.context = ctx;
			mData = data;
			
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the name, so callers read names from m_LvList
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int selectItem) {
	        this.selectItem = selectItem;
	    }
		public int getSelectItem(){
	        return this.selectItem;
	    }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			// New rows are inflated once and their views cached in a holder. Recycled rows reuse
			// the cached views.
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_datasource_sheet, null);
				holder.iconObj = (ImageView)convertView.findViewById(R.id.sheetIcon);
				holder.tvDsName = (TextView)convertView.findViewById(R.id.tvSheetName);
				holder.tvDsName.setTextSize(20);
				convertView.setTag(holder);
				
			} else {
				holder = (ListViewHolder)convertView.getTag();
			}
		 
			// Both branches set a color because a recycled row would otherwise keep the red color
			// from its earlier position.
			if(selectItem == position) {
				holder.tvDsName.setTextColor(0xffff0000);
			} else {
				holder.tvDsName.setTextColor(0xff000000);
			}

			
			String str = mData.get(position);
			holder.tvDsName.setText(str);
			return convertView;	
		}
		
	}

	/**
	 * Holds the row views found once at inflation, so getView skips findViewById on recycled rows.
	 */
	public final class ListViewHolder {
		public ImageView iconObj;
		public TextView tvDsName, tvDataSourceContent;
	}
}
