package cn.calmero.sdk.net.secure;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Process-wide security state of the SDK: password digest, key-exchange token and the platform session. */
public class SecureEngine {
    private static SecureEngine instance;

    private final SecureInfo secureInfo = new SecureInfo();
    private final String keyExchange;

    private SecureEngine() {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        keyExchange = hex(nonce);
    }

    public static synchronized SecureEngine engineInstance() {
        if (instance == null) {
            instance = new SecureEngine();
        }
        return instance;
    }

    /** Hex MD5 digest of the UTF-8 bytes of text. */
    public String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Token this client sends as "keyExchange": a random nonce drawn once per process. */
    public String getKeyExchange() {
        return keyExchange;
    }

    public SecureInfo getSecureInfo() {
        return secureInfo;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
