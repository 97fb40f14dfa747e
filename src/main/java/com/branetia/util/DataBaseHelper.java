/*
 * Opens lifestyle.db at schema version 1 through SQLiteOpenHelper, which runs onCreate only when
 * the database does not exist yet.
 */
package com.branetia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the two tables DBUtil works on: the category list and the article cache.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "lifestyle.db";
	private static final int VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so keeping categoryId or articleId
		// unique is up to the code that writes the rows.
		db.execSQL("create table category(categoryId integer, categoryName text, categoryInfo text,"
				+ " imageURL text, bigImageURL text, composeType integer, status integer,"
				+ " articleSum integer, articleNew integer, articleMax integer, saveFlag integer)");
		db.execSQL("create table article(categoryId integer, articleId integer, articleType integer,"
				+ " title text, author text, abstract text, imageURL text, imageWidth integer,"
				+ " imageHeight integer, content text, createTime integer, commentCnt integer,"
				+ " saveFlag integer, sortId integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
