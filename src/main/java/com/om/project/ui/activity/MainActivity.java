/*
 * Hosts the home fragment and drives a call-then-navigate flow. A com.om.callphone broadcast makes
 * CallReceiver wait for a location fix, then sendLocationToServer posts the shifted fix, and a
 * statusCode of 1 places a phone call. The outgoing-call broadcast arms telstate. When the phone
 * returns to idle, the call-state listener routes to the destination that a com.om.pullmsg
 * broadcast stored in sx and sy, or fetches one with loadData. The com.om.navi and com.om.footmark
 * broadcasts route straight to a given point once the navigation engine is up. The current fix in
 * x and y is the start of every route, and both coordinate pairs use 0 to mean not yet known.
 */
package com.om.project.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.om.project.R;
import com.om.project.application.BaseApplication;
import com.om.project.bean.AddressGoInfo;
import com.om.project.bean.MessageDatas;
import com.om.project.bean.MessageRoot;
import com.om.project.bean.PullInfo;
import com.om.project.encrypt.EncryptTools;
import com.om.project.service.ChatService;
import com.om.project.ui.fragment.HomeFragment;
import com.om.project.ui.widget.PdTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.utils.XmppTool;
import com.om.project.constant.IntentActionCon;
import com.om.project.constant.UrlConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {
    private ChatReceiver chatreceiver;
    private PhoneReceiver receiver;
    private CallReceiver callReceiver;

    MyServiceConnection conn;

    private HomeFragment homeFragment;

    /**
     * Set by the first back press on the home screen and cleared by a handler post 1000 ms later;
     * a second press while it is true exits.
     */
    private boolean is2CallBack = false;
    /**
     * Assigned only in ChatReceiver.onReceive; initNavi dereferences it, and onDestroy
     * uninitialises it only when it is non-null.
     */
    private BaiduNaviManager bm;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * One static handler carries every delayed step in this class: the login broadcast, the
     * destination and location retries, the navigation delays and the back-press timeout.
     */
    static Handler handler = new Handler();

    private PdTools pd;
    //往返标示
    private boolean telstate = false;

    private TelephonyManager tm;

    //百度搜索
    public PoiSearch mPoiSearch = null;

    /**
     * PhoneReceiver registers this listener on a phone-state broadcast, and onDestroy removes it.
     * The off-hook state only logs; the idle state does the work.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 挂断状态
                    // Idle also fires without a preceding outgoing call, so telstate (set only by
                    // the NEW_OUTGOING_CALL broadcast) keeps unrelated idle events from starting
                    // navigation. Clearing it right away means one call leads to at most one
                    // attempt.
                    if (telstate) {
                        pd.startProgressDialog("正在进入导航界面");
                        LogUtils.i("----挂断");
                        telstate = false;
                        LogUtils.i(sx + "," + "sy" + sy);
                        // Either coordinate at 0 means no pull message has supplied a destination
                        // yet.
                        if (sx == 0 || sy == 0) {
                            // When the device is connected and the login flag reads true (readSp
                            // returns true when the flag is unset), the attempt ends with a
                            // failure toast. In every other case, loadData asks the server for the
                            // destination after 3000 ms.
                            if (SysUtils.isConnected(MainActivity.this) && SPUtils.readSp(MainActivity.this, "message_islogin", true)) {
                                pd.stopProgressDialog();
                                LogUtils.i("有网没消息哈哈");
                                Toast.makeText(MainActivity.this, "导航失败,没有获取到终点", Toast.LENGTH_SHORT).show();
                            } else if (SysUtils.isConnected(MainActivity.this) && SPUtils.readSp(MainActivity.this, "message_islogin", true)) {
                                LogUtils.i("第一次就失败了");
                                pd.stopProgressDialog();
                                Toast.makeText(MainActivity.this, "导航失败,没有获取到终点", Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtils.i("没网了等待中");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData();
                                    }
                                }, 3000);
                            }
                        } else {
                            // The destination is already known: planning waits 2000 ms after
                            // hang-up and re-checks the fields, in case onJumpToNavigator has
                            // reset them to 0 in the meantime.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (sx != 0 && sy != 0) {
                                        routeplanToNavi(sx, sy);
                                    }
                                }
                            }, 2000);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接听状态
                    LogUtils.i("----接听");
                    break;
            }
        }
    };

    Runnable runable = new Runnable() {

        @Override
        public void run() {
        }
    };

    /**
     * External storage root, filled by initDirs; initNavi builds both the native library path and
     * the SDK folder from it, so initDirs has to succeed first.
     */
    private String mSDCardPath = null;
    private static final String APP_FOLDER_NAME = "OM";

    /**
     * One client is shared by sendLocationToServer and loadData, so settings made on it by one
     * request carry over to the other.
     */
    private HttpUtils httpUtils;

    /**
     * Latest longitude (x) and latitude (y) in GCJ-02, written by MyLocationListener. Both stay 0
     * until the first fix, and the code treats 0 as no fix.
     */
    double x;
    double y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Map SDK setup comes first, ahead of inflating the layout and creating the location
        // client and the PoiSearch instance.
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.activity_main2);
        //定位初始化
        mLocationClient = new LocationClient(getApplication());
        LogUtils.i("oncreate======================================");
        // initframe creates pd and httpUtils, which the receivers registered in initReceiver use
        // when they fire, so it runs before them. The location client created above must exist
        // before startLocation configures it.
        initMFragment();
        initframe();
        initReceiver();
        startLocation();
        // initLogin only posts a delayed broadcast, so it can run last.
        initLogin();
    }

    /**
     * Options are applied before the listener is registered and the client started, so the first
     * fix already arrives in GCJ-02 at the 1000 ms scan span.
     */
    private void startLocation() {
        initLocation();
        locationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();                    //启动定位SDK
    }

    /**
     * 自动登录
     */
    private void initLogin() {
        // After 300 ms, if a phone number is stored, this sends the stored number and password as
        // a com.om.loginSer broadcast limited to this package. With no stored number, nothing is
        // sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(SPUtils.readSp(getBaseContext(),
                        "phonenumber"))) {
                    Intent intent = new Intent();
                    intent.setAction("com.om.loginSer");// action与接收器相同
                    intent.setPackage(getPackageName());
                    intent.putExtra("username", SPUtils.readSp(MainActivity.this,
                            "phonenumber"));
                    intent.putExtra("password",
                            SPUtils.readSp(MainActivity.this, "password"));
                    sendBroadcast(intent);
                }
            }
        }, 300);
    }

    /**
     * Replaces whatever is in fl_main with a fresh HomeFragment. The transaction is not added to
     * the back stack, so onKeyDown sees a count of 0 on the home screen.
     */
    private void initMFragment() {
        homeFragment = new HomeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_main, new HomeFragment()).commit();
    }

    /**
     * initNavi dereferences bm, which is assigned only in ChatReceiver.onReceive, so this path
     * relies on that receiver having run first.
     */
    private void initBaiduMap() {
        if (initDirs()) {
            initNavi();
        }
    }

    private void initReceiver() {
        // Kept for PhoneReceiver, which attaches the call-state listener to it, and for onDestroy,
        // which detaches it.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        Intent service = new Intent(this, ChatService.class);
        conn = new MyServiceConnection();
        // BIND_AUTO_CREATE creates ChatService if needed and keeps it bound until onDestroy
        // unbinds it.
        bindService(service, conn, Context.BIND_AUTO_CREATE);

        receiver = new PhoneReceiver();
        chatreceiver = new ChatReceiver();
        callReceiver = new CallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        // System phone broadcasts: NEW_OUTGOING_CALL arms telstate, and PHONE_STATE attaches the
        // call-state listener.
        registerReceiver(receiver, filter);

        IntentFilter filterchat = new IntentFilter();
        filterchat.addAction("com.om.pullmsg");
        filterchat.addAction("com.om.navi");
        filterchat.addAction("com.om.footmark");
        // The app's own broadcasts are accepted only from senders holding
        // IntentActionCon.PERMISSION; the null scheduler delivers them on the main thread.
        registerReceiver(chatreceiver, filterchat, IntentActionCon.PERMISSION, null);

        IntentFilter filtercall = new IntentFilter();
        filtercall.addAction("com.om.callphone");
        registerReceiver(callReceiver, filtercall, IntentActionCon.PERMISSION, null);
    }

    private void initframe() {
        mPoiSearch = PoiSearch.newInstance();
        httpUtils = new HttpUtils();
        pd = new PdTools(this);
    }

    /**
     * 接受到广播的处理
     *
     * @param intent
     */
    public void receMessage(Intent intent, String action) {
        // navi and footmark are handled alike. The target arrives in the sx/sy extras (0 when
        // absent) and is routed at once; the local variables shadow the fields, so the stored
        // destination is untouched.
        if ("com.om.navi".equals(action)) {
            double sx = intent.getDoubleExtra("sx", 0);
            double sy = intent.getDoubleExtra("sy", 0);
            // ChatReceiver may already have given initialisation 1500 ms. If the engine is still
            // not ready, the spinner stops and the request is dropped.
            if (BaiduNaviManager.isNaviInited()) {
                routeplanToNavi(sx, sy);
            } else {
                pd.stopProgressDialog();
                Toast.makeText(MainActivity.this, "导航初始化失败", Toast.LENGTH_SHORT).show();
            }
        } else if ("com.om.footmark".equals(action)) {
            double sx = intent.getDoubleExtra("sx", 0);
            double sy = intent.getDoubleExtra("sy", 0);
            if (BaiduNaviManager.isNaviInited()) {
                routeplanToNavi(sx, sy);
            } else {
                pd.stopProgressDialog();
                Toast.makeText(MainActivity.this, "导航初始化失败", Toast.LENGTH_SHORT).show();
            }
        } else if ("com.om.pullmsg".equals(action)) {
            // A pull message only stores the destination. The call-state listener routes to it
            // after the next outgoing call ends.
            pd.stopProgressDialog();
            String json = intent.getStringExtra("com.om.pullmsg");
            try {
                // X and Y arrive as strings. A missing or unparseable value lands in the catch; if
                // X parses but Y does not, sx is already updated while sy keeps its old value.
                PullInfo pullInfo = JSONObject.parseObject(json, PullInfo.class);
                sx = Double.parseDouble(pullInfo.getX());
                sy = Double.parseDouble(pullInfo.getY());
                LogUtils.i(sx + "," + "sy" + sy);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取服务端数据失败,请稍后重试");
            }
        }
    }

    /**
     * 发送坐标
     */
    public void sendLocationToServer() {
        // Builds the signed location report: the GCJ-02 fix is shifted by the transform below,
        // then sent with the user id, token and device details.
        Map<String, Object> map = new HashMap<String, Object>();
        // x_pi is about 52.36. For x = 116.4 and y = 39.9, z is about 123.05 and theta about 0.330
        // rad. The sine and cosine terms move them by at most 0.00002 and 0.000003, so the sent
        // point is roughly (116.4065, 39.906).
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        map.put("x", z * Math.cos(theta) + 0.0065);
        map.put("y", z * Math.sin(theta) + 0.006);
        map.put("userId", SPUtils.readSp(this, "userId"));
        map.put("token", SPUtils.readSp(this, "token"));
        map.put("appVersion", SysUtils.getVersionName(this));
        map.put("deviceVersion", SysUtils.getDeviceModel());
        map.put("osVersion", SysUtils.getOSVersion());
        // The whole map is packed into a single encrypted value, which becomes the only body
        // parameter.
        String jsonString = EncryptTools.getEncrypt(map);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", jsonString);
        // 参数二：请求路径 参数三：请求参数
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UrlConstant.SEND_COORDINATRES_URL, params,
                new RequestCallBack<String>() {
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(MainActivity.this, "请检查网路", Toast.LENGTH_SHORT)
                                .show();
                    }

                    // The success toast appears for any HTTP response; only statusCode 1 goes on
                    // to place the call. A body without statusCode makes getInteger return null,
                    // and unboxing it in the comparison throws.
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Toast.makeText(MainActivity.this, "定位成功", Toast.LENGTH_SHORT)
                                .show();
                        String result = responseInfo.result;
                        JSONObject obj = JSONObject.parseObject(result);
                        LogUtils.i(obj.getInteger("statusCode")+" =  statusCode");
                        if (obj.getInteger("statusCode") == 1) {
                            callToController();
                        }
                    }
                });
    }

    /**
     * 拨打电话
     */
    private void callToController() {
        // ACTION_CALL dials directly. The resulting outgoing-call broadcast is what sets telstate
        // in PhoneReceiver, which links this call to navigation on hang-up.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:02000000000"));
        startActivity(intent);
    }

    /**
     * Returns false only when external storage is not mounted or creating the OM folder throws; an
     * existing folder is left as it is.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }

        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {

                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Fallback used when no pull message supplied a destination. It asks for one message (type 1,
     * page 1, num 1) for the user and reads the destination from that message's content JSON.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SPUtils.readSp(this, "userId"));
        map.put("type", 1);
        map.put("page", 1);
        map.put("num", 1);
        RequestParams params = new RequestParams();
        String encrypt = EncryptTools.getEncrypt(map);
        params.addBodyParameter("sign", encrypt);
        //设置超时时间
        httpUtils.configTimeout(2000);
        // The 2000 ms timeout is set on the shared client, so it also applies to any later
        // location report.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.MESSAGE_SERVER_URL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                pd.stopProgressDialog();
                Toast.makeText(MainActivity.this, "获取终点坐标失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i(result);
                MessageRoot messageRoot = JSONObject.parseObject(result, MessageRoot.class);
                // Each branch that finds no destination stops the spinner started on hang-up and
                // shows the same failure toast.
                if (messageRoot.getStatusCode() == 1) {
                    List<MessageDatas> datas = messageRoot.getDatas();
                    if (datas != null && (datas.size() > 0)) {
                        for (MessageDatas messageDatas : datas) {
                            String content = messageDatas.getContent();
                            AddressGoInfo addressGoInfo = JSONObject.parseObject(content, AddressGoInfo.class);

                            double x2 = addressGoInfo.getX();
                            double y2 = addressGoInfo.getY();
                            LogUtils.i("x2 = " + x2 + ", y2 = " + y2);
                            // The call-state listener needs both coordinates non-zero, but here
                            // one non-zero coordinate is enough. The point then goes through the
                            // inverse transform in routeplanToNavi.
                            if (x2 != 0 || y2 != 0) {
                                routeplanToNavi(x2, y2);
                            } else {
                                pd.stopProgressDialog();
                                Toast.makeText(MainActivity.this, "获取终点坐标失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        pd.stopProgressDialog();
                        Toast.makeText(MainActivity.this, "获取终点坐标失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pd.stopProgressDialog();
                    Toast.makeText(MainActivity.this, "获取终点坐标失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the external storage root path, or null when storage is not mounted, which makes
     * initDirs return false.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    String authinfo = null;

    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

        @Override
        public void stopTTS() {
        }

        @Override
        public void resumeTTS() {
        }

        @Override
        public void releaseTTSPlayer() {
        }

        @Override
        public int playTTSText(String speech, int bPreempt) {
            return 0;
        }

        @Override
        public void phoneHangUp() {
        }

        @Override
        public void phoneCalling() {
        }

        @Override
        public void pauseTTS() {
        }

        @Override
        public void initTTSPlayer() {
        }

        @Override
        public int getTTSState() {
            return 0;
        }
    };

    /**
     * Both the native library folder and the SDK data folder hang off mSDCardPath, so this needs
     * initDirs to have set it and bm to be assigned.
     */
    private void initNavi() {
        bm.setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");

        bm.init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Auth status 0 is treated as a passed key check. The message is kept in the
                // authinfo field and handed to showToast through runOnUiThread.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showToast(authinfo);
                    }
                });
            }

            public void initSuccess() {
                showToast("百度导航引擎初始化成功");
            }

            public void initStart() {
                showToast("百度导航引擎初始化开始");
            }

            public void initFailed() {
                showToast("百度导航引擎初始化失败");
            }
        }, null);

    }

    public BDLocation location;

    /**
     * The start node is the current fix (x, y), not an argument; the arguments give the
     * destination. If no fix has arrived yet, the route starts at (0, 0).
     */
    public void routeplanToNavi(double sx, double sy) {
        BNRoutePlanNode.CoordinateType coType = BNRoutePlanNode.CoordinateType.GCJ02;
        // Inverse of the shift in sendLocationToServer: subtract the 0.0065 and 0.006 offsets,
        // then undo the small radius and angle terms. (116.4065, 39.906) comes back as roughly
        // (116.4, 39.9), in the GCJ-02 system that both nodes are declared in.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x1 = sx - 0.0065;
        double y1 = sy - 0.006;
        double z = Math.sqrt(x1 * x1 + y1 * y1) - 0.00002 * Math.sin(y1 * x_pi);
        double theta = Math.atan2(y1, x1) - 0.000003 * Math.cos(x1 * x_pi);
        x1 = z * Math.cos(theta);
        y1 = z * Math.sin(theta);
        LogUtils.i("x=" + x + ",y=" + y);
        LogUtils.i("sx=" + x1 + ",sy=" + y1);
        BNRoutePlanNode sNode = new BNRoutePlanNode(x, y, "", null, coType);
        BNRoutePlanNode eNode = new BNRoutePlanNode(x1, y1, "终点", null, coType);
        Toast.makeText(MainActivity.this, "已经获取导航终点,正在跳转导航界面请稍等", Toast.LENGTH_SHORT).show();
        if (sNode != null && eNode != null) {

            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The listener keeps the start node so it can hand it to the guide screen once
            // planning finishes.
            BaiduNaviManager.getInstance().launchNavigator(
                    this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Ends every routing attempt: success opens the guide screen and failure shows a toast, and in
     * both cases the spinner stops.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(MainActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
            pd.stopProgressDialog();
            // Clearing the destination after a successful jump stops the next hang-up from
            // re-routing to the same point. After a failed plan, the values stay set, so the next
            // hang-up tries again.
            sx = 0;
            sy = 0;
        }

        @Override
        public void onRoutePlanFailed() {
            pd.stopProgressDialog();
            Toast.makeText(MainActivity.this, "路径规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg) {
    }

    @Override
    protected void onStop() {
        LogUtils.i("onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        LogUtils.i("onResume");
        super.onResume();
    }

    /**
     * Tears down what onCreate set up: the service binding, the three receivers, the POI search
     * and the location updates. It also releases the navigation engine if ChatReceiver ever
     * fetched it, and the call-state listener.
     */
    @Override
    protected void onDestroy() {
        if (conn != null) {
            unbindService(conn);
            conn = null;
        }

        unregisterReceiver(receiver);
        unregisterReceiver(chatreceiver);
        unregisterReceiver(callReceiver);

        mPoiSearch.destroy();

        //退出时销毁定位
        mLocationClient.unRegisterLocationListener(locationListener);
        mLocationClient.stop();
        if (bm != null) {
            bm.uninit();
        }

        // LISTEN_NONE stops call-state callbacks, so the listener no longer acts on this destroyed
        // activity.
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);

        LogUtils.i("destory");
        super.onDestroy();
    }

    /**
     * 定位接口
     */
    public LocationClient mLocationClient;
    private MyLocationListener locationListener;

    /**
     * GCJ-02 output matches the coordinate type that routeplanToNavi gives its nodes. The 1000 ms
     * span yields a fresh fix each second, which CallReceiver's short retries wait for.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy
        );//设置定位模式：高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
        option.setEnableSimulateGps(false);//过滤gps仿真结果
        option.setIsNeedLocationDescribe(true);//需要位置描述信息
        option.setIsNeedLocationPoiList(true);//需要POI结果
        mLocationClient.setLocOption(option);

    }

    /**
     * With back stack entries, back pops normally. On the home screen, the first press shows a
     * hint and arms is2CallBack for 1000 ms. A second press within that time closes the XMPP
     * connection if it is open, then finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            int backStackEntryCount = fm.getBackStackEntryCount();
            LogUtils.i(backStackEntryCount + "");
            if (backStackEntryCount != 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (!is2CallBack) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            is2CallBack = false;
                        }
                    }, 1000);
                    is2CallBack = true;
                } else {
                    if (XmppTool.getConnection().isConnected()) {
                        XmppTool.closeConnection();
                    }
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Destination from the last pull message, with 0 meaning none; onJumpToNavigator resets both
     * after a successful launch.
     */
    private double sx;
    private double sy;


    /**
     * Shows the spinner, then makes sure the navigation engine is initialised before passing the
     * intent to receMessage. When initialisation starts here, receMessage runs 1500 ms later. If
     * storage is unavailable, it runs at once, and navi or footmark requests end in a failure
     * toast.
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            pd.startProgressDialog("正在进入导航界面");
            final String action = intent.getAction();
            LogUtils.i("jinlailema ");

            bm = BaiduNaviManager.getInstance();

            if (!BaiduNaviManager.isNaviInited() && initDirs()) {
                initNavi();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        receMessage(intent, action);
                    }
                }, 1500);
            } else {
                receMessage(intent, action);
            }
        }
    }

    /**
     * Reports location only once a fix exists. It checks now, again after 500 ms, and a last time
     * 300 ms later, about 800 ms in all, before giving up with a toast.
     */
    public class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("发送坐标");
            if (x != 0 && y != 0) {
                sendLocationToServer();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (x != 0 && y != 0) {
                            sendLocationToServer();

                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (x != 0 && y != 0) {
                                        sendLocationToServer();
                                    } else {
                                        Toast.makeText(MainActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 500);
            }
        }
    }


    /**
     * Both callbacks are empty, so the binder is never used here; the binding keeps ChatService
     * created from onCreate until onDestroy.
     */
    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    /**
     * NEW_OUTGOING_CALL arms telstate. Every other phone broadcast attaches the call-state
     * listener, so listening begins with the first PHONE_STATE broadcast rather than in onCreate.
     */
    public class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                LogUtils.i("播出电话");
                telstate = true;
            } else {
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Null results are ignored. Otherwise, the fix is shared with the application object, and its
     * longitude and latitude become the x and y used as the route start and the reported position.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {

                MainActivity.this.location = location;
                ((BaseApplication) getApplication()).location = location;

                x = location.getLongitude();
                y = location.getLatitude();
            }

        }
    }

}
