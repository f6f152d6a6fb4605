package us.ixtaro.btc;

import com.google.gson.JsonObject;

import info.blockchain.api.APIException;
import info.blockchain.api.blockexplorer.entity.Input;
import info.blockchain.api.blockexplorer.entity.Output;
import info.blockchain.api.blockexplorer.entity.Transaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.Utils;
import org.bitcoinj.core.VarInt;
import org.bouncycastle.util.encoders.Hex;

/**
 * Transaction that can rebuild a serialized copy of itself. Each instance owns an explorer for
 * looking up prior transactions.
 */
public class ScriptTransaction extends Transaction {
	
    private final ScriptExplorer explorer = new ScriptExplorer();
    private final long lockTime;

    public ScriptTransaction(JsonObject t) {
        super(t);
        lockTime = t.get("lock_time").getAsLong();
    }

    /**
     * Layout: version, input count, then for each input the prior hash and output index. The
     * first input gets the prior output script, the others an empty script, and each its sequence. Then the output count, each
     * value and script, and the lock time, in Bitcoin's wire format (little-endian numbers, the
     * prior hash reversed from its hex). Each input costs one API call.
     */
    public byte[] getTxCopy() throws APIException, IOException {
    	
    	ArrayList<Byte> txCopy = new ArrayList<Byte>();
    	byte[] bint = new byte[4];
    	
    	Utils.uint32ToByteArrayLE(getVersion(), bint, 0);
    	append(txCopy, bint);
    	
    	List<Input> inputs = getInputs();
    	append(txCopy, toVarInt(inputs.size()));
    	boolean firstInput = true;
    	for (Input input : inputs) {
    		Output priorOut = input.getPreviousOutput();
    		Transaction priorTx = explorer.getTransaction(priorOut.getTxIndex());
    		append(txCopy, Utils.reverseBytes(Hex.decode(priorTx.getHash())));
    		Utils.uint32ToByteArrayLE(priorOut.getN(), bint, 0);
    		append(txCopy, bint);
    		if (firstInput) {
	        	// * - Add scriptPubkey of the UTXO instead of scriptSig.
    			firstInput = false;
    			byte[] pk_script = Hex.decode(priorOut.getScript());
    			append(txCopy, toVarInt(pk_script.length));
    			append(txCopy, pk_script);
    			
    			Utils.uint32ToByteArrayLE(input.getSequence(), bint, 0);
	    		append(txCopy, bint);
		    }
		    
		    else {
		    	System.out.println("Still only one input is supposed to be supported?");
		    	append(txCopy, toVarInt(0));
		    	Utils.uint32ToByteArrayLE(input.getSequence(), bint, 0);
		    	append(txCopy, bint);
		    }        		
    	}
	    
	    List<Output> outputs = getOutputs();
	    append(txCopy, toVarInt(outputs.size()));
	    
	    for (Output output : outputs) {
	    	// Output values take 8 bytes.
	    	byte[] blong = new byte[8];
	    	Utils.int64ToByteArrayLE(output.getValue(), blong, 0);
	    	append(txCopy, blong);
		   	byte[] pk_script = Hex.decode(output.getScript());
		   	append(txCopy, toVarInt(pk_script.length));
		   	append(txCopy, pk_script);
	    
	    	// * - Append length of scriptPubkey size (unless it is a single byte less than
	    	// * 253, in which case append a single byte for length)
	    	// * - Append all of the bytes in scriptPubkey in order
	    }
	    
	    Utils.uint32ToByteArrayLE(lockTime, bint, 0);
    	append(txCopy, bint);	    
	    return toArray(txCopy);
    }
    
    /**
     * Equal to any Transaction with the same hash, and hashCode matches this rule.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        else if (o instanceof Transaction) {
            Transaction that = (Transaction) o;
            return getHash().equals(that.getHash());
        }
        else return false;
    }

    @Override
    public int hashCode() {
        return this.getHash().hashCode();
    }
    
    private byte[] toArray(ArrayList<Byte> list) {
    	byte[] result = new byte[list.size()];
    	for (int i = 0; i < result.length; ++i) {
    		result[i] = list.get(i);
    	}

    	return result;
    }

    /**
     * Counts below 253 take one byte; larger ones take 0xFD, 0xFE or 0xFF plus 2, 4 or 8
     * little-endian bytes, so 300 gives FD 2C 01.
     */
    private byte[] toVarInt(int ival) {
    	return new VarInt(ival).encode();
    }
    
    private void append(ArrayList<Byte> list, byte[] bytes) {
    	for (byte bvalue : bytes) {
    		list.add(bvalue);
    	}
    }
}
