package cn.calmero.sdk.util;

import cn.calmero.sdk.iso8583.ISO8583Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the platform's replies: {"body": [{...one object per request...}]}. */
public class NetConnectionResponseUtils {

    /** The data object of the (single) request, or null when the reply has no body. */
    public static JSONObject getResponseData8583(JSONObject reply) {
        JSONArray body = reply == null ? null : reply.optJSONArray("body");
        return body == null ? null : body.optJSONObject(0);
    }

    /**
     * The products the terminal can sell, from the "payments" of a payment-info reply: each enabled
     * payment (status "1") that has a BAT type, as {batType, paymentId, paymentName}.
     */
    public static JSONArray getPaymentItems(JSONObject paymentData) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray payments = paymentData.optJSONArray("payments");
        for (int i = 0; payments != null && i < payments.length(); i++) {
            JSONObject payment = payments.getJSONObject(i);
            int batType = ISO8583Util.getBatTypeByPaymentId(payment.optString("paymentId"));
            if (batType >= 0 && "1".equals(payment.optString("status"))) {
                JSONObject item = new JSONObject();
                item.put("batType", batType);
                item.put("paymentId", payment.optString("paymentId"));
                item.put("paymentName", payment.optString("paymentName"));
                items.put(item);
            }
        }
        return items;
    }
}
