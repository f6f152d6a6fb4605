/*
 * A fixed 92 px row showing four labelled values held by its InfoSlider: dimensions, weight, price
 * and VAT. The labels are translated once in init. The first paint measures them with the current
 * font and stores the widest width on the slider, so the values line up in one column.
 */
package net.raltaren.system.slider;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.MissingResourceException;

class InfoRow extends PanelItem {
	String dimensionsLabel = "DIMENSIONS";
	String weightLabel = "WEIGHT";
	String priceLabel = "PRICE";
	String vatLabel = "VAT";
	final InfoSlider slider;

	InfoRow(InfoSlider owner, String spec) {
        super(owner);
		slider = owner;
        this.spec = spec;
        init();
    }

	@Override
	protected void init() {
	    // The row has no collapsed header and is always shown at full height.
	    collapsedHeight = 0;
        expandedHeight = 92;
        height = expandedHeight;
		dimensionsLabel = translate(dimensionsLabel);
		weightLabel = translate(weightLabel);
		priceLabel = translate(priceLabel);
		vatLabel = translate(vatLabel);
	}

	private String translate(String label) {
		try {
			// A translated label gets a trailing ':'; a missing key returns the bare key without
			// one.
			return slider.tab.getString("SLIDER.INFO." + label) + ":";
		} catch (MissingResourceException mre) {
			return label;
		}
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		// A labelWidth of 0 means not yet measured, and the result is shared through the slider.
		// With a widest label of 84 px, the values start at x+100.
		if(slider.labelWidth == 0) {
			FontMetrics fm = g.getFontMetrics();
			slider.labelWidth = Math.max(fm.stringWidth(dimensionsLabel), slider.labelWidth);
			slider.labelWidth = Math.max(fm.stringWidth(weightLabel), slider.labelWidth);
			slider.labelWidth = Math.max(fm.stringWidth(priceLabel), slider.labelWidth);
			slider.labelWidth = Math.max(fm.stringWidth(vatLabel), slider.labelWidth);
			
			slider.labelWidth += 16;
		}
		// Baselines 20 px apart (16 to 76) fit the four lines within the 92 px height.
		g.drawString(dimensionsLabel, x+12, y+16);
		g.drawString(weightLabel, x+12, y+36);
		g.drawString(priceLabel, x+12, y+56);
		g.drawString(vatLabel, x+12, y+76);
		// The dimensions are always drawn, rounded, in width/depth/height order; the other three
		// values are skipped while null.
		g.drawString(Math.round(slider.width2) + "/" + Math.round(slider.depth) + "/"
						+ Math.round(slider.height) +  " cm",
						x+slider.labelWidth, y+16);
		if(slider.weightValue != null)
			g.drawString(slider.weightValue, x+slider.labelWidth, y+36);
		if(slider.priceValue != null)
			g.drawString(slider.priceValue, x+slider.labelWidth, y+56);
		if(slider.vatValue != null)
			g.drawString(slider.vatValue, x+slider.labelWidth, y+76);
	}
}
