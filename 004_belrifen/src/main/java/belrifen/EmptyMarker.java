/*
 * Declares a final class with no fields or methods.
 */
package belrifen;

public final class EmptyMarker {

}
