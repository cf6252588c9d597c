/*
 * Shows the three guide images as full-screen pages of a ViewPager. Tapping the last image ends
 * the guide. On a first launch it clears the first-time flag and opens CascadeTreeActivity with
 * the welcomePager extra; otherwise it just closes.
 */
package com.obvotix.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerActivity extends BaseFragmentActivity {
    private Context context;
    private ViewPager pager;
    private PagerAdapter adapter;
    private ArrayList<View> views;
    /**
     * Images in page order; the array length sets the page count and the last index that ends the
     * guide.
     */
    private int[] imgs = {R.drawable.wel1, R.drawable.wel2, R.drawable.wel3};

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcomepager);
        context = this;
        // Every page fills the pager; FILL_PARENT is the older name of MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewPager.LayoutParams.FILL_PARENT,
                ViewPager.LayoutParams.FILL_PARENT);
        pager = (ViewPager) findViewById(R.id.pager);
        views = new ArrayList<View>();

        for (int i = 0; i < imgs.length; i++) {
            ImageView v = new ImageView(this);
            v.setLayoutParams(params);
            v.setImageResource(imgs[i]);
            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(v);
        }
        adapter = new MyPagerAdapter(views);
        pager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter holds the same list object, so after clear its getCount returns 0.
        views.clear();
        views = null;
    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    private class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        /**
         * Adds the prebuilt view and returns it as the page key, which lets isViewFromObject match
         * by identity.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(views.get(position));
            View view = views.get(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the last page reacts, index 2 with three images; taps on the others do
                    // nothing.
                    if (position == imgs.length - 1) {
                        // The flag is cleared before leaving, so WelcomeActivity skips the guide
                        // on later launches.
                        if (AppAplication.preferenceProvider.getFirstTime()) {
                            AppAplication.preferenceProvider.setFirstTime(false);
                            Intent intent = new Intent(context, CascadeTreeActivity.class);
                            intent.putExtra("welcomePager",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            return;
                        } else {
                            finish();
                            return;
                        }
                    }
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the view; it stays in the list and is added again if the page returns.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
