package us.ixtaro.btc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import info.blockchain.api.APIException;
import info.blockchain.api.HttpClient;
import info.blockchain.api.blockexplorer.BlockExplorer;

import java.io.IOException;

/**
 * Explorer whose transaction lookups return ScriptTransaction built from the raw JSON, so the
 * script fields can be read.
 */
public class ScriptExplorer extends BlockExplorer {	
	
    /**
     * Get an JSON Transaction by transaction index.
     *
     * @param txIndex    Transaction index
     * @return JsonObject
     */
    public JsonObject getJsonTransaction(long txIndex) throws APIException, IOException {
        // The numeric index goes through the same rawtx path as a hash.
        return getJsonTransaction(String.valueOf(txIndex));
    }

    /**
     * Get transaction by transaction index.
     *
     * @param txIndex    Transaction index
     * @return Transaction
     */
    @Override
    public ScriptTransaction getTransaction(long txIndex) throws APIException, IOException {
        return new ScriptTransaction(getJsonTransaction(String.valueOf(txIndex)));
    }

    /**
     * Get an JSON Transaction by transaction hash.
     *
     * @param txHash    Transaction hash
     * @return JsonObject
     */
    public JsonObject getJsonTransaction(String txHash) throws APIException, IOException {
        // scripts=yes asks the service to include input and output script hex in the response.
        String response = HttpClient.getInstance().get("rawtx/"+txHash+"?&scripts=yes", null);
        return new JsonParser().parse(response).getAsJsonObject();
    }

    /**
     * Get transaction by transaction hash.
     *
     * @param txHash    Transaction hash
     * @return Transaction
     */
    @Override
    public ScriptTransaction getTransaction(String txHash) throws APIException, IOException {
        return new ScriptTransaction(getJsonTransaction(txHash));
    }
}
