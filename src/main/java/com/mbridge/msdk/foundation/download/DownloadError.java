package com.mbridge.msdk.foundation.download;

/** Why a download failed: its exception. */
public class DownloadError {
    private final Exception exception;

    public DownloadError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() { return exception; }
}
