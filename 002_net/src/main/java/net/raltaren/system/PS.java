/*
 * Builds a strip of P0 segments stacked upward, with a B2 at each seam below the top, all added
 * through addC and later walked in childGroup. buildSegments parses segment heights from a code
 * string, and setLength and resize rebuild or adjust those children. Option and appearance calls
 * are forwarded to the children. getTypeName returns null and refreshShape does nothing.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * Represents multiple P0 panels stacked from bottom to top, with a B2 placed
 * between neighbouring panels.
 */
public class PS extends C implements Externalizable {
	protected static int defaultOrientation = 0;

	/**
	 * Create wall strip
	 * 
	 */
	public PS() {
	}

	/**
	 * Create a wall strip. Material 258 is kept; any other becomes 514.
	 * 
	 * @param width
	 * @param height
	 * @param depth
	 * @param rot
	 * @param loc
	 * @param material
	 */
	public PS(float width, float height, float depth, AxisAngle4f rot,
			Vector3f loc, int material) {
		enabled = true;
		solid = false;
		sizeX = width;
		sizeY = height;
		sizeZ = depth;
		rotation = rot;
		translation = loc;
		materialCode = (material == 258)
				? material
				: 514;
		// defaultOrientation is also what restoreState passes on, whatever it receives.
		buildShapes(defaultOrientation);
		transform.setRotation(rot);
		transform.setTranslation(loc);
		outerGroup.setTransform(transform);
	}

	/**
	 * Build segments according to code. The digits before the last zero in
	 * the first six characters give the segment heights in steps of 90.
	 * 
	 * @param tags
	 * @param partList
	 * @param undo
	 */
	public void buildSegments(int tags, String partList, CompoundEdit undo) {
		layer = tags;
		// Depth 870 marks every P0 as reversed and every B2 with doubleDoor.
		boolean singles = sizeZ == 870.0f;
		// The last '0' among the first six characters sets the count: PS0044 has it at index 3,
		// giving 5 - 3 = 2 segments; PS0004 gives 1, PS0000 none, and no '0' at all gives 4.
		int size = partList.substring(0, 6).lastIndexOf('0');
		if (size == -1)
			size = 4;
		else
			size = 5 - size;
		int[] parts = new int[size];
		int p = 0;
		// Digits are read right to left, so the last character is the bottom segment; each digit
		// times 90 is a height, e.g. 4 gives 360, and a non-digit throws NumberFormatException.
		for (int i = 5; i >= 6 - parts.length; i--) {
			String part = partList.substring(i, i + 1);
			parts[p] = Integer.parseInt(part) * 90;
			p++;
		}
		float y = 0;
		for (int i = 0; i < parts.length; i++) {
			P0 seg = new P0(sizeX, parts[i], sizeZ, AbstractKnot.noTurn, new Vector3f(
					0.0f, y, 0.0f), materialCode);
			seg.setLayer(tags);
			seg.reversed = singles;
			seg.refreshShape();
			addC(seg, undo);
			y += parts[i];
			// With sizeY 720 and parts 360 and 360, a B2 goes at y 360, centred at half the
			// visible width, and none at 720, the top.
			if (y < sizeY) {
				B2 cab = new B2(sizeX, 0.0f, sizeZ, AbstractKnot.noTurn,
						new Vector3f(getVisibleWidth() / 2.0f, y, 0.0f),
						materialCode);
				// B2 keeps only the 0x300 bits of tags, while each P0 got all of them.
				cab.setLayer(tags & 0x300);
				cab.doubleDoor = singles;
				cab.refreshShape();
				addC(cab, undo);
			}
		}
	}

	@Override
	public void addOption(TextValue opt, CompoundEdit undo) {
		// Only PB0301 is forwarded, and only to P0 children; PS keeps no extras of its own and
		// does not call super.
		if (childGroup != null) {
			if (opt.getValue().equals("PB0301")) {
				Enumeration e = childGroup.getAllChildren();
				while (e.hasMoreElements()) {
					C child = (C) e.nextElement();
					if (child instanceof P0)
						child.addOption(opt, undo);
				}
			}
		}
	}

	@Override
	public void removeOption(TextValue opt, CompoundEdit undo) {
		if (childGroup != null) {
			if (opt.getValue().equals("PB0301")) {
				C found = null;
				Enumeration e = childGroup.getAllChildren();
				while (e.hasMoreElements()) {
					C child = (C) e.nextElement();
					if (child instanceof P0)
						child.removeOption(opt, undo);
				}
			}
		}
	}

	@Override
	public boolean isVisibleAt(float dim, int dir) {
		return isStandardSize(dim, dir);
	}

	/**
	 * Is this one of the standard dimensions?
	 * 
	 * @param dim
	 * @param dir
	 * @return
	 */
	public static boolean isStandardSize(float dim, int dir) {
		// dir is not consulted, so these five depths pass for every direction.
		if (dim == 430.0f | dim == 600.0f | dim == 690.0f | dim == 780.0f
				| dim == 870.0f) {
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
		// Same rules as P0.isValidDimension.
		if (dir == 16) {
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

	/**
	 * Change the length.
	 * 
	 * @param height
	 * @param undo
	 */
	public void setLength(float height, CompoundEdit undo) {
		sizeY = height;
		cachedName = null;
		// Without undo, only sizeY and the key cache change. With undo, every child is removed and
		// rebuilt from a fixed code: 360 gives one 360 segment, 720 gives two, and any other
		// height gives none.
		if (undo != null) {
			if (childGroup != null) {
				Enumeration e = childGroup.getAllChildren();
				while (e.hasMoreElements()) {
					C child = (C) e.nextElement();
					removeC(child, undo);
				}
				StringBuffer sb = new StringBuffer();
				if (height == 360.0f)
					sb.append("PS0004:X00000");
				else if (height == 720.0f)
					sb.append("PS0044:X00000");
				else
					sb.append("PS0000:X00000");
				buildSegments(layer, sb.toString(), undo);
			}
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
	public void resize(float dW, float dH, float dD) {
		// All-zero deltas return before sizes, children or caches change.
		if (dW == 0.0f && dH == 0.0f && dD == 0.0f)
			return;
		sizeX = sizeX + dW;
		sizeY = sizeY + dH;
		sizeZ = sizeZ + dD;
		if (childGroup != null) {
			Enumeration it = childGroup.getAllChildren();
			while (it.hasMoreElements()) {
				C child = (C) it.nextElement();
				// Children get dW and dD but never dH; on a depth change, each B2 is replaced by a
				// new one centred at half the new visible width and half the new height.
				if (dD == 0.0f || !(child instanceof B2))
					child.resize(dW, 0.0f, dD);
				else {
					removeC(child, null);
					B2 cab = new B2(sizeX, 0.0f, sizeZ,
							AbstractKnot.noTurn, new Vector3f(getVisibleWidth() / 2.0f,
									sizeY / 2.0f, 0.0f), materialCode);
					cab.setLayer(layer & 0x300);
					cab.doubleDoor = sizeZ == 870.0f;
					cab.refreshShape();
					addC(cab, null);
				}
			}
		}
		// The depth delta is dropped unless layer has bit 0x20; translate then gets dD, 0 and half
		// of dW, e.g. dW 90 gives 45.
		if (dD != 0.0f && (layer & 0x20) == 0)
			dD = 0;
		translate(dD, 0.0f, dW / 2.0f, null);
		cachedName = null;
		cachedLabel = null;
	}

	@Override
	public void refreshAppearance() {
		if (childGroup != null) {
			Enumeration it = childGroup.getAllChildren();
			while (it.hasMoreElements()) {
				C snode = (C) it.nextElement();
				snode.refreshAppearance();
			}
		}
	}

	@Override
	public void setAppearance(int newMaterial, int target, CompoundEdit undo) {
		if (childGroup != null) {
			Enumeration it = childGroup.getAllChildren();
			while (it.hasMoreElements()) {
				C snode = (C) it.nextElement();
				// Each child gets the call before super, so P0 children apply their own 258/514
				// rule.
				snode.setAppearance(newMaterial, target, undo);
			}
		}
		super.setAppearance(newMaterial, target, undo);
	}

	@Override
	public void applyAppearance(Appearance app, int newMaterial) {
		if (childGroup != null) {
			Enumeration it = childGroup.getAllChildren();
			while (it.hasMoreElements()) {
				C snode = (C) it.nextElement();
				snode.applyAppearance(app, newMaterial);
			}
		}
	}

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public void refreshShape() {
	}

	/**
	 * Get localized name.
	 * 
	 * @return
	 */
	@Override
	public String getLocalizedName(Locale loc) {
		return "PS";
	}

	/**
	 * Get code.
	 * 
	 * @return
	 */
	@Override
	public String getKey() {
		if (cachedName == null) {
			// Unlike P0, the raw sizeZ is padded, so 870-deep and 430-deep strips get different
			// keys.
			StringBuffer sb = new StringBuffer("PS");
			sb.append(padNumber(sizeX));
			sb.append(padNumber(sizeY));
			sb.append(padNumber(sizeZ));
			sb.append(System180.codeOf(materialCode));
			cachedName = sb.toString();
		}
		return cachedName;
	}

	@Override
	protected void restoreState(HashMap map, int defWidth) {
		super.restoreState(map, defaultOrientation);
	}

	private static final long serialVersionUID = 0L;
}
