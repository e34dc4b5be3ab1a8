/* Stand-in for the Duoku SDK's callback type: the SDK answers each call with a JSON text. */
package com.duoku.platform;

public abstract class IDKSDKCallBack {

    public abstract void onResponse(String jsonString);
}
