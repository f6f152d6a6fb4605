package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the blockchain.info client library: the "rawblock" answer.
 */
public class Block extends SimpleBlock {
	private final int version;
	private final String previousBlockHash;
	private final String merkleRoot;
	private final long bits;
	private final long fees;
	private final long nonce;
	private final long size;
	private final long receivedTime;
	private final String relayedBy;
	private final List<Transaction> transactions = new ArrayList<>();

	public Block(JsonObject b) {
		super(b);
		version = b.get("ver").getAsInt();
		previousBlockHash = b.get("prev_block").getAsString();
		merkleRoot = b.get("mrkl_root").getAsString();
		bits = b.get("bits").getAsLong();
		fees = b.get("fee").getAsLong();
		nonce = b.get("nonce").getAsLong();
		size = b.get("size").getAsLong();
		receivedTime = b.get("received_time").getAsLong();
		relayedBy = b.has("relayed_by") ? b.get("relayed_by").getAsString() : null;
		for (JsonElement t : b.getAsJsonArray("tx"))
			transactions.add(new Transaction(t.getAsJsonObject()));
	}

	public int getVersion() { return version; }
	public String getPreviousBlockHash() { return previousBlockHash; }
	public String getMerkleRoot() { return merkleRoot; }
	public long getBits() { return bits; }
	public long getFees() { return fees; }
	public long getNonce() { return nonce; }
	public long getSize() { return size; }
	public long getReceivedTime() { return receivedTime; }
	public String getRelayedBy() { return relayedBy; }
	public List<Transaction> getTransactions() { return transactions; }
}
