/*
 * Applies a unit picked from the dialog. If the choice differs from the stored preference, it
 * removes the parameter from every sorted collection in the current session, records the new unit,
 * and puts the parameter back where it was. It then notifies the visible spinner and list
 * adapters, saves the conversion and reformats the cell's value text. The removal must come first
 * because the unit is part of the sort key under unit ordering, and changing it while the
 * parameter sits in a tree would leave it unreachable.
 */
package com.galravik.obdtest;

import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Objects;
import java.util.TreeSet;

final class UnitPickerDialogListener implements DialogInterface.OnClickListener {
	final UnitPickerClickListener picker;

	UnitPickerDialogListener(UnitPickerClickListener picker) {
		this.picker = picker;				
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		picker.button.setText(picker.items[which]);
		
		int chosenUnitId = picker.selectedIndices[which];
		String pidName = MainActivity.lookupString(picker.pid);
		String defaultUnitName = MainActivity.lookupString(picker.unitId);
		String preferredUnitName = MainActivity.lookupString(chosenUnitId);
		
		// True when there is no preference yet or it differs. Picking the current unit again
		// changes only the button label.
		boolean unitChanged = !MainActivity.preferredUnits.containsKey(picker.pid) || MainActivity.preferredUnits.get(picker.pid) != chosenUnitId;
		
				
		if (unitChanged) {
			synchronized (MainActivity.sessionLock) {
			
				DiagnosticData data = MainActivity.getCurrentSession();
				TreeSet<Integer> visibleKeys = new TreeSet<Integer>();
				
				// take the parameter out of every sorted collection before its sort key changes
				boolean currentIsVisible = false;
				// Uses a loop instead of a single remove, repeating while the set still reports
				// the parameter.
				while (data.catalog.sortedParameters.contains(picker.parameter)){
					currentIsVisible = true;
					data.catalog.sortedParameters.remove(picker.parameter);
				}
				// The keys of records that held the parameter are remembered, so it is added back
				// to exactly those records.
				Object[] queries = data.records.keySet().toArray();
				for (Object query : queries){
					Integer key = (Integer) query;
					TreeSet<ValueBlock> parameters = data.records.get(key).parameters;
					if (parameters.contains(picker.parameter)){
						parameters.remove(picker.parameter);
						visibleKeys.add(key);
					}
				}
				SampleList hist = null;
				ValueRangeHolder grp = null;

				if (data.catalog.history.containsKey(picker.parameter)) {
					hist = data.catalog.history.remove(picker.parameter);
				}
				if (data.catalog.pidGroups.containsKey(picker.parameter)) {
					grp = data.catalog.pidGroups.remove(picker.parameter);
				}
				// Stored only after every removal, so each removal still finds the parameter under
				// its old order.
				MainActivity.preferredUnits.put(picker.pid, chosenUnitId);
				// re-insert so the new unit is used for ordering
				if (currentIsVisible) {
					data.catalog.sortedParameters.add(picker.parameter);
				}

				if (hist != null) {
					data.catalog.history.put(picker.parameter, hist);
				}
				if (grp != null){
					data.catalog.pidGroups.put(picker.parameter, grp);
				}
				
				for (Object query : visibleKeys.toArray()){
					Integer key = (Integer) query;
					data.records.get(key).parameters.add(picker.parameter);
				}
				
				// Adapters are notified while the session lock is still held, after every
				// collection holds the parameter again.
				Fragment frag = MainActivity.instance.getFragmentManager().findFragmentById(R.id.fragment);
				if (frag != null && frag.isVisible()) {
					View view = frag.getView();
					Spinner frameSpinner = (Spinner) view.findViewById(R.id.spinnerFrames);
					if (frameSpinner != null){
						FrameSpinnerAdapter fsa = (FrameSpinnerAdapter) frameSpinner.getAdapter();
						fsa.notifyDataSetChanged();
					}
					GridView listPanel = (GridView) view.findViewById(R.id.freeze_list);
					if (listPanel != null) {
						LiveDataAdapter lda = (LiveDataAdapter) listPanel.getAdapter();
						if (lda != null){
							lda.notifyDataSetChanged();
						}
					}
				}
			}

			// Saved and redisplayed outside the lock.
			MainActivity.saveConversion((long) picker.pid, (long) chosenUnitId);
			TextView nameView = (TextView) picker.cell.findViewById(R.id.tv2);
			LinearCalibration calibration = new LinearCalibration(Objects.requireNonNull(MainActivity.instance));
			StringBuilder sb = new StringBuilder();			
			nameView.setText(LiveDataGridCell.formatItemValue(picker.cell.item, picker.cell.item.formulaValue.asFloat(), calibration, sb));
		}
	}
}
