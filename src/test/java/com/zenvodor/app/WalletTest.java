/*
 * Opens the wallet screens directly after login() and checks them against the test server's data.
 * For recharge it covers the amount grid, the pay button label as the amount and payment channel
 * change, and the toast for a non-numeric amount. For withdraw it covers the account info and the
 * rule dialog, then the unbind flow: it sends an SMS code and, with the right code, ends on the
 * balance screen.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvodor.app.activity.BalanceActivity;
import com.zenvodor.app.activity.RechargeActivity;
import com.zenvodor.app.activity.UnbundlingActivity;
import com.zenvodor.app.activity.WithdrawalsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Wallet screens (registered, opened on their own): recharge amounts, withdraw info, unbind by SMS code. */
public class WalletTest extends AppTest {

    @Test
    public void rechargeShowsAmountsAndTakesTheChosenOne() {
        login();
        RechargeActivity a = start(RechargeActivity.class);
        GridView amounts = a.findViewById(R.id.gridView_recharge);
        // The adapter is only set once the amounts reply is in, so its presence marks the data as
        // loaded.
        waitFor(() -> amounts.getAdapter() != null);
        assertEquals(4, amounts.getAdapter().getCount());
        assertTrue(texts(amounts).containsAll(java.util.List.of("500.00", "1000.00", "赠20")));
        Button pay = a.findViewById(R.id.button_recharge);
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        // The label joins the channel (Alipay, since no other has been picked yet) with the chosen
        // amount exactly as the grid shows it.
        assertEquals("支付宝充值1000.00元", pay.getText().toString());
        a.findViewById(R.id.linearLayout_weixin).performClick();
        amounts.performItemClick(null, 3, 3); // 其他金额, below the fold
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_recharge).getVisibility());
        ((EditText) a.findViewById(R.id.edit_recharge)).setText("88");
        // A typed amount appears as typed, 88 rather than 88.00, and the WeChat choice made above
        // now leads the label.
        assertEquals("微信充值88元", pay.getText().toString());
        ((EditText) a.findViewById(R.id.edit_recharge)).setText("."); // no number yet
        pay.performClick();
        assertEquals("充值金额必须大于0", lastToast());
    }

    @Test
    public void withdrawShowsInfoThenUnbindsBySmsCode() {
        login();
        WithdrawalsActivity w = start(WithdrawalsActivity.class);
        TextView name = w.findViewById(R.id.text_alipay_name);
        // The masked account name arrives with the payout reply, so an empty label means not
        // loaded yet.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("张**", name.getText().toString());
        // Only the decimal point is checked, since the balance changes with other tests' spending.
        assertTrue(((TextView) w.findViewById(R.id.text_withdrawals_balance)).getText().toString().contains("."));
        w.findViewById(R.id.text_withdrawals_rule).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("提现将在1-3个工作日内"));

        w.findViewById(R.id.text_binding_right).performClick();
        Activity u = next(w);
        assertEquals(UnbundlingActivity.class, u.getClass());
        waitFor(() -> "验证码已发送".equals(lastToast())); // the app's reply, not only the stand-in's state: its toast would come last
        assertEquals(PHONE, ((TextView) u.findViewById(R.id.text_tel)).getText().toString());
        ((EditText) u.findViewById(R.id.edit_code)).setText(server.smsCode(PHONE));
        u.findViewById(R.id.button_unbunding).performClick();
        waitFor(u::isFinishing);
        assertEquals("解绑成功", lastToast());
        // A successful unbind leads on to the balance screen rather than back to withdraw.
        assertEquals(BalanceActivity.class, next(u).getClass());
    }
}
