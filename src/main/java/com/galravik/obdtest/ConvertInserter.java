package com.galravik.obdtest;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import java.util.Locale;

/**
 * Writes one conversion row off the UI thread; params[0] and params[1] fill the two columns and
 * the task always returns 0.
 */
final class ConvertInserter extends AsyncTask<Integer, Void, Integer>
{
	final MainActivity activity;
	
	ConvertInserter(MainActivity activity)
	{
		super();
		
		this.activity = activity;
	}
	
	@Override
	protected final Integer doInBackground(Integer[] params)
	{
		return insertConversion(params);
	}

	@Override
	protected final void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
	}
	
	private static Integer insertConversion(Integer[] params)
	{
    	// ADDS CONVERSIONS INTO THE DATABASE SO THEY CAN BE SAVED TO DISK
    	String query = String.format(Locale.US, "INSERT OR REPLACE INTO convert VALUES(%d, %d);", params[0], params[1]);
		try
		{
			// Only one writer at a time is allowed
			synchronized(MainActivity.database)
			{
				MainActivity.database.execSQL(query);
			}
		}
		catch(SQLiteException e)
		{
			// SQLite failures are only reported as a tracked event and not rethrown, so the task
			// still completes normally.
			MainActivity.trackEvent("exc", "sqlite", e.getCause() != null ? e.getCause().toString() : e.toString());
		}
		
		return 0;
	}

}
