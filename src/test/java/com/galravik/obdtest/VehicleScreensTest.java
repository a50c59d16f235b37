/*
 * Robolectric tests for four read-only screens, plus one unit test of TestResult decoding. open()
 * starts an Elm327Stub with a protocol argument and starts MainActivity, points it at the stub's
 * port over Wi-Fi, shows the screen and then connects. rows() polls that screen's AdapterView
 * until enough rows exist and flattens each row into its texts, and background() reports which
 * drawable a cell was painted with. tearDown stops the app and the stub after every test.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import elm327.Elm327Stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Freeze frame, oxygen sensors, monitors and vehicle information against the stand-in ELM327. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {
    private ActivityController<MainActivity> app;
    /**
     * Stays null in the decoding test, which starts no Elm327Stub; tearDown checks for that.
     */
    private Elm327Stub elm;

    @After
    public void tearDown() throws InterruptedException {
        AppHarness.stop(app);
        if (elm != null) {
            elm.stop();
        }
    }

    @Test
    public void freezeFrameShowsTheFrameTheCarStored() throws Exception {
        open(6, ObdService.FREEZE_FRAME);
        assertEquals(Arrays.asList("$04: Calculated engine load|50.2|%", "$05: Engine coolant temperature|83.0|°C",
                "$0C: Engine speed|750|rpm", "$0D: Vehicle speed|0|km/h", "$11: Absolute throttle position|20.0|%"), rows(R.id.freeze_list, 5));
        // rows() works on the spinner too, because any AdapterView will do.
        assertEquals(Arrays.asList("Frame 0 - DTC: P0133"), rows(R.id.spinnerFrames, 1));
    }

    @Test
    public void oxygenSensorsListBankAndSensorWithTheirValues() throws Exception {
        open(3, ObdService.OXYGEN_SENSORS);
        assertEquals(Arrays.asList("Bank 1 - Sensor 1", "Bank 1 - Sensor 2"), rows(R.id.spinnerO2BankTitle, 2));
        // Of the six rows, only the first and the last are compared.
        List<String> values = rows(R.id.oxygenSensorGrid, 6);
        assertEquals("Rich to lean sensor threshold voltage|value: 0.450 V|min: 0.000 V|max: 1.275 V", values.get(0));
        assertEquals("Lean to rich sensor switch time|value: 0.080 s|min: 0.000 s|max: 1.020 s", values.get(5));
        // Row 0 shows 0.450 V, which lies within 0.000 to 1.275 V, and its cell carries this
        // drawable.
        assertEquals(R.drawable.ofl_in_limits_light, background(R.id.oxygenSensorGrid, 0, R.id.datalist_scrollview));
    }

    @Test
    public void monitorsShowTheTestResults() throws Exception {
        open(6, ObdService.MONITORS);
        List<String> results = rows(R.id.gridViewMonitors, 4);
        assertEquals("O2 Sensor Monitor Bank 1 - Sensor 1\nRich to lean sensor threshold voltage (constant)"
                + "|value: 0.4501 V|min: 0.0000 V|max: 7.9953 V", results.get(0));
        assertEquals("Catalyst Monitor Bank 1\nManufacturer defined TID: $80|value: 154 counts|min: 0 counts|max: 256 counts", results.get(3));
        assertEquals(R.drawable.icon_data_bg_green, background(R.id.gridViewMonitors, 0, R.id.monitors_data_grid_cell_container));
    }

    @Test
    public void vehicleInformationShowsVinCalidCvnAndTracking() throws Exception {
        open(6, ObdService.VIN_CALID_CVN_PERF);
        // The two CALIDs run together with no separator in their row.
        assertEquals(Arrays.asList("CALID|OBDSIM-CAL-00001OBDSIM-CAL-00002", "CVN|1A:2B:3C:4D:5E:6F:70:81",
                "Performance Tracking|00:2A:00:78:00:1E:00:28:00:00:00:00:00:23:00:28:00:00:00:00:00:00:00:00:00:00:00:00:00:0A:00:28",
                "VIN|1D4GP00R55B123456"), rows(R.id.grid_mode09, 4));
    }

    @Test
    public void aPositiveValueOfASignedTestKeepsItsSign() {
        app = AppHarness.start();
        TestResult result = new TestResult();
        // catalyst temperature (UASID 0x96, 0.1 deg C): +25.6 within -20.0..60.0
        List<Byte> record = new ArrayList<>();
        // Value bytes 0x01 0x00 give 256, so 25.6. 0xFF38 read as a signed 16-bit number is -200,
        // so -20.0, and 0x0258 is 600, so 60.0.
        for (int b : new int[]{0x21, 0x80, 0x96, 0x01, 0x00, 0xFF, 0x38, 0x02, 0x58}) {
            record.add((byte) b);
        }
        result.decode(record, true);
        // 25.6 lies between the limits, so outOfRange is false.
        assertEquals("25.6 -20.0 60.0 false", result.value + " " + result.lowLimit + " " + result.highLimit + " " + result.outOfRange);
        // signed 0.122 mV a bit (UASID 0x8A): 4096 bits are 0.4997 V
        record.set(2, (byte) 0x8A);
        // The value bytes become 0x10 0x00, that is 4096, and 4096 × 0.122 mV = 499.7 mV; the
        // clear high bit keeps it positive.
        record.set(3, (byte) 0x10);
        result.decode(record, true);
        assertEquals("0.4997 V", result.value + " " + result.unit);
    }

    /** Starts the app as a fresh process would, opens the screen from the drawer and connects. */
    private void open(int protocol, ObdService screen) throws Exception {
        elm = new Elm327Stub(0, protocol, 1);
        int port = elm.start();
        app = AppHarness.start();
        AppHarness.useWifi(app.get(), port);
        // Unlike openCodes, this shows the screen before connecting and does not wait, so the
        // waiting is left to rows().
        AppHarness.show(app.get(), screen.code);
        AppHarness.connect(app.get());
    }

    private AdapterView<?> list(int id) {
        return (AdapterView<?>) AppHarness.screen(app.get()).findViewById(id);
    }

    /** Waits for the list to hold the rows, then gives each row's texts joined by '|'. */
    private List<String> rows(int id, int count) throws InterruptedException {
        // The view is looked up again on every poll for up to 30 s. All rows are returned, even
        // beyond count, so an extra row fails an equality assertion.
        assertTrue(AppHarness.waitFor(() -> list(id).getAdapter().getCount() >= count, 30000));
        AdapterView<?> list = list(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Depth first: a TextView gives its text, a group joins its children's non-empty texts with
     * '|', and any other view gives "". Example: a label plus a group holding "0.450 V" and ""
     * gives "label|0.450 V".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (text.length() > 0) {
                texts.add(text);
            }
        }
        return String.join("|", texts);
    }

    private int background(int listId, int row, int viewId) {
        AdapterView<?> list = list(listId);
        View cell = list.getAdapter().getView(row, null, list).findViewById(viewId);
        // This is the resource id that Robolectric recorded the background drawable was created
        // from.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }
}
