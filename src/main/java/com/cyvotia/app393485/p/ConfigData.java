/*
 * Plain value object holding the app settings parsed by ConfigSource.loadConfig. Because the class
 * is final, its protected setters are reachable only from this package; the socialize and
 * third-party setters are public. The analytics getters delegate to SystemManager and AppConfig
 * instead of returning stored fields.
 */
package com.cyvotia.app393485.p;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.module.CrashReportModule;

import java.util.Map;

public final class ConfigData {

    private HeaderStyle theme;

    /**
     * The first module in the parsed map, returned by getDefaultSection; it stays null when the
     * config has no modules.
     */
    private SectionEntry homeModule;

    private String displayName;

    /**
     * Parsed from application.pk as an int, while buildPk stays as text.
     */
    private int appPk;

    /**
     * Empty string until loadConfig reads build.pk.
     */
    private String buildPk = "";

    /**
     * Read from TelephonyManager, not from the config JSON.
     */
    private String deviceId;

    private String host;

    /**
     * Read from configuration.ad_tag and returned by getMillennialPublisherId.
     */
    private String adTag;

    private String adType;

    private boolean login;

    private String loginUrl;

    /**
     * Read from application.allow_untrusted_ssl_certificates; false when the key is absent.
     */
    private boolean allowUntrustedSsl;

    /**
     * Sections keyed by url, in config order; see ConfigSource.parseModules.
     */
    private Map modules;

    private String splashUrl;

    private String consumerKey;

    private String consumerSecret;

    private String thirdPartyKey;

    /**
     * Stays true unless application.socialize_enabled is present and non-null.
     */
    private boolean socializeEnabled = true;

    public ConfigData() {
    }

    public final HeaderStyle getTheme() {
        return theme;
    }

    protected final void setTheme(HeaderStyle theme) {
        this.theme = theme;
    }

    public final SectionEntry getDefaultSection() {
        return homeModule;
    }

    protected final void setHomeModule(SectionEntry homeModule) {
        this.homeModule = homeModule;
    }

    public final String getDisplayName() {
        return displayName;
    }

    protected final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final int getAppPk() {
        return appPk;
    }

    protected final void setAppPk(int appPk) {
        this.appPk = appPk;
    }

    public final String getBuildPk() {
        return buildPk;
    }

    protected final void setBuildPk(String buildPk) {
        this.buildPk = buildPk;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    protected final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getHost() {
        return host;
    }

    protected final void setHost(String host) {
        this.host = host;
    }

    public final String getAdType() {
        return adType;
    }

    protected final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getMillennialPublisherId() {
        return adTag;
    }

    protected final void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public final Boolean isLoginRequired() {
        return login;
    }

    protected final void setLogin(boolean login) {
        this.login = login;
    }

    public final String getLoginUrl() {
        return loginUrl;
    }

    protected final void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public final Boolean getAllowUntrustedSsl() {
        return allowUntrustedSsl;
    }

    protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
        this.allowUntrustedSsl = allowUntrustedSsl;
    }

    public final Map getModules() {
        return modules;
    }

    protected final void setModules(Map sections) {
        this.modules = sections;
    }

    public final String getSplashUrl() {
        return splashUrl;
    }

    protected final void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public final String getConsumerKey() {
        return consumerKey;
    }

    public final void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public final String getConsumerSecret() {
        return consumerSecret;
    }

    public final void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public final String getThirdPartyKey() {
        return thirdPartyKey;
    }

    public final void setThirdPartyKey(String thirdPartyKey) {
        this.thirdPartyKey = thirdPartyKey;
    }

    /**
     * The analytics live in the crash report module, keyed by the flurry.id setting.
     */
    public final CrashReportModule getAnalytics() { return SystemManager.getInstance().getCrashReportManager(); }

    /**
     * Looked up from app.conf on each call rather than stored here; null when the key is absent.
     */
    public final String getAnalyticsId() { return AppConfig.getInstance().getString("flurry.id"); }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public final void setSocializeEnabled(boolean socializeEnabled) {
        this.socializeEnabled = socializeEnabled;
    }
}
