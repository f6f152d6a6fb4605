/*
 * Represents a frame element in the scene. Its depth of 870 is reported as 430 in its key, its
 * label and its point stretching. The constructor stores sizes, placement and material, builds the
 * shapes at defaultLevel and sets the rotation and translation on the outer group. setGeometry2
 * loads the extra geometries named after getTypeName, which compares the suffix by identity with
 * the position constants that resolveName hands out, and then refreshAppearance styles shapes 0 to
 * 2. The key and label are built once and cached, and saveState and restoreState carry the
 * attachment and the reversed flag along with the superclass state.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;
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
 * Frame element whose depth of 870 counts as 430. It implements Branchable since an attachment can be added.
 */
public class BasicFrame extends C implements Externalizable, Branchable {

	private static final long serialVersionUID = 0;

	/**
	 * Passed to buildShapes by the constructor and to super.restoreState; being static and not
	 * final, a change affects every BasicFrame built or restored afterwards.
	 */
	protected static int defaultLevel = 3;

	/**
	 * Position suffixes; resolveName returns these exact instances for equal strings, so
	 * getTypeName can compare the suffix with ==.
	 */
	static final String SINGLE_POSITION = "E";
	static final String LAST_POSITION = "O";
	static final String MIDDLE_POSITION = "M";
	static final String FIRST_POSITION = "U";

	protected boolean reversed;
	/**
	 * Element hung on this frame, null when there is none; saved under key 160.
	 */
	C attachment = null;

	public BasicFrame(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int material) {
		this.enabled = true;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = material;

		// Shapes are built first, then rotation and translation are copied into transform and set
		// on outerGroup to place the element.
		buildShapes(defaultLevel);
		this.transform.setRotation(rotation);
		this.transform.setTranslation(translation);
		this.outerGroup.setTransform(this.transform);
	}

	public BasicFrame() {
		// Externalizable needs a public no-argument constructor; this one sets no sizes and builds
		// no shapes.
		super();
	}

	/**
	 * Only option PB0301 is passed on to the children.
	 */
	@Override
	public void addOption(TextValue o, CompoundEdit edit) {
		// With no children, or with any option value other than PB0301, nothing happens and
		// nothing is kept on this frame.
		if (this.childGroup == null)
			return;
		if (!(o.getValue().equals("PB0301")))
			return;
		for (Enumeration c = this.childGroup.getAllChildren(); c.hasMoreElements();) {
			((C) c.nextElement()).addOption(o, edit);
		}
	}

	/**
	 * Only option PB0301 is passed on to the children.
	 */
	@Override
	public void removeOption(TextValue o, CompoundEdit edit) {
		if (this.childGroup == null)
			return;
		if (!(o.getValue().equals("PB0301")))
			return;
		for (Enumeration c = this.childGroup.getAllChildren(); c.hasMoreElements();) {
			((C) c.nextElement()).removeOption(o, edit);
		}
	}

	protected float getEffectiveDepth() {
		// Exact float match: only 870 maps to 430, while 600 or 869.5 pass through unchanged.
		return (this.sizeZ == 870f ? 430f : this.sizeZ);
	}

	@Override
	public void refreshAppearance() {
		// Shape 0 takes the material appearance for the current type name, so a suffix change
		// alters it; shapes 1 and 2 get fixed shared appearances.
		this.shapes[0].setAppearance(bi.appearanceByType(getTypeName(), this.materialCode));
		this.shapes[1].setAppearance(bi.appearance2);
		this.shapes[2].setAppearance(bi.msAppearance);
	}

	@Override
	public void setAppearance(int setMode, int materialCode, CompoundEdit edit) {
		// With bit 0 of materialCode set, the request passes only if bit 1 is also set and setMode
		// has bit 1 or 2. For example, material 1 is always ignored, material 3 with setMode 2
		// passes and material 3 with setMode 1 is ignored; even codes always reach the superclass.
		if (((materialCode & 1) == 1) && (((materialCode & 2) == 0) || ((setMode & 6) == 0))) {
			return;
		}
		super.setAppearance(setMode, materialCode, edit);
	}

	@Override
	public float estimateSize(String key) {
		// Returns 0 for every key.
		return 0f;
	}

	@Override
	protected String resolveName(String s) {
		// Null and unknown strings come back as given.
		if (s != null) {
			if (s.equals(SINGLE_POSITION))
				return SINGLE_POSITION;
			else if (s.equals(LAST_POSITION))
				return LAST_POSITION;
			else if (s.equals(MIDDLE_POSITION))
				return MIDDLE_POSITION;
			else if (s.equals(FIRST_POSITION))
				return FIRST_POSITION;
		}
		return s;
	}

	@Override
	public String getTypeName() {
		// U gives A2_B, M gives A2_M, O gives A2_T, and E, null or any other value gives A2.
		return (this.suffix == FIRST_POSITION ? "A2_B" : this.suffix == MIDDLE_POSITION ? "A2_M" : this.suffix == LAST_POSITION ? "A2_T" : "A2");
	}

	@Override
	public void transformPoints(Point3f[] paramArrayOfPoint3f, int mode) {
		// re is half the width beyond 360, e.g. 180 for sizeX 720.
		float re = (this.sizeX - 360.0f) / 2.0f;
		for (int i = 0; i < paramArrayOfPoint3f.length; ++i) {
			// Only coordinates beyond 60 move, so the template stretches while points near the
			// origin stay; e.g. sizeZ 870 has effective depth 430 and shifts x by 105, and sizeY
			// 450 shifts y by 270.
			if (((mode & 1) != 0) && (paramArrayOfPoint3f[i].x > 60.0f)) {
				paramArrayOfPoint3f[i].x += (getEffectiveDepth() - 325.0f);
			}
			if (((mode & 2) != 0) && (paramArrayOfPoint3f[i].y > 60.0f)) {
				paramArrayOfPoint3f[i].y += (this.sizeY - 180.0f);
			}
			if ((mode & 4) != 0) {
				// z beyond +60 moves out by re, z below -60 by -re, and points in between stay,
				// widening both sides evenly.
				paramArrayOfPoint3f[i].z += ((paramArrayOfPoint3f[i].z > 60.0f) ? re : ((paramArrayOfPoint3f[i].z < -60.0f) ? -re : 0.0f));
			}
		}
	}

	@Override
	public void setGeometry2(Geometry g) {
		super.setGeometry2(g);

		// Shape 1 geometry follows the type name, e.g. A2_B_1, while shape 2 always uses A4_430;
		// appearances are refreshed last so the new geometries get them.
		this.shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1", 6, this));

		this.shapes[2].setGeometry(bi.loadGeometry("A4_430", 7, this));

		refreshAppearance();
	}

	public boolean hasAttachment() {
		return (this.attachment != null);
	}

	public void setAttachment(C s) {
		// The old attachment leaves childGroup only when both exist; the new one is only recorded
		// and is not added to any group here.
		if ((this.attachment != null) && (this.childGroup != null)) {
			this.childGroup.removeChild(this.attachment);
		}
		this.attachment = s;
	}

	@Override
	public boolean isHittable(float value, int mode) {
		// Accepts only 360 and 720, whatever the mode.
		if ((value == 360.0f) | (value == 720.0f))
			return true;
		return false;
	}

	public static boolean isSpanValid(float value, int mode) {
		// Mode 0x10 takes only the listed steps of 90 from 360 to 900, mode 0x100 any value from
		// 270 to 1170, and mode 0x1000 any value from 270 to 6000; other modes give false.
		if (mode == 0x10) {
			if ((value == 360.0f) | (value == 450.0f) | (value == 540.0f) | (value == 630.0f) | (value == 720.0f) | (value == 810.0f)
					| (value == 900.0f))
				return true;
		} else if (mode == 0x100) {
			if ((value < 270.0f) || (value > 1170.0f))
				return false;
			return true;
		} else if (mode == 0x1000) {
			if ((value < 270.0f) || (value > 6000.0f)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isVisibleAt(float value, int mode) {
		return isPreferredValue(value, mode);
	}

	public static boolean isPreferredValue(float value, int mode) {
		// The mode is ignored; only the five listed values count, and isVisibleAt relies on this.
		if ((value == 430) | (value == 600) | (value == 690) | (value == 780) | (value == 870))
			return true;
		return false;
	}

	@Override
	public String getLocalizedName(Locale loc) {
		if (this.cachedLabel != null)
			return this.cachedLabel;
		// If a bundle key is missing, building stops and the partial text is cached. For example,
		// sizes 720/180/870 show as 720/180/430.
		ResourceBundle b = ResourceBundle.getBundle("AT", loc);
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(b.getString("TYPE.AH"));
			sb.append('-');
			sb.append("HRI");
			sb.append('-');
			sb.append((int)this.sizeX);
			sb.append('/');
			sb.append((int)this.sizeY);
			sb.append('/');
			sb.append((int)getEffectiveDepth());
			sb.append('-');
			sb.append(b.getString("MATERIAL." + System180.codeOf(this.materialCode)));
			sb.append("-VS+");
		} catch (MissingResourceException ex) {

		}
		this.cachedLabel = sb.toString();
		return this.cachedLabel;
	}

	@Override
	public String getKey() {
		if (this.cachedName != null)
			return this.cachedName;

		// Key is A4 plus the padded width, height and effective depth, then the material code and
		// any suffix, cached in cachedName.
		StringBuffer sb = new StringBuffer("A4");
		sb.append(padNumber(this.sizeX));
		sb.append(padNumber(this.sizeY));
		sb.append(padNumber(getEffectiveDepth()));
		sb.append(System180.codeOf(this.materialCode));
		if (this.suffix != null)
			sb.append(this.suffix);
		this.cachedName = sb.toString();
		return this.cachedName;
	}

	@Override
	protected HashMap saveState() {
		// Key 160 holds the attachment element itself and key 164 holds the reversed flag.
		HashMap m = super.saveState();
		m.put(new Integer(160), this.attachment);
		m.put(new Integer(164), new Boolean(this.reversed));
		return m;
	}

	@Override
	protected void restoreState(HashMap m, int revision) {
		// A missing attachment entry gives null, while a missing reversed entry keeps the current
		// value; the superclass receives defaultLevel, not revision.
		this.attachment = (C)m.get(new Integer(160));

		Boolean f = (Boolean)m.get(new Integer(164));
		if (f != null)
			this.reversed = f.booleanValue();

		super.restoreState(m, defaultLevel);
	}
}
