/*
 * Supplies the SMTP user name and password to a javax.mail Session that asks for them, and returns
 * null instead when either value is empty.
 */
package net.raltaren.system;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {
	String user = "";
	String password = "";
	final MailSender sender;
	
	public MailAuthenticator(MailSender sender, String user, String password) {
		super();
		this.sender = sender;
		this.user = user;
		this.password = password;
	}
	    @Override
	    protected PasswordAuthentication getPasswordAuthentication() {
	    	if ((user.equals(""))  || (password.equals(""))) return null;
	        return new PasswordAuthentication(user,password);
	    }
}
