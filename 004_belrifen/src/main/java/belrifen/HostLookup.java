package belrifen;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

/**
 * Resolves the host names of upstream connections. With dnsOnly (the window's "Ignore the hosts
 * file" box) a name is asked of the DNS servers directly, so the hosts file does not apply.
 */
public final class HostLookup {
    public static HostLookup resolver = new HostLookup();
    volatile boolean dnsOnly;

    public InetAddress resolve(String host) throws UnknownHostException {
        if (!dnsOnly || host.matches("[0-9.]+|.*:.*")) {
            return InetAddress.getByName(host);
        }
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
        env.put("com.sun.jndi.dns.timeout.retries", "1");
        InitialDirContext context = null;
        try {
            context = new InitialDirContext(env);
            Attribute address = context.getAttributes(host, new String[] { "A" }).get("A");
            if (address != null) {
                return InetAddress.getByAddress(host, InetAddress.getByName((String) address.get()).getAddress());
            }
        } catch (NamingException e) {
            // no DNS answer
        } finally {
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException e) {
                    // already done with the context
                }
            }
        }
        throw new UnknownHostException(host);
    }
}
