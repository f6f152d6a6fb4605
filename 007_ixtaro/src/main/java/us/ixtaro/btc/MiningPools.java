/*
 * Holds a public static map from six mining pool names to address strings. The static initializer
 * fills it when the class loads. The map is an ordinary HashMap, so any caller can add, change or
 * remove entries.
 */
package us.ixtaro.btc;

import java.util.HashMap;

public class MiningPools {

	public final static HashMap<String, String> miningPools = new HashMap<>();

	static {
		miningPools.put("AntPool", "12dRugNcdxK39288NjcDV4GX7rMsKCGn6B");
		miningPools.put("ViaBTC", "18cBEMRxXHqzWWCxZNtU91F5sbUNKhL5PX");
		miningPools.put("Poolin", "1E6vTBe9KLCh5ZqEkLoV2Fh5syXVHxHkna");
		miningPools.put("SlushPool", "1CK6KHY6MHgYvmRQ4PAafKYDrg1ejbH1cE");
		miningPools.put("F2Pool", "1KFHE7w8BhaENAswwryaoccDb6qcT6DbYY");
		miningPools.put("BTC.TOP", "1Hz96kJKF2HLPGY15JWLB5m9qGNxvt8tHJ");
	}
}
