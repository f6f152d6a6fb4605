/*
 * Turns a Bitcoin script, given as bytes or as a hex string, into an array of text tokens: one per
 * recognized opcode, push length or block of pushed data. The hex overload decodes its input and
 * calls the byte overload. That overload walks the bytes once and moves the index past any pushed
 * data, so data bytes are not read as opcodes. Opcodes outside the handled set are printed to
 * standard output and add no token.
 */
package us.ixtaro.btc;

import java.util.ArrayList;

import org.bouncycastle.util.encoders.Hex;

public final class Disasm {

	private Disasm() {}
	
	// TODO complete opcode set
	private static final short OP_0 = 0x00;
	private static final short OP_FALSE = OP_0;
	private static final short OP_1 = 0x51;
	private static final short OP_TRUE = 1;
	private static final short OP_2 = 2;
	private static final short OP_16 = 0x60;
	private static final short OP_DROP = 0x75;
	private static final short OP_DUP = 0x76;
	private static final short OP_ADD = 0x93;
	private static final short OP_SUB = 0x94;
	private static final short OP_VERIFY = 0x69;
	private static final short OP_RETURN = 0x6A;
	private static final short OP_EQUAL = 0x87;
	private static final short OP_EQUALVERIFY = 0x88;
	private static final short OP_SHA256 = 0xA8;
	private static final short OP_HASH160 = 0xA9;
	private static final short OP_CHECKSIG = 0xAC;
	private static final short OP_CHECKMULTISIG = 0xAE;
	private static final short OP_PUSHDATA1 = 0x4c;

	public static String [] disasm(final byte [] script) {
		int idx;
		byte [] intWork = new byte[4];
		
		ArrayList<String> lines = new ArrayList<>();
		
		for (idx = 0; idx < script.length; idx++) {
			// Shifting left 24 and then unsigned right 24 gives the byte as 0 to 255: byte -84
			// becomes 0xAC (172), which can then match OP_CHECKSIG.
			final int opcode = script[idx] << 24 >>> 24;
			
			if (opcode == OP_PUSHDATA1) {
				// Next byte is length
				lines.add("OP_PUSHDATA1");
				// The length byte goes into the last slot of the four-byte buffer before
				// Util.peekInt reads it; the other three slots are never written and stay zero.
				intWork[3] = script[idx + 1];
				lines.add(Integer.toString(Util.peekInt(intWork, 0)));
				// The data begins two bytes after the opcode, and & 0xFF reads the length unsigned
				// so that lengths above 127 stay positive.
				lines.add(Hex.toHexString(script, idx + 2, script[idx + 1] & 0xFF));
				// Skip over length byte and data
				idx += 1 + (script[idx + 1] & 0xFF);
			} else if (opcode == OP_DUP) {
				lines.add("OP_DUP");
			} else if (opcode == OP_HASH160) {
				lines.add("OP_HASH160");
			} else if (opcode == OP_FALSE) {
				lines.add("OP_FALSE");
			} else if (opcode > OP_FALSE && opcode < OP_PUSHDATA1) {
				StringBuilder sb = new StringBuilder("x\"");
				sb.append(Hex.toHexString(script, idx + 1, opcode));
				sb.append("\"");
				lines.add(sb.toString());
				// Skip over data
				idx += opcode;
			} else if (opcode >= OP_1 && opcode < OP_16 + 1) {
				StringBuilder sb = new StringBuilder("OP_");
				sb.append(Integer.toString(opcode - 0x50));
				lines.add(sb.toString());
			} else if (opcode == OP_EQUAL) {
				lines.add("OP_EQUAL");
			} else if (opcode == OP_VERIFY) {
				lines.add("OP_VERIFY");
			} else if (opcode == OP_EQUALVERIFY) {
				lines.add("OP_EQUALVERIFY");
			} else if (opcode == OP_CHECKSIG) {
				lines.add("OP_CHECKSIG");
			} else if (opcode == OP_CHECKMULTISIG) {
				lines.add("OP_CHECKMULTISIG");
			} else if (opcode == OP_RETURN) {
				lines.add("OP_RETURN");
			} else {
				System.out.println("UNHANDLED " + opcode);
			}
		}
		
		return lines.toArray(new String [0]);
	}
	public static String [] disasm(final String hexScript) {
		final byte [] script = Hex.decode(hexScript);
		return disasm(script);
	}
}
