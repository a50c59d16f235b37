/*
 * Opens a dialog with two items, first and then second. ChoiceListener handles the tap and reads
 * this object's fields to store the setting and relabel the button.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

final class ChoiceDialogClickListener implements View.OnClickListener
{
	final DisplayFragment fragment;
	final String first;
	final String second;
	final Button button;
	
	ChoiceDialogClickListener(DisplayFragment fragment, String first, String second, Button button)
	{
		this.fragment = fragment;
		this.first = first;
		this.second = second;
		this.button = button;
	}
	
	@Override
	public final void onClick(View view)
	{
		AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(MainActivity.instance, R.style.DialogTheme);
        	choiceBuilder.setTitle(R.string.title_choice);
		// Order matters: index 0 is first and index 1 is second, and ChoiceListener reads the
		// index that way.
		CharSequence[] choices = new CharSequence[] {first, second};
    	DialogInterface.OnClickListener listener = new ChoiceListener(this);
        	choiceBuilder.setItems(choices, listener);
        	choiceBuilder.show();
	}
}
