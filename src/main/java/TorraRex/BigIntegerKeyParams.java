/*
 * Reads the key parameters p, q, g and y, in that order, from consecutive blobs as unsigned big
 * integers, then records the password.
 */
package TorraRex;

import java.math.BigInteger;

class BigIntegerKeyParams extends DsaKeyBase {
    public BigIntegerKeyParams(BlobReader source, String password) {
        try {
            // Signum 1 reads each byte array as a positive magnitude. Any read failure is reported
            // as error 280.
            p = new BigInteger(1, source.readBytes());
            q = new BigInteger(1, source.readBytes());
            g = new BigInteger(1, source.readBytes());
            y = new BigInteger(1, source.readBytes());
        } catch (Exception ex) {
            throw new ErrorUtils(280, "Error decoding key: password was incorrect.");
        }
        setPassword(password);
    }
}
