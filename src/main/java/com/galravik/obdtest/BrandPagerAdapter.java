/*
 * Builds the pages of a brand carousel from MainActivity.tableInfos. Each page is a LinearLayout
 * holding the brand's logo and name, and the orientation field decides whether the logo sits above
 * the label (landscape) or beside it (any other value). Page positions wrap onto the brand list.
 * instantiateItem adds each page to the pager's container and destroyItem removes it.
 */
package com.galravik.obdtest;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class BrandPagerAdapter extends android.support.v4.view.PagerAdapter {
	/**
	 * Read on each instantiateItem call, so a change affects only pages built afterwards.
	 */
	public int orientation = Configuration.ORIENTATION_LANDSCAPE; 

	// page count: the brand list repeated so the pager can be scrolled around
	@Override
	public final int getCount() {
		return MainActivity.tableInfos.size() * 100;
	}

	// view-to-page-object check
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getItemPosition() {
		return -2;
	}

	// builds the page for the given position: brand logo plus label
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Maps the wrapped position back to a brand index. For example, with 3 brands, position 7
		// gives 7 % 3 = 1, the second key in the key set's iteration order.
		int positionModulus = position % MainActivity.tableInfos.size();

		String brand = (String) MainActivity.tableInfos.keySet().toArray()[positionModulus];

		ImageView logo = new ImageView(container.getContext());
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A brand without a logo shows its label alone.
		Integer logoId = MainActivity.tableInfos.get(brand).logo;
		if (logoId != null)
			logo.setImageResource(logoId);

		LinearLayout.LayoutParams sl = null;
		// In landscape the logo fills the width and wraps its height; otherwise it fills the
		// height and wraps its width.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		else {
			sl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		
		sl.gravity = Gravity.CENTER;
		logo.setLayoutParams(sl);

		TextView label = new TextView(container.getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		label.setTypeface(null, Typeface.BOLD);
		label.setTextColor(Color.WHITE);
		label.setShadowLayer(1.5f, 3f, 3f, Color.BLACK);
		label.setMaxLines(2);
		// In landscape each space becomes a line break, so a two-word name shows as two lines
		// within the two-line limit; a name with more spaces is cut at two lines.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			label.setText(brand.replace(" ", "\n") + " ");
		else
			label.setText(brand + " ");

		LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tl.gravity = Gravity.CENTER;
		label.setLayoutParams(tl);

		LinearLayout view = new LinearLayout(container.getContext());

		LinearLayout.LayoutParams ll = null;
		// The page mirrors the logo's sizing, so a landscape page stacks vertically across the
		// full width.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		else {
			ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		
		ll.gravity = Gravity.CENTER;

		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(ll);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			view.setOrientation(LinearLayout.VERTICAL);
		else
			view.setOrientation(LinearLayout.HORIZONTAL);
		
		view.addView(logo);
		view.addView(label);

		// The pager expects instantiateItem to add the page itself; the returned view is the
		// object that isViewFromObject later compares by identity.
		container.addView(view);

		return view;
	}

	// removes a page view from the pager
	@Override
	public final void destroyItem(ViewGroup container, Object object) {
		container.removeView((View)object);
	}
}
