import java.lang.reflect.Method;

/**
 * A privilege request to make before local file or network access: the privilege manager's
 * vendor, and the static method to invoke with its arguments. Vendor 3 means nothing to invoke.
 */
final class SecurityCall
{
	private int vendor;

	/**
	 * Null for vendor 3, as AppletSecurityCalls builds it.
	 */
	private Method method;

	private Object[] args;

	SecurityCall( int vendor, Method method, Object[] args )
	{
		this.vendor = vendor;
		this.method = method;
		this.args = args;
	}

	int getVendor()
	{
		return vendor;
	}

	Method getMethod()
	{
		return method;
	}

	Object[] getArgs()
	{
		// The array itself, not a copy.
		return args;
	}
}
