// Stand-in for Google Maps API v1 (no registry serves it): Web Mercator pixels about the map's centre.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private static final int TILE_SIZE = 256;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint center = mapView.getMapCenter();
		double worldSize = TILE_SIZE * Math.pow(2, mapView.getZoomLevel());
		out.set((int) Math.round((x(in) - x(center)) * worldSize) + mapView.getWidth() / 2,
				(int) Math.round((y(in) - y(center)) * worldSize) + mapView.getHeight() / 2);
		return out;
	}

	private static double x(GeoPoint point) {
		return (point.getLongitudeE6() / 1e6 + 180) / 360;
	}

	private static double y(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1e6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
