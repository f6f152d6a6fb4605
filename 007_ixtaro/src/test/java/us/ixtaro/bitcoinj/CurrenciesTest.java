package us.ixtaro.bitcoinj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;

import us.ixtaro.TestData;

public class CurrenciesTest {
	@BeforeClass
	public static void data() throws Exception {
		TestData.useLocalData();
	}

	@Test
	public void mainPrintsTheRatesOfTheSymbol() throws Exception {
		String out = TestData.output(() -> Currencies.main(new String[] {"GBP"}));
		assertTrue(out.startsWith("GBP 2010-07-19 " + TestData.rate(TestData.START, 1) + "\n"));
		// 1 January has no data and is left out
		assertTrue(out.contains("GBP 2010-12-31 ") && !out.contains("GBP 2011-01-01 ") && out.contains("GBP 2011-01-02 "));
	}

	@Test
	public void adjustConvertsPricesIntoTheCurrencyProperty() throws Exception {
		LocalDate holiday = LocalDate.of(2011, 1, 1);
		System.setProperty("currency", "EUR");
		try {
			assertEquals(100 / TestData.rate(TestData.START, 0), Currencies.adjust(100, TestData.START.toEpochDay()), 1e-9);
			// a day without a rate takes the last known one
			assertEquals(TestData.price(holiday) / TestData.rate(holiday.minusDays(1), 0),
					BTCHistoricPrices.getPrice(holiday.toEpochDay()), 1e-9);
		} finally {
			System.clearProperty("currency");
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownSymbolIsRefused() throws Exception {
		Currencies.main(new String[] {"XYZ"});
	}
}
