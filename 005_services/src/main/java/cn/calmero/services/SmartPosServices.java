/*
 * Client for a payment terminal's backend: each public call builds a JSON request, wraps it in a
 * one-element array, posts it through NetEngine with session or keyExchange headers, and unwraps
 * the reply with getResponseData8583. login must succeed first, because it stores the merchant
 * identity under the "merchant" preference that every transaction call reads through
 * getMerchDataFromPreference. Payment calls build ISO 8583 messages with an ISO8583Controller and
 * save the outgoing message under PREF_SAVED_TRANS_DATA before posting, so chongZheng can send a
 * reversal later. Confirmed results are written back by background threads that first cache them
 * in CacheDB and remove them once the server accepts them.
 */
package cn.calmero.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.calmero.sdk.control.ISO8583Controller;
import cn.calmero.sdk.database.CacheDB;
import cn.calmero.sdk.iso8583.ISO8583Engine;
import cn.calmero.sdk.iso8583.ISO8583Util;
import cn.calmero.sdk.net.NetEngine;
import cn.calmero.sdk.net.secure.SecureEngine;
import cn.calmero.sdk.util.DateUtil;
import cn.calmero.sdk.util.NetConnectionResponseUtils;
import cn.calmero.sdk.util.UtilForDataStorage;
import cn.calmero.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartPosServices {
    /**
     * Tag for every Log call in this class.
     */
    private final String TAG = "SmartPosServices";
    /**
     * The keys below name the fields of each request body; the server reads the "action" value to
     * tell requests apart.
     */
    private final String REQ_ACTION_KEY = "action";
    private final String REQ_PWD_KEY = "pwd";
    private final String REQ_PWD_LEN_KEY = "pwd_len";
    private final String REQ_IPOS_SN_KEY = "iposSn";
    private final String REQ_MERCH_ID_KEY = "merchId";
    private final String REQ_OPERATOR_KEY = "operator";
    private final String REQ_TRANS_TYPE_KEY = "transType";
    private final String REQ_BATCH_NO_KEY = "batchNo";
    private final String REQ_TRACE_NO_KEY = "traceNo";
    private final String REQ_TRANS_TIME_KEY = "transTime";
    private final String REQ_DATA_KEY = "data";
    private final String REQ_PAYMENTID_KEY = "paymentId";
    private final String REQ_TRANS_AMOUNT_KEY = "transAmount";

    /**
     * Value of "responseCode" that the code treats as success. optInt returns 0 when the key is
     * missing, so a reply body without "responseCode" also counts as success.
     */
    private final int RESPONSE_SUCCESS = 0;

    /**
     * Preference name for the single pending-reversal record. batPay writes it before posting a
     * payment, and chongZheng and hasPendingChongZheng read it. It is cleared on a confirmed
     * payment or a finished reversal.
     */
    private final String PREF_SAVED_TRANS_DATA = "savedTransData";

    /**
     * Static and replaced on every getInstance call, so every method and background thread uses
     * the Context passed most recently.
     */
    private static Context context = null;

    /**
     * Created lazily by getInstance and shared by all callers; it holds no per-call state besides
     * the static context.
     */
    private static SmartPosServices instance;

    /**
     * Returns the shared instance and always stores ctx as the current context, even when the
     * instance already exists.
     */
    public static SmartPosServices getInstance(Context ctx) {
        if (instance == null) {
            instance = new SmartPosServices();
        }
        context = ctx;
        return instance;
    }

    /**
     * Logs in with an MD5 hash of the password and, on success, runs the follow-up steps that
     * later calls depend on. Returns the raw server reply, not the unwrapped data object.
     */
    public JSONObject login(String userName, String pwd, String merchId) {

        JSONObject loginResult = null;
        SecureEngine secureEngine = SecureEngine.engineInstance();
        // The hash is lower-cased and prefixed with "_TDS_" before sending. The plain password's
        // length goes in a separate field.
        String lowerCaseHash = secureEngine.md5(pwd).toLowerCase();
        String md5Pwd = "_TDS_" + lowerCaseHash;

        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/user/login");
            jsObjBody.put(REQ_PWD_KEY, md5Pwd);
            jsObjBody.put(REQ_PWD_LEN_KEY, pwd.length());
            // A fixed all-zero serial is sent in place of a real terminal serial.
            jsObjBody.put(REQ_IPOS_SN_KEY, "0000000000000000");
            jsObjBody.put(REQ_OPERATOR_KEY, userName);
            jsObjBody.put(REQ_MERCH_ID_KEY, merchId);

            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headerMap = new HashMap<String,String>();
        // Login sends only the keyExchange header; the later calls add a session header taken from
        // SecureEngine.
        headerMap.put("keyExchange", SecureEngine.engineInstance().getKeyExchange());

        loginResult = NetEngine.post(context, new String(jsArray.toString()), headerMap);

        // The success check uses the unwrapped data, but saveLoginAndMerchData needs the raw reply
        // because it reads its "body" array itself.
        JSONObject dataResult = NetConnectionResponseUtils.getResponseData8583(loginResult);
        Log.d(TAG, "login data result:" + dataResult);
        if (dataResult != null) {
            int responseCode = dataResult.optInt("responseCode");
            Log.d(TAG, "login resonse code:" + responseCode);
            if (responseCode == RESPONSE_SUCCESS) {
                //登录成功后，本地持久化merchId, terIposId。
                saveLoginAndMerchData(loginResult);
                transBatch();
                signin();
            }
        }
        return loginResult;
    }

    /**
     * Queries merchant details for the stored merchId and returns the unwrapped data, or null when
     * the reply has no usable body. The response code is only logged and does not change the
     * result.
     */
    public JSONObject getMerchantInfo() {
        JSONObject merchData = getMerchDataFromPreference();
        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/cust/info/query");
            jsObjBody.put(REQ_MERCH_ID_KEY, merchData.optString("merchId"));

            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());
        headerMap.put("keyExchange", SecureEngine.engineInstance().getKeyExchange());
        Log.d(TAG, "get merch data body:" + jsObjBody.toString());
        JSONObject merchDataResult = null;
        merchDataResult = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        // This logs the request body again, not the reply.
        Log.d(TAG, "get merch response:" + jsObjBody.toString());
        JSONObject merchDataObj = NetConnectionResponseUtils.getResponseData8583(merchDataResult);

        Log.d(TAG, "get merch body data result:" + merchDataObj);
        if (merchDataObj != null) {
            int responseCode = merchDataObj.optInt("responseCode");
            Log.d(TAG, "login resonse code:" + responseCode);
        }

        return merchDataObj;
    }

    /**
     * Queries payment options for the stored merchant. On success it adds a derived "prdtList" to
     * the returned data.
     */
    public JSONObject getPaymentInfo() {
        JSONObject merchData = getMerchDataFromPreference();
        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/payment/info/query");
            jsObjBody.put(REQ_MERCH_ID_KEY, merchData.optString("merchId"));

            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());
        headerMap.put("keyExchange", SecureEngine.engineInstance().getKeyExchange());
        Log.d(TAG, "get payment data body:" + jsObjBody.toString());
        JSONObject paymentDataResult = null;
        paymentDataResult = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, "get payment response:" + jsObjBody.toString());
        JSONObject paymentDataObj = NetConnectionResponseUtils.getResponseData8583(paymentDataResult);

        Log.d(TAG, "get payment body data result:" + paymentDataObj);
        if (paymentDataObj != null) {
            int responseCode = paymentDataObj.optInt("responseCode");
            Log.d(TAG, "payment resonse code:" + responseCode);
            if (responseCode == RESPONSE_SUCCESS) {
                // The echoed "action" key is removed before the object goes back to the caller.
                paymentDataObj.remove("action");
                try {
                    //here goes our custom parse method for generation the required field prdtList
                    paymentDataObj.put("prdtList", NetConnectionResponseUtils.getPaymentItems(paymentDataObj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return paymentDataObj;
    }

    /**
     * Sends the ISO 8583 sign-in message and reports whether the decoded reply carries resCode
     * "00". An empty or different resCode, or a missing body, gives false.
     */
    public boolean signin() {
        Boolean signInResult = false;
        String signIn8583 = "";
        ISO8583Controller controller = ISO8583Engine.getInstance(context).generateISO8583Controller();
        controller.signin();
        // The controller's string form after signin() is the message sent in the "data" field.
        signIn8583 = controller.toString();
        JSONObject merchData = getMerchDataFromPreference();
        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/txn/request");
            jsObjBody.put(REQ_TRANS_TYPE_KEY, "8011");
            jsObjBody.put(REQ_BATCH_NO_KEY, merchData.optString("batchId"));
            jsObjBody.put(REQ_TRACE_NO_KEY, merchData.optString("transId"));
            jsObjBody.put(REQ_TRANS_TIME_KEY, DateUtil.getCurrentTime());
            jsObjBody.put(REQ_DATA_KEY, signIn8583);
            // Sign-in and batch requests use this fixed paymentId, while batPay uses one derived
            // from the pay type.
            jsObjBody.put(REQ_PAYMENTID_KEY, "0000000002");
            jsArray = new JSONArray();
            jsArray.put(jsObjBody);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());
        JSONObject signInJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, signInJson.toString());
        JSONObject responseBodyDataObj = NetConnectionResponseUtils.getResponseData8583(signInJson);
        if (responseBodyDataObj != null) {
            String signInResponse8583 = responseBodyDataObj.optString("data");
            // The reply's "data" field holds the server's 8583 message; convert8583 decodes it
            // into a JSON object whose "resCode" is checked below.
            JSONObject signinCoverted8583 = ISO8583Util.convert8583(context, signInResponse8583);
            Log.d(TAG, signinCoverted8583.toString());

            String resCode = signinCoverted8583.optString("resCode");
            if (!TextUtils.isEmpty(resCode)) {
                if (resCode.equals("00")) {
                    signInResult = true;
                }
            }
        }

        // Starts the background flush of cached write-backs whether or not sign-in succeeded, so a
        // failed sign-in still retries them.
        new BatchTaskThread().start();

        return signInResult;
    }

    /**
     * Sends the ISO 8583 batch message built by controller.transBatch() and returns true only when
     * the decoded reply has resCode "00". Unlike signin it starts no thread.
     */
    public Boolean transBatch() {
        Boolean transBatchResult = false;
        String transBatch8583 = "";
        ISO8583Controller controller = ISO8583Engine.getInstance(context).generateISO8583Controller();
        controller.transBatch();
        transBatch8583 = controller.toString();
        JSONObject merchData = getMerchDataFromPreference();
        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/txn/request");
            jsObjBody.put(REQ_TRANS_TYPE_KEY, "8031");
            jsObjBody.put(REQ_BATCH_NO_KEY, merchData.optString("batchId"));
            jsObjBody.put(REQ_TRACE_NO_KEY, merchData.optString("transId"));
            jsObjBody.put(REQ_TRANS_TIME_KEY, DateUtil.getCurrentTime());
            jsObjBody.put(REQ_DATA_KEY, transBatch8583);
            jsObjBody.put(REQ_PAYMENTID_KEY, "0000000002");
            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());
        // Only the session header is sent; login is the only call that sends keyExchange without a
        // session.
        JSONObject tranBatchJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, tranBatchJson.toString());
        JSONObject responseBodyDataObj = NetConnectionResponseUtils.getResponseData8583(tranBatchJson);
        if (responseBodyDataObj != null) {

            String tranBatchResponse8583 = responseBodyDataObj.optString("data");
            JSONObject transBatchCoverted8583 = ISO8583Util.convert8583(context, tranBatchResponse8583);
            Log.d(TAG, transBatchCoverted8583.toString());
            String resCode = transBatchCoverted8583.optString("resCode");
            if (!TextUtils.isEmpty(resCode)) {
                if (resCode.equals("00")) {
                    transBatchResult = true;
                }
            }
        }
        return transBatchResult;
    }

    /**
     * Pays an amount with the given account and pay type. Any earlier unfinished reversal is
     * settled first, the outgoing message is saved so it can be reversed, and a reversal is sent
     * at once if the server rejects the payment.
     */
    public JSONObject batPay(int payType, String payAccount, Integer transAmount) {
        // chongZheng always runs first, so a saved record is retried before each payment. Pay is
        // refused only when that retry fails and the record remains: for example, a reversal
        // answered with responseCode 1 clears the record, hasPendingChongZheng then returns false,
        // and payment goes ahead.
        if (!chongZheng() && hasPendingChongZheng()) {
            JSONObject pendingResult = new JSONObject();
            try {
                // This path puts "responseCode" as the string "1", while the normal path below
                // puts an int.
                pendingResult.put("responseCode", "1");
                pendingResult.put("errorMsg", "冲正未完成");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return pendingResult;
        }

        JSONObject payCoverted8583 = new JSONObject();

        // payType selects both the paymentId (field F60.6 and the request's paymentId) and the
        // branch number in F40_6F20.
        String paymentId = ISO8583Util.getPaymentIdByBatType(payType);
        String openBrhNo = ISO8583Util.getBrhByBatType(payType);

        ISO8583Controller controller = ISO8583Engine.getInstance(context).generateISO8583Controller();
        JSONObject merchData = getMerchDataFromPreference();
        JSONObject jsonObject = new JSONObject();
        try {
            // 卡号
            jsonObject.put("F02", "9999999999999999");
            // 金额
            jsonObject.put("F04", transAmount);
            // The trace number comes from the stored transId counter (0 when none is stored). The
            // request's traceNo reuses this same F11 value, so the two always match.
            jsonObject.put("F11", merchData.optString("transId"));
            jsonObject.put("F60.6", paymentId);

            jsonObject.put("merchId", merchData.optString("merchId"));
            jsonObject.put("tID", merchData.optString("tID"));

            jsonObject.put("F40_6F20", openBrhNo);
            jsonObject.put("F40_6F21", payAccount);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String payData8583 = "";
        // purchase fills the controller from these fields, and its string form becomes the message
        // both saved and sent.
        controller.purchase(jsonObject);
        payData8583 = controller.toString();
        // The record is saved before the post, so if the app stops or the reply is lost it stays
        // in place and the next batPay's chongZheng reverses it. chongZheng reads "trans8583",
        // "transDate", "subType" and "paymentId" from it.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("subType", "zhifuchongzheng");
        map.put("data", payData8583);
        map.put("trans8583", payData8583);
        map.put("transDate", "");
        map.put("paymentId", paymentId);
        UtilForDataStorage.savePropertyBySharedPreferences(context, PREF_SAVED_TRANS_DATA, map);

        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/txn/request");
            jsObjBody.put(REQ_TRANS_TYPE_KEY, "1021");
            jsObjBody.put(REQ_BATCH_NO_KEY, merchData.optString("batchId"));
            jsObjBody.put(REQ_TRACE_NO_KEY, jsonObject.get("F11"));
            jsObjBody.put(REQ_TRANS_TIME_KEY, DateUtil.getCurrentTime());
            jsObjBody.put(REQ_DATA_KEY, payData8583);
            jsObjBody.put(REQ_PAYMENTID_KEY, paymentId);
            jsObjBody.put(REQ_TRANS_AMOUNT_KEY, transAmount);
            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());

        Log.d(TAG, "BAT PAY request body:" + new String(jsArray.toString()));
        JSONObject payResultJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, "BAT PAY response:" + payResultJson.toString());
        JSONObject responseBodyDataObj = NetConnectionResponseUtils.getResponseData8583(payResultJson);

        if (responseBodyDataObj != null) {

            String payResponse8583 = responseBodyDataObj.optString("data");
            String txnId = responseBodyDataObj.optString("txnId");
            int responseCode = responseBodyDataObj.optInt("responseCode");

            // On success the saved record is cleared first, so no reversal is sent for this
            // payment. The decoded reply then gets txnId, a new random pk_id and the update
            // action, which makes it a write-back request that CacheDB can track by pk_id.
            if (responseCode == RESPONSE_SUCCESS) {
                UtilForDataStorage.clearPropertyBySharedPreferences(context, PREF_SAVED_TRANS_DATA);
                payCoverted8583 = ISO8583Util.convert8583(context, payResponse8583);
                Log.d(TAG, payCoverted8583.toString());
                try {
                    payCoverted8583.put("txnId", txnId);
                    UUID uuid = UUID.randomUUID();
                    payCoverted8583.put("pk_id", uuid);
                    payCoverted8583.put("action", "msc/txn/update");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new SingleBatchTaskThread(payCoverted8583).start();
            } else {
                // A reply with any other code is reversed immediately. payCoverted8583 then stays
                // empty apart from the code and message added below.
                chongZheng();
            }

            try {
                // Both outcomes return the server's code and message. The caller tells success
                // apart by responseCode 0.
                payCoverted8583.put("responseCode", responseCode);
                payCoverted8583.put("errorMsg", responseBodyDataObj.optString("errorMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // No usable body: the saved record is kept, so the reversal happens on the next
            // batPay. The error text comes from the raw reply, or the fallback string when it has
            // none.
            try {
                payCoverted8583.put("responseCode", "1");
                payCoverted8583.put("errorMsg", payResultJson.optString("errorMsg", "未知错误"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.wtf(TAG, "bat pay result:" + payCoverted8583);
        return payCoverted8583;
    }

    /**
     * Requests transaction statistics for the range that ISO8583Util.getDateRange derives from
     * dateRange. Returns the unwrapped data, or null when the reply has no usable body. A
     * non-success code is returned unchanged to the caller.
     */
    public JSONObject transStatistic(int dateRange){
        JSONObject statisticResult = new JSONObject();
        String dateRangeStr = ISO8583Util.getDateRange(dateRange);
        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/statistic/trans");
            jsObjBody.put("dateRange", dateRangeStr);

            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());

        Log.d(TAG, "request body:" + new String(jsArray.toString()));
        JSONObject statisticsJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, "post response:" + statisticsJson.toString());
        statisticResult = NetConnectionResponseUtils.getResponseData8583(statisticsJson);

        if (statisticResult != null) {

            String payResponse8583 = statisticResult.optString("data");
            int responseCode = statisticResult.optInt("responseCode");

            if (responseCode == RESPONSE_SUCCESS) {
                Log.d(TAG, "body Data" + statisticResult.toString());
            }
        }
        return statisticResult;
    }

    /**
     * Records a cash payment with paymentId from bat type 3. Unlike batPay it builds no 8583
     * message, saves no reversal record and starts no write-back.
     */
    public JSONObject cashPay(int transAmount){
        JSONObject cashPayResult = new JSONObject();
        JSONObject jsObjBody = new JSONObject();
        JSONObject merchData = getMerchDataFromPreference();
        String paymentId = ISO8583Util.getPaymentIdByBatType(3);
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "txn/91");
            jsObjBody.put(REQ_TRANS_TYPE_KEY, "1021");
            jsObjBody.put(REQ_BATCH_NO_KEY, merchData.optString("batchId"));
            jsObjBody.put(REQ_TRACE_NO_KEY, merchData.optString("transId"));
            jsObjBody.put(REQ_TRANS_TIME_KEY, DateUtil.getCurrentTime());
            jsObjBody.put(REQ_PAYMENTID_KEY, paymentId);
            jsObjBody.put(REQ_TRANS_AMOUNT_KEY, transAmount);
            // The request itself carries resCode "00"; nothing is decoded from the reply.
            jsObjBody.put("resCode", "00");

            jsArray = new JSONArray();
            jsArray.put(jsObjBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headerMap = new HashMap<String,String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());

        Log.d(TAG, "request body:" + new String(jsArray.toString()));
        JSONObject cashPayJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, cashPayJson.toString());
        JSONObject responseBodyDataObj = NetConnectionResponseUtils.getResponseData8583(cashPayJson);
        if (responseBodyDataObj != null) {

            String payResponse8583 = responseBodyDataObj.optString("data");
            String txnId = responseBodyDataObj.optString("txnId");
            int responseCode = responseBodyDataObj.optInt("responseCode");
            // The result holds only "responseCode", so a reply without a usable body returns an
            // empty object.
            try {
                cashPayResult.put("responseCode", responseCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cashPayResult;
    }

    // Sends a reversal for the transaction saved before the last pay request, if one is still pending.
    private boolean chongZheng() {
        // Returns true only when the server accepts the reversal and its decoded resCode is one of
        // the four listed below. Having nothing to reverse also returns false, which is why batPay
        // checks hasPendingChongZheng too.
        boolean chongZhengResult = false;
        Map<String, ?> map = UtilForDataStorage.readPropertyBySharedPreferences(context,
                PREF_SAVED_TRANS_DATA);

        if (map != null) {
            // The saved message is kept as a hex string; hex2byte turns it back into bytes for
            // controller.chongZheng, which builds the reversal from it.
            String savedTransData = (String) map.get("trans8583");
            if (!TextUtils.isEmpty(savedTransData)) {
                String paymentId = (String) map.get("paymentId");
                ISO8583Controller controller = ISO8583Engine.getInstance(context)
                        .generateISO8583Controller();

                JSONObject chongZhengObj = new JSONObject();
                // If building fails, the exception is only logged and the controller's current
                // string is still sent.
                try {
                    chongZhengObj.put("transDate", map.get("transDate"));
                    chongZhengObj.put("subType", map.get("subType"));
                    chongZhengObj.put("paymentId", paymentId);
                    controller.chongZheng(Utility.hex2byte(savedTransData), chongZhengObj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                String chongZheng8583Str = controller.toString();

                JSONObject jsObjBody = new JSONObject();
                JSONArray jsArray = null;
                JSONObject merchData = getMerchDataFromPreference();
                // After chongZheng the controller exposes the original batch, trace and time of
                // the saved message. They go into the request next to the current counters.
                String oriBatchNo = controller.getOriBatchNum();
                String oriTraceNo = controller.getOriTraceNum();
                String oriTransTime = controller.getOriTransTime();
                try {
                    jsObjBody.put(REQ_ACTION_KEY, "msc/txn/request");
                    jsObjBody.put(REQ_TRANS_TYPE_KEY, "4000");
                    jsObjBody.put(REQ_BATCH_NO_KEY, merchData.optString("batchId"));
                    jsObjBody.put(REQ_TRACE_NO_KEY, merchData.optString("transId"));
                    jsObjBody.put(REQ_TRANS_TIME_KEY, DateUtil.getCurrentTime());
                    jsObjBody.put(REQ_PAYMENTID_KEY, paymentId);
                    jsObjBody.put("oriBatchNo", oriBatchNo);
                    jsObjBody.put("oriTraceNo", oriTraceNo);
                    jsObjBody.put("oriTransTime", oriTransTime);
                    jsObjBody.put(REQ_DATA_KEY, chongZheng8583Str);
                    jsArray = new JSONArray();
                    jsArray.put(jsObjBody);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Map<String, String> headerMap = new HashMap<String,String>();
                headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());

                Log.d(TAG, "chong zheng request body:" + new String(jsArray.toString()));
                JSONObject chongZhengPayJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
                Log.d(TAG, "chongzheng response:" + chongZhengPayJson.toString());
                JSONObject responseBodyDataObj = NetConnectionResponseUtils.getResponseData8583(chongZhengPayJson);
                if (responseBodyDataObj != null) {
                    Log.d(TAG, "chongzheng resonse body:" + responseBodyDataObj.toString());
                    String payResponse8583 = responseBodyDataObj.optString("data");
                    String txnId = responseBodyDataObj.optString("txnId");
                    int responseCode = responseBodyDataObj.optInt("responseCode");
                    // A confirmed reversal is always queued for write-back, even when its resCode
                    // does not finish it.
                    if (responseCode == RESPONSE_SUCCESS) {
                        JSONObject chongZhengCoverted8583 = ISO8583Util.convert8583(context,
                                payResponse8583);
                        Log.d(TAG, "chongzheng converted 8583:"
                                + chongZhengCoverted8583.toString());
                        String resCode = chongZhengCoverted8583.optString("resCode");

                        try {
                            chongZhengCoverted8583.put("txnId", txnId);
                            UUID uuid = UUID.randomUUID();
                            chongZhengCoverted8583.put("pk_id", uuid);
                            chongZhengCoverted8583.put("action", "msc/txn/update");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new SingleBatchTaskThread(chongZhengCoverted8583).start();
                        if (!TextUtils.isEmpty(resCode)) {
                            // The record is cleared only for these four resCodes. With any other
                            // resCode it stays, and the next batPay tries the reversal again.
                            if (resCode.equals("00") || resCode.equals("25")
                                    || resCode.equals("12") || resCode.equals("40")) {
                                chongZhengResult = true;
                                UtilForDataStorage.clearPropertyBySharedPreferences(context,
                                        PREF_SAVED_TRANS_DATA);
                            }
                        }
                    } else if (responseCode == 1) {
                        UtilForDataStorage.clearPropertyBySharedPreferences(context,
                                PREF_SAVED_TRANS_DATA);
                    }
                }

            }
        }

        return chongZhengResult;

    }

    /**
     * True when a saved payment message is still waiting for a reversal. It uses the same
     * non-empty "trans8583" test as chongZheng.
     */
    private boolean hasPendingChongZheng() {
        Map<String, ?> map = UtilForDataStorage.readPropertyBySharedPreferences(context,
                PREF_SAVED_TRANS_DATA);
        return map != null && !TextUtils.isEmpty((String) map.get("trans8583"));
    }

    /**
     * Stores merchId, tID (from the reply's "iposId") and operator (from "aliasName") under
     * "merchant". They are taken from the first element of the raw reply's "body" array.
     */
    private void saveLoginAndMerchData(JSONObject dataJson) {
        if (dataJson != null) {
            JSONArray bodyArray;
            try {
                // getJSONArray throws when "body" is absent; the catch below then skips saving, so
                // nothing is stored.
                bodyArray = dataJson.getJSONArray("body");
                if (bodyArray != null && bodyArray.length() > 0) {
                    JSONObject bodyJson = bodyArray.getJSONObject(0);
                    Log.d(TAG, "bodyJson:" + bodyJson.toString());
                    Map<String, Object> newMerchantMap = new HashMap<String, Object>();
                    newMerchantMap.put("merchId", bodyJson.optString("merchId"));
                    newMerchantMap.put("tID", bodyJson.optString("iposId"));
                    newMerchantMap.put("operator", bodyJson.optString("aliasName"));
                    UtilForDataStorage.savePropertyBySharedPreferences(context, "merchant",
                            newMerchantMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the merchant data that requests use from the "merchant" preference. It needs merchId
     * and tID, which saveLoginAndMerchData writes, so login must have succeeded before this is
     * called.
     */
    private JSONObject getMerchDataFromPreference() {
        String mId;
        String tID;
        int batchId = 0;
        int transId = 0;
        Map<String, ?> map = UtilForDataStorage.readPropertyBySharedPreferences(context, "merchant");
        mId = map.get("merchId").toString();
        tID = map.get("tID").toString();
        // The counters are read as Integer when present and default to 0 when absent;
        // saveLoginAndMerchData does not write them.
        if (map.get("transId") == null) {
            transId = 0;
        } else {
            transId = (Integer) map.get("transId");
        }
        if (map.get("batchId") == null) {
            batchId = 0;
        } else {
            batchId = (Integer) map.get("batchId");
        }
        // Keeps the trace number within six digits: a stored 1000000 is sent as 0, while 999999 is
        // kept.
        if (transId > 999999) {
            transId = 0;
        }

        JSONObject merchPreference = new JSONObject();
        try {
            merchPreference.put("merchId", mId);
            merchPreference.put("tID", tID);
            merchPreference.put("batchId", batchId);
            merchPreference.put("transId", transId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return merchPreference;
    }

    /**
     * Fetches every transaction between two dates in one page: page 1 with a page size of 999999.
     */
    public JSONObject getRecordList(String startDate, String endDate) {
        JSONObject recordList = null;
        JSONObject jsObjBody = new JSONObject();
        JSONArray jsArray = null;
        try {
            jsObjBody.put(REQ_ACTION_KEY, "msc/txn/page/query");
            jsObjBody.put("pageNo", "1");
            jsObjBody.put("pageSize", "999999");
            // Start-of-day and end-of-day time digits are appended, so both bounds take in their
            // whole day.
            jsObjBody.put("startDate", startDate + "000000");
            jsObjBody.put("endDate", endDate + "235959");

            jsArray = new JSONArray();
            jsArray.put(jsObjBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());

        Log.d(TAG, "request body:" + new String(jsArray.toString()));
        JSONObject queryRecordJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, queryRecordJson.toString());
        recordList = NetConnectionResponseUtils.getResponseData8583(queryRecordJson);

        // The result is returned whatever its code; the code is read but not used.
        if (recordList != null) {
            int responseCode = recordList.optInt("responseCode");
            Log.d(TAG, "record List:" + recordList.toString());
        }

        return recordList;
    }
    /**
     * Sends one write-back object, which carries its own "action", as the request body. It caches
     * the object in CacheDB first, so it survives a failed post, and deletes it by pk_id only when
     * the server answers with success.
     */
    private void writeBackSingleDataToAPMP(JSONObject writeBackData) {
        CacheDB nosqldb = CacheDB.getInstance(context);
        nosqldb.insertBatchTask(writeBackData);

        JSONArray jsArray = null;
        jsArray = new JSONArray();
        jsArray.put(writeBackData);
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("session", SecureEngine.engineInstance().getSecureInfo().getSession());

        JSONObject writeBackJson = NetEngine.post(context, new String(jsArray.toString()), headerMap);
        Log.d(TAG, "write back response:" + writeBackJson.toString());
        JSONObject writeBackResponseBodyDataObj = NetConnectionResponseUtils
                .getResponseData8583(writeBackJson);
        if (writeBackResponseBodyDataObj != null) {
            String writeBackResponse8583 = writeBackResponseBodyDataObj.optString("data");
            Log.d(TAG, writeBackResponse8583);
            if (writeBackResponseBodyDataObj.optInt("responseCode") == RESPONSE_SUCCESS) {
                // Removal needs the pk_id that batPay and chongZheng set. Without it, optString
                // gives an empty id to delete.
                nosqldb.deleteBatchTaskByPKId(writeBackData.optString("pk_id"));
            }
        }

    }

    /**
     * Retries every cached write-back in turn on the calling thread. An entry that cannot be read
     * is skipped, and a failed post leaves its entry cached for the next flush.
     */
    private void writeBackLocalDataToAPMP() {
        CacheDB nosqldb = CacheDB.getInstance(context);
        JSONArray jsArray = nosqldb.selectAllBatchStack();
        if (jsArray != null) {
            for (int i = 0; i < jsArray.length(); i++) {
                try {
                    JSONObject jsObj = jsArray.getJSONObject(i);

                    writeBackSingleDataToAPMP(jsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs one write-back off the calling thread, so batPay and chongZheng return without waiting
     * for it. As an inner class it calls the outer instance's methods.
     */
    class SingleBatchTaskThread extends Thread {

        /**
         * Object to send; it must carry "action" and "pk_id" for the write-back to be routed and
         * later removed from the cache.
         */
        private JSONObject writeBackData;

        public SingleBatchTaskThread(JSONObject writeBackData) {
            super();
            this.writeBackData = writeBackData;
        }

        @Override
        public void run() {
            writeBackSingleDataToAPMP(this.writeBackData);
        }
    }
    /**
     * Flushes all cached write-backs in the background; signin starts it.
     */
    class BatchTaskThread extends Thread {
        @Override
        public void run() {
            writeBackLocalDataToAPMP();
        }
    }
    /**
     * Runs chongZheng on its own thread, reading and clearing the same saved record as the
     * synchronous calls.
     */
    class ChongZhengThread extends Thread {

        @Override
        public void run() {
            chongZheng();
        }
    }
}
