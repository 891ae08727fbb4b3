/*
 * Shows three full-screen guide images in a pager and a button that enters the main screen. The
 * button shows only while the last page is selected and the pager is idle or being dragged.
 * Tapping it records in shared preferences that the guide was seen, starts MainActivity and closes
 * the guide.
 */
package com.om.project.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.utils.SPUtils;

public class GuideActivity extends Activity {

    @ViewInject(R.id.guideVp)
    private ViewPager guideVp;
    @ViewInject(R.id.goMainBtn)
    private Button goMainBtn;
    private int[] guideImageRes;
    /**
     * One prebuilt view per image, reused by the adapter rather than created per page.
     */
    private ImageView[] guides;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_guide);
        ViewUtils.inject(this);
        initViewPager();
    }

    private void initViewPager() {
        guideImageRes = new int[]{ R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
        guides = new ImageView[guideImageRes.length];

        for (int i = 0; i < guides.length; i++) {
            guides[i] = new ImageView(this);
            guides[i].setScaleType(ImageView.ScaleType.FIT_XY);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            guides[i].setLayoutParams(layoutParams);
            guides[i].setImageResource(guideImageRes[i]);
        }
        // guides must be filled before the adapter is set, because the adapter's count and pages
        // read that array.
        guideVp.setAdapter(pagerAdapter);
        guideVp.setOnPageChangeListener(opcl);
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return guides.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guides[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(guides[position]);
            return guides[position];
        }
    };

    private ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        // Remembers the visibility for the selected page; it is applied only when the scroll state
        // changes.
        int visibility = View.GONE;

        @Override
        public void onPageSelected(int position) {
            // With three images only index 2 gives VISIBLE: after landing there, the next idle
            // state shows the button.
            visibility = (position == guides.length - 1) ? View.VISIBLE : View.GONE;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                goMainBtn.setVisibility(visibility);
            } else {
                // While the pager settles, the button is hidden even on the last page.
                goMainBtn.setVisibility(View.GONE);
            }
        }
    };

    @OnClick(R.id.goMainBtn)
    public void goMain(View view) {
        // Writing "first" as false records that the guide was shown.
        SPUtils.writeSp(this, "first", false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
