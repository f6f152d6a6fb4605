/*
 * Describes a child part with fixed size and material 2561 whose suffix starts as W. Only the
 * PB0301 option is accepted; changing it updates the outer appearance and clears the cached name
 * and label. setGeometry2 adds a randomly turned group of three shapes chosen from bi's fixed
 * geometry tables by height, and the same height also picks the display width used in the label
 * and key.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class FR extends C implements Externalizable {

	private static final long serialVersionUID=0l;

	final static String SUFFIX_W="W";
	final static String SUFFIX_WB="WB";

	public FR() { }

	public FR(float depth, float height, float width,
		AxisAngle4f rotation, Vector3f translation) {
		super(depth,height,width,rotation,translation,2561);
		// Starting with SUFFIX_W means getKey always has a suffix until it is changed.
		setSuffix(SUFFIX_W,null);
	}

	@Override
	public void addOption(TextValue value, CompoundEdit ce) {
		if (value.getValue().equals("PB0301")) {
			if (extras==null) extras=new ArrayList<>();
			// Equal options are rejected, so a repeated add neither changes the appearance nor
			// reaches super.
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
		// With drop bit 0x01 set, the call is ignored unless p bit 0x01 is set; unlike F2 no other
		// drop bit is checked.
		if ((drop&0x01)==0x01)
			if ((p&0x01)==0x00)
				return;
		super.setAppearance(p,drop,ce);
	}

	@Override
	protected String resolveName(String p) {
		// Strings equal to W or WB are swapped for the shared constants, which lets identity
		// comparisons such as the one in getLocalizedName match; any other value, including null,
		// is returned as is.
		if (p!=null) {
			if (p.equals(SUFFIX_W)) return SUFFIX_W;
			if (p.equals(SUFFIX_WB)) return SUFFIX_WB;
		}
		return p;
	}

	@Override
	public void resize(float depthDelta,float heightDelta, float widthDelta) { }

	@Override
	public void setGeometry2(Geometry g) {
		shapes[0].setGeometry(g);
		// The capabilities are set before the group is attached under innerGroup, since Java 3D
		// rejects capability changes on live nodes.
		TransformGroup tg=new TransformGroup();
		tg.setCapability(17);
		tg.setCapability(18);
		tg.setCapability(12);
		tg.setCapability(13);
		tg.setCapability(14);
		// random turn around the vertical axis
		Transform3D t=new Transform3D();
		// Each call picks a new random angle between 0 and pi around y, so repeated calls give
		// different orientations.
		t.setRotation(new AxisAngle4f(0f,1f,0f,(float)
			(Math.random()*Math.PI)));
		tg.setTransform(t);
		Appearance outer=bi.appearanceByType(getTypeName(),materialCode);
		// All three shapes use the same table index, so the geometry tables must hold an entry at
		// indices 1 to 3.
		Shape3D runits=new Shape3D(bi.fixedGeometryA[getVariantIndex()],
			outer);
		runits.setCapability(14);
		runits.setCapability(12);
		tg.addChild(runits);
		Shape3D piping=new Shape3D(bi.fixedGeometryB
			[getVariantIndex()],bi.appearance3080);
		piping.setCapability(14);
		piping.setCapability(12);
		tg.addChild(piping);
		Shape3D panel=new Shape3D(bi.fixedGeometryC
			[getVariantIndex()],bi.appearance2824);
		panel.setCapability(14);
		panel.setCapability(12);
		tg.addChild(panel);
		this.innerGroup.addChild(tg);
	}

	public int getVariantIndex() {
		// Height 90 maps to index 1, 120 to 2 and any other height to 3; getDisplayWidth uses the
		// same split to give 50, 75 or 100.
		return (sizeY==90.0f?1:(sizeY==120.0f?2:3));
	}

	public int getDisplayWidth() {
		return (sizeY==90.0f?50:(sizeY==120.0f?75:100));
	}

	@Override
	public String getLocalizedName(Locale l) {

		if (cachedLabel==null) {

			ResourceBundle b=ResourceBundle.getBundle("AT",l);
			StringBuffer sb=new StringBuffer();

			try {

				// The identity check picks TYPE.FRB only when suffix is the SUFFIX_WB constant
				// itself.
				sb.append(b.getString(suffix==SUFFIX_WB?"TYPE.FRB":"TYPE.FR"));
				sb.append('-');
				sb.append("FR");
				sb.append('-');
				sb.append(getDisplayWidth());
				sb.append('-');
				sb.append("VN");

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
			// With height 120 and suffix W and no options, the key is FR, the padded value 75,
			// eight underscores, then VNW.
			StringBuffer sb=new StringBuffer("FR");
			sb.append(padNumber(getDisplayWidth()));
			sb.append("________");
			sb.append("VN");
			if (suffix!=null) sb.append(suffix);
			if (extras!=null)
				for (int i=0;i<extras.size();i++) {
					String s=((TextValue) extras.get(i)).getValue();
					sb.append("|"+s);
				}
			cachedName=sb.toString();
		}
		return cachedName;
	}

}
