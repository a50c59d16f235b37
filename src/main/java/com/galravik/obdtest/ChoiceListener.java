/*
 * Stores the choice: index 0 turns on ignoring ISO key bytes, any other index turns it off, and
 * the owner's button shows the matching label.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;

final class ChoiceListener implements DialogInterface.OnClickListener
{
	final ChoiceDialogClickListener owner;
	
	ChoiceListener(ChoiceDialogClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item)
	{
		MainActivity.setIsoIgnoreKeyBytes(item == 0);
	        owner.button.setText(item == 0 ? owner.first : owner.second);
	}
}
