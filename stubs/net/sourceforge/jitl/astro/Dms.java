// Small replacement for the Islamic tools library (not served): an angle in degrees.
package net.sourceforge.jitl.astro;

public class Dms {
    private final double degrees;

    public Dms(double degrees) {
        this.degrees = degrees;
    }

    /** The angle in decimal degrees from the given direction (north is the only one offered). */
    public double getDecimalValue(Direction direction) {
        return degrees;
    }
}
