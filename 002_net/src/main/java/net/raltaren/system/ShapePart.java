package net.raltaren.system;

import javax.media.j3d.Shape3D;

/**
 * A ShapePart object represents one component of a <code>ShapeOwner</code>.
 * Each part has a type, which selects its appearance, and a shape, which
 * selects its geometry.
 */
class ShapePart extends Shape3D {

	int type;

	int shape;

	// keeps track of whether this part is selected or not
	boolean selected = false;

	// pointer back to the owner that this shape is a part of
	final ShapeOwner owner;

	/// Creates a part with the given type and shape
	ShapePart(ShapeOwner owner, int t, int p) {
		super();
		this.owner = owner;
		type = t;
		shape = p;

		setCapability(12);
		setCapability(13);
		setCapability(14);
		setCapability(15);

		applyGeometry();
		applyAppearance();
	}

	/// Refresh the appearance to match the value in <code>this.type</code>
	public void applyAppearance() {
		// If you want to use a specific appearance for a specific type
		switch (type) {
		case 2:
			setAppearance(bi.appearance40976);
			break;
		case 3:
			setAppearance(bi.appearance40976);
			break;
		default:
			setAppearance(bi.appearance40976);
			break;
		}
	}

	/// Refresh the geometry to match the value in <code>this.shape</code>
	public void applyGeometry() {
		switch (shape) {
			case 1:
				setGeometry(bi.geomK01);
				break;
			case 2:
				setGeometry(bi.geomK02);
				break;
			case 3:
				setGeometry(bi.geomK01);
				break;
			case 4:
				setGeometry(bi.geomK02);
				break;
			case 5:
				setGeometry(bi.geomK03);
				break;
			case 6:
				setGeometry(bi.geomK04);
				break;
			case 7:
				setGeometry(bi.loadGeometry("K07", 7, owner));
				break;
		}
	}

	/** Change the selected status for this <code>ShapePart</code> */
	public void setSelected(boolean b) {
		selected = b;
	}

	/** Returns whether this <code>ShapePart</code> is selected */
	public boolean isSelected() {
		return selected;
	}

	public int getType() {
		return type;
	}
}
