/*
 * Test helper that drives the app in Robolectric the way a user would. start resets MainActivity's
 * static state, runs the splash until it requests MainActivity, then builds that activity from the
 * splash's own intent. The other helpers click through the settings screen, action bar and drawer,
 * each followed by idling the paused main looper so posted work runs. waitFor alternates looper
 * idling with real sleeps because the adapter worker runs on its own thread. stop tears the
 * activity down and waits for MainActivity.loaderThread to end, so the next start begins without a
 * live worker.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android would: the launcher splash, then the MainActivity it opens. */
final class AppHarness {
    /**
     * The app's statics outlive an activity as they do in one process on a device; every start
     * here is a new process.
     */
    static ActivityController<MainActivity> start() {
        // The map clear and the selection reset to -1 happen together for any other code holding
        // sessionLock.
        synchronized (MainActivity.sessionLock) {
            MainActivity.sessionMap.clear();
            SessionMap.setSelectedEcuId(-1);
        }
        MainActivity.chartPidsAdded = false;
        MainActivity.gaugePidsAdded = false;
        MainActivity.activeId = MainActivity.normalId;
        MainActivity.vehicleInfo.clear();
        MainActivity.multiPane = null;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        try {
            // The splash starts MainActivity asynchronously, so this polls for up to 20 s rather
            // than checking once.
            assertTrue("the splash never opened the main screen",
                    waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
        } catch (InterruptedException e) {
            // Rethrown as AssertionError so start needs no throws clause.
            throw new AssertionError(e);
        }
        // Building MainActivity from the splash's own intent passes on whatever extras the splash
        // set.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        idle(0);
        return main;
    }

    static android.view.View screen(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** Picks the Wi-Fi interface on the settings screen and enters 127.0.0.1 and the port. */
    static void useWifi(MainActivity main, int port) {
        android.view.View settings = screen(main);
        settings.findViewById(R.id.prefInterface).performClick();
        // Index 1 of the latest dialog, the interface chooser just opened, is the Wi-Fi choice.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        for (int id : new int[]{R.id.prefWiFiIp, R.id.prefWiFiPort}) {
            android.widget.EditText field = (android.widget.EditText) settings.findViewById(id);
            field.setText(id == R.id.prefWiFiIp ? "127.0.0.1" : String.valueOf(port));
            // Calls the focus-change listener with hasFocus false to imitate the user leaving the
            // field, which a test never does by itself.
            field.getOnFocusChangeListener().onFocusChange(field, false);
        }
        idle(0);
    }

    /** Clicks the connect action of the action bar. */
    static void connect(MainActivity main) {
        // The connect action is the first menu item, and the click goes to its action view.
        shadowOf(main).getOptionsMenu().getItem(0).getActionView().performClick();
        idle(0);
    }

    static void connectAndWait(MainActivity main) throws InterruptedException {
        connect(main);
        // Fails the test unless the adapter reports AdapterConnected within 20 s.
        org.junit.Assert.assertTrue(waitFor(() -> MainActivity.getAdapterState() == AdapterState.AdapterConnected, 20000));
    }

    /** Opens a screen from the drawer. */
    static void show(MainActivity main, int code) {
        android.widget.ListView drawer = (android.widget.ListView) main.findViewById(R.id.drawer_list);
        // getView builds the row at position code so performItemClick has a view to hand the
        // listener.
        drawer.performItemClick(drawer.getAdapter().getView(code, null, drawer), code, 0);
        idle(100);
    }

    static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs everything due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds; the worker thread runs in real time. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances 50 ms of looper time but sleeps only 20 ms of real time, so a
            // 20000 ms timeout can move the looper up to about 50 s ahead.
            idle(50);
            Thread.sleep(20);
        }
        return true;
    }

    /** Finishes the activity, which closes the database and so ends the adapter loop. */
    static void stop(ActivityController<MainActivity> main) throws InterruptedException {
        main.get().finish();
        main.pause().stop().destroy();
        Thread worker = MainActivity.loaderThread;
        // Idling between 50 ms joins keeps running work the worker posts to the main looper while
        // it winds down; a null worker means none was started.
        while (worker != null && worker.isAlive()) {
            idle(50);
            worker.join(50);
        }
    }
}
