/*
 * Single-method contract for objects that free held resources when release is called.
 */
package com.google.android.gms.internal;

public interface Releasable {

    void release();
}
