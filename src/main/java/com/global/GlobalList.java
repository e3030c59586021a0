/*
 * Static option tables for the settings choices, each a list of ListItem entries pairing a string
 * resource with a tag and a value object: printer kinds, text styles, resolution codes, sensor
 * (label paper) types, heat-transfer versus thermal mode, and cutter modes. Callers turn a value
 * into a list position with findListIndexByObj or findListIndexByTag, and a position back into a
 * displayed title with getItemTitle. GlobalVar.getDefaultVar reads element 0 of the dpi, sensor,
 * print-mode and cutter lists as the default when nothing was saved, so the first entry of each of
 * those lists is its default.
 */
package com.global;

import android.content.Context;

import com.component.style.EnumTextStyle;
import com.lvrenyang.printescheme.R;

import java.util.ArrayList;
import java.util.List;

public class GlobalList
{
	/**
	 * The order here differs from the enum declaration order, and indexes returned by the find
	 * methods refer to this order; for example D430 is at index 1 here.
	 */
	public static List g_PrinterKindList = new ArrayList<ListItem>() {
		{
			add(new ListItem(R.string.d420,     EnumPrinterKinds.D420.getTag(),    EnumPrinterKinds.D420));
			add(new ListItem(R.string.d430,     EnumPrinterKinds.D430.getTag(),    EnumPrinterKinds.D430));
			add(new ListItem(R.string.d3212,    EnumPrinterKinds.D3212.getTag(),   EnumPrinterKinds.D3212));
			add(new ListItem(R.string.d4021,    EnumPrinterKinds.D4021.getTag(),   EnumPrinterKinds.D4021));
			add(new ListItem(R.string.d4022,    EnumPrinterKinds.D4022.getTag(),   EnumPrinterKinds.D4022));
			add(new ListItem(R.string.d461,     EnumPrinterKinds.D461.getTag(),    EnumPrinterKinds.D461));
			add(new ListItem(R.string.d421,     EnumPrinterKinds.D421.getTag(),    EnumPrinterKinds.D421));
			add(new ListItem(R.string.d431,     EnumPrinterKinds.D431.getTag(),    EnumPrinterKinds.D431));
			add(new ListItem(R.string.c898,     EnumPrinterKinds.C898.getTag(),    EnumPrinterKinds.C898));
			add(new ListItem(R.string.c899,     EnumPrinterKinds.C899.getTag(),    EnumPrinterKinds.C899));
			add(new ListItem(R.string.t420,     EnumPrinterKinds.T420.getTag(),    EnumPrinterKinds.T420));
			add(new ListItem(R.string.t430,     EnumPrinterKinds.T430.getTag(),    EnumPrinterKinds.T430));
			add(new ListItem(R.string.p320a,    EnumPrinterKinds.P320A.getTag(),   EnumPrinterKinds.P320A));

		}
	};

	public static List g_TextStyleList = new ArrayList<ListItem>()
	{
		{

			add(new ListItem(R.string.text_property_style_singlerow_normal,   "SingleRow_Normal",           EnumTextStyle.SingleLine_Normal));
			add(new ListItem(R.string.text_property_style_singlerow_autospace,"SingleRow_AutoSpace",        EnumTextStyle.SingleLine_AutoSpace));
			add(new ListItem(R.string.text_property_style_singlerow_stretch,  "SingleRow_Uniform",	        EnumTextStyle.SingleLine_Stretch));
			add(new ListItem(R.string.text_property_style_singlecol_normal,	  "SingleCol_Normal,EnumTextStyle",	EnumTextStyle.SingleCol_Normal));
			add(new ListItem(R.string.text_property_style_singlecol_uniform,  "SingleCol_Uniform,EnumTextStyle",EnumTextStyle.SingleCol_AutoSpace));
			add(new ListItem(R.string.text_property_style_singlecol_stretch2, "SingleCol_Stretch,EnumTextStyle",	EnumTextStyle.SingleCol_Stretch2));
			add(new ListItem(R.string.text_property_style_singlecol_stretch3, "SingleCol_Stretch3,EnumTextStyle",EnumTextStyle.SingleCol_Stretch3));
			add(new ListItem(R.string.text_property_style_multilerow,	      "MultileRow",			EnumTextStyle.MultipleLine));
			add(new ListItem(R.string.text_property_style_multilerow2,	      "MultileRow2",			EnumTextStyle.SingleLine_AutoSpace2));
		}
	};

	/**
	 * Each value is the resolution code also used by EnumPrinterKinds; getDefaultVar takes element
	 * 0, so 8 is the fallback when no dpi was saved.
	 */
	public static List g_DpiList = new ArrayList<ListItem>()
	{
		{
			add(new ListItem(R.string.dpi_203,    R.string.dpi_203_descr1,     "203dpi",	Integer.valueOf(8)));
			add(new ListItem(R.string.dpi_300,    R.string.dpi_300_descr1,	   "300dpi",	Integer.valueOf(12)));
			add(new ListItem(R.string.dpi_400,    R.string.dpi_400_descr1,     "400dpi",	Integer.valueOf(16)));
			add(new ListItem(R.string.dpi_600,    R.string.dpi_600_descr1,     "600dpi",	Integer.valueOf(24)));
		}
	};

	public static List g_SensorList = new ArrayList<ListItem>(){
		{
			add(new ListItem(R.string.page_continue, 	  R.string.page_continue_descr,    	  "continue",    PrinterEnumCollect.EnumSensor.CONTINUE));
			add(new ListItem(R.string.page_gap,      	  R.string.page_gap_descr,         	  "gap",         PrinterEnumCollect.EnumSensor.GAP));
			add(new ListItem(R.string.page_bline,    	  R.string.page_bline_descr,       	  "bline",       PrinterEnumCollect.EnumSensor.BLINE));
		}
	};

	//热转印 / 热敏
	public static List g_PrintMode1List = new ArrayList<ListItem>(){
		{
			add(new ListItem(R.string.print_mode_heat_transfer,      R.string.print_mode_heat_transfer_descr,       "heat transfer", PrinterEnumCollect.EnumPrintModeHeatTransfer.HEAT_TRANSFER));
			add(new ListItem(R.string.print_mode_thermal_induction,  R.string.print_mode_thermal_induction_descr, 	"thermal induction", PrinterEnumCollect.EnumPrintModeHeatTransfer.THERMAL_INDUCTION));
		}
	};


	public static List g_CutterModeList = new ArrayList<ListItem>(){
		{
			add(new ListItem(R.string.cutter_off, R.string.cutter_off_descr, "cutter off", PrinterEnumCollect.EnumCutterMode.CUTTER_OFF));
			add(new ListItem(R.string.cutter_every_label, R.string.cutter_every_label_descr, "cut every label", PrinterEnumCollect.EnumCutterMode.CUTTER_EVERY_LABEL));
			add(new ListItem(R.string.cutter_every_batch, R.string.cutter_every_batch_descr, "cut every batch", PrinterEnumCollect.EnumCutterMode.CUTTER_TASK));
		}
	};

	
	/**
	 * Resolves the title resource of the item at position sel into a string from the context's
	 * resources; sel must be a valid index, otherwise List.get throws IndexOutOfBoundsException.
	 */
	public static String getItemTitle(Context context , List<ListItem> lst, int sel){
		
		int tmp = lst.get(sel).getTitleResId();
		return context.getString(tmp);
	}
	
	
	/**
	 * Compares by reference, which matches enum constants exactly, so
	 * findListIndexByObj(g_SensorList, EnumSensor.GAP) returns 1; with duplicates the first match
	 * wins. A null obj returns -1 before any scan.
	 */
	public static int findListIndexByObj(List lst, Object obj) {
		if (obj == null) {
			return -1;
		}

		int i = 0;

		// The cast requires callers to pass an ArrayList; any other List type raises
		// ClassCastException here.
		ArrayList<ListItem> _lst = (ArrayList<ListItem>) lst;

		for (ListItem iter : _lst) {

			if (iter.getObj() == obj)
				break;
			i++;
		}

		// The loop only stops early on a match, so reaching the size means nothing matched; for
		// example three sensor items with no match leave i at 3, which becomes -1.
		if (i == _lst.size()) {
			i = -1;
		}

		return i;
	}


	/**
	 * Same scan as findListIndexByObj, but matching tag text with equals; for example "d430" in
	 * g_PrinterKindList gives 1, and an absent tag gives -1.
	 */
	public static int findListIndexByTag(List lst, String tag) {
		int i = 0;

		ArrayList<ListItem> _lst = (ArrayList<ListItem>) lst;

		for (ListItem iter : _lst) {

			if (iter.getTag().equals(tag))
				break;
			i++;
		}

		if (i == _lst.size()) {
			i = -1;
		}

		return i;
	}
}
