// Stand-in for Google Play services' Api (a service a GoogleApiClient can use); a stand-in.
package com.google.android.gms.common.api;

public final class Api
{
}
