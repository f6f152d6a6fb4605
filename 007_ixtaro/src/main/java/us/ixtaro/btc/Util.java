/*
 * Prints block-explorer API entities (blocks, transactions, inputs, outputs, addresses) to
 * standard output and supplies the formatting, byte and difficulty helpers they use. A full block
 * print goes from the block header to each transaction, then that transaction's outputs and
 * inputs; each non-coinbase input prints its previous output through the same Output printer. That
 * printer Base58-decodes the address, maps its first byte to a type with getVersion, and
 * disassembles the script with Disasm. Every member is static and no state is shared between
 * calls.
 */
package us.ixtaro.btc;

import info.blockchain.api.blockexplorer.entity.Address;
import info.blockchain.api.blockexplorer.entity.Block;
import info.blockchain.api.blockexplorer.entity.Input;
import info.blockchain.api.blockexplorer.entity.LatestBlock;
import info.blockchain.api.blockexplorer.entity.Output;
import info.blockchain.api.blockexplorer.entity.SimpleBlock;
import info.blockchain.api.blockexplorer.entity.Transaction;
import info.blockchain.api.etc.Base58;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.bouncycastle.util.encoders.Hex;

public class Util {
	// addresses
	private static final byte P2PKH = (byte)0x00;            // 0
	/**
	 * Version prefixes compared against the first byte of a Base58Check-decoded address; being
	 * compile-time constants they can serve as the switch labels in getVersion.
	 */
	private static final byte P2PKH_TEST = (byte)0x6f;       // 111
	private static final byte P2SH = (byte)0x05;             // 5
	private static final byte P2SH_TEST = (byte)0xc4;        // 196
	
	/**
	 * Difficulty-1 target, 0xFFFF shifted left 208 bits; getDifficulty divides it by the target
	 * decoded from the compact bits.
	 */
	private static final double MAX_TARGET = (Math.pow(2.0, 16.0)-1.0)*Math.pow(2.0, 208.0);
	/**
	 * Satoshi amounts are divided by this, e.g. 150000000 / 1e8 prints 1.5 BTC.
	 */
	private static final double SATOSHI_IN_BTC = 100000000.0;


	//
	// Block
	//
	public static void print(Block blk) {
		// Summary form: prints the transaction count instead of each transaction.
		print(blk, false);
	}
	
	public static void print(Block blk, boolean full) {
		// The cast picks the SimpleBlock overload; without it print(Block) would be chosen again
		// and recurse without end.
		print((SimpleBlock)blk);
		System.out.println("      Version - 0x" + Integer.toHexString(blk.getVersion()));
		System.out.println("   Prior Hash - " + blk.getPreviousBlockHash());
		System.out.println("  Merkle Root - " + blk.getMerkleRoot());
		System.out.println("         Bits - " + NumberFormat.getNumberInstance().format(blk.getBits()));
		System.out.println("   Difficulty - " + String.format("%,.2f", getDifficulty(blk.getBits())));
		System.out.println("         Fees - " + blk.getFees()/SATOSHI_IN_BTC + " BTC");
		System.out.println("        Nonce - " + NumberFormat.getNumberInstance().format(blk.getNonce()));
		System.out.println("         Size - " + Long.toString(blk.getSize()) + " bytes");
		System.out.println("Received Time - " + timeStampLocal(blk.getReceivedTime()));
		
		// A null relay falls back to "Unknown"; otherwise getHostName runs, which may do a reverse
		// DNS lookup over the network.
		String relayedBy = blk.getRelayedBy();
		if (null == relayedBy)
			relayedBy = "Unknown";
		else
			relayedBy = getHostName(relayedBy);
		
		System.out.println("   Relayed By - " + relayedBy);
		
		System.out.println(" Transactions ...");
		List<Transaction> txs = blk.getTransactions();
		if (full) {
			System.out.println("");
			for (Transaction tx : txs)
				print(tx);
		} else
			System.out.println(txs.size() + " transactions");
	}
	
	public static void print(SimpleBlock sblk) {
		System.out.println("Block: Height - " + sblk.getHeight());
		System.out.println("       Time   - " + timeStampLocal(sblk.getTime()));
		System.out.println("       Hash   - " + sblk.getHash());
		System.out.println("   Main Chain - " + sblk.isMainChain());
	}
	
	public static void print(LatestBlock lblk) {
		System.out.println("Latest Block: Index - " + Long.toString(lblk.getIndex()));
		// Cast for the same reason as in print(Block): it selects the header printer rather than
		// this overload.
		print((SimpleBlock)lblk);
		String txCnt = Integer.toString(lblk.getTransactionIndexes().size());
		System.out.println("Latest Block: " + txCnt + " Transactions");
	}
	
	//
	// Transaction
	//
	public static void print(Transaction tx) {
		System.out.println("Tx : Block Height - " + tx.getBlockHeight());
		System.out.println("          Version - " + tx.getVersion());
		System.out.println("            Index - " + tx.getIndex());
		System.out.println("             Size - " + tx.getSize());
		System.out.println("             Time - " + timeStampLocal(tx.getTime()));
		System.out.println("             Hash - " + tx.getHash());
		System.out.println("       Relayed By - " + (null == tx.getRelayedBy() ? "Unknown" : getHostName(tx.getRelayedBy())));
		System.out.println("     Double Spend - " + tx.isDoubleSpend());
		
		// Outputs are printed before inputs, and each input may print a further nested output.
		List<Output> outputs = tx.getOutputs();
		for (Output output : outputs)
			print(output);
		
		List<Input> inputs = tx.getInputs();
		for (Input input : inputs)
			print(input);
		
		System.out.println("Tx : *** END ***");
	}
	
	//
	// Input
	//
	public static void print(Input in) {
		System.out.println("In :    sequence - " + in.getSequence());
		System.out.println("           <sig> - " + in.getScriptSignature());
		System.out.println(" Previous Output - ...");
		// An input with no previous output is shown as coinbase, since there is no funding output
		// to print.
		if (null == in.getPreviousOutput())
			// Coinbase
			System.out.println("                *** COINBASE ***");
		else
			print(in.getPreviousOutput());
	}
	
	//
	// Output
	//
	public static void print(Output out) {
		System.out.println("Out :   tx Index - " + out.getTxIndex());
		System.out.println("  Value(Satoshi) - " + out.getValue());
		
		String s = out.getAddress();
		// Null or empty addresses are not decoded, so printAddress only ever sees a non-empty
		// string.
		if (null != s && !s.isEmpty()) {
			printAddress(s);
		} else
			System.out.println("         Address - N/A");
		
		System.out.println("               N - " + out.getN());
		System.out.println("*** Script ***");
		String script = out.getScript();
		// Each line returned by Disasm.disasm for the script string is printed between the marker
		// lines.
		String[] lines = Disasm.disasm(script);
		for (String line : lines)
			System.out.println(line);
		System.out.println("***************");
		System.out.println("              Spent - " + out.isSpent());
	}
	
	//
	// Address
	//
	public static void print(Address address) {
		System.out.println("Address :   address - " + address.getAddress());
		
		// Builds one line "Format - BASE58 (...)" holding the type name, the decode error text, or
		// the unknown-version message from getVersion.
		StringBuilder sb = new StringBuilder("             Format - BASE58 (");
		boolean err = false;
		try {
			byte[] addr = base58Decoded(address.getAddress());
			// An empty array is base58Decoded's failure signal, so this test comes before reading
			// addr[0].
			if (addr.length == 0)
				sb.append("Error in Base58 decoding address");
			else
				sb.append(getVersion(addr[0]));
		} catch (UnsupportedEncodingException uee) {
			sb.append(uee.getMessage());
		}
		sb.append(")");
		System.out.println(sb);
		
		System.out.println("       Transactions - " + NumberFormat.getNumberInstance().format(address.getTxCount()));
		System.out.println("            Hash160 - " + address.getHash160());
		System.out.println("     Total Received - " + address.getTotalReceived()/SATOSHI_IN_BTC + " BTC");
		System.out.println("         Total Sent - " + address.getTotalSent()/SATOSHI_IN_BTC + " BTC");
		System.out.println("      Final Balance - " + address.getFinalBalance()/SATOSHI_IN_BTC + " BTC");
	}
	
	/**
	 * Prints formatted address info.
	 * @param address
	 */
	public static void printAddress(String address) {
		// Prints the version line, then the decoded bytes after the version byte in hex; a decode
		// failure or unknown version stops after the version line.
		byte[] addr = base58Decoded(address);
		boolean err = false;
		System.out.print("         Version - ");
		if (addr.length == 0) {
			System.out.println("Error in Base58 decoding address");
			return;
		}
		String version = null;
		try {
			version = getVersion(addr[0]);
		} catch (UnsupportedEncodingException uee) {
			version = uee.getMessage();
			err = true;
		}
		System.out.println(version);
		if (err) return;
		
		// Drops the leading version byte, e.g. a 21-byte decoded array gives 20 bytes, printed as
		// 40 hex digits.
		byte[] realaddr = new byte[addr.length - 1];
		System.arraycopy(addr, 1, realaddr, 0, realaddr.length);
		System.out.println("         Address - " + Hex.toHexString(realaddr));
	}
	
	/**
	 * Names the address type for a version byte; any other byte throws with the byte in hex, which
	 * callers catch and print in place of the name.
	 */
	private static String getVersion(byte version) throws UnsupportedEncodingException {
		String retval;
		switch(version) {
		case P2PKH:
			retval = "P2PKH Pay-To-Public-Key-Hash";
			break;
		case P2PKH_TEST:
			retval = "P2PKH testnet Pay-To-Public-Key-Hash";
			break;
		case P2SH:
			retval = "P2SH Pay-To-Script-Hash";
			break;
		case P2SH_TEST:
			retval = "P2SH testnet Pay-To-Script-Hash";
			break;
		default:
			// Masking with 0xff reads the byte as unsigned, so 0xc4 (-60 as a byte) prints as c4
			// rather than ffffffc4.
			throw new UnsupportedEncodingException("Unknown address version 0x" + Integer.toHexString(version & 0xff));
		}
		return retval;
	}
	
	/**
	 * Decode the base-58 encoded address
	 * 
	 * @param address
	 * @return byte array of decoded address or empty byte array (length == 0)
	 */
	private static byte[] base58Decoded(String address) {
		// Starts empty so that any decode exception, whose stack trace goes to standard error,
		// returns a zero-length array instead of propagating.
		byte[] addr = new byte[0];
		try {
			addr = Base58.decodeChecked(address);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return addr;
	}
	
	
	//
	// Util
	//
	
	public static String timeStampLocal(long unixSeconds) {
	    // Seconds are scaled to the milliseconds Date expects; the pattern ends with the zone
	    // abbreviation of the JVM default zone.
	    Date date = new Date(unixSeconds*1000L);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	    sdf.setTimeZone(TimeZone.getDefault());
	    
	    return sdf.format(date);
	}
	public static String timeStamp(long unixSeconds, String gmtOff) {
	    Date date = new Date(unixSeconds*1000L);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	    // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad offset
	    // string formats in GMT rather than failing.
	    sdf.setTimeZone(TimeZone.getTimeZone(gmtOff));
	    
	    return sdf.format(date);
	}
	
	
	// Reverse DNS lookup of an IPv4 address, falling back to InetAddress
	private static String getHostName(String ip) {
        String retVal = null;
        // Only a string with exactly four dot-separated parts gets the DNS PTR query; anything
        // else goes straight to the InetAddress fallback.
        String[] bytes = ip.split("\\.");
        /* Do not perform lookup on bad IP address */
        if (bytes.length == 4) {
                try {
                        Hashtable env = new Hashtable();
                        // Selects the JDK's JNDI DNS provider so that getAttributes sends real DNS
                        // queries.
                        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");

                        DirContext ctx = new InitialDirContext(env);
                        try {
                        String reverseDnsDomain = bytes[3] + "." + bytes[2] + "." + bytes[1] + "." + bytes[0] + ".in-addr.arpa";
                        Attributes attrs = ctx.getAttributes(reverseDnsDomain, new String[] { "PTR" });
                        for (NamingEnumeration ae = attrs.getAll(); ae.hasMoreElements();) {
                                Attribute attr = (Attribute) ae.next();
                                String attrId = attr.getID();
                                for (Enumeration vals = attr.getAll(); vals.hasMoreElements();) {
                                        String value = vals.nextElement().toString();
                                        if ("PTR".equals(attrId)) {
                                                int len = value.length();
                                                // Strips the trailing dot of the fully qualified
                                                // answer, e.g. "host.example.com." becomes
                                                // "host.example.com".
                                                if (value.charAt(len - 1) == '.') {
                                                        value = value.substring(0, len - 1);
                                                }
                                                // If several PTR values come back, the last one read
                                                // wins.
                                                retVal = value;
                                        }
                                }
                        }
                        } finally {
                                // The finally closes the context even when the query throws.
                                ctx.close();
                        }
                } catch (NamingException e) {
                        // Naming failures are ignored on purpose: retVal stays null and the
                        // fallback below runs.
                        System.out.print("");
                }
        }
        if (null == retVal) {
                try {
                        // Falls back to the canonical host name, and to the raw string itself when
                        // the name cannot be resolved.
                        retVal = InetAddress.getByName(ip).getCanonicalHostName();
                } catch (UnknownHostException e) {
                        retVal = ip;
                }
        }
        return retVal;
    }
	
	//
	// difficulty = max target / target, with the target decoded from the compact bits
	//
	public static double getDifficulty(long bits) {
		
		byte[] longBytes = new byte[8];
		// Writes bits big-endian, so the 32-bit compact value occupies indices 4 to 7 and index 4
		// is its exponent byte.
		pokeLong(longBytes, 0, bits);
		byte exp = peekByte(longBytes, 4);
		// Reads the whole 32-bit compact value; the left then arithmetic right shift by 8 clears
		// the exponent byte and sign-extends the 24-bit mantissa.
		int coeff = peekInt(longBytes, 4);
		coeff = coeff << 8;
		// will extend the sign bit
		coeff = coeff >> 8; 
		// Worked case: bits 0x1d00ffff gives exp 29 and coeff 65535, so target = 65535 * 2^(8*26)
		// = MAX_TARGET and difficulty = 1.0.
		double target = coeff * Math.pow(2.0, 8.0 * (exp - 3.0));
		
		return MAX_TARGET/target;
	}
	
	public static final void pokeInt(byte[] buf, int index, int value) {
	    // Big-endian: each shift moves the wanted byte into the low 8 bits that the byte cast
	    // keeps.
	    buf[index] = (byte)(value >> 24);
	    buf[index + 1] = (byte)((value << 8) >> 24);
	    buf[index + 2] = (byte)((value << 16) >> 24);
	    buf[index + 3] = (byte)((value << 24) >> 24);
	}
	public static final void pokeShort(byte[] buf, int index, short value) {
	    buf[index] = (byte)(value >> 8);
	    buf[index + 1] = (byte)((value << 8) >> 8);
	}
	public static final void pokeLong(byte[] buf, int index, long value) {
	    // Most significant byte goes first, matching what peekInt and peekByte read back.
	    buf[index] = (byte)(value >> 56);
	    buf[index + 1] = (byte)(value >> 48);
	    buf[index + 2] = (byte)(value >> 40);
	    buf[index + 3] = (byte)(value >> 32);
	    buf[index + 4] = (byte)(value >> 24);
	    buf[index + 5] = (byte)(value >> 16);
	    buf[index + 6] = (byte)(value >> 8);
	    buf[index + 7] = (byte)(value);
	}

	public static short peekShort(byte[] buf, int index) {
	    int value = 0;
	    // Each byte is shifted to the top and then shifted down unsigned, which drops sign
	    // extension, e.g. {0x12, 0xff} gives 0x12ff.
	    value = ((buf[index] << 24) | (((buf[index + 1] << 24) >>> 8)));
	    value >>>= 16;

	    return (short) value;
	}


	public static int peekInt(byte[] buf, int index) {
	    int value = 0;
	    // Same technique across four bytes, e.g. 1d 00 ff ff reads as 0x1d00ffff even though 0xff
	    // bytes are negative in Java.
	    value = ((buf[index] << 24) | ((buf[index + 1] << 24) >>> 8)
	           | ((buf[index + 2] << 24) >>> 16) | ((buf[index + 3] << 24) >>> 24));
	    return value;
	}
	
	public static byte peekByte(byte[] buf, int index) {
	    byte value = 0;
	    value = buf[index];
	    return value;
	}
	
	public static void main(String[] args) {
		// Formats the epoch instant in the default zone and discards the string.
		timeStampLocal(0);
	}
}
