/*
 * Makes the selected pager page choose the manufacturer. Scrolling itself is ignored.
 */
package com.galravik.obdtest;

final class PagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    PagerChangeListener(DisplayFragment display) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
        int tableCount = MainActivity.tableInfos.size();
        // The position wraps modulo the table count, so page 7 with 5 entries picks the key at
        // index 2. tableInfos must not be empty, because modulo zero throws ArithmeticException.
        MainActivity.setManufacturer((String) (MainActivity.tableInfos.keySet().toArray())[position
                % tableCount]);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
