// Stand-in for OneTrack's network quality event: the values are kept for the record.
package com.xiaomi.onetrack;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceQualityEvent {
    public enum ResultType {
        SUCCESS,
        FAILED
    }

    private final Map<String, Object> values;

    private ServiceQualityEvent(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder set(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setResultType(ResultType v) { return set("resultType", v); }
        public Builder setNetSdkVersion(String v) { return set("netSdkVersion", v); }
        public Builder setExceptionTag(String v) { return set("exceptionTag", v); }
        public Builder setResponseCode(Integer v) { return set("responseCode", v); }
        public Builder setStatusCode(Integer v) { return set("statusCode", v); }
        public Builder setRequestTimestamp(Long v) { return set("requestTimestamp", v); }
        public Builder setScheme(String v) { return set("scheme", v); }
        public Builder setHost(String v) { return set("host", v); }
        public Builder setPort(Integer v) { return set("port", v); }
        public Builder setPath(String v) { return set("path", v); }
        public Builder setIps(String[] v) { return set("ips", v == null ? null : String.join(",", v)); }
        public Builder setDnsLookupTime(Long v) { return set("dnsLookupTime", v); }
        public Builder setTcpConnectTime(Long v) { return set("tcpConnectTime", v); }
        public Builder setHandshakeTime(Long v) { return set("handshakeTime", v); }
        public Builder setRequestDataSendTime(Long v) { return set("requestDataSendTime", v); }
        public Builder setReceiveFirstByteTime(Long v) { return set("receiveFirstByteTime", v); }
        public Builder setReceiveAllByteTime(Long v) { return set("receiveAllByteTime", v); }
        public Builder setDuration(Long v) { return set("duration", v); }
        public Builder setExtraParams(Map<String, Object> v) { return set("extraParams", v); }
        public Builder setRequestNetType(String v) { return set("requestNetType", v); }

        public ServiceQualityEvent build() {
            return new ServiceQualityEvent(values);
        }
    }
}
