// Stand-in for hipermission's me.weyye.hipermission.HiPermission (runtime permission helper, not served):
// checks the permissions through the framework; when some are missing and the context is an Activity it
// requests them with the system dialog (a headless fragment receives the result) and answers
// onGuarantee/onDeny per permission, then onFinish (all granted) or onClose. It has no dialog of its own,
// so title, msg, filterColor, animStyle and style are accepted and not shown.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private static final int REQUEST_CODE = 0x4850;
    private static final String FRAGMENT_TAG = "hipermission_request";

    private final Context mContext;
    private List<PermissionItem> mPermissions = new ArrayList<>();

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        return this;
    }

    public HiPermission msg(String msg) {
        return this;
    }

    public HiPermission filterColor(int color) {
        return this;
    }

    public HiPermission animStyle(int styleId) {
        return this;
    }

    public HiPermission style(int styleId) {
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        mPermissions = permissions;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        if (!(mContext instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (int i = 0; i < missing.size(); i++) {
                callback.onDeny(missing.get(i), i);
            }
            callback.onClose();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        ((Activity) mContext).getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** 无界面的 Fragment：发起系统权限申请并接收结果 */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            boolean all = perms.length > 0;
            for (int i = 0; i < perms.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(perms[i], i);
                } else {
                    all = false;
                    callback.onDeny(perms[i], i);
                }
            }
            if (all) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
    }
}
