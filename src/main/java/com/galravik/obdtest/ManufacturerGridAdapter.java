/*
 * Shows each brand in the shared brand table as a grid item with its logo and name. A position
 * maps to a brand through the table's key order, so the grid follows the key set's iteration
 * order, and a change to the table between calls shifts the positions.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ManufacturerGridAdapter extends BaseAdapter {
	private Context context;

	@Override
	public final Object getItem(int i) {
		return getImageResource(i);
	}

	public ManufacturerGridAdapter(Context c) {
		super();
		this.context = c;
	}

	@Override
	public final int getCount() {
		return MainActivity.tableInfos.size();
	}

	private static Integer getImageResource(int car) {
		// Copies the keys to an array and indexes it, so a position past the key count throws.
		String name = (String) MainActivity.tableInfos.keySet().toArray()[car];
		BrandInfo info = MainActivity.instance.tableInfos.get(name);
		return info.logo;
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ManufacturerGridItem item;
		item = (ManufacturerGridItem) view;
		if (item == null) {
			LayoutInflater inflater = ((SelectManufacturerActivity) context)
					.getLayoutInflater();
			item = (ManufacturerGridItem) inflater.inflate(
					R.layout.grid_car_item, parent, false);
		}
		ImageView imageView = (ImageView) item.findViewById(R.id.car_image);
		TextView carName = (TextView) item.findViewById(R.id.car_name);
		Integer logo = getImageResource(position);
		// A brand without a logo leaves the image view untouched, so a recycled item may still
		// show another brand's logo.
		if (logo != null)
			imageView.setImageResource(logo);
		carName.setText((String) MainActivity.tableInfos.keySet().toArray()[position]);
		return item;
	}

}
