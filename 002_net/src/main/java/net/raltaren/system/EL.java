/*
 * Models a corner module: a prism whose footprint is a square of side sizeX + sizeZ with an
 * isosceles right triangle of leg sizeX cut from one corner, extruded to height sizeY, with bottom
 * vertices 0-4 and top vertices 5-9 stored so that vertex i+5 sits directly above vertex i.
 * rebuild creates the face topology once, updateGeometry refills the shared points array (and, on
 * request, the knots flags) from the sizes, and the part-placing methods read those points, so
 * they must be filled before parts are added or moved. Child parts are told apart by bit fields in
 * their layer value: faceAdd fans out to helpers that add parts per option bit, applyLabel
 * replaces parts according to label codes like those getLabels builds, and resize moves or
 * stretches children by their layer bits. In mode 1 several helpers XOR layer bits 4 and 8 (0x0c)
 * and pick other vertices and rotations, mirroring the module. addModule shows the full sequence
 * for creating a module, either committed for undo or as a preview.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

// 十個の頂点を持つモジュール
public class EL
extends AbstractKnot
implements Externalizable
{
	private static final long serialVersionUID = 0L;
	
	/**
	 * Sizes both the points and knots arrays and is what getKnotCount returns; every index literal
	 * in this class assumes ten entries, bottom 0-4 and top 5-9.
	 */
	protected static int pointCount = 10;

	/**
	 * Quarter turns about the Y axis used for the diagonal and far sides; angleMinus90 reaches the
	 * opposite turn by negating the axis while keeping a positive angle.
	 */
	static final AxisAngle4f anglePlus90 = new AxisAngle4f(0, 1, 0, (float) (Math.PI / 2.0));
	static final AxisAngle4f angleMinus90 = new AxisAngle4f(0, -1, 0, (float) (Math.PI / 2.0));
	
	/**
	 * Public no-argument constructor, which Externalizable requires so the object can be created
	 * before its state is read back.
	 */
	public EL() { }
	
	// EL エンティティを生成します
	public EL(float _sizeX,
			  float _sizeY,
			  float _sizeZ,
			  AxisAngle4f _rotation,
			  Vector3f _translation,
			  int _kind,
			  int _mode)
	{
		super(_sizeX, _sizeY, _sizeZ, _rotation, _translation, _kind, _mode);
	}

	// ジオメトリのトポロジを構築します
	@Override
	protected void rebuild()
	{
		// Nine faces are registered below, seven plain and two flagged, all indexed into the
		// points array that updateGeometry fills later.
		branches = new QuadMesh(9);
		// Bottom and top caps: the top ring repeats the bottom ring with every index raised by
		// five.
		branches.addFace(new int[] { 0, 1, 2, 3, 4 });
		branches.addFace(new int[] { 5, 6, 7, 8, 9 });
		// One side quad per footprint edge, each pairing bottom vertices i and j with top vertices
		// i+5 and j+5; this one is the edge from vertex 4 back to vertex 0.
		branches.addFace(new int[] { 4, 0, 5, 9 });
		branches.addFace(new int[] { 1, 2, 7, 6 });
		branches.addFace(new int[] { 0, 1, 6, 5 });
		branches.addFace(new int[] { 3, 4, 9, 8 });
		branches.addFace(new int[] { 2, 3, 8, 7 });
		branches.setAppearance(null, 1f);
		// The diagonal side (vertices 0, 1, 5, 6) is registered twice as a flagged face, once per
		// flag value.
		branches.addFlaggedFace(17, new int[] { 0, 1, 5, 6 });
		branches.addFlaggedFace(49, new int[] { 0, 1, 5, 6 });
		// Starts in orientation 0; setOrientation later passes another mode straight to the mesh.
		branches.setMode(0);

		innerGroup.addChild(branches);
	}

	// 操作の後に呼び出され、ジオメトリを更新します
	@Override
	protected void updateGeometry(boolean modPicking)
	{
		// 頂点位置
		if (points == null) points = new Point3f[EL.pointCount];

		// Far Z coordinate of the footprint. With sizeX 290 and sizeZ 600 it is 890, so the bottom
		// ring runs (0,0,0), (-290,0,290), (-290,0,890), (600,0,890), (600,0,0): an 890 square
		// missing the triangle of leg 290 at its -X, -Z corner.
		float sizeD = sizeX + sizeZ;

		points[0] = new Point3f(0f, 0f, 0f);
		points[1] = new Point3f(-sizeX, 0f, sizeX);
		points[2] = new Point3f(-sizeX, 0f, sizeD);
		points[3] = new Point3f(sizeZ, 0f, sizeD);
		points[4] = new Point3f(sizeZ, 0f, 0f);

		// Top ring: same X and Z as the bottom ring at height sizeY, which is why onBaseAdded and
		// addDoorParts can add five to an index to move a part from floor level to the top.
		points[5] = new Point3f(0f, sizeY, 0f);
		points[6] = new Point3f(-sizeX, sizeY, sizeX);
		points[7] = new Point3f(-sizeX, sizeY, sizeD);
		points[8] = new Point3f(sizeZ, sizeY, sizeD);
		points[9] = new Point3f(sizeZ, sizeY, 0f);

		// Pushes the refreshed coordinates into the mesh created by rebuild, so rebuild must have
		// run first.
		branches.setPoints(points);

		// 各頂点のフラグを作成・更新
		if (modPicking) {
			// Knot flags are recreated only on request, because fresh FlagSet objects discard
			// every bit that updateKnotState has flipped.
			if (knots == null) knots = new FlagSet[EL.pointCount];

			// Entries 5-9 use the first argument of entries 0-4 plus one, matching each bottom
			// vertex with the vertex above it.
			knots[0] = new FlagSet(21, 63);
			knots[1] = new FlagSet(25, 63);
			knots[2] = new FlagSet(73, 63);
			knots[3] = new FlagSet(97, 63);
			knots[4] = new FlagSet(37, 63);

			knots[5] = new FlagSet(22, 63);
			knots[6] = new FlagSet(26, 63);
			knots[7] = new FlagSet(74, 63);
			knots[8] = new FlagSet(98, 63);
			knots[9] = new FlagSet(38, 63);
		}
	}

	// 向きを設定します
	@Override
	public void setOrientation(int orientation)
	{
		// Only the mesh mode changes; the mode field that other methods read is left as it is.
		branches.setMode(orientation);
	}

	// 指定された位置に V_ / VK 以外の子パーツがあるかどうかを返します
	@Override
	public boolean isFixed(int mask)
	{
		// 子パーツを列挙
		for (Enumeration e = children(); e.hasMoreElements(); ) {
			// Children are cast to C; returns true at the first child whose low four layer bits
			// are all zero, whose layer shares a bit with mask, and which is neither V_ nor VK. No
			// children yields false.
			C child = (C) e.nextElement();
			if ((child.layer & 0x0f) == 0 && (child.layer & mask) != 0) {
				// V_ / VK を除外する
				if (!(child instanceof V_) && !(child instanceof VK))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same test as isFixed(0x330) but removes each matching child through removeC, so the
	 * removals are recorded in edit.
	 */
	@Override
	public void onEdit(CompoundEdit edit)
	{
		// 子パーツを列挙
		for (Enumeration e = children(); e.hasMoreElements(); ) {
			C child = (C) e.nextElement();
			if ((child.layer & 0x0f) == 0 && (child.layer & 0x330) != 0
					&& !(child instanceof V_)	// V_ を除外する
					&& !(child instanceof VK))	// VK を除外する
				removeC(child, edit);	// エンティティを削除
		}
	}

	/**
	 * Builds space-separated label codes of colon-joined tokens and splits them into one string
	 * per code. Only kind 16 produces codes; any other kind leaves the buffer empty and the split
	 * yields a single empty string.
	 */
	@Override
	public String[] getLabels(int kind)
	{
		StringBuffer code = new StringBuffer();

		if (kind == 16) {
			int faceMask = getNeighborMask();	// エンティティ周囲の結合状態をチェック
			
			// The B4 group is emitted only when the mask equals 34 exactly (bits 0x20 and 0x02 and
			// nothing else). For sizeX 290 and sizeY 720 this appends B40000:B50000:X00000 and
			// then THL_08:THR_08:XHL000, since 720 / 90 = 8.
			if (faceMask == 34) {
				code.append("B40000");
				if (sizeX == 290 | sizeX == 470)
					code.append(":B50000");
				code.append(":X00000 ");

				if (sizeX == 290 | sizeX == 470) {
					// Integer division after truncating sizeY; 900 gives 10 and so THL_010, as the
					// number is not padded to a fixed width.
					int h = ((int) sizeY) / 90;

					String nmSuffix = ":XHL000 ";
					String nmHL = (sizeX == 290) ? ("THL_0" + h + ":THR_0" + h + nmSuffix)
											   : ((sizeX == 470) ? ("THLR0" + h + nmSuffix) : null);
					if (nmHL != null) code.append(nmHL);
				}
			}
			
			// Emitted for every mask.
			code.append("V_0000:X00000 ");
			
			boolean m = false;
			// Bit 0x20 takes priority over 0x10 and bit 2 over bit 1, and m records whether either
			// pair added a token so the X00000 terminator follows only a non-empty group. Mask
			// 0x12 gives S20004:D_0008:X00000; mask 0 adds nothing here.
			String nm = (faceMask & 0x20) != 0 ? "D_0004:"
							   : ((faceMask & 0x10) != 0 ? "S20004:" : null);
			if (nm != null) {
				code.append(nm);
				m = true;
			}
				
			nm = (faceMask & 2) != 0 ? "D_0008:"
						: ((faceMask & 1) != 0 ? "S20008:" : null);
			if (nm != null) {
				code.append(nm);
				m = true;
			}
			if (m) code.append("X00000 ");

			code.append("__0000:X00000 ");
		}

		// String.split drops trailing empty strings, so the final space adds no element; for mask
		// 0 the result is V_0000:X00000 and __0000:X00000.
		return code.toString().split(" ");
	}

	/**
	 * Starts an interaction on part kind, branching on the string from bi.getMode(); setKind
	 * repeats the same branches to finish it, differing in the last dragEntity argument (false
	 * here, true there) and in how kinds 16, 32 and 64 end.
	 */
	@Override
	protected void clearKind(int kind)
	{
		String mode = bi.getMode();

		if (mode.equals("SZ")) {
			if (kind == 16 | kind == 32 | kind == 64) {
				bi.selectFace(this, kind);
				// 表示するフッターを変更
				HudCanvas.setFooter("Systemmaß ändern");
			}
		}
		
		else if (mode.equals("DM")) {
			// Any kind with bit 0x10 or 0x20 set qualifies, not only exact values.
			if ((kind & 0x30) != 0) {
				bi.selectFace(this, kind);
				// 表示するフッターを変更
				HudCanvas.setFooter("Modul löschen");
			}
		}
		
		else if (mode.startsWith("E")) {
			// The drag anchor is a vertex mapped to world space through transform: vertex 5, the
			// top of the origin corner, for kind 2.
			if (kind == 2) {
				Point3f p = new Point3f(points[5]);
				transform.transform(p);
				Vector3f location = new Vector3f(p);

				bi.dragEntity(this, kind, sizeX, sizeY, sizeZ, rotation, location, false);
			}
			
			else if (kind == 4) {
				// In mode 1 the anchor moves to vertex 4, the kind becomes 8 (4 ^ 0x0c) and the
				// rotation gains a half turn; otherwise vertex 0, kind 4 and the rotation stay.
				Point3f p = new Point3f(points[this.mode == 1 ? 4 : 0]);
				transform.transform(p);
				Vector3f location = new Vector3f(p);
	
				bi.dragEntity(this, this.mode == 1 ? kind ^ 0x0c : kind,
							  sizeX, sizeY, sizeZ,
							  this.mode == 1 ? bi.composeRotation(rotation, halfTurn) : rotation,
							  location, false);
			}
	
			else if (kind == 8) {
				// Diagonal counterpart: mode 1 uses vertex 2, kind 4 and a +90 degree turn, other
				// modes vertex 1, kind 8 and a -90 degree turn.
				Point3f p = new Point3f(points[this.mode == 1 ? 2 : 1]);
				transform.transform(p);
				Vector3f location = new Vector3f(p);
	
				bi.dragEntity(this, this.mode == 1 ? kind ^ 0x0c : kind,
							  sizeX, sizeY, sizeZ,
							  this.mode == 1 ? bi.composeRotation(rotation, anglePlus90)
											 : bi.composeRotation(rotation, angleMinus90),
							  location, false);
			}
			
			else if (kind == 16 | kind == 32 | kind == 64) {
				// The overlay is cleared before the face is selected.
				bi.clearOverlay(null);
	
				bi.selectFace(this, kind);
	
				// 表示するフッターを変更
				HudCanvas.setFooter("Zubehör ändern");
			}
		}
	}
	
	@Override
	protected void setKind(int kind)
	{
		// Stored before any mode check, so variant changes even when no branch below applies.
		this.variant = kind;
	
		String mode = bi.getMode();

		if (mode.equals("SZ")) {
			if (kind == 16 | kind == 32 | kind == 64) {
				bi.setFromEntity(this);
			}
		}
		
		else if (mode.startsWith("E")) {
			if (kind == 2) {
				Point3f p = new Point3f(points[5]);
				transform.transform(p);
				Vector3f location = new Vector3f(p);
	
				bi.dragEntity(this, kind, sizeX, sizeY, sizeZ, rotation, location, true);
			}
			
			else if (kind == 4) {
				Point3f p = new Point3f(points[this.mode == 1 ? 4 : 0]);
				transform.transform(p);
				Vector3f location = new Vector3f(p);
	
				bi.dragEntity(this, this.mode == 1 ? kind ^ 0x0c : kind,
							  sizeX, sizeY, sizeZ,
							  this.mode == 1 ? bi.composeRotation(rotation, halfTurn) : rotation,
							  location, true);
			}
			
			else if (kind == 8) {
				Point3f p = new Point3f(points[this.mode == 1 ? 2 : 1]);
				transform.transform(p);
				Vector3f location = new Vector3f(p);
	
				bi.dragEntity(this, this.mode == 1 ? kind ^ 0x0c : kind,
							  sizeX, sizeY, sizeZ,
							  this.mode == 1 ? bi.composeRotation(rotation, anglePlus90)
											 : bi.composeRotation(rotation, angleMinus90),
							  location, true);
			}
			
			else if (kind == 16 | kind == 32 | kind == 64) {
				// All three face kinds apply the layout built from getLabels(16), so 32 and 64
				// receive the same codes as 16.
				bi.applyLayout(this, 16, getLabels(16));
			}
		}
	}

	// 結合面に応じた頂点フラグ数の合計を返す
	@Override
	protected int countFaces()
	{
		// Adds the flag counts of vertex pairs whose faceFlags mask is fully set; each test needs
		// every bit of its mask, so 5 needs both 1 and 4. With faceFlags 0x0f the four low tests
		// pass and knots 0, 4, 1, 2, 5, 9, 6 and 7 are counted, while 3 and 8 need bit 0x80. knots
		// must already be built by updateGeometry(true).
		int faceNum = 0;

		if ((faceFlags & 0x80) == 128)	faceNum += knots[3].countFlags()
											 + knots[8].countFlags();

		if ((faceFlags & 5) == 5)
									    faceNum += knots[0].countFlags()
											 + knots[4].countFlags();

		if ((faceFlags & 9) == 9)
										faceNum += knots[1].countFlags()
											 + knots[2].countFlags();

		if ((faceFlags & 6) == 6)
										faceNum += knots[5].countFlags()
											 + knots[9].countFlags();
		
		if ((faceFlags & 0x0a) == 10)
									    faceNum += knots[6].countFlags()
											 + knots[7].countFlags();

		return faceNum;
	}

	// knots[] の配列数を返します
	@Override
	public int getKnotCount() { return pointCount; }

	/**
	 * Flips vertex flag bits for a G_, GH, K_ or D_ child, keyed on its exact layer value; other
	 * types and layers change nothing. The direct XORs undo themselves when the same child is
	 * handled twice.
	 */
	@Override
	protected void updateKnotState(C child)
	{
		if (child instanceof G_) {
			int kind = child.layer;

			// Layers 33 and 34 touch the side at X = sizeZ: bottom vertices 4 and 3, or the top
			// vertices 9 and 8 above them.
			if (kind == 33) {
				toggleKnot(4, 8, 4);
				knots[3].flags ^= 4;
			} else if (kind == 34) {
				toggleKnot(9, 8, 4);
				knots[8].flags ^= 4;
			} else if (kind == 20) {
				// Layers 20, 24, 36, 72 and 128 each pair a bottom vertex (0, 1, 4, 2, 3) with the
				// vertex above it (5, 6, 9, 7, 8); addDrawerParts and addExtraPart create G_ parts
				// on these layers.
				toggleKnot(0, 2, 1);
				knots[5].flags ^= 1;
			} else if (kind == 24) {
				toggleKnot(1, 2, 1);
				knots[6].flags ^= 1;
			} else if (kind == 36) {
				toggleKnot(4, 2, 1);
				knots[9].flags ^= 1;
			} else if (kind == 72) {
				toggleKnot(2, 2, 1);
				knots[7].flags ^= 1;
			} else if (kind == 128) {
				toggleKnot(3, 2, 1);
				knots[8].flags ^= 1;
			}

		} else if (child instanceof GH) {
			int kind = child.layer;

			// GH layers cover the diagonal edge: 17 for bottom vertices 0 and 1, 18 for top
			// vertices 5 and 6.
			if (kind == 17) {
				toggleKnot(0, 8, 4);
				knots[1].flags ^= 4;
			} else if (kind == 18) {
				toggleKnot(5, 8, 4);
				knots[6].flags ^= 4;
			}

		} else if (child instanceof K_) {
			int kind = child.layer;

			// K_ layers flip two different bits on the ends of the far Z edge: vertices 2 and 3
			// for 65, 7 and 8 for 66.
			if (kind == 65) {
				knots[2].flags ^= 4;
				knots[3].flags ^= 8;
			} else if (kind == 66) {
				knots[7].flags ^= 4;
				knots[8].flags ^= 8;
			}
		}
		else if (child instanceof D_) {
			int kind = child.layer;

			// When faceFlags bit 1 is clear, bit 0x10 is flipped on knot 5 of the entity
			// bi.findAdjacent(this, 1, 2) returns instead of on own knot 0; if that call gives
			// null only knot 9 changes. Layer 8 does the same with knot 6 or knot 1, then knot 7.
			if (kind == 4) {
				// 面が結合されていなければ隣接エンティティの頂点を切り替える
				if ((faceFlags & 1) == 0) {
					AbstractKnot n = bi.findAdjacent(this, 1, 2);
					if (n != null) n.knots[5].flags ^= 0x10;
				}
				else knots[0].flags ^= 0x10;
				
				knots[9].flags ^= 0x10;

			} else if (kind == 8) {
				if ((faceFlags & 1) == 0) {
					AbstractKnot n = bi.findAdjacent(this, 1, 2);
					if (n != null) n.knots[6].flags ^= 0x10;
				}
				else knots[1].flags ^= 0x10;
				
				knots[7].flags ^= 0x10;
			}
		}
	}

	// EL モジュールを追加します
	public static void addModule(int faceMask,
								 float sizeX, float sizeY, float sizeZ,
								 AxisAngle4f _rotation, Vector3f _translation,
								 int _kind, int mode, boolean act)
	{
		// Shifts and turns the requested placement before creating the module, by mode and
		// faceMask; combinations not handled here keep the given translation and rotation.
		if (mode == 1) {
			// For faceMask 8 in mode 1 the offset is (sizeX + sizeZ, 0, sizeX): with sizeX 290,
			// sizeZ 600 and no rotation the module moves by (890, 0, 290) and is turned -90
			// degrees.
			if (faceMask == 8) {
				Point3f p = new Point3f(sizeX + sizeZ, 0, sizeX);

				// A fresh Transform3D holding only this rotation turns the local offset into the
				// placement frame; the result's Y is dropped and the original Y kept.
				Transform3D getComp = new Transform3D();
				getComp.setRotation(_rotation);
				getComp.transform(p);
		
				_translation = new Vector3f(_translation.x + p.x,
											_translation.y,
											_translation.z + p.z);

				_rotation = bi.composeRotation(_rotation, angleMinus90);
			}
	
			else if (faceMask == 4) {
				// Offset (sizeZ, 0, 0), the local position of vertex 4, followed by a half turn.
				Point3f p = new Point3f(sizeZ, 0, 0);
	
				Transform3D getComp = new Transform3D();
				getComp.setRotation(_rotation);
				getComp.transform(p);
					
				_translation = new Vector3f(_translation.x + p.x,
											_translation.y,
											_translation.z + p.z);
				_rotation = bi.composeRotation(_rotation, halfTurn);
			}
		}
			
		else {
			// Outside mode 1 only faceMask 4 moves the module, by (-sizeX, 0, -sizeX) before
			// rotation, with a +90 degree turn.
			if (faceMask == 4) {
				Point3f p = new Point3f(-sizeX, 0, -sizeX);
		
				Transform3D getComp = new Transform3D();
				getComp.setRotation(_rotation);
				getComp.transform(p);
					
				_translation = new Vector3f(_translation.x + p.x,
											_translation.y,
											_translation.z + p.z);
				_rotation = bi.composeRotation(_rotation, anglePlus90);
			}
		}

		// act commits the module through a CompoundEdit posted for undo; otherwise it is added
		// without an edit as a hover preview.
		if (act) {
			// エンティティを生成
			CompoundEdit edit = new CompoundEdit();
	
			EL c = new EL(sizeX, sizeY, sizeZ,
						  _rotation, _translation,
						  _kind, mode);
			c.add(edit, true);

			// 143 is 0x8f, so faceAdd calls addDoorParts with 241 and 242, addDrawerParts with 116
			// and 120 and addExtraPart with 128, plus onBaseAdded calls that depend on faceFlags
			// after faceXOr.
			c.faceAdd(143, null);

			bi.mergeAll(c, edit);
	
			// Undo support へ発行
			edit.end();
			// edit.end() above closes the compound so it accepts no further edits before it is
			// posted.
			System180.undoSupport.postEdit(edit);
	
		} else {
			// エンティティ追加プレビューモード
			EL c = new EL(sizeX, sizeY, sizeZ,
						  _rotation, _translation,
						  _kind, mode);
			c.add(null, false);

			// The preview is stored in bi.hoverEntity and receives the same default parts as a
			// committed module, all built with a null edit.
			bi.hoverEntity = c;

			c.setPreview(true);			
			c.faceAdd(143, null);
			
			c.setOptionMask(4095, 41488, 0, null);
		}
	}

	/**
	 * super.faceAdd runs last, after every part of this module is in place; the onBaseAdded tests
	 * read faceFlags after faceXOr has changed it.
	 */
	@Override
	public void faceAdd(int optFlags, CompoundEdit edit)
	{
		// 選択状態の変更
		faceXOr(optFlags, edit);
		
		// The four pairings of option bit (4 or 8) and face bit (1 or 2) pass 117, 121, 118 and
		// 122, which onBaseAdded turns into start and end vertices.
		if ((optFlags & 4) != 0 && (faceFlags & 1) != 0)
			onBaseAdded(117, edit);
		if ((optFlags & 8) != 0 && (faceFlags & 1) != 0)
			onBaseAdded(121, edit);

		if ((optFlags & 4) != 0 && (faceFlags & 2) != 0)
			onBaseAdded(118, edit);
		if ((optFlags & 8) != 0 && (faceFlags & 2) != 0)
			onBaseAdded(122, edit);

		// 241 is 0xf1 and 242 is 0xf2: both carry bits 0x10, 0x20 and 0x40, and 242 also sets bit
		// 2, which makes addDoorParts use the top ring.
		if ((optFlags & 1) == 1)
			addDoorParts(241, edit);
		if ((optFlags & 2) == 2)
			addDoorParts(242, edit);

		// 116 (0x74) drives the parts along edge 0-4 and 120 (0x78) those along edge 1-2.
		if ((optFlags & 4) == 4)
			addDrawerParts(116, edit);
		if ((optFlags & 8) == 8)
			addDrawerParts(120, edit);
		
		if ((optFlags & 0x80) != 0) addExtraPart(128, edit);
		
		super.faceAdd(optFlags, edit);
	}

	// ラベルのコードに従って区画のパーツを置き換えます
	@Override
	protected void applyLabel(int kind, String code, CompoundEdit edit)
	{
		// code needs at least six characters: the first two name the type and the last six are
		// scanned below, so a shorter code throws StringIndexOutOfBoundsException.
		String type1 = code.substring(0, 2);
		// A D_ label is refused outright while isFixed(0x330) finds a blocking child.
		if (type1.equals("D_") && isFixed(0x330)) return;

		// typeMask turns the type into the layer bits whose parts are replaced: 768 for B4 and B5,
		// 96 for V_, 880 for D_ and __, and kind itself otherwise.
		int layerFlas = typeMask(kind, type1, code.substring(code.length() - 6).indexOf("2") != -1);

		boolean drawerMode = type1.equals("B4"); 
		boolean doorMode = type1.equals("B5");

		ArrayList doorModules = null;

		// 対象部位の既存パーツを削除する
		// B4 / B5 は並べ直すためにリストへ集め、V_ / VK は D_ の場合のみ残す
		for (Enumeration e = children(); e.hasMoreElements(); ) {
			C child = (C) e.nextElement();

			// 設定対象の部位を含まない場合
			if ((child.layer & 0x0f) != 0 || (child.layer & layerFlas) == 0) continue;
			
			// In B5 mode existing B5 children, and in B4 mode B4 children that are not B5, are
			// gathered for re-spacing instead of being removed.
			if (doorMode && child instanceof B5) {
				if (doorModules == null) doorModules = new ArrayList();
				doorModules.add(child);
			} else if (drawerMode && child instanceof B4 && !(child instanceof B5)) {
				if (doorModules == null) doorModules = new ArrayList();
				doorModules.add(child);
			}
			
			else if (child instanceof V_ | child instanceof VK) {
				if (!type1.equals("D_")) removeC(child, edit);
			} else removeC(child, edit);
		}
		
		// 新しく指定されたパーツを追加
		boolean b5Option = (bi.getMetalType() == 2577);

		// Kind 16 builds from vertex 0 with no turn, other kinds from vertex 2 with a half turn.
		AxisAngle4f r = kind == 16 ? noTurn : halfTurn;
	
		// 原点を設定
		Vector3f location = kind == 16 ? new Vector3f(points[0])
									   : new Vector3f(points[2]);

		C module = null;
		
		// A __ code adds nothing, so it only clears the matched parts.
		if (!code.startsWith("__")) {
			if ( code.startsWith( "B4" ) ) {
				float sizeXY = sizeX + sizeZ;

				// The module is centred on the side: with kind 16, vertex 0 at the origin, sizeX
				// 290, sizeZ 600 and sizeY 720 it sits at (300, 360, 445); other kinds negate the
				// X and Z offsets from vertex 2.
				float offX = (kind == 16) ? (sizeZ / 2f) : (-sizeZ / 2f);
				float offZ = (kind == 16) ? (sizeXY / 2f) : (-sizeXY / 2f);

				Vector3f loc = new Vector3f(location.x + offX,
											location.y + sizeY / 2f,
											location.z + offZ);

				module = new B4(sizeXY, 0, sizeZ, r, loc, materialCode);

				module.setLayer(layerFlas);
				((B4) module).addCompartments(code, null);

				// bi.getMetalType() == 2577 decides whether each new part in this method gets
				// bi.partCodeMetal as an option.
				if (b5Option) module.addOption(bi.partCodeMetal, null);
				module.tag = code;
				// The new module joins the gathered list only when existing ones were gathered;
				// otherwise it keeps its computed position and arrangeChildren is skipped.
				addC(module, edit);

				// 並べ直すためにリストへ追加
				if (doorModules != null) doorModules.add(module);
			}
			else if ( code.startsWith( "B5" ) ) {
				float sizeXY = sizeX + sizeZ;

				float offX = (kind == 16) ? (sizeZ / 2f) : (-sizeZ / 2f);
				float offZ = (kind == 16) ? (sizeXY / 2f) : (-sizeXY / 2f);

				Vector3f loc = new Vector3f(location.x + offX,
											location.y + sizeY / 2f,
											location.z + offZ);

				module = new B5(sizeXY, 0, sizeZ, r, loc, materialCode);

				module.setLayer(layerFlas);
				((B5) module).addCompartments(code, null);

				if (b5Option) module.addOption(bi.partCodeMetal, null);
				module.tag = code;
				addC(module, edit);

				// 並べ直すためにリストへ追加
				if (doorModules != null) doorModules.add(module);
			}
			else if (code.startsWith("TH")) {
				// Width sizeX + sizeZ with the bi.rotYPos45 rotation, placed at the location
				// chosen by kind.
				module = new HubBaseType(sizeX + sizeZ, sizeY, sizeZ, bi.rotYPos45, location, materialCode);
				module.setLayer(layerFlas);
				((HubBaseType) module).applyName(code, edit);
				if (b5Option) module.addOption(bi.partCodeMetal, null);
				module.tag = code;
				addC(module, edit);

				// 床面から 1400 以上の高さであれば true を設定
				Point3f pt = new Point3f(points[0]);
				transform.transform(pt);
				// Vertex 0 in world space; a Y of 1400 or more marks the part elevated.
				if (!(pt.y < 1400)) ((HubBaseType) module).setElevated(true);
			}
			else if (code.startsWith("V_")) {
				
				// A V_ label adds a pair: V_ at vertex 3 with a half turn on layer 32 and VK at
				// vertex 2 with a +90 degree turn on layer 64, both tagged with the whole code.
				module = new V_(sizeX + sizeZ, sizeY, sizeZ, halfTurn,
								new Vector3f(points[3]), materialCode);

				module.setLayer(32);
				if (b5Option) module.addOption(bi.partCodeMetal, null);
				module.tag = code;
				addC(module, edit);
				
				module = new VK(sizeX + sizeZ, sizeY, sizeZ, anglePlus90,
								new Vector3f(points[2]), materialCode);
					
				module.setLayer(64);
				if (b5Option) module.addOption(bi.partCodeMetal, null);
				module.tag = code;
				addC(module, edit);
			}
			else if (code.startsWith("D_")) {
				// Characters 4-5 give the cycle, so D_0004 yields 4 and D_0008 yields 8;
				// non-digits there throw NumberFormatException.
				int cycle = Integer.parseInt(code.substring(4, 6));

				// Cycle 4 with faceFlags bit 4 clear is handed as a D_0008 label to the entity
				// from bi.findAdjacent(this, 4, 8) and changes nothing here.
				if (cycle == 4 && (faceFlags & 4) == 0) {
					AbstractKnot n = bi.findAdjacent(this, 4, 8);
					if (n != null) {
						// 相手先にラベルを転送
						n.applyLabel(kind, "D_0008:X00000", edit);
					}
				} else {
					for (Enumeration e = children(); e.hasMoreElements(); ) {
						C child = (C) e.nextElement();
		
						// Each S2 child on the cycle bit is replaced by a D_ with the same size,
						// rotation, translation and layer.
						if (!(child instanceof S2)) continue;
		
						// 取り付き位置が異なる場合
						if ((child.layer & cycle) == 0) continue;
		
						// 隣接エンティティが固定されている場合は処理しない
						if ((child.layer & 8) != 0) {
							// An S2 on layer bit 8 is kept when the entity from
							// bi.findAdjacent(this, 8, 4) reports isFixed(0x330), the same
							// blocking test applied to D_ labels at the top of this method.
							AbstractKnot n = bi.findAdjacent(this, 8, 4);
							if (n != null) {
								if (n.isFixed(0x330)) continue;
							}
						}
		
						removeC(child, edit);	// child を削除

						module = new D_(child.sizeX, child.sizeY, child.sizeZ,
										child.rotation, child.translation);
	
						module.setLayer(child.layer);

						if (b5Option) module.addOption(bi.partCodeMetal, null);
						addC(module, edit);
					}
					bi.markRedraw();
				}
			}
			else if (code.startsWith("S2")) {
				int cycle = Integer.parseInt(code.substring(4, 6));

				// Reverse of the D_ branch: cycle 4 without faceFlags bit 4 is passed on as
				// S20008, otherwise each D_ on the cycle bit becomes an S2 whose suffix follows
				// the old layer and whether mode is 1.
				if (cycle == 4 && (faceFlags & 4) == 0) {
					AbstractKnot n = bi.findAdjacent(this, 4, 8);
					if (n != null) {
						// 相手先にラベルを転送
						n.applyLabel(kind, "S20008:X00000", edit);
					}
				} else {
					for (Enumeration e = children(); e.hasMoreElements(); ) {
						C child = (C) e.nextElement();
		
						if (!(child instanceof D_)) continue;
		
						// 取り付き位置が異なる場合
						if ((child.layer & cycle) == 0) continue;
		
						removeC(child, edit);	// child を削除

						module = new S2(child.sizeX, child.sizeY, child.sizeZ,
										child.rotation, child.translation, materialCode);
	
						((S2) module).setSuffixFromCode(child.layer, (mode == 1));
						refreshSuffix((S2) module);

						if (b5Option) module.addOption(bi.partCodeMetal, null);
						addC(module, edit);
					}
					bi.markRedraw();
				}
			}
			else if (code.startsWith("X_")) {
				// An X_ label adds one part of the module's size at the kind-chosen origin and
				// turn, using kind as its layer.
				module = new X_(sizeX, sizeY, sizeZ, r, location);
				module.setLayer(kind);
				addC(module, edit);
			}
		}
		
		// Gathered modules, including a newly built B4 or B5, are spaced after all removals and
		// additions.
		if (doorModules != null) arrangeChildren(kind << 4, doorModules, edit);
	}

	// B4 / B5 モジュールを高さ方向に等間隔で並べ、入りきらないものは削除する
	private void arrangeChildren(int flagPos, ArrayList children, CompoundEdit post)
	{
		// Places children in list order at absolute heights that are multiples of 30: the height
		// is split into 30-unit steps, (steps - 1) / 2 modules fit, and each gets an equal share
		// of steps. With sizeY 720 there are 24 steps and room for 11; three modules get spacing
		// (24 / 4) * 30 = 180 and land at Y 180, 360 and 540.
		float sizeY = this.sizeY;

		int imax = children.size();

		// 30 単位の段数
		int gap = ((int) sizeY) / 30;

		// 設置可能なモジュール数
		int modNo = (gap - 1) / 2;

		// モジュールの間隔
		gap = (gap / (imax + 1)) * 30;

		// With more modules than fit, those from index modNo onward are removed and the rest are
		// not moved. Below 30 units of height modNo is 0 and every module is removed.
		if (imax <= modNo) {
			C cx;
			for (int i = 0; i < imax; i++) {
				cx = (C) children.get(i);
				// translate takes a delta, so subtracting the current Y moves each module to its
				// target height.
				cx.translate(0, gap * (i + 1) - cx.translation.y, 0, null);
			}
		}
		else {
			// 過剰なモジュールを削除
			for (int i = modNo; i < imax; i++) removeC((C) children.get(i), post);
		}
	}

	// モジュールタイプを表すマスクを生成します
	// - code : 先頭トークンのみを渡すようにします
	private int typeMask(int kind, String code, boolean twin)
	{
		if (code.equals("B4") | code.equals("B5")) return 768;
		else if (code.equals("V_")) return 96;
		else if (code.equals("D_") | code.equals("__")) return 880;
		// Any type not listed falls back to kind.
		return kind;
	}

	/**
	 * Sets or clears suffixes on children sharing a bit with flagPos; opt 1 chooses size-based
	 * suffixes and any other value clears them for G_ and K_.
	 */
	@Override
	public void updateSuffixesForMask(int flagPos, int opt, CompoundEdit edit)
	{
		for (Enumeration e = children(); e.hasMoreElements(); ) {
			C cx = (C) e.nextElement();
			if ((cx.layer & flagPos) == 0) continue;

			if (cx instanceof G_) {
				// 810 未満は suffix なし
				if (opt == 1) {
					// sizeX 1260 or more gives N, 810 up to 1260 gives H; 900 gives H.
					cx.setSuffix(cx.sizeX >= 810 ? (cx.sizeX >= 1260 ? "N" : "H") : null, edit);
				}
				else cx.setSuffix( null, edit );
			} else if (cx instanceof K_) {
				// 809 未満は suffix なし
				if (opt == 1 ) cx.setSuffix( cx.sizeX >= 809 ? "H" : null, edit );
				else cx.setSuffix( null, edit );
			} else if (cx instanceof M_) {
				boolean N = false;
				if ((cx.layer & 8) != 0 && (faceFlags & 8) != 0) {
					// 隣接エンティティの該当パーツの有無を取得
					AbstractKnot n = bi.findAdjacent(this, 8, 4);
					// N is true only when this M_ is on layer bit 8, faceFlags bit 8 is set and
					// the entity from bi.findAdjacent(this, 8, 4) has a child of kind flagPos.
					N = n != null ? n.getChildByKind(flagPos) != null : false;
				}
				// The XOR flips the choice when N holds: opt 1 with N true clears the suffix,
				// while opt 0 with N true applies H_ if sizeZ is at least 780.
				cx.setSuffix((opt == 1) ^ N ? (cx.sizeZ >= 780 ? "H_" : null) : null, edit);
			}
		}
	}
	
	/**
	 * Adds an M_, two I_ parts and, off the floor, two N2 parts along one edge. Bit 4 picks edge
	 * 0-4, otherwise edge 1-2, and bit 2 raises both ends by five: 117 gives vertices 0 and 4, 118
	 * gives 5 and 9, 121 gives 1 and 2, 122 gives 6 and 7.
	 */
	@Override
	protected void onBaseAdded(int optFlags, CompoundEdit edit)
	{
		// N2 の種類
		int kind = (bi.getMetalType() == 2577) ? 3329 : 2561;

		// 頂点のインデックスを決定
		int s = ((optFlags & 4) != 0) ? 0 : 1;
		int e = ((optFlags & 4) != 0) ? 4 : 2;

		// - 上部に持っていく
		if ((optFlags & 2) != 0) {
			s += 5;
			e += 5;
		}

		AxisAngle4f r  = ((optFlags & 4) == 4) ? noTurn  : angleMinus90;
		AxisAngle4f r2 = ((optFlags & 4) == 4) ? halfTurn : anglePlus90;

		C cx;
		// M_ を追加
		cx = new M_(0, 0, sizeZ, r, new Vector3f(points[s]));
		// In mode 1 XOR with 0x0c swaps bits 4 and 8 in the layer: 117 & 0x0f is 5, which becomes
		// 9.
		cx.setLayer( (mode == 1) ? ((optFlags & 0x0f) ^ 0x0c) : (optFlags & 0x0f) );
		addC( cx, edit );

		// I_ を追加
		cx = new I_(0, 0, 50, r, new Vector3f(points[s]));
		// Start parts keep bit 0x10 and end parts bit 0x20 of optFlags (masks 0x1f and 0x2f),
		// which tells the two ends apart.
		cx.setLayer( (mode == 1) ? ((optFlags & 0x1f) ^ 0x0c) : (optFlags & 0x1f) );
		addC( cx, edit );

		cx = new I_(0, 0, 50, r2, new Vector3f(points[e]));
		cx.setLayer( (mode == 1) ? ((optFlags & 0x2f) ^ 0x0c) : (optFlags & 0x2f) );
		addC( cx, edit );

		// 床面にない場合は両端に N2 を追加する
		Point3f p = new Point3f(points[s]);
		transform.transform(p);

		// Exact comparison: only a world Y of exactly 0 at the start vertex skips the N2 pair,
		// whose type is 3329 or 2561 by bi.getMetalType().
		if (p.y != 0) {
			cx = new N2(r, new Vector3f(points[s]), kind);
			cx.setLayer( (mode == 1) ? ((optFlags & 0x1f) ^ 0x0c) : (optFlags & 0x1f) );
			addC(cx, edit);
	
			cx = new N2(r2, new Vector3f(points[e]), kind);
			cx.setLayer((mode == 1) ? ((optFlags & 0x2f) ^ 0x0c) : (optFlags & 0x2f));
			addC(cx, edit);
		}
	}

	// GH / G_ / K_ / BL を追加します
	private void addDoorParts(int optFlags, CompoundEdit edit)
	{
		// N2 の種類
		int kind = (bi.getMetalType() == 2577) ? 3329 : 2561;

		// Bit 2 shifts every vertex index by five to the top ring. Bits 0x10, 0x20 and 0x40 each
		// add their own part, keeping that bit plus the two low bits in its layer; 241 gives GH
		// 0x11, G_ 0x21, K_ 0x41, and N2 and I_ 0x81.
		int ofs = (optFlags & 2) != 0 ? 5 : 0;		// 上側の場合

		C cx;
		float sizeXY = sizeX + sizeZ;

		if ((optFlags & 0x10) != 0) {
			cx = new GH(sizeXY, 0, sizeZ, bi.rotYPos45, new Vector3f(points[0 + ofs]));
			cx.setLayer(optFlags & 0x13);
			addC(cx, edit);
		}
		if ((optFlags & 0x20) != 0) {
			cx = new G_(sizeXY, 0, 0, halfTurn, new Vector3f(points[3 + ofs]));
			cx.setLayer(optFlags & 0x23);
			addC(cx, edit);
		}
		if ((optFlags & 0x40) != 0) {
			// K_
			cx = new K_(sizeXY, 0, 0, anglePlus90, new Vector3f(points[2 + ofs]));
			cx.setLayer(optFlags & 0x43);
			addC(cx, edit);
			// N2
			cx = new N2(halfTurn, new Vector3f(points[3 + ofs]), kind);
			cx.setLayer(optFlags & 0x83);
			addC(cx, edit);
			// I_
			cx = new I_(0, 0, 50, halfTurn, new Vector3f(points[3 + ofs]));
			cx.setLayer(optFlags & 0x83);
			addC(cx, edit);
		}

		// BL is added when bits 0x10-0x40 are all set or all clear, on a layer of the two low bits
		// only; a combined width sizeX + sizeZ of 780 or more then applies suffixes to children on
		// that layer through updateSuffixesForMask.
		if ((optFlags & 0x70) == 0x70 | (optFlags & 0x70) == 0) {
			// BL を追加
			cx = new BL(sizeXY, 0, sizeZ, noTurn,
						new Vector3f( points[ 0 + ofs ]), materialCode);
			cx.setLayer(optFlags & 0x03);
			addC(cx, edit);
	
			// サイズに応じて suffix を設定
			if (!(sizeX + sizeZ < 780)) updateSuffixesForMask(cx.layer, 1, edit);
		}
	}

	// G_ と D_ / S2 を追加します
	private void addDrawerParts(int optFlags, CompoundEdit edit)
	{
		// Bit 4 selects edge 0-4 (k 4, vertices 0 and 4), otherwise edge 1-2 (k 8, vertices 1 and
		// 2).
		int k = ((optFlags & 4) != 0) ? 4 : 8;
		int q = (k == 4) ?  0 : 1;
		int e = (k == 4) ? 4 : 2;

		// 角度を選択
		AxisAngle4f r = (k == 4) ? noTurn  : angleMinus90;
		AxisAngle4f r2 = (k == 4) ? halfTurn : anglePlus90;
		AxisAngle4f rH2 = (k == 4) ? bi.rotXPos90
								   : bi.composeRotation(angleMinus90, bi.rotXPos90);

		C cx;

		// With 116 in mode 0 the two G_ parts get layers 20 (0x74 & 0x1c) and 36 (0x74 & 0x2c);
		// with 120 they get 24 and 72. These are G_ layers updateKnotState handles, and mode 1
		// swaps bits 4 and 8, so 20 becomes 24.
		if ((optFlags & 0x10) != 0) {
			cx = new G_(sizeY, 0, 0, rH2, new Vector3f(points[q]));
			cx.setLayer((mode == 1) ? ((optFlags & 0x1c) ^ 0x0c)
									: (optFlags & 0x1c));
			addC(cx, edit);
		}

		if ((optFlags & 0x60) != 0) {
			cx = new G_(sizeY, 0, 0, rH2, new Vector3f(points[e]));
			cx.setLayer( ( mode == 1 )
						 ? ( ( k == 4 ? ( optFlags & 0x2c ) : ( optFlags & 0x4c ) ) ^ 0x0c )
						 : ( (k == 4) ? optFlags & 0x2c : optFlags & 0x4c ) );
			addC(cx, edit);
		}

		// The side part follows the bi.getSideOption() string: a code starting with S gives an S2,
		// anything else a D_, and a D_ on edge 0-4 becomes S20004 while isFixed(0x330) reports a
		// blocking child.
		if ((optFlags & 0x70) == 0x70 | (optFlags & 0x70) == 0) {
			int posFlags = (mode == 1) ? ((optFlags & 0x0c) ^ 0x0c) : (optFlags & 0x0c);

			String nm = bi.getSideOption();
			
			// D_ が使えない場合は S2 に置き換える
			if ((optFlags & 4) != 0 && nm.startsWith("D_") && isFixed(0x330)) nm = "S20004:X00000";
			
			C c;
			
			if (nm.startsWith("S")) {
				c = new S2(0, sizeY, sizeZ, r, new Vector3f(points[q]), materialCode);
				((S2) c).setSuffixFromCode(posFlags, (mode == 1));
			} else {
				c = new D_(0, sizeY, sizeZ, r, new Vector3f(points[q]));
				c.setLayer(posFlags);
			}
			addC(c, edit);
		}
	}

	/**
	 * A G_ of height sizeY at vertex 3 on layer flagV; faceAdd passes 0x80, which updateKnotState
	 * pairs with knots 3 and 8.
	 */
	private void addExtraPart(int flagV, CompoundEdit edit)
	{
		C cx = new G_(sizeY, 0, 0, bi.rotXPos90, new Vector3f(points[3]));
		cx.setLayer(flagV);
		addC(cx, edit);
	}
	
	// コードで指定されたパーツを設置します（床面にある場合のみ）
	@Override
	public void buildParts(String code, CompoundEdit edit)
	{
		// Rebuilds floor parts only when vertex 0 lies at world Y exactly 0. The first two
		// characters of code name a class in this package and the next four a width, so FR0090
		// yields FR and 90; that class needs a public constructor taking three floats, an
		// AxisAngle4f and a Vector3f.
		Point3f p = new Point3f(points[0]);

		transform.transform(p);
		if (p.y != 0.0f) return;
	
		// 既存の F_ / F2 / FR を撤去
		for (Enumeration e = children(); e.hasMoreElements(); ) {
			// Removal happens before the code is parsed and is not reversed if creation below
			// fails.
			C cx = (C) e.nextElement();
			if (cx instanceof F_ | cx instanceof F2 | cx instanceof FR)
				removeC(cx, edit);
		}

		// コードのタイプと寸法を取得
		String module = code.substring(0, 2);
		float widthF = Integer.parseInt(code.substring(2, 6));

		// タイプ名のクラスを生成する
		try {
			Constructor ctr = Class.forName("net.raltaren.system." + module)
											.getConstructor(new Class[] { Float.TYPE, Float.TYPE, Float.TYPE,
																		  AxisAngle4f.class, Vector3f.class });
			C cx;
	
			// Face bit 4 gets a pair at vertices 0 and 4 (layers 20 and 36, or 24 and 40 in mode
			// 1), face bit 8 a pair at vertices 1 and 2 with the mode pairing swapped, and bit
			// 0x80 one part at vertex 3 on layer 0x80.
			if ((faceFlags & 4) != 0) {
				cx = (C) ctr.newInstance(new Object[] { new Float(0), new Float(widthF), new Float(0),
																 noTurn, new Vector3f(points[0]) });
				cx.setLayer(mode == 1 ? 24 : 20);
				addC(cx, edit);
	
				cx = (C) ctr.newInstance(new Object[] { new Float(0), new Float(widthF), new Float(0),
																 halfTurn, new Vector3f(points[4]) });
				cx.setLayer(mode == 1 ? 40 : 36);
				addC(cx, edit);
				
				// Only the last part created in this branch gets the WB suffix for an FR of width
				// 90, set with a null edit.
				if ( module.equals( "FR" ) && widthF == 90 ) {
					cx.setSuffix("WB", null);
				}
			}
	
			if ((faceFlags & 8) != 0) {
				cx = (C) ctr.newInstance(new Object[] { new Float(0), new Float(widthF), new Float(0),
																 angleMinus90, new Vector3f(points[1]) });
				cx.setLayer(mode == 1 ? 20 : 24);
				addC(cx, edit);
	
				cx = (C) ctr.newInstance(new Object[] { new Float(0), new Float(widthF), new Float(0),
																 anglePlus90, new Vector3f(points[2]) });
				cx.setLayer(mode == 1 ? 36 : 40);
				addC(cx, edit);
				
				if (module.equals("FR") && widthF == 90) {
					cx.setSuffix("WB", null);
				}
			}
	
			if ((faceFlags & 0x80) != 0) {
				cx = (C) ctr.newInstance(new Object[] { new Float(0), new Float(widthF), new Float(0),
																 halfTurn, new Vector3f(points[3]) });
				cx.setLayer(0x80);
				addC(cx, edit);
				
				if (module.equals("FR") && widthF == 90) {
					cx.setSuffix("WB", null);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	// 指定された子エンティティを削除します
	@Override
	public void removeC(C child, CompoundEdit edit)
	{
		// The suffix reset runs only when edit is non-null, clearing suffixes on children sharing
		// the removed BL's layer bits.
		super.removeC(child, edit);
		
		if (edit != null && child instanceof BL)
			// BL の削除時は関連パーツの suffix を解除
			updateSuffixesForMask(child.layer, 0, edit);
	}

	// エンティティに対しリサイズ操作を行います
	@Override
	public void resize(float wd, float hg, float dp, CompoundEdit edit)
	{
		// 幅の変更は受け付けない
		if (wd != 0) return;
		
		// 変更がなければ何もしない
		if (wd == 0 && hg == 0 && dp == 0) return;

		// 基本パーツのサイズ設定
		super.resize(wd, hg, dp, edit);

		// Without a child group there is nothing to move once the module itself is resized.
		if (childGroup == null) return;

		// 子パーツの位置とサイズを修正
		Enumeration e;
		ArrayList doorModules;
		C cx;

		if (hg != 0) {		// 高さ変更
			doorModules = null;

			for (e = childGroup.getAllChildren(); e.hasMoreElements(); ) {
				cx = (C) e.nextElement();

				// Parts on layer bit 2 follow the top ring up or down by hg.
				if ((cx.layer & 2) != 0) {
					cx.translate(0, hg, 0, null);
				}

				// Parts on neither bit 1 nor bit 2: B4 and B5 modules (bits 0x300) are spaced
				// again by arrangeChildren, and others with a bit in 0xfc are stretched by hg.
				if ((cx.layer & 3) == 0) {
					// B4 / B5 は後でまとめて並べ直す
					if ((cx.layer & 0x300) != 0) {
						if (doorModules == null) doorModules = new ArrayList();
						doorModules.add(cx);
					} else if ((cx.layer & 0x0fc) != 0) cx.resize(0, hg, 0);
				}
			}
			
			// モジュールの位置を再設定
			if (doorModules != null) arrangeChildren(0x100, doorModules, edit);
		}
		
		if (wd != 0) {
			for (e = childGroup.getAllChildren(); e.hasMoreElements(); ) {
				cx = (C) e.nextElement();

				if (sizeX - sizeZ == 30 && cx instanceof HubBaseType) {
					removeC(cx, edit);
				}

				if ((cx.layer & 0xe8) != 0
						&& (cx.layer & 0x04) == 0)
					cx.translate(0, 0, wd, null);
				if ((cx.layer & 0x48) != 0)
					cx.translate(-wd, 0, 0, null);

				if ((cx.layer & 0x10) == 0x10 && (cx instanceof HubBaseType))
					cx.resize(HubBaseType.computeWidth(wd), 0, 0);
				else if ((cx.layer & 0x70) != 0
							&& (cx.layer & 0x0c) == 0)
					cx.resize(wd, 0, 0);
				if ((cx.layer & 0x303) != 0
						&& (cx.layer & 0xcfc) == 0)
					cx.resize(wd, 0, 0);

				if (cx instanceof B4) cx.translate(0, 0, wd / 2, null);
			}
		}

		if (dp != 0) {	// 奥行き変更
			for (e = childGroup.getAllChildren(); e.hasMoreElements(); ) {
				cx = (C) e.nextElement();

				// Depth changes translate or stretch parts by layer bits, with mode 1 swapping the
				// roles of bits 4 and 8 as the placement helpers do.
				if ((cx.layer & 0xe0) != 0
						&& ((mode == 1) ? (cx.layer & 8) == 0 : (cx.layer & 4) == 0))
					cx.translate(0, 0, dp, null);
				
				if ((cx.layer & 0xa0) != 0
						&& ((mode == 1) ? (cx.layer & 4) == 0 : (cx.layer & 8) == 0))
					cx.translate(dp, 0, 0, null);
	
				if ((cx.layer & 0x60) != 0 && (cx.layer & 0x0c) == 0)
					cx.resize(dp, 0, 0);
				else if ((cx.layer & 0x0c) != 0 && (cx.layer & 0x70) == 0)
					cx.resize(0, 0, dp);
				// Parts with a bit in 0x303 and none in 0xcfc grow by dp in both X and Z.
				if ((cx.layer & 0x303) != 0
						&& (cx.layer & 0xCFC) == 0)
					cx.resize(dp, 0, dp);
			}
		}

		// A change in hg alone does not refresh the branches.
		if (wd != 0 | dp != 0) refreshBranches(15, edit);
	}

	// isValidDimension に委譲します
	@Override
	public boolean isVisibleAt(float dim, int mode)
	{
		// Uses no instance state, so every EL answers the same for a given dim and mode.
		return isValidDimension(dim, mode);
	}

	// 指定された寸法を実現できるかどうかを調べます
	static public boolean isValidDimension(float dim, int mode)
	{
		// Mode 16 accepts five fixed values, 256 any value from 210 to 870 and 4096 any value from
		// 210 to 6000, bounds included; other modes are rejected.
		if (mode == 16) return (dim == 210f | dim == 340f | dim == 430f | dim == 600f | dim == 690f );
		
		else if (mode == 256) return (!(dim < 210f | dim > 870f));
		
		else if (mode == 4096) return (!(dim < 210f | dim > 6000f));
		return false;
	}

	// 指定された寸法が許容値に合うかを調べます
	@Override
	public boolean isHittable(float dim, int mode)
	{
		// The range modes also need a multiple of 30: in mode 256, 900 passes while 905 and 1110
		// fail.
		if (mode == 16) return (dim == 180f | dim == 270f | dim == 360f | dim == 450f
								| dim == 540f | dim == 720f );
		
		else if (mode == 256) return (!(dim < 180f | dim > 1080f) && dim % 30 == 0);
		
		else if (mode == 4096) return (!(dim < 90f | dim > 6000f) && dim % 30 == 0);
		return false;
	}
	
	@Override
	public boolean matchesLength(float dim, int mode)
	{
		// Mode 16 accepts 30, 290 and 470, the last two being the sizeX values getLabels tests;
		// the range modes start at 270.
		if (mode == 16) return (dim == 30f | dim == 290f | dim == 470f);
		else if (mode == 256) return (!(dim < 270f | dim > 1170f));
		else if (mode == 4096) return (!(dim < 270f | dim > 6000f));
		return false;
	}
}
