/*
 * Runs on a background thread at startup to make sure the bundled SQLite databases are present and
 * current, then fills the brand tables the rest of the app reads. prepareDatabases compares the
 * stored database versions and, when they differ or cannot be read, copies every file in the db
 * asset folder into the app's database directory. It then fills the activity's lowercase logo map
 * and calls loadBrands, which decrypts each brand row's blob into a table name and stores it in
 * MainActivity.tableInfos or MainActivity.genericTable. Progress-bar changes go through
 * runOnUiThread because views may only be touched on the UI thread.
 */
package com.galravik.obdtest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DatabaseInitTask extends AsyncTask<Void, Integer, Void> {
	final SplashScreenActivity activity;
	final ProgressBar progressBar;
	private final TextView statusText;
	private Integer progress = 0;

	public DatabaseInitTask(SplashScreenActivity activity, TextView statusText, ProgressBar progressBar) {
		super();

		this.activity = activity;
		this.statusText = statusText;
		this.progressBar = progressBar;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		prepareDatabases();

		return null;
	}

	private Void prepareDatabases() {
		// Stays true unless both version checks pass, so any doubt leads to a fresh copy.
		boolean needToUpdate = true;

		setMax(3);
		setProgress(1);

		// A missing or unreadable database throws SQLiteException, which is swallowed so that
		// needToUpdate stays true.
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("generic-live.db").toString(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			int version = db.getVersion();
			db.close();

			// db.sqlite is checked only when generic-live.db matches MainActivity.dbVersion, and
			// it must then report version 6 for the copy to be skipped.
			if (version == MainActivity.dbVersion) {
				db = SQLiteDatabase.openDatabase(activity.getDatabasePath("db.sqlite").toString(), null, SQLiteDatabase.OPEN_READONLY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				version = db.getVersion();
				db.close();

				if (version == 6)
					needToUpdate = false;
			}
		} catch (SQLiteException e) {
		}

		if (needToUpdate) {
			try {
				String[] files = activity.getAssets().list("db");
				File dbDir = new File(activity.getDatabasePath("generic-live.db").getParent());

				// Loops until the directory exists: a plain file with the directory's name is
				// deleted, and a later pass creates the directory.
				while (!dbDir.exists() || !dbDir.isDirectory()) {
					if (!dbDir.exists()) {
						dbDir.mkdirs();
					}
					else if (!dbDir.isDirectory()) {
						dbDir.delete();
					}
				}

				byte[] buffer = new byte[2048];

				// Rescales the bar to one step per asset file.
				setMax(files.length);

				int i = 0;
				for (String currentFile : files) {
					// Overwrites any existing database file with the same name. Both streams are
					// closed on an error too.
					try (InputStream is = activity.getAssets().open("db/" + currentFile);
							OutputStream os = new FileOutputStream(activity.getDatabasePath(currentFile).toString())) {
						int length;
						// Copies in 2048-byte chunks until read returns -1 at the end of the
						// stream.
						while ((length = is.read(buffer)) > 0)
							os.write(buffer, 0, length);

						os.flush();
					}
					setProgress(++i);
				}
			} catch (FileNotFoundException e) {
				// An I/O failure stops the copy of the remaining files and is only logged; the
				// logo map and brand loading below still run.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setProgress(2);

		// Keys are lowercase so that loadBrands can match brand names case-insensitively through
		// toLowerCase(Locale.US).
		activity.logosByBrand.put("acura", R.drawable.ic_acura);
		activity.logosByBrand.put("audi", R.drawable.ic_audi);
		activity.logosByBrand.put("bmw", R.drawable.ic_bmw);
		activity.logosByBrand.put("chrysler", R.drawable.ic_chrysler);
		activity.logosByBrand.put("daewoo", R.drawable.ic_daewoo);
		activity.logosByBrand.put("daihatsu", R.drawable.ic_daihatsu);
		activity.logosByBrand.put("fiat", R.drawable.ic_fiat);
		activity.logosByBrand.put("ford", R.drawable.ic_ford);
		activity.logosByBrand.put("general motors", R.drawable.ic_gm);
		activity.logosByBrand.put("honda", R.drawable.ic_honda);
		activity.logosByBrand.put("citro\u00ebn", R.drawable.ic_citroen);
		activity.logosByBrand.put("hyundai", R.drawable.ic_hyundai);
		activity.logosByBrand.put("infiniti", R.drawable.ic_infiniti);
		activity.logosByBrand.put("isuzu", R.drawable.ic_isuzu);
		activity.logosByBrand.put("kia", R.drawable.ic_kia);
		activity.logosByBrand.put("land rover", R.drawable.ic_landrover);
		activity.logosByBrand.put("lexus", R.drawable.ic_lexus);
		activity.logosByBrand.put("mazda", R.drawable.ic_mazda);
		activity.logosByBrand.put("mercedes benz", R.drawable.ic_mercedes);
		activity.logosByBrand.put("mitsubishi", R.drawable.ic_mitsubishi);
		activity.logosByBrand.put("nissan", R.drawable.ic_nissan);
		activity.logosByBrand.put("renault", R.drawable.ic_renault);
		activity.logosByBrand.put("saab", R.drawable.ic_saab);
		activity.logosByBrand.put("subaru", R.drawable.ic_subaru);
		activity.logosByBrand.put("suzuki", R.drawable.ic_suzuki);
		activity.logosByBrand.put("toyota", R.drawable.ic_toyota);
		activity.logosByBrand.put("volkswagen", R.drawable.ic_volkswagen);

		setProgress(3);

		loadBrands();

		return null;
	}

	private void loadBrands() {
		// Opens db.sqlite read-only; it has to exist by now, either from an earlier run or from
		// the copy above.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("db.sqlite").toString(), null, SQLiteDatabase.OPEN_READONLY
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		String query = String.format(Locale.US, "SELECT * FROM %s ORDER BY _id;", MainActivity.brandTable);
		Cursor cursor = db.rawQuery(query, null);

		// The first moveToNext moves onto the first row, and the loop stops once the cursor passes
		// the last one, so an empty table adds nothing.
		for (cursor.moveToNext(); cursor.isAfterLast() == false; cursor.moveToNext()) {
			// Column 0 holds the brand name and column 1 the encrypted blob.
			String name = cursor.getString(0);
			byte[] hash = cursor.getBlob(1);

			// Any crypto exception drops only this row, and the loop goes on with the next brand.
			try {
				// The IV and the key are each the first 16 bytes of a digest of MainActivity's
				// stored values, giving the 16-byte IV and 128-bit key that AES takes.
				MessageDigest digest = MessageDigest.getInstance(MainActivity.digestAlgorithm);

				digest.update(MainActivity.aesIv);
				byte[] fullIV = digest.digest();
				byte[] iv = new byte[16];
				System.arraycopy(fullIV, 0, iv, 0, 16);

				digest.reset();
				digest.update(MainActivity.aesKey);
				byte[] fullKey = digest.digest();
				byte[] key = new byte[16];
				System.arraycopy(fullKey, 0, key, 0, 16);
				SecretKeySpec aesKey = new SecretKeySpec(key, "AES");

				Cipher aes = Cipher.getInstance(MainActivity.cipherTransform, "BC");
				aes.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));

				byte[] clear = new byte[hash.length];
				// The decrypted bytes go into clear, which is as long as the blob.
				aes.update(hash, 0, hash.length, clear, 0);
				aes.doFinal();

				// The table name is "t_" followed by the first 8 decrypted bytes as two-digit
				// lowercase hex, 18 characters in all; for example, bytes 0x0a and 0xff begin it
				// as "t_0aff".
				String tableName = "t_";
				for (int i = 0; i < 8; i++)
					tableName += String.format(Locale.US, "%02x", clear[i]);

				// The "Generic" row sets genericTable and is kept out of the brand list.
				if (name.equals("Generic"))
					MainActivity.genericTable = tableName;
				else {
					// A brand missing from the logo map gets a null logo.
					Integer logo = activity.logosByBrand.get(name.toLowerCase(Locale.US));

					MainActivity.tableInfos.put(name, new BrandInfo(tableName, logo));
				}
			} catch (NoSuchAlgorithmException e) {
			} catch (NoSuchProviderException e) {
			} catch (InvalidKeyException e) {
			} catch (IllegalBlockSizeException e) {
			} catch (InvalidAlgorithmParameterException e) {
			} catch (ShortBufferException e) {
			} catch (BadPaddingException e) {
			} catch (NoSuchPaddingException e) {
			}
		}

		cursor.close();
		db.close();
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {

	}

	@Override
	protected final void onPostExecute(Void result) {

	}

	/**
	 * Posts the value to the UI thread instead of touching the bar from the background thread.
	 */
	private void setProgress(Integer value) {
		activity.runOnUiThread(new ProgressUpdater(this, value));
	}

	private void setMax(int value) {
		activity.runOnUiThread(new MaxUpdater(this, value));
	}
}
