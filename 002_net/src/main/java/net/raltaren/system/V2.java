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
 * Type V2 panel
 */
public class V2 extends C implements Externalizable {
	private static final long	serialVersionUID	= 0;
	protected static int kind = 2;

	/**
	 * Construct empty V2 panel
	 */
	public V2() {
	}
	
	/**
	 * Construct V2 panel from measurements. 
	 */
	public V2(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int materialCode) {
		enabled = true;
		
		// save measurements
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = materialCode;
		
		// determine shapes to load and their mapping
		buildShapes(kind);
		
		
		// apply transformation
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
		
		// buildShapes must run first, because setGeometry2 writes into shapes[1].
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		
		// apply a suitable color
		refreshAppearance();
	}

	/** Modify appearance on specific shape, unless the flag combination forbids it */
	@Override
	public void setAppearance(int mask, int index, CompoundEdit undoBuffer) {
		// Shapes whose index has bit 1 set accept a change only if the index also has bit 2 and
		// the mask has bit 2 or 4. Index 1 is always refused, index 3 with mask 2 passes, and
		// index 3 with mask 1 is refused.
		if ((index & 1) == 1 && ((index & 2) == 0 || (mask & 6) == 0)) {
			return;
		}
		super.setAppearance(mask, index, undoBuffer);
	}
	
	/** Query the approx. total weight of a node */
	@Override
	public float estimateSize(String materialKey) {
		boolean downp = materialKey.startsWith("M");
		float totalWeight = downp ? 10.0F : 18.0F;
		// Keys starting with "M" use base 10 and factor 7.79E-5, others use 18 and 1.346E-4. For
		// 270x270 "M": 10 + 72900 * 7.79E-5 * 1.4 ≈ 17.95. A null key throws.
		totalWeight += (downp ? 7.79E-5 : 1.346E-4) * (sizeX * sizeY) * 1.4F;
		return totalWeight;
	}

	/** Stretch fixed coordinates for V2 panels */
	@Override
	public void transformPoints(Point3f[] coords, int partMask) {
		// Half the growth over 270 goes to each side, because vertices above zero move out and the
		// rest move the other way. For sizeX 450, dx = 90, so the width grows by 180. Note that
		// sizeX stretches z and sizeY stretches y.
		float dx = (sizeX - 270.0F) / 2;
		float dy = (sizeY - 270.0F) / 2;
		
		// extend above/below top and bottom edge (given 270 middle)
		for (int v = 0; v < coords.length; v++) {
			if ((partMask & 2) != 0)
				coords[v].y += (coords[v].y > 0.0F) ? dy : -dy;
			if ((partMask & 4) != 0)
				coords[v].z += (coords[v].z > 0.0F) ? dx : -dx;
		}
	}

	/** Shell Shape Part2 */
	@Override
	public void setGeometry2(Geometry geo) {
		super.setGeometry2(geo);
		shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1", 6, this));
	}

	/** Check if height lies within the range allowed for the group */
	public static boolean isAllowedHeight(float height, int groupId) {
		if (groupId == 16) {
			// Bounds are inclusive. The negated comparisons let a NaN height pass.
			return !(height < 270.0F) && !(height > 1170.0F);
		} else if (groupId == 256) {
			return !(height < 270.0F) && !(height > 1170.0F);
		} else if (groupId == 4096) {
			return !(height < 270.0F) && !(height > 6000.0F); 
		}
		// Unknown group ids are never allowed.
		return false;
	}
	
	/** Check if height qualifies for M sectionable panel */
	@Override
	public boolean isHittable(float height, int groupId) {
		if (groupId == 16) {
			return height == 270.0F | height == 360.0F | height == 450.0F | height == 540.0F | height == 720.0F;
		} else if (groupId == 256) {
			return !(height < 270.0F) && !(height > 1080.0F);
		} else if (groupId == 4096) {
			return !(height < 270.0F) && !(height > 6000.0F); 
		}
		return false;
	}

	/** Check if width qualifies for adaptor */
	@Override
	public boolean isVisibleAt(float width, int groupId) {
		return isSpecialSize(width, groupId);
	}
	
	/** Report if a width component is only available as a special component */
	public static boolean isSpecialSize(float width, int height) {
		// True only for widths of exactly 690 or 870. The second argument is not consulted.
		return new Boolean(width == 690 | width == 870).booleanValue();
	}

	@Override
	public void resize(float dx, float dy, float dz) {
		// ignore 0 0 0
		if (dx == 0.0F && dy == 0.0F && dz == 0.0F) return;
		
		// record changed dimensions
		sizeX += dx;
		sizeY += dy;
		sizeZ += dz;
		
		// erase cached name
		cachedName = null;
		cachedLabel = null;
		
		// apply offset
		translate(dz / 2.0F, dy / 2.0F, dx / 2.0F, null);
		refreshShape();
	}

	/** 
	 * Extended identifier: type-STW-width/height-material[-suffix]
	 */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", loc); 
			StringBuffer b = new StringBuffer();
			try {
				b.append(rb.getString("TYPE.V2"));
				b.append('-');
				b.append("STW");
				b.append('-');
				int sx = (int) sizeX;
				b.append(sx);
				// Only one truncated tenths digit is kept: 452.25 gives "452.2".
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
			// If a resource is missing, the partial label is cached as it is.
			cachedLabel = b.toString();
		}
		return cachedLabel;
	}

	/** KEY: V2{sizeX}{.tenths}{sizeY}, padded to 14, then {materialCode}{suffix} */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer b = new StringBuffer("V2");
			int sx = (int) sizeX;
			b.append(padNumber(sx));
			if (sizeX != sx) { b.append('.'); b.append((int) (sizeX * 10.0F) - sx * 10); }
			b.append(padNumber(sizeY));
			padTo(b, 14);
			b.append(System180.codeOf(materialCode));
			if (suffix != null) b.append(suffix);
			cachedName = b.toString();
		}
		return cachedName;
	}

	@Override
	protected void restoreState(HashMap where, int formatVersion) {
		super.restoreState(where, kind);
	}
}
