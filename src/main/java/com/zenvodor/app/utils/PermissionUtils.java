/*
 * Turns a numeric type code into a list of Android permission items and hands it to HiPermission,
 * which shows a styled request dialog and reports the result to the caller's PermissionCallback.
 * Type 1 requests camera, fine location, contacts, phone call and both storage permissions. Types
 * 2 to 5 each request one of the first four. Type 6 requests read and write storage, and type 7
 * requests camera plus both storage permissions.
 */
package com.zenvodor.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;

import com.zenvodor.app.R;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class PermissionUtils {

    /**
     * 按类型检查权限
     *
     * @param mActivity
     */
    @SuppressLint("InlinedApi")
    public static void checkAll(Context mActivity, int type, PermissionCallback permissionCallback) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        // A type outside 1 to 7 matches no case, so an empty list is still passed to HiPermission.
        switch (type) {
            case 1://所有
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
                permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", R.drawable.permission_ic_location));
                permissionItems.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "联系人", R.drawable.permission_ic_contacts));
                permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.permission_ic_phone));
                permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
                // Read and write storage are separate items sharing one icon, so every storage
                // request asks for two permissions.
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入", R.drawable.permission_ic_storage));
                break;
            case 2://相机
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
                break;
            case 3://定位
                permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", R.drawable.permission_ic_location));
                break;
            case 4://联系人
                permissionItems.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "联系人", R.drawable.permission_ic_contacts));
                break;
            case 5://电话
                permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.permission_ic_phone));
                break;
            case 6://存储
                permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入", R.drawable.permission_ic_storage));
                break;
            case 7://相机和存储
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
                permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入", R.drawable.permission_ic_storage));
                break;
        }
        HiPermission.create(mActivity)
                .title("Dear God")
                .permissions(permissionItems)
                .filterColor(ResourcesCompat.getColor(mActivity.getResources(), R.color.base_color, mActivity.getTheme()))
                .msg("为了保护世界和平，打开这些权限！你和我一起拯救世界！")
                .animStyle(R.style.PermissionAnimModal)
                .style(R.style.PermissionDefaultNormalStyle)
                .checkMutiPermission(permissionCallback);
    }

}
