/*
 * Converts dollar amounts to the currency named by the currency system property, using daily
 * exchange rates downloaded once as CSV. adjust returns amounts unchanged for USD. Otherwise, on a
 * call that finds the table empty, initRates reads the CSV from the rates.url property or FED_URL,
 * picks the column matching the currency's position in symbols, and fills EXCHANGE_RATES for every
 * day from start up to the day before today. The table is loaded for whichever currency is set at
 * that first call and is not reloaded when the property changes. main prints the raw non-ND rows
 * of one column for a currency given as the first argument.
 */
package us.ixtaro.bitcoinj;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;

public class Currencies {
	private static final LocalDate start = BTCHistoricPrices.start;
	private static final LocalDate today = LocalDate.now();
	
	private final static String DATE_FMT = "yyyy-MM-dd";
	private static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FMT);
	
	private static final String FED_URL_PART1 = "https://www.federalreserve.gov/datadownload/Output.aspx?rel=H10&series=a813705993bfce0db6e3aded4faf8390&lastobs=&from=07/19/2010&to=";
	private static final String FED_URL_PART2 = "&filetype=csv&label=include&layout=seriescolumn";
	private static final String FED_URL;
	
	static {
		StringBuilder sb = new StringBuilder(FED_URL_PART1);
		// The range end is the current date as month/day/year, fixed once when the class is
		// initialized.
		sb.append(new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
		sb.append(FED_URL_PART2);
		FED_URL = sb.toString();
	}
	
	/**
	 * Keyed by epoch day; an empty map means no rates have been loaded yet.
	 */
	private final static HashMap<Long, Double> EXCHANGE_RATES = new HashMap<>();
	
	/**
	 * Position matters: the currency at index i is read from CSV column i + 1, because column 0
	 * holds the date.
	 */
	private final static String [] symbols = {"EUR", "GBP", "CNY", "INR", "JPY", "CHF"};
	
	private static void initRates(final String currency) throws Exception {
		final URL rates = new URL(System.getProperty("rates.url", FED_URL));
		BufferedReader in = new BufferedReader(new InputStreamReader(rates.openStream()));
		try {
		
		int idx = 0;
		boolean haveCurrency = false;
		// The currency is checked against symbols after the stream is opened but before any row is
		// read.
		for (; idx < symbols.length; idx++) {
			if (currency.equals(symbols[idx])) {
				haveCurrency = true;
				break;
			}
		}
		if (!haveCurrency) {
			throw new IllegalArgumentException("Unknown currency " + currency);
		}
		
		int cntr = 0;
		String inputLine;
		LocalDate current = start;
		
		// If the first usable row is later than start, the days before it are stored with this
		// 0.0.
		double lastRate = 0.0;
		
		LocalDate today = LocalDate.now();
		while ((inputLine = in.readLine()) != null) {
			// Data starts at the 7th line
			if (++cntr < 7)
				continue;
			
			// A row is expected to have at least idx + 2 comma-separated fields.
			final String [] parts = inputLine.split(",");
			
			// No rate, skip
			if (parts[idx + 1].equals("ND"))
				continue;
			
			// Dates are interpreted in the system's default time zone
			final Date date = sdf.parse(parts[0]);
			final LocalDate currencyDate = date.toInstant().
					atZone(ZoneId.systemDefault()).toLocalDate();
			final long epochDay = currencyDate.toEpochDay();
			
			// Fill days without a rate (weekends, holidays) with the last known rate
			while (epochDay != current.toEpochDay()) {
				// Rows must come in ascending date order with no date before start; an earlier
				// date means current has already passed it.
				if (current.toEpochDay() > epochDay) {
					throw new IllegalStateException("Current day greater than currency date");
				}
				// Example: when current is Saturday and the next row is Monday, Saturday and
				// Sunday both get Friday's rate before Monday is stored.
				EXCHANGE_RATES.put(current.toEpochDay(), lastRate);
				current = current.plusDays(1);
				if (current.compareTo(today) > 0) {
					throw new IllegalStateException("Current greater than today");
				}
			}
			
			final double rate = Double.valueOf(parts[idx + 1]);
			lastRate = rate;
			EXCHANGE_RATES.put(epochDay, rate);
			// After storing a row's day, current moves to the following day, ready for the next
			// comparison.
			current = current.plusDays(1);
		}
		in.close();
		
		// Since the data is delayed there may be some gap between the
		// latest and today. Fill to today.
		while (current.compareTo(today) < 0) {
			EXCHANGE_RATES.put(current.toEpochDay(), lastRate);
			current = current.plusDays(1);
		}
		} finally {
			in.close();
		}
	}
	
	public static double adjust(double dollars, long epochDay) throws Exception {
		double adjusted = dollars;
		
		String currency = System.getProperty("currency", "USD");
		
		if (!currency.equals("USD")) {	
			if (EXCHANGE_RATES.size() == 0) {
				try {
					initRates(currency);
				} catch (Exception e) {
					// Partial rates are cleared so the next call reloads instead of seeing a
					// non-empty but incomplete table.
					EXCHANGE_RATES.clear();
					throw e;
				}
			}
			if (!EXCHANGE_RATES.containsKey(epochDay)) {
				throw new IllegalArgumentException("No currency rates for " + epochDay);
			}
			
			// EUR and GBP are quoted as dollars per unit, the others as units per dollar
			if (currency.equals("EUR") || currency.equals("GBP")) {
				// Example: 100 dollars at 1.25 dollars per euro gives 80 euros; in the other
				// branch, 6.5 units per dollar gives 650.
				adjusted = dollars / EXCHANGE_RATES.get(epochDay);
			} else {
				adjusted = dollars * EXCHANGE_RATES.get(epochDay);
			}
		}
		return adjusted;
	}
	
	public static void main(String [] args) throws Exception {
		final URL rates = new URL(System.getProperty("rates.url", FED_URL));
		BufferedReader in = new BufferedReader(new InputStreamReader(rates.openStream()));
		
		int idx = 0;
		String currency = "USD";
		if (args.length > 0) {
			for (; idx < symbols.length; idx++) {
				if (args[0].equals(symbols[idx])) {
					currency = symbols[idx];
					break;
				}
			}
			// currency is still USD only if no symbol matched, which marks the argument as
			// unknown.
			if (currency.equals("USD")) {
				throw new IllegalArgumentException("Unknown currency " + args[0]);
			}
		} else {
			throw new IllegalArgumentException("Missing currency");
		}
		
		int cntr = 0;
		String inputLine;
		while ((inputLine = in.readLine()) != null) {
			// Data starts at the 7th line
			if (++cntr < 7)
				continue;
			
			String [] parts = inputLine.split(",");
			// No rate, skip
			if (parts[idx + 1].equals("ND"))
				continue;
			final String date = parts[0];
			final String rate = parts[idx + 1];
			System.out.println(currency + " " + date + " " + rate);
		}
		in.close();
	}

}
