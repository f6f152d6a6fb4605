/*
 * Drives SmartPosServices under Robolectric against a PosGateway started per test, whose
 * received() list records each request in order. The tests check login, sign-in, settlement,
 * payment info, card-free payments, reversal of a lost reply, cash, statistics and record lists.
 * Results are read from replies, from the "merchant" and "savedTransData" preferences and from the
 * CacheDB write-back queue. Write-backs run on other threads, so tests and teardown poll until the
 * gateway has seen them and the queue is empty.
 */
package cn.calmero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.calmero.sdk.database.CacheDB;
import cn.calmero.sdk.net.NetEngine;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import posgateway.PosGateway;

@RunWith(RobolectricTestRunner.class)
public class SmartPosServicesTest {
    private static final String MERCH_ID = "898100012340001";
    private PosGateway gateway;
    private Context context;
    private SmartPosServices services;

    @Before
    public void setUp() throws Exception {
        gateway = new PosGateway(MERCH_ID, "Corner Shop", "anna", "secret12");
        // The URL must be set before any request, because NetEngine reads it on each post.
        System.setProperty(NetEngine.URL_PROPERTY, gateway.url());
        context = RuntimeEnvironment.getApplication();
        services = SmartPosServices.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        // A count of 0 is always reached, so this only waits, for about 5 seconds at most, for the
        // queue to empty.
        awaitReceived("msc/txn/update", 0); // lets the write-back threads finish
        gateway.stop();
    }

    private void login() throws Exception {
        JSONObject reply = services.login("anna", "secret12", MERCH_ID);
        // A responseCode of 0 in the first body element means the login was accepted.
        assertEquals(0, reply.getJSONArray("body").getJSONObject(0).getInt("responseCode"));
    }

    /** Waits until the stand-in has received the entry count times and the write-back queue is empty. */
    private void awaitReceived(String entry, int count) throws InterruptedException {
        // Up to 100 polls of 50 ms are made; a timeout does not fail here, and the caller's
        // assertions catch it.
        for (int i = 0; i < 100 && (Collections.frequency(gateway.received(), entry) < count
                || CacheDB.getInstance(context).selectAllBatchStack().length() > 0); i++) {
            Thread.sleep(50);
        }
        // The extra 100 ms gives a write-back that has just been dequeued time to finish.
        Thread.sleep(100);
    }

    @Test
    public void loginKeepsTheTerminalThenSettlesAndSignsIn() throws Exception {
        login();
        // Login stores the terminal id in the "merchant" preferences.
        assertEquals("00000001", context.getSharedPreferences("merchant", 0).getString("tID", null));
        // Login sends exactly these three requests, in this order.
        assertEquals(Arrays.asList("msc/user/login", "msc/txn/request 8031", "msc/txn/request 8011"), gateway.received());
        // settlement closed batch 1; the sign-in reply, sent with the session, set batch 2
        assertEquals(2, context.getSharedPreferences("merchant", 0).getInt("batchId", 0));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsKept() throws Exception {
        JSONObject reply = services.login("anna", "secret13", MERCH_ID);
        // A refused login gives responseCode 2, stores no merchant data and sends only the login
        // request.
        assertEquals(2, reply.getJSONArray("body").getJSONObject(0).getInt("responseCode"));
        assertTrue(context.getSharedPreferences("merchant", 0).getAll().isEmpty());
        assertEquals(Arrays.asList("msc/user/login"), gateway.received());
    }

    @Test
    public void signInIsApproved() throws Exception {
        login();
        assertTrue(services.signin());
    }

    @Test
    public void settlementClosesTheBatch() throws Exception {
        login();
        // Login leaves batch 2; settlement followed by sign-in moves it to 3.
        assertTrue(services.transBatch());
        services.signin();
        assertEquals(3, context.getSharedPreferences("merchant", 0).getInt("batchId", 0));
    }

    @Test
    public void merchantInfo() throws Exception {
        login();
        assertEquals("Corner Shop", services.getMerchantInfo().getString("merchName"));
    }

    @Test
    public void paymentInfoListsTheEnabledBatProducts() throws Exception {
        login();
        JSONObject info = services.getPaymentInfo();
        JSONArray products = info.getJSONArray("prdtList");
        assertFalse(info.has("action"));
        // The four enabled products come back in order, and index 1 is the Alipay product with
        // batType 1.
        assertEquals(4, products.length());
        assertEquals(1, products.getJSONObject(1).getInt("batType"));
        assertEquals("Alipay", products.getJSONObject(1).getString("paymentName"));
    }

    @Test
    public void batPayIsApprovedAndWrittenBack() throws Exception {
        login();
        JSONObject result = services.batPay(1, "buyer@example.com", 150);
        assertEquals("00", result.getString("resCode"));
        // The amount of 150 fen is returned as field 4's 12 digits.
        assertEquals("000000000150", result.getString("amount"));
        assertEquals(0, result.getInt("responseCode"));
        awaitReceived("msc/txn/update", 1);
        assertTrue(gateway.received().contains("msc/txn/update"));
        assertEquals(0, CacheDB.getInstance(context).selectAllBatchStack().length());
        // An approved payment leaves no saved transaction waiting for reversal.
        assertTrue(context.getSharedPreferences("savedTransData", 0).getAll().isEmpty());
    }

    @Test
    public void queuedWriteBackIsSentAtSignIn() throws Exception {
        // The task is queued before login, so it is the login flow that sends it.
        CacheDB.getInstance(context).insertBatchTask(new JSONObject("{pk_id:'p1',action:'msc/txn/update',txnId:'T1'}"));
        login();
        awaitReceived("msc/txn/update", 1);
        assertTrue(gateway.received().contains("msc/txn/update"));
        // the platform refuses the unknown txnId, so the write-back stays queued
        assertEquals(1, CacheDB.getInstance(context).selectAllBatchStack().length());
    }

    @Test
    public void lostPaymentReplyIsReversedBeforeTheNextPayment() throws Exception {
        login();
        // The gateway drops the reply to the next payment, so that payment reports responseCode
        // "1" and stays saved in "savedTransData".
        gateway.loseNextPaymentReply();
        JSONObject lost = services.batPay(2, "buyer@example.com", 300);
        assertEquals("1", lost.getString("responseCode"));
        assertFalse(context.getSharedPreferences("savedTransData", 0).getAll().isEmpty());
        // The next payment first reverses the saved one, giving the request order payment,
        // reversal, payment.
        assertEquals("00", services.batPay(2, "buyer@example.com", 200).getString("resCode"));
        List<String> payments = gateway.received();
        // retainAll keeps only payment and reversal entries, in the order they were received.
        payments.retainAll(Arrays.asList("msc/txn/request 1021", "msc/txn/request 4000"));
        assertEquals(Arrays.asList("msc/txn/request 1021", "msc/txn/request 4000", "msc/txn/request 1021"), payments);
        JSONObject statistic = services.transStatistic(0);
        // Only the approved payment of 200 is counted; the reversed 300 is not.
        assertEquals(1, statistic.getInt("transCount"));
        assertEquals(200, statistic.getInt("transAmount"));
        awaitReceived("msc/txn/update", 2);
    }

    @Test
    public void cashPayIsRecorded() throws Exception {
        login();
        assertEquals(0, services.cashPay(50).getInt("responseCode"));
    }

    @Test
    public void statisticCountsTodaysPayments() throws Exception {
        login();
        services.batPay(0, "buyer@example.com", 150);
        services.cashPay(50);
        JSONObject statistic = services.transStatistic(0);
        // One wallet payment of 150 and one cash payment of 50 give 2 payments totalling 200.
        assertEquals(2, statistic.getInt("transCount"));
        assertEquals(200, statistic.getInt("transAmount"));
        awaitReceived("msc/txn/update", 1);
    }

    @Test
    public void recordListHoldsTodaysPayment() throws Exception {
        login();
        services.batPay(0, "buyer@example.com", 120);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A range from today to today holds only today's payment, whose amount is reported as the
        // text "120".
        JSONObject list = services.getRecordList(today, today);
        assertEquals(1, list.getInt("total"));
        assertEquals("120", list.getJSONArray("records").getJSONObject(0).getString("transAmount"));
        awaitReceived("msc/txn/update", 1);
    }
}
