/*
 * Checks MainActivity's services around the diagnostics: help, the report file and its mail
 * chooser, buying subscriptions through the billing stubs, the rating prompt, the remote update
 * offer, ads and usage tracking. Tests either start the app bare or through connected(), which
 * joins it to an Elm327Stub and waits for the connect dialog to close. Store and tag results come
 * from static test fields on PurchasingService, BillingServiceStub and TagManager, which a test
 * sets before the app reads them. tearDown resets all three so nothing leaks into later tests.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tagmanager.TagManager;
import com.store.billing.service.BillingServiceStub;

import elm327.Elm327Stub;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Report, purchases, rating, remote settings, ads, usage events and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private ActivityController<MainActivity> app;
    private Elm327Stub elm;

    @After
    public void tearDown() throws InterruptedException {
        AppHarness.stop(app);
        if (elm != null) {
            elm.stop();
        }
        PurchasingService.testReceipts.clear();
        BillingServiceStub.testBuyIntent = null;
        TagManager.testPublished = null;
    }

    /**
     * Idles 2500 ms after connecting so the connected dialog is gone before menus or screens are
     * used.
     */
    private MainActivity connected() throws Exception {
        elm = new Elm327Stub(0, 6, 1);
        int port = elm.start();
        app = AppHarness.start();
        AppHarness.useWifi(app.get(), port);
        AppHarness.connectAndWait(app.get());
        AppHarness.idle(2500);
        return app.get();
    }

    /**
     * Polls for up to 15 s, testing the current session under sessionLock; a null session counts
     * as not there yet.
     */
    private static boolean sessionHas(Predicate<DiagnosticData> test) throws InterruptedException {
        return AppHarness.waitFor(() -> {
            synchronized (MainActivity.sessionLock) {
                DiagnosticData data = MainActivity.getCurrentSession();
                return data != null && test.test(data);
            }
        }, 15000);
    }

    /**
     * Joins the text of every TextView under view, depth-first in child order, each followed by
     * "|"; a leaf that is not a TextView adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText() + "|" : "";
    }

    private static Receipt receipt(String sku) {
        // The receipt id is the sku with a "receipt-" prefix, so each sku gives a distinct id.
        return new Receipt("receipt-" + sku, sku, ProductType.SUBSCRIPTION, new Date(), null);
    }

    @Test
    public void helpMenuOpensThePrerequisitesScreen() {
        app = AppHarness.start();
        // Menu item 9 is help; Robolectric records started activities without launching them, so
        // the screen is built from the recorded intent.
        shadowOf(app.get()).clickMenuItem(9);
        Intent help = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(PrerequisitesActivity.class.getName(), help.getComponent().getClassName());
        PrerequisitesActivity screen = Robolectric.buildActivity(PrerequisitesActivity.class, help).setup().get();
        screen.findViewById(R.id.webHelpButton).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http"));
        screen.findViewById(R.id.finishButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidReportHoldsTheSessionAndIsOfferedToMail() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        PurchasingService.testReceipts.add(receipt(SubscriptionSku.SKU_MONTHLY_SUBS.sku));
        MainActivity main = connected();
        // After each of screens 1, 3 and 6 is shown, the test waits until that screen's data is in
        // the session, so the report holds all three.
        AppHarness.show(main, 1);
        assertTrue(sessionHas(d -> d.catalog.sortedParameters != null
                && d.catalog.sortedParameters.stream().anyMatch(v -> "Engine speed".equals(MainActivity.lookupString((int) v.nameValue.longValue)))));
        AppHarness.show(main, 3);
        assertTrue(sessionHas(d -> d.dtcGroups.firstGroup.countCodes() > 0));
        AppHarness.show(main, 6);
        assertTrue(sessionHas(d -> d.ecuNames.containsKey("VIN")));
        // A mail activity resolvable for ACTION_SEND with the rfc2822 type is registered, and
        // external storage is marked mounted, so the report can be written and offered.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc2822"), mail);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Menu item 7 is share; in a paid run it writes the report to the public OBDTest directory
        // and starts a chooser.
        shadowOf(main).clickMenuItem(7);
        File file = new File(Environment.getExternalStoragePublicDirectory("OBDTest"), "obdtest-report.html");
        String report = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(report.contains("VIN: 1D4GP00R55B123456"));
        assertTrue(report.contains("<li>P0133</li>"));
        assertTrue(report.contains("<td>Engine speed</td>"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", target.getPackage());
        // The chooser wraps an intent aimed at the registered package, with the report file as its
        // stream.
        assertEquals(Uri.fromFile(file), target.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unpaidPurchaseButtonOffersBothSubscriptionsAndAsksForABuyIntent() throws Exception {
        app = AppHarness.start();
        MainActivity main = app.get();
        // Waits up to 5 s for startup to fill vehicleInfo with two entries before opening
        // settings.
        assertTrue(AppHarness.waitFor(() -> MainActivity.vehicleInfo.size() == 2, 5000));
        AppHarness.show(main, 0);
        View button = AppHarness.screen(main).findViewById(R.id.buttonPurchase);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Donate version", shadowOf(choice).getItems()[0].toString());
        assertEquals("Ad-free version", shadowOf(choice).getItems()[1].toString());
        // The buy intent has to be set before the choice is clicked; the app sends it as an intent
        // sender request, whose request code is checked below.
        BillingServiceStub.testBuyIntent = PendingIntent.getActivity(main, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE);
        shadowOf(choice).clickOnItem(1);
        assertEquals(12201191, shadowOf(main).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void amazonSubscriptionBoughtWithThePurchaseButtonUpgradesTheApp() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        app = AppHarness.start();
        MainActivity main = app.get();
        TextView title = (TextView) AppHarness.screen(main).findViewById(R.id.screenTitle);
        assertEquals("OBDTest Free", title.getText().toString());
        // Back in the app (as after the store's screens) it asks the store again.
        app.pause().resume();
        AppHarness.idle(0);
        View button = AppHarness.screen(main).findViewById(R.id.buttonPurchase);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Receipts for every sku are added only after the first resume, so only the purchase click
        // can find them.
        for (SubscriptionSku sku : SubscriptionSku.values()) {
            PurchasingService.testReceipts.add(receipt(sku.sku));
        }
        button.performClick();
        AppHarness.idle(0);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("subscriptions.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The click stores exactly one row in the subscriptions table, even with a receipt for
        // every sku.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "subscriptions"));
        db.close();
        // A further pause and resume lets the app show the stored subscription in the title, the
        // button and the ads.
        app.pause().resume();
        AppHarness.idle(0);

        assertEquals("OBDTest Upgraded", title.getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        AppHarness.show(main, 1);
        assertEquals(View.GONE, AppHarness.screen(main).findViewById(R.id.adLive).getVisibility());
    }

    @Test
    public void eleventhConnectionAfterFiveDaysAsksForARating() throws Exception {
        // launch_count is set to 10 and the first launch 6 * 86400000 ms back, which is six days;
        // the connect in connected() then brings up the rating dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_RATER", 0).edit().putLong("launch_count", 10)
                .putLong("date_first_launch", System.currentTimeMillis() - 6 * 86400000L).commit();
        connected();
        assertEquals("Please rate OBDTest", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void publishedContainerWithANewerVersionOffersTheUpdate() {
        // The what's-new text holds a literal backslash-n, which the dialog shows as a line break.
        TagManager.testPublished = Map.of("inviteToUpdate", "yes", "playStoreAppVersion", 22, "playStoreAppWhatsNew", "Faster\\nscans");
        app = AppHarness.start();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version available for OBDTest", shadowOf(offer).getTitle().toString());
        assertEquals("Faster\nscans", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(0);
        Intent store = shadowOf(app.get()).getNextStartedActivity();
        // The positive button starts a view of the app's store page, identified by its package id
        // at the end of the link.
        assertTrue(store.getDataString().endsWith("?id=com.galravik.obdtest"));
    }

    @Test
    public void loadedAdUnmasksTheUnpaidTroubleCodes() throws Exception {
        MainActivity main = connected();
        AppHarness.show(main, 3);
        // While unpaid, the code is first shown partly masked as P01??.
        assertTrue(AppHarness.waitFor(() -> texts(AppHarness.screen(main)).contains("P01??"), 15000));
        AdView ad = (AdView) AppHarness.screen(main).findViewById(R.id.adDtc);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Calling onAdLoaded on the ad's listener lifts the mask, and after an idle the full code
        // appears.
        ad.getAdListener().onAdLoaded();
        AppHarness.idle(100);
        assertTrue(texts(AppHarness.screen(main)).contains("P0133"));
    }

    @Test
    public void unpaidShareIsTrackedAndNotSupported() {
        app = AppHarness.start();
        shadowOf(app.get()).clickMenuItem(7);
        // The last hit the tracker recorded has to be the share click, with its event category and
        // action keys.
        Map<String, String> hit = MainActivity.tracker.hits.get(MainActivity.tracker.hits.size() - 1);
        assertEquals("click", hit.get("&ec"));
        assertEquals("share", hit.get("&ea"));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This feature is not available in this version.", shadowOf(message).getMessage().toString());
    }
}
