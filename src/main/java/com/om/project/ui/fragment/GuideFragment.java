/*
 * Shows a swipeable intro of three full-screen images and, once the user settles on the last page,
 * shows a button that clears the "first" flag and swaps in the home screen. onViewCreated injects
 * the views and then builds the ImageView array, which the anonymous PagerAdapter hands out by
 * position. The page-change listener stores the wanted button visibility in onPageSelected but
 * applies it only in onPageScrollStateChanged, so the button stays hidden while a page is
 * settling. goMain writes the preference before replacing the fl_main container with HomeFragment.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.utils.SPUtils;

/**
 * 引导页
 */
public class GuideFragment extends BaseFragment {
	@ViewInject(R.id.guideVp)
	private ViewPager guideVp;
	@ViewInject(R.id.goMainBtn)
	private Button goMainBtn;
	/**
	 * One ImageView per drawable, built once in initViewPager; the adapter reuses these same
	 * instances for every position instead of creating pages on demand.
	 */
	private ImageView[] guides;
	private int[] guideImageRes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guide, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 在Fragment中使用ViewUtils定义控件
		ViewUtils.inject(this, view);

		// 初始化ViewPager
		initViewPager();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// The length of this array sets the page count, because getCount returns guides.length;
		// adding a drawable here adds a page.
		guideImageRes = new int[] { R.drawable.guide_1, R.drawable.guide_2,
				R.drawable.guide_3 };
		guides = new ImageView[guideImageRes.length];
		// 创建3个ImageView
		for (int i = 0; i < guides.length; i++) {
			guides[i] = new ImageView(getActivity());
			// FIT_XY stretches each image to fill the whole page, ignoring its aspect ratio.
			guides[i].setScaleType(ImageView.ScaleType.FIT_XY);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = ViewPager.LayoutParams.MATCH_PARENT;
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			guides[i].setLayoutParams(params);
			guides[i].setImageResource(guideImageRes[i]);
		}
		// 将适配器设置给ViewPager
		guideVp.setAdapter(pagerAdapter);
		// 设置监听
		guideVp.setOnPageChangeListener(opcl);
	}

	/**
	 * Built at field initialisation but attached to the pager only in initViewPager, after guides
	 * exists, so getCount never sees a null array.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key object, so an identity check
			// is enough here.
			return view == object;
		}

		@Override
		public int getCount() {
			return guides.length;
		}

		/**
		 * 销毁图片
		 * 
		 * @param container
		 * @param position
		 * @param object
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same instance that instantiateItem added, which leaves it free to be
			// added again when the user swipes back to this position.
			container.removeView(guides[position]);
		}

		/**
		 * 实例化图片
		 * 
		 * @param container
		 * @param position
		 * @return
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view must have no parent at this point; Android refuses to add a child that
			// already has one, so this relies on destroyItem having removed it earlier.
			container.addView(guides[position]);
			return guides[position];
		}
	};

	/**
	 * Holds the button visibility for the most recently selected page; it starts as GONE so the
	 * button is hidden until the last page has been selected.
	 */
	private ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {
		int visibility = View.GONE;

		/**
		 * 当页面跳转的时候，才会进入的方法
		 * 
		 * @param position
		 *            当前进入的页面
		 */
		@Override
		public void onPageSelected(int position) {
			// 当前是最后一页时就显示按钮
			visibility = position == guides.length - 1 ? View.VISIBLE
					: View.GONE;
		}

		/**
		 * 当页面滚动的时候，一直调用的方法
		 * 
		 * @param position
		 *            当前是哪个页面
		 * @param positionOffset
		 *            页面滚动的位置
		 * @param positionOffsetPixels
		 *            页面滚动的像素
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * 当页面滚动的时候的状态改变调用的方法 0：页面处于闲置的状态 1：页面正在滚动过程中 2：页面手指离开就开始跳转页面
		 * 
		 * @param state
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			// The stored value is applied while idle or dragging, and the button is hidden while
			// settling. Example with three pages: selecting index 2 sets VISIBLE, and the button
			// appears when the scroll goes idle.
			if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
				goMainBtn.setVisibility(visibility);
			} else {
				goMainBtn.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 进入主页面
	 * 
	 * @param v
	 */
	@OnClick(R.id.goMainBtn)
	public void goMain(View v) {
		// The flag is written before the transaction, so it is already stored when HomeFragment
		// appears.
		SPUtils.writeSp(getActivity(), "first", false);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// replace is used without addToBackStack, so pressing back does not return to the guide.
		ft.replace(R.id.fl_main, new HomeFragment()).commit();
	}
}
