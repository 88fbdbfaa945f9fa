package com.cyvotia.app393485.navigation;

/**
 * A section of the app as its entry pages see it: the html placed around an entry of the section.
 */
public interface NavigationSection {

    /**
     * @return html for the top of an entry page, or null for none
     */
    String getHeaderHtml();

    /**
     * @return html for the end of an entry page, or null for none
     */
    String getFooterHtml();
}
