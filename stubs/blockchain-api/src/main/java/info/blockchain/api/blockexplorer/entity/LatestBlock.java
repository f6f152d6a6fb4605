/*
 * Adds the block index and transaction indexes from a latestblock answer.
 */
package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the blockchain.info client library: the "latestblock" answer.
 */
public class LatestBlock extends SimpleBlock {
	private final long index;
	private final List<Long> transactionIndexes = new ArrayList<>();

	public LatestBlock(JsonObject b) {
		super(b);
		index = b.get("block_index").getAsLong();
		for (JsonElement i : b.getAsJsonArray("txIndexes"))
			transactionIndexes.add(i.getAsLong());
	}

	public long getIndex() { return index; }
	public List<Long> getTransactionIndexes() { return transactionIndexes; }
}
