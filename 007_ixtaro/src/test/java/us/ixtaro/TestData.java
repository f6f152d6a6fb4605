package us.ixtaro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.bitcoinj.core.Block;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.ScriptBuilder;

import explorer.ExplorerServer;

/**
 * Local data for the tests: a price table, a rate table, and a two-block chain (a coinbase to key
 * A, then a coinbase and a signed payment from A to B) served by the explorer stand-in, and the
 * same chain with one byte of the payment's signature changed, served by a second one.
 */
public class TestData {
	public static final LocalDate START = LocalDate.of(2010, 7, 19);
	private static final NetworkParameters PARAMS = MainNetParams.get();
	private static File dir;
	public static Transaction payment;
	public static String tamperedUrl;

	public static double price(LocalDate d) {
		return 0.05 + d.toEpochDay() % 1000;
	}

	public static double rate(LocalDate d, int column) {
		return new double[] {1.25, 1.5, 6.5, 45, 110, 0.95}[column] + (d.getDayOfMonth() % 10) / 100.0;
	}

	public static synchronized void useLocalData() throws Exception {
		if (dir != null)
			return;
		dir = Files.createTempDirectory("ixtaro").toFile();
		dir.deleteOnExit();
		StringBuilder prices = new StringBuilder("{\"bpi\":{");
		StringBuilder rates = new StringBuilder("Series Description\nUnit:\nMultiplier:\nCurrency:\nUnique Identifier:\nTime Period,EUR,GBP,CNY,INR,JPY,CHF\n");
		for (LocalDate d = START; d.isBefore(LocalDate.now()); d = d.plusDays(1)) {
			prices.append(d == START ? "" : ",").append('"').append(d).append("\":").append(price(d));
			rates.append(d);
			for (int c = 0; c < 6; c++)
				rates.append(',').append(d.getDayOfYear() == 1 ? "ND" : Double.toString(rate(d, c)));
			rates.append('\n');
		}
		System.setProperty("prices.url", write("prices.json", prices.append("}}").toString()));
		System.setProperty("rates.url", write("rates.csv", rates.toString()));

		ECKey a = new ECKey(), b = new ECKey();
		Transaction coinbase1 = coinbase(1, a), coinbase2 = coinbase(2, b);
		payment = new Transaction(PARAMS);
		payment.addOutput(Coin.valueOf(49, 0), LegacyAddress.fromKey(PARAMS, b));
		payment.addSignedInput(new TransactionOutPoint(PARAMS, 0, coinbase1),
				ScriptBuilder.createOutputScript(LegacyAddress.fromKey(PARAMS, a)), a);
		// Byte 53 lies in the signature's r (version, count, outpoint, script length, push, DER header).
		byte[] tampered = payment.bitcoinSerialize();
		tampered[53] ^= 1;
		System.setProperty("blockchain.api.url", explorer("blk00000.dat", coinbase1, coinbase2, payment));
		tamperedUrl = explorer("blk00001.dat", coinbase1, coinbase2, new Transaction(PARAMS, tampered));
	}

	/** Serves block 1 (coinbase1) and block 2 (coinbase2 and the payment) from a new block file. */
	private static String explorer(String name, Transaction coinbase1, Transaction coinbase2, Transaction payment) throws IOException {
		Block block1 = new Block(PARAMS, 1, Sha256Hash.ZERO_HASH, null, 1600000000L, 0x1d00ffffL, 0, List.of(coinbase1));
		Block block2 = new Block(PARAMS, 1, block1.getHash(), null, 1600000600L, 0x1d00ffffL, 0, List.of(coinbase2, payment));
		File blk = new File(dir, name);
		blk.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(blk)) {
			for (Block block : List.of(block1, block2)) {
				byte[] bytes = block.bitcoinSerialize();
				out.write(ByteBuffer.allocate(8).putInt((int) PARAMS.getPacketMagic()).order(ByteOrder.LITTLE_ENDIAN)
						.putInt(bytes.length).array());
				out.write(bytes);
			}
		}
		int port = new ExplorerServer(Collections.singletonList(blk)).start(0).getAddress().getPort();
		return "http://127.0.0.1:" + port + "/";
	}

	private static Transaction coinbase(int height, ECKey key) {
		Transaction tx = new Transaction(PARAMS);
		tx.addInput(new TransactionInput(PARAMS, tx, new byte[] {1, (byte) height}));
		tx.addOutput(Coin.FIFTY_COINS, LegacyAddress.fromKey(PARAMS, key));
		return tx;
	}

	private static String write(String name, String text) throws IOException {
		File f = new File(dir, name);
		f.deleteOnExit();
		Files.writeString(f.toPath(), text);
		return f.toURI().toString();
	}

	public interface Job {
		void run() throws Exception;
	}

	/** Runs the job with stdout captured, and returns what it printed. */
	public static String output(Job job) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}
}
