/*
 * Runs an interactive console on standard input that answers help requests, network statistics
 * queries, block and transaction lookups, and script verification. "getlatest tx" starts an
 * iterator over the latest block's transactions, which "tx next" and "tx next verify" advance, so
 * it must come first. "tx next verify" stores the transaction in txNext and writes, as bytes into
 * main's buffer, its input's scriptSig followed by the spent output's script. main passes those
 * bytes to runScript, which evaluates them on a stack held in a field and reads the top item as
 * the result. OP_CHECKSIG hashes txNext's copy.
 */
package us.ixtaro.btc;

import info.blockchain.api.APIException;
import info.blockchain.api.blockexplorer.entity.Block;
import info.blockchain.api.blockexplorer.entity.Input;
import info.blockchain.api.blockexplorer.entity.LatestBlock;
import info.blockchain.api.blockexplorer.entity.Output;
import info.blockchain.api.blockexplorer.entity.Transaction;
import info.blockchain.api.etc.Base58;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.Security;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.SignatureDecodeException;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;


public class Script {
	private static final String PROMPT = "SCRIPT> ";
	
	private static final X9ECParameters curve = SECNamedCurves.getByName("secp256k1");	
	
	private static final ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());	
	
	private static final String provider = "BC";
	
	/**
	 * Created lazily by the getlatest commands; "tx next" and "tx next verify" use it without
	 * creating it.
	 */
	ScriptExplorer blkex = null;		
	LatestBlock latest = null;
	/**
	 * One iterator is shared by "tx next" and "tx next verify", so each call of either consumes
	 * the next transaction for both.
	 */
	ListIterator<Transaction> txList = null;	
	// The transaction that "tx next verify" checks; OP_CHECKSIG hashes its copy.
	ScriptTransaction txNext = null;

	/**
	 * Only P2PKH is checked: "tx next verify" rejects a spent output whose Base58Check-decoded
	 * address starts with any other version byte.
	 */
	private static final byte P2PKH = 0x0;			// Bitcoin address ver/net P2PKH
	private static final byte P2PKH_TEST = 0x6f;  	// Bitcoin address ver/net P2PKH TESTNET
	private static final byte P2SH = 0x5;			// Bitcoin address ver/net for P2SH
	private static final byte P2SH_TEST = (byte)0xC4;	// Bitcoin address ver/net for P2SH TESTNET
	
	/**
	 * Declared as short so values above 0x7f, such as 0xac, stay positive and equal eval's
	 * unsigned opval in the switch; getBytes casts them back to one byte.
	 */
	public static final short OP_0 = 0x0; 					// Alias for OP_FALSE
	public static final short OP_FALSE = 0x0; 				// An empty array of bytes is pushed onto the stack. (This is not a no-op: an item is added to the stack.)
	public static final short OP_1 = 0x51;					// The number 1 is pushed onto the stack.
	public static final short OP_TRUE = 0x51;				// The number 1 is pushed onto the stack.
	public static final short OP_2 = 0x52;
	public static final short OP_16 = 0x60;
	public static final short OP_DROP = 0x75;				// op_drop
	public static final short OP_DUP = 0x76;				// op_dup
	public static final short OP_ADD = 0x93;
	public static final short OP_SUB = 0x94;
	public static final short OP_VERIFY = 0x69;
	public static final short OP_RETURN = 0x6a;
	public static final short OP_EQUAL = 0x87;  			// compares top 2 stack elements exact binary matching, removes from the stack and pushes 1 if there is an equal match, 0 otherwise
	public static final short OP_EQUALVERIFY = 0x88; 		// Same as OP_ EQUAL, but runs OP_ VERIFY afterward
	public static final short OP_SHA256 = 0xa8;
	public static final short OP_HASH160 = 0xa9;
	public static final short OP_CODESEPARATOR = 0xab;
	public static final short OP_CHECKSIG = 0xac;			// check to hash items as if removed from the input script to useg as data input to verify signature
    /**
     * Also the bound in eval: any byte below 0x4c (76) is read as a push length rather than an
     * opcode.
     */
    public static final short OP_PUSHDATA1 = 0x4c;

    /**
     * Items are raw: byte[] for pushed data and hashes, Byte for OP_EQUAL and OP_CHECKSIG results, Short 0 after a
     * failed verify or OP_RETURN, Integer only if compared by OP_EQUAL.
     */
    private final Stack          stack = new Stack();    
    
	public static void main(String[] argv) throws Exception {
		byte[] buffer = new byte[2 * 1024];
		byte[] bitBucket = new byte[2*1024];
		Script shell = new Script();
		String tx = "b23f2bbc930a4adc778228590bf07da0cc6e713333f7f1e28d43f15df11f7e0a";
		System.out.println("tx " + tx.length());
		// Reads stdin a line at a time into buffer; "tx next verify" leaves its script in bitBucket
		// as [int length][script] for runScript.
		System.out.print(PROMPT);
		// Bytes are collected until '\n'; each completed line is trimmed, and len is reset so the
		// next line starts at buffer offset 0.
		for (int c, len = 0; (c = System.in.read()) != -1; ) {
			if (c != '\n') {
				buffer[len++] = (byte)c;
				continue;
			}
			String line = new String(buffer, 0, len).trim();
			len = 0;
			// Handlers are tried in order and short-circuit, so a line taken by help or queryApi
			// never reaches dataApi. dataApi echoes unknown lines word by word and returns false
			// for them. The script runs only when dataApi reports success for "tx next verify".
			if (!shell.help(line) && !shell.queryApi(line) && shell.dataApi(line, bitBucket) && line.equals("tx next verify")) {
				System.out.println(shell.runScript(Arrays.copyOfRange(bitBucket, 4, 4 + Util.peekInt(bitBucket, 0))));
				// Zeroing the length header means a later run with no newly assembled script
				// evaluates an empty array.
				Util.pokeInt(bitBucket, 0, 0);
			}
			System.out.print(PROMPT);
		}
	}
	
	public Script() {		
		// Registers BouncyCastle under the name "BC" that eval passes to
		// MessageDigest.getInstance; without it those lookups throw NoSuchProviderException.
		// Adding it again on a second construction has no effect.
		Security.addProvider(new BouncyCastleProvider());
	}
	
	/**
	 * The top item decides the result by its type. A byte array is true if any byte is nonzero, so
	 * an empty push (OP_0) is false; an Integer or any other Number is true when nonzero. For
	 * example, a Byte 1 from a matching OP_CHECKSIG gives true, and the Short 0 left by a failed
	 * verify gives false. Because the stack is a field, items from earlier runs stay under the new
	 * ones.
	 */
	public boolean runScript(byte[] script) throws Exception {
		
		eval(script, stack);
		if (stack.size() == 0)
			return false;
		
		Object o = stack.peek();
				
		if (o instanceof byte[]) {
			for (int m = 0; m < ((byte[])o).length; ++m) {
				if (((byte[])o)[m] != 0)
					return true;
			}
			return false;
		}

		if (o instanceof Integer) {
			return ((Integer)o) != 0;
		}

		return ((Number)o).intValue() != 0;
	}
	
	public void eval(byte[] script, Stack stack) throws Exception{

		// Starts at -1 because the loop increments before reading, so the first byte read is index
		// 0; push cases then jump past their data.
		int position = -1;
		int lastCodeSepPos = 0; 
		
		org.bitcoinj.script.Script sep = new org.bitcoinj.script.Script(script);

		while (position < (script.length - 1)) {

			position++;
			
			// opcode as unsigned value
			int opval = (script[position] << 24) >>> 24;			
			
			// values below OP_PUSHDATA1 push that many following bytes
			if (opval < OP_PUSHDATA1) {
				// A length byte of 0 pushes an empty array, which is how OP_0 lands on the stack.
				// If fewer than opval bytes remain, arraycopy throws IndexOutOfBoundsException.
				byte[] data = new byte[opval];
				System.arraycopy(script, position+1, data, 0, opval);
				stack.push(data);
				position += opval;
				continue;
			}
				
			// Opcodes without a case, including OP_1 to OP_16, OP_ADD, OP_SUB and OP_PUSHDATA1,
			// fall to default and leave the stack untouched.
			switch(opval) {
				case OP_DUP:
					System.out.println("OP_DUP");
					// Pushes the same reference again, so both entries share one array.
					stack.push(stack.elementAt(stack.size() - 1));
					break;
					
				case OP_DROP:
					stack.pop();
					break;
				
				case OP_EQUALVERIFY: {
					System.out.println("OP_EQUALVERIFY");
					
					// Both items must be byte arrays; a Byte or Short here throws
					// ClassCastException. On a match nothing is pushed back.
					byte[] evb = (byte[])stack.pop();
					byte[] eva = (byte[])stack.pop();
					
					byte match = Arrays.equals(evb, eva) ? (byte)1 : (byte)0;
					if (match == 0) {							
						System.out.println("equal verify failed");
						System.out.println("evb");
						System.out.println(Hex.toHexString(evb));
						System.out.println("eva");
						System.out.println(Hex.toHexString(eva));
						stack.clear();
						stack.push((short)0);
						// Moving position to the last index ends the loop, so nothing after a
						// failed OP_EQUALVERIFY runs and the Short 0 stays on top.
						position = script.length - 1;
					}
				} break;
			
				case OP_EQUAL: {
					// The type of the top item picks how the second is cast; the else branch
					// expects both to be Byte, such as two OP_CHECKSIG results.
					Object eb = stack.pop();
					if (eb instanceof byte[]) {
						byte[] ea = (byte[])stack.pop();
						stack.push((Arrays.equals((byte[])eb,  ea)) ? (byte)1 : (byte)0);
					}
					else if (eb instanceof Integer) {
						int ea = (Integer)stack.pop();
						stack.push(((Integer) eb) == ea ? (byte)1 : (byte)0);
					}
					else {
						byte ea = (Byte)stack.pop();
						stack.push(ea == (Byte)eb ? (byte)1 : (byte)0);
					}
				} break;
				
				case OP_VERIFY: {					
					// Expects a Byte, as pushed by OP_EQUAL or OP_CHECKSIG. Unlike OP_EQUALVERIFY,
					// a failure here replaces the stack with Short 0, but evaluation continues
					// with the following bytes.
					byte v = (Byte)stack.pop();
					if (v == 0) {
						stack.clear();
						stack.push((short)0);
					}
				} break;
				
				case OP_RETURN: {
					// Evaluation continues after OP_RETURN too; later opcodes work on a stack
					// holding only Short 0.
					stack.clear();
					stack.push((short)0);
				} break;
								
				case OP_SHA256: {
					byte[] data = (byte[]) stack.pop();
					MessageDigest shaDigest = MessageDigest.getInstance("SHA-256", provider);
					// The value pushed is SHA-256 applied once to the popped item.
					byte[] result = shaDigest.digest(data);
					stack.push(result);
				} break;
				
				case OP_HASH160: {
					System.out.println("OP_HASH160");
					byte[] data = (byte[]) stack.pop();
					// HASH160 is RIPEMD-160 over the SHA-256 of the item, giving the 20 bytes that
					// a P2PKH output script compares with OP_EQUALVERIFY.
					MessageDigest shaRipeDigest = MessageDigest.getInstance("SHA-256", provider);
					byte[] shaRipeResult = shaRipeDigest.digest(data);
					RIPEMD160Digest ripeDigest = new RIPEMD160Digest();
					ripeDigest.update(shaRipeResult,  0, shaRipeResult.length);
					byte[] out = new byte[20];
					ripeDigest.doFinal(out, 0);
					stack.push(out);
				} break;
				
				case OP_CODESEPARATOR:
					// Recorded so OP_CHECKSIG copies the script from the last separator; with
					// none, it copies from index 0.
					lastCodeSepPos = position;
					break;
				
				case OP_CHECKSIG: {
					System.out.println("OP_CHECKSIG");
					// Pop order matches the scriptSig layout: the public key was pushed last, so
					// it is on top, and the signature is under it.
					byte[] pubKey = (byte[]) stack.pop();
					byte[] sig = (byte[])stack.pop();
					
					byte[] scriptSep = Arrays.copyOfRange(script, lastCodeSepPos, script.length);
					
					// The final byte of the pushed signature is the hash type and the rest is DER;
					// a 72-byte push gives a 71-byte sigonly and a hash type such as 0x01.
					byte hashTypeCode = sig[sig.length - 1];
					byte[] sigonly = new byte[sig.length - 1];
					
					System.out.println("sig -> " + Hex.toHexString(sig));					
					System.arraycopy(sig, 0, sigonly, 0, sigonly.length);
					
					// The signature hash is SHA-256 twice over the transaction copy (SIGHASH_ALL,
					// one input) followed by the hash type as 4 little-endian bytes. A signature
					// that is not DER pushes 0 like a wrong one.
					MessageDigest sigDigest = MessageDigest.getInstance("SHA-256", provider);
					// txNext is only set by "tx next verify"; getTxCopy makes one explorer call
					// per input, so IOException or APIException can escape from eval.
					sigDigest.update(txNext.getTxCopy());
					// digest(byte[]) appends its argument before finishing. With hash type 0x01,
					// the inner hash covers the copy plus 01 00 00 00, and the outer call hashes
					// that 32-byte result.
					byte[] sigHash = sigDigest.digest(sigDigest.digest(new byte[] { hashTypeCode, 0, 0, 0 }));
					try {
						stack.push(ECKey.verify(sigHash, sigonly, pubKey) ? (byte)1 : (byte)0);
					}
					catch (SignatureDecodeException sde) {
						stack.push((byte)0);
					}
				} break;
					
				default: {
				} break;
			}
		}
		
		// Prints the stack after every evaluation, including ones stopped early by OP_EQUALVERIFY.
		printStack();
	}
	
	private void printStack() {

		if (stack.size() == 0) {
			System.out.println("Stack: empty");
		}
		else {
			System.out.println("Stack:");
			// Index 0 is the bottom, so the last line printed is the top item that runScript
			// reads.
			for (int i = 0; i < stack.size(); ++i) {
				if (stack.elementAt(i) instanceof byte[])
					System.out.println("\t" + Hex.toHexString((byte[])stack.elementAt(i)));
				else
					System.out.println("\t" + stack.elementAt(i));
			}
		}

	}

	private boolean help(String line) {
		// Requires the trailing space, so a bare "help" (already trimmed) returns false and goes
		// on to the other handlers. Any "help ..." returns true even when there is no text for the
		// topic.
		if (!line.startsWith("help "))
			return false;
		else if (line.equals("help query")) {
			System.out.println("Real-Time");
			System.out.println("");
			System.out.println("\tgetdifficulty - Current difficulty target as a decimal number");
			System.out.println("\tgetblockcount - Current block height in the longest chain");
			System.out.println("\tlatesthash - Hash of the latest block");
			System.out.println("\tbcperblock - Current block reward in BTC");
			System.out.println("\ttotalbc - Total Bitcoins in circulation (delayed by up to 1 hour])");
			System.out.println("\tprobability - Probability of finding a valid block each hash attempt");
			System.out.println("\thashestowin - Average number of hash attempts needed to solve a block");
			System.out.println("\tnextretarget - Block height of the next difficulty retarget");
			System.out.println("");
			System.out.println("\tavgtxsize - Average transaction size for the past 1000 blocks. Change the number of blocks by passing an integer as the second argument e.g. avgtxsize/2000");
			System.out.println("\tavgtxvalue - Average transaction value (1000 Default)");
			System.out.println("\tinterval - average time between blocks in seconds");
			System.out.println("\teta - estimated time until the next block (in seconds)");
			System.out.println("\tavgtxnumber - Average number of transactions per block (100 Default)");
		}
		else
			System.out.println("No help for " + line.substring("help ".length()));
		return true;
	}
	
	private boolean dataApi(String line, byte[] bitBucket) {
		// Each branch sets isData only as its last step, so an exception caught below leaves it
		// false and main runs no script.
		boolean isData = false;
		 int idx;
		try {
			String[] parts;
			List<Input> inlist;		
			List<Input> inputs;
			if (line.equals("getlatest detail")) {
				if (blkex == null)
					blkex = new ScriptExplorer(); 
				
				// Each getlatest variant fetches the latest block again, so repeating the command
				// shows a newer block once one exists.
				latest = blkex.getLatestBlock();
				Block blk = blkex.getBlock(latest.getHash());				
				Util.print(blk);			    				
				isData = true;
			}
			else if (line.equals("getlatest full")) { 
				if (blkex == null)
					blkex = new ScriptExplorer(); 
				
				latest = blkex.getLatestBlock();
				Block blk = blkex.getBlock(latest.getHash());				
				Util.print(blk, true);			    				
				isData = true;
			}
			else if (line.equals("getlatest tx")) {				
				if (blkex == null)
					blkex = new ScriptExplorer(); 
				
				latest = blkex.getLatestBlock();
				Block blk = blkex.getBlock(latest.getHash());				
				List<Transaction> tx = blk.getTransactions();	
				// Replaces any earlier iterator and restarts at the latest block's first
				// transaction, which is printed and consumed here, so the next "tx next" starts at
				// the second.
				txList = tx.listIterator();					
				if (txList.hasNext()) {
					ScriptTransaction txLatest = blkex.getTransaction(txList.next().getHash());
					Util.print(txLatest);			    			        
				}
				
				isData = true;
			}
			else if (line.equals("tx next")) {				
				// Needs an earlier "getlatest tx", which sets both txList and blkex.
				if (txList.hasNext()) {
					// This declares a local, so the txNext field that OP_CHECKSIG reads keeps its
					// previous value.
					ScriptTransaction txNext = blkex.getTransaction(txList.next().getHash());
					Util.print(txNext);			    			        
				}
				else {
			        System.out.println("EOD on transactions");
				}
				
				isData = true;
			}
			else if (line.equals("tx next verify")) {				
				// first 4 bytes hold the length of the assembled script
				idx = 4;				
				if (txList.hasNext()) {
					txNext = blkex.getTransaction(txList.next().getHash());
					inlist = txNext.getInputs();
					// Only single-input transactions are assembled; for more, nothing is written
					// to the buffer and true is returned.
					if (inlist.size() > 1) {
						System.out.println("Multiple inputs currently unhandled");
						// Rebinding the parameter does not touch main's array, so main still runs
						// whatever length its header holds, which is 0 after any completed run.
						bitBucket = new byte[2 * 1024];
						return true;
					}
						
					Input in = inlist.get(0);
					String scriptSig = in.getScriptSignature();
					// scriptSig goes first, so its pushes (signature, then public key) sit on the
					// stack before the spent output's script runs against them. Each disassembled
					// token is turned back into bytes by getBytes and appended after the 4-byte
					// header.
					List<String> lines = Arrays.asList(Disasm.disasm(scriptSig));
					for (String disLine : lines) {
						byte[] lineBytes = getBytes(disLine);
						System.arraycopy(lineBytes, 0, bitBucket, idx, lineBytes.length);
						idx += lineBytes.length;
					}
					Output lastOut = in.getPreviousOutput();
					String prevScript = lastOut.getScript();
					lines = Arrays.asList(Disasm.disasm(prevScript));
					for (String disLine : lines) {
						byte[] lineBytes = getBytes(disLine);
						System.arraycopy(lineBytes, 0, bitBucket, idx, lineBytes.length);
						idx += lineBytes.length;
					}
					
					// The header holds the script length without itself: with idx at 110, 106
					// script bytes follow the header.
					Util.pokeInt(bitBucket, 0, idx - 4);
					
					System.out.println(">ready to verify...");
					
					inputs = txNext.getInputs();
					System.out.println("input(s) size " + inputs.size());
					for (Input input : inputs) {
						if (inputs.size() > 1) {
							System.out.println("more than 1 input skipping for initial debugging");
							break;
						}
						System.out.println("input...");
						Util.print(input);
						
						String sig = input.getScriptSignature();
						System.out.println("in sig -> " + sig);
						byte[] sig_data = Hex.decode(sig);
						System.out.println("sig length " + sig_data.length);
						
						Output prior = input.getPreviousOutput();
						System.out.println("prior output is...");
						Util.print(prior);
						// The first decoded byte is compared as the version. A non-P2PKH address
						// throws, the catch below prints it, and isData stays false, so main does
						// not run the script already written.
						byte[] addr = Base58.decodeChecked(prior.getAddress());
						System.out.println("addr is " + Hex.toHexString(addr));
						if (addr[0] != P2PKH) 
							throw new IllegalArgumentException("Unsupported address ver. " + addr[0]);					
					}
				}
				else {
			        System.out.println("EOD on transactions");
				}
				
				isData = true;
		    }
			else if (line.equals("getlatest")) {				
				if (blkex == null)
					blkex = new ScriptExplorer(); 
				
				latest = blkex.getLatestBlock();
				Util.print(latest);			    
				isData = true;
			}
			else {
				parts = line.split(" ");
				for (String part : parts) {
					System.out.println(part);
				}
			}
 		}
		catch (APIException apiex) {
			apiex.printStackTrace();
		}
		catch (IOException ioex) {
			ioex.printStackTrace();
		}			    		
		catch (ParseException pex) {
			pex.printStackTrace();
		}
		catch (IllegalArgumentException iaex) {
			iaex.printStackTrace();
		}
		return isData;
	}
	
	private boolean queryApi(String line) {
		boolean isQuery = false;
		// Most names must match exactly, but avgtxsize is matched by prefix so that a block count
		// can follow, as in "avgtxsize/2000".
		if (line.equals("getdifficulty") || line.equals("getblockcount") ||
			line.equals("latesthash") || line.equals("bcperblock") ||
			line.equals("totalbc") || line.equals("probability") ||
			line.equals("hashestowin") || line.equals("nextretarget") ||
			line.startsWith("avgtxsize") || line.equals("avgtxvalue") ||
			line.equals("interval") || line.equals("eta") ||
			line.equals("avgtxnumber")) {				
        	// The query path is "q/" plus the command, for example "q/getblockcount", and
        	// Query.eval's reply is printed as is.
        	String query = new StringBuilder("q/").append(line).toString();
            System.out.println(Query.eval(query));		            
            isQuery = true;
		}		
		return isQuery;
	}
	
	/**
	 * Turns one disassembled token back into script bytes. Known opcode names become one byte,
	 * quoted text or x"hex" becomes a push of a length byte plus data, and a decimal number
	 * becomes a 4-byte push. Any other text is pushed as its UTF-8 bytes.
	 */
	private static byte[] getBytes(String op) {
		if (op.equals("OP_0"))
			return new byte[] { (byte)OP_0 } ;
		else if (op.equals("OP_FALSE"))
			return new byte[] { (byte)OP_FALSE } ;
		else if (op.equals("OP_1"))
			return new byte[] { (byte)OP_1 } ;
		else if (op.equals("OP_TRUE"))
			return new byte[] { (byte)OP_TRUE } ;
		else if (op.equals("OP_2"))
			return new byte[] { (byte)OP_2 } ;
		else if (op.equals("OP_16"))
			return new byte[] { (byte)OP_16 } ;
		else if (op.equals("OP_DROP"))
			return new byte[] { (byte)OP_DROP } ;
		else if (op.equals("OP_DUP"))
			return new byte[] { (byte)OP_DUP } ;
		else if (op.equals("OP_ADD"))
			return new byte[] { (byte)OP_ADD };
		else if (op.equals("OP_SUB"))
			return new byte[] { (byte)OP_SUB };
		else if (op.equals("OP_VERIFY"))
			return new byte[] { (byte)OP_VERIFY };
		else if (op.equals("OP_RETURN"))
			return new byte[] { (byte)OP_RETURN };
		else if (op.equals("OP_EQUAL"))
			return new byte[] { (byte)OP_EQUAL };
		else if (op.equals("OP_EQUALVERIFY"))
			return new byte[] { (byte)OP_EQUALVERIFY };
		else if (op.equals("OP_DROP"))
			return new byte[] { (byte)OP_DROP } ;
		else if (op.equals("OP_DUP"))
			return new byte[] { (byte)OP_DUP } ;
		else if (op.equals("OP_SHA256"))
			return new byte[] { (byte)OP_SHA256 } ;
		else if (op.equals("OP_HASH160"))
			return new byte[] { (byte)OP_HASH160 } ;
		else if (op.equals("OP_CODESEPARATOR"))
			return new byte[] { (byte)OP_CODESEPARATOR } ;
		else if (op.equals("OP_CHECKSIG"))
			return new byte[] { (byte)OP_CHECKSIG } ;
		else if (op.equals("OP_PUSHDATA1"))
			return new byte[] { (byte)OP_PUSHDATA1 } ;
		else if (op.startsWith("\"") && op.endsWith("\"")) {
			// The quotes are dropped before encoding, so "hi" gives 02 68 69.
			op = op.substring(1, op.length() - 1);
			try {
				byte[] data = op.getBytes("UTF-8");
				byte[] dataOut = new byte[data.length + 1];
				// The length goes in one byte, and eval reads only values below 76 as pushes, so
				// only data of up to 75 bytes comes back as a single push.
				dataOut[0] = (byte)data.length;
				System.arraycopy(data, 0, dataOut, 1, data.length);
				return dataOut;
			}
			catch (UnsupportedEncodingException uee) {
				throw new IllegalStateException("UTF-8 unsupported for literal string");
			}			   
        }
        else if ((op.startsWith("X\"") || op.startsWith("x\"")) && op.endsWith("\"")) {
        	// Strips the x" prefix and closing quote, so x"abcd" gives 02 AB CD.
        	op = op.substring(2, op.length() - 1);
        	byte[] data = Hex.decode(op);
			byte[] dataOut = new byte[data.length + 1];
			dataOut[0] = (byte)data.length;
			System.arraycopy(data, 0, dataOut, 1, data.length);
			return dataOut;
        }
        else {
			// The limit is on the token's character count, not on a numeric value.
			if (op.length() > 256) {
				throw new IllegalArgumentException("ERROR: non-opcode byte value greater than highest supported number value of 256 = " + op);
			}
			
			try {
				// A decimal token gives 5 bytes: push length 4, then the int written by
				// Util.pokeInt, so "5" yields 04 followed by four bytes. A token that does not
				// parse falls to the UTF-8 push below.
				int n = Integer.parseInt(op);
				byte[] data = new byte[5];
				data[0] = 0x4;
				Util.pokeInt(data, 1, n);
				return data;
			}
			catch (Exception ex) {
				try {
					// Non-numeric tokens are pushed as their text bytes, not decoded, so the
					// length byte counts the UTF-8 bytes of the token text.
					byte[] data = op.getBytes("UTF-8");
					byte[] dataOut = new byte[data.length + 1];
					dataOut[0] = (byte)data.length;
					System.arraycopy(data, 0, dataOut, 1, data.length);
					return dataOut;
				}
				catch (UnsupportedEncodingException uee) {
					throw new IllegalStateException("UTF-8 unsupported for default data push?");
				}
			}
		}		
	}
}
