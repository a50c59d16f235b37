/*
 * Drives MainActivity under Robolectric through AppHarness against an Elm327Stub that listens on a
 * local TCP port. The app reaches the stub in one of three ways: directly through the Wi-Fi
 * settings, through a relay thread that cuts the first link in the middle of setup, or through a
 * shadowed Bluetooth RFCOMM socket whose streams are pumped to the stub's TCP socket. Each test
 * keeps the controller and the stub in fields so tearDown can stop whichever ones it created. The
 * remaining tests need no stub: they check settings across a recreate and the connect-on-start
 * check box.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import elm327.Elm327Stub;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private ActivityController<MainActivity> app;
    /**
     * Left null by the tests that never start a stub, which is why tearDown checks it before
     * calling stop.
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
    public void wifiConnectsToTheAdapterAndDisconnects() throws Exception {
        // The third argument is the ECU count, as LiveDataTest's startConnected passes it; one ECU
        // here.
        elm = new Elm327Stub(0, 6, 1);
        // start() returns the port the stub listens on, and useWifi hands that port to the app's
        // Wi-Fi settings.
        int port = elm.start();
        app = AppHarness.start();
        AppHarness.useWifi(app.get(), port);

        AppHarness.connectAndWait(app.get());
        // A short idle lets the main looper post the connected title before the dialog's title is
        // read.
        AppHarness.idle(100);
        assertEquals("Connected", shadowOf(MainActivity.connectDialog).getTitle().toString());
        assertEquals(Protocol.ISO15765_11BIT_500KBPS, MainActivity.protocol);
        // The connect dialog closes by itself after success; by 2500 ms the static field has gone
        // back to null.
        AppHarness.idle(2500);
        assertEquals(null, MainActivity.connectDialog);

        // A second connect while connected is expected to put the adapter back into
        // AdapterConfiguring.
        AppHarness.connect(app.get());
        assertEquals(AdapterState.AdapterConfiguring, MainActivity.getAdapterState());
    }

    @Test
    public void aLinkThatDropsWhileTheProtocolIsAgreedCanBeConnectedAgain() throws Exception {
        elm = new Elm327Stub(0, 6, 1);
        int elmPort = elm.start();
        // Backlog 1 on the loopback address; the app is given this relay's port, never the stub's.
        ServerSocket relay = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Counted down once the first link has been cut, so the test waits on it instead of on a
        // fixed delay.
        CountDownLatch dropped = new CountDownLatch(1);
        // the first link is cut when the app asks for the protocol number; later ones pass through
        Thread relaying = new Thread(() -> {
            try {
                for (int link = 0; ; link++) {
                    Socket appSide = relay.accept();
                    Socket elmSide = new Socket("127.0.0.1", elmPort);
                    // Stub-to-app bytes always flow through a pump thread; only the app-to-stub
                    // direction differs on the first link.
                    pump(elmSide.getInputStream(), appSide.getOutputStream());
                    // Every link after the first is plain two-way passthrough, and the loop goes
                    // back to accept the next one.
                    if (link > 0) {
                        pump(appSide.getInputStream(), elmSide.getOutputStream());
                        continue;
                    }
                    StringBuilder asked = new StringBuilder();
                    // Forwards the app's bytes one at a time and stops right after ATDPN appears
                    // in what was read, so that request reaches the stub and the link closes
                    // straight after; a read of -1 also ends the loop if the app closes first.
                    for (int b; asked.indexOf("ATDPN") < 0 && (b = appSide.getInputStream().read()) >= 0; ) {
                        elmSide.getOutputStream().write(b);
                        asked.append((char) b);
                    }
                    // Closing both sockets also ends the pump thread, whose read fails and drops
                    // into its catch.
                    appSide.close();
                    elmSide.close();
                    dropped.countDown();
                }
            } catch (Exception ignored) {
            }
        });
        relaying.setDaemon(true);
        relaying.start();
        app = AppHarness.start();
        AppHarness.useWifi(app.get(), relay.getLocalPort());
        AppHarness.connect(app.get());
        // Allows up to 20 s for the app's setup commands to get as far as ATDPN; the relay loop
        // keeps running for the reconnect.
        assertTrue(AppHarness.waitFor(() -> dropped.getCount() == 0, 20000));

        // the user gives up on the hanging connect, waits a little and connects again
        AppHarness.waitFor(() -> false, 1000);
        // Cancelling the dialog is how the hanging connect left by the dropped link is abandoned.
        MainActivity.connectDialog.cancel();
        AppHarness.waitFor(() -> false, 4000);
        // The reconnect takes the relay's passthrough branch (link > 0) and has to complete
        // normally.
        AppHarness.connectAndWait(app.get());
        // Closing the server socket makes accept throw, which ends the relay thread through its
        // catch.
        relay.close();
    }

    @Test
    public void aProtocolTheCarDoesNotSpeakEndsInFailedToConnect() throws Exception {
        Socket tcp = startWithThePairedDevice();
        AppHarness.screen(app.get()).findViewById(R.id.prefProtocol).performClick();
        // The first test shows the stub agreeing on ISO15765_11BIT_500KBPS, so forcing item 1,
        // SAE_J1850_PWM, is expected to fail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Protocol.SAE_J1850_PWM, MainActivity.getProtocol());
        AppHarness.connect(app.get());
        // The failure is read from the adapter state first; the dialog title is checked only after
        // the looper has run.
        assertTrue(AppHarness.waitFor(() -> MainActivity.getAdapterState() == AdapterState.AdapterFailedInvalidProtocol, 20000));
        AppHarness.idle(100);
        assertTrue(shadowOf(MainActivity.connectDialog).getTitle().toString().startsWith("Failed to connect"));
        // The TCP socket returned by startWithThePairedDevice belongs to the test; tearDown stops
        // only the app and the stub.
        tcp.close();
    }

    @Test
    public void bluetoothConnectsThroughThePairedDevice() throws Exception {
        Socket tcp = startWithThePairedDevice();
        AppHarness.connectAndWait(app.get());
        tcp.close();
    }

    /**
     * Pairs a Bluetooth device whose RFCOMM socket streams are joined to a started stand-in's TCP
     * socket, starts the app and picks the device on the settings screen.
     */
    private Socket startWithThePairedDevice() throws Exception {
        elm = new Elm327Stub(0, 6, 1);
        int port = elm.start();
        // The same UUID is advertised by the shadow device and used to create the socket whose
        // streams are joined.
        UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName("OBDII");
        shadowDevice.setUuids(new ParcelUuid[]{new ParcelUuid(spp)});
        // Bonding puts the device into the set the settings screen lists; it is the only entry, so
        // item 0 picks it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The RFCOMM socket's streams are joined to the stand-in's TCP socket.
        BluetoothSocket rfcomm = device.createRfcommSocketToServiceRecord(spp);
        Socket tcp = new Socket("127.0.0.1", port);
        // Bytes the app writes to the RFCOMM socket go to the stub, and the stub's replies are fed
        // into the socket's input, each on a daemon pump thread; both are joined before the app
        // starts.
        pump(shadowOf(rfcomm).getOutputStreamSink(), tcp.getOutputStream());
        pump(tcp.getInputStream(), shadowOf(rfcomm).getInputStreamFeeder());

        app = AppHarness.start();
        // the settings screen lists the paired devices
        AppHarness.screen(app.get()).findViewById(R.id.prefDevice).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("OBDII", MainActivity.getBluetoothDevice());
        return tcp;
    }

    @Test
    public void settingsAreKeptAndThePortFieldRefusesTooLargeNumbers() throws Exception {
        app = AppHarness.start();
        // Port 35123 is only stored: no stub listens there, and this test never connects.
        AppHarness.useWifi(app.get(), 35123);
        View settings = AppHarness.screen(app.get());
        ((Button) settings.findViewById(R.id.prefProtocol)).performClick();
        AlertDialog protocols = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(protocols).clickOnItem(3);
        assertEquals(Protocol.ISO9141, MainActivity.getProtocol());
        // the key bytes row belongs to the K-line protocols
        assertEquals(View.VISIBLE, settings.findViewById(R.id.prefProtocolParams).getVisibility());

        // recreate rebuilds the activity, so the values read back afterwards come from what the
        // app stored, not from the old views.
        app.get().recreate();
        AppHarness.idle(100);
        settings = AppHarness.screen(app.get());
        assertEquals("127.0.0.1", ((EditText) settings.findViewById(R.id.prefWiFiIp)).getText().toString());
        assertEquals("35123", ((EditText) settings.findViewById(R.id.prefWiFiPort)).getText().toString());
        assertEquals("WiFi", ((Button) settings.findViewById(R.id.prefInterface)).getText().toString());
        assertEquals(Protocol.ISO9141.toString(), ((Button) settings.findViewById(R.id.prefProtocol)).getText().toString());
        EditText port = (EditText) settings.findViewById(R.id.prefWiFiPort);
        // "6553" followed by a typed "6" would make 65536, one past the largest TCP port 65535;
        // the field keeps "6553", so the extra digit is refused.
        port.setText("6553");
        port.append("6");
        assertEquals("6553", port.getText().toString());
    }

    @Test
    public void connectOnStartIsRefusedWhileUnpaid() throws Exception {
        app = AppHarness.start();
        CheckBox box = (CheckBox) AppHarness.screen(app.get()).findViewById(R.id.checkConnectOnStart);
        // performClick toggles the box; the app is expected to undo that and show a dialog
        // instead.
        box.performClick();
        AppHarness.idle(100);
        assertFalse(MainActivity.isConnectOnStart());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Copies one direction until end of stream or a failing stream, flushing after every chunk so
     * short command lines are not held back; as a daemon thread, a read left blocked does not keep
     * the JVM alive.
     */
    private static void pump(InputStream from, OutputStream to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
