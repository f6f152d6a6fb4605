/*
 * X509 trust manager whose client and server checks return without throwing, so every chain
 * passes; getAcceptedIssuers returns null.
 */
package belrifen;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	TrustAllManager() {
	}

	@Override
	public final void checkClientTrusted(final X509Certificate[] chain, final String authType) {

	}

	@Override
	public final void checkServerTrusted(final X509Certificate[] chain, final String authType) {

	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {

		return null;
	}
}
