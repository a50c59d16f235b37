/*
 * Builds the menu rows once from the menuLabels string array and hands them to a list view. Each
 * label becomes a MenuItem whose icon is chosen by its position. getView fills a MenuItemView from
 * that item, reusing the view when the list passes one back. The item array is static, so
 * constructing another adapter replaces the rows that every existing adapter shows.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class MenuAdapter extends BaseAdapter {
    private static MenuItem[] items = null;
    private Context context;

    @Override
    public final Object getItem(final int position) {
        return MenuAdapter.items[position];
    }

    public MenuAdapter(final Context context) {
        this.context = context;

        final String[] labels = this.context.getResources().getStringArray(R.array.menuLabels);
        MenuAdapter.items = new MenuItem[labels.length];

        // offset is both the array index and the icon selector; labels past position 6 match no
        // case and keep the previous icon, so an eighth label reuses the gauge icon.
        int offset = 0;
        int icon = R.drawable.warning;
        for (final String label : labels) {
            switch (offset) {
                case 0:
                    icon = R.drawable.warning;
                    break;
                case 1:
                    icon = R.drawable.settings;
                    break;
                case 2:
                    icon = R.drawable.love;
                    break;
                case 3:
                    icon = R.drawable.ok;
                    break;
                case 4:
                    icon = R.drawable.all;
                    break;
                case 5:
                    icon = R.drawable.map;
                    break;
                case 6:
                    icon = R.drawable.gauge;
                    break;
            }

            MenuAdapter.items[offset] = new MenuItem(this);
            MenuAdapter.items[offset].title = label;
            MenuAdapter.items[offset].iconRes = icon;
            ++offset;
        }
    }

    @Override
    public final int getCount() {
        return MenuAdapter.items.length;
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // The cast assumes any recycled view came from this adapter, which only ever creates
        // MenuItemView instances.
        MenuItemView view = (MenuItemView) convertView;

        if (view == null) {
            view = new MenuItemView(this, this.context);
        }

        final MenuItem item = MenuAdapter.items[position];
        view.icon.setImageResource(item.iconRes);
        view.label.setText(item.title);

        return view;
    }
}
