package com.galravik.obdtest;

import android.view.View;
import android.widget.TextView;

final class ManufacturerClickListener implements View.OnClickListener {
	final ManufacturerGridItem manufacturerGridItem;

	final SelectManufacturerActivity activity;

	ManufacturerClickListener(ManufacturerGridItem manufacturerGridItem,
			SelectManufacturerActivity activity) {
		this.manufacturerGridItem = manufacturerGridItem;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TextView textView = (TextView) manufacturerGridItem
				.findViewById(R.id.car_name);
		String caption = textView.getText().toString();
		MainActivity.setManufacturer(caption);
		activity.finish();

		if (MainActivity.menuButton != null) {
			// caption must be a tableInfos key, or logo is read from null; a brand without a
			// logo leaves the button's image. menuButton is cleared afterwards, so it is updated
			// only once.
			Integer logo = MainActivity.tableInfos.get(caption).logo;
			if (logo != null)
				MainActivity.menuButton.setImageResource(logo);
			MainActivity.menuButton = null;
		}
	}
}
