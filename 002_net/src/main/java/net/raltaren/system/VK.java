/*
 * Builds a vertical kit from four shapes and shapes its geometry from the current sizes. The
 * constructor stores the measurements and sets the tall flag from sizeZ against S2.bendThreshold.
 * It then calls buildShapes(kind), applies rotation and translation, and hands the main geometry
 * to setGeometry2. setGeometry2 fills shape 1 and picks an S2 submask named after sizeY for shape
 * 2. It also puts a deep copy of that submask, shifted along z, into shape 3. The label and key
 * are cached until resize clears them.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Vertical kit
 */
public class VK extends C implements Externalizable {
	private static final long	serialVersionUID	= 0;
	/**
	 * Passed to buildShapes and to super.restoreState in place of the stored format version.
	 */
	protected static int kind = 4;
	
	/** Flag which keeps track if this is a tall segment */
	boolean	tall = false;
	
	/**
	 * Construct vertical kit
	 */
	public VK() {
	}
	
	/**
	 * Construct kit from measurements and material.
	 */
	public VK(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int materialCode) {
		// save measurements
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = materialCode;
		
		// check which shape kit we are using
		tall = !(this.sizeZ < S2.bendThreshold);
		
		// determine shapes to load and their mapping
		buildShapes(kind);
		
		// apply transformation
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
		
		// The -1 load feeds shape 0, and setGeometry2 then loads shapes 1 to 3, so buildShapes
		// must already have run; refreshAppearance follows because it styles all four shapes.
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		
		// apply a suitable color
		refreshAppearance();
	}

	/** Attempt to resize fitting factor */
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
		// Only sizes and caches change here; clearing both caches makes getKey and
		// getLocalizedName rebuild from the new sizes on their next call.
		cachedLabel = null;
	}

	/** Re-apply texture to extra shape */
	@Override
	public void refreshAppearance() {
		// Only shape 0 follows the material code; shapes 1 to 3 share bi.appearance2.
		shapes[0].setAppearance(bi.appearanceByType(getTypeName(), materialCode));
		shapes[1].setAppearance(bi.appearance2);
		shapes[2].setAppearance(bi.appearance2);
		shapes[3].setAppearance(bi.appearance2);
	}
	
	/** Can this be painted? */
	@Override
	public void setAppearance(int mask, int index, CompoundEdit undoBuffer) {
		// Skipped when index bit 1 is set and either index bit 2 is clear or mask has neither bit
		// 2 nor bit 4; e.g. index 3 with mask 1 returns early, index 3 with mask 2 reaches super.
		if ((index & 1) == 1 && ((index & 2) == 0 || (mask & 6) == 0)) {
			return;
		}
		super.setAppearance(mask, index, undoBuffer);
	}

	/** Shift all coordinates of a geometry along z by 130 - sizeZ */
	private void offsetCoordinates(Geometry geo) {
		// getCoordinates fills existing Point3f objects, so each slot is allocated first.
		Point3f[] c = new Point3f[((GeometryArray) geo).getVertexCount()];
		for (int i = 0; i < c.length; i++)
			c[i] = new Point3f();
		((GeometryArray) geo).getCoordinates(0, c);
		Transform3D transform = new Transform3D();
		// For sizeZ 200 every vertex moves by -70 on z; for sizeZ 130 nothing moves.
		transform.setTranslation(new Vector3f(0.0F, 0.0F, 130 - sizeZ));
		for (int i = 0; i < c.length; i++)
			transform.transform(c[i]);
		((GeometryArray) geo).setCoordinates(0, c);
	}

	/** Stretch or rotate fixed coordinates for kits */
	@Override
	public void transformPoints(Point3f[] coords, int partMask) {
		// Bit 8 selects a quarter turn about the negative y axis followed by a z shift of sizeX -
		// 130, e.g. +270 for sizeX 400; Transform3D rotates before translating.
		if ((partMask & 8) != 0) {
			Transform3D t = new Transform3D();
			t.setRotation(new AxisAngle4f(0.0F, -1.0F, 0.0F, (float) (Math.PI / 2.0F)));
			t.setTranslation(new Vector3f(0.0F, 0.0F, sizeX - 130));
			for (int v = 0; v < coords.length; v++)
				t.transform(coords[v]);
		} else {
			// Vertices above 60 on y grow by sizeY - 180 (sizeY 720 gives +540). On z the else-if
			// shifts each vertex once: above 109 by sizeX - 180, between 59 and 109 by sizeX -
			// sizeZ.
			for (int v = 0; v < coords.length; v++) {				
				//extend hollow frame
				if (coords[v].y > 60.0F)
					coords[v].y += sizeY - 180.0F;
				if (coords[v].z > 109.0F)
					coords[v].z += sizeX - 180.0F;
				else if (coords[v].z > 59.0F)
					coords[v].z += sizeX - sizeZ;
			}
		}
	}
	
	/** Geometry for multiple shapes */
	@Override
	public void setGeometry2(Geometry geo) {
		shapes[0].setGeometry(geo);
		shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1", 7, this));
		Geometry submask = null;

		// Underscores pad the height to four characters: sizeY 720 gives "S2_720B_", 1080 gives
		// "S21080B_", 90 gives "S2__90B_".
		StringBuffer b = new StringBuffer("S2");
			if (sizeY < 1000)
				b.append("_");
			if (sizeY < 100)
				b.append("_");
			b.append((int) sizeY);
			b.append("B_");
			submask = bi.loadGeometry(b.toString(), 8, this);
		shapes[2].setGeometry(submask);
		// A deep copy keeps shape 2 unshifted while offsetCoordinates moves only shape 3's
		// vertices.
		Geometry cloned = (Geometry) submask.cloneNodeComponent(true);
		offsetCoordinates(cloned);
		shapes[3].setGeometry(cloned);
	}

	/** 
	 * Extended name: type-SVK-(sizeX-sizeZ)/sizeZ/sizeY-material[-suffix]
	 */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", loc); 
			StringBuffer b = new StringBuffer();
			try {
				b.append(rb.getString("TYPE.VK"));
				b.append('-');
				b.append("SVK");
				b.append('-');
				// sizeX 600, sizeZ 200, sizeY 720 yields "SVK-400/200/720"; each part is truncated
				// to int.
				b.append((int) (sizeX - sizeZ));
				b.append('/');
				b.append((int) sizeZ);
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
	
	/** KEY: VK{sizeX-sizeZ}{sizeZ}{sizeY}{materialCode}{suffix} */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer b = new StringBuffer("VK");
			// Only the first part is truncated before padding; sizeZ and sizeY go to padNumber as
			// floats, with no fixed-width padding before the material code.
			b.append(padNumber((int) (sizeX - sizeZ)));
			b.append(padNumber(sizeZ));
			b.append(padNumber(sizeY));
			b.append(System180.codeOf(materialCode));
			if (suffix != null) b.append(suffix);
			cachedName = b.toString();
		}
		return cachedName;
	}

	@Override
	protected void restoreState(HashMap where, int formatVersion) {
		// The incoming formatVersion is not passed on; kind is.
		super.restoreState(where, kind);
	}
}
