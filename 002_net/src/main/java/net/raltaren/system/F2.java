/*
 * Describes a child part whose size, rotation and position are set once in the constructor and
 * whose appearance, display name and key depend on its height and on an option list. Only the
 * option value PB0301 is accepted; adding or removing it switches the outer appearance to material
 * 2577 and clears both cached strings, so getLocalizedName and getKey rebuild them on next use.
 * The part ignores resize, and restoreState passes its own type code instead of the version it
 * receives.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class F2 extends C implements Externalizable {

	private static final long serialVersionUID=0L;

	protected static int typeCode=2;

	public F2() { }

	public F2(float depth, float height, float width,
		AxisAngle4f rotation, Vector3f translation) {

		this.sizeX=depth;
		this.sizeY=height;
		this.sizeZ=width;

		this.rotation=rotation;
		this.translation=translation;

		this.materialCode=2561;

		buildShapes(typeCode);

		this.transform.setRotation(rotation);
		this.transform.setTranslation(translation);
		this.outerGroup.setTransform(transform);

		// Geometry and appearance are set only after buildShapes and the transform, because
		// setGeometry2 and refreshAppearance write into shapes[0] and shapes[1].
		setGeometry2(bi.loadGeometry(getTypeName(),-1,this));
		refreshAppearance();

	}

	@Override
	public void addOption(TextValue value, CompoundEdit ce) {
		if (value.getValue().equals("PB0301")) {
			if (extras==null) extras=new ArrayList<>();
			// Duplicates are rejected by equality, so adding the same option twice changes nothing
			// and does not reach super.
			if (!extras.contains(value)) {
				extras.add(value);
				refreshAppearance();
				this.cachedName=null;
				this.cachedLabel=null;
				super.addOption(value,ce);
			}
		}
	}

	@Override
	public void removeOption(TextValue value, CompoundEdit ce) {
		if ((value.getValue().equals("PB0301")&&(extras!=null))) {
			for (int i=0;i<extras.size();i++) {
				TextValue item=(TextValue) extras.get(i);
				if (item.equals(value)) {
					extras.remove(item);
					refreshAppearance();
					this.cachedName=null;
					this.cachedLabel=null;
				}
			}
			// Super is called whenever extras exists, even if no matching entry was removed.
			super.removeOption(value,ce);
		}
	}

	@Override
	public void refreshAppearance() {
		int metal=materialCode;
		if (extras!=null)
			for (int i=0;i<extras.size();i++)
				if (((TextValue) extras.get(i)).getValue()
					.equals("PB0301")) metal=2577;
		Appearance outer=bi.appearanceByType(getTypeName(),metal);
		shapes[0].setAppearance(outer);
		shapes[1].setAppearance(bi.appearance2824);
	}

	@Override
	public void setAppearance(int p, int drop, CompoundEdit ce) {
		// With drop bit 0x01 set, the call only passes when drop bit 0x04 and p bit 0x01 are both
		// set; for example drop 0x05 with p 0x00 is ignored.
		if ((drop&0x01)==0x01)
			if (((drop&0x04)==0x00)||((p&0x01)==0x00))
				return;
		super.setAppearance(p,drop,ce);
	}

	@Override
	public void setGeometry2(Geometry g) {
		shapes[0].setGeometry(g);
		shapes[1].setGeometry(bi.geomF21);
	}

	@Override
	public void resize(float depthDelta, float heightDelta, float widthDelta) { }

	@Override
	public String getLocalizedName(Locale l) {

		// The label is cached until an option change clears it. A missing bundle key stops further
		// appending, and the partial text is cached as it stands.
		if (cachedLabel==null) {

			ResourceBundle b=ResourceBundle.getBundle("AT", l);
			StringBuffer sb=new StringBuffer();

			try {

				sb.append(b.getString("TYPE.F2_"+(int) sizeY));
				sb.append('-');
				// A height of exactly 60 gets SFV, any other height SF.
				sb.append(sizeY==60.0f?"SFV":"SF");
				sb.append('-');
				sb.append("H:"+(int) sizeY);
				sb.append('-');
				sb.append(System180.shortName(materialCode));

				if (extras!=null)
					for (int i=0;i<extras.size();i++) {
						String s=((TextValue) extras.get(i)).getValue();
						sb.append(" "+b.getString("OPTION."+s));
					}

			} catch (MissingResourceException ex) { }

			cachedLabel=sb.toString();

		}

		return cachedLabel;

	}

	@Override
	public String getKey() {
		if (cachedName==null) {
			// Key form is F2, the padded height, eight underscores, the material short name, then
			// each option prefixed with a bar.
			StringBuffer sb=new StringBuffer("F2");
			sb.append(padNumber(sizeY));
			sb.append("________");
			sb.append(System180.shortName(materialCode));
			if (extras!=null)
				for (int i=0;i<extras.size();i++) {
					String s=((TextValue) extras.get(i)).getValue();
					sb.append("|"+s);
				}
			cachedName=sb.toString();
		}
		return cachedName;
	}

	@Override
	protected void restoreState(HashMap map, int ver) {
		super.restoreState(map,typeCode);
	}

}
