/*
 * Builds an RSA private key from the raw byte fields of a key spec and stores a password with it.
 */
package TorraRex;

import java.math.BigInteger;

class RsaPrivateKeyImpl 
extends RsaKeyBase
{

    public RsaPrivateKeyImpl(RsaKeyData spec, String password)
    {
        // Each component is set only when its bytes are present and non-empty. The bytes are read
        // as an unsigned big-endian magnitude (signum 1), so a leading high bit never makes a
        // component negative. Any decoding failure becomes OfxException 280.
        try{
        	if(spec.modulus != null && spec.modulus.length > 0){
        		modulus = new BigInteger(1, spec.modulus);
        	}
        	if(spec.publicExponent != null && spec.publicExponent.length > 0){
        		publicExponent = new BigInteger(1, spec.publicExponent);
        	}
        	if(spec.primeP != null && spec.primeP.length > 0){
        		primeP = new BigInteger(1, spec.primeP);
        	}
        	if(spec.primeQ != null && spec.primeQ.length > 0){
        		primeQ = new BigInteger(1, spec.primeQ);
        	}
        	if(spec.privateExponent != null && spec.privateExponent.length > 0){
        		privateExponent = new BigInteger(1, spec.privateExponent);
        	}
        }
        catch(Exception ex){
        	throw new OfxException(280, "Error decoding key: password was incorrect.");
        }
        setPassword(password);
    }
}
