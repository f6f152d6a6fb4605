package net.raltaren.system;

/**
 * Marks entities whose hover overlay is cleared when Shift is pressed or released.
 */
public interface Enclosure {
}
