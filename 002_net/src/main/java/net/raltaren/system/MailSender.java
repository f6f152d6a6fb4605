/*
 * Builds and sends one plain-text mail with optional file attachments over SMTP. The Session is
 * configured per call, with an authenticator carrying the given credentials. sendMail reports the
 * outcome as a string, null on success, instead of throwing.
 */
package net.raltaren.system;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {

	Locale locale;

	boolean debug = false;

	public MailSender(Locale locale) {
		this.locale = locale;
	}

	/* Send Mail; returns null on success, otherwise an error message */
	public String sendMail(String from, String to, String subject,
			String content, String[] files, String smtpserver,
			String smtpserveruser, String smtpserverpassword) {

		Properties props = new Properties();
		props.put("mail.smtp.host", smtpserver);
		props.put("mail.smtp.auth", "TRUE");
		// The port comes from the s180.smtpPort system property, or 25 when that is unset.
		props.put("mail.smtp.port", System.getProperty("s180.smtpPort", "25"));
		if (debug)
			props.put("mail.debug", "TRUE");

		Session session = Session.getInstance(props, new MailAuthenticator(this,
				smtpserveruser, smtpserverpassword));

		session.setDebug(debug);

		try {
			// This sets a JVM-wide system property that javax.mail consults for the default MIME
			// charset, so it reaches beyond this message.
			System.setProperty("mail.mime.charset", "UTF-8");

			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			message.setSubject(subject);
			message.setSentDate(new java.util.Date());

			BodyPart mbp1 = new MimeBodyPart();
			mbp1.setText(content);

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(mbp1);

			BodyPart mbp2;

			// files must not be null; null entries are skipped. Each other path is attached under
			// the name after its last File.separator, so with "/" as separator "orders/report.pdf"
			// becomes "report.pdf".
			for (int j = 0; j < files.length; j++) {
				mbp2 = new MimeBodyPart();
				if (files[j] != null) {
					FileDataSource fds = new FileDataSource(files[j]);
					mbp2.setDataHandler(new DataHandler(fds));
					mbp2.setFileName(files[j].substring(files[j]
							.lastIndexOf(File.separator) + 1));
					mp.addBodyPart(mbp2);
				}
			}

			message.setContent(mp);
			message.saveChanges();

			Transport transport = session.getTransport("smtp");
			// close runs in the finally block, so the connection is released even when sending
			// fails.
			transport.connect(smtpserver, smtpserveruser, smtpserverpassword);
			try {
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (MessagingException me) {
			// AuthenticationFailedException maps to a fixed text, and other messaging errors map
			// to their message, or "Unknown Error" when that is null; other exception types are
			// not caught here.
			String errorString = null;
			if (me instanceof AuthenticationFailedException)
				errorString = "Authentication Failed";
			else {
				if (me.getMessage() != null)
					errorString = me.getMessage();
				else
					errorString = "Unknown Error";

			}
			return errorString;
		}

		return null;

	}
}
