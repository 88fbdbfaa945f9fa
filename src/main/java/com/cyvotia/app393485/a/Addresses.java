package com.cyvotia.app393485.a;

import android.location.Address;

/**
 * Formats addresses as text.
 * 
 */
public final class Addresses {

    /**
     * Joins the feature name, address lines, locality, admin area and country of an address
     * into one string, skipping blank parts.
     * @param a The Address to format.
     * @return The formatted address.
     */
    public static final String formatAddress(Address a) {
        // Parts are joined in a fixed order: feature name, address lines, locality, admin area,
        // country. Each part is followed by one space.
        StringBuilder sb = new StringBuilder();
        if (!Strings.isBlankOrNull(a.getFeatureName())) {
            sb.append(a.getFeatureName()).append(" ");
        }
        // getMaxAddressLineIndex returns -1 when there are no lines, so the loop does not run.
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            // Lines that are blank or the literal "null" are skipped, so no stray text reaches the
            // result.
            if (!Strings.isBlankOrNull(a.getAddressLine(i))) {
                sb.append(a.getAddressLine(i)).append(" ");
            }
        }
        if (!Strings.isBlankOrNull(a.getLocality())) {
            sb.append(a.getLocality()).append(" ");
        }
        if (!Strings.isBlankOrNull(a.getAdminArea())) {
            sb.append(a.getAdminArea()).append(" ");
        }
        if (!Strings.isBlankOrNull(a.getCountryName())) {
            sb.append(a.getCountryName()).append(" ");
        }
        // Removes the trailing space; an address with no usable parts gives an empty string.
        return sb.toString().trim();
    }
}
