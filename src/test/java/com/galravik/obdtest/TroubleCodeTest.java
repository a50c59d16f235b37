/*
 * Robolectric tests for the trouble-code screen. Each test starts MainActivity through AppHarness,
 * and all but one also start an Elm327Stub and connect to it over Wi-Fi through openCodes. The
 * tests then drive the screen as a user would, through grid taps, menu items, the ECU spinner and
 * dialog buttons. They check both the texts shown and the group counts held in the current session
 * under MainActivity.sessionLock. tearDown undoes the static state the tests set, such as receipts
 * and an extra brand, because that state outlives the activity and would leak into the next test.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import elm327.Elm327Stub;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class TroubleCodeTest {
    /**
     * Set by every test, so tearDown can stop whatever was started.
     */
    private ActivityController<MainActivity> app;
    /**
     * Only openCodes starts one, so it stays null in the brand test, which tearDown checks for.
     */
    private Elm327Stub elm;

    /**
     * Runs after every test, failing ones included, so static state never carries over.
     */
    @After
    public void tearDown() throws InterruptedException {
        AppHarness.stop(app);
        if (elm != null) {
            elm.stop();
        }
        // The receipt that openCodes(true) adds would otherwise make the next test start in paid
        // mode.
        PurchasingService.testReceipts.clear();
        // Drops the brand that the first test put into the static map; removing an absent key does
        // nothing.
        MainActivity.tableInfos.remove("Zastava");
    }

    @Test
    public void aBrandWithoutALogoCanBePickedAndPaged() throws Exception {
        app = AppHarness.start();
        MainActivity main = app.get();
        // Added after the activity starts, so the picker that pickBrand builds lists this brand as
        // well.
        MainActivity.tableInfos.put("Zastava", new BrandInfo("t_0123456789abcdef", null));
        // No Elm327Stub is started, because picking a brand needs only the screen and its menu.
        AppHarness.show(main, ObdService.DTCS.code);
        pickBrand(main, "Zastava");
        assertEquals("Zastava", MainActivity.getManufacturer());
        // the pager shows the picked brand's page
        AppHarness.show(main, ObdService.DTCS.code);
        // Child 0 of dtcPager is the page the pager holds, and its second child shows the brand
        // followed by a space.
        ViewGroup page = (ViewGroup) ((ViewGroup) AppHarness.screen(main).findViewById(R.id.dtcPager)).getChildAt(0);
        assertEquals("Zastava ", ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void paidCodesAreListedCountedAndExplained() throws Exception {
        MainActivity main = openCodes(true);
        View screen = AppHarness.screen(main);
        // The grids match the counts 3 1 1: three codes in the first group and one each in the
        // others; P0133 appears in both isoA and isoC.
        assertEquals("P0133 P0300 P0420", codes(screen, R.id.isoA));
        assertEquals("P0171", codes(screen, R.id.isoB));
        assertEquals("P0133", codes(screen, R.id.isoC));
        AppHarness.show(main, ObdService.DTCS.code);
        TabHost tabs = (TabHost) AppHarness.screen(main).findViewById(R.id.tabHost);
        // Tags tag0 to tag2 follow group order, and each title carries its group's code count.
        assertEquals("ECU A (3)", tabTitle(tabs, "tag0"));
        assertEquals("ECU B (1)", tabTitle(tabs, "tag1"));
        assertEquals("ECU C (1)", tabTitle(tabs, "tag2"));

        // Toyota is picked first because the P0420 explanation below gains a Toyota part in
        // parentheses.
        pickBrand(main, "Toyota");
        assertEquals("Toyota", MainActivity.getManufacturer());
        // Position 2 of isoA is P0420, the third code in "P0133 P0300 P0420".
        AlertDialog dialog = tap(AppHarness.screen(main), R.id.isoA, 2);
        assertEquals("Powertrain\nAuxiliary emission controls\n\nCatalyst System Efficiency Below Threshold Bank 1 (Toyota: "
                + "the rear heated O2 sensor follows the front air-fuel ratio sensor too closely; the three-way catalyst "
                + "stores too little oxygen)", shadowOf(dialog).getMessage().toString());
        // Position 1 is P0300, which has no brand text, so the message ends with the generic
        // description.
        dialog = tap(AppHarness.screen(main), R.id.isoA, 1);
        assertEquals("Powertrain\nIgnition system or misfire\n\nRandom/Multiple Cylinder Misfire Detected",
                shadowOf(dialog).getMessage().toString());

        // the TCM's P0715 has no description: the web search is offered
        android.widget.Spinner ecu = (android.widget.Spinner) menuItem(main, "ECU").getActionView();
        // Selection 1 moves to another control unit, whose only code lands in isoA; the idle call
        // lets the switch finish before the grid is read.
        ecu.setSelection(1);
        AppHarness.idle(100);
        assertEquals("P0715", codes(AppHarness.screen(main), R.id.isoA));
        dialog = tap(AppHarness.screen(main), R.id.isoA, 0);
        assertEquals(main.getString(R.string.general_search_for_code), shadowOf(dialog).getMessage().toString());
        // The positive button starts an activity whose data is a search URL holding the code, with
        // the space encoded as %20.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(0);
        assertEquals("http://www.google.com/search?q=DTC%20P0715", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void unpaidCodesAreMaskedAndCannotBeCleared() throws Exception {
        MainActivity main = openCodes(false);
        View screen = AppHarness.screen(main);
        // Masking keeps the letter and the first two digits and replaces the rest with ??, so
        // P0133 becomes P01??.
        assertEquals("P01?? P03?? P04??", codes(screen, R.id.isoA));
        AlertDialog dialog = tap(screen, R.id.isoA, 2);
        assertEquals("Limited Access", shadowOf(dialog).getTitle().toString());

        // The item is found by its title, then clicked by id through the activity's menu handling.
        shadowOf(main).clickMenuItem(menuItem(main, "Clear codes").getItemId());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.popup_not_supported_msg), shadowOf(dialog).getMessage().toString());
        // The not-supported message is the only effect, because the session still counts 3 1 1.
        assertEquals("3 1 1", counts());
    }

    @Test
    public void paidClearSendsModeFourAndReadsTheCodesAgain() throws Exception {
        MainActivity main = openCodes(true);
        shadowOf(main).clickMenuItem(menuItem(main, "Clear codes").getItemId());
        // The counts change only later, so the test polls them instead of reading them once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the stand-in keeps its permanent code; the stored and pending ones are gone
        assertTrue(AppHarness.waitFor(() -> counts().equals("0 0 1"), 20000));
        // codes() gives an empty string for an adapter with no items.
        assertEquals("", codes(AppHarness.screen(main), R.id.isoA));
        assertEquals("P0133", codes(AppHarness.screen(main), R.id.isoC));
    }

    /** Starts the app (paid through the Amazon store when asked), connects and opens the trouble codes. */
    private MainActivity openCodes(boolean paid) throws Exception {
        if (paid) {
            // Setting the Amazon manufacturer together with a yearly subscription receipt makes
            // the app start paid, which the isNormalMode assertion below confirms.
            ShadowBuild.setManufacturer("Amazon");
            PurchasingService.testReceipts.add(new Receipt("r1", SubscriptionSku.SKU_YEARLY_SUBS.sku, ProductType.SUBSCRIPTION,
                    new Date(), null));
        }
        elm = new Elm327Stub(0, 6, 2);
        // start() returns the port that useWifi then points the app at.
        int port = elm.start();
        app = AppHarness.start();
        MainActivity main = app.get();
        // A paid start must leave normal mode off, and an unpaid one must leave it on.
        assertEquals(!paid, MainActivity.isNormalMode());
        AppHarness.useWifi(main, port);
        AppHarness.connectAndWait(main);
        AppHarness.show(main, ObdService.DTCS.code);
        // Every caller relies on the session holding 3, 1 and 1 codes by the time this returns,
        // waiting up to 20 s.
        assertTrue(AppHarness.waitFor(() -> counts().equals("3 1 1"), 20000));
        return main;
    }

    /**
     * The read holds sessionLock. Without a session it returns "", which never equals a count
     * string, so waitFor keeps polling; counts of 3, 1 and 1 give "3 1 1".
     */
    private static String counts() {
        synchronized (MainActivity.sessionLock) {
            DiagnosticData data = MainActivity.getCurrentSession();
            return data == null ? "" : data.dtcGroups.firstGroup.countCodes() + " " + data.dtcGroups.secondGroup.countCodes()
                    + " " + data.dtcGroups.thirdGroup.countCodes();
        }
    }

    /**
     * Each item is built through the adapter instead of read from laid-out children, so off-screen
     * items count too; texts are joined by single spaces.
     */
    private static String codes(View screen, int gridId) {
        GridView grid = (GridView) screen.findViewById(gridId);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            text.append(i == 0 ? "" : " ").append(((TextView) item.findViewById(R.id.dtc_code)).getText());
        }
        return text.toString();
    }

    /**
     * The click is followed by an idle so that the dialog exists. If the click opened none, the
     * latest dialog may be an earlier one.
     */
    private static AlertDialog tap(View screen, int gridId, int position) {
        GridView grid = (GridView) screen.findViewById(gridId);
        grid.getAdapter().getView(position, null, grid).performClick();
        AppHarness.idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String tabTitle(TabHost tabs, String tag) {
        // The tab spec with the tag is reached through Robolectric shadows, and its indicator
        // view's android.R.id.title text is returned.
        View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
        return ((TextView) indicator.findViewById(android.R.id.title)).getText().toString();
    }

    /**
     * The match is on the visible title, so a missing or renamed item fails with an AssertionError
     * that names it.
     */
    private static android.view.MenuItem menuItem(MainActivity main, String title) {
        android.view.Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the action bar's brand button and the brand in the manufacturer grid. */
    private static void pickBrand(MainActivity main, String brand) {
        menuItem(main, "Manufacturer").getActionView().performClick();
        // Robolectric only records the started intent, so the test builds
        // SelectManufacturerActivity itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SelectManufacturerActivity select = Robolectric.buildActivity(SelectManufacturerActivity.class, intent).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.manufacturerGridContents);
        // The grid position is the brand's index in the key order of tableInfos, which requires
        // the picker to list brands in that same order.
        int position = new java.util.ArrayList<>(MainActivity.tableInfos.keySet()).indexOf(brand);
        grid.getAdapter().getView(position, null, grid).performClick();
        AppHarness.idle(0);
        // A picked brand must finish the picker.
        assertTrue(select.isFinishing());
    }
}
