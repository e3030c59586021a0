/*
 * Keeps a registry table "extdb" that maps each user-facing data-source description to a generated
 * table name and a type, plus one SQLite table per data source holding its field rows. addNewDb
 * registers a description and builds its table, and modifyExtDs rebuilds that table from a new
 * field list. deleteDs drops both the table and its registry row. The read methods (getDsName,
 * getDsContent, getExtDsType, getExtDsProperty) first resolve the description through extdb and
 * then query the data-source table. Every method takes an open SQLiteDatabase from the caller,
 * which owns it and must keep it open for the call.
 */
package com.printer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.printer.activex.ActiveXBase;
import com.printer.activex.FieldsData;

import java.util.List;

public class TExtDbTable {
	/**
	 * Used only to show the toast in addNewDb when a description is already registered.
	 */
	Context context;
	int id;
	String field = new String();
	/**
	 * Static, so it is shared by every instance: it starts at a random value from 0 to 999 and
	 * goes up by one for each table that addNewDb creates.
	 */
	static int pdId = (int)(Math.random()*1000);

	public TExtDbTable(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 in both branches, so the caller cannot tell a refused duplicate from a successful
	 * add; only the toast shows the difference.
	 */
	public int addNewDb(SQLiteDatabase db, String dbdescription, String dbtype, List fieldsList) {
		int res = 0;

		// Creates the registry on first use; the other methods query extdb without creating it, so
		// at least one addNewDb call must come first or their queries fail.
		String sql = "CREATE TABLE if not exists extdb("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "dbname VARCHAr," + "dbdescription VARCHAR,"
				+ "dbtype VARCHAR)";
		db.execSQL(sql);

		sql = "select * from extdb where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[] { dbdescription });
		int count = cursor.getCount();
		cursor.close();
		// A description that is already registered is refused, which keeps descriptions unique in
		// extdb; the lookups below rely on that by reading only one match.
		if (count > 0) {
			String str = String.format(
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0474\ufffd\ufffd\u06a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		} else {
			String date = ActiveXBase.getDate("yyyyMMdd");
			String time = ActiveXBase.getTime("hhmmss");
			// Table name: timestamp plus a running counter
			String dbname = String.format("DS%s%s%d", date, time, pdId++);
			
			// The registry row is written before the table is built, so if building the table
			// fails, the description stays registered.
			insertNewDbName(db, dbname, dbdescription, dbtype);
			insertNewDbTable(db, dbname, dbtype, fieldsList);
		}

		return res;
	}

	/**
	 * Looks up the table name by description and rebuilds that table from fieldsList, because
	 * insertNewDbTable drops it first; the dbtype stored in extdb stays as it was. Returns 1 if
	 * the description is not registered, otherwise 0.
	 */
	public int modifyExtDs(SQLiteDatabase db, String dbdescription,
			String dbtype, List fieldsList) {
		int res = 0;
		String dbname = "";

		String sql = "select * from extdb where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[] { dbdescription });
		if (cursor.moveToFirst()) {
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
		}

		cursor.close();

		if (dbname.equals("")) {
			return 1;
		} else {
			insertNewDbTable(db, dbname, dbtype, fieldsList);
		}

		return res;
	}

	/**
	 * Returns 1 if the description is unknown; otherwise drops the data-source table, ignoring any
	 * error, and then deletes the registry row so the description can be added again.
	 */
	public int deleteDs(SQLiteDatabase db, String dbdescription) {
		int ret = 0;
		String dbname = "";

		String sql = "select * from extdb where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[] { dbdescription });
		if (cursor.moveToFirst()) {
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
		}

		cursor.close();

		if (dbname.equals("")) {
			return 1;
		} else {
			sql = "DROP TABLE IF EXISTS " + dbname;
			try {
				db.execSQL(sql);
			} catch (Exception e) {

			}

			sql = "delete  from extdb" + " where dbdescription= ?";
			db.execSQL(sql, new Object[] { dbdescription });
		}

		return ret;
	}

	public long insertNewDbName(SQLiteDatabase db, String dbname,
			String dbdescription, String dbtype) {
		ContentValues cv = new ContentValues();
		cv.put("dbname", dbname);
		cv.put("dbdescription", dbdescription);
		cv.put("dbtype", dbtype);

		long row = db.insert("extdb", null, cv);
		return row;
	}

	/**
	 * Drops and recreates the named table, then inserts one row per FieldsData with prtrecord set
	 * to 0. An empty alias is stored as the field name, so a field "price" with alias "" is saved
	 * with fieldalias "price". Returns 0.
	 */
	public long insertNewDbTable(SQLiteDatabase db, String dbname,
			String dbtype, List fieldsList) {
		long ret = 0;
		String sql = "DROP TABLE IF EXISTS " + dbname;
		db.execSQL(sql);

		sql = "CREATE TABLE if not exists " + dbname + "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "tagid INTEGER,"
				+ "filepath VARCHAR," + "filename VARCHAR,"
				+ "sheetname VARCHAR," + "fieldname VARCHAR,"
				+ "fieldalias VARCHAR," + "fieldcontent VARCHAR,"
				+ "prtrecord INTEGER)";
		db.execSQL(sql);

		for (int i = 0; i < fieldsList.size(); i++) {
			ContentValues cv = new ContentValues();
			FieldsData fieldsData = (FieldsData) fieldsList.get(i);
			cv.put("tagid", fieldsData.getFieldsId());
			cv.put("filepath", fieldsData.getFilePath());
			cv.put("filename", fieldsData.getFileName());
			cv.put("sheetname", fieldsData.getSheetName());
			cv.put("fieldname", fieldsData.getFieldName());
			cv.put("fieldcontent", fieldsData.getContent());
			if (fieldsData.getFieldAlias().equals("")) {
				cv.put("fieldalias", fieldsData.getFieldName());
			} else {
				cv.put("fieldalias", fieldsData.getFieldAlias());
			}
			cv.put("prtrecord", 0);

			db.insert(dbname, null, cv);
		}

		return ret;
	}

	/**
	 * Appends the description of every registry row to dsList and returns 0; any query error, such
	 * as extdb not existing yet, is swallowed and leaves the list unchanged.
	 */
	public int getDsName(SQLiteDatabase db, List dsList) {
		int ret = 0;
		String sql = "select * from extdb";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				do {
					String str = new String();
					str = cursor.getString(cursor.getColumnIndex("dbdescription"));
					dsList.add(str);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * Returns 1 for an unknown description. Otherwise it appends one FieldsData per table row;
	 * each one's file name is set to the description, not to the stored filename column.
	 */
	public int getDsContent(SQLiteDatabase db, String dbdescription,
			List dsList) {
		int ret = 0;

		String dbname = "";

		String sql = "select * from extdb where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[] { dbdescription });
		if (cursor.moveToFirst()) {
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
		}

		cursor.close();

		if (dbname.equals("")) {
			return 1;
		} else {
			sql = "select * from " + dbname;
			Cursor cursor1 = db.rawQuery(sql, null);
			try {
				if (cursor1.moveToFirst()) {
					do {
						FieldsData data = new FieldsData();
						data.setFilePath(cursor1.getString(cursor1.getColumnIndex("filepath")));
						data.setFileName(dbdescription);
						data.setSheetName(cursor1.getString(cursor1.getColumnIndex("sheetname")));
						data.setFieldName(cursor1.getString(cursor1.getColumnIndex("fieldname")));
						data.setFieldAlias(cursor1.getString(cursor1.getColumnIndex("fieldalias")));
						data.setContent(cursor1.getString(cursor1.getColumnIndex("fieldcontent")));
						if (data.fieldsAlias.equals("")) {
							data.fieldsAlias = data.fieldsName;
						}
						data.setFieldsId(cursor1.getInt(cursor1.getColumnIndex("tagid")));

						dsList.add(data);
					} while (cursor1.moveToNext());
				}
			} catch (Exception e) {

			}
			cursor1.close();
		}

		return ret;
	}

	/**
	 * If several rows matched, the type of the last one would win; returns "" when the description
	 * is not found.
	 */
	public String getExtDsType(SQLiteDatabase db, String tbname) {
		String type = "";
		String sql = "select * from extdb where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[] { tbname });
		if (cursor.moveToFirst()) {
			do {
				type = cursor.getString(cursor.getColumnIndex("dbtype"));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return type;
	}

	/**
	 * Fills the caller's FieldsData from the row that matches the sheet name and alias;
	 * fieldcontent is not read. If no row matches, data is left untouched and 0 is still returned;
	 * 1 means only that the description is unknown.
	 */
	public int getExtDsProperty(SQLiteDatabase db, String dbdescription,
			String sheetname, String fieldalias, FieldsData data) {
		int ret = 0;
		String tbname = "";
		String sql = "select * from extdb where dbdescription=?";
		Cursor cursor = db.rawQuery(sql, new String[] { dbdescription });
		if (cursor.moveToFirst()) {
			tbname = cursor.getString(cursor.getColumnIndex("dbname"));
		}

		cursor.close();

		if (tbname.equals("")) {
			return 1;
		} else {
			sql = "select * from " + tbname + " where sheetname=? and fieldalias=?";
			Cursor cursor1 = db.rawQuery(sql, new String[] { sheetname, fieldalias });
			if (cursor1.moveToFirst()) {
				do {
					data.filePath = cursor1.getString(cursor1.getColumnIndex("filepath"));
					data.sheetName = cursor1.getString(cursor1.getColumnIndex("sheetname"));
					data.fieldsName = cursor1.getString(cursor1.getColumnIndex("fieldname"));
					data.fieldsAlias = cursor1.getString(cursor1.getColumnIndex("fieldalias"));
					// Stored aliases are never empty, because insertNewDbTable substitutes the
					// field name; this check covers rows written in any other way.
					if (data.fieldsAlias.equals("")) {
						data.fieldsAlias = data.fieldsName;
					}
					data.setFieldsId(cursor1.getInt(cursor1.getColumnIndex("tagid")));
					data.prtRecord = cursor1.getInt(cursor1.getColumnIndex("prtrecord"));
				} while (cursor1.moveToNext());
			}
			cursor1.close();
		}
		return ret;
	}
}
