package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonObject;

/**
 * Stand-in for the blockchain.info client library: the header fields every block answer has.
 * An answer without "main_chain" (latestblock) is the tip, so on the main chain.
 */
public class SimpleBlock {
	private final long height;
	private final long time;
	private final String hash;
	private final boolean mainChain;

	public SimpleBlock(JsonObject b) {
		height = b.get("height").getAsLong();
		time = b.get("time").getAsLong();
		hash = b.get("hash").getAsString();
		mainChain = !b.has("main_chain") || b.get("main_chain").getAsBoolean();
	}

	public long getHeight() { return height; }
	public long getTime() { return time; }
	public String getHash() { return hash; }
	public boolean isMainChain() { return mainChain; }
}
