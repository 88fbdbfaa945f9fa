/*
 * Turns a JSON configuration document into a ConfigData. Subclasses supply openStream, which
 * yields the raw bytes, and finish, which runs in a finally block after parsing and receives the
 * stream and the parsed JSON (null if parsing failed). loadConfig requires the application,
 * configuration, build and modules sections and the theme colours; a missing one throws
 * JSONException and aborts the load. Each optional key is read in its own try, so a gap leaves
 * that field at its default. Modules are parsed one at a time, and a bad module is reported and
 * skipped.
 */
package com.cyvotia.app393485.p;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app393485.a.JsonUtils;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.e.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigSource {

    public ConfigSource() {
    }

    /**
     * Hook for setup before loadConfig. It does nothing here; RemoteConfigSource uses it to
     * compute its paths.
     */
    public void init(Context context) {
    }

    public final ConfigData loadConfig(Context context) throws IOException,
            JSONException {
        JSONObject json = null;
        ConfigData data = new ConfigData();
        // The device id comes from the telephony service, before any JSON is read.
        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        data.setDeviceId(deviceId);
        InputStream is = null;
        try {
            is = openStream(context);

            json = JsonUtils.parseJson(is);

            // cyvotia_host sits at the document root, while pk and display_name sit under
            // application. All three are trimmed, and pk must parse as an int or
            // NumberFormatException escapes.
            final JSONObject app = json.getJSONObject("application");
            data.setHost(json.getString("cyvotia_host").trim());
            data.setAppPk(Integer.parseInt(app.getString("pk").trim()));
            data.setDisplayName(app.getString("display_name").trim());
            // Checked with has and isNull, so an absent or null value keeps the default of true.
            if (app.has("socialize_enabled") && !app.isNull("socialize_enabled")) {
                data.setSocializeEnabled(app.getBoolean("socialize_enabled"));
            }
            data.setConsumerKey(getStringOrNull(app, "socialize_consumer_key"));
            data.setConsumerSecret(getStringOrNull(app, "socialize_consumer_secret"));
            if (json.has("third_party_auths") && !json.isNull("third_party_auths")) {
                final JSONArray thirdPartyAuths = json.getJSONArray("third_party_auths");
                if (thirdPartyAuths.length() > 0) {
                    // Each auth's fields.company is trimmed and parsed as an int. Only company 1
                    // sets the third-party key, so if several entries use 1 the last one wins. A
                    // non-numeric company throws NumberFormatException out of loadConfig.
                    for (int i = 0; i < thirdPartyAuths.length(); i++) {
                        JSONObject auth = thirdPartyAuths.getJSONObject(i);
                        if (auth.has("fields") && !auth.isNull("fields")) {
                            JSONObject fields = auth.getJSONObject("fields");
                            if (fields.has("company") && !fields.isNull("company")) {
                                final String company = fields.getString("company").trim();
                                if (company.length() > 0) {
                                    final int companyInt = Integer.parseInt(company);
                                    switch (companyInt) {
                                        case 1:
                                            data.setThirdPartyKey(getStringOrNull(fields, "key"));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            JSONObject config = json.getJSONObject("configuration");
            data.setTheme(parseTheme(config));



            // Each optional key has its own try, so a missing splash_url does not skip the keys
            // after it.
            try {
                data.setSplashUrl(app.getString("splash_url"));
            } catch (JSONException e) {
                // optional
            }

            try {
                data.setAdTag(config.getString("ad_tag"));
            } catch (JSONException e) {
                // optional
            }

            try {
                data.setAdType(config.getString("ad_type"));
            } catch (JSONException e) {
                // optional
            }

            try {
                data.setLogin(config.getBoolean("login"));
            } catch (JSONException e) {
                // Not every app has this
            }

            try {
                data.setLoginUrl(config.getString("login_url"));
            } catch (JSONException e) {
                // optional
            }

            try {
                data.setAllowUntrustedSsl(app.getBoolean("allow_untrusted_ssl_certificates"));
            } catch (JSONException e) {
                // optional
            }

            // build.pk is required, unlike the optional keys above.
            JSONObject build = json.getJSONObject("build");
            data.setBuildPk(build.getString("pk").trim());

            Map sections = parseModules(json);
            data.setModules(sections);
            // LinkedHashMap keeps config order, so the home module is the first module parsed;
            // with no modules it stays null.
            if (sections.size() > 0) {
                data.setHomeModule((SectionEntry) sections.values().iterator().next());
            }
        } finally {
            // Runs on both success and failure; json is still null if opening or parsing threw.
            finish(context, is, json);
        }
        return data;
    }

    /**
     * An absent key and a JSON null both give Java null here, unlike getOptionalString.
     */
    private static String getStringOrNull(JSONObject o, String key) throws JSONException {
        return o.has(key) && !o.isNull(key) ? o.getString(key) : null;
    }

    /**
     * Each colour comes from three string fields, trimmed and parsed as ints. For example, red
     * "255", green " 128" and blue "0" give Color.rgb(255, 128, 0). Any missing colour key throws
     * JSONException.
     */
    private static HeaderStyle parseTheme(JSONObject config) throws JSONException {
        HeaderStyle style = new HeaderStyle();

        int red = Integer.parseInt(config.getString("header_bg_red").trim());
        int green = Integer.parseInt(config.getString("header_bg_green").trim());
        int blue = Integer.parseInt(config.getString("header_bg_blue").trim());
        int color = Color.rgb(red, green, blue);

        style.setHeaderBg(color);

        red = Integer.parseInt(config.getString("header_title_bg_red").trim());
        green = Integer.parseInt(config.getString("header_title_bg_green").trim());
        blue = Integer.parseInt(config.getString("header_title_bg_blue").trim());
        color = Color.rgb(red, green, blue);

        style.setHeaderTitleBg(color);

        red = Integer.parseInt(config.getString("section_header_bg_red").trim());
        green = Integer.parseInt(config.getString("section_header_bg_green").trim());
        blue = Integer.parseInt(config.getString("section_header_bg_blue").trim());
        color = Color.rgb(red, green, blue);

        style.setSectionHeaderBg(color);

        red = Integer.parseInt(config.getString("row_desc_red").trim());
        green = Integer.parseInt(config.getString("row_desc_green").trim());
        blue = Integer.parseInt(config.getString("row_desc_blue").trim());
        color = Color.rgb(red, green, blue);

        style.setRowDesc(color);

        red = Integer.parseInt(config.getString("row_title_red").trim());
        green = Integer.parseInt(config.getString("row_title_green").trim());
        blue = Integer.parseInt(config.getString("row_title_blue").trim());
        color = Color.rgb(red, green, blue);

        style.setRowTitle(color);
        // red, green and blue still hold the row title values at this point, so the CSS text
        // colour matches the row title, e.g. "rgb(10,20,30)".
        style.setCssColor("rgb(" + red + "," + green + "," + blue + ")");

        String headerImage = null;

        try {
            headerImage = config.getString("header_image");
        } catch (JSONException e) {
            // Only certain apps have a header image.
        }

        boolean hasHeader = false;
        // A header image counts only when the key is present and not blank.
        if (!Strings.isBlankOrNull(headerImage)) {
            hasHeader = true;
            style.setHeaderImage(headerImage);
        }
        style.setHasHeaderImage(hasHeader);

        return style;
    }

    private static Map parseModules(JSONObject json) throws JSONException {
        JSONArray modules = json.getJSONArray("modules");
        int moduleCount = modules.length();
        // Keyed by url. A later module with the same url replaces the earlier one's value but
        // keeps the first position, and a module without a url is stored under null.
        final Map sections = new LinkedHashMap();
        for (int i = 0; i < moduleCount; i++) {
            try {
                JSONObject module = modules.getJSONObject(i);
                // Any failure in one module, including a missing fields object, is reported, and
                // only that module is dropped.
                JSONObject fields = module.getJSONObject("fields");

                String title = getOptionalString(fields, "name");
                String url = getOptionalString(fields, "url");
                String type = getOptionalString(fields, "type");
                String cssSnippet = getOptionalString(fields, "css_snippet");
                String jsSnippet = getOptionalString(fields, "js_snippet");

                Object icon = getOptionalString(fields, "icon");
                String iconName = null;
                // Only the last path segment is kept, e.g. "images/tabs/home.png" becomes
                // "home.png"; a missing icon leaves iconName null.
                String[] splits = icon == null ? new String[0] : icon.toString().split("/");
                if (splits.length > 0) {
                    iconName = splits[splits.length - 1];
                    iconName = iconName.substring(0, iconName.length());
                }

                SectionEntry section = new SectionEntry();
                section.setIconName(iconName);
                section.setUrl(url);
                section.setName(title);
                section.setType(type);
                section.setCssSnippet(cssSnippet);
                section.setJsSnippet(jsSnippet);

                sections.put(url, section);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return sections;
    }

    private static String getOptionalString(JSONObject obj, String name) {
        String val = null;
        if (obj != null) {
            try {
                // get throws JSONException for an absent key, which yields null here. A JSON null
                // comes back as JSONObject.NULL, whose text is "null".
                Object rawValue = obj.get(name);
                if (rawValue != null) {
                    val = rawValue.toString();
                }
            } catch (JSONException e) {
            }
        }
        return val;
    }

    /**
     * Called once per loadConfig; the returned stream is later handed to finish.
     */
    public abstract InputStream openStream(Context context) throws IOException;

    public abstract void finish(Context context, InputStream is, JSONObject json)
            throws IOException;
}
