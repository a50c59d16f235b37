/*
 * A Robolectric shadow replaces TabHost.getTabWidget() with a search of the host's own descendants
 * for android.R.id.tabs, and it returns null when the host holds no such view.
 */
package com.galravik.obdtest;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost finds its TabWidget through the activity, so a TabHost that a fragment
 * inflates but has not attached yet has none; a device finds it inside the TabHost itself.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    /**
     * Robolectric injects the TabHost that this shadow stands behind.
     */
    @RealObject
    private TabHost host;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return (TabWidget) host.findViewById(android.R.id.tabs);
    }
}
