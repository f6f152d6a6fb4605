/*
 * Frame with left and right variants. resolveName normalizes its suffix to the LEFT or RIGHT
 * constant, and that suffix picks the BE_L or BE_R geometry and swaps the z offsets applied to two
 * anchor points. The constructor sets the suffix before it loads geometry so that the type name is
 * correct. The size estimate is linear in sizeX times sizeZ, with coefficients that depend on the
 * facing material. The label and key are cached on first use.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * 左右の別があるBEフレーム
 *
 */
public class BE extends C implements Externalizable {
	private static final long serialVersionUID = 0L;

	/** 左右 */
	final static String LEFT = "L", RIGHT = "R";

	public BE() { }

	/** フレームを生成する */
	public BE(float sizeX, float sizeY, float sizeZ,
		AxisAngle4f rotation, Vector3f translation,
		int materialCode, String dir)
	{
		super();
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = materialCode;

		// 形状構築
		buildShapes(shapeCount);
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
		// The suffix is set here, before setGeometry2, because getTypeName reads it to choose the
		// geometry.
		setSuffix(resolveName(dir), null);

		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}

	/** 左右コード名解決 */
	@Override
	protected String resolveName(String suffix) {
		// "L" and "R" map to the LEFT and RIGHT constants, which keeps the identity comparisons in
		// getTypeName and transformPoints true; any other value, null included, passes through
		// unchanged.
		if (suffix != null) {
			if (suffix.equals("L")) {
				suffix = LEFT;
			}
			else if (suffix.equals("R")) {
				suffix = RIGHT;
			}
		}
		return suffix;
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
		// A null defaultFaces throws NullPointerException here.
		boolean mdf = defaultFaces.startsWith("M");
		// For sizeX 1000 and sizeZ 600, faces starting with M give 20 + 9.6E-5 * 600000 * 1.4 =
		// 100.64, and all others give 27 + 1.251E-4 * 600000 * 1.4 = 132.084.
		return (float)((mdf ? 20 : 27)
				+ (mdf ? 9.6E-5 : 1.251E-4) * (sizeX * sizeZ) * 1.4F);
	}

	/** 左右でフレーム形状タイプ名を変える */
	@Override
	public String getTypeName() {
		return (suffix=="L") ? "BE_L" : "BE_R";
	}

	/** 寸法と左右に応じて点位置を調整する */
	@Override
	public void transformPoints(Point3f[] pp, int type) {
		for (int i = 0; i < pp.length; i++) {
			// Only the three anchor points matched exactly move, and the two at x 82 grow in x by
			// sizeZ - 90.
			if (pp[i].x == 82 && pp[i].z == 7) {
				pp[i].x += sizeZ - 90;
			}
			else if (pp[i].x == 82 && pp[i].z == 83) {
				pp[i].x += sizeZ - 90;
				// 左右で補正量が入れ替わる
				if (suffix == LEFT) {
					// With sizeX 1000 and sizeZ 600, a left frame moves the z of (82, 83) by 903
					// and of (8, 83) by 317; a right frame swaps the two amounts.
					pp[i].z += sizeX - 97;
				}
				else {
					pp[i].z += sizeX - sizeZ - 83;
				}
			}
			else if (pp[i].x == 8 && pp[i].z == 83) {
				if (suffix == LEFT) {
					pp[i].z += sizeX - sizeZ - 83;
				}
				else {
					pp[i].z += sizeX - 97;
				}
			}
		}
	}

	/** 名称を返す */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle at = ResourceBundle.getBundle("AT", loc);
			StringBuffer buf = new StringBuffer();
			try {
				buf.append(at.getString("TYPE.BE"));
				buf.append('-');
				buf.append("B2");
				float s = sizeX - sizeZ;
				// The label shows width minus depth rounded to one decimal: 1000.46 - 600 gives
				// 400.5.
				s = ((float)Math.round(s *10)) /10;
				buf.append('-');
				buf.append(s);
				buf.append('/');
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
			StringBuffer buf = new StringBuffer("BE");
			int ix = (int)sizeX;
			// The padded whole width minus depth comes first, then one digit for a fractional
			// width, padding to 14 characters, the material code and the suffix.
			buf.append(padNumber(ix - sizeZ));
			if (sizeX != ix) {
				buf.append('.');
				buf.append(((int)(sizeX*10)) - ix*10);
			}
			buf.append(padNumber(sizeZ));
			padTo(buf, 14);
			buf.append(System180.codeOf(materialCode));
			if (suffix != null) {
				buf.append(suffix);
			}
			cachedName = buf.toString();
		}
		return cachedName;
	}
}
