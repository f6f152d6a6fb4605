package info.blockchain.api;

/**
 * Stand-in for the blockchain.info client library: an error answer of the API.
 */
public class APIException extends Exception {
	public APIException(String message) {
		super(message);
	}
}
