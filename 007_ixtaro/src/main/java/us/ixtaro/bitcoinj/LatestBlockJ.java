/*
 * Guava idle service that holds a bitcoinj Context, by default one built from main-network
 * parameters. It propagates that context to the thread running startUp and again to the thread
 * running shutDown. Any failure in shutDown is rethrown as an IOException.
 */
package us.ixtaro.bitcoinj;

import com.google.common.util.concurrent.AbstractIdleService;

import java.io.IOException;

import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.params.MainNetParams;

public class LatestBlockJ extends AbstractIdleService {
	
	NetworkParameters params;
	volatile Context context;

	public LatestBlockJ() {
		this(new Context(MainNetParams.get()));
	}
	
	public LatestBlockJ(Context context) {
		this.context = context;
	}

	@Override
	protected void startUp() throws Exception {
		Context.propagate(context);
	}

	@Override
	protected void shutDown() throws Exception {
		try {
			Context.propagate(context);
		} catch (Exception ex) {
			throw new IOException(ex);
		}
	}

}
