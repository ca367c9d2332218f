package com.jalvibex.library.network.data;

public enum NoBodyReason {
    None,
    CantReadData,
    EncodedContent,
    NoContentType,
    NoData,
    SizeTooLarge,
    UnsupportedCharset,
    UnsupportedContentType
}
