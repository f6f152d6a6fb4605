package cn.calmero.sdk.iso8583;

import android.content.Context;

import cn.calmero.sdk.control.ISO8583Controller;

import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.MessageFactory;
import com.solab.iso8583.parse.FieldParseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The ISO 8583 messages the terminal exchanges with the acquirer through the platform: ASCII fields and a
 * hex bitmap, packed and unpacked by j8583. Field 40 carries tagged elements (2-byte tag, 1-byte length),
 * field 60 the sub-fields 60.1 message type code (2), 60.2 batch (6), 60.3 network management code (3),
 * 60.4 (1), 60.5 (1), 60.6 payment id.
 */
public class ISO8583Engine {
    private static final Object[][] FIELDS = {
            {2, IsoType.LLVAR, 0}, {3, IsoType.NUMERIC, 6}, {4, IsoType.NUMERIC, 12}, {11, IsoType.NUMERIC, 6},
            {12, IsoType.NUMERIC, 6}, {13, IsoType.NUMERIC, 4}, {25, IsoType.NUMERIC, 2}, {37, IsoType.ALPHA, 12},
            {39, IsoType.ALPHA, 2}, {40, IsoType.LLLBIN, 0}, {41, IsoType.ALPHA, 8}, {42, IsoType.ALPHA, 15},
            {49, IsoType.ALPHA, 3}, {60, IsoType.LLLVAR, 0}};
    private static final int[] TYPES = {0x200, 0x210, 0x400, 0x410, 0x500, 0x510, 0x800, 0x810};

    private static ISO8583Engine instance;
    private Context context;
    private final MessageFactory<IsoMessage> factory = new MessageFactory<IsoMessage>();

    private ISO8583Engine() {
        Map<Integer, FieldParseInfo> parseMap = new HashMap<Integer, FieldParseInfo>();
        for (Object[] field : FIELDS) {
            parseMap.put((Integer) field[0], FieldParseInfo.getInstance((IsoType) field[1], (Integer) field[2], "UTF-8", false));
        }
        for (int type : TYPES) {
            factory.setParseMap(type, parseMap);
        }
        factory.setCharacterEncoding("UTF-8");
    }

    public static synchronized ISO8583Engine getInstance(Context ctx) {
        if (instance == null) {
            instance = new ISO8583Engine();
        }
        instance.context = ctx;
        return instance;
    }

    public ISO8583Controller generateISO8583Controller() {
        return new ISO8583Controller(context, this);
    }

    public IsoMessage newMessage(int type) {
        return factory.newMessage(type);
    }

    /** Sets a field with the type and length of the table above. */
    public void set(IsoMessage message, int field, Object value) {
        for (Object[] f : FIELDS) {
            if ((Integer) f[0] == field) {
                message.setValue(field, value, (IsoType) f[1], (Integer) f[2]);
                return;
            }
        }
        throw new IllegalArgumentException("field " + field);
    }

    public IsoMessage parse(byte[] data) throws Exception {
        return factory.parseMessage(data, 0);
    }
}
