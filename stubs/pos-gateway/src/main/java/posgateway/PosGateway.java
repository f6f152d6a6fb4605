/*
 * Every request runs under the instance lock, so the session table, the recorded transactions, the
 * batch number and the reference counter change one request at a time. Purchases (0x200) and
 * reversals (0x400) are appended to txns. A reversal marks each approved purchase with the same
 * trace and batch numbers as "R". A settlement (0x500) that passes the terminal and merchant check
 * moves batchNo on by one, and each ISO reply takes the next reference number in field 37. A null
 * reply closes the exchange without an answer.
 */
package posgateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.MessageFactory;
import com.solab.iso8583.parse.FieldParseInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the merchant/payment platform gateway (not available here): a loopback HTTP server for one
 * merchant, one terminal and one operator. It takes the POSTed [{"action":...}] requests of
 * cn.calmero.services.SmartPosServices and answers {"body":[{...}]}, each answer computed from the request
 * and from what it has recorded: login issues a session (reply header "session") that every other action
 * needs; "msc/txn/request" unpacks the hex ISO 8583 request (sign-in, settlement, purchase, reversal) and
 * answers with the reply message; the write-back, the cash record, the queries and the statistics work on
 * the recorded transactions. loseNextPaymentReply() makes it record the next purchase and drop its reply.
 */
public class PosGateway {
    private static final Object[][] FIELDS = {
            {2, IsoType.LLVAR, 0}, {3, IsoType.NUMERIC, 6}, {4, IsoType.NUMERIC, 12}, {11, IsoType.NUMERIC, 6},
            {12, IsoType.NUMERIC, 6}, {13, IsoType.NUMERIC, 4}, {25, IsoType.NUMERIC, 2}, {37, IsoType.ALPHA, 12},
            {39, IsoType.ALPHA, 2}, {40, IsoType.LLLBIN, 0}, {41, IsoType.ALPHA, 8}, {42, IsoType.ALPHA, 15},
            {49, IsoType.ALPHA, 3}, {60, IsoType.LLLVAR, 0}};
    /** The platform's payment methods: id, name, enabled for the merchant ("1"). */
    private static final String[][] PAYMENTS = {{"0000000010", "Baidu Wallet", "1"}, {"0000000011", "Alipay", "1"},
            {"0000000012", "WeChat Pay", "1"}, {"0000000001", "Cash", "1"}, {"0000000020", "UnionPay QR", "0"}};
    private static final String TERMINAL_ID = "00000001";

    private final HttpServer server;
    private final MessageFactory<IsoMessage> iso = new MessageFactory<IsoMessage>();
    private final String merchId;
    private final String merchName;
    private final String operator;
    private final String password;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<Map<String, String>> txns = new ArrayList<Map<String, String>>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private int batchNo = 1;
    private int nextRef = 1;
    private boolean loseNextPaymentReply;

    public PosGateway(String merchId, String merchName, String operator, String password) throws IOException {
        this.merchId = merchId;
        this.merchName = merchName;
        this.operator = operator;
        this.password = password;
        Map<Integer, FieldParseInfo> parseMap = new HashMap<Integer, FieldParseInfo>();
        for (Object[] field : FIELDS) {
            parseMap.put((Integer) field[0], FieldParseInfo.getInstance((IsoType) field[1], (Integer) field[2], "UTF-8", false));
        }
        for (int type : new int[] {0x200, 0x400, 0x500, 0x800}) {
            iso.setParseMap(type, parseMap);
        }
        iso.setCharacterEncoding("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** "action" or "action transType" of each request, in order. */
    public List<String> received() {
        return new ArrayList<String>(received);
    }

    public synchronized void loseNextPaymentReply() {
        loseNextPaymentReply = true;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
        String action = request.get("action").getAsString();
        received.add(action + (request.has("transType") ? " " + request.get("transType").getAsString() : ""));
        JsonObject reply;
        if (action.equals("msc/user/login")) {
            reply = login(request, exchange);
        } else if (!sessions.containsKey(exchange.getRequestHeaders().getFirst("session"))) {
            reply = result(9, "session invalid");
        } else if (action.equals("msc/txn/request")) {
            reply = transaction(request);
        } else if (action.equals("msc/txn/update")) {
            reply = writeBack(request);
        } else if (action.equals("txn/91")) {
            reply = cash(request);
        } else if (action.equals("msc/cust/info/query")) {
            reply = merchantInfo(request);
        } else if (action.equals("msc/payment/info/query")) {
            reply = paymentInfo(request);
        } else if (action.equals("msc/statistic/trans")) {
            reply = statistic(request);
        } else if (action.equals("msc/txn/page/query")) {
            reply = records(request);
        } else {
            reply = result(1, "unknown action " + action);
        }
        if (reply == null) {
            exchange.close();
            return;
        }
        reply.addProperty("action", action);
        JsonArray body = new JsonArray();
        body.add(reply);
        JsonObject out = new JsonObject();
        out.add("body", body);
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JsonObject login(JsonObject request, HttpExchange exchange) {
        if (!merchId.equals(text(request, "merchId")) || !operator.equals(text(request, "operator"))
                || !("_TDS_" + md5(password)).equals(text(request, "pwd"))
                || !String.valueOf(password.length()).equals(text(request, "pwd_len"))) {
            return result(2, "wrong merchant, operator or password");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, merchId);
        exchange.getResponseHeaders().set("session", session);
        JsonObject reply = result(0, "");
        reply.addProperty("merchId", merchId);
        reply.addProperty("iposId", TERMINAL_ID);
        reply.addProperty("aliasName", operator);
        return reply;
    }

    private JsonObject transaction(JsonObject request) {
        IsoMessage in;
        try {
            in = iso.parseMessage(hex(text(request, "data")), 0);
        } catch (Exception e) {
            return result(1, "unreadable 8583 request: " + e);
        }
        IsoMessage out = iso.createResponse(in);
        out.removeFields(40);
        String f60 = in.hasField(60) ? in.getField(60).toString() : "";
        String code = TERMINAL_ID.equals(field(in, 41)) && merchId.equals(field(in, 42).trim()) ? "00" : "03";
        Map<String, String> txn = null;
        if (in.getType() == 0x800) {
            set(out, 60, "00" + String.format("%06d", batchNo) + "003");
        } else if (in.getType() == 0x500 && code.equals("00")) {
            set(out, 60, "00" + String.format("%06d", batchNo++) + "201");
        } else if (in.getType() == 0x200) {
            Map<String, String> tags = tags(in.hasField(40) ? (byte[]) in.getObjectValue(40) : new byte[0]);
            String paymentId = f60.length() > 13 ? f60.substring(13) : "";
            long amount = Long.parseLong(field(in, 4));
            if (code.equals("00")) {
                code = amount <= 0 ? "13" : tags.getOrDefault("6F21", "").isEmpty() || paymentName(paymentId) == null ? "14" : "00";
            }
            txn = record("1021", field(in, 11), f60.substring(2, 8), amount, paymentId, text(request, "transTime"), code);
        } else if (in.getType() == 0x400) {
            code = "25";
            for (Map<String, String> original : txns) {
                if (original.get("transType").equals("1021") && original.get("status").equals("00")
                        && original.get("traceNo").equals(field(in, 11)) && original.get("batchNo").equals(f60.substring(2, 8))) {
                    original.put("status", "R");
                    code = "00";
                }
            }
            txn = record("4000", field(in, 11), f60.substring(2, 8), Long.parseLong(field(in, 4)),
                    text(request, "paymentId"), text(request, "transTime"), code);
        }
        set(out, 39, code);
        set(out, 37, String.format("%012d", nextRef++));
        if (in.getType() == 0x200 && loseNextPaymentReply) {
            loseNextPaymentReply = false;
            return null;
        }
        JsonObject reply = result(0, "");
        reply.addProperty("data", hex(out.writeData()));
        if (txn != null) {
            reply.addProperty("txnId", txn.get("txnId"));
        }
        return reply;
    }

    private JsonObject writeBack(JsonObject request) {
        Map<String, String> txn = txn(text(request, "txnId"));
        if (txn == null) {
            return result(1, "unknown txnId");
        }
        txn.put("writtenBack", text(request, "resCode"));
        return result(0, "");
    }

    private JsonObject cash(JsonObject request) {
        long amount = request.get("transAmount").getAsLong();
        if (amount <= 0 || !"0000000001".equals(text(request, "paymentId"))) {
            return result(1, "invalid cash record");
        }
        Map<String, String> txn = record("91", text(request, "traceNo"), String.format("%06d", batchNo), amount,
                text(request, "paymentId"), text(request, "transTime"), text(request, "resCode"));
        JsonObject reply = result(0, "");
        reply.addProperty("txnId", txn.get("txnId"));
        return reply;
    }

    private JsonObject merchantInfo(JsonObject request) {
        if (!merchId.equals(text(request, "merchId"))) {
            return result(1, "unknown merchant");
        }
        JsonObject reply = result(0, "");
        reply.addProperty("merchId", merchId);
        reply.addProperty("merchName", merchName);
        reply.addProperty("iposId", TERMINAL_ID);
        reply.addProperty("batchNo", String.format("%06d", batchNo));
        return reply;
    }

    private JsonObject paymentInfo(JsonObject request) {
        if (!merchId.equals(text(request, "merchId"))) {
            return result(1, "unknown merchant");
        }
        JsonArray payments = new JsonArray();
        for (String[] payment : PAYMENTS) {
            JsonObject item = new JsonObject();
            item.addProperty("paymentId", payment[0]);
            item.addProperty("paymentName", payment[1]);
            item.addProperty("status", payment[2]);
            payments.add(item);
        }
        JsonObject reply = result(0, "");
        reply.add("payments", payments);
        return reply;
    }

    private JsonObject statistic(JsonObject request) {
        String[] range = text(request, "dateRange").split("-");
        long count = 0;
        long amount = 0;
        for (Map<String, String> txn : txns) {
            String date = txn.get("transTime").substring(0, 8);
            if (!txn.get("transType").equals("4000") && txn.get("status").equals("00")
                    && date.compareTo(range[0]) >= 0 && date.compareTo(range[1]) <= 0) {
                count++;
                amount += Long.parseLong(txn.get("transAmount"));
            }
        }
        JsonObject reply = result(0, "");
        reply.addProperty("dateRange", text(request, "dateRange"));
        reply.addProperty("transCount", count);
        reply.addProperty("transAmount", amount);
        return reply;
    }

    private JsonObject records(JsonObject request) {
        int pageNo = Integer.parseInt(text(request, "pageNo"));
        int pageSize = Integer.parseInt(text(request, "pageSize"));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> txn : txns) {
            if (txn.get("transTime").compareTo(text(request, "startDate")) >= 0
                    && txn.get("transTime").compareTo(text(request, "endDate")) <= 0) {
                found.add(txn);
            }
        }
        JsonArray records = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < found.size() && i < pageNo * (long) pageSize; i++) {
            JsonObject record = new JsonObject();
            for (Map.Entry<String, String> entry : found.get(i).entrySet()) {
                record.addProperty(entry.getKey(), entry.getValue());
            }
            records.add(record);
        }
        JsonObject reply = result(0, "");
        reply.addProperty("total", found.size());
        reply.add("records", records);
        return reply;
    }

    private Map<String, String> record(String transType, String traceNo, String batch, long amount, String paymentId,
                                       String transTime, String status) {
        Map<String, String> txn = new HashMap<String, String>();
        txn.put("txnId", "T" + (txns.size() + 1));
        txn.put("transType", transType);
        txn.put("traceNo", traceNo);
        txn.put("batchNo", batch);
        txn.put("transAmount", String.valueOf(amount));
        txn.put("paymentId", paymentId);
        txn.put("transTime", transTime.isEmpty() ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) : transTime);
        txn.put("status", status);
        txns.add(txn);
        return txn;
    }

    private Map<String, String> txn(String txnId) {
        for (Map<String, String> txn : txns) {
            if (txn.get("txnId").equals(txnId)) {
                return txn;
            }
        }
        return null;
    }

    private static String paymentName(String paymentId) {
        for (String[] payment : PAYMENTS) {
            if (payment[0].equals(paymentId) && payment[2].equals("1")) {
                return payment[1];
            }
        }
        return null;
    }

    /** Tagged elements of field 40: 2-byte tag, 1-byte length, value. */
    private static Map<String, String> tags(byte[] data) {
        Map<String, String> tags = new HashMap<String, String>();
        for (int i = 0; i + 3 <= data.length; i += 3 + (data[i + 2] & 0xff)) {
            tags.put(String.format("%02X%02X", data[i], data[i + 1]),
                    new String(data, i + 3, data[i + 2] & 0xff, StandardCharsets.UTF_8));
        }
        return tags;
    }

    private static void set(IsoMessage message, int field, Object value) {
        for (Object[] f : FIELDS) {
            if ((Integer) f[0] == field) {
                message.setValue(field, value, (IsoType) f[1], (Integer) f[2]);
            }
        }
    }

    private static String field(IsoMessage message, int field) {
        return message.hasField(field) ? message.getField(field).toString() : "";
    }

    private static JsonObject result(int responseCode, String errorMsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", responseCode);
        if (!errorMsg.isEmpty()) {
            reply.addProperty("errorMsg", errorMsg);
        }
        return reply;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
