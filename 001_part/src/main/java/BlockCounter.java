/*
 * Scans every block file in the directory named by the blocks.dir property and prints each
 * transaction that sets a new record fiat value. buildList first gathers the numbered blk files.
 * Their blocks are then read in file order through bitcoinj's BlockFileLoader. Each transaction
 * dated on or after MIN_DAY has its output sum priced with that day's BTCHistoricPrices rate and
 * is compared against the running maximum.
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
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.utils.BlockFileLoader;

import us.ixtaro.bitcoinj.BTCHistoricPrices;

public class BlockCounter {
  static String PREFIX = System.getProperty("blocks.dir", "/Volumes/BTC/Bitcoin/blocks/");
  private static final long SECS_IN_DAY = 60 * 60 * 24;
  private static final double SATOSHI_IN_BTC = 100000000d;
  private static final long MIN_DAY = 14809;
  public void doSomething() {

    NetworkParameters params = new MainNetParams();

    Context context = Context.getOrCreate(MainNetParams.get());

    BlockFileLoader bfl = new BlockFileLoader(params, buildList());

    HashMap ttt = new HashMap<Sha256Hash, boolean[]>();

    int blockCount = 0;
    double maxValue = 0.0;
    // Starting at -1 gives the first block read position 0; this counts blocks in file order.
    int height = -1;
    NumberFormat nf = NumberFormat.getCurrencyInstance();
    for (Block block : bfl) {
      blockCount++;
      height++;
      if ((blockCount % 50000) == 0) {
        System.out.println("Analysing block " + blockCount);
      }

      long ts = block.getTimeSeconds();
      // Integer division gives whole days since the epoch, e.g. ts 86399 gives day 0 and 86400
      // gives day 1.
      long day = ts / SECS_IN_DAY;
      if (day < MIN_DAY) {
        // skip until we have prices
        continue;
      }
      List<Transaction> txs = block.getTransactions();
      for (Transaction tx : txs) {
        List<TransactionInput> ti = tx.getInputs();
        Coin uspent = tx.getOutputSum();

        // If the lookup throws, the price stays 0, so the transaction values at 0 and can never
        // beat maxValue.
        double price = 0;
        try {
          price = BTCHistoricPrices.getPrice(day);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // The long satoshi count is divided by a double, so nothing is truncated: 150000000
        // satoshis is 1.5 BTC, which gives 300.0 at a price of 200.
        double uspentValue = price * (uspent.getValue() / SATOSHI_IN_BTC);
        // The strict comparison means a tie with the current record is not printed again.
        if (uspentValue > maxValue) {
          maxValue = uspentValue;
          System.out.println("Block height " + height + ": tx id " + tx.getTxId() + ": " + Utils.dateTimeFormat(block.getTime()) + " " + nf.format(maxValue));
        }
      }
    }
  }
  /**
   * Probes indexes from 0 upward and stops at the first missing file, so files after a numbering
   * gap are never loaded.
   */
  private List<File> buildList() {

    List<File> list = new LinkedList<File>();

    int i = 0;
    do {
      // PREFIX is joined by plain concatenation, so it must end with a path separator; index 0
      // gives blk00000.dat.
      String blkFile = PREFIX + String.format(Locale.US, "blk%05d.dat", i);
      File blk = new File(blkFile);
      if (i < 10) {
        System.out.println(blk);
      }
      if (!blk.exists())
        break;
      list.add(blk);
      i++;
    } while (true);

    return list;
  }

  public static void main(String[] args) {
    BlockCounter ut = new BlockCounter();
    ut.doSomething();
  }
}
