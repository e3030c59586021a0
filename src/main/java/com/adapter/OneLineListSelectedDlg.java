/*
 * Shows a ListItem list in an InputDlg as a one-line single-choice picker and reports the choice
 * through IItemSelected. showDialog stores the context, callback and list, builds a
 * OneLineListAdapter and seeds its checked row from the current value before calling show. Tapping
 * a row only moves the check mark. Nothing is reported until InputDlg fires its click listener;
 * dowithResult then reads the adapter's position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.global.GlobalList;
import com.global.ListItem;
import com.lvrenyang.printescheme.R;
import com.printer.activex.InputDlg;

import java.util.List;

public class OneLineListSelectedDlg {
	Context mContext;
	String mDlgTitle;
	int mSelectItem;
	List<ListItem> mList; 
	OneLineListAdapter mAdapter;
	IItemSelected mCb = null;
	
	public void setCallback(IItemSelected cb) {
		mCb = cb;
	}
	
	/**
	 * Needs mContext and mAdapter, which only showDialog sets. The result goes to mCb rather than
	 * to the cb argument.
	 */
	public void show(final IItemSelected cb) {		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.list_extdata, null);
		
		ListView lv_list = (ListView)view.findViewById(R.id.lv_extdata);			
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setSelectItem(position);
				// Invalidating redraws every visible row, so the old check mark clears and the new
				// one appears.
				mAdapter.notifyDataSetInvalidated();
			}
		});
		
		// dowithResult never reads its tag argument, so the tag string given here does not change
		// what is reported.
		InputDlg inputDlg = new InputDlg(mContext,view,mDlgTitle, "m_itv_BarcodeType.getTag()");
		inputDlg.setClickListener(new InputDlg.IMyClick()
		{
			public void onInputDlgClick(String result, String tag)
			{
				dowithResult(result, tag);
			}
		});
		inputDlg.show();
	}	
	
	public void showDialog(Context context, int nResIdTitle, List list,
								Object idCurObj,								
								IItemSelected cb) {
			
		this.mContext = context;
		this.mCb = cb;
		this.mList = list;
		mDlgTitle = context.getString(nResIdTitle); 
		mAdapter = new OneLineListAdapter(context, mList);
		// The lookup's result becomes the row that opens checked. If it is 2 and the user presses
		// OK without tapping, the callback receives (mList, 2).
		mAdapter.selectItem = GlobalList.findListIndexByObj(list, idCurObj);	
		show(cb);
	}
	
	public void showDialog(Context context, int nResIdTitle, List list,
							String idCurStr,
							IItemSelected cb) {
			
		this.mContext = context;
		mDlgTitle = context.getString(nResIdTitle); 
		this.mCb = cb;
		this.mList = list;
		mAdapter = new OneLineListAdapter(context, mList);
		mAdapter.selectItem = GlobalList.findListIndexByTag(list, idCurStr);	
		show(cb);
	}
	
	// Reports the selected index on "ok", otherwise (null, -1)
	void dowithResult(String reustl, String tag) 
	{
		// With no callback set, the dialog's result is dropped.
		if (mCb != null) {
			if (reustl.equals("ok"))
			{
				int nSel = mAdapter.getSelectItem();
				if ((nSel > -1) && (nSel < GlobalList.g_PrinterKindList.size()))
				{
					ListItem item = mList.get(nSel);
				}

				// With no row chosen, OK reports like cancel.
				if (nSel > -1)
					mCb.onItemSelected(mList, nSel);
				else
					mCb.onItemSelected(null, -1);
			}
			else
			{
				mCb.onItemSelected(null, -1);
			}
		}
	}
}
