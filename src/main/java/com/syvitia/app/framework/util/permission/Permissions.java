package com.syvitia.app.framework.util.permission;

/**
 * Result of one permission request as handed to a PermissionCallback.
 */
enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
