/*
 * Simulates QR scanning from the personal tab without a camera. scan() clicks the scan entry,
 * checks that it started the capture activity for a result, and returns the decoded text under
 * codedContent. A foreign URL is refused with a toast. A URL on the test server's /foreman/scan
 * path adds customer 214, which the dialog texts and a /foreman/list search confirm.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.yzq.zxinglibrary.android.CaptureActivity;
import com.zenvodor.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** QR add: 扫一扫 on the personal tab; a customer's code adds the customer, another code is refused. */
public class ScanAddTest extends AppTest {

    @Test
    public void scannedCustomerCodeAddsTheCustomer() throws Exception {
        String token = login();
        // The permissions are granted first, because scan() expects the next activity started for
        // a result to be the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_linear5).performClick();

        scan(main, "https://www.example.com/not-ours");
        assertEquals("请扫描星河集官方二维码", lastToast());

        scan(main, server.baseUrl() + "/foreman/scan/214");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("新增客户"));
        assertTrue(texts(d.getWindow().getDecorView()).contains("已将林师傅(13900000214)添加为您的客户"));
        assertTrue(post("/foreman/list", "page=1&keyword=林师傅", token).contains("13900000214"));
    }

    /** The scanner opened by 扫一扫 answers with what it read. */
    private static void scan(MainActivity main, String code) {
        main.findViewById(R.id.layout_main_scan).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Delivers the scanner's answer to the main screen's onActivityResult.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }
}
