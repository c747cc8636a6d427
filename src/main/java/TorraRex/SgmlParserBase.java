package TorraRex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base of the byte-stream protocols over a TCP connection: connects to the remote host and port (the default port
 * when none is set), reads what the peer sends in blocks of the block size on a thread of its own and hands each
 * block to {@link #processInput(byte[], boolean)}. What is written is held until {@link #flush(boolean)}; data
 * written through {@link #writeData(byte[], int, int)} has each 0xFF byte doubled.
 */
public abstract class SgmlParserBase implements NetClient {

	/** Whether the connection is secured; the subclass picks its port from it. */
	protected boolean secure;
	protected int defaultPort;
	protected int blockSize;

	private String remoteHost = "localhost";
	private int remotePort;
	private Socket socket;
	private final ByteBuffer pending = new ByteBuffer();

	protected SgmlParserBase(Object handler, Object sink) {
		// the subclass takes its handler from the arguments
	}

	public void setRemoteHost(String host) {
		remoteHost = host;
	}

	/** Sets the remote port; 0 stands for the default port. */
	public void setRemotePort(int port) throws OfxResponseException {
		if (port < 0 || port > 65535) {
			throw new OfxResponseException(4005, "Invalid port: " + port);
		}
		remotePort = port;
	}

	/** Connects and starts reading what the peer sends. */
	public synchronized void connect() throws OfxResponseException {
		if (socket != null) {
			throw new OfxResponseException(4006, "Already connected");
		}
		int port = remotePort > 0 ? remotePort : defaultPort;
		try {
			socket = new Socket(remoteHost, port);
		} catch (IOException e) {
			throw new OfxResponseException(4007, "Cannot connect to " + remoteHost + ":" + port + ": " + e.getMessage());
		}
		init();
		Socket s = socket;
		Thread reader = new Thread(() -> read(s), "reader " + remoteHost + ":" + port);
		reader.setDaemon(true);
		reader.start();
		notifyStatus(0, "Connected to " + remoteHost + ":" + port);
	}

	private void read(Socket s) {
		try {
			InputStream in = s.getInputStream();
			byte[] block = new byte[blockSize];
			for (int n; (n = in.read(block)) >= 0;) {
				processInput(Arrays.copyOf(block, n), false);
			}
			processInput(new byte[0], true);
			notifyFinished();
		} catch (IOException e) {
			if (s == socket) {
				fireError(new OfxResponseException(4008, "Connection lost: " + e.getMessage()));
			}
		}
	}

	/** The receive buffer size of the connection, 0 when not connected. */
	int getDefaultBlockSize() {
		try {
			return socket == null ? 0 : socket.getReceiveBufferSize();
		} catch (IOException e) {
			return 0;
		}
	}

	/** Prepares the reading of a new connection. */
	abstract void init();

	public void disconnect() {
		reset();
		notifyStatus(0, "Disconnected");
	}

	/** Closes the connection. */
	synchronized void reset() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				fireError(new OfxResponseException(4009, "Cannot close the connection: " + e.getMessage()));
			}
			socket = null;
		}
	}

	/** Drops what was written and not yet flushed. */
	synchronized void clearState() {
		pending.reset();
	}

	public synchronized void writeRaw(byte[] bytes) {
		pending.append(bytes, 0, bytes.length);
	}

	public synchronized void writeData(byte[] bytes, int off, int len) {
		for (int i = off; i < off + len; i++) {
			pending.append(bytes[i]);
			if (bytes[i] == (byte) -1) {
				pending.append(bytes[i]);
			}
		}
	}

	public void writeText(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeData(bytes, 0, bytes.length);
	}

	/** Sends what was written, ending it with CR LF when asked. */
	public synchronized void flush(boolean endLine) throws OfxResponseException {
		if (endLine) {
			writeRaw(new byte[] { '\r', '\n' });
		}
		if (socket == null) {
			throw new OfxResponseException(4010, "Not connected");
		}
		try {
			OutputStream out = socket.getOutputStream();
			pending.writeTo(out);
			out.flush();
			pending.reset();
		} catch (IOException e) {
			throw new OfxResponseException(4011, "Cannot send: " + e.getMessage());
		}
	}

	/** Reports an error to the handler. */
	public void fireError(OfxResponseException e) {
		notifyError(e.getCode(), e.getMessage());
	}

	/** Decodes a block of what the peer sent; eof marks the end of the stream. */
	public abstract void processInput(byte[] bytes, boolean eof);

	public abstract void notifyError(int code, String text);

	public abstract void notifyTag(String uri, int code, String text, String extra);

	public abstract void notifyStatus(int code, String text);

	public abstract void notifyMessage(int code, String text);

	/** The peer closed the connection. */
	public void notifyFinished() {
		reset();
	}
}
