// Stand-in for Google Maps API v1 (no registry serves it): an overlay of items that a subclass creates.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	/**
	 * The marker is ignored and items are never drawn, unlike Maps v1.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();
}
