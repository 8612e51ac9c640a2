import java.lang.reflect.InvocationTargetException;

/**
 * Finds the privilege call to make before local file access (0) or network access (2). This JVM
 * has no browser privilege manager, so there is never a method to invoke (vendor 3).
 */
final class AppletSecurityCalls
{
	static SecurityCall askPermission( int kind )
	{
		// The kind is ignored: every request gets vendor 3, no method and no arguments.
		return new SecurityCall( 3, null, new Object[0] );
	}

	/**
	 * True when the invoked privilege method refused, i.e. threw a SecurityException.
	 */
	static boolean isForbiddenTargetException( Exception e )
	{
		// Any other exception, or another cause, counts as not forbidden.
		return e instanceof InvocationTargetException
			&& ( ( InvocationTargetException ) e ).getTargetException() instanceof SecurityException;
	}
}
