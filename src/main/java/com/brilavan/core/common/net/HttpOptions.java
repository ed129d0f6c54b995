package com.brilavan.core.common.net;

/** Timeouts of the SDK's HTTP client, in seconds. */
public class HttpOptions {
    public int connectTimeout = 15;
    public int readTimeout = 15;
    public int writeTimeout = 15;
}
