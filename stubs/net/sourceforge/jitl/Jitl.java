// Small replacement for the qibla part of the Islamic tools library (not served): the great-circle
// bearing from a place to the Kaaba.
package net.sourceforge.jitl;

import net.sourceforge.jitl.astro.Dms;
import net.sourceforge.jitl.astro.Location;

public class Jitl {
    static final double KAABA_LATITUDE = 21.4225;
    static final double KAABA_LONGITUDE = 39.8262;

    /** The qibla as degrees from north counted westward (counterclockwise), 0 to 360. */
    public static Dms getNorthQibla(Location location) {
        double lat = Math.toRadians(location.getDegreeLat());
        double kaabaLat = Math.toRadians(KAABA_LATITUDE);
        double dLng = Math.toRadians(KAABA_LONGITUDE - location.getDegreeLong());
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng),
                Math.cos(lat) * Math.tan(kaabaLat) - Math.sin(lat) * Math.cos(dLng)));
        return new Dms((360 - bearing) % 360);
    }
}
