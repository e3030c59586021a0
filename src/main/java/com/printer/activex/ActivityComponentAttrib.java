/*
 * An Android activity that edits the properties of one print-layout element through custom row
 * widgets. init finds each widget in the layout, gives it a string tag and registers the activity
 * as its listener, so each callback chooses its branch by comparing that tag. Plus and minus
 * buttons parse the row's current text, step it by one, clamp some fields to a floor and write the
 * text back. Barcode and 2D-code types are picked in a dialog built on the shared inputView field,
 * and the dialog's "ok" reply reads the adapter's stored index back into the row. init must run
 * before any callback, because it creates the widget fields and both adapters.
 */
package com.printer.activex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity instance serves as the listener for every row widget and for every InputDlg it
 * opens, so all replies arrive at the tag-based dispatch methods below.
 */
public class ActivityComponentAttrib extends Activity  implements ImageTextView.IMyClick,ImageCheckView.IMyCheckClick,ImageAddSubView.IMyClick,InputDlg.IMyClick{

	Context context;
	View mView;
	LinearLayout mPagePropertyView;
	View mActiveXPropertyView;
	RelativeLayout mBarcodeView;
	RelativeLayout mQrcodeView;
	RelativeLayout mImageView;
	RelativeLayout mFontView;
	RelativeLayout mThicknessView;
	
	ImageTextView m_itv_ObjName;
	ImageAddSubView m_itv_Left;
	ImageAddSubView m_itv_Top;
	ImageAddSubView m_itv_Width;
	ImageAddSubView m_itv_Height;
	ImageAddSubView m_itv_RowSpace;
	ImageAddSubView m_itv_ColSpace;
	ImageAddSubView m_itv_FontSize;
	ImageAddSubView m_itv_Thickness;
	ImageTextView m_itv_RotateAngle;
	ImageTextView m_itv_ImageFileName;
	ImageTextView m_itv_BarcodeType;
	ImageCheckView m_icv_BarcodeDisplayText;
	ImageTextView m_itv_QRCodeType;
	ImageCheckView m_icv_QRCodeDisplayText;

	/**
	 * Each adapter keeps its own selected index across dialog openings, so reopening a type dialog
	 * shows the previous choice as checked.
	 */
	CodeTypeListAdapter mBarcodeTypeListAdapter;
	CodeTypeListAdapter mQRCodeTypeListAdapter;

	FormDataSource mFormDataSource;
	FormPageSetting2 formPageSetting;
	/**
	 * Left as raw lists so they can be passed to the adapter constructor, which expects
	 * List<String>; they are filled once, in init, and their order sets the list positions.
	 */
	List m_BarcodeTypeList = new ArrayList();				//条码类型列表
	List m_QRCodeTypeList = new ArrayList();				//二维码类型列表
	
	/**
	 * Holds the content view of the most recently built dialog, which onInputDlgClick reads when
	 * the reply comes back. The numeric branches cast it to EditText, so a dialog for those tags
	 * must be built around an EditText or the cast throws ClassCastException.
	 */
	View inputView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		context = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_printdesign_property_basic2);

		// getExtras() is dereferenced directly, so the launching intent must carry extras or this
		// line throws NullPointerException.
		Object obj = getIntent().getExtras().getSerializable("list");
		ElementAttributeData currentElement = (ElementAttributeData)obj; 
		List<ElementAttributeData> DependList = (List<ElementAttributeData>) getIntent().getSerializableExtra("DependList");
		// init has to follow setContentView, because every findViewById call in init searches the
		// inflated layout.
		init();
	}
	
	private void init()
	{
		mPagePropertyView = (LinearLayout)findViewById(R.id.page_property2);
		// The page-settings panel is created in code and appended to the page_property2 container
		// instead of being declared in the layout.
		formPageSetting = new FormPageSetting2(this);
		mPagePropertyView.addView(formPageSetting);

		mActiveXPropertyView = findViewById(R.id.activex_property2);
		
		m_itv_ObjName = (ImageTextView)findViewById(R.id.itv_objname2);
	    m_itv_Left = (ImageAddSubView)findViewById(R.id.itv_left);
		m_itv_Top = (ImageAddSubView)findViewById(R.id.itv_top);
		m_itv_Width = (ImageAddSubView)findViewById(R.id.itv_width);
		m_itv_Height = (ImageAddSubView)findViewById(R.id.itv_height);
		m_itv_RowSpace = (ImageAddSubView)findViewById(R.id.itv_rowspace);
		m_itv_ColSpace = (ImageAddSubView)findViewById(R.id.itv_colspace);
		m_itv_FontSize = (ImageAddSubView)findViewById(R.id.itv_fontsize);
		m_itv_Thickness = (ImageAddSubView)findViewById(R.id.itv_thickness);
		m_itv_RotateAngle = (ImageTextView)findViewById(R.id.itv_rotateangle);
		m_itv_ImageFileName = (ImageTextView)findViewById(R.id.itv_imagefilename);
		
		mBarcodeView = (RelativeLayout)findViewById(R.id.barcode2);
		mQrcodeView = (RelativeLayout)findViewById(R.id.qrcode2);
		mImageView = (RelativeLayout)findViewById(R.id.image2);
		mFontView = (RelativeLayout)findViewById(R.id.font2);
		mThicknessView = (RelativeLayout)findViewById(R.id.thickness2);
	    
	    m_itv_BarcodeType = (ImageTextView)findViewById(R.id.itv_barcodetype);
	    m_icv_BarcodeDisplayText = (ImageCheckView)findViewById(R.id.icv_displaytext);	    
	    m_itv_QRCodeType= (ImageTextView)findViewById(R.id.itv_qrcodetype);
	    m_icv_QRCodeDisplayText = (ImageCheckView)findViewById(R.id.icv_displaytext);
		
	    // These strings are the keys every callback compares against, so renaming a tag means
	    // changing the matching equals() test in each handler as well.
	    m_itv_FontSize.setTag("FontSize");
	    m_itv_RotateAngle.setTag("RotateAngle");
	    m_itv_ImageFileName.setTag("ImageFileName");
	    m_itv_BarcodeType.setTag("BarcodeType");
	    m_icv_BarcodeDisplayText.setTag("BarcodeDisplayText");
	    m_itv_QRCodeType.setTag("QRCodeType");
	    m_itv_Left.setTag("Left");
	    m_itv_Top.setTag("Top");
	    m_itv_Width.setTag("Width");
	    m_itv_Height.setTag("Height");
	    m_itv_RowSpace.setTag("RowSpace");
	    m_itv_ColSpace.setTag("ColSpace");
	    m_itv_Thickness.setTag("Thickness");

	    m_itv_Left.setOnMyClickListener(this);
	    m_itv_Top.setOnMyClickListener(this);
	    m_itv_Width.setOnMyClickListener(this);
	    m_itv_Height.setOnMyClickListener(this);
	    m_itv_RowSpace.setOnMyClickListener(this);
	    m_itv_ColSpace.setOnMyClickListener(this);	    
	    m_itv_Thickness.setOnMyClickListener(this);	    

	    m_itv_FontSize.setOnMyClickListener(this);	    
	    m_itv_RotateAngle.setOnMyClickListener(this);	    
	    m_itv_ImageFileName.setOnMyClickListener(this);	    
	    m_itv_BarcodeType.setOnMyClickListener(this);	    
	    m_icv_BarcodeDisplayText.setOnMyClickListener(this);	    
	    m_itv_QRCodeType.setOnMyClickListener(this);	    

	    
	    // The adapters are built here rather than when a dialog opens, so a user's selection is
	    // kept for the activity's lifetime.
	    initBarcodeType();
	    initQRCodeType();
	}
	
	//初始化条码类型
	private void initBarcodeType()
	{
		// Array order is the list position: if the adapter's selected index is 2,
		// changeBarcodeType(2) writes "CODE_39" into the barcode-type row.
		String strCodeType[] = {"CODE_128", "CODE_93", "CODE_39", "CODABAR","EAN_13","EAN_8","UPC_A","UPC_E","UPC_EAN_EXTENSION"};		
		for(int i=0;i<strCodeType.length;i++)
		{
			m_BarcodeTypeList.add(strCodeType[i]);
		}
		mBarcodeTypeListAdapter = new CodeTypeListAdapter(context, m_BarcodeTypeList);
	}
	
	//初始化二维码类型
	private void initQRCodeType()	
	{
		
		// Positions 0, 1 and 2 here map to QR_CODE, DATA_MATRIX and PDF_417 when changeQRCodeType
		// reads the selected index.
		String strCodeType[] = {"QR_CODE", "DATA_MATRIX", "PDF_417"};
		
		for(int i=0;i<strCodeType.length;i++)
		{
			m_QRCodeTypeList.add(strCodeType[i]);
		}

		mQRCodeTypeListAdapter = new CodeTypeListAdapter(context, m_QRCodeTypeList);
	}
	
	/**
	 * Caches the three child views of one row so a recycled row does not repeat its findViewById
	 * lookups.
	 */
	private final class CodeTypeListHolder {
		public ImageView imgIcon;
		public ImageView imgValue;
		public TextView tvLabel;
	}
	
	private class CodeTypeListAdapter extends BaseAdapter {

		private Context context;
		private List<String> mData;

		/**
		 * An int field starts at 0, so the first entry shows as checked and is the one applied if
		 * "ok" is pressed before any tap.
		 */
		int selectItem;
		TextView m_tv_Sheet;
		
		public CodeTypeListAdapter(Context context, List<String> Data) {
			this.context = context;
			this.mData = Data;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		
		public int getSelectItem() {			
			return selectItem;
		}

		/**
		 * Builds a row on first use, or reuses a recycled one through the holder kept in its tag.
		 * The check image and the label color are set again on every call, because a recycled row
		 * may still show the red, checked look of another position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CodeTypeListHolder holder = null;
			if (convertView == null) {
				holder = new CodeTypeListHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.image_radio, null);
				
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
				holder.tvLabel = (TextView) convertView.findViewById(R.id.imgLabel);
				holder.imgValue = (ImageView) convertView.findViewById(R.id.imgValue);
				holder.tvLabel.setTextColor(Color.BLUE);

				convertView.setTag(holder);
			} else {
				holder = (CodeTypeListHolder) convertView.getTag();
			}
			
			// For example, with selectItem 2, only row 2 gets the checked image and red text, and
			// every other row is drawn unchecked in blue.
			if(selectItem == position)
			{
				holder.imgValue.setImageResource(R.drawable.checked);
				holder.tvLabel.setTextColor(Color.RED);
			}
			else 
			{
				holder.imgValue.setImageResource(R.drawable.unchecked);
				holder.tvLabel.setTextColor(Color.BLUE);
			}

			holder.tvLabel.setText(mData.get(position));
			
			return convertView;
		}

	}
	
	
	@Override
	public void onInputDlgClick(String status,String Tag) 
	{
			// Any status other than "ok" is ignored, so cancelling a dialog leaves every row
			// unchanged.
			if(status.equals("ok"))
			{
				if(Tag.equals("FontSize"))
				{
					// The dialog's text is copied into the row before it is parsed, so non-numeric
					// input still shows in the row even though the parse below fails silently.
					EditText textFontSize = (EditText)inputView;
					String strFontSize = textFontSize.getText().toString();
					m_itv_FontSize.setEditText(strFontSize);
					// NumberFormatException from empty or non-numeric text is swallowed, and in
					// that case no command object is built.
					try {
						int iFontSize = Integer.parseInt(strFontSize);
						CmdUint PrintCmd = new CmdUint(CmdType.FONTSIZE, iFontSize);
						} catch (Exception e) {
					}
				}
				else if(Tag.equals("Left"))
				{
					EditText textFontSize = (EditText)inputView;
					String strLeft = textFontSize.getText().toString();
					m_itv_Left.setEditText(strLeft);
					CmdUint PrintCmd = new CmdUint(CmdType.CHANGELEFT, strLeft);
				}
				else if(Tag.equals("Top"))
				{
					EditText textTop = (EditText)inputView;
					String strTop = textTop.getText().toString();
					m_itv_Top.setEditText(strTop);
				}
				else if(Tag.equals("Width"))
				{
					EditText textWidth = (EditText)inputView;
					String strWidth = textWidth.getText().toString();
					m_itv_Width.setEditText(strWidth);
				}
				else if(Tag.equals("Height"))
				{
					EditText textHeight = (EditText)inputView;
					String strHeight = textHeight.getText().toString();
					m_itv_Height.setEditText(strHeight);
				}
				else if(Tag.equals("RowSpace"))
				{
					EditText textRowSpace = (EditText)inputView;
					String strRowSpace = textRowSpace.getText().toString();
					m_itv_RowSpace.setEditText(strRowSpace);
				}
				else if(Tag.equals("ColSpace"))
				{
					EditText textColSpace = (EditText)inputView;
					String strColSpace = textColSpace.getText().toString();
					m_itv_ColSpace.setEditText(strColSpace);
				}
				else if(Tag.equals("Thickness"))
				{
					EditText textThickness = (EditText)inputView;
					String strThickness = textThickness.getText().toString();
					m_itv_Thickness.setEditText(strThickness);
				}
				else if(Tag.equals("RotateAngle"))
				{
					EditText textRotateAngle = (EditText)inputView;
					String strRotateAngle = textRotateAngle.getText().toString();
					m_itv_RotateAngle.setText(strRotateAngle);
					
					try {
						int iRotateAngle = Integer.parseInt(strRotateAngle);
						} catch (Exception e) {
					}					
				}
				else if(Tag.equals("BarcodeType"))
				{
					// Reads the index last set by a tap in the list. If the user never tapped,
					// this is the value kept from an earlier dialog, or 0.
					int nSel = mBarcodeTypeListAdapter.getSelectItem();
					changeBarcodeType(nSel);
				}
				else if(Tag.equals("QRCodeType"))
				{
					int nSel = mQRCodeTypeListAdapter.getSelectItem();
					changeQRCodeType(nSel);
				}
			}
	}
	
	
	/**
	 * A new list view is inflated each time, but it is bound to the same adapter, so the check
	 * mark starts on the stored selection. The new view replaces inputView, which the reply
	 * handler reads next.
	 */
	private  void setBarcodeType(String curCodeType) 
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inputView = layoutInflater.inflate(R.layout.list_extdata, null);

		ListView lv = (ListView) inputView.findViewById(R.id.lv_extdata);
		lv.setAdapter(mBarcodeTypeListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only the adapter's index changes on a tap; the row text is updated later, when
				// the dialog returns "ok".
				mBarcodeTypeListAdapter.setSelectItem(position);
				// Forces every visible row to be redrawn through getView, which moves the check
				// mark and the red label to the tapped row.
				mBarcodeTypeListAdapter.notifyDataSetInvalidated();
			}
		}); 
		
		// The widget's tag, "BarcodeType", is handed to the dialog as its tag, and onInputDlgClick
		// uses it to route the reply to the barcode branch.
		InputDlg inputDlg = new InputDlg(context, inputView, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd", (String)m_itv_BarcodeType.getTag());
        inputDlg.setClickListener(this);
        inputDlg.show();
	}
	
	private  void setQRCodeType(String curCodeType) 
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inputView = layoutInflater.inflate(R.layout.list_extdata, null);
		ListView lv = (ListView) inputView.findViewById(R.id.lv_extdata);
		lv.setAdapter(mQRCodeTypeListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mQRCodeTypeListAdapter.setSelectItem(position);
				mQRCodeTypeListAdapter.notifyDataSetInvalidated();
			}
		}); 
		
		// This dialog passes the tag "QRCodeType", so its "ok" reply reaches the branch that calls
		// changeQRCodeType.
		InputDlg inputDlg = new InputDlg(context, inputView, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd", (String)m_itv_QRCodeType.getTag());
        inputDlg.setClickListener(this);
        inputDlg.show();
	}
	
	@Override
	public void onMyClick(ImageTextView view) 
	{
		// Every registered widget received a tag in init; a widget without one would return null
		// here and fail on the equals() call below.
		String strTag = (String)view.getTag();

		// Taps on the rotate-angle and image-file rows take no action in this handler.
		if(strTag.equals("RotateAngle")||(strTag.equals("ImageFileName")) )
		{

		}
		else if(strTag.equals("BarcodeType"))
		{
			setBarcodeType(m_itv_BarcodeType.getText());
		}
		else if(strTag.equals("QRCodeType"))
		{
			setQRCodeType(m_itv_QRCodeType.getText());
		}
		else if(strTag.equals("Left"))
		{
			m_itv_Left.setEditText("1000");
		}
	}
	
	
	@Override
	public void onMyCheckClick(ImageCheckView view) {
		String strTag = (String)view.getTag();
		if(strTag.equals("BarcodeDisplayText"))
		{
			
		}
	}

	/**
	 * Each branch parses the row text, uses a default if parsing fails, adds 1 and writes the
	 * value back. Float fields use %f, which gives six decimals: "12.5" becomes "13.500000".
	 * Thickness uses two decimals, and font size stays an integer.
	 */
	@Override
	public void onAddClick(ImageAddSubView view) 
	{
		String strTag = (String)view.getTag();
		if(strTag.equals("FontSize"))
		{
			String strFontSize = view.getEditText(); 
			// 10 is the fallback when the text is empty or not a number, so one press then shows
			// "11".
			int iFontSize = 10;
			try {
				iFontSize = Integer.parseInt(strFontSize);
				} catch (Exception e) {
			}
			iFontSize++;
			strFontSize = String.format("%d",iFontSize);
			
			m_itv_FontSize.setEditText(strFontSize);
		}
		else if(strTag.equals("Left"))
		{
			String strLeft = view.getEditText(); 
			float fLeft = 0;
			try {
				fLeft = Float.parseFloat(strLeft);
				} catch (Exception e) {
			}
			fLeft += 1;
			strLeft = String.format("%f",fLeft);
			
			m_itv_Left.setEditText(strLeft);
		}
		else if(strTag.equals("Top"))
		{
			String strTop = view.getEditText(); 
			float fTop = 0;
			try {
				fTop = Float.parseFloat(strTop);
				} catch (Exception e) {
			}
			fTop += 1;
			strTop = String.format("%f",fTop);
			
			m_itv_Top.setEditText(strTop);
		}
		else if(strTag.equals("Width"))
		{
			String strWidth = view.getEditText(); 
			float fWidth = 0;
			try {
				fWidth = Float.parseFloat(strWidth);
				} catch (Exception e) {
			}
			fWidth += 1;
			strWidth = String.format("%f",fWidth);
			
			m_itv_Width.setEditText(strWidth);
		}
		else if(strTag.equals("Height"))
		{
			String strHeight = view.getEditText(); 
			float fHeight = 0;
			try {
				fHeight = Float.parseFloat(strHeight);
				} catch (Exception e) {
			}
			fHeight += 1;
			strHeight = String.format("%f",fHeight);
			
			m_itv_Height.setEditText(strHeight);
		}
		else if(strTag.equals("RowSpace"))
		{
			String strRowSpace = view.getEditText(); 
			float fRowSpace = 0;
			try {
				fRowSpace = Float.parseFloat(strRowSpace);
				} catch (Exception e) {
			}
			fRowSpace += 1;
			strRowSpace = String.format("%f",fRowSpace);
			
			m_itv_RowSpace.setEditText(strRowSpace);
		}
		
		else if(strTag.equals("ColSpace"))
		{
			String strColSpace = view.getEditText(); 
			float fColSpace = 0;
			try {
				fColSpace = Float.parseFloat(strColSpace);
				} catch (Exception e) {
			}
			fColSpace += 1;
			strColSpace = String.format("%f",fColSpace);
			
			m_itv_ColSpace.setEditText(strColSpace);
		}
		else if(strTag.equals("Thickness"))
		{
			String strThickness = view.getEditText(); 
			// Thickness falls back to 5 when the text does not parse, so one press then shows
			// "6.00".
			float fThickness = 5;
			try {
				fThickness = Float.parseFloat(strThickness);
				} catch (Exception e) {
			}
			fThickness += 1;
			strThickness = String.format("%.2f",fThickness);
			
			m_itv_Thickness.setEditText(strThickness);
		}
	}
 
	/**
	 * Works like onAddClick but subtracts 1, and after the decrement some fields are clamped. Font
	 * size never goes below 1. Width and Height jump to 2 once they drop below zero. Row and
	 * column spacing stop at 0, and thickness stops at 1. Left and Top have no floor and can
	 * become negative.
	 */
	@Override
	public void onSubClick(ImageAddSubView view) {
		String strTag = (String)view.getTag();
		if(strTag.equals("FontSize"))
		{
			String strFontSize = view.getEditText(); 
			int iFontSize = 10;
			try {
				iFontSize = Integer.parseInt(strFontSize);
				} catch (Exception e) {
			}
			// The pre-decrement runs before the test: "1" becomes 0, which is <= 0, so the result
			// is reset to 1.
			if(--iFontSize <= 0) iFontSize = 1;
			strFontSize = String.format("%d",iFontSize);
			
			m_itv_FontSize.setEditText(strFontSize);
		}
		else if(strTag.equals("Left"))
		{
			String strLeft = view.getEditText(); 
			float fLeft = 0;
			try {
				fLeft = Float.parseFloat(strLeft);
				} catch (Exception e) {
			}
			fLeft -= 1;
			strLeft = String.format("%f",fLeft);
			
			m_itv_Left.setEditText(strLeft);
		}
		else if(strTag.equals("Top"))
		{
			String strTop = view.getEditText(); 
			float fTop = 0;
			try {
				fTop = Float.parseFloat(strTop);
				} catch (Exception e) {
			}
			fTop -= 1;
			strTop = String.format("%f",fTop);
			
			m_itv_Top.setEditText(strTop);
		}
		else if(strTag.equals("Width"))
		{
			String strWidth = view.getEditText(); 
			float fWidth = 0;
			try {
				fWidth = Float.parseFloat(strWidth);
				} catch (Exception e) {
			}
			// For example, "0.5" becomes -0.5, which is below zero, so the row shows "2.000000"
			// rather than 0. "1" becomes 0, which passes the test and stays 0.
			if(--fWidth < 0) fWidth = 2;
			strWidth = String.format("%f",fWidth);
			
			m_itv_Width.setEditText(strWidth);
		}
		else if(strTag.equals("Height"))
		{
			String strHeight = view.getEditText(); 
			float fHeight = 0;
			try {
				fHeight = Float.parseFloat(strHeight);
				} catch (Exception e) {
			}
			if(--fHeight < 0) fHeight = 2;
			strHeight = String.format("%f",fHeight);
			
			m_itv_Height.setEditText(strHeight);
		}
		else if(strTag.equals("RowSpace"))
		{
			String strRowSpace = view.getEditText(); 
			float fRowSpace = 0;
			try {
				fRowSpace = Float.parseFloat(strRowSpace);
				} catch (Exception e) {
			}
			// Spacing is clamped to zero instead of jumping to 2: "0.5" becomes -0.5 and then 0.
			if(--fRowSpace < 0) fRowSpace = 0;
			strRowSpace = String.format("%f",fRowSpace);
			
			m_itv_RowSpace.setEditText(strRowSpace);
		}
		else if(strTag.equals("ColSpace"))
		{
			String strColSpace = view.getEditText(); 
			float fColSpace = 0;
			try {
				fColSpace = Float.parseFloat(strColSpace);
				} catch (Exception e) {
			}
			if(--fColSpace < 0) fColSpace = 0;
			strColSpace = String.format("%f",fColSpace);
			
			m_itv_ColSpace.setEditText(strColSpace);
		}
		else if(strTag.equals("Thickness"))
		{
			String strThickness = view.getEditText();
			float fThickness = 5;
			try {
				fThickness = Float.parseFloat(strThickness);
				} catch (Exception e) {
			}
			// For example, "1.50" becomes 0.5, which is below 1, so the row shows "1.00".
			if(--fThickness < 1) fThickness = 1;
			strThickness = String.format("%.2f",fThickness);
			
			m_itv_Thickness.setEditText(strThickness);
		}
	}

	/**
	 * Every branch is empty, so tapping the edit area of a plus/minus row changes nothing for any
	 * tag.
	 */
	@Override
	public void onAddSubEditClick(ImageAddSubView view) {
		String strTag = (String)view.getTag();
		if(strTag.equals("FontSize"))
		{
			
		}
		else if(strTag.equals("Left"))
		{
			
		}
		else if(strTag.equals("Top"))
		{
			
		}
		else if(strTag.equals("Width"))
		{
			
		}
		else if(strTag.equals("Height"))
		{
			
		}
		else if(strTag.equals("Thickness"))
		{
			
		}
	}
	
	
	/**
	 * sel is passed straight to List.get, so it must lie within the list. The default of 0 is
	 * always valid, because initBarcodeType adds nine entries.
	 */
	private void changeBarcodeType(int sel)
	{
		String strCodeType = (String)mBarcodeTypeListAdapter.getItem(sel);
		m_itv_BarcodeType.setText(strCodeType);
	}

	/**
	 * Reads the code-type name from the 2D-code adapter's list and shows it in the type row; the
	 * index comes from the adapter's stored selection.
	 */
	private void changeQRCodeType(int sel)
	{
		String strQRCodeType = (String)mQRCodeTypeListAdapter.getItem(sel);
		m_itv_QRCodeType.setText(strQRCodeType);
	}
}
