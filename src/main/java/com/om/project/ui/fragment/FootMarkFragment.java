/*
 * Shows the user's saved footmark places as flag markers on a Baidu map, each opening a pop-up
 * with its address and a navigate icon. onViewCreated takes MainActivity's location and the map,
 * and starts an asynchronous signed POST for page 1 of the places. While isfir is set it also
 * marks and centres the device location. The reply fills list and laList side by side; resumePoint
 * then centres on the first place and adds one marker per entry, or falls back to the device
 * location when there are none. Tapping a marker reuses one pop-up view, and its icon broadcasts
 * the marker's coordinates.
 */
package com.om.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.bean.AddressGoInfo;
import com.om.project.bean.FootMarkRoot;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.activity.MainActivity;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootMarkFragment extends BaseFragment implements BaiduMap.OnMarkerClickListener {

    private BDLocation                 bdLocation;

    private HttpUtils                  httpUtils;

    /**
     * Latitude and longitude; setMyLocation loads them from bdLocation and converts them before
     * use.
     */
    protected double                   y;
    protected double                   x;
    /**
     * One flag icon, created with the fragment and shared by every place marker.
     */
    BitmapDescriptor                   bdA  = BitmapDescriptorFactory.fromResource(R.drawable.flag);
    private MapView                    mapView;
    private BaiduMap                   baiduMap;
    /**
     * A single pop-up view reused for every marker; each tap rewrites its text and click listener.
     */
    View                               mPop;
    /**
     * Collects each marker resumePoint adds; entries are only ever appended.
     */
    List<Marker>                       markers  = new ArrayList<Marker>();
    /**
     * Lets onViewCreated mark the device location only while set; onStop sets it back to true so a
     * later view marks it again.
     */
    boolean                            isfir    = true;
    /**
     * Kept in step with laList: index j of each describes the same place, which resumePoint relies
     * on for marker titles.
     */
    List<AddressGoInfo>                list     = new ArrayList<AddressGoInfo>();
    List<LatLng>                       laList   = new ArrayList<LatLng>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footmark, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        bdLocation = ((MainActivity) getActivity()).location;
        mapView = (MapView) view.findViewById(R.id.mapv);
        baiduMap = mapView.getMap();
        init();

        mPop = View.inflate(getActivity(), R.layout.footmark_item, null);

        // Marker taps go to onMarkerClick, including the device-location marker, which is given no
        // title.
        baiduMap.setOnMarkerClickListener(this);
        if (isfir) {
            setMyLocation();
            isfir = false;
        }
    }

    private void init() {
        httpUtils = new HttpUtils();
        // Errors thrown while building or sending the request are printed and ignored, leaving
        // only the device location on the map.
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SPUtils.readSp(getActivity(), "userId"));
        // Requests only page 1 with num 10; no later page is fetched here.
        map.put("page", 1);
        map.put("num", 10);
        map.put("appVersion", SysUtils.getVersionName(getActivity()));
        map.put("deviceVersion", SysUtils.getDeviceModel());
        map.put("osVersion", SysUtils.getOSVersion());
        map.put("clientType", 1);
        RequestParams params = new RequestParams();

        // As in the feedback request, the fields are sent only inside the encrypted sign
        // parameter.
        String encrypt = EncryptTools.getEncrypt(map);
        params.addBodyParameter("sign", encrypt);

        // Socket timeout of 2000 for this HttpUtils instance.
        httpUtils.configSoTimeout(2000);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.GET_FOOTMARK_URL, params,
                new RequestCallBack<String>() {

                    // Failures are ignored: no markers are added and resumePoint is not called.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtils.i(result);

                        FootMarkRoot markRoot = JSONObject.parseObject(result, FootMarkRoot.class);
                        // Any other status leaves list and laList as they were, and resumePoint
                        // still runs below.
                        if (markRoot.getStatusCode() == 1) {
                            list.clear();
                            laList.clear();
                            List<AddressGoInfo> datas = markRoot.getDatas();
                            if (datas == null || datas.size() == 0) {
                            } else {
                                for (AddressGoInfo addressGoInfo : datas) {
                                    list.add(addressGoInfo);
                                    // LatLng takes latitude first, so the entry's y is used as
                                    // latitude and x as longitude.
                                    LatLng addLatLng = new LatLng(addressGoInfo.getY(), addressGoInfo.getX());
                                    laList.add(addLatLng);
                                }
                            }
                        }
                        // Runs for every parsed reply; with laList empty it falls back to
                        // setMyLocation, which adds another device marker.
                        resumePoint();
                    }
                });
    }

    private void resumePoint() {
        if (laList == null || laList.size() == 0) {
            setMyLocation();
            return;
        }
        // The camera goes to the first place returned, not to the device location.
        LatLng point = laList.get(0);
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        try {
            baiduMap.setMapStatus(mMapStatusUpdate);

            for (int j = 0; j < laList.size(); j++) {
                MarkerOptions option = new MarkerOptions().icon(bdA).position(laList.get(j));
                Marker marker = (Marker) baiduMap.addOverlay(option);
                // The title comes from the matching list entry; onMarkerClick shows this text in
                // the pop-up.
                marker.setTitle(list.get(j).getAddress());
                markers.add(marker);

            }

        } catch (Exception e) {
            // A failure partway through the loop keeps the markers added so far.
            e.printStackTrace();
        }
    }

    private void setMyLocation() {
        try {

            // Reads fresh values on each call, so repeated calls each convert once and do not
            // compound the shift.
            x = bdLocation.getLongitude();
            y = bdLocation.getLatitude();
            // 将坐标转化为百度地图坐标
            double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
            // Same polar-form conversion as the search screen: for x = 0 and y = 0 it yields x =
            // 0.0065 and y = 0.006.
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
            this.x = z * Math.cos(theta) + 0.0065;
            this.y = z * Math.sin(theta) + 0.006;
            LatLng center = new LatLng(y, x);
            LogUtils.i("y" + y + "," + "x" + x);
            MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(15).build();
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_blue);
            OverlayOptions option = new MarkerOptions().position(center).icon(bitmap);
            baiduMap.addOverlay(option);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

            baiduMap.setMapStatus(mMapStatusUpdate);

        } catch (Exception e) {
            // Any exception here is printed and the map stays where it was.
            e.printStackTrace();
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

        // Re-arms the device-location marker for the next onViewCreated.
        isfir = true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Closes any open pop-up first, so only one is shown at a time.
        baiduMap.hideInfoWindow();
        if (marker == null) {
            return false;
        }
        InfoWindow mInfoWindow;

        // Anchored at the marker's position with a vertical offset of -47.
        mInfoWindow = new InfoWindow(mPop, marker.getPosition(), -47);
        ImageView iv_navi = (ImageView) mPop.findViewById(R.id.iv_footitem);
        TextView tv_address = (TextView) mPop.findViewById(R.id.tv_footmark_pop);
        tv_address.setText(marker.getTitle());

        // A new listener per tap binds the icon to this marker's position, replacing the previous
        // one on the shared view.
        iv_navi.setOnClickListener(new MyOnClickListener(marker.getPosition()));

        baiduMap.showInfoWindow(mInfoWindow);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(marker.getPosition());
        // Recentres on the tapped marker; returning true marks the tap handled.
        baiduMap.setMapStatus(update);
        return true;
    }

    /**
     * Holds one marker position for the pop-up's navigate icon.
     */
    class MyOnClickListener implements View.OnClickListener {
        private LatLng position;

        public MyOnClickListener(LatLng position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setAction("com.om.footmark");
            intent.putExtra("sx", position.longitude);
            intent.putExtra("sy", position.latitude);
            // Uses the same sx and sy extras as the search screen's broadcast, but under the
            // com.om.footmark action.
            getActivity().sendBroadcast(intent);

        }
    }

    @OnClick(R.id.title_back_btn)
    public void backToMain(View v) {
        getFragmentManager().popBackStack();
    }

}
