/*
 * Signs the text "somedatatobesigned" with a fresh 1024-bit RSA key using SHA1withRSA, and writes
 * the Base64 signature and the DER public key into a temporary directory. It then runs Sign.main
 * with that directory in the "belrifen.keys" property and standard output captured. The last two
 * printed lines must report true and then false.
 */
package belrifen;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class SignTest {
    @Test
    public void signatureOfFixedTextVerifiesAndOtherTextDoesNot() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(pair.getPrivate());
        s.update("somedatatobesigned".getBytes());
        File keys = Files.createTempDirectory("keys").toFile();
        Files.write(new File(keys, "signaturebase64.txt").toPath(), Base64.getEncoder().encode(s.sign()));
        Files.write(new File(keys, "public_key.der").toPath(), pair.getPublic().getEncoded());
        // The property gives the directory of the two written files, and the finally block clears
        // it so later tests never see this directory.
        System.setProperty("belrifen.keys", keys.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Autoflush pushes each println into the buffer, so all output is there before it is
            // split.
            System.setOut(new PrintStream(printed, true));
            Sign.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("belrifen.keys");
        }
        // Splitting on "\n" can leave a "\r" where the line separator is CRLF, which is why each
        // compared line is trimmed.
        String[] lines = printed.toString().split("\n");
        assertEquals("elle est valide ? true", lines[lines.length - 2].trim());
        assertEquals("elle est valide ? false", lines[lines.length - 1].trim());
    }
}
