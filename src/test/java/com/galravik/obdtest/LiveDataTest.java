/*
 * Connects MainActivity to an Elm327Stub over Wi-Fi, optionally through a relay that records
 * everything the stub sends, and checks the Live Data grid. It checks that shown values match the
 * mode 01 replies and that unit and sort choices take effect and survive a restart. It also checks
 * that cells dragged onto the chart tab are charted up to the allowed maximum, and that a chosen
 * ECU stays chosen when there are two. Cells are read as the grid's adapter builds them, and
 * session data is read only while MainActivity.sessionLock is held. Paid runs come from setting
 * the manufacturer and adding a receipt to PurchasingService.testReceipts, which tearDown clears.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import elm327.Elm327Stub;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {
    private ActivityController<MainActivity> app;
    private Elm327Stub elm;
    /** Everything the stand-in answered, when the app talks to it through relay(). */
    private final StringBuffer sent = new StringBuffer();

    @After
    public void tearDown() throws InterruptedException {
        AppHarness.stop(app);
        // Stopped without a null check, since every test here starts a stub.
        elm.stop();
        // The receipts are static, so they are cleared to keep one test's purchase from reaching
        // the next.
        PurchasingService.testReceipts.clear();
    }

    @Test
    public void liveListShowsTheDecodedValuesTheAdapterSent() throws Exception {
        // Relayed, so that sent holds the replies wasSent compares the shown values with.
        startConnected(true);
        LiveDataGridCell rpm = cell("Engine speed");
        assertEquals("rpm", unit(rpm));
        // Two bytes scaled by 0.25: a reply 41 0C 1A F8 gives 0x1AF8 = 6904, and 6904 * 0.25 =
        // 1726 rpm.
        assertTrue(wasSent("0C", 2, 0.25, 0, value(rpm)));
        LiveDataGridCell coolant = cell("Engine coolant temperature");
        assertEquals("°C", unit(coolant));
        // One byte less 40: a reply 41 05 7B gives 123 - 40 = 83 °C.
        assertTrue(wasSent("05", 1, 1, -40, value(coolant)));
        float first = value(rpm);
        // first is effectively final so the lambda can use it; the wait ends once a later poll
        // changes the shown speed.
        assertTrue(AppHarness.waitFor(() -> value(cell("Engine speed")) != first, 10000));
        // a derived value (even name id) is masked while unpaid
        assertTrue(AppHarness.waitFor(() -> names().contains("Fuel flow rate"), 10000));
        // Instead of a number, the value text shows the R.string.carbon string.
        assertEquals(app.get().getString(R.string.carbon), ((TextView) cell("Fuel flow rate").findViewById(R.id.tv2)).getText().toString());
    }

    @Test
    public void aParameterDroppedOnTheChartTabIsChartedAndStaysChartedAfterARestart() throws Exception {
        // The manufacturer setting and the subscription receipt make this run paid; the unpaid
        // test below shows that chart choices are not saved without them.
        ShadowBuild.setManufacturer("Amazon");
        PurchasingService.testReceipts.add(new Receipt("r1", "subscription", ProductType.SUBSCRIPTION, new Date(), null));
        startConnected(false);
        // drop returns whether the tab's drag listener took the drop.
        assertTrue(drop(cell("Engine coolant temperature"), R.id.tabChart));
        screen().findViewById(R.id.tabChart).performClick();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.chart_scroller).getVisibility());
        assertEquals(List.of("$05: Engine coolant temperature (°C)"), chartLabels());
        // a frame drawn after the parameter's first poll, when its history holds one sample
        assertTrue(AppHarness.waitFor(() -> chartedSamples() != null, 10000));
        // The history is trimmed to one sample and a frame drawn while the session lock is held,
        // so polling cannot add a sample between the trim and the range checks.
        synchronized (MainActivity.sessionLock) {
            SampleList samples = chartedSamples();
            samples.subList(1, samples.size()).clear();
            screen().findViewById(R.id.chart_view).draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
            // With one sample the value range collapses to that value at both ends; a delta of 0
            // demands exact equality.
            assertEquals(samples.get(0).value, samples.valueRange.min, 0f);
            assertEquals(samples.get(0).value, samples.valueRange.max, 0f);
        }

        // restart starts a new app against the same stub; the chart tab has to come back visible
        // without being clicked again.
        restart();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.chart_scroller).getVisibility());
        assertTrue(AppHarness.waitFor(() -> chartLabels().equals(List.of("$05: Engine coolant temperature (°C)")), 10000));
    }

    @Test
    public void theChartTakesNoMoreThanItsMaximumAndIsNotSavedWhileUnpaid() throws Exception {
        startConnected(false);
        // drop's result is not asserted here; only the final number of chart labels is.
        for (String name : new String[]{"Engine speed", "Vehicle speed", "Calculated engine load", "MAF air flow rate", "Engine coolant temperature"}) {
            drop(cell(name), R.id.tabChart);
        }
        screen().findViewById(R.id.tabChart).performClick();
        assertEquals(MainActivity.getMaximumCharts(), chartLabels().size());
        // The static chartParameters stays empty while unpaid, even though the chart shows labels.
        assertTrue(MainActivity.chartParameters.isEmpty());
    }

    /**
     * Returns the first history list in the current session's catalog, or null until a poll has
     * stored one; it is read under sessionLock like every other session read.
     */
    private SampleList chartedSamples() {
        synchronized (MainActivity.sessionLock) {
            PidHistoryMap history = MainActivity.getCurrentSession().catalog.history;
            return history.isEmpty() ? null : history.firstEntry().getValue();
        }
    }

    /**
     * The three names expected first in name order; both sort tests wait for all three before
     * comparing the head of the list.
     */
    private static final List<String> SORTED_FIRST = List.of("Absolute throttle position", "Calculated engine load",
            "Confirmed emission-related DTCs");

    @Test
    public void unitAndSortChoicesActAndAreKept() throws Exception {
        startConnected(true);
        // The unit button opens a choice dialog, and its item 1 switches the coolant value to °F.
        cell("Engine coolant temperature").findViewById(R.id.port_action_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHarness.idle(100);
        LiveDataGridCell coolant = cell("Engine coolant temperature");
        assertEquals("°F", unit(coolant));
        // The °F scale is 1.8 and the offset is -40 * 1.8 + 32 = -40, so a reply byte of 123 shows
        // 123 * 1.8 - 40 = 181.4.
        assertTrue(wasSent("05", 1, 1.8, -40 * 1.8 + 32, value(coolant)));

        // Once the three names are listed, the sort spinner held by options menu item 4 is set to
        // SortByName's code.
        assertTrue(AppHarness.waitFor(() -> names().containsAll(SORTED_FIRST), 20000));
        ((Spinner) shadowOf(app.get()).getOptionsMenu().findItem(4).getActionView()).setSelection(SortOrder.SortByName.code);
        AppHarness.idle(100);
        assertEquals(SORTED_FIRST, names().subList(0, 3));

        // After the restart, the unit and the sort have to come back from storage, since neither
        // is set again.
        restart();
        assertTrue(AppHarness.waitFor(() -> names().containsAll(SORTED_FIRST) && names().contains("Engine coolant temperature"), 20000));
        assertEquals("°F", unit(cell("Engine coolant temperature")));
        assertEquals(SORTED_FIRST, names().subList(0, 3));
    }

    @Test
    public void aSortChosenBeforeConnectingOrdersTheList() throws Exception {
        elm = new Elm327Stub(0, 6, 1);
        int port = elm.start();
        app = AppHarness.start();
        AppHarness.useWifi(app.get(), port);
        // Live Data is shown and sorted before any connect, so the order has to be applied when
        // values first arrive.
        AppHarness.show(app.get(), ObdService.LIVE_DATA.code);
        ((Spinner) shadowOf(app.get()).getOptionsMenu().findItem(4).getActionView()).setSelection(SortOrder.SortByName.code);
        AppHarness.idle(100);
        connect();
        assertTrue(AppHarness.waitFor(() -> names().containsAll(SORTED_FIRST), 20000));
        assertEquals(SORTED_FIRST, names().subList(0, 3));
    }

    @Test
    public void theChosenEcuStaysChosenWhenTheMenuIsRebuilt() throws Exception {
        // Two ECUs on the stub; the test waits for one session per ECU before using the ECU menu.
        startConnected(false, 2);
        assertTrue(AppHarness.waitFor(() -> MainActivity.getSessionCount() == 2, 10000));
        GridView grid = (GridView) screen().findViewById(R.id.grid_live);
        // The first ECU's row count, kept so a row past the end of the other ECU's list can be
        // asked for later.
        int engineRows = grid.getAdapter().getCount();
        Spinner ecu = (Spinner) shadowOf(app.get()).getOptionsMenu().findItem(3).getActionView();
        // Picks the spinner position of the 0x7E9 session, whichever order the sessions were
        // created in.
        ecu.setSelection(MainActivity.getSessionKey(0) == 0x7E9 ? 0 : 1);
        AppHarness.idle(100);
        // Choosing an ECU rebuilds the menu with a new spinner; the title confirms that the choice
        // survived the rebuild.
        assertNotSame(ecu, shadowOf(app.get()).getOptionsMenu().findItem(3).getActionView());
        assertEquals("Live Data - ECU $7E9", app.get().getActionBar().getTitle().toString());
        assertTrue(AppHarness.waitFor(() -> names().contains("Vehicle speed") && !names().contains("Engine speed"), 10000));
        // the grid asks for a row the engine's list had and the gearbox's has not
        View stale = grid.getAdapter().getView(engineRows - 1, null, grid);
        // Such a row shows an empty value rather than throwing.
        assertEquals("", ((TextView) stale.findViewById(R.id.tv2)).getText().toString());
    }

    /**
     * Starts the stand-in and the app, connects over Wi-Fi (through relay() when the replies are
     * wanted) and opens Live Data once values are shown.
     */
    private void startConnected(boolean relayed) throws Exception {
        startConnected(relayed, 1);
    }

    private void startConnected(boolean relayed, int ecus) throws Exception {
        elm = new Elm327Stub(0, 6, ecus);
        // When relayed, the app gets the relay's port and sent fills up; otherwise the app talks
        // to the stub directly.
        int port = relayed ? relay(elm.start()) : elm.start();
        app = AppHarness.start();
        AppHarness.useWifi(app.get(), port);
        connect();
        AppHarness.show(app.get(), ObdService.LIVE_DATA.code);
        // Waits up to 20 s for at least 12 rows in the grid.
        assertTrue(AppHarness.waitFor(() -> names().size() >= 12, 20000));
    }

    /** Ends the app and starts it again in a new process. */
    private void restart() throws Exception {
        // The stub keeps running, so the new app connects to the same port it stored.
        AppHarness.stop(app);
        app = AppHarness.start();
        connect();
    }

    private void connect() throws InterruptedException {
        AppHarness.connectAndWait(app.get());
    }

    private View screen() {
        return AppHarness.screen(app.get());
    }

    /** Long-presses the cell, then drops it on the tab through the drag listener the press set. */
    private boolean drop(LiveDataGridCell cell, int tabId) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN followed by a second of idle time makes the long press; no ACTION_UP is
        // ever sent.
        cell.findViewById(R.id.collapsing_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppHarness.idle(1000);
        return screen().findViewById(tabId).dispatchDragEvent(
                DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(cell).build());
    }

    /** The live list's cells as its grid gets them from its adapter. */
    private List<LiveDataGridCell> cells() {
        GridView grid = (GridView) screen().findViewById(R.id.grid_live);
        List<LiveDataGridCell> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.add((LiveDataGridCell) grid.getAdapter().getView(i, null, grid));
        }
        return cells;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (LiveDataGridCell cell : cells()) {
            String label = ((TextView) cell.findViewById(R.id.tv1)).getText().toString();
            // Everything after the first space is kept; a label without a space gives indexOf -1,
            // so the whole label is kept.
            names.add(label.substring(label.indexOf(' ') + 1));
        }
        return names;
    }

    private LiveDataGridCell cell(String name) {
        // For a name that is not listed, indexOf returns -1 and get(-1) throws, failing the test.
        return cells().get(names().indexOf(name));
    }

    private static float value(LiveDataGridCell cell) {
        // Throws NumberFormatException when the text is masked or empty, so call it only on cells
        // that show a number.
        return Float.parseFloat(((TextView) cell.findViewById(R.id.tv2)).getText().toString());
    }

    private static String unit(LiveDataGridCell cell) {
        return ((TextView) cell.findViewById(R.id.port_action_button)).getText().toString();
    }

    private List<String> chartLabels() {
        ListView list = (ListView) screen().findViewById(R.id.chart_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // trim removes padding around the label text before comparison.
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chart_cell_label)).getText().toString().trim());
        }
        return labels;
    }

    /**
     * Whether the stand-in sent the shown value (to the list's rounding) for a mode 01 PID: its
     * bytes big-endian, then scale and offset.
     */
    private boolean wasSent(String pid, int bytes, double scale, double offset, float shown) {
        // Matches "41 ", the PID and then exactly `bytes` space-led hex pairs, capturing the
        // pairs; for PID 05 and one byte, "41 05 7B" matches and " 7B" is captured.
        Matcher m = Pattern.compile("41 " + pid + "((?: [0-9A-F]{2}){" + bytes + "})").matcher(sent);
        while (m.find()) {
            // The spaces are removed and the pairs read as one hex number, so " 1A F8" becomes
            // 6904; a shown value within 0.5 of raw * scale + offset counts as sent, checked
            // against every match in the record.
            if (Math.abs(Integer.parseInt(m.group(1).replace(" ", ""), 16) * scale + offset - shown) <= 0.5) {
                return true;
            }
        }
        return false;
    }

    /** A port on 127.0.0.1 that passes the app's bytes to the stand-in and keeps its answers in sent. */
    private int relay(int elmPort) throws Exception {
        // Port 0 lets the system choose a port, and that port is what relay returns.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    // Every accepted link gets its own connection to the stub, so the reconnect
                    // after a restart is relayed too.
                    Socket appSide = server.accept();
                    Socket elmSide = new Socket("127.0.0.1", elmPort);
                    // App-to-stub bytes are not recorded; only the stub's replies go into sent.
                    daemon(() -> copy(appSide, elmSide, null));
                    daemon(() -> copy(elmSide, appSide, sent));
                }
            } catch (Exception ignored) {
            }
        });
        return server.getLocalPort();
    }

    private static void daemon(Runnable body) {
        Thread t = new Thread(body);
        t.setDaemon(true);
        t.start();
    }

    private static void copy(Socket from, Socket to, StringBuffer keep) {
        // The target socket is closed when the source ends or fails, so the copy in the other
        // direction then sees its stream fail and stops.
        try (Socket closing = to) {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (keep != null) {
                    // ISO-8859-1 maps each byte to exactly one char, so a reply split across reads
                    // still joins into the same text.
                    keep.append(new String(buffer, 0, n, "ISO-8859-1"));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
