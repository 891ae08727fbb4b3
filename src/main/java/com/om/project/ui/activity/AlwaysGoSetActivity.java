/*
 * Lets the user pick a frequently visited place on a Baidu map and save it to the server. onCreate
 * reads the location held by the application, shifts it into map coordinates in getMap, centres
 * the map there and registers a listener that reverse-geocodes the map centre whenever a pan or
 * zoom finishes. getGeo creates the geocoder that listener calls, and its callback fills location
 * and address. Tapping the image asks for confirmation with the current address, then posts the
 * place as one signed parameter and closes the screen.
 */
package com.om.project.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.application.BaseApplication;
import com.om.project.encrypt.EncryptTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.Map;

public class AlwaysGoSetActivity extends Activity {

    @ViewInject(R.id.map)
    private MapView mapView;

    private HttpUtils httpUtils;
    private GeoCoder mSearch;
    private BaiduMap map;
    /**
     * Taken from the application in onCreate; getMap reads it without a null check, so the
     * application must already hold a location.
     */
    private BDLocation myLocation;

    protected String str;
    /**
     * After getMap these hold the shifted longitude (x) and latitude (y) of the starting point.
     */
    protected double x;
    protected double y;
    /**
     * The map centre: first the shifted starting point, then replaced after every finished map
     * movement.
     */
    private LatLng target;

    /**
     * Guards the one-time map setup in onCreate; onDestroy sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Filled only by a successful reverse geocode; the dialog falls back to target and str while
     * these are still null.
     */
    private LatLng location;
    private String address;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alwayset);
        ViewUtils.inject(this);

        myLocation = ((BaseApplication) getApplication()).location;
        // Passed through unchanged as the "type" field of the saved record.
        type = getIntent().getStringExtra("type");

        map = mapView.getMap();
        initTools();
        if (mapView != null && isFirst) {
            isFirst = false;
            getMap();
        }
        // getMap registers a listener that calls mSearch, so getGeo must create it before any map
        // movement finishes.
        getGeo();
        initOther();
    }

    private void initOther() {
        ImageView iv = (ImageView) findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 弹出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(AlwaysGoSetActivity.this);
                builder.setTitle("是否保存地址");
                // Before any reverse geocode has succeeded, the dialog shows str and saves the
                // starting point; later results overwrite both fields.
                if (address == null) {
                    address = str;
                }
                if (location == null) {
                    location = target;
                }
                builder.setMessage(address);
                // Confirming sends the request and finishes at once; the request runs
                // asynchronously, so the result toast appears from its callback afterwards.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 发送服务器
                        sendXYAddressToServer();
                        finish();
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * 发送 常去位置保存到服务器
     */
    private void sendXYAddressToServer() {
        RequestParams params = new RequestParams();
        // Longitude goes in as "x" and latitude as "y", matching the fields of this class.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SPUtils.readSp(AlwaysGoSetActivity.this, "userId"));
        map.put("type", type);
        map.put("x", location.longitude);
        map.put("y", location.latitude);
        map.put("address", address);
        // The whole field map becomes one signed string, and "sign" is the only body parameter
        // sent.
        String encrypt = EncryptTools.getEncrypt(map);
        params.addBodyParameter("sign", encrypt);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.AWLAYS_ADDRESS_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i(responseInfo.result + "请求返回的结果");
                        showToast("保存成功");
                    }
                });
    }

    private void initTools() {
        httpUtils = new HttpUtils();
    }

    @SuppressLint("NewApi")
    private void getMap() {
        // Rotates the point slightly in polar form, then adds fixed offsets: for example (116.4,
        // 39.9) comes out near (116.4065, 39.906), since the radius shifts by at most 0.00002 and
        // the angle by at most 0.000003 radians, under 0.001 degree at these values.
        x = myLocation.getLongitude();
        y = myLocation.getLatitude();
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        x = z * Math.cos(theta) + 0.0065;
        y = z * Math.sin(theta) + 0.006;

        // LatLng takes latitude first, so y comes before x.
        target = new LatLng(y, x);
        LogUtils.i("x = " + x + ",  y = " + y + ", str = " + str);
        // 获取窗口管理器
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 使用 DiplayMetrics 获取分辨率信息类
        DisplayMetrics dm = new DisplayMetrics();
        // 获取分辨率信息
        wm.getDefaultDisplay().getMetrics(dm);

        if (map != null) {
            // 显示缩放控件
            mapView.showZoomControls(true);
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng latLng = new LatLng(y, x);
            // 设置经纬度
            builder.target(latLng);
            builder.zoom(18);// 地图放大级别，比例
            MapStatus mapStatus = builder.build();

            // 地图状态更新工厂类
            MapStatusUpdate m = MapStatusUpdateFactory.newMapStatus(mapStatus);
            // If setting the status or the listener throws, the error is only printed and the map
            // keeps its default view without the movement listener.
            try {
                // 状态更新地图
                map.setMapStatus(m);

                // 监听地图状态改变
                map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                    @Override
                    public void onMapStatusChangeStart(MapStatus arg0) {
                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus arg0) {
                        // Reads the centre after the movement has settled, so each reverse geocode
                        // uses the final position rather than intermediate ones.
                        target = map.getMapStatus().target;
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(target));
                    }

                    @Override
                    public void onMapStatusChange(MapStatus arg0) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getGeo() {
        mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 获取位置信息
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error == SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
            }

            // 反地理编码结果
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Failed or empty results leave the previous location and address in place.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                location = result.getLocation();
                address = result.getAddress();

                // A missing address is replaced by a not-found message, which is then what the
                // dialog shows and what gets saved.
                if (address == null) {
                    address = " 没有找到检索结果";
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the host activity's pause, resume and destroy forwarded to it.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        isFirst = true;
        super.onDestroy();
        mapView.onDestroy();
        // Releases the geocoder created in getGeo.
        mSearch.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.setting_back)
    public void back(View view) {
        finish();
    }
}
