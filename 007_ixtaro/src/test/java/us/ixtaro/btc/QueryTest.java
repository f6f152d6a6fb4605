package us.ixtaro.btc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import us.ixtaro.TestData;

public class QueryTest {
	@BeforeClass
	public static void data() throws Exception {
		TestData.useLocalData();
	}

	@Test
	public void mainPrintsTheAnswer() throws Exception {
		assertEquals("1\n", TestData.output(() -> Query.main(new String[] {"q/getblockcount"})));
		String latest = TestData.output(() -> Query.main(new String[] {"latestblock", "true"}));
		assertTrue(latest, latest.startsWith("{\"hash\":\"") && latest.contains("\"height\":1,"));
	}

	@Test
	public void missingPathIsReported() throws Exception {
		assertEquals("Query: Invalid or missings parms\n", TestData.output(() -> Query.main(new String[0])));
	}
}
