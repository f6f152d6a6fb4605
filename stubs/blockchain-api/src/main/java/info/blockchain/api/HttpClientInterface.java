package info.blockchain.api;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the blockchain.info client library (not served by any registry): the GET that
 * 007_ixtaro calls.
 */
public interface HttpClientInterface {
	String get(String resource, Map<String, String> params) throws APIException, IOException;
}
