package info.blockchain.api.blockexplorer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import info.blockchain.api.APIException;
import info.blockchain.api.HttpClient;
import info.blockchain.api.blockexplorer.entity.Block;
import info.blockchain.api.blockexplorer.entity.LatestBlock;
import info.blockchain.api.blockexplorer.entity.Transaction;

import java.io.IOException;
import java.util.Collections;

/**
 * Stand-in for the blockchain.info client library: block explorer lookups (JSON over
 * HttpClient).
 */
public class BlockExplorer {

	public Transaction getTransaction(long txIndex) throws APIException, IOException {
		return getTransaction(String.valueOf(txIndex));
	}

	public Transaction getTransaction(String txHash) throws APIException, IOException {
		return new Transaction(json("rawtx/" + txHash));
	}

	public Block getBlock(String blockHash) throws APIException, IOException {
		return new Block(json("rawblock/" + blockHash));
	}

	public LatestBlock getLatestBlock() throws APIException, IOException {
		return new LatestBlock(json("latestblock"));
	}

	private static JsonObject json(String resource) throws APIException, IOException {
		return JsonParser.parseString(HttpClient.getInstance().get(resource, Collections.singletonMap("format", "json"))).getAsJsonObject();
	}
}
