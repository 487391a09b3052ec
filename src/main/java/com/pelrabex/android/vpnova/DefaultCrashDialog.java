/*
 * An empty class that MyApplication's ACRA annotation names as its build-config class.
 */
package com.pelrabex.android.vpnova;

public final class DefaultCrashDialog {
}
