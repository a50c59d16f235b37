/*
 * Holds what a unit choice for one cell needs: the labels, the unit id behind each label, the pid,
 * its default unit, the parameter and the button to relabel. On click it shows a list dialog, and
 * a dialog listener handles the pick.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

final class UnitPickerClickListener implements View.OnClickListener {
	final LiveDataGridCell cell;
	final CharSequence[] items;
	final Button button;
	final int[] selectedIndices;
	final int pid;
	final int unitId;
	final ValueBlock parameter;
	final String title;

	UnitPickerClickListener(LiveDataGridCell cell, CharSequence[] items, Button button, int[] selectedIndices, int pid, int unitId, ValueBlock parameter, String title) {
		this.cell = cell;
		this.items = items;
		this.button = button;
		this.selectedIndices = selectedIndices;
		this.pid = pid;
		this.unitId = unitId;
		this.parameter = parameter;
		this.title = title;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.instance, R.style.AppCompatAlertDialogStyle);
		alert.setItems(items, new UnitPickerDialogListener(this));
		alert.setTitle(title);
		alert.show();
	}
}
