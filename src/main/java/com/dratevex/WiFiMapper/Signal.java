package com.dratevex.WiFiMapper;

import com.google.android.maps.GeoPoint;

/**
 * <p>
 * Signal level stored here
 * </p>
 */
public class Signal {
    public GeoPoint geoPoint;
    public int level;
    public int maxLevel;

    /**
     * Construct a Signal object
     *
     * @param geoPoint
     *            GPS location
     * @param level
     *            signal level
     * @param maxLevel
     *            maximum signal level, only stored when positive
     */
    public Signal(GeoPoint geoPoint, int level, int maxLevel) {
        this.geoPoint = geoPoint;
        this.level = level;
        if (maxLevel > 0)
            this.maxLevel = maxLevel;
    }

    /**
     * Get Red
     */
    public int getR() {
        // Red stays 255 below half of maxLevel, then falls linearly to 0 at maxLevel; with
        // maxLevel 100 and level 75, red is 255 - 127 = 128.
        if (this.level < (this.maxLevel / 2)) {
            return 255;
        } else {
            return 255 - (int) ((this.level - this.maxLevel / 2.0F) * 2 * 255.0F / this.maxLevel);
        }
    }

    /**
     * Get Green
     */
    public int getG() {
        // Green climbs from 0 to 255 at half of maxLevel; level 25 of 100 gives 127.
        if (this.level > (this.maxLevel / 2)) {
            return 255;
        } else {
            return (int) ((this.level) * 2 * 255.0F / this.maxLevel);
        }
    }

    /**
     * Get Blue
     */
    public int getB() {
        return 0;
    }

    @Override
    public String toString() {
        return geoPoint.toString() + " Level(" + level + ") RGB("
                + this.getR() + "," + this.getG() + "," + this.getB() + ")";
    }
}
