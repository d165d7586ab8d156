/*
 * Exercises the customer screens against the server: ForemanActivity's application and customer
 * lists with paging, and search into ForemanDetailActivity. It also covers edits on that detail,
 * checked through /foreman/info, and inviting and calling from the list. Each test logs in and
 * reads server state back with post() to confirm what the screens sent. row() and pullUp() build
 * the list rows and the touch gesture that the tests click or dispatch by hand.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;

import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.activity.ForemanDetailActivity;
import com.zenvodor.app.activity.ForemanSearchActivity;
import com.zenvodor.app.activity.InviteForemanActivity;
import com.zenvodor.app.dialog.DeleteDialog;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;
import com.zenvodor.app.views.pullable.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Customers: applications, list with paging, search, detail (rename, follow, delete), invite, call. */
public class CustomersTest extends AppTest {

    @Test
    public void applicationsListPagingAndSearch() throws Exception {
        String token = login();
        // Built through a controller, with extra from=0, so the same activity can be paused and
        // resumed later.
        ActivityController<ForemanActivity> screen = Robolectric.buildActivity(ForemanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForemanActivity.class).putExtra("from", 0)).setup();
        ForemanActivity act = screen.get();
        ListView apply = act.findViewById(R.id.list_new_foreman), list = act.findViewById(R.id.recycler_foreman);
        // Both lists are awaited together: 2 applications and 10 customers on the first page.
        waitFor(() -> apply.getAdapter().getCount() == 2 && list.getAdapter().getCount() == 10);
        assertEquals("马师傅", texts(row(apply, 0)).get(0));

        // Allowing the first applicant removes it from the applications and puts 马师傅 in row 0 of
        // the customers; refusing the one left empties the applications, whose block is then
        // hidden.
        row(apply, 0).findViewById(R.id.text_allow).performClick();
        waitFor(() -> apply.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("马师傅"));
        row(apply, 0).findViewById(R.id.text_refuse).performClick();
        waitFor(() -> act.findViewById(R.id.linear_new_foreman).getVisibility() == View.GONE);
        // The server search for 胡师傅 comes back empty, so the refused applicant is not added as a
        // customer.
        assertTrue(post("/foreman/list", "page=1&keyword=胡师傅", token).contains("\"list\":[]"));

        // scrolled to the end, pulling up loads the next page
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        // The list sits two levels inside a ScrollView, which is first scrolled to its child's
        // bottom so the upward drag counts as loading more.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pullUp(act.findViewById(R.id.pullToRefreshLayout));
        waitFor(() -> list.getAdapter().getCount() > 10);
        // Pausing and resuming fetches the first page again, so the extra rows drop back to 10.
        screen.pause().resume(); // back from another screen: the first page again, once
        waitFor(() -> list.getAdapter().getCount() == 10);

        act.findViewById(R.id.image_title_right).performClick();
        ForemanSearchActivity search = (ForemanSearchActivity) next(act);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.recycler_foreman)).getRefreshableView();
        // Row 0 is the header, so 11 rows mean a full first page, 2 rows after the query mean one
        // match, and position 1 is that match.
        waitFor(() -> found.getAdapter().getCount() == 11); // header row + first page
        ((SearchView) search.findViewById(R.id.searchView_foreman)).setQuery("王", false);
        waitFor(() -> found.getAdapter().getCount() == 2);
        found.performItemClick(row(found, 1), 1, 1);
        ForemanDetailActivity detail = (ForemanDetailActivity) next(search);
        waitFor(() -> ((EditText) detail.findViewById(R.id.edit_nickname)).getText().toString().equals("王师傅"));
    }

    @Test
    public void detailRenameFollowDelete() throws Exception {
        String token = login();
        ForemanDetailActivity detail = start(ForemanDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForemanDetailActivity.class).putExtra("id", "202"));
        EditText name = detail.findViewById(R.id.edit_nickname);
        waitFor(() -> name.getText().toString().equals("李师傅"));
        // The name is saved when the field loses focus, so the edit is framed by requestFocus and
        // clearFocus.
        name.requestFocus();
        name.setText("李工");
        name.clearFocus();
        waitFor(() -> info(token).contains("\"name\":\"李工\""));

        // One click on image_track leaves the server with is_focus "0".
        detail.findViewById(R.id.image_track).performClick();
        waitFor(() -> info(token).contains("\"is_focus\":\"0\""));

        detail.findViewById(R.id.text_delete_foreman).performClick();
        // DeleteDialog.dialog holds the dialog just opened; its yes button deletes the customer
        // and finishes the screen, after which the server answers 客户不存在.
        DeleteDialog.dialog.findViewById(R.id.pop_tv_yes).performClick();
        waitFor(detail::isFinishing);
        assertTrue(info(token).contains("客户不存在"));
    }

    @Test
    public void inviteAndCall() throws Exception {
        String token = login();
        ForemanActivity act = start(ForemanActivity.class);
        act.findViewById(R.id.text_foreman_add).performClick();
        InviteForemanActivity invite = (InviteForemanActivity) next(act);
        ((EditText) invite.findViewById(R.id.edit_invite_name)).setText("钱师傅");
        // With only the name filled, the commit click shows a toast and the screen stays open.
        invite.findViewById(R.id.text_invite_commit).performClick();
        assertEquals("请填写客户姓名和手机号", lastToast());
        ((EditText) invite.findViewById(R.id.edit_invite_phone)).setText("13900000299");
        invite.findViewById(R.id.text_invite_commit).performClick();
        waitFor(invite::isFinishing);
        assertEquals("邀请成功", lastToast());
        assertTrue(post("/foreman/list", "page=1&keyword=13900000299", token).contains("钱师傅"));

        // calling asks for the phone permission first, and calls once it is granted
        ListView list = act.findViewById(R.id.recycler_foreman);
        waitFor(() -> list.getAdapter().getCount() > 0);
        row(list, 0).findViewById(R.id.image_call).performClick();
        settle(100);
        // The permission fragment is found by its tag before anything is granted; its
        // onRequestPermissionsResult is later called directly, with request code 0x4850, because
        // the test grants the permission itself.
        Fragment asking = act.getFragmentManager().findFragmentByTag("hipermission_request");
        Intent ask = shadowOf(act).getNextStartedActivity(); // the system's permission request, no call yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // No second start means no ACTION_CALL went out before the grant.
        assertNull(shadowOf(act).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        asking.onRequestPermissionsResult(0x4850, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the number shown as the second text of row 0.
        assertEquals("tel:" + texts(row(list, 0)).get(1), call.getDataString());
    }

    /**
     * Rethrows the checked exception unchecked so the call can sit inside waitFor lambdas.
     */
    private static String info(String token) {
        try {
            return post("/foreman/info", "id=202", token);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a fresh row view for index i, so clicks reach the listeners the adapter set on that
     * view rather than a row on screen.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** A finger dragging up inside the refresh layout, far enough to load more. */
    private static void pullUp(PullToRefreshLayout ptr) {
        // The events share downTime t and are 10 ms apart: down 10 px above the bottom, a 40 px
        // move, a move to 300 px above the start, then up there.
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
