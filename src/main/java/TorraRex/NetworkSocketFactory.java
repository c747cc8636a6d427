/*
 * Puts java.net, java.io and String calls behind PlatformServices: datagram and multicast binding,
 * URL encoding, regex replacement, file-system roots and sized random-access files. Both bind
 * methods first create an unbound socket, set the requested reuse-address flag and bind it. On any
 * Throwable they fall back to the constructor that binds at once, without setting the flag.
 */
package TorraRex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

//**************************************************************************
/**
 * @exclude
 */
public class NetworkSocketFactory extends PlatformBase implements PlatformServices
{
  @Override
  public boolean isReuseAddress(DatagramSocket socket)
  {
    try
    {
      return socket.getReuseAddress();
    }
    catch (Throwable t)
    {
      // Any failure while reading the option is reported as false.
      return false;
    }
  }
  
  @Override
  public DatagramSocket bindDatagramSocket(InetAddress address, int port, boolean reuseAddr) throws IOException
  {
    DatagramSocket serverSocket = null;
    try
    {
      serverSocket = new DatagramSocket(null);
      serverSocket.setReuseAddress(reuseAddr);
      serverSocket.bind(new InetSocketAddress(address, port));
      return serverSocket;
    }
    catch (Throwable t)
    {
      // The partly built socket is closed before the fallback so its handle is not left open; the
      // fallback binds to the same address and port.
      if (serverSocket != null) serverSocket.close();
      return new DatagramSocket(port, address);
    }    
  }
  
  @Override
  public MulticastSocket bindMulticastSocket(InetAddress address, int port, boolean reuseAddr) throws IOException
  {
    MulticastSocket serverSocket = null;
    try
    {
      serverSocket = new MulticastSocket(null);
      serverSocket.setReuseAddress(reuseAddr);      
      serverSocket.bind(new InetSocketAddress(address, port));
      return serverSocket;
    }
    catch (Throwable t)
    {
      if (serverSocket != null) serverSocket.close();
      return new MulticastSocket(new InetSocketAddress(address, port));
    }
  }
  
  @Override
  public String urlEncode(String value) throws IOException
  {  
    // URLEncoder produces form encoding, so a space becomes '+'.
    return URLEncoder.encode(value, "UTF8");
  }

  @Override
  public String replaceAllMatches(String value, String pattern, String replacement)
  {
    return value.replaceAll(pattern, replacement);
  }

  @Override
  public File[] listRoots()
  {
    return File.listRoots();
  }

  @Override
  public RandomAccessFile openRandomAccessFile(String path, long length) throws IOException
  {
    RandomAccessFile file = new RandomAccessFile(path, "rw");
    try
    {
      // The file is sized to exactly length bytes, growing or shrinking it; if seek or setLength
      // fails the file is closed and the error rethrown, so the caller receives an open file only
      // on success.
      file.seek(length);                          
      file.setLength(length);
    }
    catch (IOException e)
    {
      file.close();
      throw e;
    }
    return file;
  }
}
