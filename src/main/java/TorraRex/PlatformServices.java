/*
 * Declares the platform operations in one interface: datagram and multicast socket binding with an
 * address-reuse flag, URL encoding, pattern replacement over a string, file-system roots and
 * random-access files opened with a length. Beside the socket and file operations, it adds
 * multicast binding and two text operations.
 */
package TorraRex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

//**************************************************************************
/**
 * Socket, text and file services of the platform.
 */
interface PlatformServices
{
  boolean isReuseAddress(DatagramSocket socket);

  DatagramSocket bindDatagramSocket(InetAddress address, int port, boolean reuseAddr) throws IOException;

  MulticastSocket bindMulticastSocket(InetAddress address, int port, boolean reuseAddr) throws IOException;

  String urlEncode(String value) throws IOException;

  String replaceAllMatches(String value, String pattern, String replacement);

  File[] listRoots();

  RandomAccessFile openRandomAccessFile(String path, long length) throws IOException;
}
