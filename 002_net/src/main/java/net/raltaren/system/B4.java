/*
 * Defines a unit type described by three numbers: sizeX minus sizeZ, then sizeZ twice. The sizing
 * constructor passes its fields to C's constructor and enables the unit. It adds compartment parts
 * by height, loads the second shape's geometry, shifts points by quadrant, and on resize moves the
 * unit by half the size change. setAppearance uses the same selection filter as B2, and
 * restoreState raises the version to at least defaultLevel.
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
class B4 extends C 
 implements Externalizable 
{
	private static final long serialVersionUID = 0L;

	/**
	 * Lower bound for the version handed to C.restoreState.
	 */
	protected static int defaultLevel = 2;

	public B4()
	{
		super();
	}
	
	public B4(
		float sx, 
		float sy, 
		float sz,
		AxisAngle4f rot, 
		Vector3f loc, 
		int materialCode)
	{
		super(sx, sy, sz, rot, loc, materialCode);
		enabled = true;
	}
	
	/**
	 *Adds four C2 parts to low units, eight to the others.
	 */
	public
	void addCompartments( String compartmentSize, CompoundEdit undo )
	{
		refreshShape();
		int f;
		// Only the height decides the count: below S2.bendThreshold four C2 parts, otherwise
		// eight.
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
	void setGeometry2( Geometry geom )
	{
		super.setGeometry2(geom);
		// Loaded after the superclass call; no appearance refresh follows here.
		shapes[1].setGeometry(
			bi.loadGeometry("B4_1", 7, this) 
		);
	}

	/**
	 *Moves the points of each quadrant by the growth over the 180 base size;
	 *<code>dif = sizeX - sizeZ</code> shifts the inner corner.
	 */
	@Override
	public
	void transformPoints( Point3f[] points, int layer )
	{
// dl is half the growth of sizeZ over 180 and dx half the growth of sizeX over 180. dif adds to
// the negative-x side and pulls in the inner corner.
float	dl = (sizeZ - 180f) / 2;
float	dx = (sizeX - 180f) / 2;
float	dif = sizeX - sizeZ;
		for ( int i = 0; i < points.length; i++ ) {
			// In the quadrant where both coordinates are negative, points beyond -70 take full
			// shifts and inner ones take 22-unit offsets. For example, sizeX 900 and sizeZ 540
			// give dl 180, dx 360 and dif 360, so an outer x moves -540 and an inner z moves -22.
			if ( points[i].x < 0 && points[i].z < 0 ) {
				points[i].x -= points[i].x < -70f
				 ? dl + dif
				 : dl + 22f;
				points[i].z -= points[i].z < -70f
				 ? dx
				 : dx - dif + 22f; 
			} else if ( points[i].x > 0 && points[i].z < 0 ) {
				// The other quadrants move outwards by dl on x and dx on z, with dif only on the
				// negative-x side. Points with x or z exactly 0 stay put.
				points[i].x += dl; 
				points[i].z -= dx; 
			} else if ( points[i].x > 0 && points[i].z > 0 ) {
				points[i].x += dl; 
				points[i].z += dx; 
			} else if ( points[i].x < 0 && points[i].z > 0 ) {
				points[i].x -= dl + dif; 
				points[i].z += dx; 
			}
		}
	}

	@Override
	public
	void resize( float sx, float sy, float sz )
	{
		super.resize(sx, sy, sz);
		// After the superclass resize, the unit is also shifted by half the height and half the
		// width change.
		translate(sz / 2, 0, sx / 2, null);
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
				sb.append(rs.getString("TYPE.B4"));
				sb.append('-');
				sb.append("FHI");
				sb.append('-');
				// Values are truncated to int; sizeX 900 and sizeZ 540 print 360/540/540.
				sb.append((int) (sizeX - sizeZ)).append('/')
				 .append((int) sizeZ).append('/')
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
			// Pads the same three numbers and, unlike B2 and B3, has no underscore block before
			// the material code.
			StringBuffer sb = new StringBuffer("B4");
			sb.append(padNumber(sizeX - sizeZ));
			sb.append(padNumber(sizeZ));
			sb.append(padNumber(sizeZ));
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
		super.restoreState(state, Math.max(ver, defaultLevel));
	}
}
