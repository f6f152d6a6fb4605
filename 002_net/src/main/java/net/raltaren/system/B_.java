package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Brace.
 */
public class B_ extends C implements Externalizable {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 0;

	/**
	 * default constructor
	 */
	public B_() {
		// Public no-argument constructor required by Externalizable; readExternal fills the fields
		// afterwards.
		super();
	}

	/**
	 * construct a new brace with given attributes.
	 *
	 * @param x0X - nominal size along the X direction
	 * @param x0Y - nominal size along the Y direction
	 * @param x0Z - nominal size along the Z direction
	 * @param rotOffset - rotation offset
	 * @param vecOffset - translation
	 * @param code - Material code
	 */
	public B_(float x0X, float x0Y, float x0Z,
			 AxisAngle4f rotOffset, Vector3f vecOffset, int code) {
		super(x0X, x0Y, x0Z, rotOffset, vecOffset, code);
	}

	/**
	 * update appearance
	 *
	 * @param changeCode color code
	 * @param flags update flags
	 * @param edit undo collector, may be null
	 */
	 @Override
	public void setAppearance(int changeCode, int flags, CompoundEdit edit) {
		// a full update is only passed on with the shape flag and a code having bit 2 or 4
		if ((flags & 1) == 1) {
			// For example, flags 3 with code 4 passes, while flags 1, or flags 3 with code 1,
			// return here. Calls without flag bit 0 always pass.
			if (((flags & 2) == 0) ||
			    ((changeCode & 6) == 0)) {
				return;
			}
		}
		super.setAppearance(changeCode, flags, edit);
	}

	/**
	 * Estimate a size value from the node's X and Z sizes.
	 *
	 * @param key product key, a leading "M" selects the smaller factors
	 * @return the estimated value
	 */
	@Override
	public float estimateSize(final String key) {
		// key must not be null. With sizeX 1000 and sizeZ 500 the product times 1.4 is 700000,
		// giving 10 + 54.53 = 64.53 for an "M" key and 18 + 94.22 = 112.22 otherwise.
		final boolean isMetric = key.startsWith("M");
		float base = (isMetric) ? 10f : 18f;
		return (float) (base + ((isMetric) ? 7.79e-05 : 0.0001346) * (sizeX * sizeZ) * 1.4f);
	}

	/**
	 * @return "B_VC" if material bit 1 is set
	 *         - otherwise super class name as default
	 */
	@Override
	public String getTypeName() {
		// The returned name is the lookup key passed to SceneView for both appearance and
		// geometry.
		if ((materialCode & 1) != 0) {
			return "B_VC";
		}
		return super.getTypeName();
	}

	@Override
	public void transformPoints(final Point3f[] points, final int reserved) {
		for (int i = 0; i < points.length; i++) {
			// Points are changed in place. With sizeZ 240, an x of 100 becomes 160; with sizeZ
			// 180, nothing moves.
			if (points[i].x > 60) {
				 points[i].x += sizeZ - 180;
			 }
			if (points[i].z > 60) {
				 points[i].z += sizeX - 180;
			 }
		}
	}

	/**
	 * Name for UI labels
	 *
	 * @param locale 
	 * @return then label depending on materialCode
	 */
	@Override
	public String getLocalizedName(final Locale locale) {
		if (cachedLabel == null) {
			final ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
			final StringBuffer sb = new StringBuffer();
			try {
				sb.append(bundle.getString("TYPE.B_"));
				sb.append('-');
				sb.append("B2");
				sb.append('-'); sb.append((int)sizeX); sb.append('/');sb.append((int)sizeZ);
				sb.append('-'); sb.append(bundle.getString("MATERIAL." + System180.codeOf(materialCode)));
				if (suffix != null) {
					sb.append('-');
					sb.append(bundle.getString("SUFFIX." + suffix));
				}
			} catch (MissingResourceException mre) {
				// ignore broken resources?
			}
			// Cached even when a missing resource cut the label short, and returned for any locale
			// until reset, resize, setSuffix or a committed appearance change clears it.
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
			StringBuffer sb = new StringBuffer("B_");
			sb.append(padNumber(sizeX));
			sb.append(padNumber(sizeZ));
			sb.append("____");
			sb.append(System180.codeOf(materialCode));
			if (suffix != null) {
				sb.append(suffix);
			}
			cachedName = sb.toString();
		}
		return cachedName;
	}

	/**
	 * @param map properties map
	 * @param flags requested shape count, at least the default shape count is used
	 */
	@Override
	protected void restoreState(HashMap map, int flags) {
		super.restoreState(map, Math.max(flags, shapeCount));
	}
}
