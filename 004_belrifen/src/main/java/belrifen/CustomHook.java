package belrifen;

/** A user hook: set up once, then called on each relayed packet. */
public interface CustomHook {
    void setUp();

    void modifyPacket(CapturedPacket packet);
}
