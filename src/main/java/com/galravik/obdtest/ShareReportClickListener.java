/*
 * Builds an HTML report of every ECU session and offers it for sharing. A header names the app,
 * the current date and time, the adapter connection and the protocol. Each ECU then gets a section
 * with its VIN and its PID, DTC, monitor, freeze frame, oxygen sensor and mode 09 tables. The
 * report is written to a file in public external storage, and that file's URI is attached to one
 * send intent per mail app and to a Bluetooth send intent, all offered through one chooser.
 */
package com.galravik.obdtest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class ShareReportClickListener
        implements View.OnClickListener
{
    final MainActivity activity;

    ShareReportClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        MainActivity.trackEvent("click", "share", MainActivity.getStatusText());
        StringBuilder html = new StringBuilder();
        // The opening and closing markup come from string resources; this method fills in only the
        // body between them.
        html.append(MainActivity.instance.getResources().getString(R.string.html_begin));
        // %s%s joins the store link prefix from resources with the package name, and the link text
        // is the app's label.
        html.append(String.format(Locale.US, "<h1><a href=\"%s%s\" target=\"_blank\" style=\"color: gray; text-decoration: none;\">%s</a> Report</h1>", new Object[]{activity.getResources().getString(R.string.html_google_play_link), "com.example.obdtest", activity.getResources().getString(activity.getApplicationInfo().labelRes)}));
        // The date and time use the device's default locale and format.
        html.append(String.format(Locale.US, "<h3>%s</h3>\n", new Object[] { DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()) }));
        // Interface kinds other than Bluetooth and WiFi add no connection line to the report.
        switch (MainActivity.getElm327Interface()) {
            default:
                break;
            case UseBluetooth:
                html.append(String.format(Locale.US, "<h2>Using Bluetooth Device: %s</h2>\n", MainActivity.getBluetoothDevice()));
                break;
            case UseWiFi:
                // The port is boxed so that it fills the %s slot.
                html.append(String.format(Locale.US, "<h2>Using Wifi Device with IP address: %s and port: %s</h2>\n", MainActivity.getWifiIpAddress(), Integer.valueOf(MainActivity.getWifiPort())));
                break;
        }
        html.append(String.format(Locale.US, "<h2>Protocol: %s</h2>\n", MainActivity.protocol.toString()));
        // The lock is held for the whole loop, so no session changes while its tables are
        // appended.
        synchronized (MainActivity.sessionLock) {
            Object[] keys = MainActivity.sessionMap.keySet().toArray();
            int i = keys.length;
            for (int j = 0; j < i; j++) {
                Integer key = (Integer)keys[j];
                DiagnosticData diagnosticData = MainActivity.sessionMap.get(key);
                // %% gives a literal percent sign, and %X writes the ECU id in hex, so key 2024
                // produces the heading ECU $7E8.
                html.append(String.format(Locale.US, "<br><hr width=\"90%%\"/>\n<h3>ECU $%X</h3>\n", new Object[] { key }));
                // The VIN line appears only when the ECU's names include a VIN entry.
                if (diagnosticData.ecuNames.containsKey("VIN")) {
                    html.append(String.format(Locale.US, "<h3>VIN: %s</h3>\n", new Object[] { diagnosticData.ecuNames.get("VIN") }));
                }
                // The order of these calls sets the order of the sections within each ECU block.
                activity.appendEcuSection(diagnosticData, key, html);
                MainActivity.appendPidTable(diagnosticData, html);
                MainActivity.appendDtcList(diagnosticData, html);
                MainActivity.appendMonitorTable(diagnosticData, html);
                MainActivity.appendFreezeTable(diagnosticData, html);
                MainActivity.appendOxygenTable(diagnosticData, html);
                MainActivity.appendMode09Table(diagnosticData, html);
            }
        }
        html.append(MainActivity.instance.getResources().getString(R.string.html_end));
        File reportFile = null;
        // Without mounted external storage, reportFile stays null and the share stops below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStoragePublicDirectory("OBDTest");
            file.mkdirs();
            reportFile = new File(file, "obdtest-report.html");
            // Try-with-resources closes the stream on every path, and either caught error resets
            // reportFile to null.
            try (OutputStream outputStream = new FileOutputStream(reportFile)) {
                outputStream.write(html.toString().getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                reportFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                reportFile = null;
            }
        }
        // A report that could not be written, like a missing file, stops the share.
        if (reportFile == null) {
            Toast.makeText(activity, "Failed to create report", Toast.LENGTH_LONG).show();
            return;
        }
        List<Intent> shareIntents = new ArrayList<Intent>();
        // This intent is used only to ask which activities accept message/rfc2822 sends.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc2822");
        PackageManager packageManager = MainActivity.instance.getPackageManager();
        // Each matching mail app gets its own intent, carrying the subject and the file.
        List<ResolveInfo> emailActivities = packageManager.queryIntentActivities(intent, 0);
        Uri reportUri = Uri.fromFile(reportFile);
        Iterator<ResolveInfo> iterator = emailActivities.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            String packageName = resolveInfo.activityInfo.packageName;
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc2822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "OBDTest report...");
            emailIntent.putExtra(Intent.EXTRA_STREAM, reportUri);
            shareIntents.add(emailIntent);
            // Calling setPackage after add still affects the listed intent, because the list holds
            // the same object; this pins the intent to that app.
            emailIntent.setPackage(packageName);
        }
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        // Of the plain-text senders, only the package com.android.bluetooth gets an intent, and it
        // carries the file but no subject.
        List<ResolveInfo> textActivities = packageManager.queryIntentActivities(textIntent, 0);
        Iterator<ResolveInfo> textIterator = textActivities.iterator();
        while (textIterator.hasNext()) {
            ResolveInfo resolveInfo = textIterator.next();
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.contentEquals("com.android.bluetooth")) {
                Intent bluetoothIntent = new Intent(Intent.ACTION_SEND);
                bluetoothIntent.setType("text/plain");
                bluetoothIntent.putExtra(Intent.EXTRA_STREAM, reportUri);
                shareIntents.add(bluetoothIntent);
                bluetoothIntent.setPackage(packageName);
            }
        }
        // With no matching app, nothing is started. Otherwise the first intent becomes the
        // chooser's main target and the rest become extra initial intents. For example, with one
        // mail app plus Bluetooth, the mail intent leads and Bluetooth is the single extra.
        if (shareIntents.size() > 0) {
            Intent chooser = Intent.createChooser(shareIntents.remove(0), "Share report with:");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[0]));
            MainActivity.instance.startActivity(chooser);
        }
    }
}
