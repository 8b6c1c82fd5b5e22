/*
 * Connection kinds that getNetState attaches to each request report.
 */
package com.ellelor.apimonitor.bean;

public enum NetState {
    WIFI,
    MOBILE,
    NONE,
    UNKNOWN
}
