package cn.calmero.sdk.net.secure;

/** The session the platform issued at login ("" before); NetEngine keeps it up to date. */
public class SecureInfo {
    private volatile String session = "";

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
