package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class ZS extends C implements Externalizable {

	private static final long serialVersionUID = 0;

	static final String defaultType = "TT";

	public ZS() {
	}

	public ZS(float sizeX, float sizeY, float sizeZ,
			AxisAngle4f ax, Vector3f cp, int mCode) {
		super(sizeX, sizeY, sizeZ, ax, cp, mCode);
		suffix = defaultType;
	}

	@Override
	public void addOption(TextValue option, CompoundEdit ce) {

		if (option.getValue().equals("PB0301")) {
			if (extras == null) {
				extras = new ArrayList();
			}
			if (!extras.contains(option)) {
				extras.add(option);
				refreshAppearance();
				cachedName = null;
				cachedLabel = null;
				super.addOption(option, ce);
			}
		}
	}

	/** Removes the <code>option</code> that exactly matches param. */
	@Override
	public void removeOption(TextValue option, CompoundEdit ce) {
		if (option.getValue().equals("PB0301")) {
			if (extras != null) {
				for (int i = 0; i < extras.size(); i++) {
					TextValue current = (TextValue) extras.get(i);

					if (current.equals(option)) {
						extras.remove(current);
						refreshAppearance();
						cachedName = null;
						cachedLabel = null;
					}
				}
				super.removeOption(option, ce);
			}
		}
	}

	/** In this case, we just check to see if there is a special option to change the material
	 * or not and then pick the appropriate parameter table for retrieving the top shape's 
	 * appearance. */
	@Override
	public void refreshAppearance() {
		int usedCode = materialCode;

		if (extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				String current = ((TextValue) extras.get(i)).getValue();
				if (current.equals("PB0301"))
					usedCode = 2577;
			}
		}

		// shape 0 is the top
		Appearance useAppearance = bi.appearanceByType(getTypeName(),
				usedCode);

		shapes[0].setAppearance(useAppearance);
	}

	/** Ignores the change when bit 1 of <code>t</code> is set, unless bit 4 of
	 * <code>t</code> and bit 1 of <code>s</code> are set as well. */
	@Override
	public void setAppearance(int s, int t, CompoundEdit ce) {

		if (((t & 1) == 1)
				&& (((t & 4) == 0)
						|| ((s & 1) == 0)))
			return;

		super.setAppearance(s, t, ce);
	}

	/** Moves the points outward along x by half the size beyond 210 when
	 * bit 1 of <code>option</code> is set, and raises them by sizeY. */
	@Override
	public void transformPoints(Point3f[] incoming, int option) {
		float offsetZ = (sizeZ - 210) / 2f;

		for (int i = 0; i < incoming.length; i++) {
			if ((option & 1) != 0)
				incoming[i].x += incoming[i].x > 0 ? offsetZ : -offsetZ;

			incoming[i].y += sizeY; // push the item up off the ground
		}
	}

	/** Resizes the item and shifts it so it stays centered */
	@Override
	public void resize(float spaceZ, float minSpace, float spaceX) {
		super.resize(spaceZ, minSpace, spaceX);

		// shift back by half the size so the item is centered
		this.translate(-spaceX / 2f, 0, -spaceZ / 2f, null);
	}

	/** Delegates to <code>isValidSize</code>. */
	@Override
	public boolean isVisibleAt(float width, int typeCode) {
		return isValidSize(width, typeCode);
	}

	/** Test to see that the size supplied is the correct size according to the size
	 * filter supplied. */
	public static boolean isValidSize(float sz, int typeCode) {
		if (sz < 210 || sz > 600)
			return false;

		if (typeCode == 16) {
			if (sz == 210 | sz == 340 | sz == 430 | sz == 600)
				return true;
		} else if (typeCode == 256) {
			if (sz % 10 == 0)
				return true;
		} else if (typeCode == 4096) {
			return true;
		}

		return false;
	}

	@Override
	protected String resolveName(String sfx) {
		return (sfx != null && sfx.equals(defaultType)) ? defaultType : sfx;
	}

	/** The localized label built from type, size, material code and options */
	@Override
	public String getLocalizedName(Locale loc) {

		if (cachedLabel == null) {
			ResourceBundle resz = ResourceBundle.getBundle("AT", loc);

			StringBuffer sb = new StringBuffer();

			try {
				sb.append(resz.getString(suffix == defaultType ? "TYPE.ZSTT"
						: "TYPE.ZS"));
				sb.append('-');
				sb.append("GB2");
				sb.append('-');
				sb.append((int) sizeZ);
				sb.append('-');
				sb.append(System180.codeOf(materialCode));

				if (extras != null) {
					for (int i = 0; i < extras.size(); i++) {
						String current = ((TextValue) extras.get(i)).getValue();
						sb.append(" " + resz.getString("OPTION." + current));
					}
				}
			} catch (MissingResourceException ignore) {
			}

			cachedLabel = sb.toString();
		}

		return cachedLabel;
	}

	/** The key built from type, padded size, material code, suffix and options
	 * 
	 * @see net.raltaren.system.StructureNode#getKey()
	 */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer sb = new StringBuffer("ZS");
			sb.append(padNumber(sizeZ));
			sb.append("________");
			sb.append(System180.codeOf(materialCode));

			if (suffix != null)
				sb.append(suffix);

			if (extras != null) {
				for (int i = 0; i < extras.size(); i++) {
					String current = ((TextValue) extras.get(i)).getValue();
					sb.append("|" + current);
				}
			}

			cachedName = sb.toString();
		}

		return cachedName;
	}

}
