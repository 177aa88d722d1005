/*
 * Callback contract for a permission request: all granted, partly granted, or denied.
 */
package com.syvofen.mqmy.qx;

import java.util.List;

public interface PermissionListener
    {
    void onGranted();//授予

    void onGranted(List<String> grantedPermissions);//部分授予
    
    void onDenied(List<String> deniedPermission);//拒绝
    }
