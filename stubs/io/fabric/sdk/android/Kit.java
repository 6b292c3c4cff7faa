// Stand-in for Fabric's Kit (a Fabric SDK component); a stand-in, since Fabric is not served here.
package io.fabric.sdk.android;

public abstract class Kit
{
}
