/*
 * Reads one string preference from the activity's private preferences, using defaultValue if it is
 * unset, then wakes one thread waiting on this object. result stays empty until run completes.
 */
package com.galravik.obdtest;

import android.content.Context;

public final class PreferenceReader implements Runnable
{
	private String key;
	private String defaultValue;
	public String result;
	final MainActivity activity;

	public PreferenceReader(MainActivity activity, String key, String defaultValue)
	{
		this.activity = activity;
		this.result = "";
		this.key = key;
		this.defaultValue = defaultValue;
	}
	
	@Override
	public final void run()
	{
		synchronized(this)
		{
			result = MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getString(key, defaultValue);
			notify();
		}
	}
}
