/*
 * Lets the user pick a delivery address on an AMap 2D map and send it to the server, either as a
 * new address or as an edit of the Address passed in the intent. On create, the camera moves to
 * the passed address's coordinates if they are positive. Otherwise a one-shot location fix centres
 * it, falling back to the saved city when the fix fails. Whenever the camera stops, a POI search
 * around its centre refills the map list, while typing in the search view fills a second list from
 * input tips limited to the saved city. Tapping a row in either list posts that place to the add
 * or edit endpoint and closes the screen on the expected return code.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.MapAddressAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.Address;
import com.zenvodor.app.domin.AddressMap;
import com.zenvodor.app.domin.City;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.CityUtil;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * @名称：地图选址
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Receives onCreate, onResume, onPause, onSaveInstanceState and onDestroy from this activity's
     * matching callbacks, as the AMap MapView requires.
     */
    private MapView mMapView;
    private Activity mActivity;
    private ImageView tvBack;
    private TextView tvTitle;
    /**
     * Obtained once in initView; every camera move and map listener goes through it.
     */
    private AMap aMap = null;
    private AMapLocationClientOption mLocationOption;
    /**
     * Stays null unless location() runs, which is why onDestroy checks it before destroying it.
     */
    private AMapLocationClient mlocationClient;
    /**
     * The address being edited, or null when adding one; it picks the title and decides whether a
     * tapped row calls save or edit.
     */
    private Address address = null;
    private LinearLayout linear_check_address;
    private SearchView searchView_address;
    private ListView list_check_association;
    private ListView list_check_map;
    /**
     * POI results near the camera centre backing list_check_map; each search clears and refills
     * it, then notifies the adapter.
     */
    private List<AddressMap> mapAddress = new ArrayList<>();
    private MapAddressAdapter mapAddressAdapter;
    /**
     * Input-tip results backing list_check_association, rebuilt the same way on every tips
     * response.
     */
    private List<AddressMap> associationAddress = new ArrayList<>();
    private MapAddressAdapter associationAddressAdapter;
    /**
     * Built once in onCreate with an empty keyword; each search only replaces its bound.
     */
    private PoiSearch poiSearch;//检索地址

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a fully transparent status bar instead of the translucent
        // default.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On Android N and later, reflection also clears the hidden DecorView scrim colour; any
        // failure is swallowed and the default scrim stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_map);
        MyApplication.getInstance().addActivity(this);
        // An absent extra yields null, which puts the screen in add mode.
        address = (Address) getIntent().getSerializableExtra("address");
        mActivity = this;
        mMapView = (MapView) findViewById(R.id.map);
        // Runs before initView, which fetches the map from this view and starts configuring and
        // moving it.
        mMapView.onCreate(savedInstanceState);
        initView();

        // Created after initView, yet the camera-finish listener set there dereferences poiSearch,
        // so it has to exist before the first camera move completes.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        // Each search returns at most ten POIs and only the first page is ever requested.
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

    }

    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);

        if (address == null){
            tvTitle.setText("新增收货地址");
        }else {
            tvTitle.setText("编辑收货地址");
        }

        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each time the camera settles, POIs within a 100-metre radius of the new centre
                // are searched asynchronously; results arrive in onPoiSearched. For example,
                // dragging the map to a new spot replaces the list with up to ten nearby places.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 100));
                poiSearch.searchPOIAsyn();// 异步搜索
            }
        });

        // Coordinates are stored as strings and parsed here; if either is zero or negative, the
        // device location is used instead.
        if (address != null && Double.valueOf(address.getLon()) > 0 && Double.valueOf(address.getLat()) > 0){
            // Zoom 17, tilt 30 and bearing 0, animated over 100 ms; the settled camera then
            // triggers the first POI search.
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(address.getLat()), Double.valueOf(address.getLon())), 17, 30, 0));
            aMap.animateCamera(mCameraUpdate, 100, null);
        }else {
            location();
        }

        list_check_association = (ListView) findViewById(R.id.list_check_association);
        list_check_map = (ListView) findViewById(R.id.list_check_map);
        linear_check_address = (LinearLayout) findViewById(R.id.linear_check_address);
        searchView_address = (SearchView) findViewById(R.id.searchView_address);

        associationAddressAdapter = new MapAddressAdapter(associationAddress, mActivity);
        list_check_association.setAdapter(associationAddressAdapter);
        mapAddressAdapter = new MapAddressAdapter(mapAddress, mActivity);
        list_check_map.setAdapter(mapAddressAdapter);

        tvBack.setOnClickListener(this);

        // Looks up the SearchView's internal text field by its platform resource name so its
        // margin, colours and size can be restyled; the cast assumes the field sits in a
        // LinearLayout.
        int textViewId = searchView_address.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView_address.findViewById(textViewId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // A negative bottom margin of 6 pixels shifts the text down within the search box.
        layoutParams.bottomMargin = -6;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.black));
        // Without a unit argument this size is in scaled pixels.
        textView.setTextSize(14);
        textView.setHintTextColor(getResources().getColor(R.color.gray_send));

        // The row position indexes straight into mapAddress, so the list must not change between
        // render and tap without notifying the adapter.
        list_check_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (address == null){
                    save(mapAddress.get(position));
                }else {
                    edit(mapAddress.get(position));
                }

            }
        });

        list_check_association.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (address == null){
                    save(associationAddress.get(position));
                }else {
                    edit(associationAddress.get(position));
                }


            }
        });

        // While the query is non-empty, linear_check_address is hidden and tips are requested on
        // every keystroke; clearing the text shows it again. Both callbacks return false, so the
        // SearchView keeps its default handling.
        searchView_address.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!newText.equals("")) {
                    getSimilarityAddress(newText);
                    linear_check_address.setVisibility(View.GONE);
                } else {
                    linear_check_address.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });


    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        // Only the back image is wired to this listener; it simply closes the screen.
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is destroyed only if location() created one.
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Requests a single fix: the first non-null callback centres the camera at zoom 17 and then
     * destroys the client, so no further updates move the map.
     */
    public void location() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                if (amapLocation != null) {
                    double Lng = 0;
                    double lat = 0;

                    // Error code 0 means the fix succeeded. Any other code uses the coordinates of
                    // the city name saved in preferences, looked up through CityUtil.
                    if (amapLocation.getErrorCode() == 0) {
                        Lng = amapLocation.getLongitude();
                        lat = amapLocation.getLatitude();
                    } else {
                        City city = CityUtil.cityContain(mActivity, MyPreferenceManager.getCityName(mActivity));
                        Lng = city.getLng();
                        lat = city.getLat();
                    }
                    CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, Lng), 17, 30, 0));
                    aMap.animateCamera(mCameraUpdate, 100, null);

                    if (null != mlocationClient) {
                        mlocationClient.onDestroy();
                    }
                }
            }
        });
        // High-accuracy mode, spelled as the library defines it.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A null result or POI list leaves the previous rows on screen.
        if (poiResult == null || poiResult.getPois() == null) {
            return;
        }
        mapAddress.clear();
        for (int i = 0; i < poiResult.getPois().size(); i++) {
            PoiItem tip = poiResult.getPois().get(i);
            AddressMap addressMap = new AddressMap();
            addressMap.setLat(String.valueOf(tip.getLatLonPoint().getLatitude()));
            addressMap.setLon(String.valueOf(tip.getLatLonPoint().getLongitude()));
            // The POI's trimmed string form becomes the display name and its snippet the address
            // detail; save and edit later join them.
            addressMap.setAddress_name(tip.toString().trim());
            addressMap.setAddress(tip.getSnippet());
            mapAddress.add(addressMap);

        }
        mapAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Asks for input tips matching the keyword, restricted by setCityLimit to the city name stored
     * in preferences; results replace associationAddress asynchronously.
     */
    public void getSimilarityAddress(String keyword) {

        // 第一个参数表示提示关键字，第二个参数为当前城市
        InputtipsQuery inputquery = new InputtipsQuery(keyword, MyPreferenceManager.getCityName(mActivity));
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(mActivity, inputquery);
        Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                // A null tip list leaves both the list and the panel visibility unchanged.
                if (tipList == null) {
                    return;
                }
                // Visibility depends on the raw tip count, so the panel hides even if every tip is
                // later skipped for lacking a point.
                if (tipList.size() > 0) {
                    linear_check_address.setVisibility(View.GONE);
                } else {
                    linear_check_address.setVisibility(View.VISIBLE);
                }
                associationAddress.clear();
                for (int i = 0; i < tipList.size(); i++) {
                    // Tips without a point carry no coordinates to save and are left out.
                    if (tipList.get(i).getPoint() == null) {
                        continue;
                    }
                    AddressMap addressMap = new AddressMap();
                    addressMap.setLat(String.valueOf(tipList.get(i).getPoint().getLatitude()));
                    addressMap.setLon(String.valueOf(tipList.get(i).getPoint().getLongitude()));
                    addressMap.setAddress(tipList.get(i).getAddress());
                    addressMap.setAddress_name(tipList.get(i).getName());
                    associationAddress.add(addressMap);

                }
                associationAddressAdapter.notifyDataSetChanged();
            }
        };
        inputTips.setInputtipsListener(inputtipsListener);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * 新增收货地址
     *
     * @param addressMap
     */
    private void save(final AddressMap addressMap) {
        // Posts a new address made of the detail text followed directly by the place name with no
        // separator, e.g. detail "5 Main Road" and name "Park" become "5 Main RoadPark", together
        // with the coordinates and the stored user token.
        FormBody.Builder params = new FormBody.Builder();
        params.add("address", addressMap.getAddress() + addressMap.getAddress_name());
        params.add("lon", addressMap.getLon());
        params.add("lat", addressMap.getLat());
        params.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/address/add", params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpResult2 mHttpResult = new Gson().fromJson(data, HttpResult2.class);
                // When the result is not successful, the user is sent through
                // HttpLogin.againLogin; a successful result is then checked against a specific
                // return code.
                if (mHttpResult.isSuccess()) {
                    switch (mHttpResult.getRet()) {
                        // Only return code 72031 closes the screen; any other code shows the
                        // server's message and leaves the user on the map.
                        case 72031:
                            finish();
                            break;
                        default:
                            ToastUtil.showShort(mActivity, mHttpResult.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // Network failures run the base callback handling first and then show a generic
                // error toast.
                ToastUtil.showError(mActivity);
            }
        });
    }


    /**
     * 修改地址
     *
     * @param addressMap
     */
    private void edit(final AddressMap addressMap) {
        // Only reached in edit mode, so address is non-null here; its id tells the server which
        // record to update, and the other fields are built exactly as in save.
        FormBody.Builder params = new FormBody.Builder();
        params.add("id", address.getId());
        params.add("address", addressMap.getAddress() + addressMap.getAddress_name());
        params.add("lon", addressMap.getLon());
        params.add("lat", addressMap.getLat());
        params.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/address/edit", params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpResult2 mHttpResult = new Gson().fromJson(data, HttpResult2.class);
                if (mHttpResult.isSuccess()) {
                    switch (mHttpResult.getRet()) {
                        // Only return code 72041 closes the screen; any other code shows the
                        // server's message.
                        case 72041:
                            finish();
                            break;
                        default:
                            ToastUtil.showShort(mActivity, mHttpResult.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // As in save, a failed request only shows a generic error toast and keeps the
                // screen open.
                ToastUtil.showError(mActivity);
            }
        });
    }


}
