/*
 * Opens "subscriptions.db" through SQLiteOpenHelper. The first time the database is created, it
 * builds a single subscriptions table keyed by receipt_id, with user, sku and a start date
 * required and the end date optional.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SubscriptionDbHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "subscriptions.db";
	static final String TABLE_NAME = "subscriptions";
	static final String ID_COLUMN = "receipt_id";
	static final String USER_COLUMN = "user_id";
	static final String FROM_COLUMN = "date_from";
	static final String TO_COLUMN = "date_to";
	static final String SKU_COLUMN = "sku";
	static final String CREATE_STRING = "create table " + TABLE_NAME + "("
			+ ID_COLUMN + " text primary key not null, "
			+ USER_COLUMN + " text not null, "
			+ FROM_COLUMN + " integer not null, "
			+ TO_COLUMN + " integer, "
			+ SKU_COLUMN + " text not null);";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, not onCreate, for an existing
	 * database file.
	 */
	static final int DATABASE_VERSION = 1;

	public SubscriptionDbHelper(Context context) { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_STRING);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		SubscriptionDbHelper.class.getName();
		new StringBuilder("Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion);
	}	
}
