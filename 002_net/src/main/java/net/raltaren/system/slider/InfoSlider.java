/*
 * Panel holding the dimension, weight, price and VAT values that its InfoRow paints. setValues
 * replaces all of them at once and clears dirty, and rows come from createItem through createRow.
 */
package net.raltaren.system.slider;

import java.awt.Point;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;

public class InfoSlider extends BasePanel implements ImageObserver {
	// values
	float width2, depth, height;
	/**
	 * A null value hides that line's value in InfoRow.paint.
	 */
	String weightValue, priceValue, vatValue;
	/**
	 * Stays 0 until an InfoRow's first paint measures the labels.
	 */
	int labelWidth = 0;

	public InfoSlider(Point pos) {
        super(pos);
		try {
        	title = tab.getString("SLIDER.INFO.TITLE");
        } catch (MissingResourceException mre) {
        }
	}

    protected InfoRow createRow(String spec) {
        return new InfoRow(this, spec);
    }

	public void setValues(float width, float depth, float height,
		String weight, String price, String vat) {
		width2 = width;
		this.depth = depth;
		this.height = height;
		weightValue = weight;
		priceValue = price;
		vatValue = vat;
		dirty = false;
	}

	@Override
	protected PanelItem createItem(String spec) {
		return createRow(spec);
	}
}
