/*
 * HashDigest fixed to the SHA384 algorithm, with an optional key.
 */
package TorraRex;

public class Sha384Digest extends HashDigest
{
    public Sha384Digest() throws CryptoException
    {
        this(null);
    }

    public Sha384Digest(byte[] key) throws CryptoException
    {
        super("SHA384", key);
    }
}
