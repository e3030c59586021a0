package com.zaldefen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lvrenyang.printescheme.R;
import com.printer.activex.ImageTextView;
import com.printer.activex.InputDlg;
import com.syvevel.blueth.PrinteProtocal;
import com.syvevel.blueth.ResultPack;
import com.syvevel.blueth.SendImpl;

import java.util.ArrayList;
import java.util.List;

public class PrinterConfigActivity extends Activity implements
		ImageTextView.IMyClick,InputDlg.IMyClick {
	ImageTextView mItvSensorType;
	ImageTextView mItvCurInstruct;
	LinearLayout mLayoutSensorConfig;
	LinearLayout mLayoutPrinterVersion;
	SensorListAdapter mSensorListAdapter;
	String mCurParaKindTag=null;
	
	List<ParaKind> mParaKindList = new ArrayList<ParaKind>();
    private List<SensorTypeStruct> mSensorTypeList = new ArrayList<SensorTypeStruct>();	
    private LinearLayout lyParaKind;
    
    Handler mBtHandler = new Handler() {
		public void handleMessage(Message msg) {
			int nCmdType = 0;
			int nSize = 0;
			byte [] bValue;
			
			//取得打印机应答数据
			if(msg.what == 1)
			{					
				ResultPack rcvPack;
				rcvPack = (ResultPack)msg.obj;
				nCmdType = rcvPack.cmdType;
				nSize = rcvPack.size;
				
				if(nSize > 0)
				{		
					bValue = rcvPack.value.clone();
					displayPrintPara(nCmdType, nSize, bValue);
				}	   
			}
		};
	};
	
	View inputView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_printer_config_insidepara);
		
		mLayoutSensorConfig = (LinearLayout)findViewById(R.id.insidepara_sensor);		
		mLayoutPrinterVersion = (LinearLayout)findViewById(R.id.insidepara_printerversion);
		
		//写入到打印机按钮事件
		TextView mBtnWrite = (TextView) findViewById(R.id.tv_writetoprinter);
		mBtnWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeToPrinter();
			}
		});
		
		//从打印机读取按钮事件
		TextView mBtnRead = (TextView) findViewById(R.id.tv_readfromprinter);
		mBtnRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readFromPrinter();
			}
		});
				
		mItvSensorType = (ImageTextView) findViewById(R.id.itv_sensor);
		mItvSensorType.setTag("SENSORTYPE");
		mItvSensorType.setOnMyClickListener(this);
		
		mItvCurInstruct = (ImageTextView) findViewById(R.id.itv_instruct);
		mItvCurInstruct.setTag("INSTRUCT");
		mItvCurInstruct.setOnMyClickListener(this);
		
		hideAllView();
		initParaKindList();
		displayParaKind();
		initParalist();
	}
	
	/**
	 * Shows a reply of readFromPrinter: the sensor mode and the command set on the sensor page; the
	 * firmware (its boot name and version, then the rest: the application and its version) and the
	 * serial number on the version page. Fields of a reply are separated by 0 bytes.
	 */
	private void displayPrintPara(int cmdType, int nSize, byte[] bytes) {
		List<String> fields = new ArrayList<String>();
		for (String field : new String(bytes, 0, nSize).split("\u0000")) {
			if (field.trim().length() > 0)
				fields.add(field.trim());
		}
		String text = TextUtils.join(" ", fields);
		if (cmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_SENSORMODE)) {
			mItvSensorType.setText(text);
		} else if (cmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_INSTRUCTION)) {
			mItvCurInstruct.setText(text);
		} else if (cmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_SERIALNUM)) {
			((ImageTextView) findViewById(R.id.itv_serial_no)).setText(text);
		} else if (cmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_FIRMWARE)) {
			int boot = Math.min(2, fields.size());
			((ImageTextView) findViewById(R.id.itv_hardware_version)).setText(
					TextUtils.join(" ", fields.subList(0, boot)));
			((ImageTextView) findViewById(R.id.itv_software_version)).setText(
					TextUtils.join(" ", fields.subList(boot, fields.size())));
		}
	}
	
	/**
	 * 初始画面相关参数
	 */
	private void initParalist() {
		
		mSensorTypeList.add(new SensorTypeStruct(getString(R.string.page_bline), "bline"));
		mSensorTypeList.add(new SensorTypeStruct(getString(R.string.page_gap),"gap"));
		mSensorTypeList.add(new SensorTypeStruct(getString(R.string.page_continue), "none"));
				
		mSensorListAdapter = new SensorListAdapter(this, mSensorTypeList);		

	}
		
    private void displayParaKind() {
		lyParaKind = (LinearLayout) findViewById(R.id.parastyle_layout);
		lyParaKind.removeAllViews();
		
		for(ParaKind paraKind : mParaKindList)
		{
			ParaKindLayout labelKindLayout = new ParaKindLayout(this);
			lyParaKind.addView(labelKindLayout);
			labelKindLayout.setParaKind(paraKind);
			labelKindLayout.setSelected(false);
			
			//页面参数控件点击监听
			labelKindLayout.setOnMyClickListener(new ParaKindLayout.IMyClick() {
				@Override
				public void onMyClick(ParaKindLayout view) {
					Log.i("","asdl");
				int ii = lyParaKind.getChildCount();
				
					for(int i = 0;i<lyParaKind.getChildCount();i++)
					{
						((ParaKindLayout)lyParaKind.getChildAt(i)).setSelected(false);
					}
					(view).setSelected(true);
					changeSelectParaKind((view).getParaKindTag());
				}
			});
		}
		
		if(mParaKindList.size()>0)
		{
			ParaKindLayout kindLayout = ((ParaKindLayout)lyParaKind.getChildAt(0));
			kindLayout.setSelected(true);
			changeSelectParaKind(kindLayout.getParaKindTag());
		}
    }	
    
    /**
     * 将各页面参数设为隐藏
     */
    private void hideAllView() {
    	
    	mLayoutSensorConfig.setVisibility(View.GONE);
    	mLayoutPrinterVersion.setVisibility(View.GONE);
    }
    
    private void initParaKindList() {
		mParaKindList.add(new ParaKind("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "sensor_config"));
		mParaKindList.add(new ParaKind(getString(R.string.printer_version), "printer_version"));
		
    }
    
    /**
     * 根据Tag值设定相应页面参数相应视图显示
     */
    private void changeSelectParaKind(String kindParaTag)
    {
    	hideAllView();
    	mCurParaKindTag = kindParaTag;
    	if(kindParaTag.equals("sensor_config"))
    		mLayoutSensorConfig.setVisibility(View.VISIBLE);
    	if(kindParaTag.equals("printer_version"))
    		mLayoutPrinterVersion.setVisibility(View.VISIBLE);
    	
    }
    
  
  //选择传感器类别对话框
  	private void showSensorTypeDlg(String curCodeType)
  	{
  		ListView lvResult;
  		
  		inputView = getLayoutInflater().inflate(
  				R.layout.list_extdata, null);

  		lvResult = (ListView) inputView.findViewById(R.id.lv_extdata);
  		lvResult.setAdapter(mSensorListAdapter);
  		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {  			
  			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
  				mSensorListAdapter.setSelectItem(pos);
  				mSensorListAdapter.notifyDataSetInvalidated();
  			}
  		});
		
  		InputDlg inputDlg = new InputDlg(PrinterConfigActivity.this,
  				inputView, "", (String)mItvSensorType.getTag());
  		inputDlg.setClickListener(PrinterConfigActivity.this);
  		inputDlg.show();
  	}	
  	
  	//按钮事件
  	private void writeToPrinter()
  	{
  		SensorTypeStruct sensor = mSensorTypeList.get(mSensorListAdapter.getSelectItem());
  		if(mCurParaKindTag.equals("sensor_config") && sensor.sensorName.equals(mItvSensorType.getText()))
  		{
  			SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_INTERFACE_BLUETH, "");
  			if(sensor.tag.equals("bline"))
  				SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_WRITE_BLINESIZEOFFSET, "3 mm,0 mm");
  			else
  				SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_WRITE_GAPSIZEOFFSET, sensor.tag.equals("gap") ? "3 mm,0 mm" : "0 mm,0 mm");
  		}
  	}
  	
  	private void readFromPrinter()
  	{
  		
  		SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_INTERFACE_BLUETH, "");
  		
  		if(mCurParaKindTag.equals("sensor_config"))
  		{
  			SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_READ_SENSORMODE, "");
  			SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_READ_INSTRUCTION, "");
  		}
  		else if(mCurParaKindTag.equals("printer_version"))
  		{
  			SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_READ_FIRMWARE, "");
  			SendImpl.sendSyveVel("blueth_interface", mBtHandler, PrinteProtocal.NMK_READ_SERIALNUM, "");
  		}
  		
  	}
  	
  	@Override
  	public void onMyClick(ImageTextView view)
  	{
  		if(view.getTag().equals("SENSORTYPE"))
  			showSensorTypeDlg(mItvSensorType.getText());
  	}
  	
  	@Override
  	public void onInputDlgClick(String str, String tag)
  	{
  		if(tag.equals("SENSORTYPE"))
  		{
  			int nSel = mSensorListAdapter.getSelectItem();
  			mItvSensorType.setText(mSensorTypeList.get(nSel).sensorName);
  		}
  	}
}
