/*
 * Models an L-shaped corner unit as a twelve-point prism and manages the parts attached to it.
 * updateGeometry derives a bottom ring (points 0–5 at y = 0) and a top ring (points 6–11 at y =
 * sizeY) from sizeX and sizeZ, and resets the per-point FlagSets. It calls branches.setPoints, so
 * rebuild must have created the faces first. Child parts are added, found and removed by bit tests
 * on their layer values. faceAdd and faceRemove build or strip parts per face, getLabels produces
 * the codes that setKind passes to bi.applyLayout, and applyLabel swaps parts for one code. resize
 * moves, stretches or re-spaces children by the same bits, and the static spawnElement places a
 * new unit, with or without an undoable CompoundEdit.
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

/** Corner unit with an L-shaped outline of twelve points and parts attached along its sides. */

public class EE extends AbstractKnot implements Externalizable {
	
	private static final long serialVersionUID = 0L;
	
	/**
	 * Sizes both the points and knots arrays and is returned by getKnotCount. Indices 0–5 are the
	 * bottom ring and 6–11 the top ring, so top point i+6 always sits directly above bottom point
	 * i.
	 */
	protected static int pointCount = 12;
	
	/**
	 * These are pi/2 about +Y and pi/2 about -Y, that is, opposite quarter turns. They turn parts,
	 * drag previews and spawned units onto the other leg of the L.
	 */
	static final AxisAngle4f quarterTurn = new AxisAngle4f(0.0f, 1.0f, 0.0f, (float) Math.PI / 2.0f);
	static final AxisAngle4f quarterTurnBack = new AxisAngle4f(0.0f, -1.0f, 0.0f, (float) Math.PI / 2.0f);
	
	
	/** Creates a new unit without initializing parameters. */
	
	public EE() {
		
	}
	
	
	/** Creates and initializes a new unit. */
	public EE(float sX, float sY, float sZ, AxisAngle4f rot, Vector3f trans, int st, int mo) {
		super(sX, sY, sZ, rot, trans, st, mo);
	}
	
	
	/**
	 * Registers eight regular faces over point indices: the two hexagons for the bottom and top
	 * rings, and six quads that each join a bottom edge to the matching top edge (i with i+6).
	 */
	@Override
	protected void rebuild() {
		
		// create faces
		branches = new BranchHolder(10);
		
		// bottom and top face
		branches.addFace(new int[] { 0, 1, 2, 3, 4, 5 });
		branches.addFace(new int[] { 6, 7, 8, 9, 10, 11 });
		
		// side faces
		branches.addFace(new int[] { 5, 0, 6, 11 });
		branches.addFace(new int[] { 2, 3, 9, 8 });
		branches.addFace(new int[] { 0, 1, 7, 6 });
		branches.addFace(new int[] { 4, 5, 11, 10 });
		branches.addFace(new int[] { 1, 2, 8, 7 });
		branches.addFace(new int[] { 3, 4, 10, 9 });
		
		// Both flagged faces span points 0, 2, 6 and 8, a vertical rectangle cutting diagonally
		// across the inner corner. They differ only in their flag value.
		branches.addFlaggedFace(17, new int[] { 0, 2, 6, 8 });
		branches.addFlaggedFace(49, new int[] { 0, 2, 6, 8 });
		
		// Starts in display mode 0. setOrientation later passes other values to the same call.
		branches.setMode(0);
		branches.setAppearance(null, 1.0f);
		
		// assemble
		innerGroup.addChild(branches);
	}
	
	
	/**
	 * With all false, only the twelve points are recomputed. With all true, every knot also gets a
	 * fresh FlagSet, which discards any bits that updateKnotState toggled earlier.
	 */
	@Override
	protected void updateGeometry(boolean all) {
		
		// set up point array
		if (points == null) {
			// The array is allocated once and reused, but each entry is replaced by a new Point3f.
			// A caller that holds an old point therefore keeps the old coordinates.
			points = new Point3f[pointCount];
		}
		
		// Worked example: sizeX = 413.1 and sizeZ = 600 give the bottom ring (0,0,0), (0,0,413.1),
		// (-413.1,0,413.1), (-413.1,0,1013.1), (600,0,1013.1), (600,0,0). Both legs are sizeX
		// wide, and the outline reaches sizeX + sizeZ along z.
		float zz = this.sizeX;
		
		points[0] = new Point3f(0.0f, 0.0f, 0.0f);
		points[1] = new Point3f(0.0f, 0.0f, zz);
		points[2] = new Point3f(-zz, 0.0f, zz);
		points[3] = new Point3f(-zz, 0.0f, this.sizeX + this.sizeZ);
		points[4] = new Point3f(this.sizeZ, 0.0f, this.sizeX + this.sizeZ);
		points[5] = new Point3f(this.sizeZ, 0.0f, 0.0f);
		
		// The top ring repeats the bottom ring's x and z at height sizeY.
		points[6] = new Point3f(0.0f, this.sizeY, 0.0f);
		points[7] = new Point3f(0.0f, this.sizeY, zz);
		points[8] = new Point3f(-zz, this.sizeY, zz);
		points[9] = new Point3f(-zz, this.sizeY, this.sizeX + this.sizeZ);
		points[10] = new Point3f(this.sizeZ, this.sizeY, this.sizeX + this.sizeZ);
		points[11] = new Point3f(this.sizeZ, this.sizeY, 0.0f);
		
		// branches must already exist here, so rebuild has to run before the first call.
		branches.setPoints(points);
		
		if (all) {
			
			// set up array
			if (knots == null) {
				knots = new FlagSet[pointCount];
			}
			
			// Each point gets its own first FlagSet value, and each top-ring value is one more
			// than its bottom partner (21/22, 81/82 and so on). The second value is 63 for all
			// twelve points.
			knots[0] = new FlagSet(21, 63);
			knots[1] = new FlagSet(81, 63);
			knots[2] = new FlagSet(73, 63);
			knots[3] = new FlagSet(137, 63);
			knots[4] = new FlagSet(161, 63);
			knots[5] = new FlagSet(37, 63);
			
			knots[6] = new FlagSet(22, 63);
			knots[7] = new FlagSet(82, 63);
			knots[8] = new FlagSet(74, 63);
			knots[9] = new FlagSet(138, 63);
			knots[10] = new FlagSet(162, 63);
			knots[11] = new FlagSet(38, 63);
		}
	}
	
	
	/**
	 * Only the face holder's display mode changes. Points and children stay as they are.
	 */
	@Override
	public void setOrientation(int orientation) {
		branches.setMode(orientation);
	}
	
	
	/**
	 * The dimension argument does not enter the test. Returns true as soon as a child has no bit
	 * in 0x000f, at least one bit in 0x0ff0, and is not a V_. With no such child, or no children
	 * at all, it returns false.
	 */
	@Override
	public boolean isFixed(int dimension) {
		
		for (Enumeration e = children(); e.hasMoreElements();) {
			// Every child is cast to C, so a child of any other type would throw
			// ClassCastException.
			C node = (C) e.nextElement();
			
			// any side child other than a vertical frame counts
			if ((node.layer & 0x000f) == 0 && (node.layer & 0x0ff0) != 0 && !(node instanceof V_)) {
				return true;
			}
		}
		
		return false;		
	}
	
	
	/**
	 * Uses the same child test as isFixed and removes each match through removeC, recording the
	 * removals in the given edit.
	 */
	@Override
	public void onEdit(CompoundEdit edit) {
		
		for (Enumeration e = children(); e.hasMoreElements();) {
			C node = (C) e.nextElement();
			
			// remove any side children other than vertical frames
			if ((node.layer & 0x000f) == 0 && (node.layer & 0x0ff0) != 0 && !(node instanceof V_)) {
				removeC(node, edit);
			}
		}		
	}
	
	
	/**
	 * Labels are produced only when knotId has bit 0x10 or 0x40. Otherwise the buffer stays empty,
	 * and split returns a one-element array holding an empty string.
	 */
	@Override
	public String[] getLabels(int knotId) {
		
		// labels are collected space-separated and split at the end
		StringBuffer sb = new StringBuffer();
		
		if ((knotId & 0x00000050) != 0) {
			
			// Worked example: with neighbors = 34 (0x22), sizeX = 667.7 and sizeY = 720, the
			// result is "B60000:B70000:X00000", "THED08:XHL000", "V_0000:X00000",
			// "D_0004:D_0008:X00000" and "__0000:X00000".
			int neighbors = getNeighborMask();
			
			if (neighbors == 34) {
				
				sb.append("B60000:B70000:X00000 ");
				
				// The cast applies before the division, so this is integer division. sizeY 720
				// gives 8, and 719.9 gives 719 / 90 = 7. A depth of 10 or more makes the code one
				// character longer.
				int depth = (int) this.sizeY / 90;
				
				String cornerCode = null;
				String angleCode = ":XHL000 ";
				
				// These are exact float comparisons. Only a sizeX stored as exactly 413.1f or
				// 667.7f adds a corner code; any other size adds none.
				if (this.sizeX == 413.1f) {
					cornerCode = (knotId == 0x00000010) ? "THEE0" + depth + angleCode : "THEE0" + depth + angleCode;
				} else if (this.sizeX == 667.7f) {
					cornerCode = "THED0" + depth + angleCode;
				}
				
				if (cornerCode != null) {
					sb.append(cornerCode);
				}
			}
			
			sb.append("V_0000:X00000 ");
			
			boolean colorPlate = false;
			
			String lJunction = null;
			
			// Bit 0x20 takes precedence over 0x10 for the left junction, and bit 0x02 over 0x01
			// for the right one. Each side contributes at most one code.
			if ((neighbors & 0x00000020) != 0) {
				lJunction = "D_0004:";
			} else if ((neighbors & 0x00000010) != 0) {
				lJunction = "S20004:";
			}
			
			if (lJunction != null) {
				sb.append(lJunction);
				colorPlate = true;
			}
			
			String rJunction = null;
			
			if ((neighbors & 0x00000002) != 0) {
				rJunction = "D_0008:";
			} else if ((neighbors & 0x00000001) != 0) {
				rJunction = "S20008:";
			}
			
			if (rJunction != null) {
				sb.append(rJunction);
				colorPlate = true;
			}
			
			// The closing X00000 is written only after at least one junction code, so the junction
			// codes and this token form a single label.
			if (colorPlate) {
				sb.append("X00000 ");
			}
			
			// This padding label always comes last. In applyLabel the "__" prefix clears the
			// children under mask 0xff0 and then returns without adding anything.
			sb.append("__0000:X00000 ");
		}
		
		return sb.toString().split(" ");
	}
	
	/**
	 * Behaviour depends on bi.getMode(). "SZ" and "DM" select the face and set a footer hint when
	 * kind has the required bits. Modes starting with E either preview a drag through dragEntity
	 * with the last argument false, or select an accessory face. setKind repeats the same anchors
	 * with true.
	 */
	@Override
	protected void clearKind(int kind) {
		
		String mode = bi.getMode();
		
		if (mode.equals("SZ")) {
			
			if ((kind & 0x000000f0) != 0) {
				bi.selectFace(this, kind);
				HudCanvas.setFooter("Systemmaß ändern");
			}
			
		} else if (mode.equals("DM")) {
			
			if ((kind & 0x00000030) != 0) {
				bi.selectFace(this, kind);
				HudCanvas.setFooter("Modul löschen");
			}
			
		} else if (mode.startsWith("E")) {
			
			// Kind 2 anchors the drag at top point 6, converted to world coordinates by transform,
			// and keeps the unit's own rotation.
			if (kind == 0x00000002) {
				
				Point3f pos = new Point3f(points[6]);
				transform.transform(pos);
				
				Vector3f t = new Vector3f(pos);
				bi.dragEntity(this, kind, sizeX, sizeY, sizeZ, rotation, t, false);
				
			} else if (kind == 0x00000004) {
				
				// In mode 1 the anchor moves from point 0 to point 5, and the kind is swapped by
				// XOR with 12 (4 ^ 12 = 8). A half turn is added to the rotation.
				Point3f pos = new Point3f(points[(this.mode == 1) ? 5 : 0]);
				transform.transform(pos);
				
				Vector3f t = new Vector3f(pos);
				bi.dragEntity(this, (this.mode == 1) ? (kind ^ 12) : kind, sizeX, sizeY, sizeZ, (this.mode == 1) ? bi.composeRotation(rotation, halfTurn) : rotation, t, false);
				
			} else if (kind == 0x00000008) {
				
				// In mode 1 kind 8 anchors at point 3, becomes 4 (8 ^ 12), and turns a quarter
				// forward. Otherwise it anchors at point 2 and turns a quarter back.
				Point3f pos = new Point3f(points[(this.mode == 1) ? 3 : 2]);
				transform.transform(pos);
				
				Vector3f t = new Vector3f(pos);
				bi.dragEntity(this, (this.mode == 1) ? (kind ^ 12) : kind, sizeX, sizeY, sizeZ, (this.mode == 1) ? bi.composeRotation(rotation, quarterTurn) : bi.composeRotation(rotation, quarterTurnBack), t, false);
				
			} else if ((kind & 0x000000f0) != 0) {
				bi.clearOverlay(null);
				bi.selectFace(this, kind);
				HudCanvas.setFooter("Zubehör ändern");
			}
		}
	}
	
	
	/**
	 * variant is stored before the mode checks, so it is updated even when no branch below
	 * matches.
	 */
	@Override
	protected void setKind(int kind) {
		
		this.variant = kind;
		
		String mode = bi.getMode();
		
		if (mode.equals("SZ")) {
			
			if ((kind & 0x000000f0) != 0) {
				bi.setFromEntity(this);
			}
			
		} else if (mode.startsWith("E")) {
			
			if (kind == 0x00000002) {
				
				Point3f pos = new Point3f(points[6]);
				transform.transform(pos);
				
				Vector3f t = new Vector3f(pos);
				bi.dragEntity(this, kind, sizeX, sizeY, sizeZ, rotation, t, true);
				
			} else if (kind == 0x00000004) {
				
				Point3f pos = new Point3f(points[(this.mode == 1) ? 5 : 0]);
				transform.transform(pos);
				
				Vector3f t = new Vector3f(pos);
				bi.dragEntity(this, (this.mode == 1) ? (kind ^ 12) : kind, sizeX, sizeY, sizeZ, (this.mode == 1) ? bi.composeRotation(rotation, halfTurn) : rotation, t, true);
				
			} else if (kind == 0x00000008) {
				
				Point3f pos = new Point3f(points[(this.mode == 1) ? 3 : 2]);
				transform.transform(pos);
				
				Vector3f t = new Vector3f(pos);
				bi.dragEntity(this, (this.mode == 1) ? (kind ^ 12) : kind, sizeX, sizeY, sizeZ, (this.mode == 1) ? bi.composeRotation(rotation, quarterTurn) : bi.composeRotation(rotation, quarterTurnBack), t, true);
				
			} else if ((kind & 0x000000f0) != 0) {
				
				//apply layout
				bi.applyLayout(this, 0x00000050, this.getLabels(0x00000050));
			}
		}
	}
	
	
	/**
	 * Sums countFlags over point pairs chosen by state bits. Bits 1 and 2 each add a pair alone,
	 * while the tests for 5, 9, 6 and 10 need both bits. Example: state 5 counts points 1, 4, 0
	 * and 5, and state 10 counts 7, 10, 8 and 9. knots must already be filled by
	 * updateGeometry(true).
	 */
	@Override
	protected int countFaces() {
		
		int faces = 0;
		
		if ((state & 0x00000001) == 1) {
			faces = faces + knots[1].countFlags();
			faces = faces + knots[4].countFlags();
		}
		
		if ((state & 0x00000002) == 2) {
			faces = faces + knots[7].countFlags();
			faces = faces + knots[10].countFlags();
		}
		
		if ((state & 0x00000005) == 5) {
			faces = faces + knots[0].countFlags();
			faces = faces + knots[5].countFlags();
		}
		
		if ((state & 0x00000009) == 9) {
			faces = faces + knots[2].countFlags();
			faces = faces + knots[3].countFlags();
		}
		
		if ((state & 0x00000006) == 6) {
			faces = faces + knots[6].countFlags();
			faces = faces + knots[11].countFlags();
		}
		
		if ((state & 0x0000000a) == 10) {
			faces = faces + knots[8].countFlags();
			faces = faces + knots[9].countFlags();
		}
		
		return faces;
	}
	
	
	@Override
	public int getKnotCount() {
		return pointCount;
	}
	
	
	/**
	 * All changes are XOR toggles, so processing the same child twice restores the earlier flags.
	 * Layer values not listed below leave every flag unchanged.
	 */
	@Override
	protected void updateKnotState(C child) {
		
		if (child instanceof G_) {
			
			int layer = child.layer;
			
			// Each G_ layer names a bottom/top pair: 0/6, 5/11, 2/8, 3/9, 1/7 or 4/10. The bottom
			// point goes through toggleKnot, and the top point has bit 1 flipped directly.
			if (layer == 0x00000014) {
				toggleKnot(0, 2, 1);
				knots[6].flags ^= 1;
			} else if (layer == 0x00000024) {
				toggleKnot(5, 2, 1);
				knots[11].flags ^= 1;
			} else if (layer == 0x00000048) {
				toggleKnot(2, 2, 1);
				knots[8].flags ^= 1;
			} else if (layer == 0x00000088) {
				toggleKnot(3, 2, 1);
				knots[9].flags ^= 1;
			} else if (layer == 0x0000005c) {
				toggleKnot(1, 2, 1);
				knots[7].flags ^= 1;
			} else if (layer == 0x000000ac) {
				toggleKnot(4, 2, 1);
				knots[10].flags ^= 1;
			}
			
		} else if (child instanceof GL) {
			
			int layer = child.layer;
			
			// Layers 0x11 and 0x12 go through toggleKnot on point 0 or 6 and flip bit 4 on the
			// next point (1 or 7). The two layers after them flip bits directly on both points.
			if (layer == 0x00000011) {
				toggleKnot(0, 8, 4);
				knots[1].flags ^= 4;
			} else if (layer == 0x00000012) {
				toggleKnot(6, 8, 4);
				knots[7].flags ^= 4;
			} else if (layer == 0x00000041) {
				// Flips bit 8 on the second point and bit 4 on the third point of the same ring.
				// GM below mirrors this pattern on points 4/3 and 10/9.
				knots[1].flags ^= 8;
				knots[2].flags ^= 4;
			} else if (layer == 0x00000042) {
				knots[7].flags ^= 8;
				knots[8].flags ^= 4;
			}
			
		} else if (child instanceof GM) {
			
			int layer = child.layer;
			
			if (layer == 0x00000021) {
				toggleKnot(5, 8, 4);
				knots[4].flags ^= 4;
			} else if (layer == 0x00000022) {
				toggleKnot(11, 8, 4);
				knots[10].flags ^= 4;
			} else if (layer == 0x00000081) {
				knots[4].flags ^= 8;
				knots[3].flags ^= 4;
			} else if (layer == 0x00000082) {
				knots[10].flags ^= 8;
				knots[9].flags ^= 4;
			}
			
		} else if (child instanceof D_) {
			
			int layer = child.layer;
			
			// For each D_ layer, a bottom-side point gets bit 0x10 flipped. When state bit 1 is
			// clear, that point is on the adjacent unit rather than on this one. The matching
			// top-ring point of this unit (11, 9 or 10) is flipped in every case.
			if (layer == 0x00000004) {
				
				if ((state & 1) == 0) {
					
					// If findAdjacent returns null, only this unit's own point below is flipped.
					AbstractKnot other = bi.findAdjacent(this, 1, 2);
					if (other != null) {
						other.knots[6].flags ^= 0x00000010;
					}
					
				} else {
					knots[0].flags ^= 0x00000010;
				}
				
				knots[11].flags ^= 0x00000010;
				
			} else if (layer == 0x00000008) {
				
				if ((state & 1) == 0) {
					
					AbstractKnot other = bi.findAdjacent(this, 1, 2);
					if (other != null) {
						other.knots[8].flags ^= 0x00000010;
					}
					
				} else {
					knots[2].flags ^= 0x00000010;
				}
				
				knots[9].flags ^= 0x00000010;
				
			} else if (layer == 0x0000000c) {
				
				if ((state & 1) == 0) {
					
					AbstractKnot other = bi.findAdjacent(this, 1, 2);
					if (other != null) {
						other.knots[7].flags ^= 0x00000010;
					}
					
				} else {
					knots[1].flags ^= 0x00000010;
				}
				
				knots[10].flags ^= 0x00000010;
			}
		}
	}
	

	/**
	 * Moves the origin so the new unit lines up with the side it attaches to, then creates it.
	 * Mode 1 handles sides 8 and 4, other modes handle only side 4, and any other side keeps trans
	 * and rot unchanged.
	 */
	public static void spawnElement(int side, float sX, float sY, float sZ, AxisAngle4f rot, Vector3f trans, int st, int mo, boolean hasEdit) {
		
		// translate to match origin and rotate to fit
		if (mo == 1) {
			
			if (side == 0x00000008) {
				// Worked example: with a zero-angle rot, sX = 413.1 and sZ = 600, trans moves by
				// 1013.1 in x and 413.1 in z. The rotated offset's y is dropped, so trans.y is
				// kept.
				Point3f offset = new Point3f(sX + sZ, 0.0f, sX);
				Transform3D rotMatrix = new Transform3D();
				rotMatrix.setRotation(rot);
				rotMatrix.transform(offset);
				trans = new Vector3f(trans.x + offset.x, trans.y, trans.z + offset.z);
				rot = bi.composeRotation(rot, quarterTurnBack);
				
			} else if (side == 0x00000004) {
				Point3f offset = new Point3f(sZ, 0.0f, 0.0f);
				Transform3D rotMatrix = new Transform3D();
				rotMatrix.setRotation(rot);
				rotMatrix.transform(offset);
				trans = new Vector3f(trans.x + offset.x, trans.y, trans.z + offset.z);
				rot = bi.composeRotation(rot, halfTurn);
			}
			
		} else {
			
			if (side == 0x00000004) {
				Point3f offset = new Point3f(-sX, 0.0f, -sX);
				Transform3D rotMatrix = new Transform3D();
				rotMatrix.setRotation(rot);
				rotMatrix.transform(offset);
				trans = new Vector3f(trans.x + offset.x, trans.y, trans.z + offset.z);
				rot = bi.composeRotation(rot, quarterTurn);
			}
		}
		
		// The unit, all 255 face bits and the changes made by bi.mergeAll are recorded in one
		// CompoundEdit. It must be ended before postEdit so that a single undo reverses the whole
		// placement.
		if (hasEdit) {
			CompoundEdit edit = new CompoundEdit();
			
			EE unit = new EE(sX, sY, sZ, rot, trans, st, mo);
			unit.add(edit, true);
			unit.faceAdd(255, null);
			bi.mergeAll(unit, edit);
			
			edit.end();
			System180.undoSupport.postEdit(edit);
			
		} else {
			// Without an edit, the unit becomes bi.hoverEntity in preview state, and nothing is
			// posted to undo support.
			EE unit = new EE(sX, sY, sZ, rot, trans, st, mo);
			unit.add(null, false);
			
			bi.hoverEntity = unit;
			unit.setPreview(true);
			
			unit.faceAdd(255, null);
			unit.setOptionMask(0x00000fff, 41488, 0, null);
		}
	}
	
	
	/**
	 * Builds parts for the bits in faces. Both diagonal structural frames are always built. Hub
	 * frames for faces 4 and 8 are built only when state bit 1 or 2 is set. Side parts follow for
	 * faces 1 and 2, door parts for faces 4 and 8, and the diagonal door set is always built.
	 * Suffixes are refreshed before the superclass call.
	 */
	@Override
	public void faceAdd(int faces, CompoundEdit edit) {
		
		//add base frame parts
		faceXOr(faces, edit);
		
		//add structural frame parts
		onBaseAdded(0x000000fd, edit);
		// Both 0xfd and 0xfe have bits 4 and 8 set, so both resolve to the diagonal hub. 0xfd uses
		// the bottom ring and 0xfe the top ring, because bit 2 shifts the points by six.
		onBaseAdded(0x000000fe, edit);
		
		// 0xf5 and 0xf9 resolve to hubs 4 and 8 on the bottom ring, and 0xf6 and 0xfa to the same
		// hubs on the top ring.
		if ((faces & 0x00000004) != 0 && (state & 0x00000001) != 0) {
			onBaseAdded(0x000000f5, edit);
		}
		if ((faces & 0x00000004) != 0 && (state & 0x00000002) != 0) {
			onBaseAdded(0x000000f6, edit);
		}
		if ((faces & 0x00000008) != 0 && (state & 0x00000001) != 0) {
			onBaseAdded(0x000000f9, edit);
		}
		if ((faces & 0x00000008) != 0 && (state & 0x00000002) != 0) {
			onBaseAdded(0x000000fa, edit);
		}
		
		if ((faces & 0x00000001) == 1) {
			addSideParts(0x000000f1, edit);
		}
		
		if ((faces & 0x00000002) == 2) {
			addSideParts(0x000000f2, edit);
		}
		
		if ((faces & 0x00000004) == 4) {
			addDoorParts(0x00000034, edit);
		}
		
		if ((faces & 0x00000008) == 8) {
			addDoorParts(0x000000c8, edit);
		}
		
		addDoorParts(0x000000fc, null);
		
		refreshBranches(0x0000000f, edit);
		
		//super call
		super.faceAdd(faces, edit);
	}
	
	
	/**
	 * Only when faces is exactly 4 or 8 does the opposite side get a value. For any other faces
	 * value oppositeA is zero, and every child sharing a bit with faces is removed.
	 */
	@Override
	public void faceRemove(int faces, CompoundEdit edit) {
		
		//delete base frame parts
		faceXOr(faces, edit);
		
		//get side index of opposite side
		int oppositeA = (faces == 0x00000004) ? 0x00000008 : (faces == 0x00000008) ? 0x00000004 : 0x00000000;
		
		// Example: with faces = 4, parts with layer 0xc keep their place because they also carry
		// bit 8.
		for (Enumeration e = children(); e.hasMoreElements();) {
			C node = (C) e.nextElement();
			
			// delete children on the given faces except those also on the opposite side
			if ((node.layer & faces) != 0 && (node.layer & oppositeA) == 0) {
				removeC(node, edit);
			}
		}
	}
	
	
	/**
	 * Replaces the children on one face from a label code whose first two characters select the
	 * part type. Matching children are removed or, for B6/B7, collected. New parts are then built
	 * at face bit 0x10 (bottom corner points) and bit 0x40 (far end), and collected B6/B7 parts
	 * are re-spaced at the end.
	 */
	@Override
	protected void applyLabel(int face, String code, CompoundEdit edit) {
		
		// get param string prefix
		String prefix = code.substring(0, 2);
		
		// A D_ label is ignored entirely while isFixed finds a side child that blocks it.
		if (prefix.equals("D_") && isFixed(816)) {
			return;
		}
		
		// headerBlock is true when any of the last six characters is '2'. code must be at least
		// six characters long, or substring throws. For example, "D_0004:X00000" ends in "X00000"
		// and gives false.
		boolean headerBlock = (code.substring(code.length() - 6).indexOf("2") != -1);
		
		// Examples: B6 on face 0x50 gives 0xf00, and B6 on face 0x10 gives 0x300. D_ and "__" give
		// 0xff0 on any face.
		int childMask = maskFor(face, prefix, headerBlock);
		
		ArrayList collection = null;
		
		for (Enumeration e = children(); e.hasMoreElements();) {
			
			C node = (C) e.nextElement();
			
			// skip children of the joint itself
			if ((node.layer & 0x0000000f) != 0) {
				continue;
			}
			
			// Children with any bit in 0x0f were skipped above. Of the rest, each one with a
			// childMask bit is either collected for re-spacing or removed.
			if ((node.layer & childMask) != 0) {
				
				// B7 children are excluded from the B6 case explicitly, so a B6 label never
				// collects a B7 child, and the reverse holds too.
				if (prefix.equals("B7") && node instanceof B7) {
					if (collection == null) {
						collection = new ArrayList();
					}
					collection.add(node);
					
				} else if (prefix.equals("B6") && node instanceof B6 && !(node instanceof B7)) {
					if (collection == null) {
						collection = new ArrayList();
					}
					collection.add(node);
					
				} else if (node instanceof V_) {
					if (!prefix.equals("D_")) {
						removeC(node, edit);
					}
				} else {
					removeC(node, edit);
				}
			}
		}
		
		// do nothing if an empty padding string was passed
		if (prefix.equals("__")) {
			// A "__" label stops here, so it only clears the children matching 0xff0.
			return;
		}
		
		// see whether to add metal covers in advance
		boolean metalCover = (bi.getMetalType() == 0xa11) ? true : false;
		
		// set up turn params
		AxisAngle4f frontRot = (face == 0x00000010) ? noTurn : quarterTurnBack;
		// frontRot and frontTrans are read only by the X_ branch, which also uses face itself as
		// the layer.
		Vector3f frontTrans = (face == 0x00000010) ? new Vector3f(points[0]) : new Vector3f(points[1]);
		
		String cabCode = null;
		
		if (code.startsWith("B6")) {
			
			if ((face & 0x00000010) != 0) {
				
				// B6 on face 0x10 is centred on point 0 at half height. With sizeY 720 it sits at
				// y 360, is sizeX + sizeZ wide and carries suffix L. The 0x40 part mirrors this at
				// point 3 with a quarter turn and suffix R.
				Vector3f midPos = new Vector3f(points[0].x, points[0].y + this.sizeY / 2, points[0].z);
				C newChild = new B6(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, noTurn, midPos, materialCode);
				newChild.setLayer(maskFor(0x00000010, prefix, headerBlock));
				newChild.setSuffix("L", null);
				((B6) newChild).addCompartments(code, null);
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
				
				// collection is non-null only if a matching part was collected above. If none was,
				// the new part joins no list and keeps its half-height position.
				if (collection != null) {
					collection.add(newChild);
				}
			}
			
			if ((face & 0x00000040) != 0) {
				
				Vector3f midPos = new Vector3f(points[3].x, points[3].y + this.sizeY / 2, points[3].z);
				C newChild = new B6(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, quarterTurn, midPos, materialCode);
				newChild.setLayer(maskFor(0x00000040, prefix, headerBlock));
				newChild.setSuffix("R", null);
				((B6) newChild).addCompartments(code, null);
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
				
				if (collection != null) {
					collection.add(newChild);
				}
			}
			
		} else if (code.startsWith("B7")) {
			
			if ((face & 0x00000010) != 0) {
				
				Vector3f midPos = new Vector3f(points[0].x, points[0].y + this.sizeY / 2, points[0].z);
				C newChild = new B7(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, noTurn, midPos, materialCode);
				newChild.setLayer(maskFor(0x00000010, prefix, headerBlock));
				newChild.setSuffix("L", null);
				((B7) newChild).addCompartments(code, null);
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
				
				if (collection != null) {
					collection.add(newChild);
				}
			}
			
			if ((face & 0x00000040) != 0) {
				
				Vector3f midPos = new Vector3f(points[3].x, points[3].y + this.sizeY / 2, points[3].z);
				C newChild = new B7(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, quarterTurn, midPos, materialCode);
				newChild.setLayer(maskFor(0x00000040, prefix, headerBlock));
				newChild.setSuffix("R", null);
				((B7) newChild).addCompartments(code, null);
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
				
				if (collection != null) {
					collection.add(newChild);
				}
			}
			
		} else if (code.startsWith("TH")) {
			
			// world position of the first point
			Point3f pos = new Point3f(points[0]);
			// One world y, taken from point 0, decides elevation for both faces, since all points
			// share the unit's base height.
			transform.transform(pos);
			
			if ((face & 0x00000010) != 0) {
				
				C newChild = new HubBaseType(this.sizeX + this.sizeZ, this.sizeY, this.sizeZ, noTurn, new Vector3f(points[0]), materialCode);
				newChild.setLayer(maskFor(0x00000010, prefix, headerBlock));
				// The name is derived from code. For example, "THEE08:XHL000" becomes
				// "THR_08:XHL000" on face 0x10 and "THL_08:XHL000" on face 0x40, while THED
				// becomes THLR on both faces.
				String name = code.replaceAll("THEE", "THR_").replaceAll("THED", "THLR");
				((HubBaseType) newChild).applyName(name, null);
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				//update tag
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
				
				// A world height of 1400 or more marks the hub as elevated. Below that the hub
				// keeps whatever elevation its constructor set.
				if (pos.y < 1400.0f) {
					//do nothing
				} else {
					((HubBaseType) newChild).setElevated(true);
				}
			}
			
			if ((face & 0x00000040) != 0) {
				
				// Placed from point 2 shifted in x by sizeX - 10.6. With sizeX 413.1, point 2 has
				// x = -413.1, so the hub sits at x = -10.6.
				C newChild = new HubBaseType(this.sizeX + this.sizeZ, this.sizeY, this.sizeZ, quarterTurnBack, new Vector3f(points[2].x + (this.sizeX - 10.6f), points[2].y, points[2].z), materialCode);
				newChild.setLayer(maskFor(0x00000040, prefix, headerBlock));
				String name = code.replaceAll("THEE", "THL_").replaceAll("THED", "THLR");
				((HubBaseType) newChild).applyName(name, null);
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				//update tag
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
				
				if (pos.y < 1400.0f) {
					//do nothing
				} else {
					((HubBaseType) newChild).setElevated(true);
				}
			}
			
		} else if (code.startsWith("V_")) {
			
			if ((face & 0x00000010) != 0) {
				
				// The width is 3.1 less than sizeX + sizeZ. Face 0x10 anchors at point 5 with no
				// turn and layer 0x20; face 0x40 anchors at point 4 turned a quarter back, with
				// layer 0x80.
				C newChild = new V_(this.sizeX + this.sizeZ - 3.1f, this.sizeY, this.sizeZ, noTurn, new Vector3f(points[5]), materialCode);
				newChild.setLayer(maskFor(0x00000010, prefix, headerBlock));
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				//update tag
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
			}
			
			if ((face & 0x00000040) != 0) {
				
				C newChild = new V_(this.sizeX + this.sizeZ - 3.1f, this.sizeY, this.sizeZ, quarterTurnBack, new Vector3f(points[4]), materialCode);
				newChild.setLayer(maskFor(0x00000040, prefix, headerBlock));
				
				if (metalCover) {
					newChild.addOption(bi.partCodeMetal, null);
				}
				
				//update tag
				newChild.tag = code;
				
				// add
				addC(newChild, edit);
			}
			
		} else if (code.startsWith("D_")) {
			
			// Characters 4–5 are read as a decimal number, so "D_0004:…" gives 4 and "D_0008:…"
			// gives 8. The result is then used as a bit mask. Non-digits here throw
			// NumberFormatException.
			int sideMask = Integer.parseInt(code.substring(4, 6));
			
			// side 4 without own state bit is handed on to the adjacent unit
			if (sideMask == 0x00000004 && (state & 0x00000004) == 0) {
				
				// The shared side is changed on the neighbour by passing it a side-8 label.
				// Nothing happens when findAdjacent returns null.
				AbstractKnot other = bi.findAdjacent(this, 0x00000004, 0x00000008);
				if (other != null) {
					other.applyLabel(face, "D_0008:X00000", edit);
				}
				
			} else {
				
				for (Enumeration e = children(); e.hasMoreElements();) {
					
					C node = (C) e.nextElement();
					
					if (node instanceof S2 && (node.layer & sideMask) != 0) {
						
						// keep the part if the adjacent unit on side 8 is fixed
						if ((node.layer & 0x00000008) != 0) {
							// An S2 on side 8 stays in place when the unit across side 8 reports
							// isFixed.
							AbstractKnot other = bi.findAdjacent(this, 0x00000008, 0x00000004);
							
							if (other != null && other.isFixed(816)) {
								continue;
							}
						}
						
						//get old part as a template
						removeC(node, edit);
						
						// The replacement copies the old part's size, rotation, translation and
						// layer, so it fills exactly the same slot.
						C dropInPiece = new D_(node.sizeX, node.sizeY, node.sizeZ, node.rotation, node.translation);
						dropInPiece.setLayer(node.layer);
						
						if (metalCover) {
							dropInPiece.addOption(bi.partCodeMetal, null);
						}
						
						addC(dropInPiece, edit);
					}
				}
				
				bi.markRedraw();
			}
			
		} else if (code.startsWith("S2")) {
			
			int sideMask = Integer.parseInt(code.substring(4, 6));
			
			// side 4 without own state bit is handed on to the adjacent unit
			if (sideMask == 0x00000004 && (state & 0x00000004) == 0) {
				
				AbstractKnot other = bi.findAdjacent(this, 0x00000004, 0x00000008);
				if (other != null) {
					other.applyLabel(face, "S20008:X00000", edit);
				}
				
			} else {
				
				for (Enumeration e = children(); e.hasMoreElements();) {
					
					C node = (C) e.nextElement();
					
					if (node instanceof D_ && (node.layer & sideMask) != 0) {
						
						//get old part as a template
						removeC(node, edit);
						
						// The suffix comes from the old part's layer and from whether this unit is
						// in mode 1.
						C dropInPiece = new S2(node.sizeX, node.sizeY, node.sizeZ, node.rotation, node.translation, materialCode);
						((S2) dropInPiece).setSuffixFromCode(node.layer, (mode == 1) ? true : false);
						
						// The suffix refresh is skipped for a part whose layer is exactly 0xc, the
						// diagonal.
						if (node.layer != 0x0000000c) {
							refreshSuffix((S2) dropInPiece);
						}
						
						if (metalCover) {
							dropInPiece.addOption(bi.partCodeMetal, null);
						}
						
						addC(dropInPiece, edit);
					}
				}
				
				bi.markRedraw();
			}
			
		} else if (code.startsWith("X_")) {
			
			C newChild = new X_(this.sizeX, this.sizeY, this.sizeZ, frontRot, frontTrans);
			
			newChild.setLayer(face);
			
			addC(newChild, edit);
		}
		
		//if collection is not empty, rearrange
		if (collection != null) {
			// Collected parts, including the ones just added, are re-spaced in rows or trimmed to
			// fit the unit's height.
			arrangeChildren(0x00000f00, collection, edit);
		}
	}
	
	
	/**
	 * With 0xf00 the list is split into two groups that are arranged separately. Any other
	 * dimension either spaces the list evenly on a 30-unit grid or trims it, using the list size
	 * and sizeY.
	 */
	private void arrangeChildren(int dimension, ArrayList list, CompoundEdit edit) {
		
		if (dimension == 0x00000f00) {
			
			// split by layer bit 0x100 and arrange both groups separately
			ArrayList lowerList = new ArrayList();
			ArrayList upperList = new ArrayList();
			
			for (int i = 0; i < list.size(); i++) {
				
				C child = (C) list.get(i);
				
				// Children with bit 0x100 are arranged under 0x300, and all others under 0xc00.
				if ((child.layer & 0x00000100) != 0) {
					lowerList.add(child);
				} else {
					upperList.add(child);
				}
			}
			
			if (lowerList.size() > 0) {
				arrangeChildren(0x00000300, lowerList, edit);
			}
			
			if (upperList.size() > 0) {
				arrangeChildren(0x00000c00, upperList, edit);
			}
			
			return;
		}
		
		float h = this.sizeY;
		int s = list.size();
		
		// Worked example: sizeY 720 gives rows 24 and halfRows 11. With three parts, increment is
		// (24 / 4) * 30 = 180, so they land at y 180, 360 and 540.
		int rows = (int) h / 30;
		
		int halfRows = (rows - 1) / 2;
		int increment = (rows / (s + 1)) * 30;
		
		if (s <= halfRows) {
			
			for (int i = 0; i < s; i++) {
				
				C child = (C) list.get(i);
				// translate is relative, so the current y is subtracted to reach the target
				// height.
				float yDisp = (increment * (i + 1)) - child.translation.y;
				
				child.translate(0.0f, yDisp, 0.0f, null);
			}
			
		} else {
			
			// When there are more parts than halfRows, parts from index halfRows on are removed,
			// and the first halfRows parts stay where they are. With 12 parts and halfRows 11,
			// only index 11 goes.
			for (int i = halfRows; i < s; i++) {
				removeC((C) list.get(i), edit);
			}
		}
	}
	
	
	/**
	 * B6/B7 map face 0x50 to 0xf00, faces 0x10 or 0x20 to 0x300, and any other face to 0xc00. V_
	 * maps 0x10 to 0x20 and anything else to 0x80. D_ and "__" give 0xff0, and every other prefix
	 * returns face unchanged.
	 */
	private int maskFor(int face, String prefix, boolean headerBlock) {
		
		if (prefix.equals("B6") | prefix.equals("B7")) {
			return (face == 0x00000050) ? 0x00000f00 : (face == 0x00000010 | face == 0x00000020) ? 0x00000300 : 0x00000c00;
			
		} else if (prefix.equals("V_")) {
			return (face == 0x00000010) ? 0x00000020 : 0x00000080;
			
		} else if (prefix.equals("D_") | prefix.equals("__")) {
			return 0x00000ff0;
		}
		
		return face;
	}
	
	
	/**
	 * Gathers the layers of BE children into one mask for bit 1 and one for bit 2; a BE with both
	 * bits counts only toward the first. The masks then drive the suffixes of the bottom (0xf1)
	 * and top (0xf2) side groups.
	 */
	@Override
	public void refreshBranches(int sideMask, CompoundEdit edit) {
		
		int maskA = 0;
		int maskB = 0;
		
		for (Enumeration e = children(); e.hasMoreElements();) {
			
			C node = (C) e.nextElement();
			
			// addSideParts gives the two BE parts layers 0x31 and 0xc1 on the bottom ring, so
			// having both yields maskA = 0xf1.
			if (node instanceof BE) {
				if ((node.layer & 0x00000001) != 0) {
					maskA = maskA | node.layer;
				} else if ((node.layer & 0x00000002) != 0) {
					maskB = maskB | node.layer;
				}
			}
		}
		
		updateSuffixesForMask(0x000000f1, maskA, edit);
		updateSuffixesForMask(0x000000f2, maskB, edit);
	}
	
	
	/**
	 * A GM lying wholly within sideMask gets suffix H when compMask covers its whole layer and
	 * sizeX is at least 810; otherwise it gets no suffix. M_ parts without both bits 4 and 8 keep
	 * their suffix.
	 */
	@Override
	public void updateSuffixesForMask(int sideMask, int compMask, CompoundEdit edit) {
		
		for (Enumeration e = children(); e.hasMoreElements();) {
			
			C node = (C) e.nextElement();
			
			if (node instanceof GM && (node.layer & sideMask) == node.layer) {
				if ((node.layer & compMask) == node.layer) {
					node.setSuffix((node.sizeX < 810.0f) ? null : "H", edit);
				} else {
					node.setSuffix(null, edit);
				}
				
			} else if (node instanceof M_ && (node.layer & sideMask) != 0) {
				
				int partMask = 0;
				
				if ((node.layer & 0x0000000c) == 0x0000000c) {
					
					// A diagonal M_ gets H_ only when compMask has some but not all of the 0xf0
					// bits and sizeZ is at least 780. For example, compMask 0x31 can give H_,
					// while 0xf1 clears it.
					if ((compMask & 0x000000f0) != 0 && (compMask & 0x000000f0) != 0x000000f0) {
						node.setSuffix((node.sizeZ < 780.0f) ? null : "H_", edit);
					} else {
						node.setSuffix(null, edit);
					}
				}
			}
		}
	}
	
	
	/**
	 * Adds a bracket run M_ and two I_ ends at a hub, plus two N2 parts when the unit is elevated.
	 * The hub, its points and its turns all come from mask bits 4 and 8, and bit 2 moves
	 * everything to the top ring.
	 */
	@Override
	protected void onBaseAdded(int mask, CompoundEdit edit) {
		
		boolean metalCover = (bi.getMetalType() == 0xa11) ? true : false;
		// The N2 unit code depends on the metal type reported by bi.
		int unitCode = (metalCover) ? 0x00000d01 : 0x00000a01;
		
		// Both bits give hub 12, the diagonal. It uses points 1 and 4, pulled back 10.6 in x and
		// z. Bit 4 alone uses points 0 and 5, and bit 8 alone uses points 2 and 3. With neither
		// bit, the index choice falls through to points 1 and 4.
		int hub = ((mask & 0x0000000c) == 0x0000000c) ? 12 : ((mask & 0x00000004) == 4) ? 4 : ((mask & 0x00000008) == 8) ? 8 : 0;
		float offset = (hub == 12) ? 10.6f : 0.0f;
		
		int corner = (hub == 4) ? 0 : (hub == 8) ? 2 : 1;
		int neighbor = (hub == 4) ? 5 : (hub == 8) ? 3 : 4;
		
		if ((mask & 0x00000002) == 2) {
			corner += 6;
			neighbor += 6;
		}
		
		AxisAngle4f bracketTurn = (hub == 4) ? noTurn : (hub == 8) ? quarterTurnBack : bi.rotYPos45;
		AxisAngle4f bridgeTurn = (hub == 4) ? halfTurn : (hub == 8) ? quarterTurn : bi.rotYNeg135;
		
		float lineL = this.sizeZ;
		
		if (hub == 12) {
			// The diagonal run is the leg depth scaled by √2, for example 600 becomes 848.5.
			lineL = scaleDiagonal(lineL);
		}
		
		C piece = new M_(0.0f, 0.0f, lineL, bracketTurn, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset));
		// In mode 1, non-diagonal hubs swap bits 4 and 8 so the layer names the mirrored side. For
		// example, mask 0xf5 keeps 0x5, and 0x5 ^ 0xc = 0x9.
		piece.setLayer((this.mode == 1 && hub != 12) ? ((mask & 0x0000000f) ^ 0x0000000c) : mask & 0x0000000f);
		
		addC(piece, edit);
		
		piece = new I_(0.0f, 0.0f, 50.0f, bracketTurn, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset));
		
		// Besides the low nibble, the corner part keeps side bits 0x10, 0x40 or 0x50, and the
		// neighbour part below keeps 0x20, 0x80 or 0xa0.
		int normalized = (hub == 4) ? (mask & 0x0000001f) : ((hub == 8) ? (mask & 0x0000004f) : (mask & 0x0000005f));
		piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
		
		addC(piece, edit);
		
		piece = new I_(0.0f, 0.0f, 50.0f, bridgeTurn, new Vector3f(points[neighbor].x - offset, points[neighbor].y, points[neighbor].z - offset));
		
		normalized = (hub == 4) ? (mask & 0x0000002f) : ((hub == 8) ? (mask & 0x0000008f) : (mask & 0x000000af));
		piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
		
		addC(piece, edit);
		
		// only for elevated corners
		Point3f testElevation = new Point3f(points[corner]);
		transform.transform(testElevation);
		
		// This is an exact float test. Only a corner whose world y is exactly 0.0 gets no N2
		// parts.
		if (testElevation.y != 0.0f) {
			
			piece = new N2(bracketTurn, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset), unitCode);
			
			normalized = (hub == 4) ? (mask & 0x0000001f) : ((hub == 8) ? (mask & 0x0000004f) : (mask & 0x0000005f));
			piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
			
			addC(piece, edit);
			
			piece = new N2(bridgeTurn, new Vector3f(points[neighbor].x - offset, points[neighbor].y, points[neighbor].z - offset), unitCode);
			
			normalized = (hub == 4) ? (mask & 0x0000002f) : ((hub == 8) ? (mask & 0x0000008f) : (mask & 0x000000af));
			piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
			
			addC(piece, edit);
		}
	}
	
	
	/**
	 * Bit 2 in mask selects the top ring by offsetting indices by six. On each leg a GL and a GM
	 * are added for their own bits. A BE covering the leg is added only when both or neither of
	 * that leg's two bits are set.
	 */
	private void addSideParts(int mask, CompoundEdit edit) {
		
		
		int neighbor = ((mask & 0x00000002) != 0) ? 6 : 0;
		
		if ((mask & 0x00000010) != 0) {
			
			C piece = new GL(this.sizeX, 0.0f, 0.0f, noTurn, new Vector3f(points[0 + neighbor]));
			piece.setLayer(mask & 0x00000013);
			addC(piece, edit);
		}
		
		if ((mask & 0x00000020) != 0) {
			
			C piece = new GM(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, noTurn, new Vector3f(points[5 + neighbor]));
			piece.setLayer(mask & 0x00000023);
			addC(piece, edit);
		}
		
		if ((mask & 0x00000030) == 0x00000030 | (mask & 0x00000030) == 0) {
			
			C piece = new BE(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, noTurn, new Vector3f(points[0 + neighbor]), materialCode, "L");
			piece.setLayer((mask & 0x00000003) | 0x00000030);
			addC(piece, edit);
		}
		
		if ((mask & 0x00000040) != 0) {
			
			// The far-leg parts combine a quarter turn with bi.rotZPos180 and anchor at points 2
			// and 3 of the chosen ring.
			C piece = new GL(this.sizeX, 0.0f, 0.0f, bi.composeRotation(quarterTurn, bi.rotZPos180), new Vector3f(points[2 + neighbor]));
			piece.setLayer(mask & 0x00000043);
			addC(piece, edit);
		}
		
		if ((mask & 0x00000080) != 0) {
			
			C piece = new GM(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, bi.composeRotation(quarterTurn, bi.rotZPos180), new Vector3f(points[3 + neighbor]));
			piece.setLayer(mask & 0x00000083);
			addC(piece, edit);
		}
		
		if ((mask & 0x000000c0) == 0x000000c0 | (mask & 0x000000c0) == 0) {
			
			C piece = new BE(this.sizeX + this.sizeZ, 0.0f, this.sizeZ, quarterTurn, new Vector3f(points[3 + neighbor]), materialCode, "R");
			piece.setLayer((mask & 0x00000003) | 0x000000c0);
			addC(piece, edit);
		}
	}
	
	
	/**
	 * Uses the same hub selection as onBaseAdded but always on the bottom ring. Uprights G_ of
	 * height sizeY go at the corner for bits 0x50 and at the neighbour for 0xa0. One S2 or D_
	 * panel then spans the run.
	 */
	private void addDoorParts(int mask, CompoundEdit edit) {
		
		int hub = ((mask & 0x0000000c) == 0x0000000c) ? 12 : ((mask & 0x00000004) == 4) ? 4 : ((mask & 0x00000008) == 8) ? 8 : 0;
		float offset = (hub == 12) ? 10.6f : 0.0f;
		
		int corner = (hub == 4) ? 0 : (hub == 8) ? 2 : 1;
		int neighbor = (hub == 4) ? 5 : (hub == 8) ? 3 : 4;
		
		AxisAngle4f bracketTurn = (hub == 4) ? noTurn : (hub == 8) ? quarterTurnBack : bi.rotYPos45;
		AxisAngle4f bridgeTurn = (hub == 4) ? halfTurn : (hub == 8) ? quarterTurn : bi.rotYNeg135;
		
		// The uprights are turned upright about X, composed with the hub's Y turn for hubs 8 and
		// 12.
		AxisAngle4f uprightX90TurnA = (hub == 4) ? bi.rotXPos90 : (hub == 8) ? bi.composeRotation(quarterTurnBack, bi.rotXPos90) : bi.composeRotation(bi.rotYPos45, bi.rotXPos90);
		
		if ((mask & 0x00000050) != 0) {
			
			C piece = new G_(this.sizeY, 0.0f, 0.0f, uprightX90TurnA, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset));

			int normalized = (hub == 4) ? (mask & 0x0000001c) : ((hub == 8) ? (mask & 0x0000004c) : (mask & 0x0000005c));
			piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
			
			addC(piece, edit);
		}
		
		if ((mask & 0x000000a0) != 0) {
			
			C piece = new G_(this.sizeY, 0.0f, 0.0f, uprightX90TurnA, new Vector3f(points[neighbor].x - offset, points[neighbor].y, points[neighbor].z - offset));
			
			int normalized = (hub == 4) ? (mask & 0x0000002c) : ((hub == 8) ? (mask & 0x0000008c) : (mask & 0x000000ac));
			piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
			
			addC(piece, edit);
		}
		
		float lineL = this.sizeZ;
		
		if (hub == 12) {
			lineL = scaleDiagonal(this.sizeZ);
		}
		
		// Passes unless both legs are half-set. For example, 0x34, 0xc8 and 0xfc all pass, and
		// 0x54 fails.
		if ((mask & 0x00000030) == 0x00000030 | (mask & 0x00000030) == 0 | (mask & 0x000000c0) == 0x000000c0 | (mask & 0x000000c0) == 0) {
			
			// get relevant bits from mask
			int normalized = mask & 0x0000000c;
			
			String suffix = bi.getSideOption();
			
			// A D_ option is replaced by the S2 side-4 code on side 4 while isFixed finds a
			// blocking side child.
			if ((mask & 0x00000004) != 0 && suffix.startsWith("D_") && isFixed(816)) {
				suffix = "S20004:X00000";
			}
			
			if (suffix.startsWith("S")) {
				
				C dropInPiece = new S2(0.0f, this.sizeY, lineL, bracketTurn, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset), materialCode);
				((S2) dropInPiece).setSuffixFromCode((mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized, (mode == 1) ? true : false);
				
				addC(dropInPiece, edit);
				
			} else {
				
				C dropInPiece = new D_(0.0f, this.sizeY, lineL, bracketTurn, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset));
				dropInPiece.setLayer((mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
				
				addC(dropInPiece, edit);
			}
		}
	}
	
	
	/**
	 * The first two characters of code name a class in net.raltaren.system, and the next four are
	 * its width. For example, "F20450…" builds F2 parts of width 450. Each part added here carries
	 * layer bit 1.
	 */
	protected void addNamedParts(int mask, String code, CompoundEdit edit) {
		
		int hub = ((mask & 0x0000000c) == 0x0000000c) ? 12 : ((mask & 0x00000004) == 4) ? 4 : ((mask & 0x00000008) == 8) ? 8 : 0;
		float offset = (hub == 12) ? 10.6f : 0.0f;
		
		int corner = (hub == 4) ? 0 : (hub == 8) ? 2 : 1;
		int neighbor = (hub == 4) ? 5 : (hub == 8) ? 3 : 4;
		
		AxisAngle4f bracketTurn = (hub == 4) ? noTurn : (hub == 8) ? quarterTurnBack : bi.rotYPos45;
		AxisAngle4f bridgeTurn = (hub == 4) ? halfTurn : (hub == 8) ? quarterTurn : bi.rotYNeg135;
		
		// the first two characters name the part class, the next four its size
		String frontCoverType = code.substring(0, 2);
		// A non-numeric width throws here, outside the try block, so it is not caught below.
		float frontCoverWidth = (float) Integer.parseInt(code.substring(2, 6));
		
		try {
			
			// The class must be public and have a public constructor taking (float, float, float,
			// AxisAngle4f, Vector3f).
			Class specificClass = Class.forName("net.raltaren.system." + frontCoverType);
			
			Class[] templateParams = new Class[] {
				Float.TYPE,
				Float.TYPE,
				Float.TYPE,
				AxisAngle4f.class,
				Vector3f.class
			};
			
			Constructor constructor = specificClass.getConstructor(templateParams);
			
			// part at the corner point
			if ((mask & 0x00000050) != 0) {
				
				C piece = (C) constructor.newInstance(new Float(0.0f), new Float(frontCoverWidth), new Float(0.0f), bracketTurn, new Vector3f(points[corner].x - offset, points[corner].y, points[corner].z - offset));
				
				int normalized = (hub == 4) ? (mask & 0x0000001c | 0x00000001) : ((hub == 8) ? (mask & 0x0000004c | 0x00000001) : (mask & 0x0000005c | 0x00000001));
				piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
				
				addC(piece, edit);
			}
			
			// part at the neighbor point
			if ((mask & 0x000000a0) != 0) {
				
				C piece = (C) constructor.newInstance(new Float(0.0f), new Float(frontCoverWidth), new Float(0.0f), bridgeTurn, new Vector3f(points[neighbor].x - offset, points[neighbor].y, points[neighbor].z - offset));
				
				int normalized = (hub == 4) ? (mask & 0x0000002c | 0x00000001) : ((hub == 8) ? (mask & 0x0000008c | 0x00000001) : (mask & 0x000000ac | 0x00000001));
				piece.setLayer((this.mode == 1 && hub != 12) ? normalized ^ 0x0000000c : normalized);
				
				addC(piece, edit);
			}
			
		} catch (Exception e) {
			// A missing class or constructor, or a failed construction, is only printed. Parts
			// already added before the failure remain.
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void buildParts(String code, CompoundEdit edit) {
		
		// Only a unit whose point 0 is exactly at world y 0.0 gets these parts. Existing F_, F2
		// and FR children are removed first.
		Point3f testElevation = new Point3f(points[0]);
		transform.transform(testElevation);
		
		// only for units standing on the floor
		if (testElevation.y == 0.0f) {
			
			for (Enumeration e = children(); e.hasMoreElements();) {
				
				C node = (C) e.nextElement();
				
				// The leg sets follow state bits 4 and 8, and the diagonal set is always added.
				if (node instanceof F_ | node instanceof F2 | node instanceof FR) {
					removeC(node, edit);
				}
			}
			
			if ((this.state & 0x00000004) != 0) {
				addNamedParts(0x00000034, code, edit);
			}
			
			if ((this.state & 0x00000008) != 0) {
				addNamedParts(0x000000c8, code, edit);
			}
			
			addNamedParts(0x000000fc, code, edit);
		}
	}
	
	
	/**
	 * Multiplies by 10·√2 and rounds to tenths. For example, 600 gives round(8485.284) = 8485,
	 * which is 848.5.
	 */
	private float scaleDiagonal(float param) {
		return (float) Math.round(param * 14.14214f) / 10.0f;
	}
	
	
	/**
	 * After the removal, a BE child triggers a suffix refresh, but only when an edit is given.
	 */
	@Override
	public void removeC(C node, CompoundEdit edit) {
		
		super.removeC(node, edit);
		
		if (edit != null && node instanceof BE) {
			refreshBranches(0x0000000f, edit); //recheck direction pieces
		}
	}
	
	
	/**
	 * The arguments are size changes passed on to children. A call with any non-zero sX, or with
	 * all three values zero, returns before anything changes.
	 */
	@Override
	public void resize(float sX, float sY, float sZ, CompoundEdit edit) {
		
		// changes of the x size are rejected
		if (sX != 0) {
			return;
		}
		
		if ((sX == 0 && sY == 0 && sZ == 0)) {
			return;
		}
		
		super.resize(sX, sY, sZ, edit);
		
		// Without a child group only the superclass resize applies.
		if (childGroup == null) {
			return;
		}
		
		// vertical displacement
		if (sY != 0) {
			
			// list for side compartments
			ArrayList rightList = null;
			
			for (Enumeration e = childGroup.getAllChildren(); e.hasMoreElements();) {
				
				C node = (C) e.nextElement();
				
				// Children with layer bit 2 move up by sY.
				if ((node.layer & 0x00000002) != 0) {
					node.translate(0.0f, sY, 0.0f, null);
				}
				
				// Children with neither bit 1 nor bit 2 are either collected as side compartments
				// (bits 0xf00) for re-spacing, or, when they have any bit in 0xff, stretched in
				// height by sY.
				if ((node.layer & 0x00000003) == 0) {
					
					//check for side compartment -> store.
					if ((node.layer & 0x00000f00) != 0) {
						
						if (rightList == null) {
							rightList = new ArrayList();
						}
						
						rightList.add(node);
						
					} else {
						
						if ((node.layer & 0x000000ff) != 0) {
							node.resize(0.0f, sY, 0.0f);
						}
					}
				}
			}
			
			// rearrange side compartments
			if (rightList != null) {
				arrangeChildren(0x00000f00, rightList, edit);
			}
		}
		
		// horizontal displacement
		if (sX != 0) {
			
			for (Enumeration e = childGroup.getAllChildren(); e.hasMoreElements();) {
				
				C node = (C) e.nextElement();
				
				if ((node.layer & 0x0000000c) == 0x0000000c) {
					node.translate(0.0f, 0.0f, sX, null);
					
				} else if ((node.layer & 0x000000c8) != 0) {
					node.translate(-sX, 0.0f, sX, null);
				}
				
				if ((node.layer & 0x000000f0) != 0 && (node.layer & 0x0000000c) == 0) {
					
					node.resize(sX, 0.0f, 0.0f);
					
					if ((node.layer & 0x000000c0) != 0 && (node.layer & 0x0000000f) == 0) {
						node.translate(sX, 0.0f, 0.0f, null);
					}
					
				} else if ((node.layer & 0x00000f00) != 0) {
					
					node.resize(sX, 0.0f, 0.0f);
					
					if ((node.layer & 0x00000c00) != 0) {
						node.translate(-sX, 0.0f, sX, null);
					}
				}
			}
		}
		
		// in-plane displacement
		if (sZ != 0) {
			
			for (Enumeration e = childGroup.getAllChildren(); e.hasMoreElements();) {
				
				C node = (C) e.nextElement();
				
				// Parts with bit 0x20 and without 0x10 move by sZ in x. Parts with bit 0x80 move
				// by sZ in z, so the far end follows the longer leg.
				if ((node.layer & 0x00000020) != 0 && (node.layer & 0x00000010) == 0) {
					node.translate(sZ, 0.0f, 0.0f, null);
				}
				
				if ((node.layer & 0x00000080) != 0) {
					node.translate(0.0f, 0.0f, sZ, null);
				}
				
				// A part with only right-hand side bits (0xa0) and no hub bits grows in x by sZ,
				// and also shifts by sZ in x when it carries 0x80 and neither ring bit.
				if ((node.layer & 0x000000a0) != 0 && (node.layer & 0x00000050) == 0 && (node.layer & 0x0000000c) == 0) {
					
					node.resize(sZ, 0.0f, 0.0f);
					
					if ((node.layer & 0x00000080) != 0 && (node.layer & 0x00000003) == 0) {
						node.translate(sZ, 0.0f, 0.0f, null);
					}
					
				} else if ((node.layer & 0x00000030) == 0x00000030 | (node.layer & 0x000000c0) == 0x000000c0) {
					
					// A part holding both bits of either leg, such as a BE, grows by sZ in both x
					// and z.
					node.resize(sZ, 0.0f, sZ);
					
				} else if ((node.layer & 0x0000000c) == 0x0000000c && (node.layer & 0x000000f0) == 0) {
					
					// A pure diagonal part grows by the scaled delta. For example, sZ = 30 gives
					// round(424.2642) / 10 = 42.4.
					node.resize(0.0f, 0.0f, scaleDiagonal(sZ));
					
				} else if ((node.layer & 0x0000000c) != 0 && (node.layer & 0x000000f0) == 0) {
					
					node.resize(0.0f, 0.0f, sZ);
				}
				
				if ((node.layer & 0x00000f00) != 0) {
					
					node.resize(sZ, 0.0f, sZ);
					
					if ((node.layer & 0x00000c00) != 0) {
						node.translate(0.0f, 0.0f, sZ, null);
					}
				}
			}
		}
		
		// refresh branches
		if (sZ != 0 || sX != 0) {
			// Suffixes are refreshed after any size change in x or z.
			refreshBranches(0x0000000f, edit); //recheck direction pieces
		}
	}
	
	
	/**
	 * Visibility uses the same static size table as isAllowedSize.
	 */
	@Override
	public boolean isVisibleAt(float axis, int orientation) {
		return isAllowedSize(axis, orientation);
	}
	
	
	/**
	 * Orientation 0x10 accepts only five exact sizes. 0x100 accepts 210 to 870 and 0x1000 accepts
	 * 210 to 6000, both inclusive. Any other orientation returns false.
	 */
	public static boolean isAllowedSize(float axis, int orientation) {
		
		if (orientation == 0x00000010) {
			
			if (axis == 210.0f | axis == 340.0f | axis == 430.0f | axis == 600.0f | axis == 690.0f) {
				return true;
			}
			
		} else if (orientation == 0x00000100) {
			
			// The bounds themselves are accepted, so 210 and 870 both pass.
			if (axis < 210.0f | axis > 870.0f) {
				return false;
			} else {
				return true;
			}
			
		} else if (orientation == 0x00001000) {
			
			if (axis < 210.0f | axis > 6000.0f) {
				return false;
			} else {
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Orientation 0x10 accepts six exact values. 0x100 accepts 180 to 1080 and 0x1000 accepts 90
	 * to 6000, and both of these require a multiple of 30. Anything else returns false.
	 */
	@Override
	public boolean isHittable(float quantity, int orientation) {
		
		if (orientation == 0x00000010) {
			
			if (quantity == 180.0f | quantity == 270.0f | quantity == 360.0f | quantity == 450.0f | quantity == 540.0f | quantity == 720.0f) {
				return true;
			}
			
		} else if (orientation == 0x00000100) {
			
			if (quantity < 180.0f | quantity > 1080.0f) {
				// For example, 1050 passes, while 1065 fails because 1065 % 30 = 15.
				return false;
			} else if (quantity % 30.0f != 0) {
				return false;
			}
			
			return true;
			
		} else if (orientation == 0x00001000) {
			
			if (quantity < 90.0f | quantity > 6000.0f) {
				return false;
			} else if (quantity % 30.0f != 0) {
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Orientation 0x10 accepts exactly the two sizeX values that getLabels recognises. 0x100
	 * accepts 270 to 1170 and 0x1000 accepts 270 to 6000, both inclusive.
	 */
	@Override
	public boolean matchesLength(float slotxsize, int slotYsize) {
		
		if (slotYsize == 0x00000010) {
			
			// These are exact float comparisons, so a value only near 413.1f or 667.7f fails.
			if (slotxsize == 413.1f | slotxsize == 667.7f) {
				return true;
			}
			
		} else if (slotYsize == 0x00000100) {
			
			if (slotxsize < 270.0f | slotxsize > 1170.0f) {
				return false;
			} else {
				return true;
			}
			
		} else if (slotYsize == 0x00001000) {
			
			if (slotxsize < 270.0f | slotxsize > 6000.0f) {
				return false;
			} else {
				return true;
			}
		}
		
		return false;
	}
}
