/*
 * Commits the WiFi port or the address to MainActivity when one of those fields loses focus. It
 * tells the two fields apart by comparing references.
 */
package com.galravik.obdtest;

import android.view.View;
import android.widget.EditText;

final class InputFocusListener implements View.OnFocusChangeListener {
	final EditText portField;
	final EditText addressField;

	InputFocusListener(DisplayFragment display, EditText portField,
			EditText addressField) {
		this.portField = portField;
		this.addressField = addressField;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing, so values are committed only when the user leaves a field.
		if (!hasFocus) {
			EditText editText = (EditText) v;
			String value = editText.getText().toString();
			if (editText == portField) {
				// An emptied port field keeps the previous port
				if (!value.isEmpty()) {
					// parseInt throws if the text is not a valid int.
					MainActivity.setWifiPort(Integer.parseInt(value));
				}
			} else if (editText == addressField) {
				// The address is stored as typed, even when it is empty.
				MainActivity.setWifiIpAddress(value);
			}
		}
	}
}
