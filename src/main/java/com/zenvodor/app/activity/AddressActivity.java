/*
 * Shows the user's saved delivery addresses in a paged pull-to-refresh list, plus a store address
 * read from preferences. The tapped entry either opens on the map or goes back to the caller. The
 * "from" extra sets the mode: 0 browses, and any other value returns the chosen Address in the
 * "data" extra with result code 1. initData posts the page and token to /address/list and appends
 * the rows to addressList, which the adapter renders. onResume, the refresh listener and the
 * static handler each reset or advance page before calling initData.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.AddressAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.Address;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.SetListviewHight;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.pullable.PullToRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Static so other code can post to it: what 0 reloads from page 1, and what 1 marks the address
   * whose id is in obj as the default. It is replaced each time initView runs.
   */
  public static Handler handler;
  private AddressAdapter addressAdapter;
  /**
   * Shared with the adapter: initData clears it on page 1 and appends to it after that, and
   * changes show up only after notifyDataSetChanged.
   */
  private List<Address> addressList = new ArrayList<>();
  private LinearLayout linear_store_address;
  private ListView list_old_address;
  private Activity mActivity;
  private PullToRefreshLayout pullToRefreshLayout;
  /**
   * 1-based page number sent to the server. It is reset to 1 for reloads, incremented for
   * load-more and rolled back when a load-more request fails.
   */
  private int page = 1;
  private TextView shop_address;
  private TextView shop_address_number;
  private TextView textView_add_address;
  private ImageView tvBack;
  private ImageView tvService;
  private TextView tvTitle;
  /**
   * Mode taken from the "from" extra: 0 opens the tapped address on the map, and any other value
   * hands it back to the caller.
   */
  private int type = 0;

  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().clearFlags(67108864);
    getWindow().getDecorView().setSystemUiVisibility(1024);
    getWindow().setStatusBarColor(0);
    if (Build.VERSION.SDK_INT >= 24)
    {
      // Remove the semi-transparent scrim the system draws behind the status bar
      try
      {
        Class decorViewClass = Class.forName("com.android.internal.policy.DecorView");
        // Any failure here, such as the class or field not existing on a device, is swallowed and
        // the scrim stays.
        Field field = decorViewClass.getDeclaredField("mSemiTransparentStatusBarColor");
        field.setAccessible(true);
        field.setInt(getWindow().getDecorView(), 0);
      }
      catch (Exception ignored)
      {
      }
    }
    setContentView(R.layout.activity_address);
    MyApplication.getInstance().addActivity(this);
    this.mActivity = this;
    // A missing extra defaults to 0, the browse mode.
    this.type = getIntent().getIntExtra("from", 0);
    initView();
  }

  @SuppressLint({"HandlerLeak"})
  private void initView()
  {
    this.tvBack = ((ImageView)findViewById(R.id.image_title_left));
    this.tvService = ((ImageView)findViewById(R.id.image_title_right));
    this.tvTitle = ((TextView)findViewById(R.id.text_title_name));
    this.tvTitle.setText("收货地址");
    this.tvService.setVisibility(4);
    this.tvService.setImageDrawable(getResources().getDrawable(R.drawable.search));
    this.textView_add_address = ((TextView)findViewById(R.id.textView_add_address));
    this.shop_address = ((TextView)findViewById(R.id.shop_address));
    this.shop_address_number = ((TextView)findViewById(R.id.shop_address_number));
    this.linear_store_address = ((LinearLayout)findViewById(R.id.linear_store_address));
    this.shop_address.setText(MyPreferenceManager.getAddress(this.mActivity));
    this.shop_address_number.setText(MyPreferenceManager.getHouseNumber(this.mActivity));
    this.list_old_address = ((ListView)findViewById(R.id.list_old_address));
    this.addressAdapter = new AddressAdapter(this.addressList, this.mActivity);
    this.list_old_address.setAdapter(this.addressAdapter);
    this.pullToRefreshLayout = ((PullToRefreshLayout)findViewById(R.id.pullToRefreshLayout));
    // Pull-down restarts at page 1, which clears the list; pull-up asks for the next page and
    // appends it.
    this.pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
    {
      public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
      {
        AddressActivity.this.page = 1;
        AddressActivity.this.initData(1);
      }

      public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
      {
        AddressActivity.this.page++;
        AddressActivity.this.initData(2);
      }
    });
    this.list_old_address.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
      {
        // An address is usable only when both lat and lon parse to values above zero. For example,
        // lat 31.2 with lon 121.5 passes, while lon 0 falls through to the invalid-address toast.
        if ((Double.valueOf(((Address)AddressActivity.this.addressList.get(position)).getLat()).doubleValue() > 0.0D) && (Double.valueOf(((Address)AddressActivity.this.addressList.get(position)).getLon()).doubleValue() > 0.0D))
        {
          if (AddressActivity.this.type == 0)
          {
            // Location permission has to be granted before the map opens; position is final so the
            // callback reads the row that was actually tapped.
            PermissionUtils.checkAll(AddressActivity.this.mActivity, 3, new PermissionCallback()
            {
              public void onClose()
              {
                ToastUtil.show(AddressActivity.this.mActivity, "定位权限不开启，系统无法定位");
              }

              public void onFinish()
              {
                Intent intent = new Intent(AddressActivity.this.mActivity, MapActivity.class);
                intent.putExtra("address", (Serializable)AddressActivity.this.addressList.get(position));
                AddressActivity.this.startActivity(intent);
              }

              public void onDeny(String permission, int index)
              {
              }

              public void onGuarantee(String permission, int index)
              {
              }
            });
            return;
          }
          // Reuses the launching intent to carry the picked address back, and result code 1
          // signals a selection.
          Intent intent = AddressActivity.this.getIntent().putExtra("data", (Serializable)AddressActivity.this.addressList.get(position));
          AddressActivity.this.setResult(1, intent);
          AddressActivity.this.finish();
          return;
        }
        ToastUtil.showShort(AddressActivity.this.mActivity, "该地址无效，请重新添加");
      }
    });
    this.textView_add_address.setOnClickListener(this);
    this.tvBack.setOnClickListener(this);
    this.linear_store_address.setOnClickListener(this);
    handler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 0:
          AddressActivity.this.page = 1;
          AddressActivity.this.initData(0);
          break;
        case 1:
          // Mark the address whose id is in msg.obj as the default one
          for (int i = 0; i < AddressActivity.this.addressList.size(); i++)
          {
            // The match is by equals against msg.obj, so obj must be equal to the id value; every
            // row that does not match is set to "0".
            if (((Address)AddressActivity.this.addressList.get(i)).getId().equals(msg.obj))
              ((Address)AddressActivity.this.addressList.get(i)).setIs_default("1");
            else
              ((Address)AddressActivity.this.addressList.get(i)).setIs_default("0");
            AddressActivity.this.addressAdapter.notifyDataSetChanged();
          }
          break;
        default:
          break;
        }
      }
    };
  }

  @SingleClickAspect.SingleClick
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.image_title_left:
      finish();
      break;
    case R.id.linear_store_address:
      // In browse mode the store row does nothing. In pick mode it returns the address stored in
      // preferences, but only when both stored coordinates are non-empty.
      if (this.type != 0)
      {
        if ((!MyPreferenceManager.getAddressLat(this.mActivity).equals("")) && (!MyPreferenceManager.getAddressLon(this.mActivity).equals("")))
        {
          Address address = new Address();
          address.setAddress(MyPreferenceManager.getAddress(this.mActivity));
          address.setHouse_number(MyPreferenceManager.getHouseNumber(this.mActivity));
          address.setLat(MyPreferenceManager.getAddressLat(this.mActivity));
          address.setLon(MyPreferenceManager.getAddressLon(this.mActivity));
          Intent intent = getIntent().putExtra("data", address);
          setResult(1, intent);
          finish();
          break;
        }
        ToastUtil.showShort(this.mActivity, "该地址无效，请联系后台修改");
      }
      break;
    case R.id.textView_add_address:
      // Uses the same permission gate as the list rows, but the map opens with no address extra,
      // so it starts a new address.
      PermissionUtils.checkAll(this.mActivity, 3, new PermissionCallback()
      {
        public void onClose()
        {
          ToastUtil.show(AddressActivity.this.mActivity, "定位权限不开启，系统无法定位");
        }

        public void onFinish()
        {
          Intent intent = new Intent(AddressActivity.this.mActivity, MapActivity.class);
          AddressActivity.this.startActivity(intent);
        }

        public void onDeny(String permission, int index)
        {
        }

        public void onGuarantee(String permission, int index)
        {
        }
      });
      break;
    default:
      break;
    }
  }

  protected void onResume()
  {
    super.onResume();
    // Every return to this screen, including coming back from adding an address on the map,
    // reloads from page 1. This is also the first load, since onCreate does not call initData.
    this.page = 1;
    initData(0);
  }

  // refreshType: 0 = plain load, 1 = pull-to-refresh, 2 = load more
  private void initData(final int refreshType)
  {
    // The list is cleared before the request is sent, so on page 1 it stays empty until the
    // response arrives and old rows never mix with new ones.
    if (this.page == 1)
      this.addressList.clear();
    FormBody.Builder builder = new FormBody.Builder();
    builder.add("page", String.valueOf(this.page));
    builder.add("token", MyPreferenceManager.getUserToken(this.mActivity));
    HttpUtils.postMap("/address/list", builder, new HttpUtils.HttpCallBack()
    {
      public void onSusscess(String data)
      {
        // The refresh or load-more indicator is closed first, whatever the response holds; a plain
        // load (type 0) has no indicator to close.
        if (refreshType == 1)
          AddressActivity.this.pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        else if (refreshType == 2)
          AddressActivity.this.pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        Gson gson = new Gson();
        HttpResult2 result = gson.fromJson(data, HttpResult2.class);
        // If isSuccess is false, the user is sent to log in again. Only ret 72011 carries
        // data.list; any other ret just shows the server message.
        if (result.isSuccess())
        {
          switch (result.getRet())
          {
          case 72011:
            try
            {
              // Each array element is turned back into a string and parsed into an Address. A JSON
              // error stops the loop, but rows already added stay and the adapter is still
              // refreshed.
              JSONArray jsonArray = new JSONObject(data).optJSONObject("data").optJSONArray("list");
              int size = jsonArray.length();
              for (int j = 0; j < size; j++)
              {
                Address address = gson.fromJson(jsonArray.getString(j), Address.class);
                AddressActivity.this.addressList.add(address);
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
            AddressActivity.this.addressAdapter.notifyDataSetChanged();
            SetListviewHight.setListViewHeightBasedOnChildren(AddressActivity.this.list_old_address, AddressActivity.this.mActivity);
            break;
          default:
            ToastUtil.showShort(AddressActivity.this.mActivity, result.getMsg());
            break;
          }
        }
        else
        {
          HttpLogin.againLogin(AddressActivity.this.mActivity);
        }
      }

      public void onError(String meg)
      {
        super.onError(meg);
        if (refreshType == 1)
          AddressActivity.this.pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        else if (refreshType == 2)
          AddressActivity.this.pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // Rolling back page keeps a failed load-more retryable: if page 3 fails, page returns to 2
        // and the next pull-up asks for 3 again.
        if (refreshType == 2)
          AddressActivity.this.page--;
        ToastUtil.showError(AddressActivity.this.mActivity);
      }
    });
  }
}
