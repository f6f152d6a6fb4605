package net.raltaren.system;

/**
 * Owner of the ShapeParts that make up one component.
 */
public interface ShapeOwner {
}
