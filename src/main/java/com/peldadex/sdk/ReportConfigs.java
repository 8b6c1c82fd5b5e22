/*
 * Holds the settings the reporting SDK reads at init: app credentials, channel ids and
 * descriptions, report mode, log switch and data region. Values are collected in the nested
 * Builder, whose fields carry the defaults, and create() copies every builder field into a new
 * ReportConfigs in one step. Only appUserId and type have setters after creation, and ReportSDK
 * switches type to Report_advertise_event when its remote config request succeeds. toString lets
 * the object be written to the log during init.
 */
package com.peldadex.sdk;

/**
 * 渠道流水数据上报SDK配置文件
 * 
 **/
public class ReportConfigs{

	/**
	 * Set only through the Builder constructor and never null-checked here; appId is sent as appID
	 * in the remote init request.
	 */
	private final String appId;
	private final String appKey;
	private String appPriKey;
	private String appPubKey;
	private String appVersion;
	private String appUserId;
	/**
	 * ReportSDK.init sends the remote config request only when this is not Report_analyse_default.
	 */
	private ReportType type;
	/**
	 * Both channel ids are sent as strings in the init request, so the default 181000 becomes
	 * "181000".
	 */
	private int channelId;
	private int subChannelId;
	private  String channelDesc;
	private String subChannelDesc;
	// 控制该SDK内部的log输出
	private boolean isLogEnable;
	private String reportAppId;
	private String reportAppKey;
	// 是否非中国内地用户统计
	private boolean isGlobalApp;
	// 数据所在地区
	private String dataRegion;

	public enum ReportType {
		Report_analyse_default,
		Report_advertise_event
	}

	/**
	 * Mutable collector: each setter stores its argument as given, null included, and returns this
	 * so calls chain, e.g. new Builder(id, key).setChannelId(5).create().
	 */
	public static class Builder {
		private final String appId;
		private final String appKey;
		private String appPriKey;
		private String appPubKey;
		private String appVersion;
		/**
		 * These defaults last only until the matching setter runs; appPriKey, appPubKey and
		 * appVersion have none and stay null, and isGlobalApp stays false.
		 */
		private String appUserId = "unknown";
		private int channelId = 181000;
		private int subChannelId = 0;
		private String channelDesc = "defualt";
		private String subChannelDesc = "0";
		private ReportType type = ReportType.Report_analyse_default;
		private boolean isLogEnable = true;
		private String reportAppId = "0";
		private String reportAppKey = "0";
		private boolean isGlobalApp;
		/**
		 * No default, so dataRegion stays null unless set; ReportSDK sends it as the area field of
		 * the init request.
		 */
		private String dataRegion;

		public Builder(String appId, String appKey) {
			this.appId = appId;
			this.appKey = appKey;
		}

		public Builder setAppPriKey(String appPriKey) {
			this.appPriKey = appPriKey;
			return this;
		}

		public Builder setAppPubKey(String appPubKey) {
			this.appPubKey = appPubKey;
			return this;
		}

		public Builder setAppVersion(String appVersion) {
			this.appVersion = appVersion;
			return this;
		}

		public Builder setAppUserId(String appUserId) {
			this.appUserId = appUserId;
			return this;
		}
		/**
		 * 游戏类型：模式1：渠道打点 模式2：广告信息采集
		 */
		public Builder setType(ReportType type) {
			this.type = type;
			return this;
		}

		public Builder setChannelId(int channelId) {
			this.channelId = channelId;
			return this;
		}

		public Builder setSubChannelId(int subChannelId) {
			this.subChannelId = subChannelId;
			return this;
		}

		public Builder setChannelDesc(String channelDesc) {
			this.channelDesc = channelDesc;
			return this;
		}

		public Builder setSubChannelDesc(String subChannelDesc) {
			this.subChannelDesc = subChannelDesc;
			return this;
		}

		public Builder setLogEnable(boolean logEnable) {
			isLogEnable = logEnable;
			return this;
		}

		public Builder setReportAppId(String reportAppId) {
			this.reportAppId = reportAppId;
			return this;
		}

		public Builder setReportAppKey(String reportAppKey) {
			this.reportAppKey = reportAppKey;
			return this;
		}

		public Builder setGlobalApp(boolean isGlobalApp) {
			this.isGlobalApp = isGlobalApp;
			return this;
		}

		public Builder setDataRegion(String dataRegion) {
			this.dataRegion = dataRegion;
			return this;
		}

		/**
		 * Each call builds a fresh ReportConfigs from the builder's current values, so one builder
		 * can yield several configs that do not share later changes.
		 */
		public ReportConfigs create() {
			return new ReportConfigs(this);
		}
	}

	/**
	 * Copies field by field; a null builder throws NullPointerException on the first read.
	 */
	public ReportConfigs(Builder builder) {
		this.appId = builder.appId;
		this.appKey = builder.appKey;
		this.appPriKey = builder.appPriKey;
		this.appPubKey = builder.appPubKey;
		this.appVersion = builder.appVersion;
		this.appUserId = builder.appUserId;
		this.type = builder.type;
		this.channelId = builder.channelId;
		this.subChannelId = builder.subChannelId;
		this.channelDesc = builder.channelDesc;
		this.subChannelDesc = builder.subChannelDesc;
		this.isLogEnable = builder.isLogEnable;
		this.reportAppId = builder.reportAppId;
		this.reportAppKey = builder.reportAppKey;
		this.isGlobalApp = builder.isGlobalApp;
		this.dataRegion = builder.dataRegion;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppPriKey() {
		return appPriKey;
	}

	public String getAppPubKey() {
		return appPubKey;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	/**
	 * ReportSDK calls this inside its HTTP success callback, so type can change after init has
	 * returned.
	 */
	public void setType(ReportType type) {
		this.type = type;
	}

	public ReportType getType() {
		return type;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getSubChannelId() {
		return subChannelId;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public String getSubChannelDesc() {
		return subChannelDesc;
	}

	public boolean isLogEnable() {
		return isLogEnable;
	}

	public String getReportAppId() {
		return reportAppId;
	}

	public String getReportAppKey() {
		return reportAppKey;
	}

	public boolean isGlobalApp() {
		return isGlobalApp;
	}

	public String getDataRegion() {
		return dataRegion;
	}

	// 密钥只显示是否设置，避免写入日志
	@Override
	public String toString() {
		// Keys other than appPubKey print as *** when set and as null when unset, e.g. appKey
		// "abc" gives "appKey =***"; appUserId is not included.
		return "ReportConfigs [" + "appId =" + appId
				+ ",appKey =" + (appKey == null ? null : "***")
				+ ",appPriKey =" + (appPriKey == null ? null : "***")
				+ ",appPubKey =" + appPubKey
				+ ",appVersion =" + appVersion
				+ ",type =" + type
				+ ",channelId =" + channelId
				+ ",subChannelId =" + subChannelId
				+ ",channelDesc =" + channelDesc
				+ ",subChannelDesc =" + subChannelDesc
				+ ",isLogEnable =" + isLogEnable
				+ ",reportAppId =" + reportAppId
				+ ",reportAppKey =" + (reportAppKey == null ? null : "***")
				+ ",isGlobalApp =" + isGlobalApp
				+ ",dataRegion =" + dataRegion
				+ "]";
	}
}
