// Stand-in for the push SDK's message model.
package com.wasp.sdk.push.model;

public class PushMessage {
    public String mMessageId;
    public String mTitle;
    public String mMessageBody;
    public int mModule;
}
