/*
 * Extends SQLiteOpenHelper so that the factory table is created the first time the database file
 * of the given name is opened, with no upgrade steps.
 */
package com.printer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHandler extends SQLiteOpenHelper {
	public DBOpenHandler(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds one table: an AUTOINCREMENT _id, seven setting columns, a description and forty
		// tag columns in ten groups of four. SQLiteDAOImpl names its columns explicitly, so the
		// order here does not matter to it.
		String sqlLabel = "CREATE TABLE factory(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "paperWidth INTEGER,paperHeight INTEGER,paperGap\tREAL,printSpeed INTEGER,"
				+ "printDensity INTEGER," + "printOffset INTEGER," + "description VARCHAR, "
				+ "tag1Name VARCHAR,tag1Value VARCHAR,tag1Head VARCHAR,tag1Tail VARCHAR,"
				+ "tag2Name VARCHAR,tag2Value VARCHAR,tag2Head VARCHAR,tag2Tail VARCHAR,"
				+ "tag3Name VARCHAR,tag3Value VARCHAR,tag3Head VARCHAR,tag3Tail VARCHAR,"
				+ "tag4Name VARCHAR,tag4Value VARCHAR,tag4Head VARCHAR,tag4Tail VARCHAR,"
				+ "tag5Name VARCHAR,tag5Value VARCHAR,tag5Head VARCHAR,tag5Tail VARCHAR,"
				+ "tag6Name VARCHAR,tag6Value VARCHAR,tag6Head VARCHAR,tag6Tail VARCHAR,"
				+ "tag7Name VARCHAR,tag7Value VARCHAR,tag7Head VARCHAR,tag7Tail VARCHAR,"
				+ "tag8Name VARCHAR,tag8Value VARCHAR,tag8Head VARCHAR,tag8Tail VARCHAR,"
				+ "tag9Name VARCHAR,tag9Value VARCHAR,tag9Head VARCHAR,tag9Tail VARCHAR,"
				+ "tag10Name VARCHAR,tag10Value VARCHAR,tag10Head VARCHAR,tag10Tail VARCHAR" + ")";
		db.execSQL(sqlLabel);
	}

	/**
	 * Empty, so a higher version number passed to the constructor would run no schema change and
	 * would leave the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
