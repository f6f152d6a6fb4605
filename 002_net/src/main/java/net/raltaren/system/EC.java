/*
 * Defines a box-shaped knot with eight corner points and builds the parts attached to it. rebuild
 * lays out the faces of the box, and updateGeometry places the corners from the current sizes,
 * rebuilding the per-corner flag sets when reflow is requested. faceAdd turns a face code into
 * corner, top, bottom and frame parts through onBaseAdded, addTopParts, addBottomParts and
 * applyLabel, all recorded on the same CompoundEdit. clearKind and setKind route pointer actions
 * on a layer to the shared bi controller according to its current mode string, and resize keeps
 * the children in step with width changes.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;

import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class EC extends AbstractKnot implements Externalizable {

	private static final long serialVersionUID=0l;

	static protected int pointCount=8;

	public EC() {}

	public EC(float depth, float height, float width, AxisAngle4f rotation, Vector3f translation, int faces) {
		super(depth,height,width,rotation,translation,faces,0);
	}

	@Override
	protected void rebuild() {
		// Faces are built from corner indices into points; flagged faces reuse the same indices
		// and are tagged with the layer bits 0x10, 0x20 or both, which clearKind and setKind test
		// later.
		branches=new BranchHolder(9);
		branches.addFace(new int[]{0,1,2,3});
		branches.addFace(new int[]{4,5,6,7});
		branches.addFace(new int[]{0,3,7,4});
		branches.addFace(new int[]{1,2,6,5});
		branches.addFace(new int[]{0,1,5,4});
		branches.addFace(new int[]{2,3,7,6});
		branches.setAppearance(null,1.0f);
		// faces that belong to a layer
		branches.addFlaggedFace(0x20,new int[]{3,2,7,6});
		branches.addFlaggedFace(0x10,new int[]{0,1,4,5});
		branches.addFlaggedFace(0x30,new int[]{0,1,4,5});
		branches.setMode(0);
		innerGroup.addChild(branches);
	}

	@Override
	protected void updateGeometry(boolean reflow) {

		// The array is allocated once and overwritten on every call, so corner order stays fixed.
		// Indices 0 to 3 lie at y=0 and 4 to 7 at y=sizeY; sizeZ runs along x and sizeX along z.
		if (points==null) points=new Point3f[pointCount];
		points[0]=new Point3f(0f,0f, 0f);
		points[1]=new Point3f(0f,0f, sizeX);
		points[2]=new Point3f(sizeZ,0f, sizeX);
		points[3]=new Point3f(sizeZ,0f, 0f);
		points[4]=new Point3f(0f, sizeY, 0f);
		points[5]=new Point3f(0f, sizeY, sizeX);
		points[6]=new Point3f(sizeZ, sizeY, sizeX);
		points[7]=new Point3f(sizeZ, sizeY, 0f);

		branches.setPoints(points);

		// Flag sets are only replaced on reflow, so a plain geometry update keeps the existing
		// knot flags; countFaces reads them and needs at least one reflow to have run.
		if (reflow) {
			if (knots==null) knots=new FlagSet[pointCount];
			knots[0]=new FlagSet(0x15,0x3f);
			knots[1]=new FlagSet(0x19,0x3f);
			knots[2]=new FlagSet(0x29,0x3f);
			knots[3]=new FlagSet(0x25,0x3f);
			knots[4]=new FlagSet(0x16,0x3f);
			knots[5]=new FlagSet(0x1a,0x3f);
			knots[6]=new FlagSet(0x2a,0x3f);
			knots[7]=new FlagSet(0x26,0x3f);
		}
	}

	@Override
	protected boolean canRemove(C c) {
		// Only F_, F2 and FR children may be removed; every other child type is kept.
		if ((c instanceof F_)|(c instanceof F2)|(c instanceof FR))
			return true;
		return false;
	}

	@Override
	public String[] getLabels(int layer) {
		StringBuffer s=new StringBuffer();
		// Only the two frame layers get a label set; any other layer yields a split of an empty
		// buffer.
		if ((layer==0x10)|(layer==0x20)) s.append("AC0008:AC1008:X00000");
		return s.toString().split(" ");
	}

	@Override
	protected void clearKind(int layer) {

		String mode=bi.getMode();

		// SZ and DM react only to layers carrying 0x10 or 0x20; E modes additionally drag from a
		// corner when the mode is EA or EC.
		if (mode.equals("SZ")) {

			if ((layer&0x30)!=0x00) {
				bi.selectFace(this,layer);
				HudCanvas.setFooter("Systemma\u00df \u00e4ndern");
			}

		} else if (mode.equals("DM")) {

			if ((layer&0x30)!=0x00) {
				bi.selectFace(this,layer);
				HudCanvas.setFooter("Modul l\u00f6schen");
			}

		} else if (mode.startsWith("E")) {

			if ((bi.getMode().equals("EA"))|(bi.getMode().equals("EC"))) {

				// Layer 0x04 drags from corner 0 and layer 0x08 from corner 1; the corner is
				// mapped through this knot's transform so bi receives a position outside the local
				// frame. The final false marks a preview drag, whereas setKind passes true.
				if (layer==0x04) {
					Point3f to=new Point3f(points[0]);
					transform.transform(to);
					Vector3f to2=new Vector3f(to);
					bi.dragEntity(this,layer,sizeX,sizeY,sizeZ,rotation,to2,false);
				} else if (layer==0x08) {
					Point3f to=new Point3f(points[1]);
					transform.transform(to);
					Vector3f to2=new Vector3f(to);
					bi.dragEntity(this,layer,sizeX,sizeY,sizeZ,rotation,to2,false);
				}

			}

			if ((layer==0x10)|(layer==0x20)) {
				bi.clearOverlay((AbstractKnot) null);
				bi.selectFace(this,layer);
				HudCanvas.setFooter("Zubeh\u00f6r \u00e4ndern");
			}

		}

	}

	@Override
	protected void setKind(int layer) {

		// The raw layer is stored before the mode check so it is set even when no branch runs.
		variant=layer;

		String mode=bi.getMode();

		if (mode.equals("SZ")) {

			bi.setFromEntity(this);

		} else if (mode.startsWith("E")) {

			if ((bi.getMode().equals("EA"))|(bi.getMode().equals("EC"))) {

				if (layer==0x04) {
					Point3f to=new Point3f(points[0]);
					transform.transform(to);
					Vector3f to2=new Vector3f(to);
					bi.dragEntity(this,layer,sizeX,sizeY,sizeZ,rotation,to2,true);
				} else if (layer==0x08) {
					Point3f to=new Point3f(points[1]);
					transform.transform(to);
					Vector3f to2=new Vector3f(to);
					bi.dragEntity(this,layer,sizeX,sizeY,sizeZ,rotation,to2,true);
				}

			}

			if ((layer==0x10)|(layer==0x20)) {
				// XOR with 0x30 swaps the two frame layers when bi is locked, for example 0x10
				// becomes 0x20, and the swapped value is also used to pick the labels.
				if (bi.isLocked()) variant^=0x30;
				bi.applyLayout(this,variant,getLabels(variant));
			}

		}
	}

	@Override
	protected int countFaces() {
		int faceCount=0;
		// Each pair of state bits selects one edge pair of corners. With state 1|4 only corners 0
		// and 3 count, so if each has three flags the result is 6.
		if ((state&(1|4))==(1|4))
			faceCount+=(knots[0].countFlags()+knots[3].countFlags());
		if ((state&(1|8))==(1|8))
			faceCount+=(knots[1].countFlags()+knots[2].countFlags());
		if ((state&(2|8))==(2|8))
			faceCount+=(knots[5].countFlags()+knots[6].countFlags());
		if ((state&(2|4))==(2|4))
			faceCount+=(knots[4].countFlags()+knots[7].countFlags());
		return faceCount;
	}

	@Override
	public int getKnotCount() {
		return pointCount;
	}

	static public void createAndPlace(int via, float depth, float height, float width,
		AxisAngle4f rotation, Vector3f translation, int faces, boolean edit) {

		// For via 0x04 the origin is shifted by (0,0,-depth) rotated into place, changing x and z
		// only. With no rotation and depth 600, translation.z drops by 600.
		if (via==0x04) {
			Point3f p=new Point3f(0f, 0f, -depth);
			Transform3D tr=new Transform3D();
			tr.setRotation(rotation);
			tr.transform(p);
			translation=new Vector3f(translation.x+p.x, translation.y, translation.z+p.z);
		}

		// The edit path collects creation, face parts and merging in one CompoundEdit and ends it
		// before posting, so it undoes as one step. The other path records no edit and shows the
		// knot as the hover preview.
		if (edit) {
			CompoundEdit ce=new CompoundEdit();
			EC ec=new EC(depth,height,width,rotation,translation,faces);
			ec.add(ce,true);
			ec.faceAdd(0x0f|0x30,null);
			bi.mergeAll(ec,ce);
			ce.end();
			System180.undoSupport.postEdit(ce);
		} else {
			EC ec=new EC(depth,height,width,rotation,translation,faces);
			ec.add(null,false);
			bi.hoverEntity=ec;
			ec.setPreview(true);
			ec.faceAdd(0x0f|0x30,null);
			ec.setOptionMask(4095,41488,0,null);
		}

	}

	@Override
	public void faceAdd(int code, CompoundEdit ce) {
		// Corner parts are added per base bit and per side of state: code bit 0x04 with state bit
		// 1 gives variant 0x35, and bit 0x08 with state bit 2 gives 0x3a.
		faceXOr(code,ce);

		if (((code&0x04)!=0x00)&((state&1)!=0x00)) onBaseAdded(0x35,ce);
		if (((code&0x04)!=0x00)&((state&2)!=0x00)) onBaseAdded(0x36,ce);
		if (((code&0x08)!=0x00)&((state&1)!=0x00)) onBaseAdded(0x39,ce);
		if (((code&0x08)!=0x00)&((state&2)!=0x00)) onBaseAdded(0x3a,ce);

		// top parts
		if ((code&0x01)==0x01) addTopParts(0x31,ce);
		if ((code&0x02)==0x02) addTopParts(0x32,ce);

		// bottom parts
		if ((code&0x04)==0x04) addBottomParts(0x34,ce);
		if ((code&0x08)==0x08) addBottomParts(0x38,ce);

		// Bit 0x10 applies the frame label on the side chosen by bi's lock state.
		if ((code&0x10)!=0x00) applyLabel((bi.isLocked()?0x20:0x10),"AC0008:X00000",ce);

		super.faceAdd(code,ce);
	}

	private int limitFlags(int near, String adaptLabel, boolean wantLayer) {
		if (adaptLabel.equals("AC")) return 0x330;
		return near;
	}

	@Override
	protected void applyLabel(int near, String s, CompoundEdit ce) {

		// Only the first two characters decide the target, and anything other than AC leaves the
		// children untouched.
		String target=s.substring(0,2);

		if (!target.equals("AC")) return;

		int layer=limitFlags(near,target,false);
		boolean steel=(bi.getMetalType()==2577);

		C c;

		// Before new frames are added, children with no low-nibble bits that share a bit with the
		// limited layer mask (0x330 for AC) are removed.
		for (Enumeration en=children();en.hasMoreElements();) {
			c=(C) en.nextElement();
			if (((c.layer&0x0f)==0x00)&((c.layer&layer)!=0)) removeC(c,ce);
		}

		if (s.startsWith("AC")) {

			// Near 0x10 places the frame at corner 0, moved half of sizeX along z, with a V_ part
			// on the opposite corner 2 on layer 0x20; near 0x20 mirrors this from corner 2 back to
			// corner 0.
			if (near==0x10) {

				c=new FrameGroup(sizeX,sizeY,sizeZ,noTurn,new Vector3f(points[0].x,
					points[0].y,points[0].z+(sizeX/2f)),materialCode);
				((FrameGroup) c).buildSegments(0x310,s,ce);
				if (steel) c.addOption(bi.partCodeMetal,null);
				c.tag=s;
				addC(c,ce);

				C v=new V_(sizeX,sizeY,sizeZ,halfTurn,new Vector3f(
					points[2]),materialCode);
				v.setLayer(0x20);
				addC(v,ce);

			} else if (near==0x20) {

				c=new FrameGroup(sizeX,sizeY,sizeZ,halfTurn,new Vector3f(points[2].x,
					points[2].y,points[2].z-(sizeX/2f)),materialCode);
				((FrameGroup) c).buildSegments(0x320,s,ce);
				if (steel) c.addOption(bi.partCodeMetal,null);
				c.tag=s;
				addC(c,ce);

				C v=new V_(sizeX,sizeY,sizeZ,noTurn,new Vector3f(
					points[0]),materialCode);
				v.setLayer(0x10);
				addC(v,ce);

			}

		}

	}

	@Override
	public boolean isFixed(int variant) { return true; }

	@Override
	protected void removeByPrefix(String prefix, CompoundEdit ce) { }

	@Override
	protected void onBaseAdded(int variant, CompoundEdit ce) {

		// The variant bits select corners: bit 0x04 picks front 0 and rear 3, otherwise 1 and 2,
		// and bit 0x02 moves both up to the top row. For 0x36 this gives front 4 and rear 7.
		int frontIdx=(variant&0x04)!=0x00?0:1;
		int rearIdx=(variant&0x04)!=0x00?3:2;
		int metal=(bi.getMetalType()==2577?3329:2561);

		if ((variant&0x02)!=0x00) {
			frontIdx+=4;
			rearIdx+=4;
		}

		C c;

		c=new M_(0.0f,0.0f,sizeZ,noTurn,new Vector3f(points[frontIdx]));
		// Layers are the variant masked to its low bits, then with 0x10 or 0x20 for front and
		// rear. For 0x35 these are 0x05, 0x15 and 0x25.
		c.setLayer(variant&0x0f);
		addC(c,ce);

		c=new I_(0.0f,0.0f,50.0f,noTurn,new Vector3f(points[frontIdx]));
		c.setLayer(variant&0x1f);
		addC(c,ce);

		c=new I_(0.0f,0.0f,50.0f,halfTurn,new Vector3f(
			points[rearIdx]));
		c.setLayer(variant&0x2f);
		addC(c,ce);

		Point3f lp=new Point3f(points[frontIdx]);
		transform.transform(lp);

		// N2 parts are only added when the transformed front corner is not at y=0.
		if (lp.y!=0.0f) {
			c=new N2(noTurn,new Vector3f(points[frontIdx]),metal);
			c.setLayer(variant&0x1f);
			addC(c,ce);
			c=new N2(halfTurn,new Vector3f(points[rearIdx]),metal);
			c.setLayer(variant&0x2f);
			addC(c,ce);
		}

	}

	private void addTopParts(int code, CompoundEdit ce) {
		C c;
		// Bit 0x02 moves to the upper corners. For 0x32 the G_ parts sit at corners 4 and 6 with
		// layers 0x12 and 0x22, and the B_ part on layer 0x02 is added because both side bits are
		// set.
		int offset=((code&0x02)!=0x00?4:0);
		if ((code&0x10)!=0x00) {
			c=new G_(sizeX,0.0f,0.0f,noTurn,new Vector3f(points[0+offset]));
			c.setLayer(code&0x13);
			addC(c,ce);
		}
		if ((code&0x20)!=0x00) {
			c=new G_(sizeX,0.0f,0.0f,halfTurn,
				new Vector3f(points[2+offset]));
			c.setLayer(code&0x23);
			addC(c,ce);
		}
		if (((code&0x30)==0x30)|((code&0x30)==0x00)) {
			c=new B_(sizeX,0.0f,sizeZ,noTurn,new Vector3f(points[0+offset]),materialCode);
			c.setLayer(code&0x03);
			addC(c,ce);
			// Unless both sizeX is below 810 and sizeZ below 780, suffixes for the new B_ layer
			// are updated with 1; removeC reverses this with 0.
			if (!((sizeX<810)&&(sizeZ<780)))
				updateSuffixesForMask(c.layer,1,ce);
		}
	}

	private void addBottomParts(int arg, CompoundEdit ce) {
		C c;
		S2 part;
		// For 0x34 the front corner is 0 and the rear 3, giving G_ layers 0x14 and 0x24, and the
		// S2 part gets suffix code 0x10034.
		int frontIdx=(arg&0x04)!=0x00?0:1;
		int rearIdx=(arg&0x04)!=0x00?3:2;
		if ((arg&0x10)!=0x00) {
			c=new G_(sizeY,0.0f,0.0f,bi.rotXPos90,new Vector3f(
				points[frontIdx]));
			c.setLayer(arg&0x1c);
			addC(c,ce);
		}
		if ((arg&0x20)!=0x00) {
			c=new G_(sizeY,0.0f,0.0f,bi.rotXPos90,new Vector3f(
				points[rearIdx]));
			c.setLayer(arg&0x2c);
			addC(c,ce);
		}
		if (((arg&0x30)==0x30)|((arg&0x30)==0x00)) {
			part=new S2(0.0f,sizeY,sizeZ,noTurn,new Vector3f(
				points[frontIdx]),materialCode);
			part.setSuffixFromCode(0x10000|arg,false);
			addC(part,ce);
		}
	}

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public void removeC(C c, CompoundEdit be) {
		super.removeC(c,be);
		// Suffix updates only happen when an edit is given, so removals without an edit leave
		// suffixes unchanged.
		if ((be!=null)&&(c instanceof B_))
			updateSuffixesForMask(c.layer,0,be);
	}

	@Override
	public void resize(float depthDelta, float heightDelta, float widthDelta,CompoundEdit ce) {

		// An all-zero resize returns before super, so no edit or child update is produced.
		if ((depthDelta==0.0f)&(heightDelta==0.0f)&(widthDelta==0.0f)) return;

		super.resize(depthDelta,heightDelta,widthDelta,ce);

		if (childGroup!=null) {

			if (widthDelta!=0.0f) {
				C c;
				for (Enumeration en=childGroup.getAllChildren();en.hasMoreElements();) {
					c=(C) en.nextElement();
					// A width change moves layer-0x20 children along x, resizes low-nibble
					// children that carry no frame bits, and resizes children with any 0x300 bit.
					if ((c.layer&0x20)!=0x00) c.translate(widthDelta,0.0f,0.0f,null);
					if ((c.layer&0x0f)!=0x00)
						if ((c.layer&0x30)==0x00)
							c.resize(0.0f,0.0f,widthDelta);
					if ((c.layer&0x300)!=0x000)
						c.resize(0.0f,0.0f,widthDelta);
				}

			}

			// Branch faces are refreshed only for width or depth changes, since height alone is
			// left to super.
			if ((widthDelta!=0.0f)|(depthDelta!=0.0f)) refreshBranches(0x0f,ce);

		}

	}

	@Override
	public boolean isVisibleAt(float key, int mask) {
		return isAllowedSize(key,mask);
	}

	static public boolean isAllowedSize(float key, int mask) {
		// Mask 0x10 accepts four exact values, 0x100 accepts the closed range 600 to 870, and
		// 0x1000 accepts 600 to 1800. For example 700 fails 0x10 but passes 0x100, and any other
		// mask returns false.
		if (mask==0x10) {
			if ((key==600.0f)|(key==690.0f)|(key==780.0f)|(key==870.0f))
				return true;
		} else if (mask==0x100) {
			if ((key<600.0f)|(key>870.0f)) return false;
			return true;
		} else if (mask==0x1000) {
			if ((key<600.0f)|(key>1800.0f)) return false;
			return true;
		}
		return false;
	}

	@Override
	public boolean isHittable(float key, int mask) {
		if (key==720.0f) return true;
		return false;
	}

	@Override
	public boolean matchesLength(float key, int partition) {
		if (key==409.0f) return true;
		return false;
	}

}
