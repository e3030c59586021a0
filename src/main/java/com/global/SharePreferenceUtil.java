/*
 * Persists printer and print-job settings in one private SharedPreferences file named
 * "SHAREPRINT", with every write committed synchronously. Some settings have dedicated
 * getter/setter pairs with fixed keys and string defaults. Others are addressed through
 * EnumKeyWord: keywordMap turns each constant into its stored key before the private save/load
 * helpers run. instance(Context) lazily creates one shared object, but the public constructor can
 * also build separate objects over the same file. A set of file names is cached in memory and
 * mirrored under the "deleteFile" key.
 */
package com.global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharePreferenceUtil {
	/**
	 * The constant names are never stored; keywordMap supplies the stored key for each of these
	 * constants, so renaming a constant keeps existing data reachable.
	 */
	public enum EnumKeyWord {
		PRINTER_KIND, TEXT_STYLE, LAST_PAGE_SIZE_WIDTH, LAST_PAGE_SIZE_HEIGHT,

		LAST_SEND_FILE_NAME,

		/** 最后打印设计从那个来源加载。 */
		LAST_PRINTDESIGN_LOADFROM, LAST_PRINTDESIGN_LABELNAME, LAST_PRINTDESIGN_DBPATH, LAST_PRINTDESIGN_DBNAME,

		LAST_PRINT_LABEL_NUM, LAST_PRINT_COPY_NUM, LAST_PRINT_MODE, LAST_PRINT_DIR, LAST_PRINT_DENSITY,

		SHAKE_BEFORE_PRINT,

		PRINTER_DPI, SENSOR,

		PRINTMODE_HEAT_TRANSFER,

		CUTTERMODE,

		PRINTER_IP_ADDRESS, PRINTER_IP_PORT
	};

	/**
	 * Stored under "PrintMode", which is separate from the "LastPrintMode" and
	 * "PrintMode_Heat_Transfer" keys used through EnumKeyWord, so the three values never overwrite
	 * one another.
	 */
	public void setLastPrintModeHeatOrThermal(int n) {
		editor.putInt("PrintMode", n);
		editor.commit();
	}

	public int getLastPrintModeHeatOrThermal() {
		return sp.getInt("PrintMode", 0);
	}

	public void setPrintSpeed(String strSpeed) {
		editor.putString("PrintSpeed", strSpeed);
		editor.commit();
	}

	/**
	 * Returns "4" only while no speed has been saved; after setPrintSpeed the stored string is
	 * returned unchanged, without any parsing or validation.
	 */
	public String getPrintSpeed() {
		String defaultStr = "4";
		return sp.getString("PrintSpeed", defaultStr);
	}

	public void setPrintDensity(String strDensity) {
		editor.putString("PrintDensity", strDensity);
		editor.commit();
	}

	public String getPrintDensity() {
		String defaultStr = "2";
		return sp.getString("PrintDensity", defaultStr);
	}

	public void setPageGap(String strGap) {
		editor.putString("PageGap", strGap);
		editor.commit();
	}

	public String getPageGap() {
		String defaultStr = "3";
		return sp.getString("PageGap", defaultStr);
	}

	public void setPrintOffset(String strOffset) {
		editor.putString("PrintOffset", strOffset);
		editor.commit();
	}

	public String getPrintOffset() {
		String defaultStr = "7";
		return sp.getString("PrintOffset", defaultStr);
	}

	public void setPrintCount(String strPrintCount) {
		editor.putString("PrintCount", strPrintCount);
		editor.commit();
	}

	public String getPrintCount() {
		String defaultStr = "1";
		return sp.getString("PrintCount", defaultStr);
	}

	public void setPageCount(String strPageCount) {
		editor.putString("PageCount", strPageCount);
		editor.commit();
	}

	public String getPageCount() {
		String defaultStr = "1";
		return sp.getString("PageCount", defaultStr);
	}

	public void setLastLanguage(String sLanguage) {
		editor.putString("LastLanguage", sLanguage);
		editor.commit();
	}

	public String getLastLanguage() {
		String defaultStr = "";
		return sp.getString("LastLanguage", defaultStr);
	}

	public void setLastPrintInterface(String sPrintInterface) {
		editor.putString("LastPrintInterface", sPrintInterface);
		editor.commit();
	}

	public String getLastPrintInterface() {
		String defaultStr = "";
		return sp.getString("LastPrintInterface", defaultStr);
	}

	public void setLastPrinterType(String type) {
		editor.putString("LastPrinterType", type);
		editor.commit();
	}

	public String getLastPrinterType() {
		String defaultStr = "";
		return sp.getString("LastPrinterType", defaultStr);
	}

	/**
	 * Obtained once in the constructor; every put and commit except saveFileName goes through this
	 * one shared editor.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	private void save(String tag, String val) {
		editor.putString(tag, val);
		editor.commit();
	}

	/**
	 * Any exception from getString, such as a ClassCastException when the key holds a non-String
	 * value, is swallowed and the default is returned instead.
	 */
	private String load(String tag, String defaultStr) {
		try {
			return sp.getString(tag, defaultStr);
		} catch (Exception e) {
		}
		return defaultStr;

	}

	private void saveInt(String tag, int val) {
		editor.putInt(tag, val);
		editor.commit();
	}

	/**
	 * Mirrors load: an int-typed read that falls back to defaultInt if the stored value has
	 * another type.
	 */
	private int loadInt(String tag, int defaultInt) {
		try {
			return sp.getInt(tag, defaultInt);
		} catch (Exception e) {
		}
		return defaultInt;

	}

	/**
	 * Each instance builds its own copy through an initializer block. The right-hand strings are
	 * the keys actually stored on disk, so any spelling here, such as "Senser" or "TextSTyle",
	 * must stay as written or previously saved values are no longer found.
	 */
	private Map<EnumKeyWord, String> keywordMap = new HashMap<EnumKeyWord, String>() {
		{
			put(EnumKeyWord.PRINTER_KIND, "PrinterKind");
			put(EnumKeyWord.LAST_PRINTDESIGN_LABELNAME, "LastPrintDesignLabelName");
			put(EnumKeyWord.LAST_PRINTDESIGN_DBPATH, "LastPrintDesignDbPath");
			put(EnumKeyWord.LAST_PRINTDESIGN_DBNAME, "LastPrintDesignDbName");
			put(EnumKeyWord.LAST_PRINTDESIGN_LOADFROM, "LastPrintDesignLoadFrom");
			put(EnumKeyWord.LAST_SEND_FILE_NAME, "SendFileName");
			put(EnumKeyWord.LAST_PRINT_LABEL_NUM, "LastPrintLabelNum");
			put(EnumKeyWord.LAST_PRINT_COPY_NUM, "LastPrintCopylNum");

			put(EnumKeyWord.LAST_PRINT_MODE, "LastPrintMode");
			put(EnumKeyWord.LAST_PRINT_DIR, "LastPrintDir");
			put(EnumKeyWord.LAST_PRINT_DENSITY, "LastPrintDensity");
			put(EnumKeyWord.SHAKE_BEFORE_PRINT, "ShakeBeforePrint");

			put(EnumKeyWord.TEXT_STYLE, "TextSTyle");

			put(EnumKeyWord.LAST_PAGE_SIZE_WIDTH, "PageSizeWidth");
			put(EnumKeyWord.LAST_PAGE_SIZE_HEIGHT, "PageSizeHeight");
			put(EnumKeyWord.PRINTER_DPI, "PrinterDpi");

			put(EnumKeyWord.PRINTMODE_HEAT_TRANSFER, "PrintMode_Heat_Transfer");
			put(EnumKeyWord.SENSOR, "Senser");
			put(EnumKeyWord.CUTTERMODE, "Cutter_Mode");

			put(EnumKeyWord.PRINTER_IP_ADDRESS,"IpAddress");
			put(EnumKeyWord.PRINTER_IP_PORT,"IpPort");
		}
	};

	private static SharePreferenceUtil mSharePreferenceUtil = null;

	/**
	 * The Context passed on the first call is the one whose preferences are used; contexts passed
	 * on later calls are ignored.
	 */
	public static SharePreferenceUtil instance(Context context) {
		if (mSharePreferenceUtil == null)
			mSharePreferenceUtil = new SharePreferenceUtil(context);
		return mSharePreferenceUtil;
	}

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences("SHAREPRINT", Context.MODE_PRIVATE);
		this.editor = sp.edit();
	}

	/**
	 * Public keyword-based entry points translate the enum into its stored key and delegate to the
	 * private String-keyed overloads.
	 */
	public void save(EnumKeyWord key, String val) {
		String tag = keywordMap.get(key);
		this.save(tag, val);
	}

	public String load(EnumKeyWord key, String defaultStr) {
		String tag = keywordMap.get(key);
		return this.load(tag, defaultStr);
	}

	public void saveInt(EnumKeyWord key, int val) {
		String tag = keywordMap.get(key);
		this.saveInt(tag, val);
	}

	public int loadInt(EnumKeyWord key, int defaultInt) {
		String tag = keywordMap.get(key);
		return this.loadInt(tag, defaultInt);
	}

	/**
	 * An empty set means the names have not yet been read from storage; once it is non-empty, it
	 * is treated as the authoritative copy.
	 */
	Set<String> fileList = new HashSet<String>();

	public void saveFileName(String val) {
		// Loading first keeps the stored names. For example, with {a,b} on disk and an empty
		// cache, saveFileName("c") loads {a,b} and writes {a,b,c} rather than {c}.
		if (fileList.size() == 0) {
			fileList = getFileName();
		}
		fileList.add(val);
		sp.edit().putStringSet("deleteFile", fileList).commit();

	}

	public Set<String> getFileName() {
		// Returns the cached set object itself, so callers that modify it also change the cache.
		if (fileList.size() > 0) {
			return fileList;
		}
		// Passed as the default so a missing "deleteFile" key yields an empty set.
		Set<String> set = new HashSet<String>();
		// copy, since the set returned by SharedPreferences must not be modified
		set = new HashSet<String>(sp.getStringSet("deleteFile", set));
		fileList = set;
		return fileList;
	}

}
