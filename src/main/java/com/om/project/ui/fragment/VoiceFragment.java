/*
 * Runs a voice assistant: as soon as the view is created it starts iFlytek speech understanding,
 * and the button toggles listening. The JSON result is parsed in stages, from root to semantic to
 * slots. For the "map" service it opens a navigation fragment with a city and place name. For
 * "hotel" and "restaurant" it opens a map search fragment with the spoken name or category. The
 * city falls back to the latest location pushed by the application's listener. Lifecycle methods
 * stop and cancel understanding on stop and release it on destroy, and the resume and pause hooks
 * report page statistics.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.application.BaseApplication;
import com.om.project.bean.Semantic;
import com.om.project.bean.VoiceHotelInfo;
import com.om.project.bean.VoiceHotelRoot;
import com.om.project.bean.VoiceHotelSlots;
import com.om.project.bean.VoiceLocation;
import com.om.project.bean.VoiceMapSlots;
import com.om.project.bean.VoiceRestaurantInfo;
import com.om.project.bean.VoiceRestaurantRoot;
import com.om.project.bean.VoiceRestaurantSlots;
import com.om.project.bean.VoiceRoot;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.adapter.HotelAdapter;
import com.om.project.ui.adapter.RestaurantAdapter;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 语音识别
 * @Package com.om.project.ui.fragment
 * @Fullname com.om.project.ui.fragment.VoiceFragment
 */
public class VoiceFragment extends BaseFragment{

	/**
	 * Kept in a field so the delayed runnable in startSearch can reach the fragment after the
	 * replace transaction.
	 */
	private VoiceNaviFragment vonaviFragment;
	private RecognizerDialog mIatDialog;// 语音识别对话框
	private SpeechUnderstander mSpeechUnderstander;// 语义理解
	private HttpUtils httpUtils;
	/**
	 * Written only by setXYListener.setLocation and null until the first callback; onResult reads
	 * it when the spoken city is missing or "CURRENT_CITY".
	 */
	protected BDLocation location;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_voice, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// 1.创建SpeechUnderstander对象，语义理解
		mSpeechUnderstander = SpeechUnderstander.createUnderstander(
				getActivity(), mSpeechUdrInitListener);
		//获取地图定位的经纬度坐标和城市名称
		((BaseApplication)getActivity().getApplication()).setSetXYListener(setXYListener );
		httpUtils = new HttpUtils();
		// Listening begins as soon as the screen opens, without a button press.
		startSpeak();
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        mSpeechUnderstander.cancel();
        mSpeechUnderstander.destroy();
        ((BaseApplication)getActivity().getApplication()).setSetXYListener(null);
    }
    
	/**
	 * 根据Poi搜索周边酒店或餐厅
	 * @param poi : 兴趣点名字
	 */
	protected void startPoi(String poi) {
		BaiduSearchFragment fragment = new BaiduSearchFragment();
		startFragment(fragment, true);
		// setPoiKeyword is posted 500 ms after the fragment is started rather than called at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//设置兴趣点搜索
				fragment.setPoiKeyword(poi);
			}
		}, 500);
	}
	
    /**
     * A static Handler shared by every instance, bound to the looper of the thread that loads the
     * class; both delayed actions post through it.
     */
    static Handler handler = new Handler();
	/**
	 * 发送关键字到服务器查询酒店或餐厅
	 * @param keyword : 查询关键字
	 */
	protected void sendKeywordToServer(String city, String keyword,final String url) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("cityName",city);
		map.put("keyword",keyword);
		// cityName and keyword are encrypted into a single "sign" parameter, as in the app's other
		// requests.
		String jsonString = EncryptTools.getEncrypt(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", jsonString);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络异常,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The url passed in selects the bean type and adapter. An url matching neither
				// constant gets no result handling.
				if (UrlConstant.HOTEL_URL.equals(url)) {
					LogUtils.i(result);
					//Json解析成bean
					VoiceHotelRoot hotelRoot = JSONObject.parseObject(result, VoiceHotelRoot.class);
					List<VoiceHotelInfo> datas = hotelRoot.getDatas();
					// A null or empty list shows "no results" instead of opening an empty results
					// page.
					if (datas != null && datas.size() != 0) {
						//解析数据传入适配器
						HotelAdapter hotelAdapter = new HotelAdapter(getActivity());
						hotelAdapter.setInfos(datas);
						//创建搜索结果页面
						VoiceSearchFragment fragment = new VoiceSearchFragment();
						//将适配器传入搜索结果页面
						fragment.setWhereAdater(hotelAdapter);
						//显示搜索结果页面
						startFragment(fragment, true);
					}else {
						showToast("没有查到结果");
					}
					
				}else if (UrlConstant.RESTAURANT_URL.equals(url)) {
					LogUtils.i(result);
					//Json解析成bean
					VoiceRestaurantRoot restaurantRoot = JSONObject.parseObject(result, VoiceRestaurantRoot.class);
					List<VoiceRestaurantInfo> datas = restaurantRoot.getDatas();
					//解析数据传入适配器
					if (datas != null && datas.size() != 0) {
						RestaurantAdapter resAdapter = new RestaurantAdapter(getActivity());
						resAdapter.setInfos(datas);
						//创建搜索结果页面
						VoiceSearchFragment fragment = new VoiceSearchFragment();
						//将适配器传入搜索结果页面
						fragment.setWhereAdater(resAdapter);
						//显示搜索结果页面
						startFragment(fragment, true);
					}else {
						showToast("没有查到结果");
					}
				}
			}
		});
	}
	
	/**
	 * 根据地址规划路径
	 * @param city : 城市名字
	 * @param poi : 兴趣点名字
	 */
	protected void startSearch(final String city, final String poi) {

		vonaviFragment = new VoiceNaviFragment();
		// replace plus addToBackStack means Back returns to this voice screen.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.fl_main, vonaviFragment)
				.addToBackStack(null).commit();
		//延时根据地址规划路径
		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 600 ms after the commit, through the same static handler.
					vonaviFragment.SearchButtonProcess(city, poi);
				}
			}, 600);
	}

	/**
	 * 初始化监听器（语义理解）
	 */
	private InitListener mSpeechUdrInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			LogUtils.d("speechUnderstanderListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};
	
	/**
	 * 获取经纬度和城市名称
	 */
	BaseApplication.SetXYListener setXYListener = new BaseApplication.SetXYListener() {
		
		@Override
		public void setXY(double x, double y, String mAreaAdress) {
		}

		@Override
		public void setLocation(BDLocation location) {
			VoiceFragment.this.location = location;
		}
	};

	/**
	 * 语义理解回调监听器
	 */
	private SpeechUnderstanderListener mSpeechUnderstanderListener = new SpeechUnderstanderListener() {

		@Override
		public void onVolumeChanged(int arg0, byte[] data) {
			// Logs the size of each audio buffer passed with the volume update.
			LogUtils.d(data.length + "");
		}

		@Override
		public void onResult(final UnderstanderResult result) {
			try {
				if (null != result) {
					// 显示
					String text = result.getResultString();
					if (!TextUtils.isEmpty(text)) {
						LogUtils.d(text);
						VoiceRoot root = JSONObject.parseObject(text,VoiceRoot.class);
						// rc 0 means the phrase was understood; any other rc, or an unlisted
						// service, produces no action and no toast.
						if (root.getRc() == 0) {
							if ("map".equals(root.getService())) {
								// getSemantic and getSlots return JSON strings, so each level is
								// parsed again into its own bean.
								Semantic semantic = JSONObject.parseObject(root.getSemantic(),Semantic.class);
								String slots = semantic.getSlots();
								VoiceMapSlots objMap = JSONObject.parseObject(slots, VoiceMapSlots.class);
								VoiceLocation endLoc = objMap.getEndLoc();
								String poi = endLoc.getPoi();
								String city = endLoc.getCityAddr();
								// A missing city or "CURRENT_CITY" is replaced by the located
								// city. For example, an endLoc city of "CURRENT_CITY" with a
								// location city of "X" gives "X".
								if (city == null || city.equals("CURRENT_CITY")) {
									city = location.getCity();
								}
								// Navigation starts only when a place name was recognised.
								if (poi != null) {
									LogUtils.i(poi);
									//根据地址规划路径
									startSearch(city, poi);
								}
								
							}else if("hotel".equals(root.getService())){
								Semantic semantic = JSONObject.parseObject(root.getSemantic(),Semantic.class);
								String slots = semantic.getSlots();
								VoiceHotelSlots hotelSlots = JSONObject.parseObject(slots, VoiceHotelSlots.class);
								String name = hotelSlots.getName();
								// This local variable shadows the location field, which is why the
								// fallback names VoiceFragment.this.location.
								VoiceLocation location = hotelSlots.getLocation();
								String city = location.getCity();
								if (city == null || city.equals("CURRENT_CITY")) {
									city = VoiceFragment.this.location.getCity();
								}
								// Only the hotel name is passed to startPoi.
								if (name != null) {
									//根据Poi搜索周边酒店
									startPoi(name);
								}
								
							}else if("restaurant".equals(root.getService())){
								Semantic semantic = JSONObject.parseObject(root.getSemantic(),Semantic.class);
								String slots = semantic.getSlots();
								VoiceRestaurantSlots restaurantSlots = JSONObject.parseObject(slots, VoiceRestaurantSlots.class);
								String category = restaurantSlots.getCategory();
								VoiceLocation voiceLocation = restaurantSlots.getLocation();
								String city = voiceLocation.getCity();
								if (city == null || city.equals("CURRENT_CITY")) {
									city = VoiceFragment.this.location.getCity();
								}
								// Only the category is passed to startPoi.
								if (category != null) {
									//根据Poi搜索周边餐厅
									startPoi(category);
								}
							}
						}
					} else {
						showToast("你说什么");
					}
				} else {
					showToast("识别结果不正确。");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("语义理解失败");
			}
		}

		// 会话事件回调接口
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		// 错误回调接口
		@Override
		public void onError(SpeechError error) {
			showToast(error.getPlainDescription(true));
		}

		// 开始录音
		@Override
		public void onBeginOfSpeech() {
		}

		// 录音结束
		@Override
		public void onEndOfSpeech() {
			showToast("结束说话");
		}

	};

	/**
	 * 初始化监听器。（语义理解）
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != 0) {
				LogUtils.i("初始化失败，错误码：" + code);
			}
		}
	};

	@OnClick(R.id.btn_start)
	public void controlVoice(View v){
		//开始说话
		startSpeak();
	}
	
	/**
	 * Holds the last code returned by startUnderstanding; 0 means the session started.
	 */
	int ret = 0;// 函数调用返回值
	
	/**
	 * 开始录音识别
	 */
	private void startSpeak() {
		// 2.设置参数,开始录音识别
		setParam();
		// Acts as a toggle: during a session, calling this stops recording and lets the result
		// arrive; otherwise it starts a new session. Parameters are set in both cases.
		if (mSpeechUnderstander.isUnderstanding()) {
			// 正在理解时停止
			mSpeechUnderstander.stopUnderstanding();
		} else {
			ret = mSpeechUnderstander.startUnderstanding(mSpeechUnderstanderListener);
			if (ret != 0) {
				showToast("语义理解失败,错误码:" + ret);
			} else {
				showToast("请开始说话…");
			}
		}
	}

	/**
	 * 暂停听写
	 */
	public void btPause() {
		// 停止录音
		mSpeechUnderstander.stopUnderstanding();
		showToast("停止说话");
	}

	/**
	 * 取消语义理解
	 */
	public void btDestory() {
		mSpeechUnderstander.cancel();
	}

	/**
	 * 停止
	 */
	@Override
	public void onStop() {
		// 暂停听写
		btPause();
		// 取消语义理解
		btDestory();
		super.onStop();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 设置语言
		mSpeechUnderstander.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mSpeechUnderstander.setParameter(SpeechConstant.ACCENT, "mandarin");
		// 设置vad静音检测时间
		mSpeechUnderstander
				.setParameter(
						SpeechConstant.VAD_BOS,
						SPUtils.readSp(getActivity(), "understander_vadbos_preference","4000"));
		// 设置vad后端静音检测时间
		mSpeechUnderstander
				.setParameter(
						SpeechConstant.VAD_EOS,
						SPUtils.readSp(getActivity(), "understander_vadeos_preference","1000"));
		// 设置标点符号
		mSpeechUnderstander.setParameter(
				SpeechConstant.ASR_PTT,
				SPUtils.readSp(getActivity(),"understander_punc_preference", "1"));
		// 设置音频格式和保存路径
		mSpeechUnderstander.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// The recorded audio is saved as wav at msc/sud.wav under external storage.
		mSpeechUnderstander.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/msc/sud.wav");
	}

	@Override
	public void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(getActivity());
		// Statistics are reported before super.onResume, and in onPause the page end is recorded
		// before the pause.
		FlowerCollector.onPageStart("om");
		super.onResume();
	}

	@Override
	public void onPause() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onPageEnd("om");
		FlowerCollector.onPause(getActivity());
		super.onPause();
	}

	@OnClick(R.id.iv_backtomain)
	public void backToMain(View v){
		// The session is cancelled before popping, so no result callback runs after leaving.
		btDestory();
		getFragmentManager().popBackStack();
	}
}
