/*
 * Frame subtype that builds its shapes at level 3, places them with the given rotation and
 * translation, then loads geometry and appearance keyed by its left or right type name. PB0301 is
 * the only option it handles. Adding that option attaches four C5 children and switches the
 * material code of shapes[2]; removing it takes C5 children off again. The label and the key are
 * built on first request and then cached.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * FEIVフレーム
 *
 */
public class B7 extends B6 implements Externalizable {
	private static final long serialVersionUID = 0L;

	/** フレーム形状レベル */
	protected static int level = 3;

	public B7() { }

	/** フレームを生成する */
	public B7(float sizeX, float sizeY, float sizeZ,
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
		// The rotation and translation reach outerGroup through the shared transform, which places
		// every shape just built.
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);

		// setGeometry2 puts the geometry loaded here into shapes[0] and loads the _1 and _2 parts
		// itself, so getTypeName must already reflect the suffix.
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}

	/**
	 * オプションを付加する
	 * @param option 追加するオプション
	 * @param edit 後始末コマンドを供給元に登録する場合は CompoundEdit
	 */
	@Override
	public void addOption(TextValue option, CompoundEdit edit) {
		// Any option other than PB0301 is ignored and never reaches super.addOption; a duplicate
		// is skipped by the contains check.
		if (option.getValue().equals("PB0301")) {
			if (extras == null) {
				extras = new ArrayList<TextValue>();
			}
			if (!extras.contains(option)) {
				extras.add(option);
				// Appearance is refreshed right after the option is recorded, so shapes[2]
				// switches to the PB0301 material code.
				refreshAppearance();

				// オプション用の部材を4つ生成して付加する
				float w = sizeX;
				// Both lengths are rounded to one decimal: sizeX 1013.14 and sizeZ 600 give w
				// 1013.1 and bsize 413.1.
				w = ((float)Math.round(w * 10)) / 10;
				float bsize = w - sizeZ;
				bsize = ((float)Math.round(bsize * 10)) / 10;
				C m;
				// The four children form two pairs with codes 71 and 72, and each takes this
				// frame's suffix. The first pair is highlighted and the second pair carries the
				// option itself.
				m = new C5(bsize, 71, 0x0a01);
				m.setSuffix(suffix, null);
				m.setHighlighted(true);
				addC(m, null);
				m = new C5(w, 72, 0x0a01);
				m.setSuffix(suffix, null);
				m.setHighlighted(true);
				addC(m, null);
				m = new C5(bsize, 71, 0x0a01);
				m.setSuffix(suffix, null);
				m.addOption(option, null);
				addC(m, null);
				m = new C5(w, 72, 0x0a01);
				m.setSuffix(suffix, null);
				m.addOption(option, null);
				addC(m, null);

				// The superclass receives the option only after all four children are attached.
				super.addOption(option, edit);
			}
		}
	}

	/**
	 * オプション除去
	 * @param option 除去するオプション
	 * @param edit 後始末コマンドを供給元に登録する場合は CompoundEdit
	 */
	@Override
	public void removeOption(TextValue option, CompoundEdit edit) {
		// Nothing happens unless the option is PB0301 and an option list exists.
		if (option.getValue().equals("PB0301") && extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue o = (TextValue)extras.get(i);
				if (o.equals(option)) {
					extras.remove(o);
					// 付加した部材を除去
					if (childGroup != null) {
						C sn = null;
						// Every C5 child is removed, including any that addOption did not add.
						for (Enumeration en = childGroup.getAllChildren(); en.hasMoreElements(); ) {
							sn = (C)en.nextElement();
							if (sn instanceof C5) {
								removeC(sn, null);
							}
						}
					}
					refreshAppearance();
				}
			}
			// Reached on every PB0301 call that has a list, even when the option was not in it.
			super.removeOption(option, edit);
		}
	}

	/** 外観を更新する */
	@Override
	public void refreshAppearance() {
		// オプション PB0301 付加時は材質コードを切り替える
		int m = 0x0a01;
		// Any PB0301 entry switches the code for shapes[2] from 0x0a01 to 0x0a11; shapes[0] keeps
		// the frame's own material code.
		if (extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue to = (TextValue)extras.get(i);
				if (to.getValue().equals("PB0301")) {
					m = 0x0a11;
				}
			}
		}

		String t = getTypeName();
		shapes[0].setAppearance(bi.appearanceByType(t, materialCode));
		shapes[1].setAppearance(bi.appearance2);
		shapes[2].setAppearance(bi.appearanceByType(t, m));
	}

	/** フレーム形状タイプ名を返す */
	@Override
	public String getTypeName() {
		// Gives B7_L only when suffix is the same instance as the literal "L"; any other value,
		// null included, selects B7_R.
		return (suffix=="L") ? "B7_L" : "B7_R";
	}

	/** ジオメトリをセットする */
	@Override
	public void setGeometry2(Geometry g) {
		shapes[0].setGeometry(g);
		// The extra parts are named from the type name, so a suffix change needs this call again
		// to load the matching parts.
		shapes[1].setGeometry(bi.loadGeometry(getTypeName()+"_1", 7, this));
		shapes[2].setGeometry(bi.loadGeometry(getTypeName()+"_2", 7, this));
		refreshAppearance();
	}

	/** 名称を返す */
	@Override
	public String getLocalizedName(Locale loc) {
		// The label is computed once; a size or suffix change needs cachedLabel cleared. A missing
		// resource key stops the appending, and the partial text is still cached.
		if (cachedLabel == null) {
			ResourceBundle at = ResourceBundle.getBundle("AT", loc);
			StringBuffer buf = new StringBuffer();
			try {
				buf.append(at.getString("TYPE.B7"));
				buf.append('-');
				buf.append("FEIV");
				float s = sizeX - sizeZ;
				s = ((float)Math.round(s * 10)) / 10;
				// Width minus depth, rounded to one decimal, picks a size tag: 413.1 adds -M,
				// 667.7 adds -L, and any other value adds none.
				if (s == 413.1F) {
					buf.append("-M");
				}
				else if (s == 667.7F) {
					buf.append("-L");
				}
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
			StringBuffer buf = new StringBuffer("B7");
			// The padded whole width minus depth comes first. A fractional width then adds one
			// digit: sizeX 1000.5 gives (int)10005 - 10000 = 5, so ".5" is appended.
			int ix = (int)sizeX;
			buf.append(padNumber(ix - sizeZ));
			if (sizeX != ix) {
				buf.append('.');
				buf.append(((int)(sizeX*10)) - ix*10);
			}
			buf.append(padNumber(sizeZ));
			// Padding to 14 characters puts the material code at a fixed position.
			padTo(buf, 14);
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
