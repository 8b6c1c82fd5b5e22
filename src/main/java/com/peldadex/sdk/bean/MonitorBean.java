/*
 * A plain record of one request's measurements. It is filled only through its Builder and read
 * back through getters; the bean has no setters of its own. The timing fields are boxed, so a
 * stage that was not measured stays null. requestTime and success are primitives, which default to
 * 0 and false.
 */
package com.peldadex.sdk.bean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** One network request's timings and outcome, for the service-quality report. */
public class MonitorBean {
    private String netSdkVersion;
    private long requestTime;
    private boolean success;
    /**
     * null means no response code was recorded.
     */
    private Integer responseCode;
    private String exceptionTag;
    private String scheme;
    private String host;
    private Integer port;
    private String path;
    /**
     * Holds the caller's array itself, not a copy, so later changes to that array show through
     * getIps.
     */
    private String[] ips;
    private Long dnsLookupTime;
    private Long tcpConnectTime;
    private Long handshakeTime;
    private Long requestDataSendTime;
    private Long receiveFirstByteTime;
    private Long receiveAllByteTime;
    private Long duration;

    public String getNetSdkVersion() {
        return netSdkVersion;
    }

    /**
     * Returns the primitive field boxed, so the result is never null; a request time that was
     * never set reads as 0.
     */
    public Long getRequestTime() {
        return requestTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getExceptionTag() {
        return exceptionTag;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String[] getIps() {
        return ips;
    }

    public Long getDnsLookupTime() {
        return dnsLookupTime;
    }

    public Long getTcpConnectTime() {
        return tcpConnectTime;
    }

    public Long getHandshakeTime() {
        return handshakeTime;
    }

    public Long getRequestDataSendTime() {
        return requestDataSendTime;
    }

    public Long getReceiveFirstByteTime() {
        return receiveFirstByteTime;
    }

    public Long getReceiveAllByteTime() {
        return receiveAllByteTime;
    }

    public Long getDuration() {
        return duration;
    }

    /** Not measured here. */
    public Integer getStatusCode() {
        // Always null, whatever responseCode holds.
        return null;
    }

    public Map<String, Object> getExtraParams() {
        // Returns a new empty mutable map on each call, so anything a caller adds to it is not
        // kept.
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return "MonitorBean{" + scheme + "://" + host + ":" + port + path + ", success=" + success
                + ", responseCode=" + responseCode + ", ips=" + Arrays.toString(ips) + ", duration=" + duration + "}";
    }

    /**
     * Writes straight into one bean created along with the builder, instead of copying values at
     * build time.
     */
    public static class Builder {
        private final MonitorBean bean = new MonitorBean();

        public Builder setNetSdkVersion(String netSdkVersion) {
            bean.netSdkVersion = netSdkVersion;
            return this;
        }

        public Builder setRequestTime(long requestTime) {
            bean.requestTime = requestTime;
            return this;
        }

        public Builder setSuccess(boolean success) {
            bean.success = success;
            return this;
        }

        public Builder setResponseCode(Integer responseCode) {
            bean.responseCode = responseCode;
            return this;
        }

        public Builder setExceptionTag(String exceptionTag) {
            bean.exceptionTag = exceptionTag;
            return this;
        }

        public Builder setScheme(String scheme) {
            bean.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            bean.host = host;
            return this;
        }

        public Builder setPort(Integer port) {
            bean.port = port;
            return this;
        }

        public Builder setPath(String path) {
            bean.path = path;
            return this;
        }

        public Builder setIps(String[] ips) {
            bean.ips = ips;
            return this;
        }

        /**
         * The timing setters take Long, so passing null leaves that stage, or resets it to,
         * unmeasured.
         */
        public Builder setDnsLookupTime(Long dnsLookupTime) {
            bean.dnsLookupTime = dnsLookupTime;
            return this;
        }

        public Builder setTcpConnectTime(Long tcpConnectTime) {
            bean.tcpConnectTime = tcpConnectTime;
            return this;
        }

        public Builder setHandshakeTime(Long handshakeTime) {
            bean.handshakeTime = handshakeTime;
            return this;
        }

        public Builder setRequestDataSendTime(Long requestDataSendTime) {
            bean.requestDataSendTime = requestDataSendTime;
            return this;
        }

        public Builder setReceiveFirstByteTime(Long receiveFirstByteTime) {
            bean.receiveFirstByteTime = receiveFirstByteTime;
            return this;
        }

        public Builder setReceiveAllByteTime(Long receiveAllByteTime) {
            bean.receiveAllByteTime = receiveAllByteTime;
            return this;
        }

        public Builder setDuration(Long duration) {
            bean.duration = duration;
            return this;
        }

        public MonitorBean build() {
            // Returns that same shared instance. Setters called after build still change the
            // returned bean, and two build calls give the same object.
            return bean;
        }
    }
}
