/*
 * Receives each finished request's timing data with the network state, split into success and
 * failure reports.
 */
package com.ellelor.apimonitor.okhttp;

import com.ellelor.apimonitor.bean.ApiMonitorDataBean;
import com.ellelor.apimonitor.bean.NetState;

/** Hears each monitored request's report. */
public interface ApiMonitorCallBack {
    void onSuccessReport(ApiMonitorDataBean data, NetState state);

    void onFailReport(ApiMonitorDataBean data, NetState state);

    String getPingDomain();
}
