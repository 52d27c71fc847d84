/*
 * Maps Wi-Fi signal strength. Each access point seen in a scan is stored with the current location
 * in the SQLite table wifi_results in data.db, and the stored readings whose SSID matches a filter
 * field are drawn as coloured circles. Location updates flow through updateCoordinate into
 * mCurrentLocation, which the save, zoom and marker code all read. Scan results come back through
 * WiFiReceiver, which calls setScanResults to show them and is asked for getFilteredResults when
 * saving. The SSID filter (FILTER_SSID) and the map mode (IS_SATELLITE) live in the "UserDefault"
 * preferences, which are shared with OptionActivity. onCreate creates the table before anything
 * reads it.
 */
package com.dratevex.WiFiMapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MainActivity extends MapActivity implements LocationListener {
	EditText					filterTextSSID;
	WifiManager 			mWiFiManager;
 	BroadcastReceiver mReceiver;
 	MapView 					mMapView;
  MapController 		mMapController;

	CustomItemizedOverlayItem mOverlay;
	CustomMapOverlay	mCustomMapOverlay;
	MyLocationOverlay	mMyLocationOverlay;
	

	LocationManager 	mLocationManager;
	GeoUpdateHandler	mGeoUpdateHandler;
	
	TextView 					coordinateLatText;
	TextView 					coordinateLngText;
	TextView 					coordinateAltText;

	TextView 					averageText;

	/**
	 * Stays null until the first location update, and is reset to null in onPause. Save and zoom
	 * both check for null before using it.
	 */
	Location					mCurrentLocation;  

	SharedPreferences mSharedPref;
	SharedPreferences.Editor mEditor; 
	WifiInfo mWiFiInfo;

	/**
	 * Row count of wifi_results as of the last save, shown in the save toast.
	 */
	int								mTotalRecNum			=	0;
	String						mProvider;
	
	/**
	 * Counts location updates so that one-time work can run on the second fix.
	 */
	int	mLocationUpdateCount = 0;

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		drawRecordedSignals();

		if(mSharedPref.getBoolean("IS_SATELLITE",false) == true){
			mMapView.setSatellite(true);
		}else{
			mMapView.setSatellite(false);
		}
		mMapView.invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.main );

		mSharedPref = getSharedPreferences("UserDefault",MODE_PRIVATE);
				
		// The table must exist before drawRecordedSignals queries it further down. IF NOT EXISTS
		// keeps rows from earlier runs.
		SQLiteDatabase db = openOrCreateDatabase(
			"data.db", 
			SQLiteDatabase.OPEN_READWRITE, 
			null
		);
		
		// CREATE TABLE FOR WiFi signals
		String sql = "CREATE TABLE IF NOT EXISTS wifi_results (wid INTEGER PRIMARY KEY,ssid,bssid,level,frequency,capability,lat,lng,alt,survey_id,memo,rec_date)";
		db.execSQL(sql);
		db.close();

		Log.v("mylog",getDatabasePath("data.db").getAbsolutePath());
		
		coordinateLatText = (TextView)findViewById(R.id.coordinateLatText);
		coordinateLngText = (TextView)findViewById(R.id.coordinateLngText);
		coordinateAltText = (TextView)findViewById(R.id.coordinateAltText);
		averageText = (TextView)findViewById(R.id.averageText);
		filterTextSSID = (EditText)findViewById(R.id.filterTextSSID);
		mEditor = mSharedPref.edit();
		// Restores the last SSID filter, so the first drawRecordedSignals call shows the same
		// readings as last time.
		filterTextSSID.setText(mSharedPref.getString("FILTER_SSID", ""));
		
		mMapView = (MapView)findViewById(R.id.mapView);
		mMapView.setBuiltInZoomControls(true);
    mMapController = mMapView.getController();

    mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

    mGeoUpdateHandler = new GeoUpdateHandler();

    Criteria criteria = new Criteria();
		
    // Passing false lets disabled providers be chosen too. This provider is used for updates only
    // in onResume, while onCreate listens to GPS.
    mProvider = mLocationManager.getBestProvider(criteria, false);
    Log.v("mylog","LBS provider="+mProvider);
    
    // A minimum time and distance of 0 request every GPS fix. onResume registers the same handler
    // again with 400 ms and 1 m through mProvider.
    mLocationManager.requestLocationUpdates(
    		LocationManager.GPS_PROVIDER, 
    		0, 
    		0,
    		mGeoUpdateHandler);

    mCurrentLocation = null;

    mCustomMapOverlay = new CustomMapOverlay();
    // Added before the location overlay, so the signal circles are drawn underneath the
    // current-position marker.
    mMapView.getOverlays().add(mCustomMapOverlay);
    
    mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
    mMyLocationOverlay.enableMyLocation();
    mMapView.getOverlays().add(mMyLocationOverlay);

    setZoom();

    drawRecordedSignals();

    mWiFiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    mReceiver = new WiFiReceiver(this);
    registerReceiver(mReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		Button refreshButton = (Button)findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				setZoom();
				// The scan runs asynchronously. Its results arrive later through the receiver
				// registered above, not during this click.
				mWiFiManager.startScan();
				drawRecordedSignals();
			}
		});

		Button scanButton = (Button)findViewById(R.id.scanButton);
		scanButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The filter is saved before scanning, so the receiver and later redraws see the
				// current text.
				saveFilterSSID(filterTextSSID.getText().toString());
				mWiFiManager.setWifiEnabled(true);
				mWiFiManager.startScan();
				setZoom();
				drawRecordedSignals();
			}
		});

		Button saveButton = (Button)findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				List<ScanResult> results = ((WiFiReceiver)mReceiver).getFilteredResults();

				// Saving needs both a non-empty filtered result list and a location fix. Otherwise
				// one of the two toasts below explains which of them is missing.
				if(results.size()!=0 && mCurrentLocation != null){
					GeoPoint tmpGeo = mMyLocationOverlay.getMyLocation();
					if(tmpGeo != null){
						// The overlay's own fix replaces the coordinates in mCurrentLocation in
						// place, converted from microdegrees. For example, 35681236 / 1e6 gives
						// 35.681236. The altitude still comes from the last listener update.
						mCurrentLocation.setLatitude(tmpGeo.getLatitudeE6()/1e6);
						mCurrentLocation.setLongitude(tmpGeo.getLongitudeE6()/1e6);
					}

					SQLiteDatabase db = openOrCreateDatabase(
							"data.db", 
				  		SQLiteDatabase.OPEN_READWRITE, 
				  		null
				  );

					for(ScanResult result:results){
						String sql = "INSERT INTO wifi_results (wid,ssid,bssid,level,frequency,capability,lat,lng,alt,survey_id,memo,rec_date) VALUES (";
						// The level is shifted by +100 to store a positive number, so -65 dBm
						// becomes 35. Coordinates are concatenated as numbers, while SSID, BSSID
						// and capabilities are bound through the three ? placeholders. survey_id
						// and memo are fixed values.
						sql += " NULL,?,?,"+(result.level+100)+","+result.frequency+",?,"+mCurrentLocation.getLatitude()+","+mCurrentLocation.getLongitude()+","+mCurrentLocation.getAltitude()+",'1','TEST',datetime('now'))";
						db.execSQL(sql, new Object[]{result.SSID, result.BSSID, result.capabilities});
					}
					
					/*
					 * Display record number
					 */
					Cursor c = db.rawQuery("SELECT COUNT(*) FROM wifi_results", null);
					if(c.moveToFirst()){
						do{
							// COUNT(*) returns exactly one row, so the loop runs once and stores
							// the table total.
							mTotalRecNum	= Integer.parseInt(c.getString(0));
						}while(c.moveToNext());
					}
					c.close();
					db.close(); 

					/*
					 * Display Toast MSG
					 */
					Toast.makeText(
							getApplicationContext(), 
							"\n"+results.size()+" record(s) have been saved. \n\nTotal "+mTotalRecNum+" records.\n", 
							Toast.LENGTH_SHORT
					).show();
					
					/*
					 * Clear the results
					 */
					((WiFiReceiver)mReceiver).clearResults();

				}else{
					if(mCurrentLocation == null){
						Toast.makeText(
								getApplicationContext(), 
								"\nCurrent geo coordinate is not available\n", 
								Toast.LENGTH_SHORT
						).show();

					} else {
						Toast.makeText(
								getApplicationContext(), 
								"\nNo results. Please click Scan button again.\n", 
								Toast.LENGTH_SHORT
						).show();

					}
				}
				drawRecordedSignals();
			}
		});
		
		/*
		 * Show Option View (Settings etc)
		 */
		ImageButton optionButton = (ImageButton)findViewById(R.id.optionButton);		
		optionButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent optionActivityIntent = new Intent(MainActivity.this,OptionActivity.class);
				// Request code 10 is not checked in onActivityResult, so any return triggers the
				// refresh.
				startActivityForResult(optionActivityIntent,10);
			}
		});
		
		filterTextSSID = (EditText)findViewById(R.id.filterTextSSID);
		
		filterTextSSID.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the keyboard and redraws with the new filter, and returning true
				// consumes the key. Other key-ups save the filter text, and returning false lets
				// the EditText still handle the key.
				if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(filterTextSSID.getWindowToken(),0);
					drawRecordedSignals();
				} else {
					if(event.getAction() == KeyEvent.ACTION_UP){
						saveFilterSSID(filterTextSSID.getText().toString());
					}
					return false;
				}
				return true;
			}
		});
	}


	@Override
	protected void onResume() {	
		super.onResume();
    // The receiver is registered on every resume, and onPause unregisters it each time the
    // activity pauses.
    registerReceiver(mReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    mLocationManager.requestLocationUpdates(mProvider,400,1,mGeoUpdateHandler);
    if(mMyLocationOverlay!=null){
    	mMyLocationOverlay.enableMyLocation();
    }
  }
	
	@Override
	protected void onPause() {	
		super.onPause();
    unregisterReceiver(mReceiver);
    mMyLocationOverlay.disableMyLocation();
    mLocationManager.removeUpdates(mGeoUpdateHandler);
    saveFilterSSID(filterTextSSID.getText().toString());
    // Clearing the fix forces a new location update after resuming before Save can store rows.
    mCurrentLocation = null;
  }
  
	@Override
	public void onLocationChanged(Location location) {
		updateCoordinate(location);
	}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

  
  /*
   * WiFi results are updated with this method
   */
	public void setScanResults(String results,String average){

		TextView resultTextView = (TextView)findViewById(R.id.result);		
		// The view is looked up on each call instead of being kept in a field like averageText.
		resultTextView.setText(results);
		averageText.setText(average);

	}

	/*
	 * Set up the view center location based on GPS data
	 */
	public void setZoom(){
		if(mCurrentLocation != null){
			// Degrees are converted to integer microdegrees for GeoPoint, for example 35.681236 *
			// 1e6 gives 35681236. The cast truncates anything smaller.
			GeoPoint geoPoint = new GeoPoint(
  			(int)(mCurrentLocation.getLatitude()*1e6),
  			(int)(mCurrentLocation.getLongitude()*1e6)
  		);
    	mMapController.animateTo(geoPoint);
    	// Zoom 20 is close to street level, matching the small fixed circle radius.
    	mMapController.setZoom(20);
		}
	}

	/**
	 * Draw saved WiFi signal levels based on SSID filter 
	 */
	public void drawRecordedSignals(){

		// The old overlay is swapped for a new, empty one instead of being cleared, so stale
		// circles disappear even when the filtered query returns no rows.
		mMapView.getOverlays().remove(mCustomMapOverlay);
		mCustomMapOverlay = new CustomMapOverlay();
	  mMapView.getOverlays().add(mCustomMapOverlay);

    // Used when the table is empty. In that case MAX(level) is NULL, parseInt throws, and the
    // empty catch keeps this 100.
    int maxLevel = 100;
    
    /*
     * Drawing
     */
    SQLiteDatabase db = openOrCreateDatabase(
      "data.db", 
    	SQLiteDatabase.OPEN_READWRITE, 
    	null
    );

    Cursor c = db.rawQuery("SELECT MAX(level) FROM wifi_results", null);
    if(c.moveToFirst()){
    	do{
    		try{
    			Log.v("mylog",c.getString(0));
    			maxLevel = Integer.parseInt(c.getString(0));
    			Log.v("mylog","MAX LEVEL = "+Integer.parseInt(c.getString(0)));
    		}catch(Exception e){}
    	}while(c.moveToNext());
    }
    c.close();

    // Matches the SSID case-insensitively and exactly. An empty filter matches only rows whose
    // stored ssid is the empty string.
    c = db.rawQuery("SELECT lat,lng,level FROM wifi_results WHERE UPPER(ssid)=?", new String[]{filterTextSSID.getText().toString().toUpperCase()});
    if(c.moveToFirst()){
      mCustomMapOverlay.clearSignals();
    	do{
        // Stored degrees go back to microdegrees for GeoPoint.
        GeoPoint point = new GeoPoint((int)(c.getDouble(0)*1e6), (int)(c.getDouble(1)*1e6));
        int level = c.getInt(2);
        // Each Signal gets its stored level together with the table-wide maximum, so the scale is
        // shared by all SSIDs, not just the filtered one.
        Signal mySignal = new Signal(point,level,maxLevel);
        mCustomMapOverlay.addSignal(mySignal);
    	}while(c.moveToNext()); 
    }
    
    c.close();
    db.close();
		// Forces a redraw so the new overlay shows without waiting for the user to move the map.
		mMapView.invalidate();
	}
	
	
	/**************************** HELPER METHODS *******************/

	public void updateCoordinate(Location location){
		// Keeps the listener's Location object, which the save button later changes in place.
		mCurrentLocation = location;
    // Six decimals match the microdegree precision GeoPoint uses, and altitude gets one decimal.
    NumberFormat coordinateFormatter = new DecimalFormat("0.000000");
    NumberFormat altitudeFormatter = new DecimalFormat("0.0");
    coordinateLatText.setText("Lat:"+coordinateFormatter.format(mCurrentLocation.getLatitude()));
    coordinateLngText.setText("Lng:"+coordinateFormatter.format(mCurrentLocation.getLongitude()));
    coordinateAltText.setText("Alt:"+altitudeFormatter.format(mCurrentLocation.getAltitude()));
    
    // The counter starts at 0 and is incremented after this check, so the zoom, scan and redraw
    // run once, on the second update, and later updates only refresh the text.
    if(mLocationUpdateCount == 1){
    	setZoom();
    	mWiFiManager.startScan();
    	drawRecordedSignals();
    }
    
    mLocationUpdateCount++;
	}
	
	/**
	 * Listener registered with the LocationManager in onCreate and onResume. It forwards fixes to
	 * the same updateCoordinate as the activity's own listener methods.
	 */
	public class GeoUpdateHandler implements LocationListener{
		public void onLocationChanged(Location location){
			updateCoordinate(location);
		}
		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	}
	
	
	
	/*
	 * Marker to show current position
	 */
	private void createMarker()
  {
		// Does nothing without a fix. Each call adds another single-item overlay, without removing
		// an earlier one.
		if( mCurrentLocation != null ){
			GeoPoint geoPoint = new GeoPoint(
    			(int)(mCurrentLocation.getLatitude()*1e6),
    			(int)(mCurrentLocation.getLongitude()*1e6)
    		);
      Drawable icon = getResources().getDrawable( R.drawable.blue );
      // The bounds must be set before the drawable is handed to the overlay, otherwise it has zero
      // size.
      icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	    mOverlay = new CustomItemizedOverlayItem(icon);
      mOverlay.AddItem(geoPoint);
      mMapView.getOverlays().add(mOverlay);
      mMapView.invalidate();	
		}
  }

  /*
	 * Save the last used filter SSID to sharedPreference
	 */
	public void saveFilterSSID(String ssid){
		mEditor.putString("FILTER_SSID", ssid);
		// commit() writes synchronously, so the value is stored before onPause or a later read.
		mEditor.commit();
	}

}
