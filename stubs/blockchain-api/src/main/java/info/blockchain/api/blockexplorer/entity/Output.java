/*
 * Reads one output from JSON; without "addr", the address is null.
 */
package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonObject;

/**
 * Stand-in for the blockchain.info client library: a transaction output. A script with no
 * address has no "addr".
 */
public class Output {
	private final long txIndex;
	private final int n;
	private final long value;
	private final String address;
	private final String script;
	private final boolean spent;

	public Output(JsonObject o) {
		txIndex = o.get("tx_index").getAsLong();
		n = o.get("n").getAsInt();
		value = o.get("value").getAsLong();
		address = o.has("addr") ? o.get("addr").getAsString() : null;
		script = o.get("script").getAsString();
		spent = o.get("spent").getAsBoolean();
	}

	public long getTxIndex() { return txIndex; }
	public int getN() { return n; }
	public long getValue() { return value; }
	public String getAddress() { return address; }
	public String getScript() { return script; }
	public boolean isSpent() { return spent; }
}
