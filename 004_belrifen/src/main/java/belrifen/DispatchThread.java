package belrifen;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Relayed packets waiting for the packet list; the thread that lists them is not written yet. */
public class DispatchThread {
    public final ConcurrentLinkedQueue<CapturedPacket> queue = new ConcurrentLinkedQueue<CapturedPacket>();
}
