/*
 * Shows a Baidu map centred on the device location held by MainActivity and runs keyword searches
 * for places within 5000 of that point. onViewCreated takes the location and the PoiSearch shared
 * by MainActivity, and registers this fragment as its listener. getMap then converts the
 * coordinates in place, marks them and centres the map. A search tap, setPoiKeyword or
 * goToNextPage feeds searchNavi, whose results come back through onGetPoiResult and are drawn by
 * MyPoiOverlay. Tapping one of its markers starts a detail search answered by
 * onGetPoiDetailResult, which fills the address line and arms the navigation icon to broadcast the
 * place's coordinates.
 */
package com.om.project.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.ui.activity.MainActivity;
import com.om.project.utils.LogUtils;

import java.util.List;

/**
 * 百度地图搜索地点界面,按关键字进行搜索
 */
public class BaiduSearchFragment extends BaseFragment implements OnGetPoiSearchResultListener {
    /**
     * Read from MainActivity at view creation, so that activity's location must already be set;
     * getMap also takes the address text from it.
     */
    private BDLocation myLocation;
    @ViewInject(R.id.et_searchkey)
    private EditText  et_searchkey;
    /**
     * Longitude, then latitude. These hold raw device values until getMap overwrites both with
     * converted map coordinates, which searchNavi then uses as the search centre.
     */
    protected double  x;
    protected double  y;
    private BaiduMap  baiduMap;
    private LatLng    location;
    protected String  address;

    @ViewInject(R.id.iv_na)
    private ImageView iv_na;
    @ViewInject(R.id.tv_add)
    private TextView  tv_add;
    /**
     * Owned by MainActivity and shared; this fragment only sets and clears its result listener.
     */
    private PoiSearch mPoiSearch = null;
    /**
     * Guards getMap so the in-place conversion of x and y runs once per view; onDestroyView sets
     * it back to true.
     */
    private boolean   isFirst    = true;
    /**
     * Page number for nearby searches. Only goToNextPage changes it and nothing resets it, so
     * later searches keep the advanced page.
     */
    private int       load_Index = 0;
    private MapView   mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets no layout params from container.
        View view = inflater.inflate(R.layout.fragment_search, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        myLocation = ((MainActivity) getActivity()).location;
        x = myLocation.getLongitude();
        y = myLocation.getLatitude();

        mapView = (MapView) view.findViewById(R.id.mapv);

        // Results for searches on this shared object arrive at onGetPoiResult and
        // onGetPoiDetailResult below until onDestroyView removes the listener.
        mPoiSearch = ((MainActivity) getActivity()).mPoiSearch;
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        if (mapView != null && isFirst) {
            isFirst = false;
            getMap();
        }
    }

    private void getMap() {
        baiduMap = mapView.getMap();
        // 将坐标转化为百度地图坐标
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        // Converts (x, y) through polar form: radius z and angle theta each get a small sine or
        // cosine correction, then fixed offsets are added to the rebuilt coordinates. For x = 0
        // and y = 0, z = 0 and theta = 0.000003, so x becomes 0.0065 and y becomes 0.006.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        // Overwrites the fields, so running this twice without reloading x and y from myLocation
        // would shift the point twice.
        this.x = z * Math.cos(theta) + 0.0065;
        this.y = z * Math.sin(theta) + 0.006;

        address = myLocation.getAddrStr();
        LogUtils.i("my x = " + x + ", my y = " + y + ", str = " + address);

        // LatLng takes latitude first, hence (y, x).
        LatLng center = new LatLng(y, x);

        // Marker and camera failures are logged and swallowed, leaving the map uncentred but the
        // fragment usable.
        try {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_blue);
            OverlayOptions option = new MarkerOptions().position(center).icon(bitmap);
            baiduMap.addOverlay(option);

            MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(15).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.setMapStatus(mMapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        isFirst = true;
        mapView.onDestroy();
        // Detaches from the shared PoiSearch so results arriving after the view is gone do not
        // reach this fragment's views.
        mPoiSearch.setOnGetPoiSearchResultListener(null);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_search)
    public void searchButtonProcess(View v) {
        // An empty key is still passed on to searchNavi.
        String searchkey = et_searchkey.getText().toString().trim();
        LogUtils.i("searchkey" + searchkey);
        searchNavi(searchkey);

        backKeybord();

    }

    @SuppressLint("NewApi")
    protected void backKeybord() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(et_searchkey.getWindowToken(), 0);
    }

    /**
     * 搜索周边
     */

    private void searchNavi(String key) {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        // Uses the converted x and y, so searches centre on the same point as the blue marker.
        nearbySearchOption.location(new LatLng(y, x));
        nearbySearchOption.keyword(key);
        nearbySearchOption.radius(5000);
        nearbySearchOption.pageNum(load_Index);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * 获取POI搜索结果
     */
    public void onGetPoiResult(PoiResult result) {
        // A null result or the not-found code only shows a toast; error codes other than the three
        // handled here are ignored silently.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast("未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing removes every overlay, including the own-location marker from getMap,
            // before the result markers are drawn.
            baiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(baiduMap);
            // Registering the overlay as the map's marker listener routes marker taps to
            // MyPoiOverlay.onPoiClick.
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();

            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds one message with each suggested city followed by a comma; cities A and B give
            // 在A,B,找到结果.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            showToast(strInfo);
            return;
        }

    }

    /**
     * Overlay for one search result, whose markers are indexed like the result's POI list.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            // The tapped index is used directly in the result's POI list, so this relies on both
            // sharing the same order.
            super.onPoiClick(index);

            // 返回覆盖物图层所有的poi检索数据结果
            List<PoiInfo> allPoi = this.getPoiResult().getAllPoi();
            // 点击poi后，得到对应的poi，从而传递正确的位置信息
            PoiInfo poi = allPoi.get(index);

            // 当poi点击事件触发，实现poi详情检索
            PoiDetailSearchOption detailSearchOption = new PoiDetailSearchOption();
            detailSearchOption = detailSearchOption.poiUid(poi.uid);
            // The answer arrives asynchronously at onGetPoiDetailResult; returning true marks the
            // tap handled.
            mPoiSearch.searchPoiDetail(detailSearchOption);
            return true;
        }

    }

    /**
     * 设置POI关键字并搜索周边
     */
    public void setPoiKeyword(String category) {
        // Searches straight away with the given keyword, leaving the edit text and keyboard
        // untouched.
        searchNavi(category);
    }

    /**
     * 加载下一页
     */
    public void goToNextPage(View v) {
        load_Index++;
        // Reruns the typed keyword with the incremented page; the view argument is unused, so null
        // is passed.
        searchButtonProcess(null);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未找到结果");
        } else {
            tv_add.setText(result.getName() + ": " + result.getAddress());
            // Stored in a field that the click listener reads when tapped, so the icon navigates
            // to the most recent detail result.
            location = result.getLocation();
            iv_na.setVisibility(View.VISIBLE);

            iv_na.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.om.navi");
                    intent.putExtra("sx", location.longitude);
                    intent.putExtra("sy", location.latitude);
                    // Navigation is not started here; the broadcast carries longitude as sx and
                    // latitude as sy for the receiver of com.om.navi.
                    getActivity().sendBroadcast(intent);
                }
            });

        }

    }

    @OnClick(R.id.iv_back_search)
    public void backToMain(View v) {
        getFragmentManager().popBackStack();
    }
}
