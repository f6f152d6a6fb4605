package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Node of type C4; size changes and geometry reloads are ignored.
 */
public class C4 extends C implements Externalizable {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 0;

	/**
	 * shape count used when restoring
	 */
	protected static int defaultFlags = 0;

	/**
	 * 
	 * @return null
	 */
	@Override
	public String getTypeName() {
		return null;
	}

	/**
	 * size changes are ignored
	 */
	@Override
	public void resize(float x, float y, float z) {
	}

	@Override
	public void refreshShape() {
	}

	/**
	 * Name for UI labels
	 *
	 * @param locale 
	 * @return the type label
	 */
	@Override
	public String getLocalizedName(final Locale locale) {
		if (cachedLabel == null) {
			final ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
			final StringBuffer sb = new StringBuffer();
			try {
				// A missing TYPE.C4 caches an empty label until reset clears it.
				sb.append(bundle.getString("TYPE.C4"));
			} catch (MissingResourceException mre) {
				// ignore broken resources?
			}
			cachedLabel = sb.toString();
		}
		return cachedLabel;
	}

	/**
	 * Product code
	 *
	 * @return the product code
	 */
	@Override
	public String getKey() {
		if (cachedName == null) {
			// A constant 16-character key; neither the suffix nor the material code is part of it.
			StringBuffer sb = new StringBuffer("C4____________RS");
			cachedName = sb.toString();
		}
		return cachedName;
	}

	/**
	 * restore from a property map
	 *
	 * @param map values table
	 * @param unused ignored
	 */
	@Override
	protected void restoreState(HashMap map, int unused) {
		// defaultFlags is 0, so no shapes are built. The empty refreshShape above keeps the
		// restore from touching shapes[0].
		super.restoreState(map, defaultFlags);
	}
}
