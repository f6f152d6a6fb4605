package net.raltaren.system;

/**
 * The face holder of the EA and EL knots.
 */
public class QuadMesh extends BranchHolder {

	public QuadMesh(int flags) {
		super(flags);
	}
}
