// Stand-in for onegravity rteditor's Effect: what span a value makes; a stand-in.
package com.onegravity.rteditor.effects;

import java.util.function.Function;

public final class Effect<V>
{
	private final Function<V, Object> spanFactory;

	Effect(Function<V, Object> spanFactory)
	{
		this.spanFactory = spanFactory;
	}

	/** The span that applies value, or null when there is no value. */
	public Object createSpan(V value)
	{
		return value == null ? null : spanFactory.apply(value);
	}
}
