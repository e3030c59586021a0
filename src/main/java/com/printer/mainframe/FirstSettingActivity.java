/*
 * Asks the user to pick a printer kind and reports the choice through the activity result. The
 * list preselects the current type, which defaults to "p320a" when none is stored. A pick is saved
 * to preferences and applied through GlobalVar.matchPrinterKind before RESULT_OK; index -1 yields
 * RESULT_CANCELED.
 */
package com.printer.mainframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.adapter.Function;
import com.adapter.IItemSelected;
import com.global.GlobalList;
import com.global.GlobalVar;
import com.global.ListItem;
import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;

import java.util.List;

public class FirstSettingActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_setting_activity_main);
		
		if (GlobalVar.g_TagPrinterType.equals(""))
		{
			//设置于P320A兼容
			GlobalVar.g_TagPrinterType = "p320a";
		}
		// The callback hands the list and the chosen index to itemSelected, which finishes this
		// activity whatever the index.
		Function.showOneTextSingleSelect(this, R.string.text_property_style_select_text_sytle, GlobalList.g_PrinterKindList, GlobalVar.g_TagPrinterType, new IItemSelected(){
			@Override
			public void onItemSelected(List listItems, int selectedIndex) {
				itemSelected(listItems, selectedIndex);
			}});
	}
	
	private void init()
	{
	}
	
	public void itemSelected(List listItems, int selectedIndex)
	{
		if(selectedIndex != -1)
		{
			ListItem listItem = (ListItem)listItems.get(selectedIndex);
			GlobalVar.g_TagPrinterType = listItem.getTag();
			// Saved under PRINTER_KIND so later launches find a non-empty type; matchPrinterKind
			// runs only after g_TagPrinterType is updated.
			SharePreferenceUtil.instance(null).save(SharePreferenceUtil.EnumKeyWord.PRINTER_KIND, listItem.getTag());
			GlobalVar.matchPrinterKind();
			
			Intent intent = new Intent();
			
			setResult(Activity.RESULT_OK, intent);
		}
		else
		{
			setResult(Activity.RESULT_CANCELED, null);
		}
		finish();
	}
}
