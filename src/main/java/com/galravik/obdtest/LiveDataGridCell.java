/*
 * Fills one live-data row from a ValueBlock: a label of ids and name, the value in the preferred
 * unit, a unit picker button and a background color chosen from the item's ids. The static
 * formatItemValue is also used by GaugeView. It appends the unit symbol to the caller's builder
 * and may load a conversion into the caller's calibration, which the caller can then reuse.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Objects;

public class LiveDataGridCell extends LinearLayout {
	public ValueBlock item = null;

	public LiveDataGridCell(Context context) {
		super(context);
	}

	public LiveDataGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Three cases: in normal single-pane mode an even name id shows the carbon string; a LONG
	 * formula value is a string id to look up; otherwise the float is formatted, after conversion
	 * when a nonzero preferred unit is stored for the name.
	 */
	public static String formatItemValue(ValueBlock item, float value, LinearCalibration formatter, StringBuilder unitBuilder) {
		String valueStr;
		if (MainActivity.isNormalMode() && MainActivity.multiPane != Boolean.TRUE && ((int) item.nameValue.longValue % 2 == 0))
			valueStr = MainActivity.instance.getString(R.string.carbon);
		else if (item.formulaValue.hasType(ValueType.LONG))
			valueStr = MainActivity.lookupString((int) item.formulaValue.longValue);
		else {
			if (item.unitsValue != null) {
				// Zero means no preference, so the native unit symbol is used instead.
				long targetUnit = 0;
				if (MainActivity.preferredUnits.containsKey((int) item.nameValue.longValue))
					targetUnit = (long) MainActivity.preferredUnits.get((int) item.nameValue.longValue);
				if (targetUnit != 0) {
					//convert
					MainActivity.loadConversion(item.unitsValue.longValue, targetUnit, formatter);
					// Example: a loaded scale of 2 and an offset of 10 turn 5 into 20.
					value = value * formatter.scale + formatter.offset;
					unitBuilder.append(MainActivity.lookupString((int) targetUnit));
				} else
					unitBuilder.append(MainActivity.lookupString((int) item.unitsValue.longValue));
			}
			valueStr = ChartListCell.formatValue(value);
		}
		return valueStr;
	}

	/**
	 * A null item, a row the session no longer has, shows the placeholder name and no value.
	 */
	public final void bindItem(ValueBlock item) {
		// Stays -1 unless the item has a unit.
		Long actualUnitId = -1l;

		Button pickButton = (Button) this.findViewById(R.id.port_action_button);
		// A null item looks up name id 0.
		int nameValue = item == null ? 0 : (int) item.nameValue.longValue;
		String baseName = MainActivity.lookupString(nameValue);
		String actionName = "";

		if (item != null && item.unitsValue != null) {
			actualUnitId = item.unitsValue.longValue;
			final int nativeUnitId = (int) item.unitsValue.longValue;

			CharSequence[] unitOptions;
			int[] unitValues;
			// The native unit always comes first, followed by any extra ids.
			if (item.extraIds != null) {
				unitOptions = new CharSequence[item.extraIds.size() + 1];
				unitValues = new int[item.extraIds.size() + 1];
			} else {
				unitOptions = new CharSequence[1];
				unitValues = new int[1];
			}
			int valueIndex = 0;
			unitValues[valueIndex] = actualUnitId.intValue();
			unitOptions[valueIndex] = MainActivity.lookupString(actualUnitId.intValue());
			valueIndex++;
			if (item.extraIds != null) {
				for (Integer addon : item.extraIds) {
					unitValues[valueIndex] = addon;
					unitOptions[valueIndex] = MainActivity.lookupString(addon);
					valueIndex++;
				}

				// A stored preference changes the button text only when alternative units exist.
				if (MainActivity.preferredUnits.containsKey(nameValue))
					actualUnitId = (long) MainActivity.preferredUnits.get(nameValue);
			}
			actionName = MainActivity.lookupString(actualUnitId.intValue());

			pickButton.setText(actionName);
			pickButton.setVisibility(VISIBLE);

			// With only the native unit, the button shows it but does nothing when tapped.
			if (unitOptions.length <= 1) {
				pickButton.setOnClickListener(null);
			} else {
				pickButton.setOnClickListener(new UnitPickerClickListener(this, unitOptions, pickButton, unitValues, nameValue, nativeUnitId, item, baseName));
			}
		} else {
			pickButton.setText("");
			pickButton.setVisibility(GONE);
			pickButton.setOnClickListener(null);
		}

		String valueString = "";
		StringBuilder unitBuilder = new StringBuilder();
		HorizontalScrollView hsv = (HorizontalScrollView) this.findViewById(R.id.collapsing_root);
		// New gesture and touch listeners replace the old ones on every bind.
		CellLongPressListener listener = new CellLongPressListener(this);
		GestureDetector gestureDetector = new GestureDetector(MainActivity.instance, listener);
		hsv.setOnTouchListener(new CellTouchListener(this, gestureDetector));
		TextView shortLabel = (TextView) this.findViewById(R.id.tv1);
		TextView valueLabel = (TextView) this.findViewById(R.id.tv2);

		String desc = "";
		if (item != null) {
			this.item = item;
			desc = MainActivity.lookupString((int) item.nameValue.longValue);

			// Several ids mean cyclicReadings, a single id of 1 means sampledReadings, and any
			// other single id means demandReadings; ids must not be empty.
			int colorId = R.color.demandReadings;
			if (item.ids.size() > 1) {
				colorId = R.color.cyclicReadings;
			} else if (item.ids.get(0) == 1) {
				colorId = R.color.sampledReadings;
			}

			LinearCalibration formatter = new LinearCalibration(Objects.requireNonNull(MainActivity.instance));
			valueString = formatItemValue(item, item.formulaValue.asFloat(), formatter, unitBuilder);
			// Recolors the third child of the row background's state list, which must be a
			// GradientDrawable.
			GradientDrawable baseBackground = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) hsv.getBackground()).getConstantState()).getChildren()[2];
			baseBackground.setColor(getResources().getColor(colorId));
		}
		desc = desc.equals("") ? "eitas" : desc;

		StringBuilder valueIdsBuilder = new StringBuilder();
		// Each positive id becomes two-digit hex of its low byte, so ids 12 and 0 give $0C: and
		// the label reads $0C: followed by the name.
		for (int i = 0; item != null && i < item.ids.size(); i++) {
			int id = item.ids.get(i);
			if (id > 0)
				valueIdsBuilder.append(String.format(Locale.US, "$%02X:", id & 0xff));
		}
		shortLabel.setText(String.format(Locale.US, "%s %s", valueIdsBuilder.toString(), desc));
		valueLabel.setText(valueString);
	}
}
