package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;

import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * Placeholder part. Never refreshes shape or appearance.
 */
public class X_ extends C implements Externalizable {
	private static final long	serialVersionUID	= 0;
	/**
	 * Kind 0 is passed to buildShapes and restoreState.
	 */
	protected static int kind = 0;

	/**
	 * Construct empty placeholder
	 */
	public X_() {
	}
	
	/**
	 * Construct placeholder from measurements and position data only.
	 */
	public X_(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation) {
		// Placeholders are not solid and carry no material code.
		solid = false;
		
		// save measurements
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		
		// determine shapes to load and their mapping
		buildShapes(kind);
		
		// apply transformation
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		// No geometry or appearance is loaded, only the placement.
		outerGroup.setTransform(transform);
	}

	/** No apppearance display */
	@Override
	public void refreshAppearance() {
	}

	/** No apppearance */
	@Override
	public void setAppearance(int mask, int shape, CompoundEdit undoBuffer) {
	}

	/** No actual shape to update */
	@Override
	public void setGeometry2(Geometry geo) {
	}

	/** KEY: X_{sizeX}{sizeY}{sizeZ}__ */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer b = new StringBuffer("X_");
			b.append(padNumber(sizeX));
			b.append(padNumber(sizeY));
			b.append(padNumber(sizeZ));
			// The key always ends in "__" and has no material code, so it differs only by size.
			b.append("__");
			cachedName = b.toString();
		}
		return cachedName;
	}

	@Override
	protected void restoreState(HashMap where, int formatVersion) {
		super.restoreState(where, kind);
	}
}
