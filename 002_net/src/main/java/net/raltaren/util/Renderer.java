package net.raltaren.util;

import java.util.Comparator;

/**
 * Orders grid coordinates (Integers) for the ruler drawings; kind 0 sorts ascending, any other
 * kind descending.
 */
public class Renderer implements Comparator {

	final int kind;

	public Renderer(int kind) {
		this.kind = kind;
	}

	public int compare(Object o1, Object o2) {
		int result = ((Integer)o1).compareTo((Integer)o2);
		return kind == 0 ? result : -result;
	}
}
