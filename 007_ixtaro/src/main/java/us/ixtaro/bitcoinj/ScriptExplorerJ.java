/*
 * Declares an empty public class with no fields or methods.
 */
package us.ixtaro.bitcoinj;

public class ScriptExplorerJ {
}
