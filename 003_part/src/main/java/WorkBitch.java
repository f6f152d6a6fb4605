/*
 * Reads a private key from a PEM file and prints progress messages. The constructor stores the
 * path and password, then loads the key at once. When a password is given, the loader passes this
 * object to the PEMReader so getPassword can supply it. Any failure reaches the caller as a
 * RuntimeException.
 */
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PasswordFinder;

public class WorkBitch implements PasswordFinder {
  private PrivateKey privateKey;
  private String caKeyPassword;
  private String caKeyPath;

  static {
    // Registers the Bouncy Castle provider once, when the class loads, before any instance reads a
    // key.
    Security.addProvider(new BouncyCastleProvider());
  }

  public WorkBitch(String caKeyPath, String caKeyPassword) {
    this.caKeyPath = caKeyPath;
    this.caKeyPassword = caKeyPassword;
    System.out.println("Location of key: [" + caKeyPath + "]");

    System.out.println("Calling loadPrivateKey");
    privateKey = loadPrivateKey();
    System.out.println("SUCCESS! Private Key read.");
  }

  private PrivateKey loadPrivateKey() {
    try {
      InputStreamReader keyReader = new InputStreamReader(
          new FileInputStream(caKeyPath));
      PEMReader reader = null;
      try {
        if (caKeyPassword != null) {
          // Passing this makes the reader call getPassword when it needs the password to decrypt
          // the key.
          reader = new PEMReader(keyReader, this);
        } else {
          reader = new PEMReader(keyReader);
        }

        // The cast requires the file to hold a key pair; any other PEM object fails here with
        // ClassCastException, which is wrapped below.
        KeyPair pair = (KeyPair)reader.readObject();
        if (pair == null)
          throw new GeneralSecurityException("Reading CA private key failed");
        return pair.getPrivate();
      } finally {
        reader.close();
      }

    } catch (Exception e) {
      // Checked and unchecked failures alike reach the constructor and main only as
      // RuntimeException.
      throw new RuntimeException(e);
    }
  }

  @Override
  public char[] getPassword() {
    return caKeyPassword.toCharArray();
  }

  public static void main(String[] args) {
    System.out.println("Creating class");
    if (args.length < 2) {
      System.out.println("Usage: WorkBitch /path/to/key password");
      System.exit(-1);
    }

    // The key is loaded during construction, so the success message prints only if loading did not
    // throw.
    new WorkBitch(args[0], args[1]);
    System.out.println("Ok we're done");
    System.exit(0);
  }
}
