package com.zenvodor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.stub.StubServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in backend (stubs/backend), started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000001";
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        // each sandbox (graphics mode) has its own stand-in, and the app reads these settings on each use
        System.setProperty("api.url", server.baseUrl());
        System.setProperty("old.api.url", "http://127.0.0.1:" + server.port());
    }

    /** Each test starts from the stand-in's seed data. */
    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    /** Lets the app's requests still running finish, so that their answers don't land in the next test. */
    @After
    public void drainRequests() throws Exception {
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher d = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FileProvider keeps the folders of the first test that asked it for a Uri; each test has folders of its own. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper (where the app's HTTP callbacks land) until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Runs the main looper for a while, for calls whose effect is an absence. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the screen's clock runs too (animations end)
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Asks the stand-in for an SMS code and logs in, saving the token as the login screen does. */
    public static String login() {
        try {
            post("/sms", "phone=" + PHONE, "");
            JSONObject data = new JSONObject(post("/login", "phone=" + PHONE + "&verifyCode=" + server.smsCode(PHONE), ""))
                    .getJSONObject("data");
            MyPreferenceManager.setUserToken(RuntimeEnvironment.getApplication(), data.getString("token"));
            MyPreferenceManager.setShopId(RuntimeEnvironment.getApplication(), data.getString("shop_id"));
            return data.getString("token");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts a form straight to the stand-in (to arrange state a test starts from). */
    public static String post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write((form + "&token=" + token).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) return null;
        try {
            return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
