/*
 * Models a V_ panel whose setup is done by the superclass constructor, while this class shapes and
 * rates it. transformPoints stretches base geometry, modelled at 180 units, to the current width
 * and height. setGeometry2 adds a second shell shape. Static and instance checks decide which
 * widths and heights each group of 16, 256 or 4096 accepts. estimateSize approximates weight from
 * the face area. The label and key are built once and cached.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Type V_ panel
 */
public class V_ extends C implements Externalizable {
	private static final long	serialVersionUID	= 0;
	/**
	 * Handed to super.restoreState in place of the stored format version.
	 */
	protected static int kind = 2;
	
	
	/**
	 * Construct empty V_ panel
	 */
	public V_() {
	}
	
	/**
	 * Construct V_ panel from measurements. 
	 */
	public V_(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int materialCode) {
		super(sizeX, sizeY, sizeZ, rotation, translation, materialCode);
	}

	/** Modify appearance on specific shape, unless the flag combination forbids it */
	@Override
	public void setAppearance(int mask, int index, CompoundEdit undoBuffer) {
		// index 3 with mask 1 is ignored, while index 3 with mask 4 is passed to super.
		if ((index & 1) == 1 && ((index & 2) == 0 || (mask & 6) == 0)) {
			return;
		}
		super.setAppearance(mask, index, undoBuffer);
	}

	/** Query the approx. total weight of a node */
	@Override
	public float estimateSize(String materialKey) {
		// A key starting with "M" uses the lighter base and rate. sizeX 600 by sizeY 720 gives
		// about 57.1 for "M" keys and about 99.4 otherwise. A null key throws
		// NullPointerException.
		boolean downp = materialKey.startsWith("M");
		float totalWeight = downp ? 10.0F : 18.0F;
		totalWeight += (downp ? 7.79E-5 : 1.346E-4) * (sizeX * sizeY) * 1.4F;
		return totalWeight;
	}

	/** Stretch fixed coordinates for V_ panels */
	@Override
	public void transformPoints(Point3f[] coords, int partMask) {
		// partMask is ignored. With sizeX 450, vertices beyond 60 on z move by +270. Sizes below
		// 180 give negative shifts, which pull those vertices inward.
		float dx = (sizeX - 180.0F);
		float dy = (sizeY - 180);
		
		// extend the upper and far parts beyond the 180 base size
		for (int v = 0; v < coords.length; v++) {
			if (coords[v].y > 60.0F)
				coords[v].y += dy;
			if (coords[v].z > 60.0F)
				coords[v].z += dx;
		}
	}

	/** Shell Shape Part2 */
	@Override
	public void setGeometry2(Geometry geo) {
		super.setGeometry2(geo);
		// The second shell shape loads with 7, unlike the -1 used for the main geometry.
		shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1", 7, this));
	}

	/** Check if height qualifies for M sectionable panel */
	@Override
	public boolean isHittable(float height, int groupId) {
		// Group 16 accepts only the listed exact heights. Groups 256 and 4096 accept inclusive
		// ranges. Any other group returns false.
		if (groupId == 16) {
			return height == 180.0F | height == 270.0F | height == 360.0F | height == 450.0F | height == 540.0F | height == 720.0F;
		} else if (groupId == 256) {
			return !(height < 180.0F) && !(height > 1080.0F);
		} else if (groupId == 4096) {
			return !(height < 90.0F) && !(height > 6000.0F); 
		}
		return false;
	}

	/** Check if width lies within the range allowed for the group */
	public static boolean isSpecialSize(float width, int height) {
		// The second argument is compared against the group ids 16, 256 and 4096. Width ranges are
		// inclusive, and unknown values return false.
		if (height == 16) {
			return !(width < 180.0F) && !(width > 1170.0F);
		} else if (height == 256) {
			return !(width < 180.0F) && !(width > 1170.0F);
		} else if (height == 4096) {
			return !(width < 180.0F) && !(width > 6000.0F); 
		}
		return false;
	}

	/** 
	 * Extended identifier: type-VF-width/height-material[-suffix]
	 */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", loc); 
			StringBuffer b = new StringBuffer();
			try {
				b.append(rb.getString("TYPE.V_"));
				b.append('-');
				b.append("VF");
				b.append('-');
				int sx = (int) sizeX;
				b.append(sx);
				// sizeX 452.5 gives sx 452, then (int) 4525.0 - 4520 = 5, so "452.5"; whole widths
				// get no decimal part.
				if (sizeX != sx) { b.append('.'); b.append((int) (sizeX * 10.0F) - sx * 10); }
				b.append('/');
				b.append((int) sizeY);
				b.append('-');
				b.append(rb.getString("MATERIAL." + System180.codeOf(materialCode)));
				if (suffix != null) {
					b.append('-');
					b.append(rb.getString("SUFFIX." + suffix));
				}
			} catch (MissingResourceException e) {
			}
			cachedLabel = b.toString();
		}
		return cachedLabel;
	}

	/** KEY: V_{sizeX}{.tenths}{sizeY}, padded to 14, then {materialCode}{suffix} */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer b = new StringBuffer("V_");
			int sx = (int) sizeX;
			b.append(padNumber(sx));
			if (sizeX != sx) { b.append('.'); b.append((int) (sizeX * 10.0F) - sx * 10); }
			b.append(padNumber(sizeY));
			// The dimension part is padded to 14 characters so the material code always starts at
			// the same position.
			padTo(b, 14);
			b.append(System180.codeOf(materialCode));
			if (suffix != null) b.append(suffix);
			cachedName = b.toString();
		}
		return cachedName;
	}

	@Override
	protected void restoreState(HashMap where, int formatVersion) {
		// kind replaces the incoming formatVersion.
		super.restoreState(where, kind);
	}
}
