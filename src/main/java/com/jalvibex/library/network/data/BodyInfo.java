package com.jalvibex.library.network.data;

/**
 * A captured body, or the reason there is none; with the size when it is known.
 */
public class BodyInfo {
    public String Body;
    public NoBodyReason NoBodyReason;
    public Long Size;

    public static BodyInfo fromBody(String body) {
        BodyInfo info = new BodyInfo();
        info.Body = body;
        info.NoBodyReason = com.jalvibex.library.network.data.NoBodyReason.None;
        return info;
    }

    public static BodyInfo fromBody(String body, long size) {
        BodyInfo info = fromBody(body);
        info.Size = size;
        return info;
    }

    public static BodyInfo fromNoBodyReason(NoBodyReason reason) {
        BodyInfo info = new BodyInfo();
        info.NoBodyReason = reason;
        return info;
    }

    public static BodyInfo fromNoBodyReason(NoBodyReason reason, long size) {
        BodyInfo info = fromNoBodyReason(reason);
        info.Size = size;
        return info;
    }
}
