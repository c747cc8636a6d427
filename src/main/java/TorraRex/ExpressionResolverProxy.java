package TorraRex;

import java.util.List;

public class ExpressionResolverProxy extends ExpressionResolver
{
	private DefaultExpressionResolver delegate = new DefaultExpressionResolver();

	public ExpressionResolverProxy()
	{
	}

	@Override
	public List<String> getNames()
	{
		return delegate.getNames();
	}

	/**
	 * Resolves the given name in the given context by passing it on to the
	 * default resolver.
	 *
	 * @param name The name to resolve.
	 * @param context The context.
	 * @throws OfxException2 thrown by the default resolver.
	 */
	@Override
	public String resolve(String name, ItemSet context) throws OfxException2
	{
		return delegate.resolve(name, context);
	}
}
