/*
 * Reports each transaction that sets a new record fiat value while reading every local block file
 * in order. buildList gathers the blk files from the blocks.dir directory, and BlockFileLoader
 * yields their blocks. Each transaction dated on or after MIN_DAY has its output sum priced with
 * BTCHistoricPrices for that day. Every new maximum is printed with the block's position, the
 * transaction id, the block time and the value.
 */
import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.bitcoinj.core.Block;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.utils.BlockFileLoader;

import us.ixtaro.bitcoinj.BTCHistoricPrices;

public class RunningMax {
  static String PREFIX = System.getProperty("blocks.dir", "/Volumes/BTC/Bitcoin/blocks/");
  private static final long SECS_IN_DAY = 60 * 60 * 24;
  private static final double SATOSHI_IN_BTC = 100000000d;
  private static final long MIN_DAY = 14809;
  /**
   * The currency property only labels the printed lines; the price lookup below does not take it.
   */
  private static final String currency;

  static {
    currency = System.getProperty("currency", "USD");
  }

  public void doSomething() {

    NetworkParameters params = new MainNetParams();

    Context context = Context.getOrCreate(MainNetParams.get());

    BlockFileLoader bfl = new BlockFileLoader(params, buildList());

    HashMap ttt = new HashMap<Sha256Hash, boolean[]>();

    int blockCount = 0;
    double maxValue = 0.0;
    // Starting at -1 makes the first block position 0, counted in file order.
    int height = -1;
    // Uses grouping and at most three fraction digits, so 1234567.891 prints as 1,234,567.891.
    NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
    for (Block block : bfl) {
      blockCount++;
      height++;
      if ((blockCount % 50000) == 0) {
        System.out.println("Analysing block " + blockCount);
      }

      long ts = block.getTimeSeconds();
      long day = ts / SECS_IN_DAY;
      if (day < MIN_DAY) {
        // skip until we have prices
        continue;
      }
      List<Transaction> txs = block.getTransactions();
      for (Transaction tx : txs) {
        Coin uspent = tx.getOutputSum();

        // A failing lookup leaves the price at 0, so that transaction cannot set a record.
        double price = 0;
        try {
          price = BTCHistoricPrices.getPrice(day);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // For example, 50000000 satoshis is 0.5 BTC, which gives 5000.0 at a price of 10000.
        double uspentValue = price * (uspent.getValue() / SATOSHI_IN_BTC);
        // Only a strictly greater value prints, so equal values produce no line.
        if (uspentValue > maxValue) {
          maxValue = uspentValue;
          System.out.println("Block height " + height + ": tx id " + tx.getTxId() + ": " + Utils.dateTimeFormat(block.getTime()) + " " + currency + " " + nf.format(maxValue));
        }
      }
    }
  }
  private List<File> buildList() {

    List<File> list = new LinkedList<File>();

    int i = 0;
    do {
      // Missing indexes end the list, so files after a gap in the numbering are ignored.
      String blkFile = PREFIX + String.format(Locale.US, "blk%05d.dat", i++);
      File blk = new File(blkFile);
      if (!blk.exists())
        break;
      list.add(blk);
    } while (true);

    return list;
  }

  public static void main(String[] args) {
    RunningMax ut = new RunningMax();
    ut.doSomething();
  }
}
