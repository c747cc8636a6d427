/*
 * Platform helpers for UDP sockets and files: reading the address-reuse flag, binding a datagram
 * socket with an optional reuse setting, listing filesystem roots, and opening a read-write file
 * sized to a given length.
 */
package TorraRex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PlatformSocketFileFactory extends PlatformBase implements PlatformFileSocketApi {
   @Override
   public boolean isReuseAddressEnabled(DatagramSocket socket) {
      // Any failure, including an unsupported option, reads as false.
      try {
         return socket.getReuseAddress();
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public DatagramSocket createBoundSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
      DatagramSocket socket = null;
      try {
         // The socket is created unbound so the reuse flag can be set before bind; if any step
         // fails, the partial socket is closed before the fallback, and a failure in the fallback
         // propagates.
         socket = new DatagramSocket(null);
         socket.setReuseAddress(reuseAddress);
         socket.bind(new InetSocketAddress(address, port));
         return socket;
      } catch (Throwable e) {
         if (socket != null) socket.close();
         // fall back to a socket bound directly, without the reuse option
         return new DatagramSocket(port, address);
      }
   }

   @Override
   public File[] listRoots() {
      return File.listRoots();
   }

   @Override
   public RandomAccessFile createRandomAccessFile(String path, long length) throws IOException {
      // Opens or creates the file, then extends or truncates it to length with the pointer left at
      // that end; if resizing fails, the file is closed before the exception is rethrown.
      RandomAccessFile file;
      (file = new RandomAccessFile(path, "rw")).seek(length);
      try {
         file.setLength(length);
      } catch (IOException e) {
         file.close();
         throw e;
      }
      return file;
   }
}
