/*
 * Run polls pendingPackets, appends each non-empty chunk to one buffer and, on an empty chunk,
 * passes the gathered bytes to deliver. Deliver builds a packet not marked fromClient, numbered
 * from the window's shared counter, and runs the active hook on it. It then either queues the
 * packet for the catch editor, or writes it to the client and hands it to owner.queuePacket.
 * Whoever fills the queue must add the final empty marker before clearing running.
 */
package belrifen;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reassembles the relayed chunks of one connection into one packet; a zero-length packet ends the
 * stream. With a hook on, the relay leaves writing to the client to this thread, which hooks the
 * whole packet first; in catch mode the whole packet is held instead.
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

    @Override
    public void run() {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        // first supplies the packet's ids, endpoints, note and start time; last supplies only its
        // end time.
        CapturedPacket first = null, last = null;
        try {
            while (true) {
                CapturedPacket chunk = pendingPackets.poll();
                if (chunk == null) {
                    // the end marker is queued before running is cleared
                    if (running || !pendingPackets.isEmpty()) {
                        Thread.sleep(20);
                        continue;
                    }
                    return;
                }
                if (chunk.packetbytes.length > 0) {
                    first = first == null ? chunk : first;
                    last = chunk;
                    whole.write(chunk.packetbytes);
                } else if (first != null) {
                    // Reached only when bytes were gathered: a marker with nothing gathered is
                    // skipped, so repeated markers never yield an empty packet.
                    deliver(whole.toByteArray(), first, last);
                    whole.reset();
                    first = null;
                }
            }
        } catch (Exception e) {
            // Any failure, including one in deliver, ends the thread and leaves later chunks
            // unread.
            e.printStackTrace();
        }
    }

    private void deliver(byte[] bytes, CapturedPacket first, CapturedPacket last) throws Exception {
        MainWindow owner = session.connection.owner;
        CapturedPacket packet = new CapturedPacket(first.threadId, owner.packetCounter.getAndIncrement(), bytes, bytes.length, false, false);
        packet.client = first.client;
        packet.host = first.host;
        packet.note = first.note;
        packet.secure = first.secure;
        packet.startTime = first.startTime;
        packet.endTime = last.endTime;
        packet.responseData = relay;
        boolean hooked = owner.isSyncHookActive();
        if (hooked) {
            if (owner.httpMode) {
                packet.httpHeader = HttpProxyTools.getBodyText(packet.packetbytes);
            }
            // The time difference is divided by a million, so a difference of 45,000,000 becomes
            // 45.
            packet.duration = (packet.endTime - packet.startTime) / 1000000L;
            if (owner.hookBuilderRadio.isSelected() && owner.hookBuilder != null) {
                owner.hookBuilder.modifyPacket(packet);
            } else {
                owner.customHook.modifyPacket(packet);
            }
        }
        // Catch mode returns before the client write and queuePacket; RefreshThread.answer does
        // both once the packet has been edited.
        if (owner.catchMode) {
            owner.refreshThread.queue.add(packet);
            return;
        }
        // Closing a socket's output stream closes the socket, so each hooked packet ends the
        // client connection.
        if (hooked && session.clientSocket != null) {
            OutputStream out = session.clientSocket.getOutputStream();
            out.write(packet.packetbytes);
            out.flush();
            out.close();
        }
        owner.queuePacket(packet);
    }
}
