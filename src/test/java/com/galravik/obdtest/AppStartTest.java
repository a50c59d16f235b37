/*
 * Robolectric tests of app start-up through the splash screen. The first lets the splash finish,
 * checks that it opens MainActivity with brand tables already loaded, then renders the main screen
 * into target/main-screen.png. The second holds the database load on its own thread to show that
 * the splash's fade ends without waiting for it. The third installs a brand database that lacks
 * its table and expects the splash to finish without opening anything.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * NATIVE graphics lets Bitmap and Canvas draw real pixels, so the saved PNG holds the actual
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void splashOpensMainScreenWithBrandsFromDatabase() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(AppHarness.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // tableInfos is static, so the splash's load has filled it before MainActivity is even
        // built.
        assertTrue(MainActivity.tableInfos.containsKey("Toyota"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // A fixed 480 by 800 measure and layout gives every view a size before draw; the bitmap
        // matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    @Test
    public void theFadeEndsWithoutHoldingTheMainThreadWhileTheDatabasesLoad() throws Exception {
        CountDownLatch loadMayStart = new CountDownLatch(1);
        // Every AsyncTask runs on a new thread that first waits on the latch for up to 5 s, so the
        // load begins only after countDown, or after the timeout.
        ShadowPausedAsyncTask.overrideExecutor(load -> new Thread(() -> {
            try {
                loadMayStart.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            load.run();
        }).start());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // the fade ends after 2 s; the load has not begun
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The fade is over, yet nothing has started, because the held load has not run.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Releasing the latch lets the load run in real time while waitFor keeps idling the looper
        // so its result is delivered.
        loadMayStart.countDown();
        assertTrue(AppHarness.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
    }

    @Test
    public void aDatabaseLoadThatFailsClosesTheSplash() throws Exception {
        // the installed databases have the current versions, but db.sqlite lost its brand table
        Context context = RuntimeEnvironment.getApplication();
        File live = context.getDatabasePath("generic-live.db");
        live.getParentFile().mkdirs();
        try (InputStream asset = context.getAssets().open("db/generic-live.db")) {
            // Copying the asset makes the installed generic-live.db identical to the bundled one.
            Files.copy(asset, live.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase brands = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("db.sqlite"), null);
        // db.sqlite gets version 6 but no tables, so only the missing table can make the load
        // fail.
        brands.setVersion(6);
        brands.close();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash must finish itself within 10 s and never start MainActivity.
        assertTrue(AppHarness.waitFor(splash::isFinishing, 10000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
