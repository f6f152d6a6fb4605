package net.raltaren.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MailSender against a loopback SMTP sink on a free port of 127.0.0.1 (setting s180.smtpPort). */
public class MailSenderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A StringBuffer because the sink thread appends the mail while the test thread reads it after
	 * join.
	 */
	private final StringBuffer data = new StringBuffer();

	/** Sends one mail with an attachment through a sink that answers RCPT with 550 when reject is set. */
	private String send(boolean reject) throws Exception {
		File attachment = tmp.newFile("order.txt");
		Files.write(attachment.toPath(), "order 42".getBytes(StandardCharsets.US_ASCII));
		// Port 0 picks a free port. A backlog of 1 suffices since the sink takes one connection.
		// The try closes the socket even when sending throws.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The sender finds the sink through this system property, so it is set before every
			// send.
			System.setProperty("s180.smtpPort", String.valueOf(server.getLocalPort()));
			Thread sink = System180ToolsTest.smtpSink(server, reject, 1, data);
			String result = new MailSender(Locale.GERMAN).sendMail("shop@example.org", "client@example.org",
					"Your order", "Thank you", new String[] { attachment.getPath(), null }, "127.0.0.1", "", "");
			// Waits at most 5 s for the sink to finish its one mail, so data is complete before it
			// is read.
			sink.join(5000);
			return result;
		}
	}

	@Test
	public void sendsTextAndAttachment() throws Exception {
		// A null result means the mail went through.
		assertNull(send(false));
		String mail = data.toString();
		assertTrue(mail, mail.contains("Subject: Your order"));
		assertTrue(mail, mail.contains("Thank you"));
		assertTrue(mail, mail.contains("filename=order.txt"));
		assertTrue(mail, mail.contains("order 42"));
	}

	@Test
	public void reportsRejectedRecipient() throws Exception {
		// With RCPT refused, the sender must report an error and the body text must never reach
		// the sink.
		assertNotNull(send(true));
		assertFalse(data.toString(), data.toString().contains("Thank you"));
	}
}
