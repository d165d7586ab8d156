// Stand-in for hipermission's me.weyye.hipermission.PermissionCallback (not served):
// the answers of HiPermission.checkMutiPermission.
package me.weyye.hipermission;

public interface PermissionCallback {

    /** 用户拒绝了权限，申请结束 */
    void onClose();

    /** 所有权限都已授予 */
    void onFinish();

    /** 某个权限被拒绝 */
    void onDeny(String permission, int position);

    /** 某个权限被授予 */
    void onGuarantee(String permission, int position);
}
