/*
 * Has a single callback, with no counterpart for a refused permission.
 */
package com.zennolio.gamesdk.permission;

/**
 * Told once the user has granted every permission the SDK asks for.
 */
public interface PermissionListener {
    void onAllPermissionGranted();
}
