package net.raltaren.system;

/**
 * The window that hosts the 3D view (the main frame, or an applet); bi keeps it through setFrame.
 */
public interface AppFrame {
}
