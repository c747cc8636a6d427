/*
 * Declares platform socket and file operations behind one interface: datagram binding with an
 * address-reuse flag, listing file-system roots, and opening random-access files with a length.
 */
package TorraRex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Socket and file services of the platform.
 */
interface PlatformFileSocketApi {
   boolean isReuseAddressEnabled(DatagramSocket socket);

   DatagramSocket createBoundSocket(InetAddress address, int port, boolean reuseAddress) throws IOException;

   File[] listRoots();

   RandomAccessFile createRandomAccessFile(String path, long length) throws IOException;
}
