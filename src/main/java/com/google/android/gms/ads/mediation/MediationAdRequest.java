/*
 * Read-only accessors through which a mediation adapter gets a request's targeting details, test
 * mode and audience-treatment flags.
 */
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface MediationAdRequest {
    Set<String> getKeywords();

    Date getBirthday();

    int getGender();

    Location getLocation();

    int getTaggedForChildDirectedTreatment();

    boolean isTesting();

    boolean isDesignedForFamilies();
}
