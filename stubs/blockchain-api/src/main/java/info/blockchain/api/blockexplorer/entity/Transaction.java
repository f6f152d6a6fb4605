/*
 * Reads a transaction's header fields and builds its Input and Output lists from the "inputs" and
 * "out" arrays; a missing block_height gives -1.
 */
package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the blockchain.info client library: a transaction of a "rawtx" or "rawblock"
 * answer.
 */
public class Transaction {
	private final int version;
	private final String hash;
	private final long blockHeight;
	private final long index;
	private final long size;
	private final long time;
	private final String relayedBy;
	private final boolean doubleSpend;
	private final List<Input> inputs = new ArrayList<>();
	private final List<Output> outputs = new ArrayList<>();

	public Transaction(JsonObject t) {
		version = t.get("ver").getAsInt();
		hash = t.get("hash").getAsString();
		blockHeight = t.has("block_height") ? t.get("block_height").getAsLong() : -1;
		index = t.get("tx_index").getAsLong();
		size = t.get("size").getAsLong();
		time = t.get("time").getAsLong();
		relayedBy = t.get("relayed_by").getAsString();
		doubleSpend = t.get("double_spend").getAsBoolean();
		for (JsonElement i : t.getAsJsonArray("inputs"))
			inputs.add(new Input(i.getAsJsonObject()));
		for (JsonElement o : t.getAsJsonArray("out"))
			outputs.add(new Output(o.getAsJsonObject()));
	}

	public int getVersion() { return version; }
	public String getHash() { return hash; }
	public long getBlockHeight() { return blockHeight; }
	public long getIndex() { return index; }
	public long getSize() { return size; }
	public long getTime() { return time; }
	public String getRelayedBy() { return relayedBy; }
	public boolean isDoubleSpend() { return doubleSpend; }
	public List<Input> getInputs() { return inputs; }
	public List<Output> getOutputs() { return outputs; }
}
