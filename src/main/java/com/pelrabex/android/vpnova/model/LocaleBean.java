/*
 * Plain mutable holder for one locale entry and its selected flag.
 */
package com.pelrabex.android.vpnova.model;

import java.util.Locale;

public class LocaleBean {
    public String region;
    public String language;
    public Locale locale;
    public String name;
    public boolean isSelect;
}
