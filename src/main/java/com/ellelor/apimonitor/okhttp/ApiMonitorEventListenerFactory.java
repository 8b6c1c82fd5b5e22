/*
 * Builds one OkHttp event listener per call. The listener stamps a start time at each phase's
 * start event and adds the elapsed milliseconds to an ApiMonitorDataBean builder at the matching
 * end event. callStart tags the record with the manager's app, user, version and channel and with
 * the URL's parts. callEnd or callFailed then finishes the record and hands it, with the current
 * network state, to the constructor's callback or else the manager's. A listener's fields belong
 * to a single call, so timings never mix between calls.
 */
package com.ellelor.apimonitor.okhttp;

import com.ellelor.apimonitor.ApiMonitorManager;
import com.ellelor.apimonitor.bean.ApiMonitorDataBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Protocol;

/**
 * Times each OkHttp call (DNS, connect, TLS, request, first and last response byte) and reports it
 * to the callback: the given one, else the manager's. Silent while the manager is not set up.
 */
public class ApiMonitorEventListenerFactory implements EventListener.Factory {
    /**
     * Optional override; null means the report goes to whichever callback the manager holds at
     * report time.
     */
    private final ApiMonitorCallBack callBack;

    public ApiMonitorEventListenerFactory(ApiMonitorCallBack callBack, String pingDomain) {
        this.callBack = callBack;
    }

    @Override
    public EventListener create(Call call) {
        return new EventListener() {
            // A fresh builder per listener, since create runs once per call.
            private final ApiMonitorDataBean.Builder builder = new ApiMonitorDataBean.Builder();
            private long start;
            private long dnsStart;
            private long connectStart;
            private long tlsStart;
            private long requestStart;
            private long responseStart;
            // Boxed so that a call failing before response headers reports a null code rather than
            // 0.
            private Integer code;

            private long now() {
                return System.currentTimeMillis();
            }

            @Override
            public void callStart(Call call) {
                start = now();
                ApiMonitorManager manager = ApiMonitorManager.getInstance();
                HttpUrl url = call.request().url();
                builder.setAppId(manager.getAppId()).setUserId(manager.getUserId())
                        .setSdkVersionCode(manager.getSdkVersionCode()).setChannel(manager.getChannel())
                        .setDateTime(start).setScheme(url.scheme()).setHost(url.host()).setPort(url.port())
                        .setPath(url.encodedPath());
            }

            @Override
            public void dnsStart(Call call, String domainName) {
                dnsStart = now();
            }

            @Override
            public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
                // Elapsed lookup time: dnsStart at 1000 and dnsEnd at 1040 gives 40.
                builder.addDns(now() - dnsStart);
                for (InetAddress address : addresses) {
                    builder.addIp(address.getHostAddress());
                }
            }

            @Override
            public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
                connectStart = now();
            }

            @Override
            public void secureConnectStart(Call call) {
                tlsStart = now();
            }

            @Override
            public void secureConnectEnd(Call call, okhttp3.Handshake handshake) {
                builder.addHandShake(now() - tlsStart);
            }

            @Override
            public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
                // OkHttp fires connectStart before secureConnectStart, so this connect time
                // includes the TLS time added above.
                builder.addConnect(now() - connectStart);
            }

            @Override
            public void requestHeadersStart(Call call) {
                requestStart = now();
            }

            @Override
            public void requestBodyEnd(Call call, long byteCount) {
                // Measured from headers start, so it covers both headers and body; a request
                // without a body never reaches requestBodyEnd and adds nothing.
                builder.addRequestDataSend(now() - requestStart);
            }

            @Override
            public void responseHeadersStart(Call call) {
                responseStart = now();
                // First-byte time counts from the call's start, not from the request: a call at 0
                // and headers at 350 gives 350.
                builder.addResponseFirstByte(responseStart - start);
            }

            @Override
            public void responseHeadersEnd(Call call, okhttp3.Response response) {
                code = response.code();
            }

            @Override
            public void responseBodyEnd(Call call, long byteCount) {
                // Body time counts from when the headers began arriving, so it includes header
                // reading.
                builder.addResponseAllByte(now() - responseStart);
            }

            @Override
            public void callEnd(Call call) {
                report(true, null);
            }

            @Override
            public void callFailed(Call call, IOException ioe) {
                report(false, ioe.toString());
            }

            private void report(boolean success, String error) {
                ApiMonitorManager manager = ApiMonitorManager.getInstance();
                ApiMonitorCallBack target = callBack != null ? callBack : manager.getCallBack();
                // Nothing is built or sent until the manager has a callback, even when this
                // factory was given its own.
                if (!manager.isInited() || target == null) {
                    return;
                }
                // Total time runs from callStart: started at 1000 and ended at 1600 gives 600.
                // code stays null when no headers arrived.
                ApiMonitorDataBean data = builder.setAllDuration(now() - start).setSuccess(success)
                        .setErrorMsg(error).setNetCode(code).build();
                if (success) {
                    target.onSuccessReport(data, manager.getNetState());
                } else {
                    target.onFailReport(data, manager.getNetState());
                }
            }
        };
    }
}
