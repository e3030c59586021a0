/*
 * Lets the user choose the printer kind. onCreate inflates the layout, wires the printer-type row
 * to onMyClick and the back area to finish the activity. A click on that row opens a single-select
 * list built from GlobalList.g_PrinterKindList, also passing the current
 * GlobalVar.g_TagPrinterType. The selection comes back through an anonymous IItemSelected to
 * itemSelected, which stores the chosen tag and then calls GlobalVar.matchPrinterKind. The check,
 * add/sub, input-dialog and plain click callbacks are empty.
 */
package com.aldelin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.adapter.Function;
import com.adapter.IItemSelected;
import com.global.GlobalList;
import com.global.GlobalVar;
import com.global.ListItem;
import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.printer.activex.ImageAddSubView;
import com.printer.activex.ImageCheckView;
import com.printer.activex.ImageTextView;
import com.printer.activex.InputDlg;

import java.util.List;

public class SystemActivity extends Activity
	implements ImageTextView.IMyClick, ImageCheckView.IMyCheckClick, ImageAddSubView.IMyClick, InputDlg.IMyClick, View.OnClickListener {
	
	private void init() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_activity_main);	

		ImageTextView m_itv_PrinterType = (ImageTextView)findViewById(R.id.itv_printer_type);
		// onMyClick recognises this row only by the string "PrinterType", so the tag set here and
		// the literal compared there must stay identical, or clicks on the row do nothing.
		m_itv_PrinterType.setTag("PrinterType");
		m_itv_PrinterType.setOnMyClickListener(this);
		
		LinearLayout ly_back = (LinearLayout)this.findViewById(R.id.ly_back);
		ly_back.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SystemActivity.this.finish();
			}
			
		});

	}
	
	public void onMyClick(ImageTextView imageTextView){
		String TagStr = (String)imageTextView.getTag();
		// Every view routed to this method must carry a non-null String tag, because the cast and
		// the equals call run before any check.
		if (TagStr.equals("PrinterType")) {
			IItemSelected itemSelected = new IItemSelected() {
				public void onItemSelected(List listSelected, int id) {
					SystemActivity.this.itemSelected(listSelected, id);
				}
			};
			Function.showOneTextSingleSelect(this, R.string.text_property_style_select_text_sytle, GlobalList.g_PrinterKindList,
																GlobalVar.g_TagPrinterType,itemSelected);
		}
	}

	@Override
	public void onMyCheckClick(ImageCheckView imageCheckView) {
	
	}

	@Override
	public void onAddClick(ImageAddSubView ImageAddSubView) {
	}

	@Override
	public void onSubClick(ImageAddSubView ImageAddSubView) {
		
	}

	@Override
	public void onAddSubEditClick(ImageAddSubView ImageAddSubView) {
		
	}

	@Override
	public void onInputDlgClick(String InputValueStr, String Tag) {
	}

	@Override
	public void onClick(View v) {
	}
	
	public void itemSelected(List listSelected, int id) {
		
		if (listSelected == null) {
			return ;
		}
		// id is used as a position in listSelected, so it must be in range; for example, id 2
		// picks the third ListItem. A null list returns early with nothing changed.
		ListItem itemTemp = (ListItem)listSelected.get(id);
		int titleResId = itemTemp.getTitleResId();
		try {
			this.getString(titleResId);
		}
		catch (Exception ex) {
		}
		
		// The global tag is updated and saved under PRINTER_KIND before matchPrinterKind runs.
		GlobalVar.g_TagPrinterType = itemTemp.getTag();
		SharePreferenceUtil sUtil = SharePreferenceUtil.instance(null);
		sUtil.save(SharePreferenceUtil.EnumKeyWord.PRINTER_KIND, itemTemp.getTag());
		GlobalVar.matchPrinterKind();
	}
	
}
