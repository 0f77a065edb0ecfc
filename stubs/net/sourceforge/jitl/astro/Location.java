// Small replacement for the Islamic tools library (not served): a place in decimal degrees.
package net.sourceforge.jitl.astro;

public class Location {
    private final double latitude;
    private final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getDegreeLat() {
        return latitude;
    }

    public double getDegreeLong() {
        return longitude;
    }
}
