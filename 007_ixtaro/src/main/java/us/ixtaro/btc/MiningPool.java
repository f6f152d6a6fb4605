/*
 * Pairs a pool name with a blockchain API Address in private fields that only the constructor
 * sets; the class has no accessors.
 */
package us.ixtaro.btc;

import info.blockchain.api.blockexplorer.entity.Address;

public class MiningPool {
	
	private String name;
	private Address address;
	
	public MiningPool(final String name, final Address address) {
		this.name = name;
		this.address = address;
	}
	
}
