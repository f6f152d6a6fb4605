/*
 * Tests WorkBitch, which reads a PEM private key with a password. An encrypted key and a plain key
 * are read through main in a child JVM. A wrong password passed to the constructor must throw a
 * RuntimeException that has a cause. A single argument must print the usage line and exit with a
 * nonzero code.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WorkBitchTest {

    /**
     * Resolves a test resource to a file system path, since WorkBitch is given a path rather than
     * a resource.
     */
    private static String key(String name) throws Exception {
        return new File(WorkBitchTest.class.getResource("/" + name).toURI()).getPath();
    }

    /** Runs WorkBitch.main in a child JVM (it ends with System.exit); returns exit code and output. */
    private static String[] run(String... args) throws Exception {
        // The java binary of the running JVM, the same classpath, the class name, then the
        // arguments.
        String[] cmd = new String[4 + args.length];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "WorkBitch";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Output is read in full before waitFor, so a child that writes a lot cannot block on a
        // full pipe. Standard error is merged in so the usage text is captured too.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    @Test
    public void readsEncryptedAndPlainKeys() throws Exception {
        for (String name : new String[] {"encrypted.pem", "plain.pem"}) {
            String[] r = run(key(name), "secret");
            // The child's output is the failure message, so a nonzero exit shows what the child
            // printed.
            assertEquals(r[1], "0", r[0]);
            assertTrue(r[1].contains("SUCCESS! Private Key read."));
        }
    }

    @Test
    public void wrongPasswordEndsInRuntimeException() throws Exception {
        try {
            new WorkBitch(key("encrypted.pem"), "wrong");
            fail("a wrong password must not read the key");
        } catch (RuntimeException expected) {
            assertNotNull(expected.getCause());
        }
    }

    @Test
    public void tooFewArgumentsPrintUsage() throws Exception {
        String[] r = run("only-one");
        assertNotEquals("0", r[0]);
        assertTrue(r[1].contains("Usage: WorkBitch /path/to/key password"));
    }
}
