/*
 * Builds a four-shape element: the constructor fills sizes, rotation, translation and material,
 * builds shapes with defaultWidth and then applies the transform to outerGroup. setGeometry2 loads
 * geometry for shapes 1 to 3, and refreshAppearance colours all four, switching shapes[2] from
 * material 2561 to 2577 when PB0301 is present. getVisibleWidth treats depth 870 as 430 in
 * transformPoints, the label and the key. reversed is persisted under key 164 alongside C's state.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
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
 * A panel.
 */
public class P0 extends C implements Externalizable {
	/** Shape argument passed to buildShapes and restoreState */
	protected static int defaultWidth = 4;
	protected boolean reversed;

	/**
	 * Create a panel.
	 * 
	 */
	public P0() {
	}

	/**
	 * Create a panel.
	 * 
	 * @param width
	 * @param height
	 * @param depth
	 * @param rot
	 * @param loc
	 * @param material
	 */
	public P0(float width, float height, float depth, AxisAngle4f rot,
			Vector3f loc, int material) {
		enabled = true;
		sizeX = width;
		sizeY = height;
		sizeZ = depth;
		rotation = rot;
		translation = loc;
		materialCode = material;
		buildShapes(defaultWidth);
		transform.setRotation(rot);
		transform.setTranslation(loc);
		outerGroup.setTransform(transform);
	}

	/**
	 * Take the last six characters of the code and refresh the shape.
	 * 
	 * @param code
	 * @param undo
	 */
	public void applyCode(String code, CompoundEdit undo) {
		code.substring(code.length() - 6);
		refreshShape();
	}

	/**
	 * Add PB0301 together with its two fittings.
	 * 
	 * @param opt
	 * @param undo
	 */
	@Override
	public void addOption(TextValue opt, CompoundEdit undo) {
		if (opt.getValue().equals("PB0301")) {
			if (extras == null)
				extras = new ArrayList();
			if (!extras.contains(opt)) {
				extras.add(opt);
				refreshAppearance();
				// Two new C6 children are added with sizeX and material 2561, the first
				// highlighted and the second carrying the same option; both use a null undo, so
				// only super.addOption receives undo.
				C user = new C6(sizeX, 2561);
				user.setHighlighted(true);
				addC(user, null);
				user = new C6(sizeX, 2561);
				user.addOption(opt, null);
				addC(user, null);
				super.addOption(opt, undo);
			}
		}
	}

	/**
	 * Remove an added option.
	 * 
	 * @param opt
	 * @param undo
	 */
	@Override
	public void removeOption(TextValue opt, CompoundEdit undo) {
		if (opt.getValue().equals("PB0301") && extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue o = (TextValue) extras.get(i);
				if (o.equals(opt)) {
					extras.remove(o);
					if (childGroup != null) {
						C found = null;
						Enumeration e = childGroup.getAllChildren();
						while (e.hasMoreElements()) {
							C sn = (C) e.nextElement();
							if (sn instanceof C5)
								removeC(sn, null);
						}
					}
					refreshAppearance();
				}
			}
			// Runs whenever the value is PB0301 and extras exists, matched or not.
			super.removeOption(opt, undo);
		}
	}

	/**
	 * Get the width used for sizing; a depth of 870 counts as 430.
	 * 
	 * @return
	 */
	protected float getVisibleWidth() {
		return sizeZ == 870.0f ? 430.0f : sizeZ;
	}

	@Override
	public void refreshAppearance() {
		// shapes[0] follows materialCode and shapes[2] the option-dependent code, while shapes[1]
		// and shapes[3] get bi.appearance2 and bi.defaultAppearance whatever the material.
		int mainMaterial = 2561;
		if (extras != null) {
			for (int i = 0; i < extras.size(); i++)
				if (((TextValue) extras.get(i)).getValue().equals("PB0301"))
					mainMaterial = 2577;
		}
		String type = getTypeName();
		shapes[0].setAppearance(bi.appearanceByType(type, materialCode));
		shapes[1].setAppearance(bi.appearance2);
		shapes[2].setAppearance(bi.appearanceByType(type, mainMaterial));
		shapes[3].setAppearance(bi.defaultAppearance);
	}

	@Override
	public void setAppearance(int newMaterial, int target, CompoundEdit undo) {
		// With target bit 1 set, any material but 258 becomes 514, and the call stops if that is
		// already the material: 300 on a 514 panel returns, 258 on it goes on.
		if ((target & 1) == 1) {
			newMaterial = (newMaterial == 258) ? newMaterial
					: 514;
			if (materialCode == newMaterial)
				return;
		}
		super.setAppearance(newMaterial, target, undo);
	}

	@Override
	public void transformPoints(Point3f[] to, int flags) {
		// nudge is half the width beyond 360, e.g. sizeX 720 gives 180.
		float nudge = (sizeX - 360.0f) / 2.0f;
		// For flag 1 at depth 600, a point at x 500 becomes 670; at depth 870 or 430 it stays,
		// since the visible width is 430.
		for (int i = 0; i < to.length; i++) {
			// Flag 1: shift far x points by the visible width
			if ((flags & 1) != 0)
				if (to[i].x > 400.0f)
					to[i].x += getVisibleWidth() - 430.0f;
			// Flag 4: push outer z points out by half the extra width
			if ((flags & 4) != 0) {
				// With nudge 180, z 100 becomes 280, z -100 becomes -280, and any z within 60 of
				// zero stays.
				to[i].z += (to[i].z > 60.0f) ? nudge
						: ((to[i].z < -60.0f) ? -nudge : 0.0f);
			}
		}
	}

	@Override
	public void setGeometry2(Geometry geom) {
		super.setGeometry2(geom);
		String name = getTypeName();
		// After the C call, shapes 1 to 3 load geometry named by the type name plus _1, _2 or _3;
		// appearance is refreshed last.
		shapes[1].setGeometry(bi.loadGeometry(name + "_1", 5, this));
		shapes[2].setGeometry(bi.loadGeometry(name + "_2", 4, this));
		shapes[3].setGeometry(bi.loadGeometry(name + "_3", 4, this));
		refreshAppearance();
	}

	/**
	 * Is the dimension available?
	 * 
	 * @param dim
	 * @param dir
	 * @return
	 */
	@Override
	public boolean isHittable(float dim, int dir) {
		// Each of directions 16, 256 and 4096 accepts only 360 and 720; any other direction
		// returns false.
		if (dir == 16) {
			if (dim == 360.0f | dim == 720.0f)
				return true;
		} else if (dir == 256) {
			if (dim == 360.0f | dim == 720.0f)
				return true;
		} else if (dir == 4096) {
			if (dim == 360.0f | dim == 720.0f)
				return true;
		}
		return false;
	}

	/**
	 * Does this dimension exist?
	 * 
	 * @param dim
	 * @param dir
	 * @return
	 */
	public static boolean isValidDimension(float dim, int dir) {
		if (dir == 16) {
			// Direction 16 accepts multiples of 90 from 360 to 900; 256 and 4096 accept inclusive
			// ranges, so 1170 passes for 256 and 1171 fails.
			if (dim == 360.0f | dim == 450.0f | dim == 540.0f | dim == 630.0f
					| dim == 720.0f | dim == 810.0f | dim == 900.0f)
				return true;
		} else if (dir == 256) {
			if (dim < 270.0f || dim > 1170.0f)
				return false;
			return true;
		} else if (dir == 4096) {
			if (dim < 270.0f || dim > 6000.0f)
				return false;
			return true;
		}
		return false;
	}

	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle bundle = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(bundle.getString("TYPE.P0"));
				sb.append('-');
				sb.append("SPI");
				sb.append('-');
				sb.append((int) sizeX);
				sb.append('/');
				sb.append((int) sizeY);
				sb.append('/');
				// Sizes are cut to int, so 720 by 540 by 870 reads 720/540/430.
				sb.append((int) getVisibleWidth());
				sb.append('-');
				sb.append(bundle.getString("MATERIAL."
						+ System180.codeOf(materialCode)));
			} catch (MissingResourceException e) {
				// Missing entries leave the label as built so far.
			}
			cachedLabel = sb.toString();
		}
		return cachedLabel;
	}

	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer sb = new StringBuffer("P0");
			sb.append(padNumber(sizeX));
			sb.append(padNumber(sizeY));
			// Using the visible width gives an 870-deep panel the same key as a 430-deep one of
			// equal size and material.
			sb.append(padNumber(getVisibleWidth()));
			sb.append(System180.codeOf(materialCode));
			cachedName = sb.toString();
		}
		return cachedName;
	}

	@Override
	protected HashMap saveState() {
		HashMap map = super.saveState();
		map.put(new Integer(164), new Boolean(reversed));
		return map;
	}

	@Override
	protected void restoreState(HashMap map, int defWidth) {
		Boolean b = (Boolean) map.get(new Integer(164));
		if (b != null)
			reversed = b.booleanValue();
		// The shape argument always comes from defaultWidth, as in the constructor, whatever
		// defWidth holds.
		super.restoreState(map, defaultWidth);
	}

	private static final long serialVersionUID = 0L;
}
