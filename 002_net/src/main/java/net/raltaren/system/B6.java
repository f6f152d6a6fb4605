/*
 * Defines a handed unit type. resolveName maps its suffix to the shared "L" or "R" constant, and
 * that constant picks the geometry names and the direction of the point shifts. The constructor
 * sets fields and builds shapes at defaultLevel, and addCompartments adds C2 parts by height.
 * transformPoints stretches points beyond 60 by the growth of sizeZ over 180 and of sizeX over
 * 270. Label and key describe the unit by sizeX minus sizeZ, with one decimal, and by sizeZ.
 */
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

public
class B6 extends C
 implements Externalizable
{
	private static final long serialVersionUID = 0L;

	/**
	 * Compared by reference with == in getTypeName and transformPoints, so suffix must hold these
	 * very instances.
	 */
	static final String SIDE_LEFT = "L";
	static final String SIDE_RIGHT = "R";
	protected static int defaultLevel = 2;
	
	public B6()
	{
		super();
	}

	public
	B6( 
		float sx, 
		float sy, 
		float sz, 
		AxisAngle4f rotation, 
		Vector3f loc, 
		int materialCode)
	{
		// The implicit super() runs C's no-arg constructor, so every field is set here.
		this.sizeX = sx;
		this.sizeY = sy;
		this.sizeZ = sz;
		this.rotation = rotation;
		this.translation = loc;
		this.materialCode = materialCode;
		buildShapes(defaultLevel);
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
	}

	/**
	 *Adds four C2 parts to low units, eight to the others.
	 */
	public
	void addCompartments( String compartmentSize, CompoundEdit undo )
	{
		refreshShape();
		// Unlike B2 and B4, appearance is refreshed together with the shape before the parts are
		// added.
		refreshAppearance();
int			f;
		if ( sizeZ < S2.bendThreshold ) {
			f = 4;
		} else {
			f = 8;
		}
		for ( int i = 0; i < f; i ++ ) {
			C2 col = new C2(5, 0, 16);
			col.setLayer(layer);
			addC(col, undo);
		}
	}
	
	/**
	 *Returns the shared side constants, so that sides can be compared by reference.
	 */
	@Override
	protected
	String resolveName( String sn )
	{
		// Null or any other name comes back unchanged. new String("L") comes back as SIDE_LEFT
		// itself.
		if ( sn != null ) {
			if ( sn.equals(SIDE_LEFT) ) {
				return SIDE_LEFT;
			} else if ( sn.equals(SIDE_RIGHT) ) {
				return SIDE_RIGHT;
			}
		}
		return sn;
	}

	@Override
	public
	void setAppearance( int layer, int selection, CompoundEdit undo ) 
	{
		if ( (selection & 1) == 1
		 && ( (selection & 2) == 0
			|| (layer & 6) == 0
		 )
		) {
			return;
		}
		super.setAppearance(layer, selection, undo);
	}
	
	@Override
	public
	String getTypeName()
	{
		// Any suffix other than the SIDE_LEFT instance, null included, selects the right-hand
		// name.
		return suffix == SIDE_LEFT ? "B6_L" : "B6_R";
	}

	@Override
	public
	void setGeometry2( Geometry geom )
	{
		super.setGeometry2(geom);
		// Loads B6_L_1 or B6_R_1 for the second shape.
		shapes[1].setGeometry(
			bi.loadGeometry(getTypeName() + "_1", 7, this) 
		);
	}

	/**
	 *Moves the points beyond 60 by the growth over the base size;
	 *the side decides which end takes the shorter shift.
	 */
	@Override
	public
	void transformPoints( Point3f[] points, int layer )
	{
// Both growths are applied in full, not halved as in B2 and B4.
float	dx = sizeZ - 180f;
float	dz = sizeX - 270f;
		for ( int i = 0; i < points.length; i++ ) {
			// For example, sizeX 900 and sizeZ 540 give dx 360 and dz 630. For SIDE_LEFT, z beyond
			// 60 grows by 630 where x is beyond 60 and by 270 elsewhere; the right side swaps
			// these. Points with x and z both below 60, or a coordinate exactly 60, do not move.
			if ( points[i].x > 60f && points[i].z < 60f ) {
				points[i].x += dx; 
			} else if ( points[i].x > 60f && points[i].z > 60f ) {
				points[i].x += dx;
				if ( suffix == SIDE_LEFT ) {
					points[i].z += dz;
				} else {
					points[i].z += dz - dx;
				}
			} else if ( points[i].x < 60f && points[i].z > 60f ) {
				if ( suffix == SIDE_LEFT ) {
					points[i].z += dz - dx;
				} else {
					points[i].z += dz;
				}
			}
		}
	}
	
	public static
	boolean checkDimension( float dif, int enum_ )
	{
		// Code 16 accepts 360 to 720 in steps of 90. Codes 256 and 4096 accept anything.
		switch ( enum_ ) {
			case 16:
			if ( dif == 360f | dif == 450f | dif == 540f | dif == 630f
			 | dif == 720f
			) {
				return true;
			}
			break;
			case 256:
			case 4096:
			return true;
		}
		return false;
	}

	@Override
	public
	String getLocalizedName( Locale loc )
	{
		if ( cachedLabel == null ) {
			ResourceBundle rs = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(rs.getString("TYPE.B6"));
				sb.append('-');
				sb.append("FEI");
				// The width is rounded to one decimal and printed as a float, so 360 prints 360.0.
				// Exactly 413.1 adds -M and 667.7 adds -L.
				float fx = Math.round((sizeX - sizeZ) * 10f) / 10f;
				if ( fx == 413.1f ) {
					sb.append("-M");
				} else if ( fx == 667.7f ) {
					sb.append("-L");
				}
				sb.append('-').append(fx).append('/')
				 .append((int) sizeZ);
				sb.append('-');
				sb.append(
					rs.getString("MATERIAL." + System180.codeOf(materialCode))
				);
				if ( suffix != null ) {
					sb.append('-');
					sb.append(rs.getString("SUFFIX." + suffix));
				}
			} catch ( MissingResourceException e ) {
			}
			cachedLabel = sb.toString();
		}
		return cachedLabel;
	}

	@Override
	public
	String getKey()
	{
		if ( cachedName == null ) {
			StringBuffer sb = new StringBuffer("B6");
			// The integer width minus sizeZ is padded, then a fractional width adds a dot and its
			// first decimal digit. For example, sizeX 953.1 and sizeZ 540 give 413 then ".1".
			int		ti = (int) sizeX;
			sb.append(padNumber(ti - sizeZ));	
			if ( sizeX != ti ) {
				// one decimal place of a fractional width
				sb.append('.');
				sb.append((int) (sizeX * 10) - ti * 10);
			}
			sb.append(padNumber(sizeZ));
			padTo(sb, 14);
			sb.append(System180.codeOf(materialCode));
			if ( suffix != null ) {
				sb.append(suffix);
			}
			cachedName = sb.toString();
		}
		return cachedName;
	}

	@Override
	protected
	void restoreState( HashMap state, int ver )
	{
		// The version passed up is raised to at least defaultLevel.
		super.restoreState(state, Math.max(ver, defaultLevel));
	}
}
