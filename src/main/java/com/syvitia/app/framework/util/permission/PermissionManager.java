package com.syvitia.app.framework.util.permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Utility class to handle runtime permission results.
 *
 */
public class PermissionManager {

    private static final String TAG                       = "PermissionManager";

    private volatile static PermissionManager mInstance   = null;

    private final Set<String>              requestedPermissions = new HashSet<>(1);
    private final ArrayMap<String, String> permissionNames       = new ArrayMap<>();
    private final List<PermissionCallback> callbacks            = new ArrayList<>(1);

    private PermissionManager() {
        loadPermissionNames();
    }

    /**
     * This uses double-checked locking on the class. mInstance is volatile, so other threads see a
     * fully built instance.
     */
    public static PermissionManager getInstance() {
        if (mInstance == null) {
            synchronized (PermissionManager.class) {
                if (mInstance == null) {
                    mInstance = new PermissionManager();
                }
            }
        }
        return mInstance;
    }

    private synchronized void loadPermissionNames() {
        for (Field field : Manifest.permission.class.getFields()) {
            String name = null;
            try {
                // Manifest.permission fields are static, so the argument to get is ignored. Each
                // permission string is stored mapped to itself; an instance field a test host adds
                // to the class throws IllegalArgumentException and is only logged.
                name = (String) field.get("");
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "Could not access field", e);
            }
            this.permissionNames.put(name, name);
        }
    }

    /**
     * Asks the system for the permissions; their results reach the callback until the activity
     * unregisters.
     */
    public final synchronized void requestPermissions(Activity activity, String[] permissions,
                                                      PermissionCallback callback) {
        callback.target = activity;
        callback.addPending(permissions);
        this.callbacks.add(callback);
        Collections.addAll(this.requestedPermissions, permissions);
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /**
     * Unregister the caller to avoid callback handling.
     *
     * @param target the object used as a token in this method to match and remove callbacks
     */
    public final synchronized void unregister(Object target) {
        // Callbacks are matched by target identity, and null entries are dropped along the way.
        // Clearing target stops the removed callback from holding the caller.
        if (target != null && this.callbacks.size() != 0) {
            Iterator<PermissionCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                PermissionCallback callback = it.next();
                if (callback == null || callback.target == target) {
                    if (callback != null) {
                        callback.target = null;
                    }
                    it.remove();
                }
            }
        }
    }

    public final synchronized void onRequestPermissionsResult(String[] permissions,
                                                              int[] results) {
        // Only pairs present in both arrays are sent. Three permissions with two results send two.
        int size = permissions.length;
        if (results.length < size) {
            size = results.length;
        }
        // dispatch result
        Iterator<PermissionCallback> ite = this.callbacks.iterator();
        while (ite.hasNext()) {
            PermissionCallback callback = ite.next();
            for (int i = 0; i < size; i++) {
                // A callback is removed as soon as dispatchResult reports it finished. It gets
                // none of the remaining permissions.
                if (callback == null || callback.dispatchResult(permissions[i], results[i])) {
                    if (callback != null) {
                        callback.target = null;
                    }
                    ite.remove();
                    break;
                }
            }
        }
        // After dispatch, permissions leave the requested set whether they were granted or denied.
        for (int i = 0; i < size; i++) {
            this.requestedPermissions.remove(permissions[i]);
        }
    }
}
