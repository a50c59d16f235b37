/*
 * Copies every database file bundled in the assets' db folder into the app's database directory on
 * a background thread, then reloads the MainActivity database cache on the UI thread. The result
 * is the number of asset names listed, or null if listing or copying failed with an I/O error.
 */
package com.galravik.obdtest;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DatabaseCopyTask extends AsyncTask {
    final MainActivity activity;

    private DatabaseCopyTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    DatabaseCopyTask(MainActivity activity, byte b) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        return copyAssetDatabases();
    }

    protected final void onProgressUpdate(Object[] values) {
    }

    /**
     * Runs even when the copy returned null, and any exception from the reload is swallowed.
     */
    protected final void onPostExecute(Object result) {
        try {
            MainActivity.loadDatabaseCache();
        } catch (Exception e) {
        }
    }

    private Integer copyAssetDatabases() {
        try {
            String[] assetDatabases = this.activity.getAssets().list("db");
            // The path of a named database is resolved only to take its parent, the database
            // directory; the file name itself is not used.
            String dbDir = this.activity.getDatabasePath("generic-live.db").getParent();
            File dbDirFile = new File(dbDir);
            // Make sure the database directory exists and is a directory
            while (!dbDirFile.exists() || !dbDirFile.isDirectory()) {
                // mkdirs can fail, and a non-directory is deleted so that a later pass can create
                // the directory. The loop repeats until a directory exists at that path.
                if (!dbDirFile.exists()) {
                    dbDirFile.mkdirs();
                } else if (!dbDirFile.isDirectory()) {
                    dbDirFile.delete();
                }
                dbDirFile = new File(dbDir);
            }
            // One 2048-byte buffer is reused for every file.
            byte[] buf = new byte[2048];
            for (String name : assetDatabases) {
                // An existing database with the same name is overwritten by the asset. Both
                // streams are closed on an error too.
                try (InputStream in = this.activity.getAssets().open("db/" + name);
                        OutputStream out = new FileOutputStream(this.activity.getDatabasePath(name).toString())) {
                    while (true) {
                        int readLength = in.read(buf);
                        // read returns -1 at end of stream; a count of 0 also ends the copy.
                        if (readLength <= 0) {
                            break;
                        }
                        out.write(buf, 0, readLength);
                    }
                    out.flush();
                }
            }
            // For example, three files under db give 3. If an error happens partway, the files
            // copied before it stay in place and the method returns null.
            return Integer.valueOf(assetDatabases.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
