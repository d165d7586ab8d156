// Stand-in for zxinglibrary's com.yzq.zxinglibrary.android.CaptureActivity (camera QR scanner, not served):
// the camera is a device, so this screen shows nothing and returns nothing by itself (back = RESULT_CANCELED);
// a run or test delivers the scanned text as the scanner would, in the result extra "codedContent".
package com.yzq.zxinglibrary.android;

import android.app.Activity;

/**
 * This activity is empty. The library's own activity opens the camera and finishes with RESULT_OK
 * once it reads a code; this one never sets a result itself.
 */
public class CaptureActivity extends Activity {
}
