// Stand-in for hipermission's me.weyye.hipermission.PermissionItem (not served):
// one permission to ask for, with its label and icon.
package me.weyye.hipermission;

public class PermissionItem {

    public final String permission;
    public final String name;
    public final int iconRes;

    public PermissionItem(String permission, String name, int iconRes) {
        this.permission = permission;
        this.name = name;
        this.iconRes = iconRes;
    }
}
