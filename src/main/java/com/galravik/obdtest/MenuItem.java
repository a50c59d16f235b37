/*
 * One menu row: label text, icon resource and its creating adapter.
 */
package com.galravik.obdtest;

public final class MenuItem {
    public String title;
    public Integer iconRes;
    final MenuAdapter adapter;

    public MenuItem(final MenuAdapter adapter) {
        this.adapter = adapter;
    }
}
