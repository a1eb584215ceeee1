/*
 * Plain stand-in for the Zendesk Support SDK's AnonymousIdentity (support service; not served by
 * any registry).
 */
package com.zendesk.sdk.model.access;

/**
 * A user who is not signed in.
 */
public class AnonymousIdentity implements Identity
{
	private AnonymousIdentity()
	{
	}

	public static class Builder
	{
		public AnonymousIdentity build()
		{
			return new AnonymousIdentity();
		}
	}
}
