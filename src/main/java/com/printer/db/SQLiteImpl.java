/*
 * Wraps one SQLite database file on external storage, chosen by the constructor, and exposes CRUD
 * and lookup calls for printer settings, external data sources and print designs. Every method
 * gets a fresh handle from dbOpenHandler for each call. The factory-table methods (save,
 * deleteByDescription, findByDescriptionNmae, findAll) run SQL directly and close the handle
 * before returning. The data-source and design methods instead pass the handle to TExtDbTable or
 * TPrintDesignTable, which do the actual table work. tabIsExist serves as a guard before
 * data-source reads.
 */
package com.printer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nornedex.ExSurface;
import com.printer.activex.FieldsData;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 数据库相关操作接口
 *
 */
public class SQLiteImpl {

	/**
	 * Opens the database file picked by the constructor; it is created once per instance and every
	 * method below draws its connection from it.
	 */
	private DBOpenHandler dbOpenHandler;
	/**
	 * Passed to each TExtDbTable and TPrintDesignTable this class creates.
	 */
	Context context;
	/**
	 * Set only by the three-argument constructors and otherwise null; it is forwarded to the
	 * TPrintDesignTable(context, parent) constructor used by the design-loading, listing, deleting
	 * and result-saving methods.
	 */
	Object parent;

	/**
	 * Opens printer.db under the BarLabel folder at the external storage root. For example, a root
	 * of /storage/emulated/0 gives /storage/emulated/0/BarLabel/printer.db. The version passed is
	 * 1.
	 */
	public SQLiteImpl(Context context) {
		String DBPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		dbOpenHandler = new DBOpenHandler(context,DBPATH + "BarLabel/printer.db",null,1);
		this.context = context;
	}

	/**
	 * Same as the one-argument constructor, but dbName is appended to the BarLabel folder as
	 * given. No extension or separator is added, so dbName must be a bare file name.
	 */
	public SQLiteImpl(Context context, String dbName) {
		String DBPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		dbOpenHandler = new DBOpenHandler(context,DBPATH + "BarLabel/"+ dbName,null,1);
		this.context = context;
	}
	/*flag=0 打开 printer.db, 其他值打开 template*/
	public SQLiteImpl(Context context, Object parent, int flag) {
		String DBPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// Any flag other than 0, including negative values, selects the template file. That name
		// has no extension.
		if ( flag == 0 )
			dbOpenHandler = new DBOpenHandler(context, DBPATH+"BarLabel/printer.db", null, 1);
		else
			dbOpenHandler = new DBOpenHandler(context, DBPATH+"BarLabel/template", null, 1);
		this.context = context;
		this.parent = parent;
	}

	public SQLiteImpl(Context context, Object parent, String file) {
		String DBPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			// file is used as the full database path exactly as passed, so it is not placed under
			// BarLabel. The DBPATH computed just above plays no part in it.
			dbOpenHandler = new DBOpenHandler(context, file, null, 1);
		this.context = context;
		this.parent = parent;
	}
/**
 * 添加新数据
 *
 * @param tusers
 */
public void save(TFactoryTable tusers) {
	// Any failure opening the database propagates to the caller; nothing is caught here.
	SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
	// The column list and the value array must stay in the same order and the same length. There
	// are 7 paper and print columns plus 10 tags with 4 columns each, which makes 47 columns and
	// 47 placeholders. getSpeed and getDensity feed printSpeed and printDensity. Adding a column
	// means changing all three lists here and the readers in findByDescriptionNmae and findAll.
	db.execSQL("insert into factory (description,paperWidth,paperHeight," +
			"paperGap,printOffset,printSpeed,printDensity,tag1Name,tag1Value,tag1Head," +
			"tag1Tail,tag2Name,tag2Value,tag2Head,tag2Tail,tag3Name,tag3Value,tag3Head," +
			"tag3Tail,tag4Name,tag4Value,tag4Head,tag4Tail,tag5Name,tag5Value,tag5Head" +
			",tag5Tail,tag6Name,tag6Value,tag6Head,tag6Tail,tag7Name,tag7Value,tag7Head" +
			",tag7Tail,tag8Name,tag8Value,tag8Head,tag8Tail,tag9Name,tag9Value,tag9Head" +
			",tag9Tail,tag10Name,tag10Value,tag10Head,tag10Tail)" +
			"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
			new Object[] {
					tusers.getDescription(),tusers.getPaperWidth(),tusers.getPaperHeight(),tusers.getPaperGap(),
					tusers.getPrintOffset(),tusers.getSpeed(),tusers.getDensity(),tusers.getTag1Name(),
					tusers.getTag1Value(),tusers.getTag1Head(),tusers.getTag1Tail(),tusers.getTag2Name(),
					tusers.getTag2Value(),tusers.getTag2Head(),tusers.getTag2Tail(),tusers.getTag3Name(),
					tusers.getTag3Value(),tusers.getTag3Head(),tusers.getTag3Tail(),tusers.getTag4Name(),
					tusers.getTag4Value(),tusers.getTag4Head(),tusers.getTag4Tail(),
					tusers.getTag5Name(),tusers.getTag5Value(),tusers.getTag5Head(),tusers.getTag5Tail(),
					tusers.getTag6Name(),tusers.getTag6Value(),tusers.getTag6Head(),tusers.getTag6Tail(),
					tusers.getTag7Name(),tusers.getTag7Value(),tusers.getTag7Head(),tusers.getTag7Tail(),
					tusers.getTag8Name(),tusers.getTag8Value(),tusers.getTag8Head(),tusers.getTag8Tail(),
					tusers.getTag9Name(),tusers.getTag9Value(),tusers.getTag9Head(),tusers.getTag9Tail(),
					tusers.getTag10Name(),tusers.getTag10Value(),tusers.getTag10Head(),tusers.getTag10Tail()});
	// Closing here means each save opens and closes its own connection, so consecutive calls do
	// not share a transaction.
	db.close();
}

	/**
	 * 按 id 删除 t_users 中的一条记录
	 *
	 * @param id
	 */
	public void delete(Integer id) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// id.toString() throws NullPointerException for a null id before any SQL runs, and the
		// database opened above is then left open.
		db.execSQL("delete from t_users where id=?", new Object[]{id.toString()});
		db.close();
	}

	/**
	 * 按描述删除 factory 中的记录
	 * @param tag
	 */
	public void deleteByDescription(String tag){

		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// This removes every row whose description equals tag, not only the first one, so
		// duplicate descriptions all disappear together.
		db.execSQL("delete from factory where description=?",new String[]{tag});
		db.close();
	}


	/**
	 * 只打开并关闭数据库, 不写入任何字段
	 */
	public void update(TFactoryTable tusers) {
		// The open-then-close still creates or upgrades the database file as a side effect of
		// getWritableDatabase, even though tusers is never read.
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		db.close();
	}

	/**
	 * 按 id 查询 t_users, 找到时返回一个空的 TFactoryTable
	 * 
	 * @param id
	 * @return
	 */
	public TFactoryTable find(Integer id) {
		TFactoryTable tusers = null;
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();		
		Cursor cursor = db.rawQuery("select * from t_users where id=?", new String[]{id.toString()});
		// The result is null when no row matches and a new TFactoryTable otherwise, so callers can
		// only use it as an existence test.
		if (cursor.moveToFirst()) {
			tusers = new TFactoryTable();
		}
		cursor.close();
		db.close();		
		return tusers;
	}
	
	/**
	 * 按描述查询 factory 中的一条记录
	 * 
	 * @param tag
	 * @return
	 */
	public TFactoryTable findByDescriptionNmae(String tag) {
		TFactoryTable tusers = null;
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();		
		// If several rows share the description, only the first row the cursor returns is mapped.
		// The result is null when none match.
		Cursor cursor = db.rawQuery("select * from factory where description=?", new String[]{tag});
		if (cursor.moveToFirst()) {
			tusers = new TFactoryTable();
			// Each field is looked up by column name, so column order in the table does not
			// matter, but every name listed here must exist in factory.
			tusers.setId( cursor.getInt(cursor.getColumnIndex("_id")));
			tusers.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			tusers.setPaperWidth(cursor.getString(cursor.getColumnIndex("paperWidth")));
			tusers.setPaperHeight(cursor.getString(cursor.getColumnIndex("paperHeight")));
			// The stored column names printSpeed and printDensity map to the setters setSpeed and
			// setDensity, matching the write order in save.
			tusers.setSpeed(cursor.getString(cursor.getColumnIndex("printSpeed")));
			tusers.setDensity(cursor.getString(cursor.getColumnIndex("printDensity")));
			tusers.setPrintOffset(cursor.getString(cursor.getColumnIndex("printOffset")));
			tusers.setPaperGap(cursor.getString(cursor.getColumnIndex("paperGap")));
			tusers.setTag1Name(cursor.getString(cursor.getColumnIndex("tag1Name")));
			tusers.setTag1Value(cursor.getString(cursor.getColumnIndex("tag1Value")));
			tusers.setTag1Head(cursor.getString(cursor.getColumnIndex("tag1Head")));
			tusers.setTag1Tail(cursor.getString(cursor.getColumnIndex("tag1Tail")));
			tusers.setTag2Name(cursor.getString(cursor.getColumnIndex("tag2Name")));
			tusers.setTag2Value(cursor.getString(cursor.getColumnIndex("tag2Value")));
			tusers.setTag2Head(cursor.getString(cursor.getColumnIndex("tag2Head")));
			tusers.setTag2Tail(cursor.getString(cursor.getColumnIndex("tag2Tail")));
			tusers.setTag3Name(cursor.getString(cursor.getColumnIndex("tag3Name")));
			tusers.setTag3Value(cursor.getString(cursor.getColumnIndex("tag3Value")));
			tusers.setTag3Head(cursor.getString(cursor.getColumnIndex("tag3Head")));
			tusers.setTag3Tail(cursor.getString(cursor.getColumnIndex("tag3Tail")));
			tusers.setTag4Name(cursor.getString(cursor.getColumnIndex("tag4Name")));
			tusers.setTag4Value(cursor.getString(cursor.getColumnIndex("tag4Value")));
			tusers.setTag4Head(cursor.getString(cursor.getColumnIndex("tag4Head")));
			tusers.setTag4Tail(cursor.getString(cursor.getColumnIndex("tag4Tail")));
			tusers.setTag5Name(cursor.getString(cursor.getColumnIndex("tag5Name")));
			tusers.setTag5Value(cursor.getString(cursor.getColumnIndex("tag5Value")));
			tusers.setTag5Head(cursor.getString(cursor.getColumnIndex("tag5Head")));
			tusers.setTag5Tail(cursor.getString(cursor.getColumnIndex("tag5Tail")));
			tusers.setTag6Name(cursor.getString(cursor.getColumnIndex("tag6Name")));
			tusers.setTag6Value(cursor.getString(cursor.getColumnIndex("tag6Value")));
			tusers.setTag6Head(cursor.getString(cursor.getColumnIndex("tag6Head")));
			tusers.setTag6Tail(cursor.getString(cursor.getColumnIndex("tag6Tail")));
			tusers.setTag7Name(cursor.getString(cursor.getColumnIndex("tag7Name")));
			tusers.setTag7Value(cursor.getString(cursor.getColumnIndex("tag7Value")));
			tusers.setTag7Head(cursor.getString(cursor.getColumnIndex("tag7Head")));
			tusers.setTag7Tail(cursor.getString(cursor.getColumnIndex("tag7Tail")));
			tusers.setTag8Name(cursor.getString(cursor.getColumnIndex("tag8Name")));
			tusers.setTag8Value(cursor.getString(cursor.getColumnIndex("tag8Value")));
			tusers.setTag8Head(cursor.getString(cursor.getColumnIndex("tag8Head")));
			tusers.setTag8Tail(cursor.getString(cursor.getColumnIndex("tag8Tail")));
			tusers.setTag9Name(cursor.getString(cursor.getColumnIndex("tag9Name")));
			tusers.setTag9Value(cursor.getString(cursor.getColumnIndex("tag9Value")));
			tusers.setTag9Head(cursor.getString(cursor.getColumnIndex("tag9Head")));
			tusers.setTag9Tail(cursor.getString(cursor.getColumnIndex("tag9Tail")));
			tusers.setTag10Name(cursor.getString(cursor.getColumnIndex("tag10Name")));
			tusers.setTag10Value(cursor.getString(cursor.getColumnIndex("tag10Value")));
			tusers.setTag10Head(cursor.getString(cursor.getColumnIndex("tag10Head")));
			tusers.setTag10Tail(cursor.getString(cursor.getColumnIndex("tag10Tail")));
		}
		cursor.close();
		db.close();		
		return tusers;
	}
	/**
	 * 查询 factory 中的所有记录
	 * 
	 * @return
	 */
	public List<TFactoryTable> findAll() {
		// An empty factory table yields an empty list, not null.
		List<TFactoryTable> lists = new ArrayList<TFactoryTable>();
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();		
		Cursor cursor = db.rawQuery("select * from factory ",
		null);
		// A new cursor starts before the first row, so moveToNext visits every row in order. The
		// mapping below repeats findByDescriptionNmae and must be kept in step with it.
		while (cursor.moveToNext()) {
			TFactoryTable tusers = new TFactoryTable();
			tusers.setId( cursor.getInt(cursor.getColumnIndex("_id")));
			tusers.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			tusers.setPaperWidth(cursor.getString(cursor.getColumnIndex("paperWidth")));
			tusers.setPaperHeight(cursor.getString(cursor.getColumnIndex("paperHeight")));
			tusers.setSpeed(cursor.getString(cursor.getColumnIndex("printSpeed")));
			tusers.setDensity(cursor.getString(cursor.getColumnIndex("printDensity")));
			tusers.setPrintOffset(cursor.getString(cursor.getColumnIndex("printOffset")));
			tusers.setPaperGap(cursor.getString(cursor.getColumnIndex("paperGap")));
			tusers.setTag1Name(cursor.getString(cursor.getColumnIndex("tag1Name")));
			tusers.setTag1Value(cursor.getString(cursor.getColumnIndex("tag1Value")));
			tusers.setTag1Head(cursor.getString(cursor.getColumnIndex("tag1Head")));
			tusers.setTag1Tail(cursor.getString(cursor.getColumnIndex("tag1Tail")));
			tusers.setTag2Name(cursor.getString(cursor.getColumnIndex("tag2Name")));
			tusers.setTag2Value(cursor.getString(cursor.getColumnIndex("tag2Value")));
			tusers.setTag2Head(cursor.getString(cursor.getColumnIndex("tag2Head")));
			tusers.setTag2Tail(cursor.getString(cursor.getColumnIndex("tag2Tail")));
			tusers.setTag3Name(cursor.getString(cursor.getColumnIndex("tag3Name")));
			tusers.setTag3Value(cursor.getString(cursor.getColumnIndex("tag3Value")));
			tusers.setTag3Head(cursor.getString(cursor.getColumnIndex("tag3Head")));
			tusers.setTag3Tail(cursor.getString(cursor.getColumnIndex("tag3Tail")));
			tusers.setTag4Name(cursor.getString(cursor.getColumnIndex("tag4Name")));
			tusers.setTag4Value(cursor.getString(cursor.getColumnIndex("tag4Value")));
			tusers.setTag4Head(cursor.getString(cursor.getColumnIndex("tag4Head")));
			tusers.setTag4Tail(cursor.getString(cursor.getColumnIndex("tag4Tail")));
			tusers.setTag5Name(cursor.getString(cursor.getColumnIndex("tag5Name")));
			tusers.setTag5Value(cursor.getString(cursor.getColumnIndex("tag5Value")));
			tusers.setTag5Head(cursor.getString(cursor.getColumnIndex("tag5Head")));
			tusers.setTag5Tail(cursor.getString(cursor.getColumnIndex("tag5Tail")));
			tusers.setTag6Name(cursor.getString(cursor.getColumnIndex("tag6Name")));
			tusers.setTag6Value(cursor.getString(cursor.getColumnIndex("tag6Value")));
			tusers.setTag6Head(cursor.getString(cursor.getColumnIndex("tag6Head")));
			tusers.setTag6Tail(cursor.getString(cursor.getColumnIndex("tag6Tail")));
			tusers.setTag7Name(cursor.getString(cursor.getColumnIndex("tag7Name")));
			tusers.setTag7Value(cursor.getString(cursor.getColumnIndex("tag7Value")));
			tusers.setTag7Head(cursor.getString(cursor.getColumnIndex("tag7Head")));
			tusers.setTag7Tail(cursor.getString(cursor.getColumnIndex("tag7Tail")));
			tusers.setTag8Name(cursor.getString(cursor.getColumnIndex("tag8Name")));
			tusers.setTag8Value(cursor.getString(cursor.getColumnIndex("tag8Value")));
			tusers.setTag8Head(cursor.getString(cursor.getColumnIndex("tag8Head")));
			tusers.setTag8Tail(cursor.getString(cursor.getColumnIndex("tag8Tail")));
			tusers.setTag9Name(cursor.getString(cursor.getColumnIndex("tag9Name")));
			tusers.setTag9Value(cursor.getString(cursor.getColumnIndex("tag9Value")));
			tusers.setTag9Head(cursor.getString(cursor.getColumnIndex("tag9Head")));
			tusers.setTag9Tail(cursor.getString(cursor.getColumnIndex("tag9Tail")));
			tusers.setTag10Name(cursor.getString(cursor.getColumnIndex("tag10Name")));
			tusers.setTag10Value(cursor.getString(cursor.getColumnIndex("tag10Value")));
			tusers.setTag10Head(cursor.getString(cursor.getColumnIndex("tag10Head")));
			tusers.setTag10Tail(cursor.getString(cursor.getColumnIndex("tag10Tail")));
            lists.add(tusers);
		}
		cursor.close();
		db.close();		
		return lists;
	}

	/**
	 * 获取 t_users 的总记录数
	 * 
	 * @return
	 */
	public long getCount() {
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();		
		// count(*) always returns exactly one row, so moveToFirst succeeds and an empty t_users
		// table gives 0 rather than an exception.
		Cursor cursor = db.rawQuery("select count(*) from t_users ", null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		db.close();		
		return count;
	}
	
	/**
	 * 添加外部数据源
	 * 
	 */
	public int addExtDs(String dbname, String dbtype, List fieldsList) {
		// ret is never reassigned, so the method returns 0 whatever addNewDb does. Errors surface
		// only as exceptions from TExtDbTable.
		int ret = 0;
		
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();	
		TExtDbTable extdb = new TExtDbTable(this.context);
		extdb.addNewDb(db, dbname, dbtype, fieldsList);

		return ret;
	}
	
	
	/**
	 * This forwards to TExtDbTable.modifyExtDs with the same handle-passing pattern as addExtDs,
	 * and it also returns a constant 0.
	 */
	public int modifyExtDs(String dbname, String dbtype, List fieldsList) {
		int ret = 0;
		
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();	
		TExtDbTable extdb = new TExtDbTable(this.context);
		extdb.modifyExtDs(db, dbname, dbtype, fieldsList);

		return ret;
	}


	/**
	 * This forwards deletion of the data source named dbname to TExtDbTable and returns 0
	 * regardless of the outcome.
	 */
	public int deleteDs(String dbname){
		int ret = 0;

		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		TExtDbTable extdb = new TExtDbTable(this.context);
		extdb.deleteDs(db, dbname);

		return ret;
	}
	
	/**
	 * dsList is an output parameter filled by TExtDbTable.getDsName. The int result is always 0.
	 */
	public int getDsName(List dsList){
		int ret = 0;
		
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		TExtDbTable extdb = new TExtDbTable(this.context);
		extdb.getDsName(db, dsList);

		return ret;
	}
	
/*getDsContent(dbname, dsList):
表 dbname 存在时将其内容读入 dsList
*/

	public int getDsContent(String dbname, List dsList){
		int ret = 0;
		
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		TExtDbTable extdb = new TExtDbTable(this.context);
	
		// The check runs against the extdb metadata table. When it fails, dsList is left exactly
		// as the caller passed it and 0 is still returned, so callers must look at the list to
		// tell the two cases apart.
		if (tabIsExist(dbname, "extdb"))
			extdb.getDsContent(db, dbname, dsList);

		return ret;
	}

	/**
	 * Unlike getDsContent, this has no tabIsExist guard, so the returned type is whatever
	 * TExtDbTable.getExtDsType yields for an unknown name.
	 */
	public String getExtDsType(String tbname){
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		TExtDbTable extdb = new TExtDbTable(this.context);
		String type = extdb.getExtDsType(db, tbname);

		return type;
	}
	
	/**
	 * This returns 0 without touching fd when the table is missing. Otherwise it returns the value
	 * from TExtDbTable.getExtDsProperty.
	 */
	public int getExtDsProperty(String tbname, String sheetname, String fieldalias, FieldsData fd){
		int ret = 0;
		
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		TExtDbTable extdb = new TExtDbTable(this.context);

		if (tabIsExist(tbname, "extdb"))
			ret = extdb.getExtDsProperty(db, tbname, sheetname, fieldalias, fd);
		return ret;
	}
	
	/**
	 * This works in two steps. It maps a description to a physical table name through mainTab,
	 * then checks sqlite_master for a table of that name. mainTab is spliced into the SQL text, so
	 * it must be a table name; only dbdescription is bound as a parameter.
	 */
	public boolean tabIsExist(String dbdescription, String mainTab) {
		boolean result = false;
		String tabName="";
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();	
		
		//先获取需要查询数据表名
		String sql = "select * from " + mainTab + " where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[]{dbdescription});
		// Only the first matching row's dbname is used. If no row matches, tabName stays the empty
		// string set above rather than becoming null.
		if (cursor.moveToFirst()) {
			tabName = cursor.getString( cursor.getColumnIndex("dbname"));
		}
		cursor.close();
		// This returns false only when the dbname column itself holds SQL NULL. An unmatched
		// description instead goes on with an empty name, which no table has, so the count is 0
		// and the result is false.
		if(tabName==null){
			return false;
		}
		//查询该表是否存在
		try{
			// Worked case: a description mapped to dbname " tbl_1 " is trimmed to tbl_1. If
			// sqlite_master lists a table of that name, count is 1 and the result is true.
			sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[]{tabName.trim()});       
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count>0){
					result = true;
				}
			}                 
			cursor.close();
		}catch(Exception e){
		}
		// Any exception from the sqlite_master query is swallowed and reported as false, the same
		// as a missing table.
		return result;
	}
	

	/*修改模板*/
	public int modifyPrintDesign( String name, List activexList, Bitmap b) {
		// The return value is a constant 0. Success or failure of modifyDb is not reflected in it.
		int ret = 0;
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		
		tPrintDesign.modifyDb(db, name, activexList, b);
		
		return ret;
	}

	/*修改模板摘要并返回其结果*/
	public String modifyPrintDesignSummary(String name, Bitmap b) {
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		// The string comes straight from TPrintDesignTable. This layer adds no null or error
		// handling.
		String detail = tPrintDesign.modifyPrintDesignSummary(db, name, b);
        return detail;
	}

	/**
	 * opType is passed through unchanged to addNewPrintDesignSummary, which decides what it means.
	 */
	public String createPrintDesignSummary(String name, Bitmap b, int opType) {
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		String detail = tPrintDesign.addNewPrintDesignSummary(db, name, b, opType);
        return detail;
	}

	public long createNewDbDetail(String detailDbName) {
		// The int 0 is widened to the long return type, so callers always receive 0L.
		int ret = 0;
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		tPrintDesign.createNewDbDetail(db, detailDbName);
		return ret;
	}

	/**
	 * componentList is handed over as is. Its element type and order are whatever
	 * TPrintDesignTable.insertNewDbDetail expects.
	 */
	public long insertNewDbDetail(String detailDbName, List componentList) {
		int ret = 0;
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		tPrintDesign.insertNewDbDetail(db, detailDbName, componentList);
		return ret;
	}

	/*保存新模板*/
	public int savePrintDesign( String name, List activexList, Bitmap b, int type) {
		// type is forwarded to addNewDb, and the method returns 0 regardless of what addNewDb
		// does.
		int ret = 0;
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		tPrintDesign.addNewDb(db, name, activexList, b, type);

		return ret;
	}

	/**
	 * This uses the constructor that also takes parent, so loading can reach the owner object. The
	 * int result is whatever TPrintDesignTable.load returns.
	 */
	public int loadPrintDesign(String detailDbName, List activexList) {
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context, parent);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		return tPrintDesign.load(db,detailDbName,activexList);
	}
	
	public Cursor loadPrintDesign1(WorkareaView workareaView, String detailDbName) {
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(context, parent);
		SQLiteDatabase db;
		// This is the only method here that catches a failure to open the database, turning it
		// into a null return instead of an exception.
		try{
			db = dbOpenHandler.getReadableDatabase();
		}
	    catch(Exception e)
	    {
	    	return null;
	    }
		// The cursor is returned without being closed here, so the caller reads from it and is
		// left to close it.
		Cursor cursor = tPrintDesign.load1(workareaView, db,detailDbName);
		return cursor;
	}
	
	/* *
	 * 得到打印设计中所有模板
	 * @param IN path:数据库路径
	 * @param OUT designList
	 * @return int
	 *
	 * */
	public int getAllPrintDesign(String path, List designList) {
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context, parent);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		// path is passed alongside the open handle, and designList is filled in by
		// TPrintDesignTable as the output.
		return tPrintDesign.getAllPrintDesign(path, db, designList);
	}

	public int deletePrintDesign(String dbdescription) {
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context, parent);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		// dbdescription identifies the design, and the int result comes directly from
		// TPrintDesignTable.deletePrintDesign.
		return tPrintDesign.deletePrintDesign(db, dbdescription);
	}
	
	public int savePrintResult(String designTbName, int filedId, ExSurface item)
	{
		TPrintDesignTable tPrintDesign = new TPrintDesignTable(this.context, parent);
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		// filedId and item are forwarded unchanged, and the result is TPrintDesignTable's own
		// return code.
		return tPrintDesign.savePrintResult(db, designTbName, filedId, item);
	}
}
