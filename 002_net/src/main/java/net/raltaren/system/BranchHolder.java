package net.raltaren.system;

import java.util.ArrayList;
import java.util.BitSet;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Switch;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Point3f;

/**
 * The pickable faces of a knot, built from the knot's points. Each face lists the indices of its
 * points. root holds the faces in the order they were added, so child i is the face of face bit
 * 1 << i. Flagged faces are extra faces whose flag is reported when they are picked; the flag's
 * bits 16 and 32 name the modes (1, 2, 3) in which the face is shown. The two low bits of the
 * constructor flags select the face side that is culled (1 back, 2 front).
 */
public class BranchHolder extends BranchGroup {

	/** face colour of a preview knot */
	static final ColoringAttributes FACE_COLOR =
			new ColoringAttributes(0.6f, 0.75f, 0.95f, ColoringAttributes.FASTEST);

	final Group root = new Group();
	private final Switch flagged = new Switch(Switch.CHILD_MASK);
	/** every face, and its point indices, in the order added */
	private final ArrayList faces = new ArrayList(), pointIndices = new ArrayList();
	private final ArrayList flaggedFaces = new ArrayList();
	private final int cullFace;
	private Point3f[] points;
	private Appearance appearance;
	private int mode = 0;

	public BranchHolder(int flags) {
		cullFace = flags & 3;
		setCapability(ENABLE_PICK_REPORTING);
		root.setCapability(Group.ALLOW_CHILDREN_READ);
		flagged.setCapability(Switch.ALLOW_SWITCH_WRITE);
		addChild(root);
		addChild(flagged);
	}

	public void addFace(int[] pointIdx) {
		add(root, new ShapeNode(1 << root.numChildren()), pointIdx);
	}

	public void addFlaggedFace(int flag, int[] pointIdx) {
		ShapeNode face = new ShapeNode(flag);
		flaggedFaces.add(face);
		add(flagged, face, pointIdx);
		setMode(mode);
	}

	private void add(Group group, ShapeNode face, int[] pointIdx) {
		faces.add(face);
		pointIndices.add(pointIdx);
		if(points != null)
			face.setFace(points, pointIdx);
		if(appearance != null)
			face.setAppearance(appearance);
		group.addChild(face);
	}

	/**
	 * Sets the appearance of all faces with the given transparency; null takes a plain colour.
	 * Knots use 1 (invisible, yet pickable) and 0.5 for a preview.
	 */
	public void setAppearance(Appearance app, float transparency) {
		appearance = app == null ? new Appearance() : (Appearance)app.cloneNodeComponent(true);
		if(app == null) {
			appearance.setColoringAttributes(FACE_COLOR);
			appearance.setPolygonAttributes(new PolygonAttributes(
					PolygonAttributes.POLYGON_FILL, cullFace, 0f));
		}
		appearance.setTransparencyAttributes(new TransparencyAttributes(
				TransparencyAttributes.BLENDED, transparency));
		for(int i = 0; i < faces.size(); i++)
			((ShapeNode)faces.get(i)).setAppearance(appearance);
	}

	/**
	 * Shows the flagged faces whose flag names the given mode; mode 0 shows none.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		BitSet mask = new BitSet();
		for(int i = 0; i < flaggedFaces.size(); i++)
			mask.set(i, ((((ShapeNode)flaggedFaces.get(i)).kind >> 4) & mode) != 0);
		flagged.setChildMask(mask);
	}

	public void setPoints(Point3f[] points) {
		this.points = points;
		for(int i = 0; i < faces.size(); i++)
			((ShapeNode)faces.get(i)).setFace(points, (int[])pointIndices.get(i));
	}

	/** A face of this holder was clicked: the knot acts on that face. */
	public void attachTo(Node picked, AbstractKnot knot) {
		if(picked instanceof ShapeNode)
			knot.setKind(((ShapeNode)picked).kind);
	}

	/** The pointer moved onto a face of this holder: the knot shows what a click would do. */
	public void setAttached(Node picked, AbstractKnot knot) {
		if(picked instanceof ShapeNode)
			knot.clearKind(((ShapeNode)picked).kind);
	}
}
