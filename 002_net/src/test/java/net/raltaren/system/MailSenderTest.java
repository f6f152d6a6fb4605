package net.raltaren.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

	private final StringBuffer data = new StringBuffer();

	/** Sends one mail with an attachment through a sink that answers RCPT with 550 when reject is set. */
	private String send(boolean reject) throws Exception {
		File attachment = tmp.newFile("order.txt");
		Files.write(attachment.toPath(), "order 42".getBytes(StandardCharsets.US_ASCII));
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("s180.smtpPort", String.valueOf(server.getLocalPort()));
			Thread sink = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.print("220 localhost\r\n");
					out.flush();
					for (String line; (line = in.readLine()) != null;) {
						String cmd = line.toUpperCase(Locale.ROOT);
						if (cmd.startsWith("DATA")) {
							out.print("354 go\r\n");
							out.flush();
							for (String d; !(d = in.readLine()).equals(".");)
								data.append(d).append('\n');
						}
						out.print(cmd.startsWith("QUIT") ? "221 bye\r\n"
								: reject && cmd.startsWith("RCPT") ? "550 no such user\r\n" : "250 ok\r\n");
						out.flush();
						if (cmd.startsWith("QUIT") || cmd.startsWith("RSET"))
							break;
					}
				} catch (Exception e) {
					data.append(e);
				}
			});
			sink.start();
			String result = new MailSender(Locale.GERMAN).sendMail("shop@example.org", "client@example.org",
					"Your order", "Thank you", new String[] { attachment.getPath(), null }, "127.0.0.1", "", "");
			sink.join(5000);
			return result;
		}
	}

	@Test
	public void sendsTextAndAttachment() throws Exception {
		assertNull(send(false));
		String mail = data.toString();
		assertTrue(mail, mail.contains("Subject: Your order"));
		assertTrue(mail, mail.contains("Thank you"));
		assertTrue(mail, mail.contains("filename=order.txt"));
		assertTrue(mail, mail.contains("order 42"));
	}

	@Test
	public void reportsRejectedRecipient() throws Exception {
		assertNotNull(send(true));
		assertFalse(data.toString(), data.toString().contains("Thank you"));
	}
}
