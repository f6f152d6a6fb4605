/*
 * Downloads a JSON document of daily closing prices once, indexes it by epoch day, and serves
 * single-day lookups converted through Currencies.adjust. getPrices fills the shared static map on
 * the first call that finds it empty, reading from the prices.url system property or the built
 * default URL, and taking each day from start up to but excluding today out of the "bpi" object.
 * getPrice builds on getPrices and turns any loading failure into IllegalStateException. main
 * prints every loaded day's raw and adjusted value.
 */
package us.ixtaro.bitcoinj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.time.Month;
import java.util.HashMap;
import java.util.stream.Collectors;

public class BTCHistoricPrices {
	
	static final LocalDate start = LocalDate.of(2010, Month.JULY, 19);
	private static final LocalDate today = LocalDate.now();
	private static final String COINDESK_URL = "https://api.coindesk.com/v1/bpi/historical/close.json?start=2010-07-17&end=" 
			+ today.toString();
	
	private static HashMap<Long, Double> bpi = new HashMap<>();
	
	public static HashMap<Long, Double> getPrices() throws Exception {
		// The map is replaced only after every day has loaded, so a failed download leaves it
		// empty and the next call tries again.
		if (bpi.size() == 0) {
			URL prices = new URL(System.getProperty("prices.url", COINDESK_URL));
			
			BufferedReader in = new BufferedReader(new InputStreamReader(prices.openStream()));
			try {
			String rawPrices = in.lines().collect(Collectors.joining());
			
			JsonObject json = JsonParser.parseString(rawPrices).getAsJsonObject();
			JsonObject data = json.get("bpi").getAsJsonObject();
			
		    LocalDate current = LocalDate.of(start.getYear(), start.getMonth(), start.getDayOfMonth());
		    HashMap<Long, Double> loaded = new HashMap<>();
		    // Today is never loaded because the loop stops on reaching it: if today is the 5th,
		    // the 4th is the last key.
		    while (!current.equals(today)) {
		    		// A day absent from the bpi object makes data.get return null, so the call
		    		// throws and the whole load is abandoned.
		    		loaded.put(current.toEpochDay(), data.get(current.toString()).getAsDouble());
				current = current.plusDays(1);
			}
		    
		    bpi = loaded;
			} finally {
		    in.close();
			}
		}
		return bpi;
	}
	
	public final static double getPrice(long epochDay) throws Exception {
		HashMap<Long, Double> priceIdx = null;
		
		try {
			priceIdx = getPrices();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalStateException("Unable to get prices");
		}
		// Days before start, or from today on, are not keys and are rejected here.
		if (!priceIdx.containsKey(epochDay)) {
			throw new IllegalArgumentException("No such epoch day as " + epochDay);
		}
		return Currencies.adjust(priceIdx.get(epochDay), epochDay);
	}
	
	public static void main(String[] args) throws Exception {
		HashMap<Long, Double> priceIdx = getPrices();
		LocalDate current = LocalDate.of(start.getYear(), start.getMonth(), start.getDayOfMonth());
	    while (!current.equals(today)) {
			System.out.println(current + 
					"(Epoch day - " + current.toEpochDay() + "): unadjusted "+priceIdx.get(current.toEpochDay()) +
					" adjusted " + getPrice(current.toEpochDay()));
			current = current.plusDays(1);
		}
	}
}
