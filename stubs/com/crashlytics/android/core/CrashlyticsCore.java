// Stand-in for CrashlyticsCore (Crashlytics' reporting core); a stand-in with nothing to configure.
package com.crashlytics.android.core;

public class CrashlyticsCore
{
	public static class Builder
	{
		public Builder disabled(boolean isDisabled)
		{
			return this;
		}

		public CrashlyticsCore build()
		{
			return new CrashlyticsCore();
		}
	}
}
