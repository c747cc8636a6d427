/*
 * Encodes and decodes the RC2 parameter version as a DER INTEGER under tag 2.
 */
package TorraRex;

import java.math.BigInteger;

/**
 * The rc2ParameterVersion INTEGER of the RC2-CBC parameters.
 */
class Rc2Params extends OfxMessageBase
{
	int version = 0;

	public Rc2Params()
	{
		tag = 2;
	}

	@Override
	public void encode(DerReader der) throws ErrorUtils
	{
		// toByteArray gives minimal two's-complement bytes, so version 0 encodes as one zero byte.
		der.writeTagged(BigInteger.valueOf(version).toByteArray(), tag);
	}

	@Override
	public void decode(DerReader der) throws ErrorUtils
	{
		version = new BigInteger(der.readValue()).intValue();
		readHeader(der);
	}
}
