/*
 * Starts the app from its launcher intent with a filter already stored, then checks the widget
 * types, the restored filter, the map's two overlays in order and an empty wifi_results table.
 */
package com.dratevex.WiFiMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher intent, as Android does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void opensMainScreenWithMapTableAndSavedFilter() throws Exception {
		// The filter is committed before launch so the activity can read it during creation.
		Host.context().getSharedPreferences("UserDefault", Context.MODE_PRIVATE).edit().putString("FILTER_SSID", "HomeNet").commit();

		MainActivity main = Host.launch().get();

		for (int id : new int[] { R.id.refreshButton, R.id.scanButton, R.id.saveButton }) {
			assertTrue(main.findViewById(id) instanceof Button);
		}
		assertTrue(main.findViewById(R.id.optionButton) instanceof ImageButton);
		for (int id : new int[] { R.id.coordinateLatText, R.id.coordinateLngText, R.id.coordinateAltText, R.id.result, R.id.averageText }) {
			assertTrue(main.findViewById(id) instanceof TextView);
		}
		assertEquals("HomeNet", ((EditText) main.findViewById(R.id.filterTextSSID)).getText().toString());
		MapView map = (MapView) main.findViewById(R.id.mapView);
		// MapView draws overlays in list order, so the custom overlay paints over the my-location
		// one.
		assertEquals(2, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
		assertTrue(map.getOverlays().get(1) instanceof CustomMapOverlay);
		// count opens data.db read-only, so this also shows that launching created the file and
		// its wifi_results table.
		assertEquals(0, Host.count(""));
	}
}
