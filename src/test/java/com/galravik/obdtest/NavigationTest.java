/*
 * Walks every drawer entry in order through AppHarness.show. For each one it checks that the
 * entry's marker view is present, that MainActivity reports the screen for that code, and that the
 * action bar title is the matching menuLabels string.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() throws InterruptedException {
        AppHarness.stop(app);
    }

    @Test
    public void eachDrawerEntryShowsItsScreenAndIsRemembered() {
        app = AppHarness.start();
        MainActivity main = app.get();
        // A fresh start opens on the settings screen.
        assertEquals(ObdService.SETTINGS, MainActivity.getScreen());
        // Marker views indexed by drawer position, so marks[i] has to stay in step with the
        // ObdService codes and with menuLabels.
        int[] marks = {R.id.prefInterface, R.id.grid_live, R.id.spinnerFrames, R.id.tabHost, R.id.oxygenSensorGrid,
                R.id.gridViewMonitors, R.id.grid_mode09};
        String[] labels = main.getResources().getStringArray(R.array.menuLabels);
        for (int i = 0; i < marks.length; i++) {
            AppHarness.show(main, i);
            View screen = main.getFragmentManager().findFragmentById(R.id.fragment).getView();
            assertNotNull(labels[i], screen.findViewById(marks[i]));
            assertEquals(ObdService.fromCode(i), MainActivity.getScreen());
            assertEquals(labels[i], main.getActionBar().getTitle().toString());
        }
        // The last screen shown is the one saved: position 6, reached at the end of the loop.
        assertEquals(ObdService.VIN_CALID_CVN_PERF, MainActivity.getSavedScreen());
    }
}
