/*
 * Sends GET requests through the shared HttpClient instance from the blockchain API library. main
 * takes a path and an optional boolean flag that adds format=json, then prints the response. eval
 * puts a slash before its argument, always asks for JSON, and returns the raw body, or null if the
 * request throws.
 */
package us.ixtaro.btc;

import info.blockchain.api.HttpClient;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Query {
	
	private final static HttpClient CLIENT = (HttpClient) HttpClient.getInstance();
	private final static int API_LIMIT = 10;
	/**
	 * Holds the time of the previous eval request and starts at class load, so even the first call
	 * made within API_LIMIT seconds of loading waits.
	 */
	private static Instant start = Instant.now();
	
	public static void main(String [] args) {
		
		String rawInfo = null;
		Map<String, String> params = new HashMap<>();
		try {
			if (args.length == 0 || args.length > 2) {
				System.out.println("Query: Invalid or missings parms");
				return;
			} else if (args.length == 2) {
				// Boolean.valueOf is true only for "true" in any letter case; any other text
				// leaves out the format parameter.
				boolean json = Boolean.valueOf(args[1]);
				if (json) {
					params.put("format", "json");
				}
			}
			rawInfo = CLIENT.get(args[0], params);
			System.out.println(rawInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	public static String eval(String s) {
		
		// Wait so that requests are at least 10 seconds apart
		Instant finish = Instant.now();
		long secs = Duration.between(start, finish).getSeconds();
		if (secs < API_LIMIT) {			
			try {
				// getSeconds drops the fractional part, so a call 3.9 seconds after the last one
				// counts as 3 and sleeps 7 seconds.
				TimeUnit.SECONDS.sleep(API_LIMIT - secs);
			} catch (InterruptedException e) {
			}
		}
		start = Instant.now();
		
		String rawInfo = null;		
		final String query = "/" + s;
		Map<String, String> params = new HashMap<>();
		
		params.put("format", "json");
		
		try {
			rawInfo = CLIENT.get(query, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		
		return rawInfo;
	}
}
