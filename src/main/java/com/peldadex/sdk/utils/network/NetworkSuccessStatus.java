/*
 * The transport outcomes of Connection.execute: HTTP 200, any other status, or an I/O failure.
 */
package com.peldadex.sdk.utils.network;

public enum NetworkSuccessStatus {
    OK,
    NOT_OK,
    IO_ERROR
}
