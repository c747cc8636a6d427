/*
 * An AppException that passes its code and message straight to the parent constructor.
 */
package TorraRex;

class ValueException extends AppException
{
	public ValueException( int code, String message )
	{
		super( code, message );
	}
}
