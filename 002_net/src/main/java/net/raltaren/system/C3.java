package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Node of type C3; size changes and geometry reloads are ignored.
 */
public class C3 extends C implements Externalizable {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 0;
	/**
	 * shape count used when restoring
	 */
	protected static int defaultFlags = 0;

	/**
	 * Constructs a new node with material code 2561.
	 */
	public C3() {
		super();
		// Set after super(), which builds nothing. restoreState overwrites it when reading.
		materialCode = 2561;
	}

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
	 * @return label depending on materialCode
	 */
	@Override
	public String getLocalizedName(final Locale locale) {
		if (cachedLabel == null) {
			final ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
			final StringBuffer sb = new StringBuffer();
			try {
				sb.append(bundle.getString("TYPE.C3"));
				// The material code goes in as is, not looked up in the bundle. A missing TYPE.C3
				// leaves the cached label empty.
				sb.append('-'); sb.append(System180.codeOf(materialCode));
				if (suffix != null) {
					sb.append('-');
					sb.append(bundle.getString("SUFFIX." + suffix));
				}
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
			// Fourteen characters, so the material code starts at the same position as in B_ keys
			// with sizes below 10000.
			StringBuffer sb = new StringBuffer("C3____________"); // fill missing bits
			sb.append(System180.codeOf(materialCode));
			if (suffix != null) {
				sb.append(suffix);
			}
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
		// Always restores with defaultFlags, 0, so no shapes are built.
		super.restoreState(map, defaultFlags);
	}
}
