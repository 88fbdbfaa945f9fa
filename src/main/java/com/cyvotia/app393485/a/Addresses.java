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
     * @param address The Address to format.
     * @return The formatted address.
     */
    public static final String formatAddress(Address address) {
        // Parts are joined in a fixed order: feature name, address lines, locality, admin area,
        // country. Each part is followed by one space.
        StringBuilder sb = new StringBuilder();
        if (!Strings.isBlankOrNull(address.getFeatureName())) {
            sb.append(address.getFeatureName()).append(" ");
        }
        // getMaxAddressLineIndex returns -1 when there are no lines, so the loop does not run.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            // Lines that are blank or the literal "null" are skipped, so no stray text reaches the
            // result.
            if (!Strings.isBlankOrNull(address.getAddressLine(i))) {
                sb.append(address.getAddressLine(i)).append(" ");
            }
        }
        if (!Strings.isBlankOrNull(address.getLocality())) {
            sb.append(address.getLocality()).append(" ");
        }
        if (!Strings.isBlankOrNull(address.getAdminArea())) {
            sb.append(address.getAdminArea()).append(" ");
        }
        if (!Strings.isBlankOrNull(address.getCountryName())) {
            sb.append(address.getCountryName()).append(" ");
        }
        // Removes the trailing space; an address with no usable parts gives an empty string.
        return sb.toString().trim();
    }
}
