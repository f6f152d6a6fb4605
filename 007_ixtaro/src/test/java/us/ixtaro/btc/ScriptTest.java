package us.ixtaro.btc;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

import us.ixtaro.TestData;

public class ScriptTest {
	@BeforeClass
	public static void data() throws Exception {
		TestData.useLocalData();
	}

	private static String console(String input) throws Exception {
		InputStream old = System.in;
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try {
			return TestData.output(() -> Script.main(new String[0]));
		} finally {
			System.setIn(old);
		}
	}

	@Test
	public void consoleFetchesDisassemblesAndVerifies() throws Exception {
		String out = console("getblockcount\ngetlatest\ngetlatest detail\ngetlatest tx\ntx next verify\ntx next\n");
		assertTrue(out.startsWith("tx 64\nSCRIPT> 1\nSCRIPT> Latest Block: Index - 1\nBlock: Height - 1\n"));
		assertTrue(out.contains("   Difficulty - 1.00\n") && out.contains(" Transactions ...\n2 transactions\n"));
		assertTrue(out.contains("*** COINBASE ***") && out.contains("OP_DUP\nOP_HASH160\nx\""));
		assertTrue(out.contains("Latest Block: 2 Transactions\nSCRIPT> Block: Height - 1\n"));
		assertTrue(out.contains(">ready to verify...\ninput(s) size 1\n") && out.contains("OP_EQUALVERIFY\nOP_CHECKSIG\n"));
		assertTrue(out.contains("Stack:\n\t1\ntrue\nSCRIPT> EOD on transactions\nSCRIPT> "));
		// The same payment with one byte of its signature changed.
		String url = System.getProperty("blockchain.api.url");
		System.setProperty("blockchain.api.url", TestData.tamperedUrl);
		try {
			out = console("getlatest tx\ntx next verify\n");
		} finally {
			System.setProperty("blockchain.api.url", url);
		}
		assertTrue(out.contains("OP_CHECKSIG\n") && out.endsWith("Stack:\n\t0\nfalse\nSCRIPT> "));
		// "abc" OP_SHA256 <SHA-256 of "abc"> OP_EQUAL
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("abc".getBytes());
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		script.write(new byte[] { 3, 'a', 'b', 'c', (byte) Script.OP_SHA256, 32 });
		script.write(digest);
		script.write(Script.OP_EQUAL);
		assertTrue(new Script().runScript(script.toByteArray()));
	}

	@Test
	public void unknownHelpTopicIsReported() throws Exception {
		String out = console("help query\nhelp blocks\n");
		assertTrue(out.contains("\tgetblockcount - ") && out.endsWith("SCRIPT> No help for blocks\nSCRIPT> "));
	}
}
