/*
 * Shows a dialog that splits the current text at "\r\r\r" separators into one editable row per
 * segment. Each row has an advance button, and the button's tag is the list of extra strings for
 * that row. Callers must call setContent, and setObjsExtObjList if needed, before show, because
 * onCreate reads oldContent and objsAdvanceContnteList to build the rows. Pressing advance opens
 * DlgComponentTextContentAdvance. If that dialog closes with OK, its strings are copied in place
 * into the tagged list, which is the same list object held in objsAdvanceContnteList. After
 * dismissal, getResult tells OK (100), more (20) and cancel (0) apart. getConstantString and
 * getAdvanceContentList then return the edited data.
 */
package com.component.propertydlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.datasource.ConstantObject;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.List;

public class DlgComponentTextContent extends Dialog implements View.OnClickListener{
	Context context;  
	private PrintDesignActivity printDesignActivity;
	String oldContent;
	String newContent;
	int iResult = 0;
	List<List<Object>> objsExtObjList = null;//ComponentText的扩展属性
	/**
	 * Holds one list per extended-property entry, in the same order as the content rows. Row n's
	 * button tags the list at index n-1.
	 */
	List<List<String>> objsAdvanceContnteList = new ArrayList<List<String>>();
	List<EditText> constantEditList = new ArrayList<EditText>();
	View curView = null;

	
	public  DlgComponentTextContent(Context context) {
		super(context, R.style.noTitleDialog1);
		this.context = context;
		this.printDesignActivity = (PrintDesignActivity) context;
		View view = LayoutInflater.from(context).inflate(  
                R.layout.dlg_compontent_text_content, null);  
        setContentView(view);  
        initWindow();
	}

	private void initWindow() {
		WindowManager.LayoutParams params =
				getWindow().getAttributes();
		// Sizes the dialog to 90% of screen width and two thirds of screen height.
		params.width  = printDesignActivity.getScreenSize().x *9/10;
		params.height = printDesignActivity.getScreenSize().y *4/6;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);
	}
	public int getResult(){
		return iResult;
	}

	public List<List<String>> getAdvanceContentList(){
		return objsAdvanceContnteList;
	}

	/**
	 * Rejoins the rows and puts a separator after every segment. For example, rows "A" and "B"
	 * give "A\r\r\rB\r\r\r", and no rows gives "".
	 */
	public String getConstantString(){
		String constantStr =  "";
		for(EditText edit:constantEditList){
			String strCur = edit.getText().toString();
			constantStr += strCur;
			constantStr += "\r\r\r";
		}
		return constantStr;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title =context.getResources().getString(R.string.component_text_content);
		TextView tvTitle = (TextView)this.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		Button okBtn = (Button) this.findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
				iResult = 100;
				dismiss();
			}
		});

		TextView tv_more = (TextView) this.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iResult = 20;
				dismiss();
			}
		});

		Button cancelBtn = (Button) this.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On cancel, newContent is set to a fixed marker string, not to the edited text.
				String str = "Closed aaaBBBccc";
				newContent = str;
				iResult = 0;
				dismiss();
			}
		});

		String str = oldContent;
		LinearLayout ly = (LinearLayout)(this.findViewById(R.id.linearLayout_list));
		String flagStr = "\r\r\r";
		// This padding keeps the substring below from getting a negative start on strings shorter
		// than the separator. With the next check, it makes the text always end with a separator.
		// For example, "A\r\r\rB" becomes "A\r\r\rB\r\r\r" and yields two rows, while "" becomes
		// one empty row.
		if(str.length() < flagStr.length()){
			str += flagStr;
		}
		if(!(str.substring(str.length() - flagStr.length(), str.length())).equals(flagStr)){
			str += flagStr;
		}
		int idx = 1;
		int pos = str.indexOf(flagStr);
		while(pos >= 0){
			LinearLayout linearVertLayout = new LinearLayout(context);
			linearVertLayout.setOrientation(LinearLayout.VERTICAL);
			TextView tv =  new TextView(context);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize((float)12.0);
			String strNum = String.format("%s-%d", context.getResources().getString(R.string.component_text_content),idx);
			tv.setText(strNum);
			LinearLayout linearHoriLayout = new LinearLayout(context);
			linearHoriLayout.setOrientation(LinearLayout.HORIZONTAL);
			EditText editText = new EditText(context);
			String strCur = str.substring(0, pos);
			editText.setText(strCur);
			constantEditList.add(editText);
			LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.8f);
			linearHoriLayout.addView(editText,editParams);
			Button lstBtn = new  Button(context);
			String strAdvance = context.getResources().getString(R.string.component_text_advance);
			lstBtn.setText(strAdvance);
			lstBtn.setTextSize((float)12.0);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.2f);
			// Rows without a matching extended list get a null tag. Their advance edits are later
			// thrown away in closeComponentTextContentAdvanceDlg.
			if((idx-1) < objsAdvanceContnteList.size()){
				lstBtn.setTag(objsAdvanceContnteList.get(idx-1));
			}else{
				lstBtn.setTag(null);
			}
			lstBtn.setOnClickListener(this);
			linearHoriLayout.addView(lstBtn,btnParams);

			linearVertLayout.addView(tv);
			linearVertLayout.addView(linearHoriLayout);
			ly.addView(linearVertLayout);
			// Removes the used segment and its separator, so indexOf finds the next one.
			str = str.substring(pos+flagStr.length(),str.length());
			pos = str.indexOf(flagStr);
			idx ++;
		}

	}
	public String getContent(){
		return newContent;
	}
	public void setContent(String content){
		oldContent = content;
	}
	/**
	 * Adds a list for every entry, even a null or empty one, so that indexes stay lined up with
	 * the content rows. Strings are copied only when the entry's first element is a
	 * ConstantObject.
	 */
	public void setObjsExtObjList(List<List<Object>> objsList){
		objsExtObjList = objsList;
		if(objsList == null){
			return ;
		}
		int idx = 0;
		for (List<Object> obj : objsList){
			List<String> strList = new ArrayList<String>();
			objsAdvanceContnteList.add(strList);
			if(obj == null || obj.size() == 0) continue;;
			if(obj.get(0) instanceof com.component.datasource.ConstantObject){
				ConstantObject constObj  = (ConstantObject) obj.get(0);
				for(String str : constObj.getConstantList()){
					strList.add(str);
				}
			}
			idx ++;
		}
	}
	private void onOk(){

	}
	
	@Override
	public void onClick(View v) {
		@SuppressWarnings("unchecked")
		List<String> list= (List<String>)v.getTag();
		if(list != null && list.size() >0 && !TextUtils.isEmpty(list.get(0))){
			if(list.get(0).equals(oldContent+"\r\r\r")){//内容直接显示，无需显示在默认内容文本框中
				list.remove(0);
			}
		}
		if(list != null && list.size() >0){
			Log.e("tag", "list="+list.get(0));
		}
		Log.e("tag", "oldContent="+oldContent);
		curView =v;
		DlgComponentTextContentAdvance dlg =  new DlgComponentTextContentAdvance(context);
		dlg.setExtObj(list);
		dlg.show();
        dlg.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				DlgComponentTextContentAdvance dlg = (DlgComponentTextContentAdvance) dialog;
				closeComponentTextContentAdvanceDlg(dlg);
			}
		});
	}
	/**
	 * Only an OK result (100) replaces the contents of the tagged list, and it keeps the same list
	 * object so objsAdvanceContnteList sees the change. A null tag drops the edits.
	 */
	private void closeComponentTextContentAdvanceDlg(DlgComponentTextContentAdvance dlg){
		int ires = dlg.getResult();
		if(ires == 100){
			@SuppressWarnings("unchecked")
			List<String> srcList = (List<String>) curView.getTag();
			if(srcList == null){
				return;
			}
			srcList.clear();
			for(String str: dlg.getContentList()){
				srcList.add(str);
			}			
		}
	}


}//end class DlgComponentTextContent
