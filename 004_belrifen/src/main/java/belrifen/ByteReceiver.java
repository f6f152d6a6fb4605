package belrifen;

/** Takes the bytes of an edited held packet and sends them on. */
public interface ByteReceiver {
    void receive(byte[] bytes);
}
