/*
 * Runs IOStats over 20001 identical blocks, with a shell script standing as io.helper, and checks
 * the CSV it prints: a header, one row each at blocks 10000 and 20000, and the elapsed time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOStatsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void reportsReadsAndTimeEvery10000Blocks() throws Exception {
    File dir = tmp.getRoot();
    long[][] blocks = new long[20001][];
    Arrays.fill(blocks, new long[] {BlockFiles.D2, 100000000L});
    BlockFiles.write(dir, blocks);
    // The helper's read count grows by 100 on each call.
    File io = new File(dir, "io");
    // The script keeps a running total in a file beside itself ($0.n) and prints it without a
    // newline, giving 100, 200, 300 on successive calls.
    Files.writeString(io.toPath(), "#!/bin/sh\nn=$(( $(cat \"$0.n\" 2>/dev/null || echo 0) + 100 )); echo $n > \"$0.n\"; printf %d $n\n");
    io.setExecutable(true);
    List<String> out = BlockFiles.run("IOStats", "blocks.dir=" + dir + "/", "prices.url=" + BlockFiles.prices(dir),
        "io.helper=" + io);
    assertEquals("block,io_reads,elapsed", out.get(0));
    // Both rows show 100 while the script's total keeps growing, so each row holds a difference
    // between helper readings, not the total.
    assertTrue(out.get(1), out.get(1).matches("10000,100,\\d+"));
    assertTrue(out.get(2), out.get(2).matches("20000,100,\\d+"));
    assertTrue(out.get(3), out.get(3).matches("Elapased \\d+:\\d\\d:\\d\\d"));
    // With 20001 blocks, only blocks 10000 and 20000 produce rows. The last block adds none.
    assertEquals(4, out.size());
  }
}
