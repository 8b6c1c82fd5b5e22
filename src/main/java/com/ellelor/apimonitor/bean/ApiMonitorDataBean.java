/*
 * Holds one record of a monitored network request: app and user identity, the target scheme, host,
 * port and path, resolved IPs, a network code, per-phase timings and the outcome. Callers fill a
 * Builder, which appends IPs and sums each timing phase across repeated add calls, then build()
 * hands every field to the full constructor. The bean is Parcelable, so writeToParcel and the
 * Parcel constructor must keep the same field order. Each nullable boxed field is preceded on the
 * parcel by a presence byte.
 */
package com.ellelor.apimonitor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * There are no setters, so a bean's values come only from one of its constructors and can
 * afterwards be read through the getters.
 */
public class ApiMonitorDataBean implements Parcelable {

    private String appId;
    private String userId;
    private int appVersionCode;
    private int sdkVersionCode;
    private String channel;
    private long dateTime;

    private String scheme;
    private String host;
    /**
     * Boxed so that an absent port can cross a Parcel as null, but a bean made by Builder always
     * gets a value, because the builder keeps port as an int that defaults to 0.
     */
    private Integer port;
    private String path;
    /**
     * Stays null when no non-empty IP was added through the builder.
     */
    private List<String> ips;

    private Integer netCode;

    /**
     * Boxed timing phases: null means the phase was never recorded, which is distinct from a
     * recorded 0.
     */
    private Long dns;
    private Long handShake;
    private Long connect;
    private Long requestDataSend;
    private Long responseFirstByte;
    private Long responseAllByte;
    private Long allDuration;

    private boolean isSuccess;
    private String errorMsg;

    public ApiMonitorDataBean() {
    }

    /**
     * The ips reference is stored as passed, so the bean and whoever built the list share the same
     * list object.
     */
    public ApiMonitorDataBean(String appId, String userId, int appVersionCode, int sdkVersionCode, String channel, long dateTime, String scheme, String host, Integer port, String path, List<String> ips, Integer netCode, Long dns, Long handShake, Long connect, Long requestDataSend, Long responseFirstByte, Long responseAllByte, Long allDuration, boolean isSuccess, String errorMsg) {
        this.appId = appId;
        this.userId = userId;
        this.appVersionCode = appVersionCode;
        this.sdkVersionCode = sdkVersionCode;
        this.channel = channel;
        this.dateTime = dateTime;
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
        this.ips = ips;
        this.netCode = netCode;
        this.dns = dns;
        this.handShake = handShake;
        this.connect = connect;
        this.requestDataSend = requestDataSend;
        this.responseFirstByte = responseFirstByte;
        this.responseAllByte = responseAllByte;
        this.allDuration = allDuration;
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads shifts
     * every later value and corrupts the rest of the object.
     */
    protected ApiMonitorDataBean(Parcel in) {
        appId = in.readString();
        userId = in.readString();
        appVersionCode = in.readInt();
        sdkVersionCode = in.readInt();
        channel = in.readString();
        dateTime = in.readLong();
        scheme = in.readString();
        host = in.readString();
        // A 0 byte means the writer saw null and wrote no int; any other byte means an int
        // follows, e.g. port 443 arrives as byte 1 then int 443.
        if (in.readByte() == 0) {
            port = null;
        } else {
            port = in.readInt();
        }
        path = in.readString();
        // Counterpart of writeStringList; a list written as null comes back as null rather than
        // empty.
        ips = in.createStringArrayList();
        if (in.readByte() == 0) {
            netCode = null;
        } else {
            netCode = in.readInt();
        }
        // Same presence-byte pattern as port, but followed by a long for each timing phase.
        if (in.readByte() == 0) {
            dns = null;
        } else {
            dns = in.readLong();
        }
        if (in.readByte() == 0) {
            handShake = null;
        } else {
            handShake = in.readLong();
        }
        if (in.readByte() == 0) {
            connect = null;
        } else {
            connect = in.readLong();
        }
        if (in.readByte() == 0) {
            requestDataSend = null;
        } else {
            requestDataSend = in.readLong();
        }
        if (in.readByte() == 0) {
            responseFirstByte = null;
        } else {
            responseFirstByte = in.readLong();
        }
        if (in.readByte() == 0) {
            responseAllByte = null;
        } else {
            responseAllByte = in.readLong();
        }
        if (in.readByte() == 0) {
            allDuration = null;
        } else {
            allDuration = in.readLong();
        }
        // The boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        isSuccess = in.readByte() != 0;
        errorMsg = in.readString();
    }

    /**
     * Write order here defines the wire format read by the Parcel constructor; adding a field
     * means inserting it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(userId);
        dest.writeInt(appVersionCode);
        dest.writeInt(sdkVersionCode);
        dest.writeString(channel);
        dest.writeLong(dateTime);
        dest.writeString(scheme);
        dest.writeString(host);
        // Writes only the flag byte when null, so the reader must test the flag before reading an
        // int.
        if (port == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(port);
        }
        dest.writeString(path);
        dest.writeStringList(ips);
        if (netCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(netCode);
        }
        if (dns == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dns);
        }
        if (handShake == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(handShake);
        }
        if (connect == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(connect);
        }
        if (requestDataSend == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(requestDataSend);
        }
        if (responseFirstByte == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(responseFirstByte);
        }
        if (responseAllByte == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(responseAllByte);
        }
        if (allDuration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(allDuration);
        }
        // Encoded as 1 or 0 to match the byte test in the Parcel constructor.
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean contains no file descriptors.
        return 0;
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild beans from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<ApiMonitorDataBean> CREATOR = new Creator<ApiMonitorDataBean>() {
        @Override
        public ApiMonitorDataBean createFromParcel(Parcel in) {
            return new ApiMonitorDataBean(in);
        }

        @Override
        public ApiMonitorDataBean[] newArray(int size) {
            return new ApiMonitorDataBean[size];
        }
    };

    public Long getHandShake() {
        return handShake;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public long getDateTime() {
        return dateTime;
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

    /**
     * Returns the stored list itself, so changes made through it are seen by the bean.
     */
    public List<String> getIps() {
        return ips;
    }

    public Integer getNetCode() {
        return netCode;
    }

    public Long getDns() {
        return dns;
    }

    public Long getConnect() {
        return connect;
    }

    public Long getRequestDataSend() {
        return requestDataSend;
    }

    public Long getResponseFirstByte() {
        return responseFirstByte;
    }

    public Long getResponseAllByte() {
        return responseAllByte;
    }

    public Long getAllDuration() {
        return allDuration;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    /**
     * Mutable accumulator for one request; the add methods let the caller report a phase several
     * times and keep the running total.
     */
    public static class Builder {

        private String appId;
        private String userId;
        private int appVersionCode;
        private int sdkVersionCode;
        private String channel;

        private long dateTime;

        private String scheme;
        private String host;
        /**
         * Primitive int, so an unset port builds as 0 and never as null.
         */
        private int port;
        private String path;

        /**
         * Created lazily by addIp, so it remains null until the first non-empty IP arrives.
         */
        private List<String> ips;

        /**
         * Every timing accumulator starts null so that build() can tell an unreported phase apart
         * from one that totals zero.
         */
        private Long dns;
        private Long handShake;
        private Long connect;
        private Long requestDataSend;
        private Long responseFirstByte;
        private Long responseAllByte;

        /**
         * Unlike the phase fields, this is replaced by its setter rather than summed.
         */
        private Long allDuration;

        private boolean isSuccess;
        private String errorMsg;

        private Integer netCode;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setSdkVersionCode(int sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDateTime(long dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so those inputs are skipped without
         * creating the list; duplicates are kept in call order.
         */
        public Builder addIp(String ip) {
            if (!TextUtils.isEmpty(ip)) {
                if (this.ips == null) {
                    this.ips = new ArrayList<>();
                }
                this.ips.add(ip);
            }
            return this;
        }

        /**
         * First call seeds the total and later calls add to it, e.g. addDns(12) then addDns(8)
         * leaves dns at 20; the += unboxes, adds and reboxes the Long.
         */
        public Builder addDns(long dns) {
            if (this.dns == null) {
                this.dns = dns;
            } else {
                this.dns += dns;
            }
            return this;
        }

        /**
         * Same seed-then-sum rule as addDns, applied to handshake time.
         */
        public Builder addHandShake(long handShake) {
            if (this.handShake == null) {
                this.handShake = handShake;
            } else {
                this.handShake += handShake;
            }
            return this;
        }

        /**
         * Same seed-then-sum rule, applied to connect time.
         */
        public Builder addConnect(long connect) {
            if (this.connect == null) {
                this.connect = connect;
            } else {
                this.connect += connect;
            }
            return this;
        }

        /**
         * Same seed-then-sum rule, applied to the request send phase.
         */
        public Builder addRequestDataSend(long requestDataSend) {
            if (this.requestDataSend == null) {
                this.requestDataSend = requestDataSend;
            } else {
                this.requestDataSend += requestDataSend;
            }
            return this;
        }

        /**
         * Same seed-then-sum rule, applied to time to the first response byte.
         */
        public Builder addResponseFirstByte(long responseFirstByte) {
            if (this.responseFirstByte == null) {
                this.responseFirstByte = responseFirstByte;
            } else {
                this.responseFirstByte += responseFirstByte;
            }
            return this;
        }

        /**
         * Same seed-then-sum rule, applied to time to the whole response.
         */
        public Builder addResponseAllByte(long responseAllByte) {
            if (this.responseAllByte == null) {
                this.responseAllByte = responseAllByte;
            } else {
                this.responseAllByte += responseAllByte;
            }
            return this;
        }

        /**
         * Overwrites any earlier value, so only the last call counts toward the built bean.
         */
        public Builder setAllDuration(long allDuration) {
            this.allDuration = allDuration;
            return this;
        }

        /**
         * Plain overwrite; the flag defaults to false when never set.
         */
        public Builder setSuccess(boolean success) {
            isSuccess = success;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /**
         * Accepts null, which build() passes through and the parcel encodes as an absent value.
         */
        public Builder setNetCode(Integer netCode) {
            this.netCode = netCode;
            return this;
        }

        /**
         * These getters expose the partial state, so callers can inspect running totals before
         * calling build.
         */
        public String getAppId() {
            return appId;
        }

        public String getUserId() {
            return userId;
        }

        public int getAppVersionCode() {
            return appVersionCode;
        }

        public int getSdkVersionCode() {
            return sdkVersionCode;
        }

        public String getChannel() {
            return channel;
        }

        public long getDateTime() {
            return dateTime;
        }

        public String getScheme() {
            return scheme;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getPath() {
            return path;
        }

        public List<String> getIps() {
            return ips;
        }

        public Long getDns() {
            return dns;
        }

        public Long getHandShake() {
            return handShake;
        }

        public Long getConnect() {
            return connect;
        }

        public Long getRequestDataSend() {
            return requestDataSend;
        }

        public Long getResponseFirstByte() {
            return responseFirstByte;
        }

        public Long getResponseAllByte() {
            return responseAllByte;
        }

        public Long getAllDuration() {
            return allDuration;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public Integer getNetCode() {
            return netCode;
        }

        /**
         * Argument order must match the constructor's parameter list, since several neighbouring
         * parameters share a type and a swap would still compile. The int port is autoboxed here.
         * The ips list is passed by reference, so a later addIp on this builder also shows up in
         * beans already built from it, whereas the timing totals are copied as Long values.
         */
        public ApiMonitorDataBean build() {
            return new ApiMonitorDataBean(appId, userId, appVersionCode, sdkVersionCode, channel, dateTime, scheme, host, port, path, ips, netCode, dns, handShake, connect, requestDataSend, responseFirstByte, responseAllByte, allDuration, isSuccess, errorMsg);
        }
    }

}
