package TorraRex;

/**
 * A crypto provider has no implementation of the algorithm asked for.
 */
class AlgorithmNotFoundException extends OfxException2
{
	private static final long serialVersionUID = 1L;

	AlgorithmNotFoundException(String algorithm, Throwable cause)
	{
		super(algorithm, "Not available: " + algorithm, cause);
	}
}
