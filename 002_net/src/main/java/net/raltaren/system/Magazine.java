/*
 * Builds Java 3D geometry for 10-unit-thick horizontal and vertical slabs laid out inside a box,
 * and builds key and label strings from three sizes and a material code. The constructor and
 * resize set the sizes. refreshShape then picks segment lengths for sizeY and sizeX from fixed
 * tables, places slab quads with the four build*Vertices helpers, and stores the results in shapes
 * 0 and 1. The reversed flag is set by applyText and kept through saveState/restoreState. It
 * shortens two depths through getAdjustedSize, which the geometry, key and label methods read.
 * Static checks accept sizes by layer code.
 */
package net.raltaren.system;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Magazine extends C implements Externalizable {
	private static final long serialVersionUID = 0L;

	/**
	 * Passed as the stride to buildFrontVertices in the constructor and as the disposition to the
	 * superclass restoreState.
	 */
	protected static int baseLevel = 2;

	/**
	 * When true, getAdjustedSize turns depth 690 into 340 and 870 into 430.
	 */
	protected boolean reversed;

	/**
	 * Lengths of the buildMiddleVertices and buildRimVertices arrays, and the per-slab step in the
	 * rim QuadArray offsets; at 16 each slab adds four side quads.
	 */
	int topVertexCount = 16, sideVertexCount = 16;

	/**
	 * public no-arg constructor for Externalizable
	 */
	public Magazine() { 
	}

	public Magazine(float sx, float sy, float sz, AxisAngle4f orientation, Vector3f location, int code) {
		enabled = true;
		sizeX = sx;
		sizeY = sy;
		sizeZ = sz;
		rotation = orientation;
		translation = location;
		// Any code other than 258 becomes 514, the same normalization setAppearance applies.
		materialCode = (code == 258) ? code : 514;
		buildFrontVertices(baseLevel);
		// the no-arg C constructor builds no transform or shapes; refreshShape fills shapes 0 and 1
		buildShapes(2);
		transform.setRotation(orientation);
		transform.setTranslation(location);
		outerGroup.setTransform(transform);
	}
	
	public void applyText(String text, CompoundEdit edit) {
		// Sets reversed when the last six characters contain a '2'; text shorter than six
		// characters makes substring throw StringIndexOutOfBoundsException. The shape is rebuilt
		// because reversed changes getAdjustedSize.
		reversed = text.substring(text.length() - 6).indexOf("2") != -1;
		refreshShape();
		refreshAppearance();
	}
	
	protected float getAdjustedSize() {
		// Example: reversed with sizeZ 690 gives 340, reversed with 870 gives 430; any other case
		// returns sizeZ. Both results appear in the layer-16 list of isValidDimension.
		return reversed && sizeZ == 690 ? sizeZ - 350 : reversed && sizeZ == 870 ? sizeZ - 440 : sizeZ; 
	}

	/**
	 * Corners of a horizontal slab, bottom quad (0–3) then top quad (4–7). X spans ±(adjusted size
	 * − 14)/2, Z spans ±(sizeX − 16)/2, and Y runs from stride+12 to stride+22. For adjusted size
	 * 690 and sizeX 360 that gives X ±338 and Z ±172.
	 */
	private Point3f[] buildFrontVertices(float stride) {
		float z = (getAdjustedSize() - 14.0f) / 2.0f;
		float x = (sizeX - 16.0f) / 2.0f;
		float x0 = -z, x1 = z;
		float y0 = 12.0f + stride, y1 = 22.0f + stride;
		float z0 = -x, z1 = x;

		Point3f[] vertices = new Point3f[8];
		vertices[0] = new Point3f(x0, y0, z1); // LBL
		vertices[1] = new Point3f(x0, y0, z0); // LBR
		vertices[2] = new Point3f(x1, y0, z0); // RBR
		vertices[3] = new Point3f(x1, y0, z1); // RBL
		vertices[4] = new Point3f(x1, y1, z1); // RTL
		vertices[5] = new Point3f(x1, y1, z0); // RTR
		vertices[6] = new Point3f(x0, y1, z0); // LTR
		vertices[7] = new Point3f(x0, y1, z1); // LTL
		
		return vertices;
	}
	
	/**
	 * Side faces of the slab bounded by buildFrontVertices, as quads: the two X ends first, then
	 * the Z faces at z1 and z0.
	 */
	private Point3f[] buildMiddleVertices(float stride) {
		float z = (getAdjustedSize() - 14.0f) / 2.0f;
		float x = (sizeX - 16.0f) / 2.0f;
		float x0 = -z, x1 = z;
		float y0 = 12.0f + stride, y1 = 22.0f + stride;
		float z0 = -x, z1 = x;
		
		Point3f[] vertices = new Point3f[topVertexCount];
		// front face
		vertices[0] = new Point3f(x1, y0, z0); // RBR
		vertices[1] = new Point3f(x1, y1, z0); // RTR
		vertices[2] = new Point3f(x1, y1, z1); // RTL
		vertices[3] = new Point3f(x1, y0, z1); // RBL
		// back face
		vertices[4] = new Point3f(x0, y0, z1); // LBL
		vertices[5] = new Point3f(x0, y1, z1); // LTL
		vertices[6] = new Point3f(x0, y1, z0); // LTR
		vertices[7] = new Point3f(x0, y0, z0); // LBR
		if (topVertexCount >= 11) {
			// left face
			vertices[8] = new Point3f(x1, y0, z1); // RBL
			vertices[9] = new Point3f(x1, y1, z1); // RTL
			vertices[10] = new Point3f(x0, y1, z1); // LTL
			vertices[11] = new Point3f(x0, y0, z1); // LBL
		}
		if (topVertexCount >= 15) {
			// right face
			vertices[12] = new Point3f(x0, y0, z0); // LBR
			vertices[13] = new Point3f(x0, y1, z0); // LTR
			vertices[14] = new Point3f(x1, y1, z0); // RTR
			vertices[15] = new Point3f(x1, y0, z0); // RBR
		}

		return vertices;
	}

	/**
	 * Corners of a vertical slab with quads at Z = stride+15 and stride+25; X spans ±(adjusted
	 * size − 14)/2 and Y spans ±(sizeY − 16)/2.
	 */
	private Point3f[] buildCapVertices(float stride) {
		float x = (getAdjustedSize() - 14.0f) / 2.0f;
		float y = (sizeY - 16.0f) / 2.0f;
		float x0 = -x, x1 = x;
		float y0 = -y, y1 = y;
		float z0 = 15.0f + stride, z1 = 25.0f + stride;

		Point3f[] vertices = new Point3f[8];
		// front face
		vertices[0] = new Point3f(x0, y0, z0); // LBL
		vertices[1] = new Point3f(x0, y1, z0); // LTL
		vertices[2] = new Point3f(x1, y1, z0); // LTR
		vertices[3] = new Point3f(x1, y0, z0); // LBR
		// back face
		vertices[4] = new Point3f(x1, y0, z1); // RBL
		vertices[5] = new Point3f(x1, y1, z1); // RTL
		vertices[6] = new Point3f(x0, y1, z1); // RTR
		vertices[7] = new Point3f(x0, y0, z1); // RBR

		return vertices;
	}

	/**
	 * Side faces of the slab from buildCapVertices: the X ends, then the Y faces at y0 and y1.
	 */
	private Point3f[] buildRimVertices(float stride) {
		float x = (getAdjustedSize() - 14.0f) / 2.0f;
		float y = (sizeY - 16.0f) / 2.0f;
		float x0 = -x, x1 = x;
		float y0 = -y, y1 = y;
		float z0 = 15.0f + stride, z1 = 25.0f + stride;

		Point3f[] vertices = new Point3f[sideVertexCount];
		// front face
		vertices[0] = new Point3f(x1, y0, z0); // RBR
		vertices[1] = new Point3f(x1, y1, z0); // RTR
		vertices[2] = new Point3f(x1, y1, z1); // RTL
		vertices[3] = new Point3f(x1, y0, z1); // RBL
		// back face
		vertices[4] = new Point3f(x0, y0, z1); // LBL
		vertices[5] = new Point3f(x0, y1, z1); // LTL
		vertices[6] = new Point3f(x0, y1, z0); // LTR
		vertices[7] = new Point3f(x0, y0, z0); // LBR
		if (sideVertexCount >= 11) {
			// right face
			vertices[8] = new Point3f(x0, y0, z1); // LBL
			vertices[9] = new Point3f(x0, y0, z0); // LBR
			vertices[10] = new Point3f(x1, y0, z0); // RBR
			vertices[11] = new Point3f(x1, y0, z1); // RBL
		}
		if (sideVertexCount >= 15) {
			// left face
			vertices[12] = new Point3f(x1, y1, z1); // RTL
			vertices[13] = new Point3f(x1, y1, z0); // RTR
			vertices[14] = new Point3f(x0, y1, z0); // LTR
			vertices[15] = new Point3f(x0, y1, z1); // LTL
		}

		return vertices;
	}
	
	/**
	 * Layer 16 accepts only the six sizeY values that refreshShape has tables for. Layers 256 and
	 * 4096 take multiples of 30 within 150–1080 and 90–6000 inclusive, so 600 passes and 615
	 * fails. Other layers give false.
	 */
	public boolean isHittable(float size, int layer) {
		if (layer == 16) {
			return size == 180 | size == 270 | size == 360 | size == 450 | size == 540 | size == 720; 
		}
		else if (layer == 256) {
			return size < 150 || size > 1080 ? false : size % 30 == 0;
		}
		else if (layer == 4096) {
			return size < 90 || size > 6000 ? false : size % 30 == 0;
		}
		
		return false;
	}

	/**
	 * Layer 16 accepts exactly the seven sizeX values that refreshShape splits; layers 256 and
	 * 4096 take any size within 270–1170 or 270–6000 inclusive.
	 */
	public static boolean isValidExtent(float size, int layer) {
		if (layer == 16) {
			return size == 360 | size == 450 | size == 540 | size == 630 | size == 720 | size == 810 | size == 900; 
		}
		else if (layer == 256) {
			return size < 270 || size > 1170 ? false : true;
		}
		else if (layer == 4096) {
			return size < 270 || size > 6000 ? false : true;
		}
		
		return false;
	}
	
	public boolean isVisibleAt(float size, int layer) {
		return isValidDimension(size, layer);
	}

	/**
	 * Layer 16 lists fixed depths, including the two reversed results of getAdjustedSize; layer
	 * 256 needs a multiple of 10; layer 4096 accepts every size.
	 */
	public static boolean isValidDimension(float size, int layer) {
		if (layer == 16) {
			return size == 210 | size == 340 | size == 430 | size == 600 | size == 690 | size == 780 | size == 870; 
		}
		else if (layer == 256) {
			return size % 10 == 0;
		}
		else if (layer == 4096) {
			return true;
		}
		
		return false;
	}

	public void setAppearance(int code, int cid, CompoundEdit edit) {
		int m = (code == 258) ? code : 514;

		// An unchanged normalized code returns early, so the superclass is not called.
		if (materialCode == m)
			return;

		super.setAppearance(m, cid, edit);
	}

	public float estimateSize(String key) {
		// Returns 0 for every key.
		return 0.0f;
	}

	public void refreshShape() {
		// デフォルトは奥行が不足し垂直側面がない状態の設定
		int[] sy = new int[] { Math.round(sizeY) };
		if (sizeY == 180) {
			sy = new int[] { 74, 66 };

		} else if (sizeY == 270) {
			sy = new int[] { 74, 80, 66 };

		} else if (sizeY == 360) {
			sy = new int[] { 104, 110, 96 };

		} else if (sizeY == 450) {
			sy = new int[] { 164, 80, 156 };

		} else if (sizeY == 540) {
			sy = new int[] { 164, 110, 110, 96 };

		} else if (sizeY == 720) {
			sy = new int[] { 104, 110, 110, 110, 110, 96 };
		}

		// デフォルトは奥行が不足し垂直側面がない状態の設定
		int[] sx = new int[] { Math.round(sizeX) };
		if (sizeX == 360) {
			sx = new int[] { 160, 160 };

		} else if (sizeX == 450) {
			sx = new int[] { 160, 250 };

		} else if (sizeX == 540) {
			sx = new int[] { 160, 170, 160 };

		} else if (sizeX == 630) {
			sx = new int[] { 160, 260, 160 };

		} else if (sizeX == 720) {
			sx = new int[] { 160, 170, 170, 160 };

		} else if (sizeX == 810) {
			sx = new int[] { 160, 170, 170, 250 };

		} else if (sizeX == 900) {
			sx = new int[] { 160, 170, 170, 170, 160 };
		}

		// QuadArray水平面の行数
		int rows = sy.length - 1;

		// QuadArray垂直面の行数
		int colns = sx.length - 1;
		
		// 開始高さ
		float sh = -sizeY / 2.0f;

		// 開始奥行き
		float sd = -sizeX / 2.0f;
		
		// Each horizontal slab (rows) and vertical slab (colns) adds eight vertices. Example:
		// sizeY 360 gives sy {104,110,96}, so rows is 2; sizeX 540 gives colns 2; cap then holds
		// 32 vertices.
		QuadArray cap = new QuadArray(8 * rows + 8 * colns, GeometryArray.COORDINATES);
		
		QuadArray rim = new QuadArray(topVertexCount * rows + sideVertexCount * colns, GeometryArray.COORDINATES);
		
		// d is shared and never reset, so the inner loop places every vertical slab during h = 0
		// and later rows skip it. Cap offsets are therefore 0 for the first horizontal slab, 8,
		// 16, … for the vertical slabs, then 8h + 8·colns for later rows.
		for (int h = 0, d = 0; h < rows; h++) {
			// Trace for sizeY 360: sh starts at −180 and hb = −76, so the first slab spans Y
			// −64..−54. sh then becomes −66 and hb = 44, giving Y 56..66.
			float hb = sh + sy[h];

			cap.setCoordinates(8 * h + 8 * d, buildFrontVertices(hb));
			
			rim.setCoordinates(topVertexCount * h + sideVertexCount * d, buildMiddleVertices(hb));
			
			sh = hb + 10.0f;

			for (; d < colns; d++) {
				// Trace for sizeX 540: sd starts at −270 and db = −110, giving Z −95..−85. sd then
				// becomes −100 and db = 70, giving Z 85..95, symmetric about zero.
				float db = sd + sx[d];

				cap.setCoordinates(8 * (h + 1) + 8 * d, buildCapVertices(db));

				rim.setCoordinates(topVertexCount * (h + 1) + sideVertexCount * d, buildRimVertices(db));

				sd = db + 10.0f;
			}
		}

		// Normals come from the quad coordinates. The capabilities allow intersection tests and
		// reading coordinates and counts from the live geometry.
		GeometryInfo gi = new GeometryInfo(cap);
		NormalGenerator ng = new NormalGenerator();
		ng.generateNormals(gi);
		GeometryArray ga = gi.getGeometryArray(false, false, false);
		ga.setCapability(Geometry.ALLOW_INTERSECT);
		ga.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		ga.setCapability(GeometryArray.ALLOW_COUNT_READ);
		shapes[0].setGeometry(ga);

		gi = new GeometryInfo(rim);
		ng.generateNormals(gi);
		ga = gi.getGeometryArray(false, false, false);
		ga.setCapability(Geometry.ALLOW_INTERSECT);
		ga.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		ga.setCapability(GeometryArray.ALLOW_COUNT_READ);
		shapes[1].setGeometry(ga);
	}

	public void resize(float lateral, float vertical, float horisontal) {
		// All-zero deltas leave sizes, caches and position untouched.
		if (lateral == 0.0f && vertical == 0.0f && horisontal == 0.0f) {
			return;
		}

		// resize
		sizeX += lateral;
		sizeY += vertical;

		// The X shift depends on layer: 256 uses half the change in adjusted size, 768 uses half
		// the raw delta, and others use the full delta. Example: reversed, sizeZ 690 → 870 gives
		// xa 340 and xc 430, so layer 256 shifts 45 and layer 512 shifts 870−215−(690−170) = 135.
		if (horisontal != 0.0f) {
			float za = sizeZ;
			float xa = getAdjustedSize();
			sizeZ += horisontal;
			float xc = getAdjustedSize();
			if (layer == 256)
				horisontal = xc / 2.0f - xa / 2.0f;
			else if (layer == 512)
				horisontal = sizeZ - xc / 2.0f - (za - xa / 2.0f);
			else if (layer == 768)
				horisontal /= 2.0f;
		}
		
		// Cleared so that getKey and getLocalizedName rebuild from the new sizes.
		cachedName = null;
		cachedLabel = null;

		// Axes match the vertex builders: depth on X, height on Y, width on Z, with the latter two
		// shifted by half their deltas.
		translate(horisontal, vertical / 2.0f, lateral / 2.0f, null);

		refreshShape();
	}

	public String getLocalizedName(Locale locale) {
		// Built once, then returned from cachedLabel on later calls whatever the locale, until
		// resize clears it.
		if (cachedLabel == null) {
			// getBundle is outside the try, so a missing bundle propagates
			// MissingResourceException.
			ResourceBundle rb = ResourceBundle.getBundle("AT", locale);
			StringBuffer buffer = new StringBuffer();
			try {
				buffer.append("Magazin");
				buffer.append('-');
				buffer.append("MZ");
				buffer.append('-');
				buffer.append((int) sizeX);
				buffer.append('/');
				buffer.append((int) sizeY);
				buffer.append('/');
				buffer.append((int) getAdjustedSize());
				buffer.append('-');
				buffer.append(rb.getString("MATERIAL." + System180.codeOf(materialCode)));
				if (suffix != null) {
					buffer.append('-');
					String key = "SUFFIX." + suffix;
					buffer.append(rb.getString(key));
				}
			} catch (MissingResourceException ignore) {
			}

			cachedLabel = buffer.toString();
		}

		return cachedLabel;
	}

	public String getKey() {
		if (cachedName == null) {
			// Cached in cachedName until resize clears it; depth uses the adjusted size.
			StringBuffer buffer = new StringBuffer("Q0");
			buffer.append(padNumber(sizeX));
			buffer.append(padNumber(sizeY));
			buffer.append(padNumber(getAdjustedSize()));
			buffer.append(System180.codeOf(materialCode));
			if (suffix != null) {
				buffer.append(suffix);
			}
			cachedName = buffer.toString();
		}

		return cachedName;
	}
	
	protected HashMap saveState() {
		HashMap result = super.saveState();
		result.put(new Integer(164), new Boolean(reversed));
		return result;
	}
	
	protected void restoreState(HashMap state, int disposition) {
		Boolean backward = (Boolean) state.get(new Integer(164));
		// A state without key 164 leaves reversed unchanged.
		if (backward != null)
			reversed = backward.booleanValue();
		super.restoreState(state, baseLevel);
	}
}
