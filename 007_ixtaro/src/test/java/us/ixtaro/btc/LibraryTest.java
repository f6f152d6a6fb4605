package us.ixtaro.btc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bitcoinj.core.LegacyAddress;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

import us.ixtaro.TestData;
import us.ixtaro.bitcoinj.LatestBlockJ;

public class LibraryTest {
	@BeforeClass
	public static void data() throws Exception {
		TestData.useLocalData();
	}

	@Test
	public void explorerTransactionsDisassembleAndCopy() throws Exception {
		ScriptTransaction tx = new ScriptExplorer().getTransaction(TestData.payment.getTxId().toString());
		String script = Hex.toHexString(TestData.payment.getOutput(0).getScriptBytes());
		assertArrayEquals(new String[] {"OP_DUP", "OP_HASH160", "x\"" + script.substring(6, 46) + "\"", "OP_EQUALVERIFY", "OP_CHECKSIG"},
				Disasm.disasm(tx.getOutputs().get(0).getScript()));
		// version, 1 input (prior hash, index, prior script, sequence), 1 output (value, script), lock time
		byte[] copy = tx.getTxCopy();
		assertEquals(4 + 1 + 32 + 4 + 1 + 25 + 4 + 1 + 8 + 1 + 25 + 4, copy.length);
		assertArrayEquals(TestData.payment.getInput(0).getOutpoint().getHash().getReversedBytes(), Arrays.copyOfRange(copy, 5, 37));
	}

	@Test
	public void printsPoolAddressesAndIdles() throws Exception {
		String pool = MiningPools.miningPools.get("AntPool");
		assertEquals("         Version - P2PKH Pay-To-Public-Key-Hash\n         Address - " + Hex.toHexString(LegacyAddress.fromBase58(null, pool).getHash()) + "\n",
				TestData.output(() -> Util.printAddress(pool)));
		assertEquals(1.0, Util.getDifficulty(0x1d00ffffL), 0);
		LatestBlockJ service = new LatestBlockJ();
		service.startAsync().awaitRunning();
		service.stopAsync().awaitTerminated();
	}

	@Test
	public void badAddressIsReported() throws Exception {
		assertTrue(TestData.output(() -> Util.printAddress("1BadAddress")).endsWith("Error in Base58 decoding address\n"));
	}
}
