/*
 * Runs RunningMax with currency=EUR and a rate table that sets EUR at 2 dollars, and checks that
 * each new maximum prints converted to euros without decimals.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunningMaxTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsEachNewLargestTransactionInTheChosenCurrency() throws Exception {
    File dir = tmp.getRoot();
    List<String> ids = BlockCounterTest.blocks(dir);
    List<String> out = BlockFiles.run("RunningMax", "blocks.dir=" + dir + "/", "prices.url=" + BlockFiles.prices(dir),
        "rates.url=" + BlockFiles.rates(dir), "currency=EUR");
    // $50 at 2 dollars per euro gives EUR 25, and $150 gives EUR 75. The $20 block again prints
    // nothing.
    assertEquals(Arrays.asList("Block height 1: tx id " + ids.get(1) + ": 2013-01-01T01:00:00Z EUR 25",
        "Block height 3: tx id " + ids.get(3) + ": 2013-01-03T01:00:00Z EUR 75"), BlockCounterTest.maxima(out));
  }
}
