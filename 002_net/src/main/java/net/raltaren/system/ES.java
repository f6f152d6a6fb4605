/*
 * Models a box-shaped cabinet knot whose eight corner points come from sizeX, sizeY and sizeZ, and
 * builds, moves and removes its child parts inside CompoundEdit transactions. updateGeometry fills
 * the corners that rebuild's face indices point at. getLabels turns the sizes and neighbour flags
 * into space-separated part codes, setKind hands those codes to bi.applyLayout, and applyLabel
 * turns one code into child C nodes. faceAdd, onBaseAdded, addSideParts and addDoorParts attach
 * frame parts per bit group, and resize keeps the children in step when a size changes. A null
 * edit skips the extra cleanup that addC and removeC otherwise do.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

 public class ES extends AbstractKnot implements Externalizable {

	 private static final long serialVersionUID = 0;

	 /**
	  * Corner count: it sizes both the points and knots arrays and is what getKnotCount reports.
	  * It is static and not final, so a change here affects every instance.
	  */
	 protected static int pointCount = 8;
	
	 /**
	  * Externalizable restoration needs a public constructor without arguments; this one sets
	  * nothing itself.
	  */
	 public ES() {
	 }

 public ES(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int variant) {
	 super(sizeX, sizeY, sizeZ, rotation, translation, variant, 0);
 }

	 @Override
	 protected void rebuild() {
		 // Each face lists four indices into the points array filled by updateGeometry, so these
		 // indices and that corner layout must change together. With that layout the six faces are
		 // the planes y=0, y=sizeY, z=0, z=sizeX, x=0 and x=sizeZ, in that order.
		 branches = new BranchHolder(9);
		 branches.addFace(new int[]{ 0, 3, 2, 1 });
		 branches.addFace(new int[]{ 4, 5, 6, 7 });
		 branches.addFace(new int[]{ 0, 4, 7, 3 });
		 branches.addFace(new int[]{ 1, 2, 6, 5 });
		 branches.addFace(new int[]{ 0, 1, 5, 4 });
		 branches.addFace(new int[]{ 2, 3, 7, 6 });

		 branches.setAppearance(null, 1);
		 // The flagged faces reuse the side planes: 32 is the x=sizeZ side (corners 3,2,7,6), and
		 // 16 is the x=0 side (corners 0,1,4,5). 48, which is 16|32, takes the same corners as 16.
		 branches.addFlaggedFace(32, new int[]{ 3, 2, 7, 6 });
		 branches.addFlaggedFace(16, new int[]{ 0, 1, 4, 5 });
		 branches.addFlaggedFace(48, new int[]{ 0, 1, 4, 5 });

		 branches.setMode(0);
		 innerGroup.addChild(branches);
	 }

	 @Override
	 protected void updateGeometry(boolean forceClear) {
		 // The array is allocated once and then reused; every call overwrites all eight corners,
		 // so a resized box picks up its new sizes here.
		 if (points == null) {
			 points = new Point3f[pointCount];
		 }
		 // x runs along sizeZ, y along sizeY and z along sizeX. Corners 0–3 lie at y=0 and 4–7
		 // repeat them at y=sizeY; e.g. sizeX 600, sizeY 720 and sizeZ 430 put corner 6 at (430,
		 // 720, 600).
		 points[0] = new Point3f(0, 0, 0);
		 points[1] = new Point3f(0, 0, sizeX);
		 points[2] = new Point3f(sizeZ, 0, sizeX);
		 points[3] = new Point3f(sizeZ, 0, 0);
		 points[4] = new Point3f(0, sizeY, 0);
		 points[5] = new Point3f(0, sizeY, sizeX);
		 points[6] = new Point3f(sizeZ, sizeY, sizeX);
		 points[7] = new Point3f(sizeZ, sizeY, 0);
		 branches.setPoints(points);

		 // Flag sets are replaced only on a forced clear, so an ordinary geometry update keeps
		 // whatever flags were changed since. The first values split into bits that match each
		 // corner's position: 1 or 2 for y=0 or y=sizeY, 4 or 8 for z=0 or z=sizeX, 16 or 32 for
		 // x=0 or x=sizeZ. For example 21 = 16|4|1 for corner 0 and 42 = 32|8|2 for corner 6.
		 if (forceClear) {
			 if (knots == null) {
				 knots = new FlagSet[pointCount];
			 }
			 knots[0] = new FlagSet(21, 63);
			 knots[1] = new FlagSet(25, 63);
			 knots[2] = new FlagSet(41, 63);
			 knots[3] = new FlagSet(37, 63);
			 knots[4] = new FlagSet(22, 63);
			 knots[5] = new FlagSet(26, 63);
			 knots[6] = new FlagSet(42, 63);
			 knots[7] = new FlagSet(38, 63);
		 }
	 }

	 @Override
	 public String[] getLabels(int group) {
		 // Tokens are collected in one string and split on spaces; a token can join several codes
		 // with colons and ends in a six-character suffix. For a group other than 16 or 32 nothing
		 // is appended, and splitting the empty string gives a one-element array holding "".
		 StringBuffer buffer = new StringBuffer();
		 int fontSize = System180.getFontSize();

		 if ((group == 16) | (group == 32)) {
			 // The group bit in faceFlags marks the side as taken; several codes below are only
			 // produced while it is clear.
			 boolean occupied = (faceFlags & group) != 0;
			 int neighborMask = getNeighborMask();

			 // The four neighbour queries combine the group bits with bit 1 or bit 2: 17 = 16|1,
			 // 33 = 32|1, 18 = 16|2, 34 = 32|2.
			 boolean hasMid = hasNeighborAt(17);
			 boolean hasBase = hasNeighborAt(33);
			 boolean hasMid2 = hasNeighborAt(18);
			 boolean hasBase2 = hasNeighborAt(34);

			 // The mask must equal 34 exactly, so a mask such as 35 with an extra bit skips this
			 // whole block.
			 if (neighborMask == 34) {
				 // B3 is always added here, while B2 depends on B2.checkDimension accepting sizeX.
				 // BS needs sizeY of at least 360.
				 if (B2.checkDimension(sizeX, fontSize)) {
					 buffer.append("B20000:");
				 }
				 buffer.append("B30000:");

				 if (!(sizeY < 360)) {
					 buffer.append("BS0000:");
				 }
				 if ((sizeZ == 430) | (sizeZ == 870)) {
					 buffer.append("B80000:");
				 }
				 // This suffix closes the colon chain. applyLabel treats a '2' anywhere in a
				 // label's last six characters as double width, so X20000 for depths 690 and 870
				 // selects the halved placement there.
				 buffer.append(((sizeZ == 690) | (sizeZ == 870)) ? "X20000 " : "X00000 ");

				 if (!occupied && ((group == 16 && hasMid && hasMid2) | (group == 32 && hasBase && hasBase2)) && !(sizeY < 270)) {
					 // The level count is sizeY/90 truncated; sizeY 540 gives 6. With sizeX 450
					 // that yields "T2L_06:T2R_06:XHL000", with sizeX 720 it yields
					 // "T2LR06:XHL000", and other widths produce nothing.
					 int altLevels = (int) sizeY / 90;
					 String varSuffix = ":XHL000 ";
					 String lockFront = ((sizeX == 360) | (sizeX == 450) | (sizeX == 540)) ? "T2L_0" + altLevels + ":T2R_0" + altLevels + varSuffix : ((sizeX == 630) | (sizeX == 720) | (sizeX == 810) | (sizeX == 900)) ? "T2LR0" + altLevels + varSuffix : null;

					 if (lockFront != null) {
						 buffer.append(lockFront);
					 }
				 }

				 // Applies only at sizeY 720. The other knot comes from the same
				 // findAdjacent(this, 2, 1) lookup that applyLabel's TS branch uses, and its sizeY
				 // sets the level digit, e.g. 360 gives "TSL_04".
				 if (!occupied && (sizeY == 720)) {
					 AbstractKnot adjacent = bi.findAdjacent(this, 2, 1);
					 if (adjacent != null) {
						 float upperY = adjacent.sizeY;

						 if ((upperY == 360) | (upperY == 720)) {
							 int altLevels = (int) upperY / 90;
							 String varSuffix = ":XHL000 ";
							 String lockTop = ((sizeX == 360) | (sizeX == 450) | (sizeX == 540)) ? "TSL_0" + altLevels + ":TSR_0" + altLevels + varSuffix : ((sizeX == 630) | (sizeX == 720) | (sizeX == 810) | (sizeX == 900)) ? "TSLR0" + altLevels + varSuffix : null;

							 if (lockTop != null) {
								 buffer.append(lockTop);
							 }
						 }
					 }
				 }

				 if ((group == 16 && hasMid && hasMid2) | (group == 32 && hasBase && hasBase2)) {
					 if (!occupied) {
						 // A null result means the slide-door section has no code for these sizes,
						 // and then no token is added.
						 String altSuffix = SlideDoorSection.buildCodeSuffix(sizeX, sizeY, sizeZ);
						 if (altSuffix != null) {
							 buffer.append(altSuffix);
						 }

						 // AT codes use the same size test (sizeY 540 or 720 and sizeZ of at least
						 // 340) that applyLabel repeats before it builds a HingedDoorUnit. XHL200
						 // carries the '2' that marks double width for depths 690 and 870.
						 if ((sizeY == 540) | (sizeY == 720)) {
							 if (!(sizeZ < 340)) {
								 int altLevels = (int) sizeY / 90;
								 String varSuffix = ((sizeZ == 690) | (sizeZ == 870)) ? ":XHL200 " : ":XHL000 ";
								 String lockPerp = ((sizeX == 360) | (sizeX == 450) | (sizeX == 540)) ? "ATL_0" + altLevels + ":ATR_0" + altLevels + varSuffix : ((sizeX == 630) | (sizeX == 720) | (sizeX == 810) | (sizeX == 900)) ? "ATLR0" + altLevels + varSuffix : null;

								 if (lockPerp != null) {
									 buffer.append(lockPerp);
								 }
							 }
						 }

						 // AH and PS tokens share one condition; sizeY 360 gives the 0004 form and
						 // 720 the 0044 form. applyLabel ignores their suffix and decides double
						 // width from sizeZ == 870 alone.
						 if (((sizeZ == 430) | (sizeZ == 600) | (sizeZ == 690) | (sizeZ == 780) | (sizeZ == 870)) && ((sizeY == 360) | (sizeY == 720))) {
							 String adapterLabel = (sizeY == 360) ? "AH0004:XHL000 " : (sizeY == 720) ? "AH0044:XHl000 " : null;

							 if (adapterLabel != null) {
								 buffer.append(adapterLabel);
							 }
						 }
						 if (((sizeZ == 430) | (sizeZ == 600) | (sizeZ == 690) | (sizeZ == 780) | (sizeZ == 870)) && ((sizeY == 360) | (sizeY == 720))) {
							 String plugLabel = (sizeY == 360) ? "PS0004:X00000 " : (sizeY == 720) ? "PS0044:X00000 " : null;

							 if (plugLabel != null) {
								 buffer.append(plugLabel);
							 }
						 }
					 }

					 if ((sizeZ == 210) | (sizeZ == 340) | (sizeZ == 430) | (sizeZ == 600) | (sizeZ == 690) | (sizeZ == 780) | (sizeZ == 870)) {
						 // Width 900 would give the two-digit quotient 10, so it is written as "A"
						 // to stay one character. For sizeX 450 and sizeY 720 the token is
						 // "Q00058:X00000".
						 String widthLabel = (sizeX == 900) ? "A" : (new Integer((int) (sizeX / 90))).toString();
						 String altLabel = (new Integer((int) (sizeY / 90))).toString();
						 String linkSuffix = ((sizeZ == 690) | (sizeZ == 870)) ? ":X20000 " : ":X00000 ";

						 buffer.append("Q000" + widthLabel + altLabel + linkSuffix);
					 }

					 if (!(sizeY < 270) && ((sizeZ == 690) | (sizeZ == 870))) {
						 String widthLabel = (sizeX == 900) ? "A" : (new Integer((int) (sizeX / 90))).toString();
						 String altLabel = (new Integer((int) (sizeY / 90))).toString();

						 buffer.append("V20000" + ":X00000 ");
					 }
				 }
			 }

			 // ZK and ZS share one closing X00000; the flag makes sure that suffix is written
			 // once, and only when at least one of them was added.
			 boolean extended = false;

			 if (!(sizeZ < 430) && (neighborMask == 34)) {
				 buffer.append("ZK0000:");
				 extended = true;
			 }
			 // Unlike ZK, this test sits outside the neighbourMask == 34 block. It needs sizeZ of
			 // at most 600, sizeX of at least 630, and both bit-2 neighbours.
			 if (!(sizeZ > 600) && !(sizeX < 630) && (hasMid2) && (hasBase2)) {
				 buffer.append("ZS0000:");
				 extended = true;
			 }
			 if (extended) {
				 buffer.append("X00000 ");
			 }

			 // The group and neighbour pairs are crossed here compared with the tokens above:
			 // group 16 tests the 33/34 neighbours and group 32 tests the 17/18 ones.
			 if ((group == 16 && hasBase && hasBase2) | (group == 32 && hasMid && hasMid2)) {
				 buffer.append("V_0000:X00000 ");
			 }

			 boolean hasSds = false;
			 // For each of the two positions a D_ code wins over an S2 code when both bits are
			 // set, and both codes go into one token. Mask 0x22 gives "D_0004:D_0008:X00000".
			 String sdsLabel = ((neighborMask & 0x20) != 0) ? "D_0004:" : ((neighborMask & 0x10) != 0) ? "S20004:" : null;

			 if (sdsLabel != null) {
				 buffer.append(sdsLabel);
				 hasSds = true;
			 }

			 String egLabel = ((neighborMask & 2) != 0) ? "D_0008:" : ((neighborMask & 1) != 0) ? "S20008:" : null;

			 if (egLabel != null) {
				 buffer.append(egLabel);
				 hasSds = true;
			 }
			 if (hasSds) {
				 buffer.append("X00000 ");
			 }

			 // Closes every 16/32 result. applyLabel handles "__" by removing the children that
			 // match mask 816 and then returns without building anything.
			 buffer.append("__0000:X00000 ");
		 }
		 return buffer.toString().split(" ");
	 }

	 @Override
	 public boolean isFixed(int ignored) {
		 // Reports true as soon as one child has its low four layer bits clear, shares a bit with
		 // the argument, and is neither V_ nor ZS. isFixed(816) therefore tests the 0x330 bits.
		 Enumeration ndChildren = children();
		 while (ndChildren.hasMoreElements()) {
			 C nd = (C) ndChildren.nextElement();
			 if (((nd.layer & 0xf) == 0) && ((nd.layer & ignored) != 0) && !(nd instanceof V_) && !(nd instanceof ZS)) {
				 return true;
			 }
		 }
		 return false;
	 }

	 @Override
	 public void onEdit(CompoundEdit postProcEdit) {
		 // Removes through this class's removeC the same children that isFixed(816) looks for, so
		 // edit-linked cleanup such as restoring side parts after a LockableHub goes runs for each
		 // removal.
		 Enumeration ndChildren = children();
		 C nd;
		 while (ndChildren.hasMoreElements()) {
			 nd = (C) ndChildren.nextElement();
			 if (((nd.layer & 0xf) == 0) && (nd.layer & 0x330) != 0) {
				 if (!(nd instanceof V_) && !(nd instanceof ZS)) {
					 removeC(nd, postProcEdit);
				 }
			 }
		 }
	 }

	 @Override
	 protected void clearKind(int knotType) {
		 // SZ and DM only select the face for the 16/32 bits. The E modes either start a drag from
		 // a corner that matches the knot bit or select a side for accessory editing.
		 String mode = bi.getMode();
		 AbstractKnot entity;
		 if (mode.equals("SZ")) {
			 if ((knotType & 0x30) != 0) {
				 entity = this;
				 bi.selectFace(entity, knotType);
				 HudCanvas.setFooter("Systemma\u00df \u00e4ndern");
			 }
		 } else if (mode.equals("DM")) {
			 if ((knotType & 0x30) != 0) {
				 entity = this;
				 bi.selectFace(entity, knotType);
				 HudCanvas.setFooter("Modul l\u00f6schen");
			 }
		 } else if (mode.startsWith("E")) {
			 if (mode.equals("EA")) {
				 if (knotType == 16) {
					 if (!isFixed(knotType)) {
						 // The corner is copied before it is transformed, so the local points
						 // array is unchanged and the drag starts from the corner's position in
						 // the transform's space.
						 Point3f topCenter = new Point3f(points[0]);
						 transform.transform(topCenter);
						 Vector3f topPos = new Vector3f(topCenter);
						 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, topPos, false);
					 }
				 } else if (knotType == 32) {
					 if (!isFixed(knotType)) {
						 Point3f bottomCenter = new Point3f(points[2]);
						 transform.transform(bottomCenter);
						 Vector3f bottomPos = new Vector3f(bottomCenter);
						 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, bottomPos, false);
					 }
				 }
			 } else if ((knotType == 16) | (knotType == 32)) {
				 // Clears the overlay before selecting the side, so only this knot's face stays
				 // marked.
				 bi.clearOverlay((AbstractKnot) null);
				 bi.selectFace(this, knotType);
				 HudCanvas.setFooter("Zubeh\u00f6r \u00e4ndern");
			 } else {
				 bi.selectFace((AbstractKnot) null, 0);
				 HudCanvas.setFooter(null);

				 if (knotType == 1) {
					 Point3f leftCenter = new Point3f(points[0]);
					 transform.transform(leftCenter);
					 Vector3f leftPos = new Vector3f(leftCenter);
					 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, leftPos, false);
				 } else if (knotType == 2) {
					 Point3f rightCenter = new Point3f(points[4]);
					 transform.transform(rightCenter);
					 Vector3f rightPos = new Vector3f(rightCenter);
					 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, rightPos, false);
				 }
			 }
			 // These checks run after the branches above for every E mode, EA included. Bit 4
			 // drags from corner 0 and bit 8 from corner 1, both at y=0.
			 if (knotType == 4) {
				 Point3f leftCenter = new Point3f(points[0]);
				 transform.transform(leftCenter);
				 Vector3f leftPos = new Vector3f(leftCenter);
				 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, leftPos, false);
			 } else if (knotType == 8) {
				 Point3f rightCenter = new Point3f(points[1]);
				 transform.transform(rightCenter);
				 Vector3f rightPos = new Vector3f(rightCenter);
				 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, rightPos, false);
			 }
		 }
	 }

	 @Override
	 protected void setKind(int knotType) {
		 // Stores the knot type as the variant before the mode is read, so every branch, including
		 // SZ, sees the new value.
		 variant = knotType;
		 String mode = bi.getMode();
		 AbstractKnot nd = this;
		 if (mode.equals("SZ")) {
			 bi.setFromEntity(nd);
		 } else if (mode.startsWith("E")) {
			 if (mode.equals("EA")) {
				 if (knotType == 16) {
					 if (!isFixed(knotType)) {
						 Point3f topCenter = new Point3f(points[0]);
						 transform.transform(topCenter);
						 Vector3f topPos = new Vector3f(topCenter);
						 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, topPos, true);
					 }
				 } else if (knotType == 32) {
					 if (!isFixed(knotType)) {
						 Point3f bottomCenter = new Point3f(points[2]);
						 transform.transform(bottomCenter);
						 Vector3f bottomPos = new Vector3f(bottomCenter);
						 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, bottomPos, true);
					 }
				 }
			 } else {
				 if (knotType == 1) {
					 Point3f leftCenter = new Point3f(points[0]);
					 transform.transform(leftCenter);
					 Vector3f leftPos = new Vector3f(leftCenter);
					 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, leftPos, true);
				 } else if (knotType == 2) {
					 Point3f rightCenter = new Point3f(points[4]);
					 transform.transform(rightCenter);
					 Vector3f rightPos = new Vector3f(rightCenter);
					 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, rightPos, true);
				 } else if ((knotType == 16) | (knotType == 32)) {
					 // XOR with 0x30 swaps the side bits, so 16 becomes 32 and 32 becomes 16.
					 // getLabels then builds codes for the flipped side, and applyLayout receives
					 // that same flipped variant.
					 if (bi.isLocked()) {
						 variant ^= 0x30;
					 }
					 bi.applyLayout(nd, variant, getLabels(variant));
				 }
			 }
			 if (knotType == 4) {
				 Point3f leftCenter = new Point3f(points[0]);
				 transform.transform(leftCenter);
				 Vector3f leftPos = new Vector3f(leftCenter);
				 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, leftPos, true);
			 } else if (knotType == 8) {
				 Point3f rightCenter = new Point3f(points[1]);
				 transform.transform(rightCenter);
				 Vector3f rightPos = new Vector3f(rightCenter);
				 bi.dragEntity(this, knotType, sizeX, sizeY, sizeZ, rotation, rightPos, true);
			 }
		 }
	 }

	 @Override
	 protected int countFaces() {
		 // A pair of opposite corners counts only when state holds both of its bits; 5 = 1|4
		 // matches the flag sets of corners 0 and 3. State 0xF holds all four combinations and
		 // adds all eight corners.
		 int count = 0;
		 if ((state & 5) == 5) {
			 count += (knots[0].countFlags() + knots[3].countFlags());
		 }
		 if ((state & 9) == 9) {
			 count += (knots[1].countFlags() + knots[2].countFlags());
		 }
		 if ((state & 6) == 6) {
			 count += (knots[4].countFlags() + knots[7].countFlags());
		 }
		 if ((state & 0xa) == 10) {
			 count += (knots[5].countFlags() + knots[6].countFlags());
		 }
		 return count;
	 }

	 public static ES create(int knotIndex, float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int variant, boolean transact) {
		 Vector3f adjusted;
		 // Knot index 4 shifts the origin back by sizeX along the rotated local z axis and keeps
		 // only the x and z parts; index 1 drops it by sizeY and keeps only y. With no rotation
		 // and sizeX 600, the z translation falls by 600.
		 if (knotIndex == 4) {
			 Point3f offset = new Point3f(0, 0, -sizeX);
			 Transform3D rotator = new Transform3D();
			 rotator.setRotation(rotation);
			 rotator.transform(offset);
			 adjusted = new Vector3f(translation.x + offset.x, translation.y, translation.z + offset.z);
		 } else if (knotIndex == 1) {
			 Point3f offset = new Point3f(0, -sizeY, 0);
			 Transform3D rotator = new Transform3D();
			 rotator.setRotation(rotation);
			 rotator.transform(offset);
			 adjusted = new Vector3f(translation.x, translation.y + offset.y, translation.z);
		 } else {
			 adjusted = translation;
		 }
		 ES newCabinet;
		 // Adding the cabinet, its faces (15 = 1|2|4|8) and the merge all go into one
		 // CompoundEdit, which is ended and then posted, so one undo step reverts all of them.
		 if (transact) {
			 CompoundEdit edit = new CompoundEdit();
			 newCabinet = new ES(sizeX, sizeY, sizeZ, rotation, adjusted, variant);
			 newCabinet.add(edit, true);
			 newCabinet.faceAdd(15, null);
			 bi.mergeAll(newCabinet, edit);
			 edit.end();
			 System180.undoSupport.postEdit(edit);
			 return newCabinet;
		 }
		 // preview only: the cabinet follows the pointer and is not returned
		 newCabinet = new ES(sizeX, sizeY, sizeZ, rotation, adjusted, variant);
		 // A null edit means the preview cabinet records nothing for undo, and the removeC and
		 // addC cleanups that need an edit are skipped.
		 newCabinet.add(null, false);
		 bi.hoverEntity = newCabinet;
		 newCabinet.setPreview(true);
		 newCabinet.faceAdd(15, null);
		 newCabinet.setOptionMask(4095, 41488, 0, null);
		 return null;
	 }

	 @Override
	 public void faceAdd(int knotType, CompoundEdit edit) {
		 // The face bits are toggled first. The helpers below then add parts for each combination
		 // of knot bit and state bit; e.g. knot bit 4 with state bit 1 gives group 53 = 32|16|4|1.
		 // super.faceAdd runs last, after every child exists.
		 faceXOr(knotType, edit);
		 if ((knotType & 4) != 0 && (state & 1) != 0) {
			 onBaseAdded(53, edit);
		 }
		 if ((knotType & 4) != 0 && (state & 2) != 0) {
			 onBaseAdded(54, edit);
		 }
		 if ((knotType & 8) != 0 && (state & 1) != 0) {
			 onBaseAdded(57, edit);
		 }
		 if ((knotType & 8) != 0 && (state & 2) != 0) {
			 onBaseAdded(58, edit);
		 }
		 if ((knotType & 1) == 1) {
			 addSideParts(49, edit);
		 }
		 if ((knotType & 2) == 2) {
			 addSideParts(50, edit);
		 }
		 if ((knotType & 4) == 4) {
			 addDoorParts(52, edit);
		 }
		 if ((knotType & 8) == 8) {
			 addDoorParts(56, edit);
		 }
		 super.faceAdd(knotType, edit);
	 }

	 /**
	  * Maps a part's two-letter name to the layer mask used both to find children to clear and to
	  * tag the new part. For knotType 16 with double width, AH gives (16<<4)|16 = 272; without it,
	  * 0x300|16 = 784. The B group gives 256 or 768, V_ gives the opposite side, and "__" gives
	  * 816 = 0x330.
	  */
	 private int codeMask(int knotType, String label, boolean doubleWidth) {
		 if (label.equals("AH") | label.equals("AS") | label.equals("AT") | label.equals("PS")) {
			 return doubleWidth ? (knotType << 4) | knotType : 0x300 | knotType;
		 } else if (label.equals("B2") | label.equals("B3") | label.equals("BS") | label.equals("Q0")) {
			 return doubleWidth ? (knotType << 4) : 768;
		 } else if (label.equals("B8")) {
			 return doubleWidth ? (knotType << 4) | knotType : 0x300 | knotType;
		 } else if (label.equals("ZK") | label.equals("ZS")) {
			 return 768;
		 } else if (label.equals("V_")) {
			 return knotType == 16 ? 32 : 16;
		 } else if (label.equals("V2")) {
			 return 768;
		 } else if (label.equals("__")) {
			 return 816;
		 } else {
			 return knotType;
		 }
	 }

	 @Override
	 protected void applyLabel(int knotType, String label, CompoundEdit edit) {
		 String partName = label.substring(0, 2);
		 // A D_ code is ignored entirely while a fixed accessory is present, so nothing is cleared
		 // or added.
		 if (partName.equals("D_") && isFixed(816)) {
			 return;
		 }
		 // The suffix is the last six characters, e.g. "X20000" from "B30000:X20000". Any '2' in
		 // it sets double width, except for PS and AH, which use sizeZ == 870 instead.
		 String codeSuffix = label.substring(label.length() - 6);
		 boolean doubleWidth = (codeSuffix.indexOf("2") != -1);
		 if (partName.equals("PS") | partName.equals("AH")) {
			 doubleWidth = (sizeZ == 870);
		 }
		 int mask = codeMask(knotType, partName, doubleWidth);

		 boolean atCode = partName.equals("AT");
		 boolean b2Code = partName.equals("B2");
		 boolean b3Code = partName.equals("B3");
		 boolean bsCode = partName.equals("BS");
		 boolean b8Code = partName.equals("B8");
		 boolean v2Code = partName.equals("V2");
		 ArrayList consCags = null;

		 // Clears the children in this part's mask whose low four layer bits are zero. For the B
		 // codes and AT, parts of compatible kinds with the same 0x300 bits are kept and gathered
		 // for restacking; HingedDoorUnit is kept but never gathered. A child that fails its kind
		 // test falls through to the later branches, so with a B3 code a plain B2 child is
		 // removed.
		 Enumeration ndChildren = children();
		 while (ndChildren.hasMoreElements()) {
			 C nd = (C) ndChildren.nextElement();
			 if ((nd.layer & 0xf) == 0 && ((nd.layer & mask) != 0)) {
				 if (v2Code) {
					 if ((nd.layer & 0x300) == (mask & 0x300)) {
						 removeC(nd, edit);
					 }
				 } else if (bsCode && ((nd.layer & 0x300) == (mask & 0x300)) && (((nd instanceof B3) && ((B3) nd).hasDrawer) | (nd instanceof HingedDoorUnit))) {
					 if (!(nd instanceof HingedDoorUnit)) {
						 if (consCags == null) {
							 consCags = new ArrayList();
						 }
						 consCags.add(nd);
					 }
				 } else if (b3Code && ((nd.layer & 0x300) == (mask & 0x300)) && (((nd instanceof B3) && !((B3) nd).hasDrawer) | (nd instanceof B8) | (nd instanceof HingedDoorUnit))) {
					 if (!(nd instanceof HingedDoorUnit)) {
						 if (consCags == null) {
							 consCags = new ArrayList();
						 }
						 consCags.add(nd);
					 }
				 } else if (b8Code && ((nd.layer & 0x300) == (mask & 0x300)) && ((nd instanceof B8) | (nd instanceof B3) | (nd instanceof HingedDoorUnit))) {
					 if (!(nd instanceof HingedDoorUnit)) {
						 if (consCags == null) {
							 consCags = new ArrayList();
						 }
						 consCags.add(nd);
					 }
				 } else if (b2Code && ((nd.layer & 0x300) == (mask & 0x300)) && (((nd instanceof B2) && !(nd instanceof B3) && !(nd instanceof B8)) | (nd instanceof HingedDoorUnit))) {
					 if (!(nd instanceof HingedDoorUnit)) {
						 if (consCags == null) {
							 consCags = new ArrayList();
						 }
						 consCags.add(nd);
					 }
				 } else if (atCode && ((nd.layer & 0x300) == (mask & 0x300)) && (nd instanceof B2 && !(nd instanceof B8))) {
					 if (consCags == null) {
						 consCags = new ArrayList();
					 }
					 consCags.add(nd);
				 } else if (nd instanceof V2) {
					 if ((nd.layer & 0x300) == (mask & 0x300)) {
						 removeC(nd, edit);
					 }
				 } else if ((nd instanceof V_) | (nd instanceof ZS)) {
					 // V_ and ZS children survive a D_ code and are removed for any other code
					 // that reaches this loop.
					 if (!partName.equals("D_")) {
						 removeC(nd, edit);
					 }
				 } else {
					 removeC(nd, edit);
				 }
			 }
		 }
		 // "__" only clears; nothing is built for it.
		 if (partName.equals("__")) {
			 return;
		 }

		 boolean metalType = (bi.getMetalType() == 2577);
		 // Side 16 builds at corner 0 with noTurn, and side 32 builds at corner 2 with halfTurn.
		 // This is why the lateral offsets below change sign with the side.
		 AxisAngle4f finalRotation = (knotType == 16) ? noTurn : halfTurn;
		 Vector3f pos = (knotType == 16) ? new Vector3f(points[0]) : new Vector3f(points[2]);
		 C nd;

		 if (label.startsWith("AH")) {
			 // Centres the part across sizeX along z: group 16 adds half the width to corner 0's
			 // z, and group 32 subtracts it from corner 2's z.
			 float centerLateral = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x, pos.y, pos.z + centerLateral);

			 nd = new ArchFrame(sizeX, sizeY, sizeZ, finalRotation, offset, materialCode);
			 ((ArchFrame) nd).buildChildren(mask, label, edit);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("AS")) {
			 float centerLateral = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x, pos.y, pos.z + centerLateral);

			 nd = new SlideDoorSection(sizeX, sizeY, sizeZ, finalRotation, offset, materialCode);
			 ((SlideDoorSection) nd).applyCode(mask, label, edit);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("AT")) {
			 // Repeats the size test that getLabels used. If it fails, nothing is added, but the
			 // children cleared above stay removed.
			 if (((sizeY == 540) | (sizeY == 720)) && !(sizeZ < 340)) {
				 float centerLateral = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
				 Vector3f offset = new Vector3f(pos.x, pos.y + sizeY / 2, pos.z + centerLateral);

				 nd = new HingedDoorUnit(sizeX, sizeY, sizeZ, finalRotation, offset, materialCode);
				 nd.setLayer(mask);
				 ((HingedDoorUnit) nd).applyCode(label, null);
				 if (metalType) {
					 nd.addOption(bi.partCodeMetal, null);
				 }
				 nd.tag = label;
				 addC(nd, edit);
			 }
		 } else if (label.startsWith("T2")) {
			 nd = new T2(sizeX, sizeY, sizeZ, finalRotation, pos, materialCode);
			 nd.setLayer(mask);
			 ((T2) nd).applyName(label, edit);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);

			 // The mirror choice depends on corner 0's height after the transform: 1400 or more
			 // mirrors the part.
			 Point3f p = new Point3f(points[0]);
			 transform.transform(p);
			 if (!(p.y < 1400)) {
				 ((T2) nd).setMirrored(true);
			 }
		 } else if (label.startsWith("TS")) {
			 Point3f p = new Point3f(points[0]);
			 transform.transform(p);
			 // First makes sure the other knot's positions 4 and 8 hold S2 codes, replacing a D_
			 // or filling a gap, and then sends it an X_TS00 code with this label's suffix.
			 AbstractKnot adjacent = bi.findAdjacent(this, 2, 1);

			 if (adjacent != null) {
				 C stoutLeft = adjacent.getChildByKind(4);
				 if ((stoutLeft == null) || (stoutLeft instanceof D_)) {
					 adjacent.applyLabel(knotType, "S20004:X00000", edit);
				 }

				 C stoutRight = adjacent.getChildByKind(8);
				 if ((stoutRight == null) || (stoutRight instanceof D_)) {
					 adjacent.applyLabel(knotType, "S20008:X00000", edit);
				 }

				 String lockLabel = "X_TS00:" + codeSuffix;
				 adjacent.applyLabel(knotType, lockLabel, edit);
			 }

			 // The digit at index 5 is the level count from getLabels, so "TSL_04" with sizeY 720
			 // gives 4 * 90 + 720 = 1080 as the hub's height.
			 float extraZ = Integer.parseInt(label.substring(5, 6)) * 90 + sizeY;
			 nd = new LockableHub(sizeX, extraZ, sizeZ, finalRotation, pos, materialCode);
			 nd.setLayer(mask);
			 ((LockableHub) nd).applyCode(label, p.y + extraZ, edit);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("B2")) {
			 // Double width halves the depth used for centring: 690 becomes 340 and 870 becomes
			 // 430, while any other depth is kept. The part is placed at mid-height and half the
			 // width along z, e.g. +215 in x for depth 870 on side 16.
			 float sizeCag = (doubleWidth && (sizeZ == 690)) ? 340 : ((doubleWidth && (sizeZ == 870)) ? 430 : sizeZ);
			 float centerLateral = (knotType == 16) ? sizeCag / 2 : -sizeCag / 2;
			 float localY = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x + centerLateral, pos.y + sizeY / 2, pos.z + localY);

			 nd = new B2(sizeX, 30, sizeZ, finalRotation, offset, materialCode);
			 nd.setLayer(mask);
			 ((B2) nd).addCompartments(label, null);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);

			 // The new part joins the kept parts so layoutParts stacks them together. If none were
			 // kept, layoutParts is not called and the part stays at mid-height.
			 if (consCags != null) {
				 consCags.add(nd);
			 }
		 } else if (label.startsWith("B3")) {
			 float sizeCag = (doubleWidth && (sizeZ == 690)) ? 340 : ((doubleWidth && (sizeZ == 870)) ? 430 : sizeZ);
			 float centerLateral = (knotType == 16) ? sizeCag / 2 : -sizeCag / 2;
			 float localY = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x + centerLateral, pos.y + sizeY / 2, pos.z + localY);

			 nd = new B3(sizeX, 30, sizeZ, finalRotation, offset, materialCode);
			 nd.setLayer(mask);
			 ((B3) nd).addCompartments(label, null);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);

			 if (consCags != null) {
				 consCags.add(nd);
			 }
		 } else if (label.startsWith("B8")) {
			 // Unlike B2 and B3, the halving here ignores double width and depends only on sizeZ
			 // == 870.
			 float sizeCag = (sizeZ == 870) ? 430 : sizeZ;
			 float centerLateral = (knotType == 16) ? sizeCag / 2 : -sizeCag / 2;
			 float localY = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x + centerLateral, pos.y + sizeY / 2, pos.z + localY);

			 nd = new B8(sizeX, 30, sizeZ, finalRotation, offset, materialCode);
			 nd.setLayer(mask);
			 ((B8) nd).addCompartments(label, null);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);

			 if (consCags != null) {
				 consCags.add(nd);
			 }
		 } else if (label.startsWith("BS")) {
			 float sizeCag = (doubleWidth && (sizeZ == 690)) ? 340 : ((doubleWidth && (sizeZ == 870)) ? 430 : sizeZ);
			 // This constant is π/180; the tilt table gives degrees per centring depth, e.g. 600
			 // gives 30° ≈ 0.524 rad. Any other depth gets 0.
			 float degToRad = 0.017453292F;
			 // tilt angle in degrees for each cabinet width
			 float tilt = sizeCag == 210 ? 53 : sizeCag == 340 ? 50.5f : sizeCag == 430 ? 49 : sizeCag == 600 ? 30 : sizeCag == 690 ? 22 : sizeCag == 780 ? 18 : sizeCag == 870 ? 15 : 0;
			 float centerLateral = (knotType == 16) ? sizeCag / 2 : -sizeCag / 2;
			 float localY = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x + centerLateral, pos.y + 180, pos.z + localY);
			 AxisAngle4f baseRotation = bi.composeRotation(halfTurn, finalRotation);
			 // The tilt turns about the z axis, with its sign set by the side, and is composed
			 // with halfTurn added to the side rotation. The part sits at a fixed y of +180 with
			 // height 360.
			 AxisAngle4f rotLocal = bi.composeRotation(new AxisAngle4f(0, 0, (knotType == 16) ? 1 : -1, degToRad * tilt), baseRotation);

			 nd = new B3(sizeX, 360, sizeZ, rotLocal, offset, materialCode);
			 nd.setLayer(mask);
			 ((B3) nd).addTopSection(label, null);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);

			 if (consCags != null) {
				 consCags.add(nd);
			 }
		 } else if (label.startsWith("PS")) {
			 float centerLateral = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x, pos.y, pos.z + centerLateral);

			 nd = new PS(sizeX, sizeY, sizeZ, finalRotation, offset, materialCode);
			 ((PS) nd).buildSegments(mask, label, null);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("Q0")) {
			 float sizeCag = (doubleWidth && (sizeZ == 690)) ? 340 : ((doubleWidth && (sizeZ == 870)) ? 430 : sizeZ);
			 float centerLateral = (knotType == 16) ? sizeCag / 2 : -sizeCag / 2;
			 float localY = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x + centerLateral, pos.y + sizeY / 2, pos.z + localY);

			 nd = new Magazine(sizeX, sizeY, sizeZ, finalRotation, offset, materialCode);
			 nd.setLayer(mask);
			 ((Magazine) nd).applyText(label, null);
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("V_")) {
			 // The back panel uses the opposite corner and rotation from the other parts: corner 2
			 // with halfTurn for side 16.
			 AxisAngle4f rotLocal = (knotType == 16) ? halfTurn : noTurn;
			 pos = (knotType == 16) ? new Vector3f(points[2]) : new Vector3f(points[0]);

			 nd = new V_(sizeX, sizeY, sizeZ, rotLocal, pos, materialCode);
			 nd.setLayer(mask);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("V2")) {
			 // V2 centres on the full sizeZ and always uses noTurn, whichever side it is on.
			 float centerLateral = (knotType == 16) ? sizeZ / 2 : -sizeZ / 2;
			 float localY = (knotType == 16) ? sizeX / 2 : -sizeX / 2;
			 Vector3f offset = new Vector3f(pos.x + centerLateral, pos.y + sizeY / 2, pos.z + localY);

			 nd = new V2(sizeX, sizeY, sizeZ, noTurn, offset, materialCode);
			 nd.setLayer(mask);
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("D_")) {
			 // Characters 4–5 give the position bits, so "D_0004" gives 4 and "D_0008" gives 8.
			 // Position 4 on a knot whose state lacks bit 4 is passed to the findAdjacent(this, 4,
			 // 8) knot as its position 8.
			 int elbowMask = Integer.parseInt(label.substring(4, 6));
			 if ((elbowMask == 4) && ((state & 4) == 0)) {
				 AbstractKnot adjacent = bi.findAdjacent(this, 4, 8);
				 if (adjacent != null) {
					 adjacent.applyLabel(knotType, "D_0008:X00000", edit);
				 }
			 } else {
				 Enumeration ndChildren2 = children();
				 while (ndChildren2.hasMoreElements()) {
					 C child = (C) ndChildren2.nextElement();
					 if ((child instanceof S2) && ((child.layer & elbowMask) != 0)) {
						 if ((child.layer & 8) != 0) {
							 AbstractKnot adjacent = bi.findAdjacent(this, 8, 4);
							 // An S2 at position 8 stays when the knot on that side holds a fixed
							 // accessory, which matches applyLabel there ignoring D_ codes while
							 // isFixed(816) is true.
							 if (adjacent != null && adjacent.isFixed(816)) {
								 continue;
							 }
						 }
						 removeC(child, edit);
						 // The replacement keeps the old part's sizes, rotation, translation and
						 // layer, so only the part type changes.
						 C replacement = new D_(child.sizeX, child.sizeY, child.sizeZ, child.rotation, child.translation);
						 replacement.setLayer(child.layer);
						 refreshSuffix(replacement);
						 if (metalType) {
							 replacement.addOption(bi.partCodeMetal, null);
						 }
						 addC(replacement, edit);
					 }
				 }
				 bi.markRedraw();
			 }
		 } else if (label.startsWith("S2")) {
			 // Mirror of the D_ branch: it turns D_ children back into S2 ones, without the
			 // fixed-accessory check.
			 int elbowMask = Integer.parseInt(label.substring(4, 6));
			 if ((elbowMask == 4) && ((state & 4) == 0)) {
				 AbstractKnot adjacent = bi.findAdjacent(this, 4, 8);
				 if (adjacent != null) {
					 adjacent.applyLabel(knotType, "S20008:X00000", edit);
				 }
			 } else {
				 Enumeration ndChildren2 = children();
				 while (ndChildren2.hasMoreElements()) {
					 C child = (C) ndChildren2.nextElement();
					 if ((child instanceof D_) && ((child.layer & elbowMask) != 0)) {
						 removeC(child, edit);
						 C replacement = new S2(child.sizeX, child.sizeY, child.sizeZ, child.rotation, child.translation, materialCode);
						 ((S2) replacement).setSuffixFromCode(child.layer, false);
						 refreshSuffix(replacement);
						 if (metalType) {
							 replacement.addOption(bi.partCodeMetal, null);
						 }
						 addC(replacement, edit);
					 }
				 }
				 bi.markRedraw();
			 }
		 } else if (label.startsWith("ZK")) {
			 // ZK and ZS sit at the centre of the box floor: half sizeZ in x and half sizeX in z
			 // from corner 0.
			 Vector3f offset = new Vector3f(points[0]);
			 offset.x += sizeZ / 2;
			 offset.z += sizeX / 2;

			 nd = new ZK(sizeX, sizeY, sizeZ, noTurn, offset, 2561);
			 nd.setLayer(mask);
			 ((ZK) nd).lowerByHeight(label, null);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("ZS")) {
			 Vector3f offset = new Vector3f(points[0]);
			 offset.x += sizeZ / 2;
			 offset.z += sizeX / 2;

			 nd = new ZS(sizeX, sizeY, sizeZ, noTurn, offset, 2561);
			 nd.setLayer(mask);
			 if (metalType) {
				 nd.addOption(bi.partCodeMetal, null);
			 }
			 nd.tag = label;
			 addC(nd, edit);
		 } else if (label.startsWith("X_")) {
			 nd = new X_(sizeX, sizeY, sizeZ, finalRotation, pos);
			 // Unlike the other parts, X_ takes the bare knot type as its layer, which removeC
			 // matches against the other knot's LockableHub layer.
			 nd.setLayer(knotType);
			 nd.tag = label;
			 addC(nd, edit);
		 }
		 if (consCags == null) {
			 return;
		 }
		 // Shifting moves side 16 to 256 and side 32 to 512, the 0x300 bit that the kept parts
		 // were matched on.
		 layoutParts(knotType << 4, consCags, edit);
	 }

	 @Override
	 public int getKnotCount() {
		 return pointCount;
	 }

	 // stacks the collected parts vertically and drops those that no longer fit
	 private void layoutParts(int groupMask, ArrayList param, CompoundEdit edit) {
		 // Mask 768 covers both halves, so the parts are split by bit 0x100 into 256 and 512
		 // groups and each group is stacked on its own.
		 if (groupMask == 768) {
			 C nd;
			 ArrayList consCags = new ArrayList();
			 ArrayList consCags2 = new ArrayList();
			 for (int idx = 0; idx < param.size(); idx++) {
				 nd = (C) param.get(idx);
				 if ((nd.layer & 0x100) != 0) {
					 consCags.add(nd);
				 } else {
					 consCags2.add(nd);
				 }
			 }
			 if (consCags.size() > 0) {
				 layoutParts(256, consCags, edit);
			 }
			 if (consCags2.size() > 0) {
				 layoutParts(512, consCags2, edit);
			 }
			 return;
		 }

		 // A HingedDoorUnit in the group takes 180 off the usable height, and only one such unit
		 // is counted.
		 int frameHeight = (int) sizeY;
		 Enumeration ndChildren = children();
		 while (ndChildren.hasMoreElements()) {
			 C nd = (C) ndChildren.nextElement();
			 if ((nd instanceof HingedDoorUnit) && ((nd.layer & groupMask) != 0)) {
				 frameHeight -= 180;
				 break;
			 }
		 }

		 int cellCount = param.size() + 1;
		 int hintCag = 30;
		 // Parts divide the height into one cell more than there are parts, rounded down to a
		 // multiple of 30 and never below 60. With sizeY 720 and two parts: 720/30 = 24, 24/3 = 8,
		 // 8*30 = 240.
		 int cellHeight = Math.max(frameHeight / hintCag / cellCount * hintCag, 60);
		 int offsetY = 0;
		 C nd;

		 for (int idx = 0; idx < cellCount - 1; idx++) {
			 nd = (C) param.get(idx);
			 int doubleCellHeight = (nd.sizeY == 360) ? 180 : cellHeight;
			 // A part 360 tall advances 180 when it comes first and 360 otherwise, and needs 180
			 // of headroom; other parts advance one cell. Continuing the example, the parts land
			 // at 240 and 480 (each at most 720 - 240), and a third at 720 would be removed.
			 offsetY += (nd.sizeY == 360) ? (offsetY == 0 ? 180 : 360) : cellHeight;
			 if (offsetY <= frameHeight - doubleCellHeight) {
				 // Translates by the difference from the current y, so the part ends exactly at
				 // offsetY.
				 nd.translate(0, offsetY - nd.translation.y, 0, null);
			 } else {
				 removeC(nd, edit);
			 }
		 }
	 }

	 @Override
	 protected void onBaseAdded(int group, CompoundEdit edit) {
		 // Bit 4 picks corners 0 and 3, and otherwise corners 1 and 2; bit 2 moves to the upper
		 // copies. Group 58 = 32|16|8|2 therefore uses corners 5 and 6.
		 int panelColor = (bi.getMetalType() == 2577) ? 3329 : 2561;
		 int preIdx = ((group & 4) != 0) ? 0 : 1;
		 int endIdx = ((group & 4) != 0) ? 3 : 2;
		 if ((group & 2) != 0) {
			 preIdx += 4;
			 endIdx += 4;
		 }
		 C nd = new M_(0, 0, sizeZ, noTurn, new Vector3f(points[preIdx]));
		 // Each piece keeps only some of the group bits: the rail keeps the low four, and the two
		 // end pieces keep side 16 or side 32 respectively.
		 nd.setLayer(group & 0xf);
		 addC(nd, edit);
		 nd = new I_(0, 0, 50, noTurn, new Vector3f(points[preIdx]));
		 nd.setLayer(group & 0x1f);
		 addC(nd, edit);
		 nd = new I_(0, 0, 50, halfTurn, new Vector3f(points[endIdx]));
		 nd.setLayer(group & 0x2f);
		 addC(nd, edit);

		 Point3f pStart = new Point3f(points[preIdx]);
		 transform.transform(pStart);
		 // The N2 pair is added only when the transformed start corner is above y = 0.
		 if (pStart.y != 0) {
			 nd = new N2(noTurn, new Vector3f(points[preIdx]), panelColor);
			 nd.setLayer(group & 0x1f);
			 addC(nd, edit);
			 nd = new N2(halfTurn, new Vector3f(points[endIdx]), panelColor);
			 nd.setLayer(group & 0x2f);
			 addC(nd, edit);
		 }
	 }

	 private void addSideParts(int group, CompoundEdit edit) {
		 // Bit 2 moves from the lower corners to the upper ones. Bit 16 places a G_ at corner 0 or
		 // 4, and bit 32 places one at corner 2 or 6.
		 int pos = ((group & 2) != 0) ? 4 : 0;
		 C nd;

		 if ((group & 0x10) != 0) {
			 nd = new G_(sizeX, 0, 0, noTurn, new Vector3f(points[0 + pos]));
			 nd.setLayer(group & 0x13);
			 addC(nd, edit);
		 }
		 if ((group & 0x20) != 0) {
			 nd = new G_(sizeX, 0, 0, halfTurn, new Vector3f(points[2 + pos]));
			 nd.setLayer(group & 0x23);
			 addC(nd, edit);
		 }
		 // The B_ panel is built only when both side bits are set or neither is. A call such as
		 // addSideParts(18) from removeC therefore adds just the one G_.
		 if (((group & 0x30) == 48) | ((group & 0x30) == 0)) {
			 nd = new B_(sizeX, 0, sizeZ, noTurn, new Vector3f(points[0 + pos]), materialCode);
			 nd.setLayer(group & 3);
			 addC(nd, edit);

			 // Suffixes are updated with 1 when the cabinet is at least 810 wide or 780 deep;
			 // removeC updates them with 0 when a B_ is removed.
			 if (!(sizeX < 810) || !(sizeZ < 780)) {
				 updateSuffixesForMask(nd.layer, 1, edit);
			 }
		 }
	 }

	 private void addDoorParts(int group, CompoundEdit edit) {
		 // Bit 4 uses corners 0 and 3, and otherwise corners 1 and 2. The G_ uprights take sizeY
		 // as their length and use the bi.rotXPos90 rotation.
		 int pos = ((group & 4) != 0) ? 0 : 1;
		 int endPos = ((group & 4) != 0) ? 3 : 2;
		 C doorSts;

		 if ((group & 0x10) != 0) {
			 doorSts = new G_(sizeY, 0, 0, bi.rotXPos90, new Vector3f(points[pos]));
			 doorSts.setLayer(group & 0x1c);
			 addC(doorSts, edit);
		 }
		 if ((group & 0x20) != 0) {
			 doorSts = new G_(sizeY, 0, 0, bi.rotXPos90, new Vector3f(points[endPos]));
			 doorSts.setLayer(group & 0x2c);
			 addC(doorSts, edit);
		 }
		 if (((group & 0x30) == 48) | ((group & 0x30) == 0)) {
			 String option = bi.getSideOption();
			 // The side code is forced to S2 at position 4 while a fixed accessory is present,
			 // matching applyLabel's refusal of D_ in that state. Any code not starting with "S"
			 // builds a D_.
			 if ((group & 4) != 0 && option.startsWith("D_") && isFixed(816)) {
				 option = "S20004:X00000";
			 }

			 if (option.startsWith("S")) {
				 doorSts = new S2(0, sizeY, sizeZ, noTurn, new Vector3f(points[pos]), materialCode);
				 ((S2) doorSts).setSuffixFromCode(group & 0xc, false);
			 } else {
				 doorSts = new D_(0, sizeY, sizeZ, noTurn, new Vector3f(points[pos]));
				 doorSts.setLayer(group & 0xc);
			 }
			 addC(doorSts, edit);
		 }
	 }

	 @Override
	 public void addC(C compNode, CompoundEdit edit) {
		 // With an edit, adding a LockableHub first removes the B_ panel with layer exactly 2 and
		 // the G_ with layer 2 plus the hub's side. removeC puts them back when the hub goes.
		 if ((edit != null) && (compNode instanceof LockableHub)) {
			 Enumeration ndChildren = children();
			 while (ndChildren.hasMoreElements()) {
				 Object oObj = ndChildren.nextElement();
				 if ((oObj instanceof B_) && (((C) oObj).layer == 2)) {
					 removeC((C) oObj, edit);
				 } else if ((oObj instanceof G_) && (((C) oObj).layer == (2 | compNode.layer))) {
					 removeC((C) oObj, edit);
				 }
			 }
		 }
		 super.addC(compNode, edit);
	 }

	 @Override
	 public void removeC(C compNode, CompoundEdit edit) {
		 // The parent removal always runs. The follow-up repairs need an edit, so preview and
		 // cleanup calls made with null skip them.
		 super.removeC(compNode, edit);
		 if (edit == null) {
			 return;
		 }
		 if (compNode instanceof LockableHub) {
			 int groupLocked = compNode.layer;
			 boolean hasLeft = false;
			 boolean hasRight = false;
			 boolean hasLegacy = false;
			 // Side parts are rebuilt only where they are missing. The hub's own G_ returns
			 // through addSideParts(side|2), and the B_ returns through addSideParts(2) only when
			 // the opposite G_ is present.
			 int groupOppo = (groupLocked == 16) ? 32 : 16;

			 Enumeration ndChildren = children();
			 while (ndChildren.hasMoreElements()) {
				 Object oObj = ndChildren.nextElement();
				 if ((oObj instanceof B_) && (((C) oObj).layer == 2)) {
					 hasLegacy = true;
				 } else if ((oObj instanceof G_)) {
					 if (((C) oObj).layer == (2 | groupLocked)) {
						 hasLeft = true;
					 } else if (((C) oObj).layer == (2 | groupOppo)) {
						 hasRight = true;
					 }
				 }
			 }

			 // The metal option is applied only outside preview mode and for metal type 2577.
			 boolean addMeta = !preview && (bi.getMetalType() == 2577);
			 if (!hasLeft) {
				 addSideParts((groupLocked | 2), edit);
				 if (addMeta) {
					 applyOption(groupLocked | 2, bi.partCodeMetal, null);
				 }
			 }
			 if (!hasLegacy && hasRight) {
				 addSideParts(2, edit);
				 if (addMeta) {
					 applyOption(2, bi.partCodeMetal, null);
				 }
			 }
		 } else if (compNode instanceof X_) {
			 AbstractKnot adjacent;
			 int groupLocked = compNode.layer;
			 // An X_ stands for a hub on the findAdjacent(this, 1, 2) knot, so removing it removes
			 // the first LockableHub there with the same layer.
			 adjacent = bi.findAdjacent(this, 1, 2);
			 if (adjacent != null) {
				 Enumeration ndChildren = adjacent.children();

				 while (ndChildren.hasMoreElements()) {
					 Object oObj = ndChildren.nextElement();
					 if ((oObj instanceof LockableHub) && (((C) oObj).layer == groupLocked)) {
						 adjacent.removeC((C) oObj, edit);
						 break;
					 }
				 }
			 }
		 } else if (compNode instanceof B_) {
			 updateSuffixesForMask(compNode.layer, 0, edit);
		 }
	 }

	 @Override
	 public void resize(float deltaX, float deltaY, float deltaZ, CompoundEdit edit) {
		 // A call with all deltas zero does nothing, not even super.resize.
		 if ((deltaX == 0) && (deltaY == 0) && (deltaZ == 0)) {
			 return;
		 }
		 super.resize(deltaX, deltaY, deltaZ, edit);
		 int fontSize = System180.getFontSize();

		 if (childGroup == null) {
			 return;
		 }
		 C nd;

		 // A width change moves every part with bit 8 (the z=sizeX corners) by deltaX. Parts with
		 // neither 4 nor 8 and any 0x333 bit are stretched, and are removed when isSelectable
		 // rejects the new width.
		 if (deltaX != 0) {
			 Enumeration ndChildren = childGroup.getAllChildren();
			 while (ndChildren.hasMoreElements()) {
				 nd = (C) ndChildren.nextElement();
				 if ((nd.layer & 8) != 0) {
					 nd.translate(0, 0, deltaX, null);
				 }

				 if (((nd.layer & 0xc) == 0) && ((nd.layer & 0x333) != 0)) {
					 if (nd instanceof LockableHub) {
						 LockableHub lockHub = (LockableHub) nd;
						 // A hub is rebuilt rather than stretched: it is removed, which restores
						 // the side parts, and a fresh label is built from the new width and
						 // applied.
						 removeC(lockHub, edit);
						 String lockLabel = LockableHub.buildCodeString(sizeX, lockHub.sizeY, lockHub.getGrip() != null, lockHub.isLocked2());
						 applyLabel(lockHub.layer, lockLabel, edit);
						 continue;
					 }

					 nd.resize(deltaX, 0, 0);
					 if (!nd.enabled && ((nd.layer & 0x220) != 0)) {
						 nd.translate(0, 0, deltaX, null);
					 }
					 if (!nd.isSelectable(sizeX, fontSize)) {
						 removeC(nd, edit);
					 }
				 }
			 }
		 }

		 // Parts with bit 2 (the upper corners) move up by deltaY, and parts with bit 1 or 2 are
		 // not resized. In the 0x300 group, B2-type parts are gathered and restacked, and other
		 // parts are resized only when the new height is hittable and their height matches the old
		 // one.
		 if (deltaY != 0) {
			 ArrayList consCags = null;
			 Enumeration ndChildren = childGroup.getAllChildren();
			 while (ndChildren.hasMoreElements()) {
				 nd = (C) ndChildren.nextElement();
				 if ((nd.layer & 2) != 0) {
					 nd.translate(0, deltaY, 0, null);
				 }

				 if ((nd.layer & 3) != 0) {
					 continue;
				 }
				 if ((nd.layer & 0x300) != 0) {
					 if (nd instanceof SlideDoorSection) {
						 ((SlideDoorSection) nd).setHeight(sizeY, edit);
					 } else if (nd instanceof ArchFrame) {
						 ((ArchFrame) nd).setDepth(sizeY, edit);
					 } else if (nd instanceof PS) {
						 ((PS) nd).setLength(sizeY, edit);
					 } else if (nd instanceof B2) {
						 if (consCags == null) {
							 consCags = new ArrayList();
						 }
						 consCags.add(nd);
					 } else if ((nd.isHittable(sizeY, fontSize) && (sizeY == nd.sizeY + deltaY))) {
						 nd.resize(0, deltaY, 0);
					 } else {
						 // Without an edit an unfitting part is kept, so preview resizing never
						 // removes these parts.
						 if (edit != null) {
							 removeC(nd, edit);
						 }
					 }
				 } else if ((nd.layer & 0x3c) != 0) {
					 if (nd instanceof X_) {
						 removeC(nd, edit);
					 } else if (nd.isPassable(sizeY, fontSize)) {
						 nd.resize(0, deltaY, 0);
					 } else {
						 removeC(nd, edit);
					 }
				 }
			 }
			 if (consCags != null) {
				 layoutParts(768, consCags, edit);
			 }
		 }

		 if (deltaZ != 0) {
			 // Depths 690 and 870 allow two 0x300 parts to follow the depth change, and other
			 // depths allow one. Any further matching part is removed when an edit is given.
			 int limit = ((sizeZ == 690) | (sizeZ == 870)) ? 2 : 1;
			 Enumeration ndChildren3 = childGroup.getAllChildren();
			 while (ndChildren3.hasMoreElements()) {
				 nd = (C) ndChildren3.nextElement();
				 if (!nd.enabled && ((nd.layer & 0x220) != 0) && ((nd.layer & 0x10) == 0)) {
					 nd.translate(deltaZ, 0, 0, null);
				 }

				 if (((nd.layer & 0xf) != 0) && ((nd.layer & 0x30) == 0)) {
					 nd.resize(0, 0, deltaZ);
				 } else if ((nd.layer & 0x300) != 0) {
					 if (nd.isVisibleAt(sizeZ, fontSize) && ((sizeZ == nd.sizeZ + deltaZ) && (limit > 0))) {
						 limit--;
						 nd.resize(0, 0, deltaZ);
					 } else {
						 if (edit != null) {
							 removeC(nd, edit);
						 }
					 }
				 }
			 }
		 }
		 if ((deltaZ != 0) | (deltaX != 0)) {
			 // Face branches are refreshed only for width or depth changes, since a height change
			 // alone leaves the x and z extents as they were.
			 refreshBranches(15, edit);
		 }
	 }

	 @Override
	 public boolean isVisibleAt(float sizeB, int fontSize) {
		 // Reuses the cabinet width rule to decide whether a depth is visible.
		 return isValidWidth(sizeB, fontSize);
	 }

	 public static boolean isValidWidth(float sizeB, int fontSize) {
		 // The mode picks the rule: 16 accepts seven exact widths, 256 any value from 210 to 870,
		 // and 4096 any value from 210 to 6000. Any other mode returns false, so 650 passes under
		 // 256 but fails under 16.
		 if (fontSize == 16) {
			 if ((sizeB == 210) | (sizeB == 340) | (sizeB == 430) | (sizeB == 600) | (sizeB == 690) | (sizeB == 780) | (sizeB == 870)) {
				 return true;
			 }
		 } else if (fontSize == 256) {
			 if (!(sizeB < 210) && !(sizeB > 870)) {
				 return true;
			 }
		 } else if (fontSize == 4096) {
			 if (!(sizeB < 210) && !(sizeB > 6000)) {
				 return true;
			 }
		 }
		 return false;
	 }

	 @Override
	 public  boolean isHittable(float sizeB, int fontSize) {
		 // Mode 16 takes six exact heights. Modes 256 and 4096 take a range in steps of 30: under
		 // 256, 750 passes and 755 fails.
		 if (fontSize == 16) {
			 if ((sizeB == 180) | (sizeB == 270) | (sizeB == 360) | (sizeB == 450) | (sizeB == 540) | (sizeB == 720)) {
				 return true;
			 }
		 } else if (fontSize == 256) {
			 if (!(sizeB < 180) && !(sizeB > 1080) && (sizeB % 30 == 0)) {
				 return true;
			 }
		 } else if (fontSize == 4096) {
			 if (!(sizeB < 90) && !(sizeB > 6000) && (sizeB % 30 == 0)) {
				 return true;
			 }
		 }
		 return false;
	 }

	 @Override
	 public boolean matchesLength(float sizeB, int fontSize) {
	   // Same three-mode scheme for lengths: under 16 only the multiples of 90 from 360 to 900,
	   // otherwise a range starting at 270 with no step check.
	   if (fontSize == 16) {
	     if ((sizeB == 360) | (sizeB == 450) | (sizeB == 540) | (sizeB == 630) | (sizeB == 720) | (sizeB == 810) | (sizeB == 900)) return true;
	   } else if (fontSize == 256) {
	     if (!(sizeB < 270) && !(sizeB > 1170)) return true;
	   } else if (fontSize == 4096) {
	     if (!(sizeB < 270) && !(sizeB > 6000)) return true;
	   }

	   return false;
	 }
 }
