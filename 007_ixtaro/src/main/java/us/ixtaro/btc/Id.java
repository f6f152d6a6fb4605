/*
 * Declares an empty public class with no fields or methods.
 */
package us.ixtaro.btc;

public class Id {
}
