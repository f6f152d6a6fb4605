package belrifen;

/** Local port of the SSL-terminating listener for a host. */
public class PollThread {
    private final MainWindow owner;

    PollThread(MainWindow owner) {
        this.owner = owner;
    }

    /** One listener serves every host here: the window's SSL port. */
    public int resolvePort(String host) {
        return owner.sslPort;
    }
}
