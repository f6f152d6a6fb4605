/*
 * Places a container's first component at its preferred size, left at the insets and centred
 * vertically in the height left over; the preferred and minimum sizes are that component's
 * preferred size plus the insets.
 */
package net.raltaren.system;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the one spinner of a colour dialog cell at its preferred size, centred vertically.
 */
class SpinnerLayout implements LayoutManager {
	final ColorChooserDialog dialog;
	SpinnerLayout(ColorChooserDialog dialog) {
		this.dialog = dialog;
	}
	public void addLayoutComponent(String name, Component component) {
	}
	public void removeLayoutComponent(Component component) {
	}
	public void layoutContainer(Container container) {
		// An empty container gets no layout.
		if(container.getComponentCount() == 0) return;
		Component spinner = container.getComponent(0);
		Insets insets = container.getInsets();
		Dimension size = spinner.getPreferredSize();
		// Example: height 40, insets 2 and 2, spinner 20 gives free 16, so y = 2 + 8 = 10. A
		// negative free space is clamped to 0, which pins the spinner to the top inset.
		int free = container.getHeight() - insets.top - insets.bottom - size.height;
		spinner.setBounds(insets.left, insets.top + Math.max(free, 0) / 2, size.width, size.height);
	}
	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}
	public Dimension preferredLayoutSize(Container container) {
		Insets insets = container.getInsets();
		// With no component, the size is the insets alone.
		Dimension size = container.getComponentCount() == 0 ? new Dimension()
				: container.getComponent(0).getPreferredSize();
		return new Dimension(size.width + insets.left + insets.right,
				size.height + insets.top + insets.bottom);
	}
}
