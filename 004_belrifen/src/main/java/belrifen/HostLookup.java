package belrifen;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Resolves the host names of upstream connections. */
public final class HostLookup {
    public static HostLookup resolver = new HostLookup();

    public InetAddress resolve(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
