/*
 * Exercises the main screen. Host feeds GPS fixes and WiFi results, and the tests read back the
 * coordinate and result texts, toasts, rows in data.db, the UserDefault preferences and the
 * circles the map paints. Each test gets a fresh MainActivity from the launcher intent, and the
 * controller is kept so pause and resume can be driven. Levels are expected on one scale
 * throughout: raw -40 shows as 60 and -70 as 30, that is, 100 plus the level.
 */
package com.dratevex.WiFiMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the main screen, fed through the GPS and WiFi shadows and the views. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void start() throws Exception {
		controller = Host.launch();
		main = controller.get();
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Only the text changes and no key event is sent, so behaviour that reacts to keys, such as
	 * the save on key release, is not triggered.
	 */
	void filter(String ssid) {
		((EditText) main.findViewById(R.id.filterTextSSID)).setText(ssid);
	}

	void key(int action, int code) {
		// The event goes straight to the field, not through the activity; idling afterwards runs
		// any work the handler posted.
		main.findViewById(R.id.filterTextSSID).dispatchKeyEvent(new KeyEvent(action, code));
		Host.idle();
	}

	/** Draws the map and gives each circle painted as {x, y, red, green}. */
	List<int[]> circles() {
		final List<int[]> circles = new ArrayList<int[]>();
		// The map is drawn into a Canvas with no bitmap; each drawCircle call is recorded in call
		// order and nothing is rasterised.
		main.findViewById(R.id.mapView).draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				circles.add(new int[] { (int) x, (int) y, Color.red(paint.getColor()), Color.green(paint.getColor()) });
			}
		});
		return circles;
	}

	@Test
	public void gpsFixShowsCoordinatesAndSecondFixCentresMapAndScans() {
		Host.air(Host.reading("Cafe", "aa:01", -40));
		// Expected texts: latitude and longitude to six decimals (51.5073509 gives 51.507351),
		// altitude to one (35.25 gives 35.2); the result text stays empty after a single fix.
		Host.fix(51.5073509, -0.1277583, 35.25);
		assertEquals("Lat:51.507351", text(R.id.coordinateLatText));
		assertEquals("Lng:-0.127758", text(R.id.coordinateLngText));
		assertEquals("Alt:35.2", text(R.id.coordinateAltText));
		assertEquals("", text(R.id.result));

		// On the second fix the centre is the fix in microdegrees (51.508 gives 51508000, -0.128
		// gives -128000) and the reading set before the first fix appears.
		Host.fix(51.5080000, -0.1280000, 36);
		MapView map = (MapView) main.findViewById(R.id.mapView);
		assertEquals(51508000, map.getMapCenter().getLatitudeE6());
		assertEquals(-128000, map.getMapCenter().getLongitudeE6());
		assertEquals(20, map.getZoomLevel());
		assertEquals("SSID,Level,BSSID,Frequency\nCafe,60,aa:01,2412\n", text(R.id.result));
	}

	@Test
	public void scanKeepsResultsMatchingTheFilter() {
		Host.air(Host.reading("HomeNet", "aa:01", -40), Host.reading("homenet", "aa:02", -61), Host.reading("Other", "aa:03", -30));
		// Upper-case HOMENET must keep both HomeNet and homenet but drop Other, so matching
		// ignores case.
		filter("HOMENET");
		Host.click(main, R.id.scanButton);
		assertEquals("SSID,Level,BSSID,Frequency\nHomeNet,60,aa:01,2412\nhomenet,39,aa:02,2412\n", text(R.id.result));
		// 50 and 57 fit 100 plus the raw mean truncated toward zero: -101/2 gives -50, hence 50;
		// -131/3 gives -43, hence 57. A rounded mean of 60, 39 and 70 would give 56.
		assertEquals("Average Signal Level = 50", text(R.id.averageText));
		assertTrue(((WifiManager) Host.context().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

		filter("Nowhere");
		Host.click(main, R.id.scanButton);
		// With nothing matching, only the header remains and the average reads 0, not an error.
		assertEquals("SSID,Level,BSSID,Frequency\n", text(R.id.result));
		assertEquals("Average Signal Level = 0", text(R.id.averageText));

		filter("");
		Host.click(main, R.id.scanButton);
		// split drops the trailing empty string, so 4 is the header plus the three readings.
		assertEquals(4, text(R.id.result).split("\n").length);
		assertEquals("Average Signal Level = 57", text(R.id.averageText));
	}

	@Test
	public void saveStoresKeptResultsAtThePosition() {
		filter("HomeNet");
		Host.click(main, R.id.saveButton);
		// Saving before any fix stores nothing and only toasts.
		assertEquals("\nCurrent geo coordinate is not available\n", ShadowToast.getTextOfLatestToast());

		// The location listener has a fix and the my-location overlay has none yet
		main.mMyLocationOverlay.disableMyLocation();
		Host.save(main, Host.reading("HomeNet", "aa:00", -50));
		// The row carries the second fix of Host.save.
		assertEquals(1, Host.count("WHERE bssid='aa:00' AND lat=48.2 AND lng=11.6"));

		main.mMyLocationOverlay.enableMyLocation();
		Host.air(Host.reading("HomeNet", "aa:01", -40), Host.reading("HomeNet", "aa:02", -70));
		// The scan happens before the new fix, yet the rows must carry 48.3, 11.7, the position at
		// save time.
		Host.click(main, R.id.scanButton);
		Host.fix(48.3, 11.7, 520.5);
		Host.click(main, R.id.saveButton);
		// The total of 3 includes the row from the earlier save.
		assertEquals("\n2 record(s) have been saved. \n\nTotal 3 records.\n", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Host.count("WHERE ssid='HomeNet' AND bssid='aa:01' AND level=60 AND frequency=2412 AND lat=48.3 AND lng=11.7 AND alt=520.5"));
		assertEquals(1, Host.count("WHERE bssid='aa:02' AND level=30"));

		// The same kept results are not saved twice: this click toasts that there are no results
		// and the count stays 3.
		Host.click(main, R.id.saveButton);
		assertEquals("\nNo results. Please click Scan button again.\n", ShadowToast.getTextOfLatestToast());
		assertEquals(3, Host.count(""));
	}

	@Test
	public void signalMapPaintsSavedReadingsOfTheFilter() {
		filter("HomeNet");
		Host.air(Host.reading("HomeNet", "aa:01", -20), Host.reading("Other", "bb:01", -10));
		Host.fix(48.1, 11.5, 0);
		// Other is filtered out, so one row is saved here, at a longitude different from the
		// second save below.
		Host.fix(48.1, 11.5001, 0);
		Host.click(main, R.id.saveButton);
		Host.air(Host.reading("HomeNet", "aa:01", -70));
		Host.click(main, R.id.scanButton);
		Host.fix(48.1001, 11.5, 0);
		Host.click(main, R.id.saveButton);

		List<int[]> circles = circles();
		assertEquals(2, circles.size());
		// Circles come in save order, so index 0 is the -20 reading and index 1 the -70 one.
		int[] strong = circles.get(0), weak = circles.get(1);
		assertNotEquals(strong[0] + "," + strong[1], weak[0] + "," + weak[1]);
		assertTrue(strong[3] > weak[3] && strong[2] < weak[2]);
	}

	@Test
	public void refreshScansAndRedrawsSavedSignals() {
		Host.save(main, Host.reading("Cafe", "aa:01", -50));
		// Saving alone leaves the map without circles; the refresh below, with a lower-case
		// filter, rescans (-45 shows as 55) and paints the saved Cafe row.
		assertEquals(0, circles().size());

		filter("cafe");
		Host.air(Host.reading("Cafe", "aa:01", -45));
		Host.click(main, R.id.refreshButton);
		assertEquals("SSID,Level,BSSID,Frequency\nCafe,55,aa:01,2412\n", text(R.id.result));
		assertEquals(1, circles().size());
	}

	@Test
	public void filterFieldSavesOnKeyReleaseAndRedrawsOnEnter() {
		Host.save(main, Host.reading("Cafe", "aa:01", -50));

		filter("Caf");
		// Any key release stores the field in FILTER_SSID; with Caf the map still shows no circle.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F);
		assertEquals("Caf", main.getSharedPreferences("UserDefault", Context.MODE_PRIVATE).getString("FILTER_SSID", null));
		assertEquals(0, circles().size());

		filter("Cafe");
		// Enter on key down redraws, and with the full name the saved reading is painted.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		assertEquals(1, circles().size());
	}

	@Test
	public void pauseStopsReceiverAndGpsAndResumeStartsThem() {
		WifiManager wifi = (WifiManager) Host.context().getSystemService(Context.WIFI_SERVICE);
		filter("Cafe");
		// Pausing writes the filter to preferences; while paused, neither the scan nor the fix
		// reaches the screen, so both texts stay empty.
		controller.pause();
		assertEquals("Cafe", main.getSharedPreferences("UserDefault", Context.MODE_PRIVATE).getString("FILTER_SSID", null));
		Host.air(Host.reading("Cafe", "aa:01", -50));
		wifi.startScan();
		Host.fix(48.1, 11.5, 0);
		assertEquals("", text(R.id.result));
		assertEquals("", text(R.id.coordinateLatText));

		// After resume the same two steps fill both texts, and -50 shows as 50.
		controller.resume();
		wifi.startScan();
		Host.fix(48.1, 11.5, 0);
		assertEquals("SSID,Level,BSSID,Frequency\nCafe,50,aa:01,2412\n", text(R.id.result));
		assertEquals("Lat:48.100000", text(R.id.coordinateLatText));
	}

	@Test
	public void signalIsRedWhenWeakAndGreenWhenStrongAgainstTheHighestLevel() {
		GeoPoint here = new GeoPoint(0, 0);
		// Weak is level 10 against a highest level of 70 and strong equals it: weak comes out
		// fully red with some green, strong pure green.
		Signal weak = new Signal(here, 10, 70), strong = new Signal(here, 70, 70);
		assertEquals(255, weak.getR());
		assertEquals(72, weak.getG());
		assertEquals(0, strong.getR());
		assertEquals(255, strong.getG());
	}
}
