/*
 * Helpers that drive the app under Robolectric. They launch it through its launcher intent, feed
 * GPS fixes and WiFi scan results through the shadow LocationManager and WifiManager, click views
 * and count rows in data.db. Each step that posts work runs the main looper, so callbacks have run
 * before a test asserts. In save the order matters: the scan results are set before the fixes, so
 * any scan those fixes start finds them.
 */
package com.dratevex.WiFiMapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** Drives the app through Robolectric's shadows: launch, GPS fixes, WiFi scans, clicks. */
final class Host {
	private Host() {}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the intent names, as Android does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		// The class comes from the intent's explicit component, so an intent without one gives
		// null here and throws.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume to visible, so listeners
		// registered in those steps are live on return.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static ActivityController<MainActivity> launch() throws Exception {
		// The launcher intent is resolved as Android's launcher does; the result is only typed as
		// MainActivity, and a different launcher activity would fail at the first cast.
		return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void fix(double lat, double lng, double alt) {
		// Running the paused looper one second ahead moves SystemClock on, so each fix carries a
		// later elapsed-realtime stamp than the one before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAltitude(alt);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	/** Sets what the next WiFi scan finds. */
	static void air(ScanResult... results) {
		shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
	}

	static ScanResult reading(String ssid, String bssid, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.level = level;
		// Every reading is fixed at 2412 MHz and [WPA2], which is why expected rows end in 2412.
		result.frequency = 2412;
		result.capabilities = "[WPA2]";
		return result;
	}

	/** Saves what the next scan finds at the second of two GPS fixes, through the main screen. */
	static void save(Activity main, ScanResult... results) {
		air(results);
		// The second fix gives the position that tests query later: 48.2, 11.6, 520.5.
		fix(48.1, 11.5, 500);
		fix(48.2, 11.6, 520.5);
		click(main, R.id.saveButton);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static int count(String where) {
		// A separate read-only connection to the app's file; where is appended as raw SQL, so the
		// caller writes the WHERE and an empty string counts all rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM wifi_results " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}
}
