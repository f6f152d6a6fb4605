package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonObject;

/**
 * Stand-in for the blockchain.info client library: an address summary.
 */
public class Address {
	private final String address;
	private final long txCount;
	private final String hash160;
	private final long totalReceived;
	private final long totalSent;
	private final long finalBalance;

	public Address(JsonObject a) {
		address = a.get("address").getAsString();
		txCount = a.get("n_tx").getAsLong();
		hash160 = a.get("hash160").getAsString();
		totalReceived = a.get("total_received").getAsLong();
		totalSent = a.get("total_sent").getAsLong();
		finalBalance = a.get("final_balance").getAsLong();
	}

	public String getAddress() { return address; }
	public long getTxCount() { return txCount; }
	public String getHash160() { return hash160; }
	public long getTotalReceived() { return totalReceived; }
	public long getTotalSent() { return totalSent; }
	public long getFinalBalance() { return finalBalance; }
}
