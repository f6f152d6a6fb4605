/*
 * Frame subtype built at shape level 3 whose three shapes take the material appearance,
 * appearance2 and the default appearance. Its points are fitted to size by moving those past 180
 * on x or z by their offset from a 600 by 720 base. addPanel adds a C4 child on the frame's layer.
 * The label and key are cached and include the suffix when one is set.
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
 * BSフレーム
 *
 */
public class BA extends B_ implements Externalizable {
	private static final long serialVersionUID = 0L;

	/** フレーム形状レベル */
	protected static int level = 3;

	public BA() {
		super();
	}

	/** フレームを生成する */
	public BA(float sizeX, float sizeY, float sizeZ,
		AxisAngle4f rotation, Vector3f translation,
		int materialCode)
	{
		super();
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = materialCode;

		// 形状構築
		buildShapes(level);
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);

		// Geometry is loaded after the transform is set, and setGeometry2 then gives shapes[2] the
		// BA_2 geometry.
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}

	/** 部材を追加する */
	public void addPanel(String code, CompoundEdit edit) {
		C4 h = new C4();
		// The new child takes this frame's layer and is registered with edit.
		h.setLayer(layer);
		addC(h, edit);
	}

	/** 外観を更新する */
	@Override
	public void refreshAppearance() {
		shapes[0].setAppearance(bi.appearanceByType(
			getTypeName(), materialCode));
		shapes[1].setAppearance(bi.appearance2);
		shapes[2].setAppearance(bi.defaultAppearance);
	}

	/** 色変更 */
	@Override
	public void setAppearance(int color, int flag, CompoundEdit edit) {
		// 指定フラグの組合せでは変更しない
		if ((flag & 1) == 1 && ((flag & 2) == 0 || (color & 6) == 0)) {
			// Returns unchanged when flag bit 0 is set and either flag bit 1 is clear or color & 6
			// is 0; flag 3 with color 2 proceeds.
			return;
		}
		super.setAppearance(color, flag, edit);
	}

	/** 寸法に応じて点位置を調整する */
	@Override
	public void transformPoints(Point3f[] pp, int type) {
		for (int i = 0; i < pp.length; i++) {
			// 基準 (600 x 720) からの差分だけ移動する
			if (pp[i].x > 180) {
				// Only points past 180 move, by the size's difference from the base: sizeZ 900
				// adds 300 to x, and sizeX 600 subtracts 120 from z.
				pp[i].x += sizeZ - 600;
			}
			if (pp[i].z > 180) {
				pp[i].z += sizeX - 720;
			}
		}
	}

	/** ジオメトリをセットする */
	@Override
	public void setGeometry2(Geometry g) {
		super.setGeometry2(g);
		// Runs after the superclass call, so shapes[2] ends with BA_2 loaded at level 7.
		shapes[2].setGeometry(bi.loadGeometry("BA_2", 7, this));
	}

	/** 名称を返す */
	@Override
	public String getLocalizedName(Locale loc) {
		// The label is built once and cached; a missing resource key stops the appending, and the
		// partial text is still cached.
		if (cachedLabel == null) {
			ResourceBundle at = ResourceBundle.getBundle("AT", loc);
			StringBuffer buf = new StringBuffer();
			try {
				buf.append(at.getString("TYPE.BA"));
				buf.append('-');
				buf.append("BS");
				buf.append('-');
				buf.append((int)sizeX);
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
			StringBuffer buf = new StringBuffer("BA");
			buf.append(padNumber(sizeX));
			buf.append(padNumber(sizeZ));
			// Four underscores precede the material code, and the suffix, when present, ends the
			// key.
			buf.append("____");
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
		// The passed level is ignored; restoring always uses level 3.
		super.restoreState(m, level);
	}

}
