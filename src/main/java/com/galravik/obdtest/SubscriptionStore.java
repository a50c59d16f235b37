/*
 * Keeps a helper for the subscriptions database and the table's five column names in schema order.
 * The constructor only creates the helper and leaves database null.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class SubscriptionStore {
	final String [] columns = {
			SubscriptionDbHelper.ID_COLUMN,
			SubscriptionDbHelper.USER_COLUMN,
			SubscriptionDbHelper.FROM_COLUMN,
			SubscriptionDbHelper.TO_COLUMN,
			SubscriptionDbHelper.SKU_COLUMN
	};
	final SubscriptionDbHelper helper;
	SQLiteDatabase database;

	public SubscriptionStore(Context context) { helper = new SubscriptionDbHelper(context); }
}
