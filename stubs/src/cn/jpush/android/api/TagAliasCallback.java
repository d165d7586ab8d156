// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (push service, not served):
// the answer to JPushInterface.setAliasAndTags, code 0 = set, others = failed (6002 = timed out, retry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
