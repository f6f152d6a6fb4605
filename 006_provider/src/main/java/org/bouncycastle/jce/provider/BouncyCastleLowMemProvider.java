package org.bouncycastle.jce.provider;

import java.io.IOException;
import java.security.Provider;
import java.security.ProviderException;
import java.util.Set;

/**
 * To add the provider at runtime use:
 * 
 * <pre>
 * import java.security.Security;
 * 
 * import org.bouncycastle.jce.provider.BouncyCastleLowMemProvider;
 * 
 * Security.addProvider(new BouncyCastleLowMemProvider());
 * </pre>
 * 
 * The important difference between this and the BouncyCastleProvider is that
 * it doesn't load the full set of algorithms until it has to. The tradeoff is
 * that the first use of a given algorithm will be slower.
 */
public class BouncyCastleLowMemProvider extends Provider
{
    boolean                 loaded = false;
    
    private static String info = "BouncyCastle Security Provider v1.41";

    public static String PROVIDER_NAME = "BC";

    CacheProvider cache = new CacheProvider(PROVIDER_NAME, 1.41, info);
    
    class CacheProvider extends Provider {

        public CacheProvider(String name, double version, String info) {
            super(name, version, info);
        }
        
        /**
         * Provider.putService is protected, so this override widens it to public and lets the
         * outer provider fill the cache with single services.
         */
        public void putService(Service s) {
            super.putService(s);
        }
    }

    public BouncyCastleLowMemProvider()
    {
        super(PROVIDER_NAME, 1.41, info);
    }

    void loadFull()  {
        if (!loaded) {
            try
            {
                // A read failure leaves loaded false, so the next call tries again.
                load(BouncyCastleLowMemProvider.class.getResourceAsStream("services.properties"));
                loaded = true;
            }
            catch (IOException e)
            {
                throw new ProviderException(e);
            }
        }
    }
    
    void clearFull() {
        super.clear();
        loaded = false;
    }
    
    public synchronized Service getService(String type, String algorithm) {
        
        // The cache is checked first, so a service found once is served without reloading the full
        // table.
        Service s = cache.getService(type, algorithm);
        
        if (s == null) {
            loadFull();
            s = super.getService(type, algorithm);
            if (s != null) {
                s = new Service(cache, s.getType(), s.getAlgorithm(), s.getClassName(), null, null);
                cache.putService(s);
            }
            // The full table is dropped again after each miss, so memory holds only the cached
            // services, and every later miss reloads the whole file.
            clearFull();
        }
        
        return s;
    }
    
    public synchronized Set<Service> getServices() {
        loadFull();
        Set s = super.getServices();
        // The full table is cleared again before returning.
        clearFull();
        return s;
    }
    
    /**
     * prints out the provider.
     *
     * @param args command line arguments, ignored.
     */
    public static void main(String[] args)
        throws Exception
    {
        Provider p = new BouncyCastleProvider();

        p.store(System.out, "Bouncy Castle service list");
    }
}
