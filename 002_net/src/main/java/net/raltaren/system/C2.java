package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Node of type C2; size changes and geometry reloads are ignored.
 */
public class C2 extends C implements Externalizable {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 0;

	/**
	 * shape count used when restoring
	 */
	protected static int defaultFlags = 0;

	/**
	 * default constructor
	 */
	public C2() {
		// Public no-argument constructor required by Externalizable; it builds no shapes.
		super();
	}

	/**
	 * Construct a new column with given size.
	 *
	 * @param x 
	 * @param y 
	 * @param z 
	 */
	public C2(float x, float y, float z) {
		super();
		// Only the sizes are set; no shapes, groups or transform are built.
		sizeX = x;sizeY = y;sizeZ = z;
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
	 *
	 * @param x 
	 * @param y 
	 * @param z 
	 */
	@Override
	public void resize(float x, float y, float z) {
	}

	 /**
	  * Empty, so restoreState with zero shapes never reaches setGeometry2 and shapes[0].
	  */
	 @Override
	public void refreshShape() {
	}

	/**
	 * Name for UI labels
	 *
	 * @param locale locale
	 * @return label depending on size and suffix
	 */
	@Override
	public String getLocalizedName(final Locale locale) {
		if (cachedLabel == null) {
			final ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
			final StringBuffer sb = new StringBuffer();
			try {
				sb.append(bundle.getString("TYPE.C2"));
				sb.append('-');
				sb.append("FTI");
				sb.append('-'); sb.append("\u00f8"); sb.append((int)sizeX);
				sb.append('x'); sb.append((int)sizeY);
				sb.append('-'); sb.append("VZ");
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
			// Example: sizeX 100 and sizeZ 5 give "C2_100___5____VZ", followed by the suffix if
			// set.
			StringBuffer sb = new StringBuffer("C2");
			sb.append(padNumber(sizeX));
			sb.append(padNumber(sizeZ));
			sb.append("____");
			sb.append("VZ");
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
		// defaultFlags is 0, so restoring builds no shapes whatever count the caller asks for.
		super.restoreState(map, defaultFlags);
	}

}
