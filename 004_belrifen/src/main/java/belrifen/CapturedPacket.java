/*
 * Holds one captured buffer of traffic plus per-row state that other code reads and sets: list
 * flags, note, timing, HTTP parts and the related socket and relay threads. The constructor trims
 * the buffer to its used length and records source thread, index and direction, and toString
 * prints the label and timing.
 */
package belrifen;

import java.util.Date;

public final class CapturedPacket extends BelriFenPacket {
	public boolean showInList = true, marked = false;
	public String note = "";
	public int sequence;
	public boolean ignored = false;
	public Date captureTime = new Date();
	public boolean modified = false;


	public byte[] requestBytes;
	public byte[] responseBytes;
	String[][] headerLines;
	public String requestLine;
	public int port;

	public int connectionId = -1;
	public String path;
	public ClientSocketThread requestData;
	public ConnectionRelayThread responseData;
	public int status;
	public boolean secure;
	public boolean replaced;
	public Integer contentLength;
	public boolean sslRequested;

	public boolean highlighted = false;

	public CapturedPacket(final int threadId, final int packetIndex, final byte[] packetbytes,
			final int usedLength, final boolean fromClient, final boolean bounceBack) {
		// A larger buffer is trimmed: 8192 bytes with 300 used gives a new 300-byte array; a
		// usedLength above the buffer length makes arraycopy throw.
		if (packetbytes.length != usedLength) {
			final byte[] newBuffer = new byte[usedLength];
			System.arraycopy(packetbytes, 0, newBuffer, 0, usedLength);
			this.packetbytes = newBuffer;
		} else {
			this.packetbytes = packetbytes;
		}
		this.threadId = threadId;
		this.packetIndex = packetIndex;
		this.fromClient = fromClient;
		// store the bounceBack argument
		this.bounceBack = bounceBack;
	}

	
	public int size;
	public long startTime, endTime;
	public String contentType;
	public String method;

	public String label;
	public int rowIndex;

	@Override
	public final String toString() {
		return label + " start=" + startTime + " end=" + endTime + " duration=" + duration;
	}
}
