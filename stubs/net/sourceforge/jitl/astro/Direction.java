// Small replacement for the Islamic tools library (not served): where an angle is measured from.
package net.sourceforge.jitl.astro;

public enum Direction {
    NORTH
}
