// Stand-in for the PermissionManager library (com.karan.churi): a helper that asks for runtime permissions.
// The app only declares a field of this type and never calls it, so the class is empty.
package com.karan.churi.PermissionManager;

public class PermissionManager {
}
