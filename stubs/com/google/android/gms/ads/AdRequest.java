// Stand-in for Google Mobile Ads' AdRequest; a stand-in that only carries the targeting for the log line.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

/**
 * Only records location, gender and birthday for toString. addTestDevice ignores its id.
 */
public final class AdRequest
{
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	private int gender = GENDER_UNKNOWN;
	private Date birthday;
	private Location location;

	@Override
	public String toString()
	{
		return "AdRequest gender=" + gender + " birthday=" + birthday + " location=" + location;
	}

	public static final class Builder
	{
		private final AdRequest request = new AdRequest();

		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public Builder setLocation(Location location)
		{
			request.location = location;
			return this;
		}

		public Builder setGender(int gender)
		{
			request.gender = gender;
			return this;
		}

		public Builder setBirthday(Date birthday)
		{
			request.birthday = birthday;
			return this;
		}

		public AdRequest build()
		{
			return request;
		}
	}
}
