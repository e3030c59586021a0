/*
 * Holds three enums for printer settings stored as small ints: label-paper sensor type,
 * heat-transfer versus thermal printing, and cutter mode. Each constant carries the int value
 * saved in preferences, a title resource and a description resource. A static lookup on each enum
 * turns a saved int back into the constant, or null when none matches. GlobalVar.getDefaultVar
 * relies on that null to substitute its own default.
 */
package com.global;

import com.lvrenyang.printescheme.R;

public class PrinterEnumCollect
{
	//定义标签纸类型数据
	public enum EnumSensor
	{
		//名称(序号，模式title，描述，tag)
		CONTINUE (0,  R.string.page_continue,				R.string.page_continue_descr,	"continue"),
		GAP      (1,  R.string.page_gap,					R.string.page_gap_descr,		"gap"),
		BLINE    (2,  R.string.page_bline,					R.string.page_bline_descr,		"bline");
		/**
		 * value is what gets persisted, so renumbering a constant changes how already saved
		 * settings are read back.
		 */
		private final int value;
		/**
		 * mode holds the title string resource, the same one GlobalList uses as the title of the
		 * matching list item.
		 */
		private final int  mode;
		private final int  descr;

		EnumSensor(int value, int mode, int descr, String tag){
			this.value     = value;
			this.mode      = mode;
			this.descr     = descr;
		}

		public int getVal(){
			return this.value;
		}

		public int  getMode(){
			return this.mode;
		}

		public int  getDescr(){
			return this.descr;
		}

		/**
		 * Linear search by value; for example 2 gives BLINE and -1 gives null.
		 */
		public static EnumSensor getPrintModeByVal(int val){
			for ( EnumSensor iter : EnumSensor.values()){
				if ( iter.value == val )
					return iter;
			}
			return null;
		}
	}

	//定义打印方式（热转印 / 热敏）
	public enum EnumPrintModeHeatTransfer
	{
		//名称(序号，模式title，描述，tag)
		HEAT_TRANSFER  (0, R.string.print_mode_heat_transfer,     R.string.print_mode_heat_transfer_descr,     "heat_transfer"),
		THERMAL_INDUCTION  (1, R.string.print_mode_thermal_induction, R.string.print_mode_thermal_induction_descr, "thermal_induction");
		private final int value;
		private final int  mode;
		private final int  descr;

		EnumPrintModeHeatTransfer(int value, int mode, int descr, String tag){
			this.value     = value;
			this.mode      = mode;
			this.descr     = descr;
		}

		public int getVal(){
			return this.value;
		}

		public int  getMode(){
			return this.mode;
		}

		public int  getDescr(){
			return this.descr;
		}

		/**
		 * Same scheme: 1 gives THERMAL_INDUCTION, and any value other than 0 or 1 gives null.
		 */
		public static EnumPrintModeHeatTransfer getPrintModeByVal(int val){
			for ( EnumPrintModeHeatTransfer iter : EnumPrintModeHeatTransfer.values()){
				if ( iter.value == val )
					return iter;
			}
			return null;
		}
	}


	//定义cutter模式
	public enum EnumCutterMode
	{
		//cutter 不起作用
		CUTTER_OFF (0, R.string.cutter_off, R.string.cutter_off_descr, "off"),

		// 切割每张标签
		CUTTER_EVERY_LABEL (1, R.string.cutter_every_label, R.string.cutter_every_label_descr, "every_label"),

		//整批打印完成后切割
		CUTTER_TASK (2, R.string.cutter_every_batch, R.string.cutter_every_batch_descr, "every_task");
		private final int value;
		private final int  mode;
		private final int  descr;

		EnumCutterMode(int value, int mode, int descr, String tag){
			this.value     = value;
			this.mode      = mode;
			this.descr     = descr;
		}

		public int getVal(){
			return this.value;
		}

		public int  getMode(){
			return this.mode;
		}

		public int  getDescr(){
			return this.descr;
		}

		/**
		 * 2 maps to CUTTER_TASK, which GlobalList lists under the every-batch title; values
		 * outside 0 to 2 give null.
		 */
		public static EnumCutterMode getCutterModeByVal(int val){
			for ( EnumCutterMode iter : EnumCutterMode.values()){
				if (iter.getVal() == val)
					return iter;
			}
			return null;
		}
	}

}
