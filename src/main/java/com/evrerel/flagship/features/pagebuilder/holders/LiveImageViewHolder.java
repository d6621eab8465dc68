/*
 * Binds a section feature to a cell that shows either a pager of live screenshot images, with
 * tabs, headline, a full-results link and a countdown timer, or a fallback story view. bind first
 * clears every child view, then checks the first feature item to pick a path. The screenshot path
 * sizes the pager from screenshot dimensions, builds a content ID that decides whether the saved
 * tab survives, and creates a new LiveImagesPagerAdapter. The adapter reports back through the
 * network and download callbacks, which post work to a handler that exists only after a screenshot
 * bind. The page listener, a posted restore runnable and the download callback all share
 * currentSelectedTab.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.BlurbItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveImageFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenShotInfo;
import com.evrerel.view.SlidingTabLayout;
import com.evrerel.view.SwipeDisabledViewPager;
import com.lorvalor.android.androidlive.countdowntimer.view.CountDownTimerTextView;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.List;

/**
 * The holder registers itself as the pager's click listener and passes itself twice into each new
 * adapter.
 */
public class LiveImageViewHolder extends SectionLayoutView.VH implements LiveImagesPagerAdapter.NetworkListener, SwipeDisabledViewPager.PagerOnClickListener,
        LiveImagesPagerAdapter.ScreenshotImageDownloadListeners {

    private final String TAG = LiveImageViewHolder.class.getSimpleName();
    /**
     * Used as both text arguments when the countdown timer starts.
     */
    private final String COUNTDOWN_TIMER_MESSAGE = "Next Update: ";

    /**
     * Set on each bind that gets past the empty-item check. Read by the link arrow, tab colors and
     * the network message.
     */
    private boolean isNightMode;

    /**
     * Key produced by computeViewID; it is null until the first screenshot bind, so that bind
     * always counts as new content. resetItems leaves it alone, so it carries over between binds.
     */
    private String viewID;
    /**
     * Both sizes are computed in setupViews and passed to the adapter before it is set on the
     * pager.
     */
    private int pagerWidth;
    private int pagerHeight;

    /**
     * Index of the selected page. The page listener updates it, new content resets it to 0, and
     * the restore runnable and the download callback read it.
     */
    private int currentSelectedTab;

    /**
     * Created with the no-argument constructor on the thread that runs bind, so posted work runs
     * on that thread's looper.
     */
    private Handler uiHandler;

    private Item item;

    private LiveImagesPagerAdapter adapter;

    private ScreenShotInfo screenShotInfo;

    private String linkText;

    /**
     * Looked up in the constructor so the network callbacks have a view to write into.
     */
    private TextView tv_common;

    /**
     * Stays null until the first setupViews. Its timer is cancelled both in resetItems and in
     * unbind.
     */
    private CountDownTimerTextView countDownTimerTextView;

    /**
     * Day or night article text color, worked out in bind before any view that uses it is set up.
     */
    private int textColor;


    public LiveImageViewHolder(View itemView) {
        super(itemView);
        tv_common = itemView.findViewById(R.id.tv_common);
        Log.d(TAG, "LiveImageViewHolder");
    }

    /**
     * Returns a recycled holder to a blank state, with every part hidden, the adapter and tabs
     * detached and the timer stopped, so each bind path only has to show its own parts.
     */
    private void resetItems() {
        itemView.findViewById(R.id.tv_label).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_headline).setVisibility(View.GONE);
        ViewPager pager_live_election_maps = itemView.findViewById(R.id.pager_live_election_maps);
        pager_live_election_maps.setAdapter(null);
        pager_live_election_maps.setVisibility(View.GONE);
        SlidingTabLayout sliding_tabs = itemView.findViewById(R.id.sliding_tabs);
        sliding_tabs.setViewPager(null);
        // The tabs took their own page listener off above; this drops the one the last bind added.
        pager_live_election_maps.clearOnPageChangeListeners();
        sliding_tabs.setVisibility(View.GONE);
        itemView.findViewById(R.id.layout_full_results).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_common).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_count_down_timer).setVisibility(View.GONE);
        itemView.findViewById(R.id.container_text_only).setVisibility(View.GONE);
        ((ViewGroup) itemView.findViewById(R.id.container_text_only)).removeAllViews();
        if (countDownTimerTextView != null) {
            countDownTimerTextView.cancelTimer();
        }
    }

    @Override
    protected void bind(Item item, int availableWidth) {
        Log.d(TAG, "bind");
        super.bind(item, availableWidth);
        resetItems();

        this.item = item;
        Feature feature = (Feature) item;
        List<BaseFeatureItem> featureItems = feature.getItems();

        // An empty list, or a first element that is not a FeatureItem, hides the whole cell and
        // leaves every child in its reset state.
        if (featureItems.isEmpty() || !(featureItems.get(0) instanceof FeatureItem)) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        setupLabel();
        setOnClickListener();

        isNightMode = getEnvironment().isNightModeEnabled();

        // Depends on isNightMode, so it has to follow that assignment.
        textColor = ContextCompat.getColor(itemView.getContext(), isNightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color);
        FeatureItem featureItem = (FeatureItem) featureItems.get(0);
        if(featureItem instanceof LiveImageFeatureItem){
            LiveImageFeatureItem liveImageFeatureItem = (LiveImageFeatureItem) featureItem;
            this.screenShotInfo = liveImageFeatureItem.getScreenShotInfo();
            this.linkText = liveImageFeatureItem.getLinkText();
            if(screenShotInfo !=null && screenShotInfo.getScreenshots() !=null && screenShotInfo.getScreenshots().length >0) {
                // Created before setupViews so the handler exists by the time the adapter that
                // receives this holder as its listener is created.
                uiHandler = new Handler();
                setupViews();
                return;
            }
        }
        // Reached for a plain FeatureItem, or for a live-image item with no screenshots. In that
        // case screenShotInfo and linkText keep the values assigned above.
        displayFallbackView(featureItem);
    }

    /**
     * Wraps the first feature item in a left-aligned HomepageStory and shows it inside the
     * text-only container.
     */
    private void displayFallbackView(FeatureItem featureItem) {
        Log.d(TAG, "displayFallbackView");
        AnimatedImageLoader loader = getEnvironment() == null ? null : getEnvironment().getImageLoader();
        // The fallback view is built on the application context and added to the text-only
        // container, which resetItems empties, on each fallback bind.
        HomepageStoryView view = new HomepageStoryView(itemView.getContext().getApplicationContext(), null, R.style.Cell_HomepageStory);
        view.setNightMode(getEnvironment().isNightModeEnabled());
        final HomepageStory homepageStory = new HomepageStory(Alignment.LEFT, "homepage/story");
        homepageStory.setItem(featureItem);
        view.setFeatureItem(homepageStory, loader, getItemId());
        RelativeLayout container = itemView.findViewById(R.id.container_text_only);
        container.setVisibility(View.VISIBLE);
        container.addView(view);
    }

    private void setupLabel() {
        CellLabelView tv_label = itemView.findViewById(R.id.tv_label);
        if (item.getLabel() == null) {
            tv_label.setVisibility(View.GONE);
        } else {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setLabel(item.getLabel(), ModelHelper.getItemAlignment(item), getEnvironment().isNightModeEnabled());
        }
    }

    /**
     * Shows the headline only when the screenshot type is "screenshot-and-headline" and the text
     * is non-empty. A matching type with empty text leaves the view hidden from the reset. The
     * returned text, which may be null, feeds the view ID and the adapter.
     */
    private String setupHeadline(LiveImageFeatureItem liveImageFeatureItem) {
        TextView tv_headline = itemView.findViewById(R.id.tv_headline);
        String headlineText = null;
        if("screenshot-and-headline".equals(screenShotInfo.getScreenshotType())) {
            headlineText = liveImageFeatureItem.getHeadline() == null ? null : liveImageFeatureItem.getHeadline().getText();
            if(!TextUtils.isEmpty(headlineText)) {
                tv_headline.setVisibility(View.VISIBLE);
                tv_headline.setText(headlineText);
                tv_headline.setTextColor(textColor);
            }
        } else {
           tv_headline.setVisibility(View.GONE);
        }
        return headlineText;
    }

    /**
     * Prefers the single blurb text, then joins the blurb items with no separator, so items "a"
     * and "b" give "ab". With neither, the text is cleared.
     */
    private void setupBlurb(FeatureItem featureItem) {
        tv_common = itemView.findViewById(R.id.tv_common);
        tv_common.setVisibility(View.VISIBLE);
        if (featureItem.getBlurbText() != null) {
            tv_common.setText(featureItem.getBlurbText());
        } else if (featureItem.getBlurbs() != null) {
            StringBuilder builder = new StringBuilder();
            for (BlurbItem blurb : featureItem.getBlurbs().getItems()) {
                builder.append(blurb.getText());
            }
            tv_common.setText(builder);
        } else {
            tv_common.setText(null);
        }
    }

    /**
     * Shown only when linkText is non-null. Tapping it opens the same link as tapping the cell.
     */
    private void setupFullResults() {
        View layout_full_results = itemView.findViewById(R.id.layout_full_results);
        if(linkText ==null) {
            layout_full_results.setVisibility(View.GONE);
        } else {
            layout_full_results.setVisibility(View.VISIBLE);
            layout_full_results.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOnClick();
                }
            });

            TextView tv_full_results = layout_full_results.findViewById(R.id.tv_full_results);
            tv_full_results.setText(linkText);
            tv_full_results.setTextColor(textColor);
            // The relative variant places the arrow at the end edge, which honors right-to-left
            // layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_full_results.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, isNightMode ? R.drawable.liveblog_arrow_white : R.drawable.liveblog_arrow, 0);
            } else {
                //noinspection deprecation
                tv_full_results.setCompoundDrawables(null, null, ContextCompat.getDrawable(itemView.getContext(), isNightMode ? R.drawable.liveblog_arrow_white : R.drawable.liveblog_arrow), null
                );
            }
        }
    }

    /**
     * Only shows and colors the timer view. The countdown starts later, from
     * onStartScreenshotImageDownload.
     */
    private void setupCountDownTimerView() {
        countDownTimerTextView = itemView.findViewById(R.id.tv_count_down_timer);
        countDownTimerTextView.setVisibility(View.VISIBLE);
        countDownTimerTextView.setTextColor(textColor);
    }

    /**
     * The headline is set up first because its text feeds both the view ID and the adapter.
     * handleViewRecycling runs before setupAdapter so that currentSelectedTab is already kept or
     * reset when the posted restore reads it.
     */
    private void setupViews() {
        Feature feature = (Feature) item;
        FeatureItem featureItem = (FeatureItem) feature.getItems().get(0);
        int count = screenShotInfo.getScreenshots().length;
        String headline = setupHeadline((LiveImageFeatureItem)featureItem);
        SwipeDisabledViewPager pager_live_election_maps = itemView.findViewById(R.id.pager_live_election_maps);
        pager_live_election_maps.setVisibility(View.VISIBLE);
        SlidingTabLayout sliding_tabs = itemView.findViewById(R.id.sliding_tabs);
        sliding_tabs.setVisibility(View.VISIBLE);
        sliding_tabs.setNightMode(getEnvironment().isNightModeEnabled());
        // In the initial state the available width is used. Otherwise the cell width is used, or 0
        // when there is no cell info, and 0 makes getPagerHeight return 0.
        pagerWidth = isInInitState() ? availableWidth : cellInfo != null ? cellInfo.getWidth() : 0;
        pagerHeight = getPagerHeight();
        Log.d(TAG, String.format("Pager width and height %d, %d", pagerWidth, pagerHeight));
        // A height of 0 leaves the layout's own height for the pager.
        if (pagerHeight > 0) {
            ViewGroup.LayoutParams params = pager_live_election_maps.getLayoutParams();
            params.height = pagerHeight;
            pager_live_election_maps.setLayoutParams(params);
        }
        setupFullResults();
        setupCountDownTimerView();
        handleViewRecycling(headline);
        setupAdapter(count, pager_live_election_maps, sliding_tabs, headline);
    }

    private void setOnClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnClick();
            }
        });
    }

    /**
     * Opens the first feature item's link URL through the environment. A missing link or an empty
     * URL does nothing.
     */
    private void handleOnClick() {
        Feature feature = (Feature) item;
        FeatureItem featureItem = (FeatureItem) feature.getItems().get(0);
        Link link = featureItem.getLink();
        String webUrl = link == null ? null : link.getUrl();
        if(!TextUtils.isEmpty(webUrl)) {
            startWeb(webUrl);
        }
    }

    private void startWeb(String url){
        if(getEnvironment()!=null) {
            getEnvironment().onWebClicked(url);
        }
    }

    private void handleViewRecycling(String headline) {
        // The ID is the headline plus every image URL, each followed by "::". For example,
        // headline "A" with URLs u1 and u2 gives "A::u1::u2::". The same content bound again is
        // only logged; new content starts on the first tab.
        String newViewID = computeViewID(headline);
        if (newViewID.equals(viewID)) {
            Log.d(TAG, "recycled view");
        } else {
            viewID = newViewID;
            currentSelectedTab = 0;
        }
    }

    /**
     * An empty headline adds nothing. Screenshot entries that are null or have no URL array are
     * skipped, so they do not change the ID.
     */
    private String computeViewID(String headline) {
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(headline))
        {
            builder.append(headline).append("::");
        }
        for(ScreenShotInfo.ScreenShots screenShot : screenShotInfo.getScreenshots()) {
            if(screenShot ==null || screenShot.getImageURLS() ==null) {
                continue;
            }
            for(String imageUrl : screenShot.getImageURLS()) {
                builder.append(imageUrl).append("::");
            }
        }
        return builder.toString();
    }

    /**
     * Builds a new adapter on every screenshot bind. Tabs and the open-top background are used
     * only when there is more than one page; a single page hides the tabs and clears the pager
     * background.
     */
    private void setupAdapter(final int count, final SwipeDisabledViewPager mapsPager, SlidingTabLayout tabLayout, String headline) {
        Log.d(TAG, "setupAdapter");
        Context context = itemView.getContext();
        adapter = new LiveImagesPagerAdapter(count, screenShotInfo,
                headline, context, this, this, getEnvironment().getLoader());
        adapter.setPagerWidth(pagerWidth);
        adapter.setPagerHeight(pagerHeight);
        mapsPager.setAdapter(adapter);
        if (tabLayout != null) {
            if (count > 1) {
                tabLayout.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    mapsPager.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_top_opened));
                } else {
                    //noinspection deprecation
                    mapsPager.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_top_opened));
                }

                tabLayout.setCustomTabView(R.layout.live_image_holder_tab_title, R.id.live_image_holder_tab_title);
                tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        // 0 is the ARGB value for fully transparent.
                        return 0;
                    }
                });

                // The selected tab always uses the day color; in night mode only unselected tabs
                // switch to the night color.
                final int selectedTextColor = ContextCompat.getColor(itemView.getContext().getApplicationContext(), R.color.articles_text_color);
                final int unSelectedTextColor;

                if (isNightMode) {
                    unSelectedTextColor = ContextCompat.getColor(itemView.getContext().getApplicationContext(), R.color.articles_text_color_night_mode);
                } else {
                    unSelectedTextColor = selectedTextColor;
                }

                tabLayout.setTabTextColorizer(new SlidingTabLayout.TabTextColorizer() {
                    @Override
                    public int getSelectedTextColor() {
                        return selectedTextColor;
                    }

                    @Override
                    public int getUnSelectedTextColor() {
                        return unSelectedTextColor;
                    }
                });

                tabLayout.setViewPager(mapsPager);
            } else {
                tabLayout.setVisibility(View.GONE);
                mapsPager.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        mapsPager.setOnclickListener(this);
        // The page listener saves the index, tells the adapter and tracks the toggle. It returns
        // early once unbind has set the adapter to null, because the listener stays on the pager
        // until the next reset.
        mapsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(adapter == null) {
                    return;
                }
                currentSelectedTab = position;
                adapter.setCurrentSelectedPosition(position);
                String trackingName = adapter.getLiveImageTrackingName();
                getEnvironment().getTracker().trackLiveImageToggle(trackingName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Setting the page is posted so it runs after the adapter attach above is handled. Only an
        // index from 1 to count - 1 is restored: with 2 pages and a saved tab of 3, the pager
        // stays on the first page.
        mapsPager.post(new Runnable() {
            @Override
            public void run() {
                if(mapsPager !=null) {
                    if(currentSelectedTab >0 && currentSelectedTab < count) {
                        mapsPager.setCurrentItem(currentSelectedTab);
                    }
                }
            }
        });
    }

    @Override
    protected void unbind() {
        Log.d(TAG, "unbind");
        super.unbind();
        if (adapter != null) {
            Log.d(TAG, "free adapter");
            adapter.cancelBackgroundTimerForImages();
            adapter = null;
        }
        if (countDownTimerTextView != null) {
            countDownTimerTextView.cancelTimer();
        }
    }

    /**
     * Scales the largest screenshot height by pagerWidth over the largest width, and the two
     * maxima can come from different screenshots. For example, with width 1080 and screenshots
     * 600x400 and 800x300, the result is round(400 * 1080 / 800) = 540.
     */
    private int getPagerHeight() {

        int pagerHeight;

        int maxHeight = 0;
        int maxWidth = 0;

        if (pagerWidth > 0 && screenShotInfo != null && screenShotInfo.getScreenshots() != null) {
            Log.d(TAG, "Pager Width " + pagerWidth);

            for (ScreenShotInfo.ScreenShots screenShots : screenShotInfo.getScreenshots()) {
                if (screenShots == null || screenShots.getImageURLS() == null) {
                    continue;
                }

                if (screenShots.getWidth() > maxWidth) {
                    maxWidth = screenShots.getWidth();
                }

                if (screenShots.getHeight() > maxHeight) {
                    maxHeight = screenShots.getHeight();
                }
            }
        }


        // With no usable screenshots or a width of 0, both maxima stay 0 and the float result is
        // NaN. Math.round turns NaN into 0.
        pagerHeight = Math.round(maxHeight * ((float) pagerWidth / maxWidth));

        Log.d(TAG, "pagerHeight= " + pagerHeight);

        return pagerHeight;
    }

    /**
     * Posted through performUIWork. It shows the network-disabled message in the blurb view using
     * the blurb colors.
     */
    @Override
    public void onNetworkNotAvailable() {
        performUIWork(new Runnable() {
            @Override
            public void run() {
                if (tv_common == null) {
                    return;
                }
                Context context = tv_common.getContext().getApplicationContext();
                if (context == null) {
                    return;
                }

                tv_common.setVisibility(View.VISIBLE);
                tv_common.setTextColor(ContextCompat.getColor
                        (context, isNightMode ? R.color.sf_module_blurb_white : R.color.sf_module_blurb));
                tv_common.setText(context.getResources().getString(R.string.network_is_disabled_message_live_blog));
            }
        });


    }

    @Override
    public void onNetworkAvailable() {
        performUIWork(new Runnable() {
            @Override
            public void run() {
                if (tv_common == null) {
                    return;
                }
                // INVISIBLE rather than GONE keeps the space the message used, so the layout does
                // not shift.
                tv_common.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Work is dropped when no screenshot bind has created the handler yet.
     */
    private void performUIWork(Runnable runnable) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(runnable);
    }

    @Override
    public void onClick() {
        handleOnClick();
    }

    @Override
    public void onStartScreenshotImageDownload(int index) {
        if(currentSelectedTab !=index || countDownTimerTextView ==null) {
            return;
        }
        countDownTimerTextView.startTimer(COUNTDOWN_TIMER_MESSAGE, COUNTDOWN_TIMER_MESSAGE, 60, true);
    }
}
