/*
 * Frame subtype whose construction is left to the superclass. It adds BL_1 geometry to shapes[1]
 * on top of the superclass geometry. Its points are stretched by sizeX, and each point is then
 * shifted back in x by sizeX - sizeZ. The size estimate grows linearly with sizeX alone, and the
 * label and key list sizeZ twice after the width minus depth.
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

/**
 * BHLフレーム
 */
public class BL extends C implements Externalizable {
	private static final long serialVersionUID = 0L;

	/** フレーム形状レベル */
	protected static int level = 2;

	public BL() {
		super();
	}

	/** フレームを生成する */
	public BL(float sizeX, float sizeY, float sizeZ,
		AxisAngle4f rotation, Vector3f translation,
		int materialCode)
	{
		super(sizeX, sizeY, sizeZ, rotation, translation, materialCode);
	}

	/** 色を設定する */
	@Override
	public void setAppearance(int color, int flag, CompoundEdit edit) {
		// 指定フラグの組合せでは変更しない
		if ((flag & 1) == 1 && ((flag & 2) == 0 || (color & 6) == 0)) {
			// Returns when flag bit 0 is set and either flag bit 1 is clear or color & 6 is 0;
			// otherwise the superclass applies the color.
			return;
		}
		super.setAppearance(color, flag, edit);
	}

	/** 見積サイズを返す (面材コードが M で始まるかで係数が変わる) */
	@Override
	public float estimateSize(String defaultFaces) {
		boolean mdf = defaultFaces.startsWith("M");
		// For sizeX 1000, faces starting with M give 20 + 8.6E-6 * 1000 * 1.4, about 20.012, and
		// all others give 27 + 1.147E-4 * 1000 * 1.4, about 27.161; sizeZ has no effect.
		return (float)((mdf ? 20 : 27)
				+ (mdf ? 8.6E-6 : 1.1470E-4) * sizeX *1.4F);
	}

	/** ジオメトリをセットする */
	@Override
	public void setGeometry2(Geometry g) {
		super.setGeometry2(g);
		// Runs after the superclass call, so shapes[1] ends with BL_1 loaded at level 7.
		shapes[1].setGeometry(bi.loadGeometry("BL_1", 7, this));
	}

	/** 寸法に応じて点位置を調整する */
	@Override
	public void transformPoints(Point3f[] pp, int type) {
		for (int i = 0; i < pp.length; i++) {
			// The first matching case wins, and every point, matched or not, then gets the final x
			// shift.
			if (pp[i].x == 27 && pp[i].z == 6) {
				pp[i].x += sizeX - 15 - sizeZ;
			}
			else if (pp[i].x == 7 && pp[i].z == 26) {
				pp[i].z += sizeX - 15 - sizeZ;
			}
			else if (pp[i].x == 7 && pp[i].z == 172) {
				pp[i].z += sizeX - 180;
			}
			else if (pp[i].x > 90 && pp[i].z > 90) {
				pp[i].x += sizeX -180;
				pp[i].z += sizeX -180;
			}
			else if (pp[i].x == 173 && pp[i].z == 6) {
				pp[i].x += sizeX -180;
			}
			// With sizeX 1000 and sizeZ 600, point (27, 6) ends at x 27 + 385 - 400 = 12.
			pp[i].x -= sizeX - sizeZ;
		}
	}


	/** 名称を返す */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle at = ResourceBundle.getBundle("AT", loc);
			StringBuffer buf = new StringBuffer();
			try {
				buf.append(at.getString("TYPE.BL"));
				buf.append('-');
				buf.append("BHL");
				buf.append('-');
				buf.append((int)(sizeX - sizeZ));
				buf.append('/');
				buf.append((int)sizeZ);
				buf.append('/');
				// sizeZ is printed twice, matching the two padded depths in getKey.
				buf.append((int)sizeZ);
				buf.append('-');
				buf.append(at.getString("MATERIAL."+System180.codeOf(materialCode)));
				if (suffix != null) {
					buf.append('-');
					buf.append(at.getString("SUFFIX."+suffix));
				}
			}
			catch (MissingResourceException ignore) { }
			cachedLabel = buf.toString();
		}
		return cachedLabel;
	}

	/** フレームコードを返す */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer buf = new StringBuffer("BL");
			buf.append(padNumber(sizeX - sizeZ));
			buf.append(padNumber(sizeZ));
			buf.append(padNumber(sizeZ));
			buf.append(System180.codeOf(materialCode));
			if (suffix != null) {
				buf.append(suffix);
			}
			cachedName = buf.toString();
		}
		return cachedName;
	}

	/** 自クラスのレベルで復元する */
	@Override
	protected void restoreState(HashMap m, int l) {
		// The passed level is ignored; restoring always uses level 2.
		super.restoreState(m, level);
	}

}
