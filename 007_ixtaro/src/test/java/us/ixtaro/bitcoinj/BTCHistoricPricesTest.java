package us.ixtaro.bitcoinj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;

import us.ixtaro.TestData;

public class BTCHistoricPricesTest {
	@BeforeClass
	public static void data() throws Exception {
		TestData.useLocalData();
	}

	@Test
	public void mainPrintsOneLinePerDayUpToToday() throws Exception {
		String out = TestData.output(() -> BTCHistoricPrices.main(new String[0]));
		LocalDate yesterday = LocalDate.now().minusDays(1);
		assertTrue(out.startsWith("2010-07-19(Epoch day - 14809): unadjusted " + TestData.price(TestData.START)
				+ " adjusted " + TestData.price(TestData.START) + "\n"));
		assertTrue(out.endsWith(yesterday + "(Epoch day - " + yesterday.toEpochDay() + "): unadjusted "
				+ TestData.price(yesterday) + " adjusted " + TestData.price(yesterday) + "\n"));
		assertEquals(yesterday.toEpochDay() - 14809 + 1, out.split("\n").length);
	}

	@Test(expected = IllegalArgumentException.class)
	public void dayBeforeTheTableIsRefused() throws Exception {
		BTCHistoricPrices.getPrice(TestData.START.toEpochDay() - 1);
	}
}
