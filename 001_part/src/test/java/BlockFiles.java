import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bitcoinj.core.Block;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.ScriptBuilder;

/** Test inputs for the 001 programs: block files, a price table, a rate table, and a child JVM to run a program. */
class BlockFiles {
  static final NetworkParameters PARAMS = MainNetParams.get();
  static final long D1 = LocalDate.of(2013, 1, 1).toEpochDay();
  static final long D2 = D1 + 1;
  static final long D3 = D1 + 2;
  static final long EARLY = LocalDate.of(2010, 7, 1).toEpochDay();

  /**
   * Writes blk00000.dat with one block per {day, satoshis} pair, each holding one transaction paying that
   * sum, timed 01:00 UTC on that day. Returns the transaction ids in file order.
   */
  static List<String> write(File dir, long[]... blocks) throws Exception {
    Context.propagate(new Context(PARAMS));
    List<String> ids = new ArrayList<>();
    Sha256Hash prev = Sha256Hash.ZERO_HASH;
    try (OutputStream out = new FileOutputStream(new File(dir, "blk00000.dat"))) {
      for (long[] b : blocks) {
        Transaction tx = new Transaction(PARAMS);
        tx.addInput(new TransactionInput(PARAMS, tx, new byte[] {1, (byte) ids.size()}));
        tx.addOutput(Coin.valueOf(b[1]), ScriptBuilder.createOpReturnScript(new byte[] {1, 2}));
        Block block = new Block(PARAMS, 1, prev, Sha256Hash.ZERO_HASH, b[0] * 86400 + 3600, 0x1d00ffffL, 0,
            Arrays.asList(tx));
        byte[] bytes = block.bitcoinSerialize();
        byte[] len = new byte[4];
        Utils.uint32ToByteArrayLE(bytes.length, len, 0);
        out.write(Utils.HEX.decode("f9beb4d9"));
        out.write(len);
        out.write(bytes);
        ids.add(tx.getTxId().toString());
        prev = block.getHash();
      }
    }
    return ids;
  }

  /** A price table from 2010-07-19 to tomorrow: 10 on D1, 1 on D2, 100 on D3, 3 elsewhere. Returns its URL. */
  static String prices(File dir) throws Exception {
    StringBuilder sb = new StringBuilder("{\"bpi\":{");
    for (LocalDate d = LocalDate.of(2010, 7, 19); !d.isAfter(LocalDate.now().plusDays(1)); d = d.plusDays(1)) {
      long day = d.toEpochDay();
      sb.append('"').append(d).append("\":").append(day == D1 ? 10 : day == D2 ? 1 : day == D3 ? 100 : 3).append(',');
    }
    sb.setCharAt(sb.length() - 1, '}');
    return url(new File(dir, "prices.json"), sb.append('}').toString());
  }

  /** A rate table in the Fed's CSV shape (6 header lines): EUR at 2 dollars from 2010-07-19 on. */
  static String rates(File dir) throws Exception {
    return url(new File(dir, "rates.csv"), "h\nh\nh\nh\nh\nh\n2010-07-19,2.0,1.5,6.0,45.0,90.0,1.0\n");
  }

  private static String url(File f, String text) throws Exception {
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f.toURI().toString();
  }

  /** Runs a program's main in a child JVM with the given -D settings; checks it ends cleanly and returns its stdout lines. */
  static List<String> run(String main, String... props) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "-Duser.language=en", "-Duser.country=US"));
    for (String p : props) {
      cmd.add("-D" + p);
    }
    cmd.add(main);
    Process p = new ProcessBuilder(cmd).start();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    Thread t = new Thread(() -> {
      try {
        p.getErrorStream().transferTo(err);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    t.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor(60, TimeUnit.SECONDS);
    t.join();
    String errText = err.toString(StandardCharsets.UTF_8);
    assertFalse(errText, errText.contains("Exception"));
    assertEquals(errText, 0, p.exitValue());
    return Arrays.asList(out.split("\\R"));
  }
}
