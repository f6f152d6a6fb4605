package belrifen;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Held (caught) packets waiting for their editor; the thread that opens them is not written yet. */
public class RefreshThread {
    public final ConcurrentLinkedQueue<CapturedPacket> queue = new ConcurrentLinkedQueue<CapturedPacket>();
}
