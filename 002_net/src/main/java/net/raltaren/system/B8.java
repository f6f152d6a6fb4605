/*
 * Frame subtype built at shape level 5. A depth of 870 counts as a double door, and then an
 * effective height of 430 drives point positions, the label and the key. addCompartments attaches
 * four or eight C2 children depending on depth, and option PB0301 attaches four C5 children and
 * changes the material of shapes[2]. Static checks decide visibility and selectability from the
 * opening size and the style. resize clears the cached label and key, shifts the frame by half the
 * width change and rebuilds the shape.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * SFAフレーム
 *
 */
public class B8 extends B2 implements Externalizable {
	private static final long serialVersionUID = 0L;

	/** フレーム形状レベル */
	protected static int level = 5;

	public B8() { }

	/** フレームを生成する */
	public B8(float sizeX, float sizeY, float sizeZ,
		AxisAngle4f rotation, Vector3f translation,
		int materialCode)
	{
		super();
		enabled = true;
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
	}

	/** 部材を生成して付加する */
	@Override
	public void addCompartments(String code, CompoundEdit edit) {
		code.substring(code.length()-6);
		// 形状を更新してから部材を付加する
		doubleDoor = (sizeZ == 870F);
		refreshShape();
		// A depth below S2.bendThreshold gets 4 children and any other depth gets 8; each child
		// takes this frame's layer and is registered with edit.
		int n = (sizeZ < S2.bendThreshold) ? 4 : 8;
		for (int i = 0; i < n; i++) {
			C2 p = new C2(5, 0, 16);
			p.setLayer(layer);
			addC(p, edit);
		}
	}

	/**
	 * 外観更新
	 * オプション PB0301 付加時は材質コードを切り替える。
	 */
	@Override
	public void refreshAppearance() {
		int m = 0x0a01;
		if (extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue to = (TextValue)extras.get(i);
				if (to.getValue().equals("PB0301")) {
					// Any PB0301 entry switches shapes[2] from 0x0a01 to 0x0a11, while shapes[3]
					// and shapes[4] always get the default appearance.
					m = 0x0a11;
				}
			}
		}

		String t = getTypeName();
		shapes[0].setAppearance(bi.appearanceByType(t, materialCode));
		shapes[1].setAppearance(bi.appearance2);
		shapes[2].setAppearance(bi.appearanceByType(t, m));
		shapes[3].setAppearance(bi.defaultAppearance);
		shapes[4].setAppearance(bi.defaultAppearance);
	}

	/**
	 * 色を設定する
	 * @param color 色コード
	 * @param flag 設定対象フラグ
	 * @param edit 後始末コマンドを供給元に登録する場合は CompoundEdit
	 */
	@Override
	public void setAppearance(int color, int flag, CompoundEdit edit) {
		// 指定フラグの組合せでは変更しない
		if ((flag & 1) == 1 && ((flag & 2) == 0 || (color & 6) == 0)) {
			// Returns when flag bit 0 is set and either flag bit 1 is clear or color has neither
			// bit 1 nor bit 2. Flag 1 always returns, flag 3 with color 4 passes on, flag 3 with
			// color 1 returns, and flag 2 always passes on.
			return;
		}
		super.setAppearance(color, flag, edit);
	}

	/** 外観の除去はしない */
	@Override
	public void applyAppearance(Appearance a, int flag) { }

	/** 見積サイズは常に 0 */
	@Override
	public float estimateSize(String defaultFaces) {
		return 0;
	}

	/** 実効高を返す (870 かつ doubleDoor の場合は 430) */
	@Override
	protected float getEffectiveHeight() {
		// Both tests are needed: doubleDoor alone does not shrink a frame whose depth is no longer
		// 870.
		return (doubleDoor && sizeZ == 870F) ? 430F : sizeZ;
	}

	/**
	 * サイズを変更する
	 * 幅の変更分の半分だけ位置を補正する。
	 */
	@Override
	public void resize(float dx, float dy, float dz) {
		// A call with no change returns before the caches are cleared.
		if (dx == 0 && dy == 0 && dz == 0) {
			// サイズ変更なし
			return;
		}

		sizeX += dx;
		sizeY += dy;
		if (dz != 0) {
			sizeZ += dz;
			// doubleDoor is recomputed only when the depth changes, so resizing to 870 turns it on
			// and resizing away from 870 turns it off.
			doubleDoor = (sizeZ == 870F);
		}
		// Both caches are cleared so that the next getKey and getLocalizedName reflect the new
		// size.
		cachedName = null;
		cachedLabel = null;

		// フレーム中心を維持しつつ形状を更新する
		translate(0, 0, dx/2, null);
		// The third coordinate shifts by half the width change before the shape is rebuilt: dx 90
		// gives 45.
		refreshShape();
	}

	/** ジオメトリをセットする */
	@Override
	public void setGeometry2(Geometry g) {
		shapes[0].setGeometry(g);
		// Parts 1 and 2 load at level 5 and parts 3 and 4 at level 4; appearance is reapplied to
		// the new geometry.
		shapes[1].setGeometry(bi.loadGeometry("B8_1", 5, this));
		shapes[2].setGeometry(bi.loadGeometry("B8_2", 5, this));
		shapes[3].setGeometry(bi.loadGeometry("B8_3", 4, this));
		shapes[4].setGeometry(bi.loadGeometry("B8_4", 4, this));
		refreshAppearance();
	}

	/** 寸法に応じて点位置を調整する */
	@Override
	public void transformPoints(Point3f[] pp, int type) {
		// Each offset is half the excess over 180: an effective height of 430 gives h 125, and
		// sizeX 600 gives w 210.
		float h = (getEffectiveHeight() - 180) / 2;
		float w = (sizeX - 180) / 2;

		for (int i = 0; i < pp.length; i++) {
			if ((type & 1) != 0) {
				// Points with positive x move out by h, and all others, x 0 included, move by -h.
				// Type bits 1, 4 and 0x10 can be combined.
				pp[i].x += (pp[i].x > 0) ? h : -h;
			}
			if ((type & 4) != 0) {
				pp[i].z += (pp[i].z > 0) ? w : -w;
			}
			if ((type & 0x10) != 0) {
				// Bit 0x10 shifts every z by the same amount: sizeX 600 adds 291.
				pp[i].z += (sizeX - 18) / 2;
			}
		}
	}

	/** オプション PB0301 付加時に部材を追加する */
	@Override
	public void addOption(TextValue option, CompoundEdit edit) {
		if (option.getValue().equals("PB0301")) {
			if (extras == null) {
				extras = new ArrayList<TextValue>();
			}
			if (!extras.contains(option)) {
				extras.add(option);
				refreshAppearance();

				// オプション用の部材を4つ生成して付加する
				C m;
				// All four children take the full sizeX, codes 81 and 82, and no suffix. The first
				// pair is highlighted and the second pair carries the option.
				m = new C5(sizeX, 81, 0x0a01);
				m.setHighlighted(true);
				addC(m, null);
				m = new C5(sizeX, 82, 0x0a01);
				m.setHighlighted(true);
				addC(m, null);
				m = new C5(sizeX, 81, 0x0a01);
				m.addOption(option, null);
				addC(m, null);
				m = new C5(sizeX, 82, 0x0a01);
				m.addOption(option, null);
				addC(m, null);

				super.addOption(option, edit);
			}
		}
	}

	/** オプション PB0301 除去時に部材を除去する */
	@Override
	public void removeOption(TextValue option, CompoundEdit edit) {
		if (option.getValue().equals("PB0301") && extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue o = (TextValue)extras.get(i);
				if (o.equals(option)) {
					extras.remove(o);
					// 付加した部材を除去
					if (childGroup != null) {
						C sn = null;
						for (Enumeration en = childGroup.getAllChildren(); en.hasMoreElements(); ) {
							sn = (C)en.nextElement();
							// Every C5 child is removed, including any that addOption did not add.
							if (sn instanceof C5) {
								removeC(sn, null);
							}
						}
					}
					refreshAppearance();
				}
			}
			// Reached on every PB0301 call that has a list, even when the option was absent.
			super.removeOption(option, edit);
		}
	}

	/** サイズをチェックする */
	@Override
	public boolean isVisibleAt(float opening, int grade) {
		return isSpecialWidthValue(opening, grade);
	}

	/** 寸法が 430 または 870 か返す */
	public static boolean isSpecialWidthValue(float opening, int grade) {
		// grade plays no part; only openings of exactly 430 or 870 pass.
		if (opening == 430F | opening == 870F) {
			return true;
		}
		return false;
	}

	/** スタイル種別が選択可能か返す */
	@Override
	public boolean isSelectable(float opening, int grade) {
		return matchesDimension(opening, grade);
	}

	/** 指定寸法・スタイルが選択可能か確認する */
	public static boolean matchesDimension(float d, int style) {
		// Style 0x10 accepts only 360 to 900 in steps of 90, styles 0x100 and 0x1000 accept any
		// value, and any other style is rejected.
		if (style == 0x10) {
			if (d == 360F | d == 450F | d == 540F | d == 630F
			| d == 720F | d == 810F | d == 900F
			) {
				return true;
			}
		}
		else if (style == 0x100) {
			return true;
		}
		else if (style == 0x1000) {
			return true;
		}
		return false;
	}

	/** 名称を返す */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle at = ResourceBundle.getBundle("AT", loc);
			StringBuffer buf = new StringBuffer();
			try {
				buf.append(at.getString("TYPE.B8"));
				buf.append('-');
				buf.append("SFA");
				buf.append('-');
				buf.append((int)sizeX);
				buf.append('/');
				// The label shows the effective height, so a double-door frame of depth 870 shows
				// 430.
				buf.append((int)getEffectiveHeight());
				buf.append('-');
				buf.append(at.getString("MATERIAL."+System180.codeOf(materialCode)));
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
			StringBuffer buf = new StringBuffer("B8");
			buf.append(padNumber(sizeX));
			// The key also uses the effective height, so a double-door frame of depth 870 keys as
			// 430.
			buf.append(padNumber(getEffectiveHeight()));
			buf.append("____");
			buf.append(System180.codeOf(materialCode));
			cachedName = buf.toString();
		}
		return cachedName;
	}

	/** 自クラス以上のレベルで復元する */
	@Override
	protected void restoreState(HashMap m, int l) {
		// Restoring uses at least level 5, and a caller asking for a higher level gets that level.
		super.restoreState(m, Math.max(l, level));
	}

}
