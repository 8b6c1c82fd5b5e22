/*
 * The body encodings Connection can declare for a POST request.
 */
package com.peldadex.sdk.utils.network;

public enum ContentType {
    JSON,
    FORM
}
