/*
 * Holds a list of map markers and serves them to the Google Maps itemized overlay: AddItem appends
 * a point with empty title and snippet, then populate() makes the overlay re-read its items
 * through size() and createItem().
 */
package com.dratevex.WiFiMapper;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlayItem extends ItemizedOverlay<OverlayItem> {
	ArrayList<OverlayItem>	mList 		= new ArrayList<OverlayItem>();

	public CustomItemizedOverlayItem(Drawable defaultMarker) {
	  super(defaultMarker);
	  // The overlay reads its item count only when populate() runs, so it is called even while the
	  // list is empty.
	  populate();
	}
	
	public void AddItem(GeoPoint geoPoint) {
		Log.v("mylog", geoPoint.toString());
		OverlayItem overlay = new OverlayItem(geoPoint,"","");
		mList.add(overlay);
		// Without this call the new item stays in mList but is neither drawn nor counted by the
		// overlay.
		populate();
  }

  @Override
  protected OverlayItem createItem(int i) {
  	// Index i runs from 0 to size()-1, as set by the last populate().
  	return mList.get(i);
  }

  @Override
  public int size() {
  	return mList.size();
  }


}
