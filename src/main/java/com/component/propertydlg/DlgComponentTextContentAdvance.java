/*
 * Shows a dialog for editing a list of strings, with one EditText row per entry. setExtObj must be
 * called before show, because onCreate builds the rows from extContentList. The add icon appends
 * an empty row, and the delete icon removes the row that last gained focus, which onFocusChange
 * tracks. OK replaces extContentList with every row's text in row order and sets getResult to 100.
 * Cancel leaves the list as it was copied in and sets 0.
 */
package com.component.propertydlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DlgComponentTextContentAdvance extends Dialog implements View.OnClickListener,View.OnFocusChangeListener{

	private int id;
	private int iResult;
	private List<String> extContentList = null;
	Context context;  
	private PrintDesignActivity printDesignActivity;
	private List<EditText> editList = new ArrayList<EditText>();
	private EditText mCurEdit = null;
	
	public  DlgComponentTextContentAdvance(Context context) {
		super(context);
		this.context = context;
		this.printDesignActivity = (PrintDesignActivity) context;
		// Each new EditText takes the next id starting here, so rows get distinct ids.
		id = 1001;

	}
	/**
	 * Copies the strings, so the caller's list is not changed until the caller copies
	 * getContentList back. A null argument leaves an empty list.
	 */
	public void setExtObj(List<String> obj){
		if(extContentList == null){
			extContentList = new ArrayList<String>();
		}
		extContentList.clear();
		if(obj == null){
			return;
		}
			for(String str: obj){
				extContentList.add(str);
			}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_compontent_text_content_advance);
		WindowManager.LayoutParams params =
				getWindow().getAttributes();
		// Sizes the dialog to 80% of screen width and height.
		params.width  = printDesignActivity.getScreenSize().x *4/5;
		params.height = printDesignActivity.getScreenSize().y *4/5;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);
		String strTitle = context.getResources().getString(R.string.component_text_advance_content);
		setTitle(strTitle);
		fillList(extContentList);
		ImageView addImg = (ImageView)findViewById(R.id.img_add);
		addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNew();
			}
		});

		ImageView delImg = (ImageView)findViewById(R.id.img_del);
		delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});

		Button cancelBtn = (Button) this.findViewById(R.id.cancelbtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iResult = 0;
				dismiss();
			}
		});

		Button okBtn = (Button) this.findViewById(R.id.okbtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
				iResult = 100;
				dismiss();
			}
		});

	}
	public List<String> getContentList(){
		return extContentList;
	}
	
	public int getResult(){
		return iResult;
	}
	
	/**
	 * Rebuilds the list from the rows still on screen, empty strings included. Deleted rows are
	 * already gone from editList.
	 */
	private void ok(){
		extContentList.clear();
		for(EditText edit :editList){
			String strContent = edit.getText().toString();
			extContentList.add(strContent);
		}
	}
	
	/**
	 * Removes the row that last gained focus from both editList and the layout. mCurEdit is not
	 * cleared, so pressing again without focusing another row removes nothing more.
	 */
	private void delete() {
		if(this.mCurEdit == null){
			return;
		}
		Iterator<EditText> iter = editList.iterator();
		while(iter.hasNext()){
			EditText edit = iter.next();
			if(edit == mCurEdit){
				iter.remove();
			}
		}
		LinearLayout ly = (LinearLayout)(this.findViewById(R.id.linearLayout_list));
		ly.removeView(mCurEdit);
	}
	/**
	 * The new row starts empty and only becomes the delete target once it gains focus through the
	 * listener attached here.
	 */
	private void addNew() {
		LinearLayout ly = (LinearLayout)(this.findViewById(R.id.linearLayout_list));
		EditText editText = new EditText(context);
		editText.setId(id ++);
		editText.requestFocus();
		editText.setText("");
		ly.addView(editText);
		editList.add(editText);
		editText.setOnFocusChangeListener(this);
	}


	@Override
	public void onClick(View v) {
	}

	private void fillList(List<String> list){
		LinearLayout ly = (LinearLayout)(this.findViewById(R.id.linearLayout_list));
		for(String content: list){
			EditText editText = new EditText(context);
			editText.setId(id ++);
			editText.requestFocus();
			editText.setText(content);
			editList.add(editText);
			ly.addView(editText);
			editText.setOnFocusChangeListener(this);
		}
	}

	/**
	 * Only gaining focus updates mCurEdit, so losing focus keeps the last row as the delete
	 * target.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v instanceof EditText){
			if(hasFocus == true) {
				mCurEdit = (EditText) v;
			}
		}
	}

}
