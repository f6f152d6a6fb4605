/*
 * Runs BlockCounter in a child JVM over four generated blocks and checks its output: the block
 * file path comes first, then one "Block height" line for each transaction whose dollar value
 * beats every earlier one.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockCounterTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Writes the same four blocks for BlockCounter and RunningMax: an unpriced early day, then 50, 20 and 150 dollars. */
  static List<String> blocks(File dir) throws Exception {
    return BlockFiles.write(dir, new long[] {BlockFiles.EARLY, 100000000000L}, new long[] {BlockFiles.D1, 500000000L},
        new long[] {BlockFiles.D2, 2000000000L}, new long[] {BlockFiles.D3, 150000000L});
  }

  static List<String> maxima(List<String> out) {
    // Keeps only the maximum lines and drops the file path and any other output, so both maximum
    // tests compare the same lines.
    return out.stream().filter(l -> l.startsWith("Block height")).collect(Collectors.toList());
  }

  @Test
  public void printsEachNewLargestTransactionInDollars() throws Exception {
    File dir = tmp.getRoot();
    List<String> ids = blocks(dir);
    List<String> out = BlockFiles.run("BlockCounter", "blocks.dir=" + dir + "/", "prices.url=" + BlockFiles.prices(dir));
    assertEquals(dir + "/blk00000.dat", out.get(0));
    // Block 1 pays 5 coins at 10 dollars, giving $50. Block 2's 20 coins at 1 dollar make $20 and
    // print nothing. Block 3's 1.5 coins at 100 dollars make $150.
    assertEquals(Arrays.asList("Block height 1: tx id " + ids.get(1) + ": 2013-01-01T01:00:00Z $50.00",
        "Block height 3: tx id " + ids.get(3) + ": 2013-01-03T01:00:00Z $150.00"), maxima(out));
  }
}
