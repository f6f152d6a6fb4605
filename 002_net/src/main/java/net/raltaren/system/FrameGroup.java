/*
 * Groups stacked frame segments into one unit with no shape of its own. It passes option,
 * appearance and depth changes on to its children. buildSegments splits a 720 height into segment
 * heights chosen by a variant digit. It creates a StandardFrame per segment with a position suffix
 * and D value, puts an H2 panel on top of each, and adds both through addC with the given edit.
 * Key and localized label come from the group's sizes and are cached, and resize clears them.
 * saveState and restoreState keep the variant under key 160.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class FrameGroup extends C implements Externalizable {

	private static final long serialVersionUID = 0;

	/**
	 * Passed to buildShapes by the constructor and to super.restoreState.
	 */
	protected static int defaultLevel = 0;
	/**
	 * Digit read from the code in buildSegments that picks the segment heights; saved under key
	 * 160.
	 */
	protected int variant = 0;

	public FrameGroup(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int materialCode) {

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

	public FrameGroup() {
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
		// Refresh and applyAppearance act only on the children and do nothing when there are none.
		if (this.childGroup == null)
			return;
		for (Enumeration e = this.childGroup.getAllChildren(); e.hasMoreElements();) {
			((C) e.nextElement()).refreshAppearance();
		}
	}

	@Override
	public void setAppearance(int setMode, int materialCode, CompoundEdit edit) {
		if (this.childGroup != null) {
			for (Enumeration e = this.childGroup.getAllChildren(); e.hasMoreElements();) {
				((C) e.nextElement()).setAppearance(setMode, materialCode, edit);
			}
		}
		// Children are updated first, then the group's own state through the superclass.
		super.setAppearance(setMode, materialCode, edit);
	}

	@Override
	public void applyAppearance(Appearance a, int mask) {
		if (this.childGroup == null)
			return;
		for (Enumeration e = this.childGroup.getAllChildren(); e.hasMoreElements();) {
			((C) e.nextElement()).applyAppearance(a, mask);
		}
	}

	/**
	 * Stacks the frame segments for the variant read from the third character of the code, each with a door panel on top.
	 */
	public void buildSegments(int layer, String code, CompoundEdit edit) {
		// The layer is stored on the group and given to each new segment.
		this.layer = layer;
		boolean eq = true, wide = true;
		// Third character of code as a digit, e.g. code XY1 gives 1; a non-digit there makes
		// parseInt throw NumberFormatException.
		this.variant = Integer.parseInt(code.substring(2, 3));

		int[] segs = null;

		// Variant 0 gives 176, 150, 150, 150, 94 and any other variant gives 326, 150, 150, 94;
		// both add up to 720.
		if (this.sizeY == 720.0f)
			segs = (this.variant == 0 ? (new int[] { 176, 150, 150, 150, 94 }) : (new int[] { 326, 150, 150, 94 }));

		// The group suffix is the segment count, e.g. 5 for variant 0.
		setSuffix(new Integer(segs.length).toString(), null);

		// D for segments below the top: 483 below depth 780, else 683, the same rule
		// StandardFrame.resize applies to frames that are neither solid nor wide.
		int useD = (this.sizeZ < 780.0f) ? 483 : 683;
		// Running bottom of the next segment, so segments stack without gaps.
		float lowest = 0.0f;
		for (int i = 0; i < segs.length; ++i) {
			Vector3f offset = new Vector3f(0.0f, lowest, 0.0f);

			String suf;
			if (segs.length > 1) {
				// First segment is U, last is O, others are M, and a lone segment is E; these are
				// the constant instances, which the == checks below need.
				suf = (i == 0 ? StandardFrame.FIRST_POSITION : i == (segs.length - 1) ? StandardFrame.LAST_POSITION : StandardFrame.MIDDLE_POSITION);
			} else {
				suf = StandardFrame.SINGLE_POSITION;
			}

			StandardFrame f = new StandardFrame(this.sizeX, segs[i], this.sizeZ, AbstractKnot.noTurn, offset, this.materialCode);
			f.setLayer(layer);
			f.solid = false;
			f.setSuffix(suf, null);
			// The top segment is marked wide with D 400; the rest get useD.
			if (eq && (i == segs.length - 1)) {
				f.wide = true;
				f.setUseD(400, null);
			} else {
				f.setUseD(useD, null);
			}
			// setUseD with a null edit does not rebuild, so the shape is rebuilt here once all
			// settings are in.
			f.refreshShape();
			addC(f, edit);

			if (wide) {
				// The panel sits on its segment plus a gap of 7 after the first and 9 after a
				// middle one. For variant 0 the panels land at y 183, 335, 485, 635 and 720.
				int km = 0;
				if (suf == StandardFrame.FIRST_POSITION)
					km = 7;
				else if (suf == StandardFrame.MIDDLE_POSITION)
					km = 9;
				H2 d = new H2(this.sizeX, this.sizeY, this.sizeZ, AbstractKnot.noTurn, new Vector3f(offset.x, offset.y + segs[i]
						+ km, 0.0f));
				d.refreshShape();
				addC(d, edit);
				// Recorded as the segment's attachment after the panel has been added to this
				// group.
				f.setAttachment(d);
			}

			lowest += segs[i];

		}
	}

	@Override
	public String getTypeName() {
		// No type name of its own, as the group has no shape; the same is why refreshShape does
		// nothing.
		return null;
	}

	@Override
	public void refreshShape() {
	}

	@Override
	public void resize(float x, float y, float z) {
		// Only depth changes: x and y are ignored and a zero z returns at once. z is a delta added
		// to sizeZ and passed to every child, and clearing both caches makes key and label
		// rebuild.
		if (z == 0.0f)
			return;

		this.sizeZ += z;
		if (this.childGroup != null) {
			for (Enumeration e = this.childGroup.getAllChildren(); e.hasMoreElements();) {
				((C) e.nextElement()).resize(0.0f, 0.0f, z);
			}
		}
		this.cachedName = null;
		this.cachedLabel = null;
	}

	@Override
	public String getLocalizedName(Locale loc) {
		if (this.cachedLabel != null)
			return this.cachedLabel;
		// Text is TYPE.AC, a space, 3, then a code from height and depth, then the suffix; e.g.
		// height 720, depth 870 and suffix 5 give 385. Other heights add no code, and a missing
		// bundle key leaves the partial text cached.
		ResourceBundle b = ResourceBundle.getBundle("AT", loc);
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(b.getString("TYPE.AC"));
			sb.append(' ');
			sb.append(3);
			if (this.sizeY == 660.0f)
				sb.append(this.sizeZ > 720.0f ? 68 : 66);
			else if (this.sizeY == 720.0f)
				sb.append(this.sizeZ > 720.0f ? 8 : 6);
			sb.append(this.suffix);
			sb.append('-');
			sb.append("ACF");
			sb.append('-');
			sb.append((int)this.sizeX);
			sb.append('/');
			sb.append((int)this.sizeY);
			sb.append('/');
			sb.append((int)this.sizeZ);
			sb.append('-');
			sb.append(b.getString("MATERIAL." + System180.codeOf(this.materialCode)));
		} catch (MissingResourceException ex) {

		}
		this.cachedLabel = sb.toString();
		return this.cachedLabel;
	}

	@Override
	public int getPickableBits() {
		// Reports no pick bits for the group itself.
		return 0;
	}

	@Override
	public String getKey() {
		if (this.cachedName != null)
			return this.cachedName;

		// Depth 600 is keyed as 690 and 780 as 870; other depths are truncated to int unchanged.
		int length = (int)this.sizeZ;
		if (length == 600)
			length = 690;
		if (length == 780)
			length = 870;

		StringBuffer sb = new StringBuffer("AC");
		sb.append(padNumber(this.sizeX));
		sb.append(padNumber(this.sizeY));
		sb.append(padNumber(length));
		sb.append(System180.codeOf(this.materialCode));
		if (this.suffix != null)
			sb.append(this.suffix);
		this.cachedName = sb.toString();
		return this.cachedName;
	}

	@Override
	protected HashMap saveState() {
		HashMap m = super.saveState();
		// Key 160 holds the variant here, whereas the frames store their attachment under 160.
		m.put(new Integer(160), new Integer(this.variant));
		return m;
	}

	@Override
	protected void restoreState(HashMap m, int revision) {
		// A missing entry keeps the current variant; super receives defaultLevel, not revision.
		Integer i = (Integer)m.get(new Integer(160));
		if (i != null)
			this.variant = i.intValue();
		super.restoreState(m, defaultLevel);
	}
}
