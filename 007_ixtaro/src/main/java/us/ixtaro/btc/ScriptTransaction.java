package us.ixtaro.btc;

import com.google.gson.JsonObject;

import info.blockchain.api.APIException;
import info.blockchain.api.blockexplorer.entity.Input;
import info.blockchain.api.blockexplorer.entity.Output;
import info.blockchain.api.blockexplorer.entity.Transaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

/**
 * Transaction that can rebuild a serialized copy of itself. Each instance owns an explorer for
 * looking up prior transactions.
 */
public class ScriptTransaction extends Transaction {
	
    private final ScriptExplorer explorer = new ScriptExplorer();

    public ScriptTransaction(JsonObject t) {
        super(t);
    }

    /**
     * Layout: version, input count, then for each input the prior hash and output index. Only the
     * first input also gets the prior output script and its sequence. Then the output count, each
     * value and script, and a lock time. Each input costs one API call. The prior hash is written
     * in the byte order of its hex.
     */
    public byte[] getTxCopy() throws APIException, IOException {
    	
    	ArrayList<Byte> txCopy = new ArrayList<Byte>();
    	byte[] bint = new byte[4];
    	
    	Util.pokeInt(bint, 0, getVersion());
    	append(txCopy, bint);
    	
    	List<Input> inputs = getInputs();
    	append(txCopy, toVarInt(inputs.size()));
    	boolean firstInput = true;
    	for (Input input : inputs) {
    		Output priorOut = input.getPreviousOutput();
    		Transaction priorTx = explorer.getTransaction(priorOut.getTxIndex());
    		append(txCopy, Hex.decode(priorTx.getHash()));    		
    		int index = priorOut.getN();
    		Util.pokeInt(bint, 0, index);
    		append(txCopy, bint);
    		if (firstInput) {
	        	// * - Add scriptPubkey of the UTXO instead of scriptSig.
    			firstInput = false;
    			byte[] pk_script = Hex.decode(priorOut.getScript());
    			append(txCopy, toVarInt(pk_script.length));
    			append(txCopy, pk_script);
    			
    			Util.pokeInt(bint, 0, (int) input.getSequence());
	    		append(txCopy, bint);
		    }
		    
		    else {
		    	System.out.println("Still only one input is supposed to be supported?");
		    }        		
    	}
	    
	    List<Output> outputs = getOutputs();
	    append(txCopy, toVarInt(outputs.size()));
	    
	    for (Output output : outputs) {
	    	// Output values take 8 bytes.
	    	byte[] blong = new byte[8];
	    	Util.pokeLong(blong, 0, output.getValue());
	    	append(txCopy, blong);
		   	byte[] pk_script = Hex.decode(output.getScript());
		   	append(txCopy, toVarInt(pk_script.length));
		   	append(txCopy, pk_script);
	    
	    	// * - Append length of scriptPubkey size (unless it is a single byte less than
	    	// * 253, in which case append a single byte for length)
	    	// * - Append all of the bytes in scriptPubkey in order
	    }
	    
	    // The lock time is always written as zero.
	    Util.pokeInt(bint, 0, 0);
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
     * Counts below 253 take one byte; counts up to 0xFFFF take 0xFD plus two bytes, so 300 gives
     * FD followed by the short 300.
     */
    private byte[] toVarInt(int ival) {
    	if (ival < 253) {
    		return new byte[] { (byte)ival };
    	}
    	else if (ival <= 0xFFFF) {
    		byte[] retval = { (byte)0xFD, 0x0, 0x0 };
    		Util.pokeShort(retval, 1, (short)ival);
    		return retval;
    	}
    	else if (ival <= 0xFFFFFFFF) {
    		byte[] retval = new byte[5];
    		Util.pokeInt(retval, 0, ival);
    		return retval;
    	}
    	
    	throw new IllegalArgumentException("unhandled var int value " + ival);
    }
    
    private void append(ArrayList<Byte> list, byte[] bytes) {
    	for (byte bvalue : bytes) {
    		list.add(bvalue);
    	}
    }
}
