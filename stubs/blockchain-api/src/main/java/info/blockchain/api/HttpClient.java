package info.blockchain.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the blockchain.info client library: a plain HTTP GET of base URL + resource, the
 * base URL taken from the system property "blockchain.api.url" (default https://blockchain.info/).
 */
public class HttpClient implements HttpClientInterface {
	private static final HttpClient INSTANCE = new HttpClient();

	public static HttpClientInterface getInstance() {
		return INSTANCE;
	}

	@Override
	public String get(String resource, Map<String, String> params) throws APIException, IOException {
		// One slash between the base URL and a resource that starts with one ("/q/..." from Query.eval).
		StringBuilder url = new StringBuilder(System.getProperty("blockchain.api.url", "https://blockchain.info/").replaceFirst("/$", ""))
				.append(resource.startsWith("/") ? "" : "/").append(resource);
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (status != 200) {
			throw new APIException(body.isEmpty() ? "HTTP " + status : body);
		}
		return body;
	}
}
