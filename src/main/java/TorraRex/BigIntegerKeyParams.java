package TorraRex;

import java.math.BigInteger;

class BigIntegerKeyParams extends DsaKeyBase {
    public BigIntegerKeyParams(KeyInput source, String uid) {
        try {
            prime = new BigInteger(1, source.readBytes());
            subprime = new BigInteger(1, source.readBytes());
            generator = new BigInteger(1, source.readBytes());
            publicValue = new BigInteger(1, source.readBytes());
        } catch (Exception ex) {
            throw new ErrorUtils(280, "Error decoding key: password was incorrect.");
        }
        finishSetup(uid);
    }
}
