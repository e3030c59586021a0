/*
 * Persists label print settings in a SQLite table named factory and maps each row to and from a
 * TFactoryTable object. Every public method opens its own database handle through the shared
 * DBOpenHandler, runs one statement or query, and closes that handle before returning, so no
 * connection is kept between calls. Writes pass the object's numeric getters and its forty tag
 * strings as bound arguments. Reads pull each column as a string and hand it to the TFactoryTable
 * setters, which parse the numeric ones. DBOpenHandler creates the table the first time a handle
 * is requested.
 */
package com.neo.db;

import com.printer.db.DBOpenHandler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDAOImpl {
	/**
	 * Single helper for this instance; it builds the schema on first open and hands out the
	 * handles that each method then closes.
	 */
	private DBOpenHandler dbOpenHandler;

	/**
	 * Nothing is opened here, because SQLiteOpenHelper waits until the first getWritableDatabase
	 * or getReadableDatabase call to create or open the file.
	 */
	public SQLiteDAOImpl(Context context) {
		String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// The file sits under the external storage root at <root>/BarLabel/printer.db rather than
		// in app-private storage. Passing version 1 with an empty onUpgrade means the schema is
		// built only by onCreate when the file is new.
		dbOpenHandler = new DBOpenHandler(context, DATABASE_PATH + "BarLabel/printer.db", null, 1);
	}

	/**
	 * Inserts one new row. _id is left out of the column list so AUTOINCREMENT assigns it, and any
	 * id already set on the object is not written. Saving the same description twice gives two
	 * rows, since nothing here checks for duplicates.
	 */
	public void save(TFactoryTable tusers) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// The column list and the argument array must stay in the same order. Seven settings plus
		// ten groups of four tag fields give 7 + 40 = 47 placeholders and 47 getters. The settings
		// order here (paperGap, printOffset, printSpeed, printDensity) differs from the schema
		// order, which works because the columns are named explicitly. Numeric getters are boxed
		// as Integer or Float, and tag strings left null are bound as SQL NULL.
		db.execSQL(
				"insert into factory "
						+ "(description,paperWidth,paperHeight,paperGap,printOffset,printSpeed,printDensity,"
						+ "tag1Name,tag1Value,tag1Head,tag1Tail,"
						+ "tag2Name,tag2Value,tag2Head,tag2Tail,"
						+ "tag3Name,tag3Value,tag3Head,tag3Tail,"
						+ "tag4Name,tag4Value,tag4Head,tag4Tail,"
						+ "tag5Name,tag5Value,tag5Head,tag5Tail,"
						+ "tag6Name,tag6Value,tag6Head,tag6Tail,"
						+ "tag7Name,tag7Value,tag7Head,tag7Tail,"
						+ "tag8Name,tag8Value,tag8Head,tag8Tail,"
						+ "tag9Name,tag9Value,tag9Head,tag9Tail,"
						+ "tag10Name,tag10Value,tag10Head,tag10Tail" + ")"
						+ "values(?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { tusers.getDescription(), tusers.getPaperWidth(),
						tusers.getPaperHeight(), tusers.getPaperGap(), tusers.getPrintOffset(),
						tusers.getSpeed(), tusers.getDensity(), tusers.getTag1Name(),
						tusers.getTag1Value(), tusers.getTag1Head(), tusers.getTag1Tail(),
						tusers.getTag2Name(), tusers.getTag2Value(), tusers.getTag2Head(),
						tusers.getTag2Tail(), tusers.getTag3Name(), tusers.getTag3Value(),
						tusers.getTag3Head(), tusers.getTag3Tail(), tusers.getTag4Name(),
						tusers.getTag4Value(), tusers.getTag4Head(), tusers.getTag4Tail(),
						tusers.getTag5Name(), tusers.getTag5Value(), tusers.getTag5Head(),
						tusers.getTag5Tail(), tusers.getTag6Name(), tusers.getTag6Value(),
						tusers.getTag6Head(), tusers.getTag6Tail(), tusers.getTag7Name(),
						tusers.getTag7Value(), tusers.getTag7Head(), tusers.getTag7Tail(),
						tusers.getTag8Name(), tusers.getTag8Value(), tusers.getTag8Head(),
						tusers.getTag8Tail(), tusers.getTag9Name(), tusers.getTag9Value(),
						tusers.getTag9Head(), tusers.getTag9Tail(), tusers.getTag10Name(),
						tusers.getTag10Value(), tusers.getTag10Head(), tusers.getTag10Tail() });
		// Releases the handle; the next call reopens it through the helper.
		db.close();
	}

	/**
	 * Removes the row whose _id equals id. An id that matches no row changes nothing and raises no
	 * error.
	 */
	public void delete(Integer id) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// The id is bound as text. Because _id has integer affinity, SQLite converts the text
		// before comparing, so "5" matches the row with _id 5.
		db.execSQL("delete from factory where _id=?", new Object[] { id.toString() });
		db.close();
	}

	/**
	 * Deletes every row whose description equals tag exactly, compared case-sensitively under
	 * SQLite's default BINARY collation. If several rows were saved under one description, all of
	 * them go at once.
	 */
	public void deleteByDescription(String tag) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		db.execSQL("delete from factory where description=?", new String[] { tag });
		db.close();
	}

	public void update(TFactoryTable tusers) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		db.close();
	}

	public TFactoryTable find(Integer id) {
		TFactoryTable tusers = null;
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from factory where _id=?",
				new String[] { id.toString() });
		if (cursor.moveToFirst()) {
			tusers = new TFactoryTable();
		}
		db.close();
		return tusers;
	}

	/**
	 * Looks up a row by description and returns a fully populated TFactoryTable, or null when no
	 * row matches. If several rows share the description, only the first one the query returns is
	 * used. Without ORDER BY, SQLite does not guarantee which row that is.
	 */
	public TFactoryTable findByDescriptionNmae(String tag) {
		TFactoryTable tusers = null;
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from factory where description=?",
				new String[] { tag });
		// moveToFirst returns false on an empty result, which leaves tusers null.
		if (cursor.moveToFirst()) {
			tusers = new TFactoryTable();
			// Columns are looked up by name, so the results do not depend on the column order in
			// DBOpenHandler or in the select * output.
			tusers.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			tusers.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			// Numeric columns are read back as strings and parsed by the setters. An INTEGER 40
			// arrives as "40" and becomes int 40; a REAL 2.5 arrives as "2.5" and becomes float
			// 2.5. A NULL in one of these columns gives a null string, and the parse throws.
			tusers.setPaperWidth(cursor.getString(cursor.getColumnIndex("paperWidth")));
			tusers.setPaperHeight(cursor.getString(cursor.getColumnIndex("paperHeight")));
			tusers.setSpeed(cursor.getString(cursor.getColumnIndex("printSpeed")));
			tusers.setDensity(cursor.getString(cursor.getColumnIndex("printDensity")));
			tusers.setPrintOffset(cursor.getString(cursor.getColumnIndex("printOffset")));
			tusers.setPaperGap(cursor.getString(cursor.getColumnIndex("paperGap")));

			// Tag fields are plain strings copied as they are, so a NULL column stays null.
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
		db.close();
		return tusers;
	}

	/**
	 * Returns every row in the table as a TFactoryTable, built the same way as in
	 * findByDescriptionNmae. An empty table gives an empty list, never null.
	 */
	public List<TFactoryTable> findAll() {
		List<TFactoryTable> lists = new ArrayList<TFactoryTable>();

		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from factory ", null);
		// A new cursor sits before the first row. The first moveToNext moves it onto row one, and
		// moveToNext returns false once the rows run out.
		while (cursor.moveToNext()) {
			TFactoryTable tusers = new TFactoryTable();
			tusers.setId(cursor.getInt(cursor.getColumnIndex("_id")));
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

			// Each row becomes its own object, and the list keeps the order in which the query
			// returned the rows.
			lists.add(tusers);
		}
		db.close();
		return lists;
	}

	/**
	 * Returns the number of rows in the factory table, or 0 when the table is empty.
	 */
	public long getCount() {
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from factory ", null);
		// count(*) always yields exactly one row, even for an empty table, so the result of
		// moveToFirst is not checked.
		cursor.moveToFirst();
		db.close();
		return cursor.getLong(0);
	}
}
