package info.blockchain.api.etc;

import java.text.ParseException;

import org.bitcoinj.core.AddressFormatException;

/**
 * Stand-in for the blockchain.info client library: Base58Check decoding, handed on to bitcoinj.
 */
public class Base58 {
	/**
	 * Returns the version byte and payload, without the checksum.
	 */
	public static byte[] decodeChecked(String input) throws ParseException {
		try {
			return org.bitcoinj.core.Base58.decodeChecked(input);
		} catch (AddressFormatException ex) {
			throw new ParseException(ex.getMessage(), 0);
		}
	}
}
