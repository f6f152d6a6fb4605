/*
 * Models one frame segment whose geometry, key and label depend on its sizes, its position suffix
 * and a D value held in useD. The constructor places it and builds shapes at defaultLevel.
 * setGeometry2 then loads the extra geometries, chosen by type name, height and the wide flag, and
 * refreshAppearance styles shapes 0 to 3. resize and setUseD keep useD in step with depth and
 * undo, transformPoints uses useD to stretch template points, and saveState and restoreState carry
 * the attachment, useD, wide and reversed.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.lang.reflect.Method;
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
 * Frame segment as stacked by FrameGroup. It implements Branchable since an attachment can be added.
 */
public class StandardFrame extends C implements Externalizable, Branchable {

	private static final long serialVersionUID = 0;

	/**
	 * Passed to buildShapes by the constructor and to super.restoreState.
	 */
	protected static int defaultLevel = 4;

	/**
	 * FrameGroup assigns these constants directly and resolveName returns the same instances, so
	 * the == checks in getTypeName and FrameGroup match.
	 */
	static final String SINGLE_POSITION = "E";
	static final String LAST_POSITION = "O";
	static final String MIDDLE_POSITION = "M";
	static final String FIRST_POSITION = "U";

	/**
	 * wide marks the top segment built by FrameGroup and gives shape 3 its geometry; reversed
	 * changes which depths give D 300 and 400 in resize for solid frames.
	 */
	protected boolean wide, reversed;
	/**
	 * D value used in the key, the label and the x stretch; 300 until changed, which gives no x
	 * shift.
	 */
	int useD = 300;
	C attachment = null;

	public StandardFrame(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int materialCode) {
		this.enabled = true;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = materialCode;
		buildShapes(defaultLevel);
		this.transform.setRotation(rotation);
		this.transform.setTranslation(translation);
		this.outerGroup.setTransform(this.transform);
	}

	public StandardFrame() {
		super();
	}

	/**
	 * Only option PB0301 is passed on to the children.
	 */
	@Override
	public void addOption(TextValue o, CompoundEdit edit) {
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

	@Override
	public void refreshAppearance() {
		this.shapes[0].setAppearance(bi.appearanceByType(getTypeName(), this.materialCode));
		this.shapes[1].setAppearance(bi.appearance2);
		this.shapes[2].setAppearance(bi.msAppearance);
		// Shape 3 gets the default appearance even when it has no geometry because the frame is
		// not wide.
		this.shapes[3].setAppearance(bi.defaultAppearance);
	}

	@Override
	public void setAppearance(int setMode, int materialCode, CompoundEdit edit) {
		// With bit 0 of materialCode set, the request passes only if bit 1 is also set and setMode
		// has bit 1 or 2.
		if (((materialCode & 1) == 1) && (((materialCode & 2) == 0) || ((setMode & 6) == 0))) {
			return;
		}
		super.setAppearance(setMode, materialCode, edit);
	}

	@Override
	public float estimateSize(String materialKey) {
		// Result is 85 plus a coefficient times the volume times 1.5, with the smaller coefficient
		// for keys starting with M. For example, 720 by 150 by 600 has volume 64,800,000 and gives
		// about 302.29, or 277.74 for an M key.
		return (float)(85 + ((materialKey.startsWith("M")) ? 0.00000198293 : 0.00000223550) * (this.sizeX * this.sizeY * this.sizeZ) * 1.5f);
	}

	@Override
	protected String resolveName(String s) {
		// Equal strings are swapped for the shared constant instances; null and unknown strings
		// come back as given.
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
		// U gives A2_B, M gives A2_M, O gives A2_T, and anything else, including E or null, gives
		// A2.
		return (this.suffix == FIRST_POSITION ? "A2_B" : this.suffix == MIDDLE_POSITION ? "A2_M" : this.suffix == LAST_POSITION ? "A2_T" : "A2");
	}

	@Override
	public void transformPoints(Point3f[] points, int mode) {
		// re is half the width beyond 360, e.g. 180 for sizeX 720.
		float re = (this.sizeX - 360.0f) / 2.0f;
		for (int i = 0; i < points.length; ++i) {
			// x beyond 60 moves by useD minus 300, e.g. 183 for useD 483, so the default 300
			// leaves x alone.
			if (((mode & 1) != 0) && (points[i].x > 60.0f)) {
				points[i].x += (this.useD - 300);
			}
			// The y threshold here is 80, not 60; y beyond it moves by sizeY minus 180.
			if (((mode & 2) != 0) && (points[i].y > 80.0f)) {
				points[i].y += (this.sizeY - 180.0f);
			}
			if ((mode & 4) != 0) {
				points[i].z += ((points[i].z > 60.0f) ? re : ((points[i].z < -60.0f) ? -re : 0.0f));
			}
			// Bit 8 moves every point, wherever it lies, up by 24 and along z by half the width
			// less 36, e.g. 324 for width 720.
			if ((mode & 8) != 0) {
				points[i].y += 24.0f;
				points[i].z += (this.sizeX / 2.0f - 36.0f);
			}
		}
	}

	@Override
	public void setGeometry2(Geometry g) {
		super.setGeometry2(g);

		this.shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1", 6, this));
		// Heights above 180 use A2_180, others A2_100, loaded with 7 below 180 and 5 otherwise.
		// For example, 150 gives A2_100 with 7, 180 gives A2_100 with 5, and 326 gives A2_180 with
		// 5.
		int vr = (this.sizeY > 180.0f) ? 180 : 100;
		int p = (this.sizeY < 180.0f) ? 7 : 5;
		this.shapes[2].setGeometry(bi.loadGeometry("A2_" + vr, p, this));
		// Only wide frames load the C3 geometry into shape 3.
		if (this.wide) {
			this.shapes[3].setGeometry(bi.loadGeometry("C3", 8, this));
		}

		refreshAppearance();
	}

	public int getUseD() {
		return this.useD;
	}

	/**
	 * Sets the D value; with an edit given, the change is recorded for undo and the shape is rebuilt.
	 */
	public void setUseD(int d, CompoundEdit edit) {
		// An unchanged value records no undo entry and triggers no rebuild.
		if (this.useD == d)
			return;

		if (edit != null)
			try {
				// The undo entry holds the setUseD method with old and new values, each paired
				// with a null edit; reflection errors are printed and the value still changes.
				Method setMethod = getClass().getMethod("setUseD", new Class[] { Integer.TYPE, CompoundEdit.class });
				edit.addEdit(new ColorChangeEdit(this, setMethod, new Object[] { new Integer(this.useD), null }, new Object[] { new Integer(d), null }));
			} catch (NoSuchMethodException ex) {
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		this.useD = d;
		// The shape is rebuilt only when an edit is given; FrameGroup.buildSegments passes null
		// and calls refreshShape itself afterwards.
		if (edit != null)
			refreshShape();
	}

	public boolean hasAttachment() {
		return (this.attachment != null);
	}

	public void setAttachment(C s) {
		// The old attachment leaves childGroup only when both exist; the new one is only recorded.
		if ((this.attachment != null) && (this.childGroup != null)) {
			this.childGroup.removeChild(this.attachment);
		}
		this.attachment = s;
	}

	@Override
	public void resize(float x, float y, float z) {
		// z is a delta and nz the new depth; a zero z leaves useD alone.
		if (z != 0.0f) {
			float nz = this.sizeZ + z;
			if (this.solid) {
				// & binds before |, giving 300 at 340 or reversed at 690, 400 at 430 or reversed
				// at 870, and 550 otherwise. For example, 690 when not reversed gives 550.
				this.useD = (((nz == 340.0f) | (this.reversed) & (nz == 690.0f)) ? 300 : (((nz == 430.0f) | (this.reversed) & (nz == 870.0f)) ? 400 : 550));
			} else {
				// Wide frames keep 400; others get 483 below 780 and 683 from 780 on.
				if (this.wide) {
					this.useD = 400;
				} else {
					this.useD = (nz < 780.0f) ? 483 : 683;
				}
			}
		}
		// Sizes are applied by the superclass after useD has been set.
		super.resize(x, y, z);
	}

	@Override
	public boolean isHittable(float value, int mode) {
		// Mode 0x10 takes the listed values only, while modes 0x100 (150 to 1080) and 0x1000 (90
		// to 6000) need multiples of 30. For example, 1050 passes 0x100 and 1055 fails; other
		// modes give false.
		if (mode == 0x10) {
			if ((value == 180.0f) | (value == 270.0f) | (value == 360.0f) | (value == 450.0f) | (value == 540.0f) | (value == 720.0f))
				return true;
		} else if (mode == 0x100) {
			if ((value < 150.0f) || (value > 1080.0f) || (value % 30.0f != 0.0f)) {
				return false;
			}
			return true;
		} else if (mode == 0x1000) {
			if ((value < 90.0f) || (value > 6000.0f) || (value % 30.0f != 0.0f)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean isSpanValid(float value, int mode) {
		// Same span rules as BasicFrame.isSpanValid; the mode picks a fixed list or a range.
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
		// Nothing below 340 counts in any mode. Mode 0x10 accepts the six listed depths, 0x100
		// multiples of 10, 0x1000 every value, and other modes none.
		if (value < 340.0f)
			return false;
		if (mode == 0x10) {
			if ((value == 340.0f) | (value == 430.0f) | (value == 600.0f) | (value == 690.0f) | (value == 780.0f) | (value == 870.0f))
				return true;
		} else if (mode == 0x100) {
			if (value % 10.0f == 0.0f)
				return true;
		} else if (mode == 0x1000) {
			return true;
		}
		return false;
	}

	@Override
	public String getLocalizedName(Locale loc) {
		if (this.cachedLabel != null)
			return this.cachedLabel;
		// The label shows useD where a depth would be, plus the SUFFIX text when a suffix is set;
		// a missing bundle key leaves the partial text cached.
		ResourceBundle b = ResourceBundle.getBundle("AT", loc);
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(b.getString("TYPE.A2"));
			sb.append('-');
			sb.append("AI");
			sb.append('-');
			sb.append((int)this.sizeX);
			sb.append('/');
			sb.append((int)this.sizeY);
			sb.append('/');
			sb.append(this.useD);
			sb.append('-');
			sb.append(b.getString("MATERIAL." + System180.codeOf(this.materialCode)));

			if (this.suffix != null) {
				sb.append('-');
				sb.append(b.getString("SUFFIX." + this.suffix));
			}
		} catch (MissingResourceException ex) {

		}
		this.cachedLabel = sb.toString();
		return this.cachedLabel;
	}

	@Override
	public String getKey() {
		if (this.cachedName != null)
			return this.cachedName;

		// Key is A2 plus the padded width, height and useD (not depth), then material code and
		// suffix, so frames that differ only in depth but share useD get the same key.
		StringBuffer sb = new StringBuffer("A2");
		sb.append(padNumber(this.sizeX));
		sb.append(padNumber(this.sizeY));
		sb.append(padNumber(this.useD));
		sb.append(System180.codeOf(this.materialCode));
		if (this.suffix != null)
			sb.append(this.suffix);
		this.cachedName = sb.toString();
		return this.cachedName;
	}

	@Override
	protected HashMap saveState() {
		HashMap m = super.saveState();
		// Keys: 160 attachment, 162 useD, 163 wide, 164 reversed.
		m.put(new Integer(160), this.attachment);
		m.put(new Integer(162), new Integer(this.useD));
		m.put(new Integer(163), new Boolean(this.wide));
		m.put(new Integer(164), new Boolean(this.reversed));
		return m;
	}

	@Override
	protected void restoreState(HashMap m, int revision) {
		// A missing attachment gives null, while other missing entries keep their current values;
		// super receives defaultLevel.
		this.attachment = (C)m.get(new Integer(160));

		Integer i = (Integer)m.get(new Integer(162));
		if (i != null)
			this.useD = i.intValue();
		Boolean f = (Boolean)m.get(new Integer(163));
		if (f != null)
			this.wide = f.booleanValue();
		f = (Boolean)m.get(new Integer(164));
		if (f != null)
			this.reversed = f.booleanValue();

		super.restoreState(m, defaultLevel);
	}
}
