/*
 * Drives the shop owner's personal tab through Robolectric against the test server. One test opens
 * the store detail screen and replaces the logo twice: first with a photo the test writes where
 * the camera intent asks, then with a picture returned from the gallery picker. After each change
 * it checks that the saved head image and the server's /shop/info reply agree. The other test
 * seeds the stored title and QR link and checks the QR dialog. Both tests call login() first, and
 * choose() is the shared step that opens the logo popup and returns the intent the chosen button
 * started.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.StoreDetailActivity;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Shop profile: shop data, a new logo from the camera and from the gallery, the shop QR from the personal tab. */
public class ShopProfileTest extends AppTest {

    @Test
    public void shopDataAndNewLogo() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device's storage: mounted, the public folders under its root (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_linear5).performClick();
        main.findViewById(R.id.linear_store_message).performClick();
        // next(main) returns the activity the click started; the cast fails if the row opened some
        // other screen.
        StoreDetailActivity store = (StoreDetailActivity) next(main);
        TextView name = store.findViewById(R.id.textView_name);
        // The shop name comes from a network reply, so the test polls for it instead of asserting
        // at once.
        waitFor(() -> name.getText().toString().equals("庄里街建材(长安店)"));

        // camera: the camera app writes its photo to the file the intent's Uri names (root "external")
        Intent camera = choose(store, R.id.btn_popupwindows_camera);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must carry the app's own authority, which rules out a plain file Uri,
        // whose authority is empty.
        assertEquals("com.zenvodor.app", out.getAuthority());
        // Maps the Uri back to a file: the leading "/external" segment is cut off and the rest is
        // resolved under the storage directory, so a path /external/a.jpg becomes a.jpg under that
        // root.
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        try (OutputStream o = new FileOutputStream(photo)) {
            // Any valid image will do here; the camera's job is only to leave a decodable file at
            // the promised place.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // With EXTRA_OUTPUT the result carries no data, so the activity has to read the photo from
        // the Uri it handed out.
        shadowOf(store).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload is asynchronous, so the test polls until the stored head image holds
        // "upload", the mark of an uploaded logo rather than the seeded one.
        waitFor(() -> MyPreferenceManager.getHeadImg(store).contains("upload"));
        String first = MyPreferenceManager.getHeadImg(store);
        // The server's own shop info must name the same path, so the upload reached the server and
        // not just the local preference.
        assertTrue(post("/shop/info", "", MyPreferenceManager.getUserToken(store)).contains(first));

        // gallery: the picker answers with the picture's Uri
        Intent pick = choose(store, R.id.btn_popupwindows_Photo);
        // Written to the app's cache dir and handed back as a file Uri, the form a gallery picker
        // may answer with.
        File picture = new File(store.getCacheDir(), "gallery.png");
        try (OutputStream o = new FileOutputStream(picture)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(store).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Both logos hold "upload", so this waits for the stored value to differ from the first
        // one instead.
        waitFor(() -> !MyPreferenceManager.getHeadImg(store).equals(first));
        assertTrue(post("/shop/info", "", MyPreferenceManager.getUserToken(store)).contains(MyPreferenceManager.getHeadImg(store)));
    }

    @Test
    public void shopQrFromPersonalTab() {
        login();
        // Seeds the preferences the QR dialog reads, without going through the store screen.
        MyPreferenceManager.setTITLE(RuntimeEnvironment.getApplication(), "庄里街建材(长安店)");
        // The base URL ends in the API's /v4 segment; swapping that segment for the image path
        // turns .../v4 into .../img/qrcode1.png, an image the server answers.
        MyPreferenceManager.setQrCode(RuntimeEnvironment.getApplication(), server.baseUrl().replace("/v4", "/img/qrcode1.png"));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_linear5).performClick();
        main.findViewById(R.id.image_two_code).performClick();
        // The tap opens the QR as a dialog, so it is read from the latest dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains("庄里街建材(长安店)商家码"));
    }

    /** Taps the logo, then a button of the popup; returns what it started for a result. */
    private static Intent choose(StoreDetailActivity store, int button) {
        store.findViewById(R.id.imageView_head).performClick();
        // The popup is not part of the activity's view tree, so it is looked up on the
        // application's shadow as the most recent popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
        // Takes the next queued start-for-result of this activity, which is the intent the button
        // just started if nothing else was queued before it.
        return shadowOf(store).getNextStartedActivityForResult().intent;
    }
}
