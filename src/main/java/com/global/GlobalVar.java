/*
 * Application-wide settings held in static fields: storage paths fixed at class load, plus
 * printer, page and print-job values that getDefaultVar fills from saved preferences at startup.
 * getDefaultVar first loads the printer-type tag and the saved dpi, then calls matchPrinterKind,
 * whose matched kind supplies both the dpi and the fallback page size. The later steps therefore
 * depend on that order. Enum-valued settings are saved as ints and mapped back through the
 * PrinterEnumCollect lookups, with a fixed constant substituted when a saved number matches
 * nothing.
 */
package com.global;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;

import com.global.SharePreferenceUtil.EnumKeyWord;

public class GlobalVar
{
	//根路径
    public  static final String g_RootPath               = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    //本地文件路径
    public  static final String g_LocalFilePath          = g_RootPath + "BarLabel/Label/Local/";
    //本地文件旧路径
    public  static final String g_LocalFileOldPath       = g_RootPath + "BarLabel/";
    //本地模板文件路径
    public  static final String g_LocalTemplateFilePath  = g_RootPath + "BarLabel/Label/Template/";

    //微信 QQ 可选路径
    public  static final String g_WeixinFilePath1	 = g_RootPath + "tencent/MicroMsg/WeiXin/";
    public  static final String g_WeixinFilePath2    = g_RootPath + "tencent/MicroMsg/Download/";
    public  static final String g_WeixinFilePath3    = g_RootPath + "downloads/weixin/";
    public  static final String g_WeixinFilePath4    = g_RootPath + "Android/data/com.tencent.mm/MicroMsg/Download/";
    public  static final String g_WeixinFilePath5    = g_RootPath + "Download/WeiXin/";

    public  static	final   String   g_QqFilePath1	     = g_RootPath + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/";
    public  static	final   String   g_QqFilePath2       = g_RootPath + "Tencent/QQficerecv/";

    /**
     * A relative path, not prefixed with the root path like the local paths above.
     */
    public  static final   String   g_CloudFileHomePath  = "myfolder/BarLabel/template";



	public  static String         g_LastPrinterIpAdress = "192.168.1.69";       //上次打印的打印机IP地址

	public  static int            g_LatPrinterIpPort    = 9100;                  //上次打印的打印机IP端口号


    public  static Point          g_ScreenSize          = new Point();           //屏幕分辨率，px

	public  static String         g_TagPrinterType      = "";                    //打印机类型

	/**
	 * Null until matchPrinterKind finds a kind whose tag equals g_TagPrinterType; code reading it
	 * must handle null, as getDefaultVar does for the page size.
	 */
	public  static EnumPrinterKinds g_enumDefaultPrinter; 							 //默认打印机类型

	public  static int            g_PrinterDpi;                                  //打印机dpi (8-203, 12-300, 16-400)

	public  static int            g_FirstRun            = -1;                    //首次运行标志

	public  static String         g_LastSendFileName;                            //上次发送的文件名

	public  static String         g_DbPath;

	public  static String         g_DbName;

	public  static String         g_LastLoadLabelName;							 //最后一次加载的台签名称

	public  static String         g_LastLabelLoadFrom;							 //最后一次加载的台签来源

	public  static int            g_LastPageWidth;								 //最后一次设设计的台签宽度

	public  static int            g_LastPageHeight;								 //最后一次设计的台签高度

	public  static boolean        g_bEnablePrintShake;                             //打印时是否甩标签

	public  static int            g_LastPrintLabelNum;                             //最后打印标签的数量

	public  static int            g_LastPrintCopyNum;                              //最后打印的份数

	public  static int            g_LastPrintMode;                                 //最后打印模式

	public  static int            g_LastPrintDir;                                  //最后打印的方向

	public  static int            g_LastPrintDensity;                              //最后打印浓度

	public  static PrinterEnumCollect.EnumSensor    g_Sensor;							 //最后使用的，标签纸类型

	public  static PrinterEnumCollect.EnumPrintModeHeatTransfer   g_PrintModeHeatOrThermal;							 //最后使用的打印方式1，热敏式打印，或热转式

	public  static PrinterEnumCollect.EnumCutterMode g_CutterMode;
	
	/**
	 * Linear search over all kinds comparing tags. It resets the field to null first, so a kind
	 * from an earlier tag never survives a changed tag. On a match the kind's code overwrites
	 * g_PrinterDpi, e.g. tag "d461" gives 24. With no match, such as the empty tag on first run,
	 * g_PrinterDpi keeps whatever it held.
	 */
	public  static void matchPrinterKind(){
		g_enumDefaultPrinter = null;
		for ( EnumPrinterKinds iter : EnumPrinterKinds.values()){
			if ( iter.getTag().equals(g_TagPrinterType)){
				g_enumDefaultPrinter = iter;
				break;
			}
		}
		if (g_enumDefaultPrinter != null){
			g_PrinterDpi	  =   g_enumDefaultPrinter.getDpi();
		}
	}

	/**
	 * Should run before the other fields are read, since until then most hold Java defaults (null,
	 * 0 or false). The saved dpi is read before matchPrinterKind, which replaces it whenever the
	 * tag names a known kind, so the saved dpi only takes effect when no kind matches.
	 */
	public static void getDefaultVar(Context context)
	{
		//读取设备屏幕大小
		g_ScreenSize = getScreenSizePx(context);

		//获取打印机类型; 未被设置时为空, AppStart 据此打开首次设置
		g_TagPrinterType = SharePreferenceUtil.instance(context).load(EnumKeyWord.PRINTER_KIND, "");

		//获取上次打印的DPI
		g_PrinterDpi = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.PRINTER_DPI, (Integer) ((ListItem) GlobalList.g_DpiList.get(0)).getObj());

		//将打印机类型与处理，存放在 g_enumDefaultPrinter 中
		matchPrinterKind();

		//获取上次发送的文件名
		g_LastSendFileName  = SharePreferenceUtil.instance(context).load(EnumKeyWord.LAST_SEND_FILE_NAME, "");


		//获取上次设计的数据存放目录
		String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BarLabel";
		// The fallback directory is the external storage root plus BarLabel, without the trailing
		// slash that g_LocalFileOldPath has.
		g_DbPath	= SharePreferenceUtil.instance(context).load(EnumKeyWord.LAST_PRINTDESIGN_DBPATH, defaultPath);

		//获取上次设计的数据文件名
		g_DbName    = SharePreferenceUtil.instance(context).load(EnumKeyWord.LAST_PRINTDESIGN_DBNAME, "printer.db");

		//获取上次加载（设计）的台签名称
		g_LastLoadLabelName = SharePreferenceUtil.instance(context).load(EnumKeyWord.LAST_PRINTDESIGN_LABELNAME, "");

		//获知上次加载标签的来源
		g_LastLabelLoadFrom = SharePreferenceUtil.instance(context).load(EnumKeyWord.LAST_PRINTDESIGN_LOADFROM, "");

		//获取上次加载台签尺寸
		int defaultWidth = EnumPrinterKinds.P320A.getDefaultWidth();
		int defaultHeight= EnumPrinterKinds.P320A.getDefaultHeight();
		// Starts from P320A's 72 by 76. On a match it switches to that kind's size, e.g. 80 by
		// 1000 for d4022.
		if ( g_enumDefaultPrinter != null ){
			defaultWidth  = g_enumDefaultPrinter.getDefaultWidth();
			defaultHeight = g_enumDefaultPrinter.getDefaultHeight();
		}
		// A saved size wins over the kind defaults computed above, and width and height are read
		// under separate keys, each falling back on its own default.
		g_LastPageWidth = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PAGE_SIZE_WIDTH, defaultWidth);
		g_LastPageHeight= SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PAGE_SIZE_HEIGHT, defaultHeight);

		//获取上次打印是否甩标签的标志
		g_bEnablePrintShake = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.SHAKE_BEFORE_PRINT, 0) == 0 ? false : true;


		//获取上次打印标签的数量
		g_LastPrintLabelNum = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PRINT_LABEL_NUM, 1);

		//获取上次打印的标签份数
		g_LastPrintCopyNum  = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PRINT_COPY_NUM, 1);

		//获取上次打印的模式
		g_LastPrintMode     = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PRINT_MODE, 0);


		//获取上次打印的方向
		g_LastPrintDir      = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PRINT_DIR,  0);

		//获取上次打印的浓度
		g_LastPrintDensity  = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.LAST_PRINT_DENSITY, 8);

		//获取打印机IP地址及端口号
		g_LatPrinterIpPort    = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.PRINTER_IP_PORT, 9100);
		// The port and address fallbacks repeat the initial values of these two fields, so an
		// unsaved setting leaves them as declared.
		g_LastPrinterIpAdress = SharePreferenceUtil.instance(context).load(EnumKeyWord.PRINTER_IP_ADDRESS, "192.168.1.69");

		//获取上次定义的sensor值（标签纸类型），若没有保存过，设置成 Continue
		int iSensor  = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.SENSOR, ((PrinterEnumCollect.EnumSensor) ((ListItem) GlobalList.g_SensorList.get(0)).getObj()).getVal());
		// The saved number is mapped back to a constant. A value no constant carries, e.g. 5,
		// yields null, and the next check substitutes CONTINUE, which is also element 0 of
		// g_SensorList and so the default when nothing was saved.
		g_Sensor     = PrinterEnumCollect.EnumSensor.getPrintModeByVal(iSensor);
		if ( g_Sensor==null){
			g_Sensor = PrinterEnumCollect.EnumSensor.CONTINUE;
		}

		//获取上次打印方式（热转印或热敏）
		int iPrintMode1  = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.PRINTMODE_HEAT_TRANSFER, ( (PrinterEnumCollect.EnumPrintModeHeatTransfer) ((ListItem) GlobalList.g_PrintMode1List.get(0)).getObj()).getVal());
		// As with the sensor, an unknown saved number falls back to HEAT_TRANSFER, the first entry
		// of g_PrintMode1List.
		g_PrintModeHeatOrThermal    = PrinterEnumCollect.EnumPrintModeHeatTransfer.getPrintModeByVal( iPrintMode1 );
		if ( g_PrintModeHeatOrThermal==null){
			g_PrintModeHeatOrThermal = PrinterEnumCollect.EnumPrintModeHeatTransfer.HEAT_TRANSFER;
		}

		//获取上次 cutter模式
		int iCutterMode = SharePreferenceUtil.instance(context).loadInt(EnumKeyWord.CUTTERMODE, ((PrinterEnumCollect.EnumCutterMode) ((ListItem) GlobalList.g_CutterModeList.get(0)).getObj()).getVal());
		// An unknown saved number such as 3 maps to null and is replaced with CUTTER_OFF, matching
		// the first entry of g_CutterModeList.
		g_CutterMode = PrinterEnumCollect.EnumCutterMode.getCutterModeByVal(iCutterMode);
		if (g_CutterMode == null){
			g_CutterMode = PrinterEnumCollect.EnumCutterMode.CUTTER_OFF;
		}
	}

	/**
	 * Reads the current display width and height in pixels from the context's display metrics.
	 */
	private static Point getScreenSizePx(Context context){
		//获取屏幕的像素大小(px)
		int width  = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;

		Point pt  = new Point(width, height);
		return pt;
	}


	//换算屏幕尺寸，单位是寸
	private static float getPingMuSize(Context mContext){
		int densityDpi      = mContext.getResources().getDisplayMetrics().densityDpi;
		float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
		float density       = mContext.getResources().getDisplayMetrics().density;      //屏幕密度(0.75/1/1.5/2)
		float xdpi          = mContext.getResources().getDisplayMetrics().xdpi;
		float ydpi          = mContext.getResources().getDisplayMetrics().ydpi;
		int width           = mContext.getResources().getDisplayMetrics().widthPixels;
		int height          = mContext.getResources().getDisplayMetrics().heightPixels;

		// Diagonal size in inches: each side in pixels divided by its physical dpi gives inches,
		// then Pythagoras combines them. For example, 1080 by 1920 pixels at 480 dpi both ways
		// gives 2.25 and 4 inches, and sqrt(2.25² + 4²) ≈ 4.59.
		float ping          = (float) Math.sqrt((width / xdpi) * (width / xdpi) + 	(height / ydpi) * (height / ydpi));
		return ping;
	}
}
