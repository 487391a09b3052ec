/*
 * Tracks one permission request. addPending fills a set of pending names, and each result removes
 * one. A denial posts onDenied at once. Emptying the set with a grant posts onAllGranted.
 * Callbacks are posted to the main looper, and a true return means this callback has finished,
 * which leads PermissionManager to drop it.
 */
package com.syvitia.app.framework.util.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {

    private static final String TAG                   = "PermissionCallback";

    /**
     * Shared between the synchronized methods, which lock on this callback.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);

    private Looper             looper             = Looper.getMainLooper();
    /**
     * Set to the requesting activity by PermissionManager and cleared there when it unregisters or
     * finishes.
     */
    Object                     target             = null;

    /**
     * Called when all pending permissions are granted.
     */
    public abstract void onAllGranted();

    /**
     * Called when a permission is denied.
     * @param permission the denied permission
     */
    public abstract void onDenied(String permission);

    final synchronized void addPending(String[] permissions) {
        Collections.addAll(this.pendingPermissions, permissions);
    }

    private boolean logNotFound(final String name) {
        synchronized (this) {
            Log.d(TAG, "Permission not found: " + name);
            return true;
        }
    }

    protected final synchronized boolean dispatchResult(String permission, int result) {
        // Any result other than PERMISSION_GRANTED counts as denied.
        return handleResult(permission, (result == PackageManager.PERMISSION_GRANTED) ? Permissions.GRANTED : Permissions.DENIED);
    }

    private synchronized boolean handleResult(final String perm, Permissions result) {
        // remove from requesting set in any case
        this.pendingPermissions.remove(perm);
        if (result == Permissions.GRANTED) {
            // With {A, B} pending, granting A leaves B and returns false; granting B empties the
            // set, posts onAllGranted and returns true.
            if (this.pendingPermissions.isEmpty()) {
                new Handler(this.looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllGranted();
                    }
                });
                return true;
            }
        } else if (result == Permissions.DENIED) {
            // Only the first denial is reported, because the true return ends the callback before
            // the later results.
            new Handler(this.looper).post(new Runnable() {
                @Override
                public void run() {
                    onDenied(perm);
                }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            logNotFound(perm);
            if (this.pendingPermissions.isEmpty()) {
                new Handler(this.looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllGranted();
                    }
                });
                return true;
            }
        }
        // False means the callback is still waiting for results.
        return false;
    }
}
