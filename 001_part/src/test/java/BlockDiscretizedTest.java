/*
 * Runs BlockDiscretized in a child JVM and checks its two-line summary: the largest dollar value
 * found, then the elapsed time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockDiscretizedTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void accumulatesOverAllBlocks() throws Exception {
    File dir = tmp.getRoot();
    BlockCounterTest.blocks(dir);
    List<String> out = BlockFiles.run("BlockDiscretized", "blocks.dir=" + dir + "/", "prices.url=" + BlockFiles.prices(dir));
    // 50 is kept, 20 is not larger than 50, then 150 replaces it.
    assertEquals("final 150.0", out.get(0));
    // The time line is matched only by its shape, since the time itself changes from run to run.
    assertTrue(out.get(1), out.get(1).matches("Elapased \\d+:\\d\\d:\\d\\d"));
  }

  @Test
  public void folderWithoutBlockFilesEndsCleanly() throws Exception {
    // The folder holds no block file and no prices.url is passed. The run must still exit with
    // status 0 and report 0.0.
    List<String> out = BlockFiles.run("BlockDiscretized", "blocks.dir=" + tmp.getRoot() + "/");
    assertEquals("final 0.0", out.get(0));
    assertTrue(out.get(1), out.get(1).startsWith("Elapased "));
  }
}
