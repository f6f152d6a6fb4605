package belrifen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.JComboBox;

/**
 * Static HTTP helpers. A packet is a header block (start line and header lines, without the blank
 * line) followed by CRLF CRLF and the body. Header text is read one char per byte (ISO-8859-1), so
 * its indices are byte indices.
 */
public final class HttpProxyTools {

    /** Trusts every server certificate, as the relay accepts any upstream host. */
    public static SSLSocketFactory sslSocketFactory;

    static {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new TrustAllManager() }, null);
            sslSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    private static final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();

    static {
        requestHeaders.put("Accept", "Content types the client accepts");
        requestHeaders.put("Accept-Charset", "Character sets the client accepts");
        requestHeaders.put("Accept-Encoding", "Content encodings (such as gzip) the client accepts");
        requestHeaders.put("Accept-Language", "Natural languages the client prefers");
        requestHeaders.put("Authorization", "Credentials for HTTP authentication");
        requestHeaders.put("Cache-Control", "Caching directives for this request");
        requestHeaders.put("Connection", "Options for the current connection");
        requestHeaders.put("Content-Length", "Length of the request body in bytes");
        requestHeaders.put("Content-Type", "Media type of the request body");
        requestHeaders.put("Cookie", "Cookies previously set by the server");
        requestHeaders.put("Host", "Host name and port of the requested server");
        requestHeaders.put("If-Modified-Since", "Answer 304 Not Modified if unchanged since this date");
        requestHeaders.put("If-None-Match", "Answer 304 Not Modified if the entity tag matches");
        requestHeaders.put("Origin", "Origin of a cross-site request");
        requestHeaders.put("Pragma", "Implementation-specific directives such as no-cache");
        requestHeaders.put("Proxy-Authorization", "Credentials for the proxy");
        requestHeaders.put("Proxy-Connection", "Connection options sent to a proxy");
        requestHeaders.put("Range", "Requests only part of the entity");
        requestHeaders.put("Referer", "Address of the page that linked to this resource");
        requestHeaders.put("User-Agent", "Identifies the client software");
        responseHeaders.put("Age", "Seconds the object has been in a proxy cache");
        responseHeaders.put("Cache-Control", "Caching directives for all caches on the way");
        responseHeaders.put("Connection", "Options for the current connection");
        responseHeaders.put("Content-Disposition", "Proposes a file name or inline display");
        responseHeaders.put("Content-Encoding", "Encoding applied to the body, such as gzip");
        responseHeaders.put("Content-Length", "Length of the response body in bytes");
        responseHeaders.put("Content-Type", "Media type of the response body");
        responseHeaders.put("Date", "Date and time the message was sent");
        responseHeaders.put("ETag", "Identifier of this version of the resource");
        responseHeaders.put("Expires", "Date after which the response is stale");
        responseHeaders.put("Last-Modified", "Last modification date of the resource");
        responseHeaders.put("Location", "Target of a redirection");
        responseHeaders.put("Server", "Name of the server software");
        responseHeaders.put("Set-Cookie", "Sets a cookie on the client");
        responseHeaders.put("Transfer-Encoding", "Transfer coding of the body, such as chunked");
        responseHeaders.put("Vary", "Request headers that select this response");
        responseHeaders.put("WWW-Authenticate", "Authentication scheme for this resource");
    }

    /** Every known header name, for the header name combos. */
    public static final Object[] allHeaderNames;
    public static final JComboBox requestHeaderCombo;
    public static final JComboBox responseHeaderCombo;

    static {
        List<String> names = new ArrayList<String>(requestHeaders.keySet());
        for (String name : responseHeaders.keySet()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        allHeaderNames = names.toArray();
        requestHeaderCombo = new JComboBox(requestHeaders.keySet().toArray());
        responseHeaderCombo = new JComboBox(responseHeaders.keySet().toArray());
    }

    private HttpProxyTools() {
    }

    public static String getRequestHeaderDescription(String name) {
        return requestHeaders.get(canonical(requestHeaders, name));
    }

    public static String getResponseHeaderDescription(String name) {
        return responseHeaders.get(canonical(responseHeaders, name));
    }

    private static String canonical(Map<String, String> map, String name) {
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(name == null ? "" : name.trim())) {
                return key;
            }
        }
        return null;
    }

    /** Index of the CRLF CRLF that ends the header block, or -1. */
    private static int headerEnd(byte[] bytes) {
        for (int i = 0; i + 3 < bytes.length; i++) {
            if (bytes[i] == '\r' && bytes[i + 1] == '\n' && bytes[i + 2] == '\r' && bytes[i + 3] == '\n') {
                return i;
            }
        }
        return -1;
    }

    /** The header block of a packet (its text before the blank line), or null when there is none. */
    public static String getBodyText(byte[] bytes) {
        int end = headerEnd(bytes);
        if (end < 0) {
            return null;
        }
        return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
    }

    /**
     * Parses the packet bytes. A packet whose first line is no HTTP request or status line gets a
     * null httpHeader, requestBytes and responseBytes. Otherwise requestBytes holds the header
     * bytes and responseBytes the body (de-chunked); httpContent is the body text, and
     * unzippedContent the inflated text of a gzip body; requestLine is the upper-cased
     * Content-Type; port is the status of a response; contentLength the Content-Length value.
     */
    public static void refreshPacket(CapturedPacket packet, MainWindow owner) {
        String header = getBodyText(packet.packetbytes);
        String firstLine = header == null ? "" : header.split("\r\n", 2)[0];
        if (header == null || !firstLine.matches("(HTTP/\\d\\.\\d \\d{3}.*)|([A-Z]+ \\S+ HTTP/\\d\\.\\d)")) {
            packet.httpHeader = null;
            packet.requestBytes = null;
            packet.responseBytes = null;
            packet.httpContent = null;
            packet.unzippedContent = null;
            packet.requestLine = null;
            packet.contentLength = null;
            packet.headerLines = new String[0][2];
            return;
        }
        packet.httpHeader = header;
        packet.requestBytes = header.getBytes(StandardCharsets.ISO_8859_1);
        int start = header.length() + 4;
        byte[] body = new byte[packet.packetbytes.length - start];
        System.arraycopy(packet.packetbytes, start, body, 0, body.length);
        if ("CHUNKED".equals(getHeaderValueFromText(header, "Transfer-Encoding"))) {
            body = dechunk(body);
        }
        packet.responseBytes = body;
        packet.httpContent = new String(body, StandardCharsets.ISO_8859_1);
        packet.unzippedContent = null;
        if ("GZIP".equals(getHeaderValueFromText(header, "Content-Encoding"))) {
            try {
                packet.unzippedContent = new String(gunzip(body), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        packet.requestLine = getHeaderValueFromText(header, "Content-Type");
        if (firstLine.startsWith("HTTP/")) {
            packet.port = Integer.parseInt(firstLine.substring(9, 12));
        }
        String length = getHeaderValueFromText(header, "Content-Length");
        try {
            packet.contentLength = length == null ? null : Integer.valueOf(length.trim());
        } catch (NumberFormatException e) {
            packet.contentLength = null;
        }
        parseHeaders(packet);
    }

    /**
     * Sets the request target of a client request for its next hop: the absolute form
     * (http://host/path) when the request goes to an upstream proxy, the origin form (/path) when
     * it goes straight to the server.
     */
    public static void refreshPacketForProxy(CapturedPacket packet, boolean proxyTargeted, MainWindow owner) {
        if (packet.httpHeader == null) {
            return;
        }
        String[] parts = packet.httpHeader.split("\r\n", 2);
        String[] line = parts[0].split(" ");
        if (line.length != 3) {
            return;
        }
        String host = getHeaderValueFromText(packet.httpHeader, "Host");
        if (proxyTargeted && line[1].startsWith("/") && host != null) {
            line[1] = "http://" + headerValue(packet.httpHeader, "Host") + line[1];
        } else if (!proxyTargeted && line[1].matches("(?i)https?://.*")) {
            int slash = line[1].indexOf('/', line[1].indexOf("//") + 2);
            line[1] = slash < 0 ? "/" : line[1].substring(slash);
        } else {
            return;
        }
        String header = line[0] + " " + line[1] + " " + line[2] + (parts.length > 1 ? "\r\n" + parts[1] : "");
        packet.packetbytes = setHeaderSection(packet.packetbytes, header);
        refreshPacket(packet, owner);
    }

    /** Fills headerLines with the name and value of each header line after the start line. */
    public static void parseHeaders(CapturedPacket packet) {
        if (packet.httpHeader == null) {
            packet.headerLines = new String[0][2];
            return;
        }
        String[] lines = packet.httpHeader.split("\r\n");
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                rows.add(new String[] { lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim() });
            }
        }
        packet.headerLines = rows.toArray(new String[rows.size()][]);
    }

    /** The value of the named header, upper-cased and trimmed, or null when the header is absent. */
    public static String getHeaderValueFromText(String header, String name) {
        String value = headerValue(header, name);
        return value == null ? null : value.toUpperCase();
    }

    private static String headerValue(String header, String name) {
        if (header == null) {
            return null;
        }
        String[] lines = header.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(name)) {
                return lines[i].substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** The header text without the named header's lines. */
    public static String removeHeaderLine(String header, String name) {
        StringBuilder result = new StringBuilder();
        for (String line : header.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                continue;
            }
            if (result.length() > 0) {
                result.append("\r\n");
            }
            result.append(line);
        }
        return result.toString();
    }

    /** The header text with its Content-Length set to length (added when absent). */
    public static String setContentLengthValue(String header, int length) {
        if (headerValue(header, "Content-Length") == null) {
            return header + "\r\nContent-Length: " + length;
        }
        return header.replaceAll("(?im)^(Content-Length\\s*:).*$", "$1 " + length);
    }

    /** The packet with its header block replaced by header; the body stays. */
    public static byte[] setHeaderSection(byte[] packet, String header) {
        int end = headerEnd(packet);
        byte[] body = new byte[0];
        if (end >= 0) {
            body = new byte[packet.length - end - 4];
            System.arraycopy(packet, end + 4, body, 0, body.length);
        }
        return BytesUtil.concat(BytesUtil.concat(header.getBytes(StandardCharsets.ISO_8859_1), "\r\n\r\n".getBytes()), body);
    }

    /** The packet with its body replaced by body; the header block stays. */
    public static byte[] setHeaderSectionBytes(byte[] packet, byte[] body) {
        int end = headerEnd(packet);
        if (end < 0) {
            return packet;
        }
        byte[] head = new byte[end + 4];
        System.arraycopy(packet, 0, head, 0, head.length);
        return BytesUtil.concat(head, body);
    }

    /** The packet with its body replaced by the text. */
    public static byte[] appendHeaderText(byte[] packet, String text) {
        return setHeaderSectionBytes(packet, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static byte[] gzipCompress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        return in.readAllBytes();
    }

    /** The payload of a chunked body; a truncated body gives the chunks that are whole. */
    private static byte[] dechunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        try {
            while (pos < body.length) {
                int lineEnd = pos;
                while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                    lineEnd++;
                }
                String size = new String(body, pos, lineEnd - pos, StandardCharsets.ISO_8859_1).split(";")[0].trim();
                int n = Integer.parseInt(size, 16);
                if (n == 0 || lineEnd + 2 + n > body.length) {
                    break;
                }
                out.write(body, lineEnd + 2, n);
                pos = lineEnd + 2 + n + 2;
            }
        } catch (NumberFormatException e) {
            return body;
        }
        return out.toByteArray();
    }

    public static String replaceAllRegex(String text, String regex, String replacement) {
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).replaceAll(replacement);
    }

    public static String replaceFirstRegex(String text, String regex, String replacement) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        return m.replaceFirst(replacement);
    }

    /** Parses a packet for a text export: unzippedContent gets the inflated body of a gzip response. */
    public static void decodePacketContent(CapturedPacket packet, MainWindow owner) {
        refreshPacket(packet, owner);
    }

    /**
     * Points a request of a decrypted (SSL) row at https, so that the proxy sends it again over SSL:
     * an http:// target becomes https://, and with absolute set a /path target gets the Host in front.
     */
    public static byte[] rewriteToHttps(byte[] packet, boolean absolute) {
        String header = getBodyText(packet);
        if (header == null || header.startsWith("HTTP/")) {
            return packet;
        }
        String[] parts = header.split("\r\n", 2);
        String[] line = parts[0].split(" ");
        String host = headerValue(header, "Host");
        if (line.length != 3) {
            return packet;
        } else if (line[1].regionMatches(true, 0, "http://", 0, 7)) {
            line[1] = "https://" + line[1].substring(7);
        } else if (absolute && line[1].startsWith("/") && host != null) {
            line[1] = "https://" + host + line[1];
        }
        return setHeaderSection(packet, line[0] + " " + line[1] + " " + line[2] + (parts.length > 1 ? "\r\n" + parts[1] : ""));
    }

    /** Parses an HTTP packet before the relay queues or hooks it. */
    public static void applyPacketFilters(CapturedPacket packet, MainWindow owner) {
        if (owner.httpMode) {
            refreshPacket(packet, owner);
        }
    }
}
