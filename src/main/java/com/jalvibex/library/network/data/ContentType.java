package com.jalvibex.library.network.data;

public class ContentType {
    public final String Type;
    public final String SubType;

    public ContentType(String type, String subType) {
        Type = type;
        SubType = subType;
    }
}
