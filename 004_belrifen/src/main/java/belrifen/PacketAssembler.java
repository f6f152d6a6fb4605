package belrifen;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reassembles the relayed chunks of one connection; a zero-length packet ends the stream. This part
 * holds the queue the relay fills; the reassembly is not written yet (see the README).
 */
public class PacketAssembler extends Thread {
    public final ConcurrentLinkedQueue<CapturedPacket> pendingPackets = new ConcurrentLinkedQueue<CapturedPacket>();
    public volatile boolean running = true;
    final ClientSocketThread session;
    final ConnectionRelayThread relay;

    public PacketAssembler(ClientSocketThread session, ConnectionRelayThread relay) {
        this.session = session;
        this.relay = relay;
    }
}
