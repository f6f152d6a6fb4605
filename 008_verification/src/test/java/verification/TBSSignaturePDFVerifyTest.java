package verification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the verifier as its own JVM (it ends with System.exit on mistakes) on test data made once with
 * openssl and iText 2.1.7: a CA "Test CA persona", a signer whose CRL distribution point is
 * CRL_URL, the CA's CRL (it revokes another serial), a trust store holding the CA (password changeit)
 * and a PDF signed by the signer. A loopback proxy serves the CRL to the absolute-URI GET.
 */
public class TBSSignaturePDFVerifyTest {

	static final String CRL_URL = "http://crl.test-ca.invalid/crl/TestCApersona.crl";
	static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("bob:secret".getBytes());
	static HttpServer proxy;
	static byte[] crl;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startProxy() throws Exception {
		crl = resource("TestCApersona.crl");
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			boolean ok = CRL_URL.equals(ex.getRequestURI().toString());
			boolean auth = AUTH.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"));
			ex.sendResponseHeaders(!auth ? 407 : ok ? 200 : 404, ok && auth ? crl.length : -1);
			if (ok && auth)
				ex.getResponseBody().write(crl);
			ex.close();
		});
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.start();
	}

	@AfterClass
	public static void stopProxy() {
		proxy.stop(0);
	}

	static byte[] resource(String name) throws Exception {
		try (InputStream in = TBSSignaturePDFVerifyTest.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	int exit;

	/** The program's output; its exit code goes to exit. */
	String run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
				TBSSignaturePDFVerify.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		exit = p.waitFor();
		return out;
	}

	String verify(byte[] pdf, String proxyPasswd) throws Exception {
		File in = new File(tmp.getRoot(), "f.pdf");
		Files.write(in.toPath(), pdf);
		File ks = new File(tmp.getRoot(), "trust.p12");
		Files.write(ks.toPath(), resource("trust.p12"));
		return run("-in", in.getPath(), "-ks", ks.getPath(), "-pwd", "changeit", "-proxyHost", "127.0.0.1",
				"-proxyPort", "" + proxy.getAddress().getPort(), "-proxyLogin", "bob", "-proxyPasswd", proxyPasswd);
	}

	@Test
	public void signedPdfIsTrustedAndNotRevoked() throws Exception {
		byte[] pdf = resource("signed.pdf");
		String out = verify(pdf, "secret");
		assertEquals(out, 0, exit);
		for (String line : new String[] { "La signature sélectionnée couvre l'ensemble du document ? : true",
				"Révision du document : 1 sur 1", "Sujet: {C=[FR], CN=[Test Signer], O=[Test]}",
				"Emetteur: {C=[FR], CN=[Test CA persona], O=[Test CA]}", "* " + CRL_URL,
				"Le document a-t'il été modifié ? false", "Téléchargement ... [OK]",
				"L'examen de la CRL (Certificate Revocation List) n'a révélé aucun problème.",
				"jeton d'horodatage ? non", "La vérification s'est déroulée avec succés !" })
			assertTrue(line + " in\n" + out, out.contains(line));
		assertArrayEquals(pdf, Files.readAllBytes(new File(tmp.getRoot(), "revision_1.pdf").toPath()));
		assertArrayEquals(crl, Files.readAllBytes(new File(tmp.getRoot(), "TBSX509CApersona.crl").toPath()));
	}

	@Test
	public void pdfAlteredAfterSigningIsReportedModified() throws Exception {
		String pdf = new String(resource("signed.pdf"), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.contains("(Bonjour)"));
		String out = verify(pdf.replace("(Bonjour)", "(Bonsoir)").getBytes(StandardCharsets.ISO_8859_1), "secret");
		assertTrue(out, out.contains("Le document a-t'il été modifié ? true"));
	}

	@Test
	public void mistakesEndWithTheirExitCodes() throws Exception {
		String out = run("-ks", "trust.p12");
		assertEquals(out, 1, exit);
		assertTrue(out.contains("Veuillez saisir un nom de fichier PDF source, avec le mot-clé -in"));
		out = run("-in", "f.pdf", "-ks", "trust.p12");
		assertEquals(out, 2, exit);
		assertTrue(out.contains("Veuillez saisir un mot de passe pour le Keystore trust.p12"));
		// a CRL left by an earlier run is not used when the download fails
		Files.write(new File(tmp.getRoot(), "TBSX509CApersona.crl").toPath(), crl);
		out = verify(resource("signed.pdf"), "wrong");
		assertEquals(out, 7, exit);
		assertTrue(out.contains("Fichier CRL (Certificate Revocation List) absent."));
	}
}
