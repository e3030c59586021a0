/*
 * Reads and writes three printer sensor thresholds (reflex, through and ribbon) by sending
 * commands through SendImpl.sendSyveVel, with mBtHandler receiving every reply. The read button
 * sends the interface command and then three read commands. Each reply is routed by command type
 * to a parse method that turns fixed-width digit strings into "d.dd" text in the EditTexts. Saving
 * first checks all five fields with normalizeThreshold, then sends the interface command and three
 * write commands. saveResult counts the outstanding write replies so that one toast appears after
 * the last of them.
 */
package com.printer.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.lvrenyang.printescheme.R;
import com.syvevel.blueth.PrinteProtocal;
import com.syvevel.blueth.ResultPack;
import com.syvevel.blueth.SendImpl;

public class PrinterSettingActivity extends Activity {	
	Context mContext = null;
	/**
	 * Write replies still awaited: saveSensor sets it to 3 (reflex, through and ribbon), and each
	 * write reply in mBtHandler decrements it, so the toast fires when it reaches 0.
	 */
	int saveResult = 0;

	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		boolean bStartCourse = intent.getBooleanExtra("course", false);
		init();		
	}
	
	protected void init() {		
		setContentView(R.layout.activity_printer_setting);

		
		TextView saveBtn = (TextView) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSensor();			
			}
		});
		
		TextView readBtn = (TextView) findViewById(R.id.readBtn);
		readBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The interface command goes ahead of the three reads, the same order saveSensor
				// uses before its writes.
				SendImpl.sendSyveVel("blueth_interface", mBtHandler,
						PrinteProtocal.NMK_INTERFACE_BLUETH, ""); 
				
				SendImpl.sendSyveVel("blueth_interface", mBtHandler,
						PrinteProtocal.NMK_READ_REFLEX, "");
				
				SendImpl.sendSyveVel("blueth_interface", mBtHandler,
						PrinteProtocal.NMK_READ_THROUGH, "");
				
				SendImpl.sendSyveVel("blueth_interface", mBtHandler,
						PrinteProtocal.NMK_READ_RIBBONEND, "");			
			}
		});
	}


	/**
	 * A message with what 1 carries a ResultPack, and its cmdType is compared against
	 * PrinteProtocal.getState of each read or write command. A reply whose size is 0 or less is
	 * ignored, including a write reply, so saveResult is not decremented for it.
	 */
	Handler mBtHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				ResultPack rcvPack = (ResultPack) msg.obj;
				int nCmdType;
				int nSize;

				nCmdType = rcvPack.cmdType;
				nSize = rcvPack.size;// 有效数据体的字节个数

				if (nSize > 0) {
					// Cloning gives the parse methods their own copy of the payload array.
					byte[] bytes = rcvPack.value.clone();// 有效数据体

					if (nCmdType == PrinteProtocal
							.getState(PrinteProtocal.NMK_READ_REFLEX)) {                        //黑标传感器

						parseReflexValue(bytes, nSize);

					} else if (nCmdType == PrinteProtocal
							.getState(PrinteProtocal.NMK_READ_THROUGH)) {               	//透射传感器
					
						parseThroughValue(bytes, nSize);
						
					} else if (nCmdType == PrinteProtocal
							.getState(PrinteProtocal.NMK_READ_RIBBONEND)) {					//碳带传感器
					
						parseRibbonValue(bytes, nSize);
						
					} else if (nCmdType == PrinteProtocal
							.getState(PrinteProtocal.NMK_WRITE_RIBBONEND)) {					//碳带传感器

						// With three writes in flight, the third reply brings saveResult from 1 to
						// 0 and shows the toast once. Extra replies push it below zero without
						// another toast.
						saveResult--;
						if(saveResult == 0)
							Toast.makeText(mContext, "\ufffd\ufffd\ufffd\u00f3\u0279\ufffd", Toast.LENGTH_LONG).show();;
						
						
					} else if (nCmdType == PrinteProtocal
							.getState(PrinteProtocal.NMK_WRITE_THROUGH)) { 

						saveResult--;
						if(saveResult == 0)
							Toast.makeText(mContext, "\ufffd\ufffd\ufffd\u00f3\u0279\ufffd", Toast.LENGTH_LONG).show();;
					} else if (nCmdType == PrinteProtocal
							.getState(PrinteProtocal.NMK_WRITE_REFLEX)) {					//黑标传感器

						saveResult--;
						if(saveResult == 0)
							Toast.makeText(mContext, "\ufffd\ufffd\ufffd\u00f3\u0279\ufffd", Toast.LENGTH_LONG).show();;
					}
				}

				break;

			// Firmware and run-status replies arrive as arg1 under what 2. Both branches currently
			// take no action.
			case 2:
				
				int nParam = msg.arg1;

				if (nParam == PrinteProtocal
						.getState(PrinteProtocal.NMK_READ_FIRMWARE)) { // 固件版本查询
					
				} else if (nParam == PrinteProtocal
						.getState(PrinteProtocal.NMK_READ_RUNSTATUS)) { // 运行状态查询
					
				}
			}


		}
	};
	
	/**
	 * All five fields are validated before anything is sent, so a single bad field returns before
	 * saveResult is set or any command goes out.
	 */
	void saveSensor(){
		int[] thresholdIds = {R.id.ed_reflex_end_th, R.id.ed_reflex_black_th,
				R.id.ed_through_end_th, R.id.ed_through_black_th, R.id.ed_ribbon_end_th};
		for (int id : thresholdIds) {
			if (normalizeThreshold(((EditText) findViewById(id)).getText().toString()) == null) {
				Toast.makeText(mContext, "Invalid threshold (0.00 - 9.99)", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// This is set before the first write is sent so that no reply can arrive ahead of the
		// counter.
		saveResult = 3;
		SendImpl.sendSyveVel("blueth_interface", mBtHandler,
				PrinteProtocal.NMK_INTERFACE_BLUETH, ""); 
		
		String string = new String();
		String str1;
		String str2;
		string = "";
		EditText ed = null;
		//save reflex
		ed = (EditText) findViewById(R.id.ed_reflex_end_th);
		str1 = ed.getText().toString();
		
		str1 = normalizeThreshold(str1);
		ed = (EditText) findViewById(R.id.ed_reflex_black_th);
		str2 = ed.getText().toString();		
		str2 = normalizeThreshold(str2);
		StringBuilder sb = new StringBuilder();
		sb.append(str1);
		// normalizeThreshold always yields exactly one digit before the point, because values are
		// capped at 9.99. Removing index 1 therefore drops the point, for example "1.25" becomes
		// "125".
		sb.deleteCharAt(1);
		str1 = sb.toString();
		sb.delete(0, sb.length());
		sb.append(str2);
		sb.deleteCharAt(1);
		str2 = sb.toString();
		sb.delete(0, sb.length());
		
		// The reflex payload is the end and black values joined by a space, for example "125 050".
		string = str1+" "+str2;
		SendImpl.sendSyveVel("blueth_interface", mBtHandler,
				PrinteProtocal.NMK_WRITE_REFLEX, string);
		
		//save through
		ed = (EditText) findViewById(R.id.ed_through_end_th);
		str1 = ed.getText().toString();		
		str1 = normalizeThreshold(str1);

		ed = (EditText) findViewById(R.id.ed_through_black_th);
		str2 = ed.getText().toString();
		
		str2 = normalizeThreshold(str2);
		
		// sb was emptied after the reflex values, so it can be reused here without leftover text.
		sb.append(str1);
		sb.deleteCharAt(1);
		str1 = sb.toString();
		sb.delete(0, sb.length());
		sb.append(str2);
		sb.deleteCharAt(1);
		str2 = sb.toString();
		sb.delete(0, sb.length());
		
		string = str1+" "+str2;
		SendImpl.sendSyveVel("blueth_interface", mBtHandler,
				PrinteProtocal.NMK_WRITE_THROUGH, string);
		
		//save ribbon
		ed = (EditText) findViewById(R.id.ed_ribbon_end_th);
		str1 = ed.getText().toString();		
		str1 = normalizeThreshold(str1);
		
		sb.append(str1);
		sb.deleteCharAt(1);
		str1 = sb.toString();
		sb.delete(0, sb.length());
		
		// The ribbon sensor has only an end threshold, so its payload is a single three-digit
		// group.
		string = str1;
		SendImpl.sendSyveVel("blueth_interface", mBtHandler,
				PrinteProtocal.NMK_WRITE_RIBBONEND, string);	
	}
	
	/**
	 * Returns the value as "d.dd" rounded to hundredths, "0.00" for blank input, or null if the
	 * text is not a number or lies outside 0.00–9.99. !(d >= 0) also rejects NaN, and infinity
	 * rounds to a value above 999. For "1.5", v = 150 and the result is "1.50". For "9.996", v =
	 * 1000 and the result is null. Locale.US keeps '.' as the separator.
	 */
	private String normalizeThreshold(String s) {
		s = s.trim();
		if (s.length() == 0)
			return "0.00";
		try {
			double d = Double.parseDouble(s);
			long v = Math.round(d * 100);
			if (!(d >= 0) || v > 999)
				return null;
			return String.format(Locale.US, "%d.%02d", v / 100, v % 100);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * The payload is decoded with the platform charset and must be exactly 9 characters: end
	 * threshold, black threshold and live value, three digits each. A point is inserted after the
	 * first digit, so "125050087" gives "1.25", "0.50" and "0.87". Any other length clears all
	 * three fields.
	 */
	void parseReflexValue(byte[] bytes, int size){
		String str = new String(bytes);
		String str1 = null;
		String str2 = null;
		String str3 = null;
		
		if(str.length() != 9){
			EditText ed = null;
			ed = (EditText) findViewById(R.id.ed_reflex_end_th);
			ed.setText("");
			
			ed = (EditText) findViewById(R.id.ed_reflex_black_th);
			ed.setText("");
			
			ed = (EditText) findViewById(R.id.ed_reflex_real_value);
			ed.setText("");
		}else{
			str1 = str.substring(0, 3);	
			str2 = str.substring(3, 6);
			str3 = str.substring(6,9);
			
			StringBuilder sb = new StringBuilder();
			sb.append(str1);
			sb.insert(1, '.');
			str1 = sb.toString();
			sb.delete(0, sb.length());
			
			sb.append(str2);
			sb.insert(1, '.');
			str2 = sb.toString();
			sb.delete(0, sb.length());
			
			sb.append(str3);
			sb.insert(1, '.');
			str3 = sb.toString();
			sb.delete(0, sb.length());
			
			EditText ed = null;
			ed = (EditText) findViewById(R.id.ed_reflex_end_th);
			ed.setText(str1);
			
			ed = (EditText) findViewById(R.id.ed_reflex_black_th);
			ed.setText(str2);
			
			ed = (EditText) findViewById(R.id.ed_reflex_real_value);
			ed.setText(str3);
		}
	}
	
	/**
	 * Uses the same 9-character, three-group layout as parseReflexValue, applied to the
	 * through-sensor fields.
	 */
	void parseThroughValue(byte[] bytes, int size){
		String str = new String(bytes);
		String str1 = null;
		String str2 = null;
		String str3 = null;
		
		if(str.length() != 9){
			EditText ed = null;
			ed = (EditText) findViewById(R.id.ed_through_end_th);
			ed.setText("");
			
			ed = (EditText) findViewById(R.id.ed_through_black_th);
			ed.setText("");
			
			ed = (EditText) findViewById(R.id.ed_through_real_value);
			ed.setText("");
		}else{		
			str1 = str.substring(0, 3);
			str2 = str.substring(3, 6);
			str3 = str.substring(6,9);
			
			StringBuilder sb = new StringBuilder();
			sb.append(str1);
			sb.insert(1, '.');
			str1 = sb.toString();
			sb.delete(0, sb.length());
			
			sb.append(str2);
			sb.insert(1, '.');
			str2 = sb.toString();
			sb.delete(0, sb.length());
			
			sb.append(str3);
			sb.insert(1, '.');
			str3 = sb.toString();
			sb.delete(0, sb.length());
			
			EditText ed = null;
			ed = (EditText) findViewById(R.id.ed_through_end_th);
			ed.setText(str1);
			
			ed = (EditText) findViewById(R.id.ed_through_black_th);
			ed.setText(str2);
			
			ed = (EditText) findViewById(R.id.ed_through_real_value);
			ed.setText(str3);
		}
	}
	
	/**
	 * The ribbon reply must be 6 characters: end threshold and live value, three digits each, so
	 * "200145" gives "2.00" and "1.45". Any other length clears both fields.
	 */
	void parseRibbonValue(byte[] bytes, int size){
		String str = new String(bytes);
		String str1 = null;
		String str2 = null;				
		
		if(str.length() != 6){
			EditText ed = null;
			ed = (EditText) findViewById(R.id.ed_ribbon_end_th);
			ed.setText("");
			
			ed = (EditText) findViewById(R.id.ed_ribbon_real_value);
			ed.setText("");
		}else{		
			str1 = str.substring(0, 3);
			str2 = str.substring(3, 6);		
			
			StringBuilder sb = new StringBuilder();
			sb.append(str1);
			sb.insert(1, '.');
			str1 = sb.toString();
			sb.delete(0, sb.length());
			
			sb.append(str2);
			sb.insert(1, '.');
			str2 = sb.toString();
			sb.delete(0, sb.length());			
			
			EditText ed = null;
			ed = (EditText) findViewById(R.id.ed_ribbon_end_th);
			ed.setText(str1);			
			
			ed = (EditText) findViewById(R.id.ed_ribbon_real_value);
			ed.setText(str2);
		}
	}
}
