/*
 * Unchecked exception that carries an integer code next to its message. Constructors that wrap
 * another throwable take its code when it is an AppException and the fixed code 700 otherwise.
 * describe() keeps an AppException's message as is and adds the prefix "System error: " to any
 * other throwable's message.
 */
package TorraRex;

public class AppException extends RuntimeException
{
	private int code = 0;

	public static String messageOf( Throwable x )
	{
		return (
			x.getMessage()
		);
	}


	public static int codeOf( Throwable x )
	{
		return (
			extractCode( x )
		);
	}


	/**
	 * For example, wrapping an AppException with code 12 gives 12, while wrapping an
	 * IllegalStateException or null gives 700.
	 */
	private static int extractCode( Throwable x )
	{
		if ( x instanceof AppException )
		{
			return ( ( ( AppException )x ).getCode() );
		}
		else
		{
			return ( 700 );
		}
	}


	static String describe( Throwable x )
	{
		if ( x instanceof AppException )
		{
			return ( ( ( AppException )x ).getMessage() );
		}
		else
		{
			return ( "System error: " + messageOf( x ) );
		}
	}


	public AppException( Throwable x, int code, String message )
	{
		super( message, x );

		this.code = code;
	}


	public AppException( int code, String message )
	{
		this( null, code, message );
	}


	public AppException( String message )
	{
		this( 0, message );
	}


	public AppException( Throwable x, String message )
	{
		this( x, extractCode( x ), message );
	}


	public AppException( Throwable x )
	{
		this( x, describe( x ) );
	}


	public int getCode()
	{
		return ( code );
	}
}
