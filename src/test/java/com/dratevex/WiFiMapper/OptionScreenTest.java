/*
 * Exercises the options screen, which the main screen opens for a result with request code 10.
 * open starts that request as its own OptionActivity, the tests click its buttons, and back hands
 * a result to the main screen so its map can be checked. Both activities share one application, so
 * the UserDefault preferences, data.db and external storage written by one are read by the other
 * or by the test. Shared files are checked through the ACTION_SEND intents they start and the
 * files they leave in external storage.
 */
package com.dratevex.WiFiMapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RadioButton;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs of the options screen, opened from the main screen's options button. */
@RunWith(RobolectricTestRunner.class)
public class OptionScreenTest {
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = Host.launch().get();
	}

	/** Clicks the options button and starts the activity that it asks for. */
	OptionActivity open() throws Exception {
		Host.click(main, R.id.optionButton);
		// peek leaves the request queued; back consumes it later with getNext.
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(10, request.requestCode);
		return Host.<OptionActivity>start(request.intent).get();
	}

	/** Leaves the options screen with Back and hands its result to the main screen. */
	void back(OptionActivity options) {
		// Robolectric does not pass the result back by itself, so back delivers it by hand below.
		options.onBackPressed();
		Host.idle();
		// The result is RESULT_CANCELED with no data, so any change to the map seen afterwards
		// must come from state the options screen stored, such as IS_SATELLITE.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
	}

	Intent sent(OptionActivity options, int button) {
		Host.click(options, button);
		// getNextStartedActivity consumes the intent; an app that wrapped the share in a chooser
		// would show ACTION_CHOOSER here and fail the check.
		Intent intent = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		return intent;
	}

	@Test
	public void mapTypeIsSavedAndSwitchesTheMap() throws Exception {
		MapView map = (MapView) main.findViewById(R.id.mapView);
		OptionActivity options = open();
		// With no stored choice, Street starts checked.
		assertTrue(((RadioButton) options.findViewById(R.id.mapOptionStreet)).isChecked());
		Host.click(options, R.id.mapOptionSatellite);
		// The choice is stored as soon as it is clicked, before the screen is left.
		assertTrue(main.getSharedPreferences("UserDefault", Context.MODE_PRIVATE).getBoolean("IS_SATELLITE", false));
		back(options);
		assertTrue(map.isSatellite());

		options = open();
		assertTrue(((RadioButton) options.findViewById(R.id.mapOptionSatellite)).isChecked());
		Host.click(options, R.id.mapOptionStreet);
		back(options);
		assertFalse(map.isSatellite());
	}

	@Test
	public void sendCsvWritesEveryReadingAndSharesTheFile() throws Exception {
		Host.save(main, Host.reading("HomeNet", "aa:01", -40), Host.reading("Cafe", "aa:02", -70));
		OptionActivity options = open();
		Intent intent = sent(options, R.id.sendCSVButton);
		File csv = new File(Environment.getExternalStorageDirectory(), "data.csv");
		String[] lines = new String(Files.readAllBytes(csv.toPath())).split("\n");
		// Three lines: the header and the two rows saved above. rec_date varies, so rows are
		// matched by prefix; levels show as 60 and 30, and the position is the second fix of
		// Host.save.
		assertEquals(3, lines.length);
		assertEquals("wid,ssid,bssid,level,frequency,capability,lat,lng,alt,survey_id,memo,rec_date", lines[0]);
		assertTrue(lines[1].startsWith("1,HomeNet,aa:01,60,2412,[WPA2],48.2,11.6,520.5,1,TEST,"));
		assertTrue(lines[2].startsWith("2,Cafe,aa:02,30,2412,"));
		assertEquals(Uri.fromFile(csv), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("WiFi Mapper Data in CSV", intent.getStringExtra(Intent.EXTRA_SUBJECT));

		// External storage now points at a directory that does not exist, so the write fails;
		// clearing queued intents makes the null check below mean that nothing was shared.
		ShadowEnvironment.setExternalStorageDirectory(new File(csv.getParentFile(), "removed").toPath());
		shadowOf(options).clearNextStartedActivities();
		Host.click(options, R.id.sendCSVButton);
		assertNull(shadowOf(options).getNextStartedActivity());
		assertEquals("\nCould not write data.csv\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendDatabaseSharesDataDb() throws Exception {
		Intent intent = sent(open(), R.id.sendDbButton);
		assertEquals("application/x-sqlite3", intent.getType());
		File copy = new File(Environment.getExternalStorageDirectory(), "data.db");
		assertEquals(Uri.fromFile(copy), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared copy must match the app's database byte for byte.
		assertArrayEquals(Files.readAllBytes(main.getDatabasePath("data.db").toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void clearDatabaseAsksAndDeletesOnlyOnOk() throws Exception {
		Host.save(main, Host.reading("HomeNet", "aa:01", -40), Host.reading("Cafe", "aa:02", -70));
		OptionActivity options = open();
		Host.click(options, R.id.initDbButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirmation", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		// Cancel keeps both rows.
		assertEquals(2, Host.count(""));

		Host.click(options, R.id.initDbButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// count still queries wifi_results after OK, so the table is emptied, not dropped.
		assertEquals(0, Host.count(""));
	}

	@Test
	public void feedbackMailsTheAddressWithLinks() throws Exception {
		Intent intent = sent(open(), R.id.sendFeedbackButton);
		assertEquals("feedback@mapperapp.example", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("WiFi Mapper Feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		// EXTRA_TEXT is read as a CharSequence, so styled text with links passes as well as plain
		// text.
		assertTrue(intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Follow us on Twitter / Like us on Facebook / Visit Example Corp Website"));
	}
}
