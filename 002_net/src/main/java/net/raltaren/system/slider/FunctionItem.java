package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.MissingResourceException;

/**
 * One button of a function row; its text is the name of the scene mode it selects. Highlighted
 * buttons show their label in bold.
 */
class FunctionItem extends ItemButton {
	boolean highlighted;

	public FunctionItem(PanelItem owner, Rectangle bounds, String text, int value) {
		super(owner, bounds, text, value);
	}

	/**
	 * A hit only ever checks the button; it is unchecked when another button is selected.
	 */
	public boolean hit(int x, int y) {
		boolean hit = bounds.contains(x, y);
		if(hit) {
			setChecked(true, true);
		}
		return hit;
	}

	public void paint(Graphics2D g, int x, int y) {
		g.setColor(BasePanel.textColor);
		g.setFont(highlighted ? BasePanel.boldFont : BasePanel.smallFont);
		String lbl = text;
		try {
			lbl = owner.owner.tab.getString("SLIDER.FUNCTION." + text);
		} catch (MissingResourceException mre) {
		}
		int capt = g.getFontMetrics().stringWidth(lbl);
		g.drawString(lbl, x + bounds.x + (owner.itemWidth - capt) * 0.5f, y + bounds.y + 18);
		if(checked) {
			g.drawRoundRect(x + bounds.x, y + bounds.y, bounds.width - 2, bounds.height - 2, 6, 6);
		}
	}
}
