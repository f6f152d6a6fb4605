package info.blockchain.api.blockexplorer.entity;

import com.google.gson.JsonObject;

/**
 * Stand-in for the blockchain.info client library: a transaction input. A coinbase input has no
 * previous output.
 */
public class Input {
	private final Output previousOutput;
	private final long sequence;
	private final String scriptSignature;

	public Input(JsonObject i) {
		previousOutput = i.has("prev_out") ? new Output(i.getAsJsonObject("prev_out")) : null;
		sequence = i.get("sequence").getAsLong();
		scriptSignature = i.get("script").getAsString();
	}

	public Output getPreviousOutput() { return previousOutput; }
	public long getSequence() { return sequence; }
	public String getScriptSignature() { return scriptSignature; }
}
