/*
 * Draws a translucent filled circle for each recorded Signal on a Google map. Callers fill the
 * public signals list through clearSignals and addSignal, and draw() turns each signal's geo point
 * into screen pixels with the map's current projection, so the circles follow panning and zooming.
 */
package com.dratevex.WiFiMapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public class CustomMapOverlay extends Overlay{
	public ArrayList<Signal> signals = new ArrayList<Signal>();
	
	/*
	 * Clear all signal information
	 */
	public void clearSignals(){
		signals.clear();
	}
	/*
	 * Add signal information
	 */
	public void addSignal(Signal signal){
		signals.add(signal);
	}
	
	@Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    super.draw(canvas,mapView,shadow);
    // A single Paint is reused for every circle, and only its colour changes for each signal.
    Paint paint = new Paint();
    paint.setDither(true);
    paint.setStyle(Paint.Style.FILL);

    Projection projection = mapView.getProjection();

    for(Signal signal:signals){
    	
	    Point point = new Point();
	    // Alpha 50 out of 255 keeps each circle about 20% opaque, so overlapping readings show as
	    // darker areas instead of hiding each other.
	    paint.setARGB(50,signal.getR(),signal.getG(),signal.getB());
	    // The pixel position is recomputed on every draw from the current projection, so it is
	    // never cached.
	    projection.toPixels(signal.geoPoint, point);
	    // The radius is a fixed 12 pixels, so circles stay the same screen size at any zoom level.
	    canvas.drawCircle(point.x, point.y, 12, paint);	

    }
	  
  }

}
