/*
 * Supplies a spinner with three fixed entries, each pairing a drawable from icons with the label
 * at the same index of a string-array resource. The open drop-down shows icon and label side by
 * side, while the closed spinner shows only an ImageView.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class IconLabelAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Entry i of icons pairs with labels[i], so both arrays need the same order and length.
	 */
	private static int[] icons = new int[] { 
		R.drawable.ic_action_cancel,
		R.drawable.ic_action_save,
		R.drawable.ic_action_exterminate
	};

	/**
	 * Loaded by the first constructor call and shared by every later instance.
	 */
	private static String[] labels = null;

	public IconLabelAdapter(Context context) {
		this.context = context;

		if (labels == null)
			labels = this.context.getResources().getStringArray(R.array.delete_type_array);
	}

	@Override
	public final Object getItem(int index) {
		// Returns the drawable id, or -1 when the index is past the last entry.
		return index < getCount() ? icons[index] : -1;
	}

	@Override
	public final long getItemId(int index) {
		return 0;
	}

	@Override
	public final int getCount() {
		return icons.length;
	}

	@Override
	public final View getDropDownView(int index, View view, ViewGroup parent) {
		LinearLayout linearLayout;

		// Builds a row with the image at child 0 and the text at child 1; recycled rows are read
		// back by those positions below.
		if (view == null) {
			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			linearLayout.addView(new ImageView(context));
			
			TextView textView = new TextView(context);
			
			linearLayout.addView(textView);
			
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
			layoutParams.gravity = Gravity.CENTER;
			textView.setLayoutParams(layoutParams);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
		}
		else
			linearLayout = (LinearLayout) view;

		ImageView imageView = (ImageView)linearLayout.getChildAt(0);
		TextView textView = (TextView)linearLayout.getChildAt(1);

		imageView.setBackgroundResource(icons[index]);
		textView.setText(labels[index]);

		return linearLayout;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		ImageView imageView = (ImageView) view;

		if (imageView == null) {
			imageView = new ImageView(context);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);
		}

		// Sets a transparent background whatever the index, on new and recycled views alike.
		imageView.setBackgroundResource(android.R.color.transparent);

		return imageView;
	}
}
