/*
 * One navigation section parsed from a config module: its name, icon file name, url, type, and
 * optional CSS and JavaScript snippets. The two snippet getters wrap the raw text in style and
 * script tags, or return null when the snippet is blank.
 */
package com.cyvotia.app393485.p;

import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.navigation.NavigationSection;

public final class SectionEntry implements NavigationSection {

    private String name;

    private String iconName;

    private String url;

    private String type;

    private String cssSnippet;

    private String jsSnippet;

    public SectionEntry() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getIconName() {
        return iconName;
    }

    public final void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getCssSnippet() {
        return cssSnippet;
    }

    public final void setCssSnippet(String cssSnippet) {
        this.cssSnippet = cssSnippet;
    }

    public final String getJsSnippet() {
        return jsSnippet;
    }

    public final void setJsSnippet(String jsSnippet) {
        this.jsSnippet = jsSnippet;
    }

    /**
     * The section's css, put before the entries of the section.
     */
    public final String getHeaderHtml() {
        // For example, cssSnippet "p{color:red}" gives "<style>p{color:red}</style>"; a blank or
        // null snippet gives null, so nothing is added.
        return Strings.isBlankOrNull(cssSnippet) ? null : "<style>" + cssSnippet + "</style>";
    }

    /**
     * The section's js, put after the entries of the section.
     */
    public final String getFooterHtml() {
        // Same rule as getHeaderHtml, but wrapping the snippet in script tags.
        return Strings.isBlankOrNull(jsSnippet) ? null : "<script>" + jsSnippet + "</script>";
    }
}
