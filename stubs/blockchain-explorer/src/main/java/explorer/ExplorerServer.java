/*
 * Loads every given block once, in file order, into lists and hash maps and records each outpoint
 * spent by a non-coinbase input. It works out heights by walking previous-block links, keeping
 * each result, and takes the first block of greatest height as the tip whose ancestry is the main
 * chain. Each request then only reads those structures: handle strips the query and leading
 * slashes, and answer picks the route. It builds JSON with blockJson, txJson and outJson, or plain
 * text with query, and an IllegalArgumentException becomes a 404 carrying its message.
 */
package explorer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.bitcoinj.core.Block;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.bitcoinj.utils.BlockFileLoader;
import org.bouncycastle.util.encoders.Hex;

/**
 * Loopback stand-in for the blockchain explorer API (https://blockchain.info/). It reads the
 * MainNet block files it is given (blk*.dat, with bitcoinj) and answers latestblock,
 * rawblock/(hash|index), rawtx/(hash|index) and q/(command[/blocks]) from them. Block and
 * transaction indexes are positions in file order; the relay is this host.
 * Start: java explorer.ExplorerServer PORT (BLOCKS_DIR | blkNNNNN.dat)...
 */
public class ExplorerServer {
	private static final String RELAY = "localhost";
	private final NetworkParameters params = MainNetParams.get();
	private final List<Block> blocks = new ArrayList<>();
	private final Map<Sha256Hash, Integer> blockIndex = new HashMap<>();
	private final List<Transaction> txs = new ArrayList<>();
	private final List<Integer> txBlock = new ArrayList<>();
	private final Map<Sha256Hash, Integer> txIndex = new HashMap<>();
	private final Set<TransactionOutPoint> spent = new HashSet<>();
	private int[] heights;
	private final List<Integer> mainChain = new ArrayList<>();

	public ExplorerServer(List<File> files) {
		Context.propagate(new Context(params));
		for (Block b : new BlockFileLoader(params, files)) {
			blockIndex.put(b.getHash(), blocks.size());
			for (Transaction tx : b.getTransactions()) {
				txIndex.put(tx.getTxId(), txs.size());
				txs.add(tx);
				txBlock.add(blocks.size());
				for (TransactionInput in : tx.getInputs())
					if (!in.isCoinBase())
						spent.add(in.getOutpoint());
			}
			blocks.add(b);
		}
		// Heights follow the previous-block links; a block whose parent is not given is height 0.
		heights = new int[blocks.size()];
		Arrays.fill(heights, -1);
		int tip = -1;
		for (int i = 0; i < blocks.size(); i++) {
			if (height(i) > (tip < 0 ? -1 : heights[tip]))
				tip = i;
		}
		for (Integer i = tip < 0 ? null : tip; i != null; i = blockIndex.get(blocks.get(i).getPrevBlockHash()))
			mainChain.add(i);
	}

	private int height(int i) {
		List<Integer> path = new ArrayList<>();
		Integer p = i;
		while (p != null && heights[p] < 0) {
			path.add(p);
			p = blockIndex.get(blocks.get(p).getPrevBlockHash());
		}
		int h = p == null ? -1 : heights[p];
		for (int k = path.size() - 1; k >= 0; k--)
			heights[path.get(k)] = ++h;
		return heights[i];
	}

	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		Context.propagate(new Context(params));
		// The raw target, because a path such as //q/x would otherwise be read as an authority.
		String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceFirst("^/+", "");
		int status = 200;
		String body;
		try {
			body = answer(path);
		} catch (IllegalArgumentException e) {
			status = 404;
			body = e.getMessage();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	String answer(String path) {
		String[] p = path.split("/");
		if (p[0].equals("latestblock") && !mainChain.isEmpty()) {
			int b = mainChain.get(0);
			JsonObject json = new JsonObject();
			json.addProperty("hash", blocks.get(b).getHashAsString());
			json.addProperty("time", blocks.get(b).getTimeSeconds());
			json.addProperty("block_index", b);
			json.addProperty("height", heights[b]);
			JsonArray indexes = new JsonArray();
			for (Transaction tx : blocks.get(b).getTransactions())
				indexes.add(txIndex.get(tx.getTxId()));
			json.add("txIndexes", indexes);
			return json.toString();
		} else if (p[0].equals("rawblock") && p.length == 2) {
			Integer b = p[1].length() < 64 && p[1].matches("\\d+") ? Integer.valueOf(p[1]) : blockIndex.get(hash(p[1]));
			if (b == null || b >= blocks.size())
				throw new IllegalArgumentException("Block not found");
			return blockJson(b).toString();
		} else if (p[0].equals("rawtx") && p.length == 2) {
			Integer t = p[1].length() < 64 && p[1].matches("\\d+") ? Integer.valueOf(p[1]) : txIndex.get(hash(p[1]));
			if (t == null || t >= txs.size())
				throw new IllegalArgumentException("Transaction not found");
			return txJson(t).toString();
		} else if (p[0].equals("q") && p.length >= 2 && !mainChain.isEmpty()) {
			return query(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 0);
		}
		throw new IllegalArgumentException("Unknown path " + path);
	}

	private Sha256Hash hash(String hex) {
		try {
			return Sha256Hash.wrap(hex);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Invalid hash " + hex);
		}
	}

	private JsonObject blockJson(int b) {
		Block blk = blocks.get(b);
		JsonObject json = new JsonObject();
		json.addProperty("hash", blk.getHashAsString());
		json.addProperty("ver", blk.getVersion());
		json.addProperty("prev_block", blk.getPrevBlockHash().toString());
		json.addProperty("mrkl_root", blk.getMerkleRoot().toString());
		json.addProperty("time", blk.getTimeSeconds());
		json.addProperty("bits", blk.getDifficultyTarget());
		json.addProperty("nonce", blk.getNonce());
		json.addProperty("n_tx", blk.getTransactions().size());
		json.addProperty("size", blk.getMessageSize());
		json.addProperty("block_index", b);
		json.addProperty("main_chain", mainChain.contains(b));
		json.addProperty("height", heights[b]);
		// received_time is the block's own header timestamp here, whereas the public API reports
		// when its node first saw the block.
		json.addProperty("received_time", blk.getTimeSeconds());
		// relayed_by is fixed to this host for blocks and transactions alike, whereas the public
		// API gives the relaying peer.
		json.addProperty("relayed_by", RELAY);
		long fee = 0;
		JsonArray txArray = new JsonArray();
		for (Transaction tx : blk.getTransactions()) {
			JsonObject t = txJson(txIndex.get(tx.getTxId()));
			txArray.add(t);
			if (!tx.isCoinBase()) {
				for (var in : t.getAsJsonArray("inputs"))
					fee += in.getAsJsonObject().getAsJsonObject("prev_out").get("value").getAsLong();
				fee -= tx.getOutputSum().value;
			}
		}
		json.addProperty("fee", fee);
		json.add("tx", txArray);
		return json;
	}

	private JsonObject txJson(int t) {
		Transaction tx = txs.get(t);
		JsonObject json = new JsonObject();
		json.addProperty("hash", tx.getTxId().toString());
		json.addProperty("ver", tx.getVersion());
		json.addProperty("vin_sz", tx.getInputs().size());
		json.addProperty("vout_sz", tx.getOutputs().size());
		json.addProperty("lock_time", tx.getLockTime());
		json.addProperty("size", tx.getMessageSize());
		json.addProperty("relayed_by", RELAY);
		json.addProperty("block_height", heights[txBlock.get(t)]);
		json.addProperty("tx_index", t);
		// double_spend is always false here, whereas the public API flags transactions it has seen
		// double-spent.
		json.addProperty("double_spend", false);
		json.addProperty("time", blocks.get(txBlock.get(t)).getTimeSeconds());
		JsonArray inputs = new JsonArray();
		for (TransactionInput in : tx.getInputs()) {
			JsonObject i = new JsonObject();
			i.addProperty("sequence", in.getSequenceNumber());
			i.addProperty("script", Hex.toHexString(in.getScriptBytes()));
			if (!in.isCoinBase()) {
				Integer prev = txIndex.get(in.getOutpoint().getHash());
				int n = (int) in.getOutpoint().getIndex();
				if (prev != null) {
					i.add("prev_out", outJson(prev, n));
				} else {
					// The previous transaction is in none of the given files: only its outpoint is known.
					JsonObject o = new JsonObject();
					o.addProperty("n", n);
					// A value of 0 and a tx_index of -1 replace the previous output, which the
					// public API reports in full.
					o.addProperty("value", 0);
					o.addProperty("tx_index", -1);
					o.addProperty("script", "");
					o.addProperty("spent", true);
					i.add("prev_out", o);
				}
			}
			inputs.add(i);
		}
		json.add("inputs", inputs);
		JsonArray outs = new JsonArray();
		for (int n = 0; n < tx.getOutputs().size(); n++)
			outs.add(outJson(t, n));
		json.add("out", outs);
		return json;
	}

	private JsonObject outJson(int t, int n) {
		TransactionOutput out = txs.get(t).getOutput(n);
		JsonObject json = new JsonObject();
		json.addProperty("n", n);
		json.addProperty("value", out.getValue().value);
		json.addProperty("tx_index", t);
		json.addProperty("script", Hex.toHexString(out.getScriptBytes()));
		json.addProperty("spent", spent.contains(out.getOutPointFor()));
		try {
			json.addProperty("addr", new Script(out.getScriptBytes()).getToAddress(params, true).toString());
		} catch (RuntimeException e) {
			// A script that pays no address has no "addr".
		}
		return json;
	}

	/**
	 * The q/ answers are plain text, computed over the main chain; blocks (0 for the default)
	 * sets how many of the latest blocks the averages cover.
	 */
	private String query(String cmd, int blocksBack) {
		Block tip = blocks.get(mainChain.get(0));
		int height = heights[mainChain.get(0)];
		double difficulty = new BigDecimal(params.getMaxTarget())
				.divide(new BigDecimal(tip.getDifficultyTargetAsInteger()), MathContext.DECIMAL64).doubleValue();
		List<Block> last = new ArrayList<>();
		for (int i : mainChain.subList(0, Math.min(mainChain.size(), blocksBack > 0 ? blocksBack : cmd.equals("avgtxnumber") ? 100 : 1000)))
			last.add(blocks.get(i));
		long txCount = 0, txSize = 0, txValue = 0;
		for (Block b : last) {
			for (Transaction tx : b.getTransactions()) {
				txCount++;
				txSize += tx.getMessageSize();
				txValue += tx.getOutputSum().value;
			}
		}
		long interval = last.size() < 2 ? 0 : (tip.getTimeSeconds() - last.get(last.size() - 1).getTimeSeconds()) / (last.size() - 1);
		switch (cmd) {
			case "getdifficulty": return Double.toString(difficulty);
			case "getblockcount": return Integer.toString(height);
			case "latesthash": return tip.getHashAsString();
			case "bcperblock": return subsidy(height + 1).toPlainString();
			case "totalbc": {
				Coin total = Coin.ZERO;
				for (int h = 0; h <= height; h++)
					total = total.add(subsidy(h));
				return total.toPlainString();
			}
			case "probability": return Double.toString(1.0 / (difficulty * Math.pow(2, 32)));
			case "hashestowin": return Double.toString(difficulty * Math.pow(2, 32));
			case "nextretarget": return Integer.toString((height / params.getInterval() + 1) * params.getInterval());
			case "avgtxsize": return Long.toString(txCount == 0 ? 0 : txSize / txCount);
			case "avgtxvalue": return Coin.valueOf(txCount == 0 ? 0 : txValue / txCount).toPlainString();
			case "interval": return Long.toString(interval);
			case "eta": return Long.toString(Math.max(0, tip.getTimeSeconds() + interval - System.currentTimeMillis() / 1000));
			case "avgtxnumber": return Double.toString((double) txCount / last.size());
		}
		throw new IllegalArgumentException("Unknown query " + cmd);
	}

	private Coin subsidy(int height) {
		return Coin.FIFTY_COINS.shiftRight(height / params.getSubsidyDecreaseBlockCount());
	}

	public static void main(String[] args) throws IOException {
		List<File> files = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			File f = new File(args[i]);
			File[] blk = f.listFiles((dir, name) -> name.matches("blk\\d+\\.dat"));
			if (blk == null) {
				files.add(f);
			} else {
				Arrays.sort(blk);
				files.addAll(Arrays.asList(blk));
			}
		}
		ExplorerServer explorer = new ExplorerServer(files);
		explorer.start(Integer.parseInt(args[0]));
		System.out.println("Explorer stand-in on http://127.0.0.1:" + args[0] + "/ with " + explorer.blocks.size() + " blocks");
	}
}
