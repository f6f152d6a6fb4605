package cn.calmero.services;

import cn.calmero.sdk.net.NetEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import posgateway.PosGateway;

/**
 * Example of the library in use, with Robolectric as the Android host: gets the instance, logs in against the
 * platform gateway stand-in and pays 1.50 by wallet. Run from the project root:
 * mvn -B -f 005_services/pom.xml test -Dtest=LoginAndPayExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndPayExample {
    @Test
    public void loginAndPay() throws Exception {
        PosGateway gateway = new PosGateway("898100012340001", "Corner Shop", "anna", "secret12");
        System.setProperty(NetEngine.URL_PROPERTY, gateway.url());
        SmartPosServices services = SmartPosServices.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("login: " + services.login("anna", "secret12", "898100012340001"));
        System.out.println("batPay: " + services.batPay(1, "buyer@example.com", 150));
        Thread.sleep(1000); // the write-back runs on its own thread
        System.out.println("gateway received: " + gateway.received());
        gateway.stop();
    }
}
