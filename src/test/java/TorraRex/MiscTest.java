/*
 * Checks small service classes against real resources. NetworkSocketFactory and
 * PlatformSocketFileFactory bind UDP sockets on the loopback address, report the reuse-address
 * option, encode URLs, rewrite regex matches, list file-system roots and create fixed-length files
 * in a JUnit temporary directory. BinaryValue2 is checked for keeping its bytes apart from the
 * caller's array and for clones that are independent of the original. Each socket is opened in
 * try-with-resources, so it is closed when its block ends.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiscTest {
	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	@Test
	void networkSocketFactoryServices(@TempDir Path dir) throws Exception {
		NetworkSocketFactory f = new NetworkSocketFactory();
		// b can bind a's live port only because both sockets ask for reuse-address; port 0 for a
		// lets the system pick any free port.
		try (DatagramSocket a = f.bindDatagramSocket(LOOPBACK, 0, true);
				DatagramSocket b = f.bindDatagramSocket(LOOPBACK, a.getLocalPort(), true);
				MulticastSocket m = f.bindMulticastSocket(LOOPBACK, 0, true);
				// the port is taken: the fallback still binds the address asked for
				MulticastSocket n = f.bindMulticastSocket(LOOPBACK, m.getLocalPort(), false)) {
			assertTrue(f.isReuseAddress(b));
			assertEquals(a.getLocalPort(), b.getLocalPort());
			assertEquals(LOOPBACK, n.getLocalAddress());
			assertEquals(m.getLocalPort(), n.getLocalPort());
			// Closing b early shows that isReuseAddress gives false for a closed socket instead of
			// throwing. The second close by try-with-resources does nothing on a DatagramSocket.
			b.close();
			assertFalse(f.isReuseAddress(b));
		}
		// Spaces become '+', reserved characters become percent escapes, and the non-ASCII letter
		// becomes its two UTF-8 bytes, as in form encoding.
		assertEquals("a+b%26c%3D%C3%A9", f.urlEncode("a b&c=\u00e9"));
		// $3.$2.$1 refers to the three captured groups, so the parts come back in reverse order
		// with dots between them.
		assertEquals("15.01.2024", f.replaceAllMatches("2024-01-15", "(\\d+)-(\\d+)-(\\d+)", "$3.$2.$1"));
		assertArrayEquals(File.listRoots(), f.listRoots());
		// The length argument sets the new file's size, so a fresh file already reports 4096
		// bytes.
		try (RandomAccessFile file = f.openRandomAccessFile(dir.resolve("n.bin").toString(), 4096)) {
			assertEquals(4096, file.length());
		}
	}

	@Test
	void platformSocketFileFactoryServices(@TempDir Path dir) throws Exception {
		PlatformSocketFileFactory f = new PlatformSocketFileFactory();
		try (DatagramSocket a = f.createBoundSocket(LOOPBACK, 0, false);
				DatagramSocket b = f.createBoundSocket(LOOPBACK, 0, true)) {
			assertFalse(f.isReuseAddressEnabled(a));
			assertTrue(f.isReuseAddressEnabled(b));
			assertEquals(LOOPBACK, a.getLocalAddress());
			// Without reuse-address on either socket, a second bind to a's live port fails with
			// BindException, unlike the reuse case in the first test.
			assertThrows(java.net.BindException.class, () -> f.createBoundSocket(LOOPBACK, a.getLocalPort(), false));
		}
		assertEquals(File.listRoots().length, f.listRoots().length);
		try (RandomAccessFile file = f.createRandomAccessFile(dir.resolve("p.bin").toString(), 100)) {
			assertEquals(100, file.length());
		}
	}

	@Test
	void binaryValueCopiesDataAndClones() throws Exception {
		// The three arguments set the text and label checked on the clone. The no-argument
		// constructor leaves data null.
		BinaryValue2 v = new BinaryValue2("text", "label", "attrs");
		byte[] data = { 1, 2, 3 };
		v.setData(data);
		data[0] = 9;
		assertArrayEquals(new byte[] { 1, 2, 3 }, v.getData());
		BinaryValue2 copy = (BinaryValue2) v.clone();
		v.setText("other");
		assertEquals("text", copy.getText());
		assertEquals("label", copy.getLabel());
		assertArrayEquals(new byte[] { 1, 2, 3 }, copy.getData());
		assertNull(new BinaryValue2().getData());
	}
}
