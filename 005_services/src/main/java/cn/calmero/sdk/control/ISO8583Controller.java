/*
 * Builds one ISO 8583 message at a time through the engine's field table and keeps it in message;
 * each builder replaces the previous message, and toString packs it as hex. Sign-in and settlement
 * take the trace, terminal, merchant and batch from the "merchant" preferences. Purchase takes its
 * card, amount, trace, terminal and merchant from the JSON fields and only the batch from
 * preferences. Reversal parses a packed purchase, copies its fields and records its batch, trace
 * and time for the three getters.
 */
package cn.calmero.sdk.control;

import android.content.Context;

import cn.calmero.sdk.iso8583.ISO8583Engine;
import cn.calmero.sdk.util.UtilForDataStorage;
import cn.calmero.sdk.util.Utility;

import com.solab.iso8583.IsoMessage;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds one ISO 8583 request of the terminal; toString() gives it packed, as hex. The terminal id, merchant,
 * batch ("batchId") and next trace number ("transId") come from the SharedPreferences file "merchant";
 * each request that takes a trace number stores the next one there.
 */
public class ISO8583Controller {
    private static final String MERCHANT = "merchant";

    private final Context context;
    private final ISO8583Engine engine;
    private IsoMessage message;
    /**
     * These stay "" until chongZheng has parsed a 0200; they then hold its batch, its trace and
     * its time as MMddHHmmss.
     */
    private String oriBatchNum = "";
    private String oriTraceNum = "";
    private String oriTransTime = "";

    public ISO8583Controller(Context context, ISO8583Engine engine) {
        this.context = context;
        this.engine = engine;
    }

    /** Sign-in: 0800, network management code 003. */
    public void signin() {
        message = managementMessage(0x800, "003");
    }

    /** Settlement of the current batch: 0500, network management code 201. */
    public void transBatch() {
        message = managementMessage(0x500, "201");
    }

    private IsoMessage managementMessage(int type, String networkCode) {
        Map<String, ?> merchant = UtilForDataStorage.readPropertyBySharedPreferences(context, MERCHANT);
        IsoMessage msg = engine.newMessage(type);
        // A missing or non-Integer transId counts as 0, so the first message after the preferences
        // are cleared carries trace "000000".
        engine.set(msg, 11, takeTrace(intOf(merchant.get("transId"))));
        engine.set(msg, 41, String.valueOf(merchant.get("tID")));
        engine.set(msg, 42, String.valueOf(merchant.get("merchId")));
        // F60 is 60.1 "00", a six-digit batch and the network code; for example, batch 2 and
        // sign-in give "00000002003".
        engine.set(msg, 60, "00" + batch(merchant) + networkCode);
        return msg;
    }

    /** Purchase: 0200 from F02 card, F04 amount (fen), F11 trace, F60.6 payment id, merchId, tID, F40_6F20/6F21. */
    public void purchase(JSONObject fields) {
        Map<String, ?> merchant = UtilForDataStorage.readPropertyBySharedPreferences(context, MERCHANT);
        Date now = new Date();
        IsoMessage msg = engine.newMessage(0x200);
        engine.set(msg, 2, fields.optString("F02"));
        engine.set(msg, 3, "000000");
        engine.set(msg, 4, fields.optLong("F04"));
        // The trace comes from the caller's F11 and not from storage, yet takeTrace still stores
        // F11+1 as the next transId; a missing F11 gives 0.
        engine.set(msg, 11, takeTrace(fields.optInt("F11")));
        engine.set(msg, 12, new SimpleDateFormat("HHmmss", Locale.US).format(now));
        engine.set(msg, 13, new SimpleDateFormat("MMdd", Locale.US).format(now));
        engine.set(msg, 25, "00");
        // Field 40 is a run of tagged elements, each a two-byte tag, a one-byte length and the
        // value's UTF-8 bytes.
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        tag(tags, 0x6F20, fields.optString("F40_6F20"));
        tag(tags, 0x6F21, fields.optString("F40_6F21"));
        engine.set(msg, 40, tags.toByteArray());
        engine.set(msg, 41, fields.optString("tID"));
        engine.set(msg, 42, fields.optString("merchId"));
        engine.set(msg, 49, "156");
        // The text before 60.6 is always 13 characters (2+6+3+1+1); for example, batch 2 and
        // payment id "0000000011" give "2200000200050" followed by "0000000011".
        engine.set(msg, 60, "22" + batch(merchant) + "000" + "5" + "0" + fields.optString("F60.6"));
        message = msg;
    }

    /** Reversal (0400, reason 98: no reply) of the packed original purchase; extra may carry its paymentId. */
    public void chongZheng(byte[] original, JSONObject extra) throws Exception {
        IsoMessage ori = engine.parse(original);
        // Only a purchase can be reversed; any other type throws a ParseException at offset 0
        // before any state changes.
        if (ori.getType() != 0x200) {
            throw new ParseException("not a purchase: " + Integer.toHexString(ori.getType()), 0);
        }
        IsoMessage msg = engine.newMessage(0x400);
        msg.copyFieldsFrom(ori, 2, 3, 4, 11, 12, 13, 25, 40, 41, 42, 49, 60);
        engine.set(msg, 39, "98");
        String f60 = ori.getField(60).toString();
        String paymentId = extra.optString("paymentId");
        // An empty paymentId keeps the copied F60 unchanged; otherwise characters 0–12 (60.1 to
        // 60.5) are kept and 60.6 is replaced.
        if (paymentId.length() > 0) {
            engine.set(msg, 60, f60.substring(0, 13) + paymentId);
        }
        // Characters 2–7 of F60 are the batch, and the time joins F13 MMdd before F12 HHmmss.
        oriBatchNum = f60.substring(2, 8);
        oriTraceNum = ori.getField(11).toString();
        oriTransTime = ori.getField(13).toString() + ori.getField(12).toString();
        message = msg;
    }

    public String getOriBatchNum() {
        return oriBatchNum;
    }

    public String getOriTraceNum() {
        return oriTraceNum;
    }

    public String getOriTransTime() {
        return oriTransTime;
    }

    /** The packed message as hex ("" before one is built). */
    @Override
    public String toString() {
        // Before any builder runs, message is null and the result is "".
        return message == null ? "" : Utility.byte2hex(message.writeData());
    }

    private String takeTrace(int trace) {
        // Storage is written before the trace is returned, so a trace is used up even if the
        // message is never sent. For example, 999999 is sent and 1000000 is stored, and the next
        // call wraps to 0 and stores 1.
        if (trace > 999999) {
            trace = 0;
        }
        UtilForDataStorage.savePropertyBySharedPreferences(context, MERCHANT,
                Collections.<String, Object>singletonMap("transId", trace + 1));
        return String.format(Locale.US, "%06d", trace);
    }

    private static int intOf(Object value) {
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static String batch(Map<String, ?> merchant) {
        return String.format(Locale.US, "%06d", intOf(merchant.get("batchId")));
    }

    private static void tag(ByteArrayOutputStream out, int tag, String value) {
        // A tag of 0x6F20 with "ab" writes the bytes 6F 20 02 61 62.
        byte[] bytes = value.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        out.write(tag >> 8);
        out.write(tag & 0xff);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
