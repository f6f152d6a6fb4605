package cn.calmero.sdk.iso8583;

import android.content.Context;
import android.util.Log;

import cn.calmero.sdk.util.UtilForDataStorage;
import cn.calmero.sdk.util.Utility;

import com.solab.iso8583.IsoMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ISO8583Util {
    private static final String TAG = "ISO8583Util";
    /** Payment ids and open-branch numbers of the BAT types: 0 Baidu wallet, 1 Alipay, 2 WeChat Pay, 3 cash. */
    private static final String[] PAYMENT_IDS = {"0000000010", "0000000011", "0000000012", "0000000001"};
    private static final String[] BRANCHES = {"00010000", "00020000", "00030000", "00000000"};
    private static final int[] FIELDS = {2, 4, 11, 12, 13, 37, 39, 41, 42};
    private static final String[] NAMES = {"cardNo", "amount", "traceNo", "localTime", "localDate", "refNo", "resCode", "tID", "merchId"};

    /**
     * Unpacks a hex ISO 8583 reply into {mti, cardNo, amount, traceNo, ..., resCode (field 39), batchNo}.
     * A sign-in reply that is approved sets the terminal's batch number (Integer "batchId" in "merchant").
     * On a message that can't be read the result holds "errorMsg" and no "resCode".
     */
    public static JSONObject convert8583(Context context, String hex) {
        JSONObject result = new JSONObject();
        try {
            try {
                IsoMessage message = ISO8583Engine.getInstance(context).parse(Utility.hex2byte(hex));
                result.put("mti", String.format("%04x", message.getType()));
                for (int i = 0; i < FIELDS.length; i++) {
                    if (message.hasField(FIELDS[i])) {
                        result.put(NAMES[i], message.getField(FIELDS[i]).toString().trim());
                    }
                }
                if (message.hasField(60)) {
                    String batchNo = message.getField(60).toString().substring(2, 8);
                    result.put("batchNo", batchNo);
                    if (message.getType() == 0x810 && "00".equals(result.optString("resCode"))) {
                        UtilForDataStorage.savePropertyBySharedPreferences(context, "merchant",
                                Collections.<String, Object>singletonMap("batchId", Integer.valueOf(batchNo)));
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "unreadable 8583 reply: " + e);
                result = new JSONObject();
                result.put("errorMsg", "unreadable 8583 reply: " + e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPaymentIdByBatType(int batType) {
        return batType >= 0 && batType < PAYMENT_IDS.length ? PAYMENT_IDS[batType] : "";
    }

    public static String getBrhByBatType(int batType) {
        return batType >= 0 && batType < BRANCHES.length ? BRANCHES[batType] : "";
    }

    /** The BAT type of a payment id, or -1. */
    public static int getBatTypeByPaymentId(String paymentId) {
        for (int i = 0; i < PAYMENT_IDS.length; i++) {
            if (PAYMENT_IDS[i].equals(paymentId)) {
                return i;
            }
        }
        return -1;
    }

    /** The last days days and today, as "yyyyMMdd-yyyyMMdd" (0: today only). */
    public static String getDateRange(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String end = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format.format(calendar.getTime()) + "-" + end;
    }
}
