/*
 * Computes the highest fiat value of any single transaction across all local block files and
 * prints only the final figure. main times the run and prints the elapsed time. The scan works
 * like the running-maximum tools: buildList collects the numbered blk files from the blocks.dir
 * property, and BlockFileLoader reads their blocks in order. Each transaction dated on or after
 * MIN_DAY has its output sum multiplied by BTCHistoricPrices' price for that day. rtexec runs an
 * external command and collects its output.
 */
import java.io.File;
import java.io.InputStream;
import java.text.NumberFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import org.bitcoinj.core.Block;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.utils.BlockFileLoader;

import us.ixtaro.bitcoinj.BTCHistoricPrices;

public class BlockDiscretized {
  static String PREFIX = System.getProperty("blocks.dir", "/Volumes/TMP1/Bitcoin/blocks/");
  private static final long SECS_IN_DAY = 60 * 60 * 24;
  private static final double SATOSHI_IN_BTC = 100000000d;
  private static final long MIN_DAY = 14809;
  private static final String currency;
  private static Preferences prefs;
  private static long read_io;

  static {
    // Read once at class load from the currency system property, defaulting to USD.
    currency = System.getProperty("currency", "USD");
  }

  public void doSomething() {

    NetworkParameters params = new MainNetParams();

    Context context = Context.getOrCreate(MainNetParams.get());

    BlockFileLoader bfl = new BlockFileLoader(params, buildList());

    HashMap ttt = new HashMap<Sha256Hash, boolean[]>();

    int blockCount = 0;
    double maxValue = 0.0;
    int height = -1;
    NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
    Instant last = Instant.now();
    for (Block block : bfl) {
      // The counters advance before the MIN_DAY check, so skipped blocks still count.
      height++;
      blockCount++;
      long ts = block.getTimeSeconds();
      long day = ts / SECS_IN_DAY;
      if (day < MIN_DAY) {
        // skip until we have prices
        continue;
      }
      List<Transaction> txs = block.getTransactions();
      for (Transaction tx : txs) {
        List<TransactionInput> ti = tx.getInputs();
        Coin uspent = tx.getOutputSum();

        // A failed price lookup leaves 0, which makes that transaction unable to raise the
        // maximum.
        double price = 0;
        try {
          price = BTCHistoricPrices.getPrice(day);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // For example, 250000000 satoshis is 2.5 BTC, which gives 1000.0 at a price of 400.
        double uspentValue = price * (uspent.getValue() / SATOSHI_IN_BTC);
        if (uspentValue > maxValue) {
          maxValue = uspentValue;
        }
      }

    }
    // The maximum is printed as a raw double, and it stays 0.0 if no transaction qualified.
    System.out.println("final " + maxValue);

  }
  private List<File> buildList() {

    List<File> list = new LinkedList<File>();

    int i = 0;
    do {
      // The post-increment advances the index even for the missing file that ends the loop, which
      // is harmless because the loop breaks there.
      String blkFile = PREFIX + String.format(Locale.US, "blk%05d.dat", i++);
      File blk = new File(blkFile);
      if (!blk.exists())
        break;
      list.add(blk);
    } while (true);

    return list;
  }

  // runs the command and returns its stderr and stdout output combined
  private static String rtexec(String[] cmdarr) {
    try {
      StringBuffer sb = new StringBuffer();
      Runtime rt = Runtime.getRuntime();
      Process proc = rt.exec(cmdarr);
      // Output is read only after the process has exited.
      proc.waitFor();
      InputStream fis = proc.getInputStream();
      InputStream fes = proc.getErrorStream();
      byte[] buf = new byte[256];
      int elen;
      int len;
      // Each pass reads up to 256 bytes from stderr, then from stdout. The loop ends only when
      // both streams report end of stream (-1), and bytes are decoded with the platform default
      // charset.
      do {
        elen = fes.read(buf, 0, buf.length);
        if (elen > 0) {
          String dat = new String(buf, 0 , elen);
          sb.append(dat);
        }
        len = fis.read(buf, 0, buf.length);
        if (len > 0) {
          String dat = new String(buf, 0, len);
          sb.append(dat);
        }
      } while (elen >= 0 || len >= 0);
      return sb.toString();
    }
    catch (Throwable t) {
      t.printStackTrace();
      // Any failure, including a failure to start the process, yields the string "-" instead of
      // output.
      return "-";
    }
  }

  public static void main(String[] args) {
    try {
      BlockDiscretized ut = new BlockDiscretized();
      Instant start = Instant.now();
      ut.doSomething();
      Instant end = Instant.now();
      Duration elapsed = Duration.between(start, end);
      // The part methods give the remainder within the hour and the minute, so 3725 seconds prints
      // as 1:02:05.
      String durationString = String.format("%d:%02d:%02d", elapsed.toHours(), elapsed.toMinutesPart(), elapsed.toSecondsPart());
      System.out.println("Elapased " + durationString);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
