/*
 * Lists the current session's ecuNames as key/value rows. The count and each entry are read under
 * MainActivity.sessionLock. With no session the list is empty.
 */
package com.galravik.obdtest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public final class KeyValueAdapter extends BaseAdapter {

	@Override
	public final Object getItem(int location) {
		return this.getEntry(location);
	}

	@Override
	public final int getCount() {
		synchronized (MainActivity.sessionLock) {
			int result = 0;
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session != null) {
				result = session.ecuNames.size();
			}

			return result;
		}
	}

	private Map.Entry<String, String> getEntry(int location) {
		synchronized (MainActivity.sessionLock) {

			// getCount takes the same lock again. Java monitors are reentrant, so the nested lock
			// does not block.
			if (this.getCount() > 0) {
				DiagnosticData session = MainActivity.getCurrentSession();
				if (session != null) {
					// Entries follow entrySet iteration order. A location at or beyond the size
					// throws ArrayIndexOutOfBoundsException.
					return ((Map.Entry<String, String>) (session.ecuNames
							.entrySet().toArray())[location]);
				}
			}

			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		LinearLayout gridViewItem = (LinearLayout) view;

		// A recycled row is reused as it is. Otherwise a new one is inflated without being
		// attached, because the grid attaches it.
		if (gridViewItem == null) {

			gridViewItem = (LinearLayout) MainActivity.instance
					.getLayoutInflater().inflate(R.layout.key_value,
							parent, false);
		}

		TextView key = (TextView) gridViewItem.findViewById(R.id.key);
		TextView value = (TextView) gridViewItem.findViewById(R.id.value);

		Map.Entry<String, String> entry = this.getEntry(position);
		// With no entry, the row's two texts are left unchanged.
		if (entry != null) {
			key.setText(entry.getKey());
			value.setText(entry.getValue());
		}
		return gridViewItem;
	}
}
