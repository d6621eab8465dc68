/*
 * Shows one section front: the fragment reads a section name and title from its arguments, wires a
 * SectionLayoutView to services offered by the host activity, and fills it from a page stream
 * supplied through getPageManagerObs. onViewCreated subscribes once to that stream, and
 * onDestroyView cancels the subscription and drops the views. Pull-to-refresh and the empty-page
 * path (loadMissing) both issue a one-shot updatePage request that replaces refreshSubscription.
 * Pages, errors and redirects all end in showPage or updateContentViewState, which switch between
 * the loading animation, the section layout and a status curtain. The fields pageResponse,
 * redirectUrlResponse and isRefreshing are shared by these paths and are kept across recreation
 * through the state bundle.
 */
package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivavik.logger.Logger;
import com.mivavik.logger.Payload;
import com.evrerel.android.commons.config.Constants;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewFactoryProvider;
import com.evrerel.flagship.features.pagebuilder.ArticleReadStatusUtilsKt;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.Tracking;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;
import com.evrerel.flagship.features.sections.utils.AnimationHelper;
import com.lorvalor.android.androidlive.cache.AndroidLiveCache;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;
import com.lorvalor.android.wapocontent.ILoader;
import com.lorvalor.android.wapocontent.LoaderProvider;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Single blog front screen
 */
public class SingleSectionFrontFragment extends BaseSectionFragment implements FragmentTitle {
    private static final String DTAG = "[d][section]";
    private static final boolean D = false;
    /**
     * Key for the serialized page. It is written both to the saved state and, from
     * displaySectionFront, to the fragment arguments; onCreateView reads it back from the saved
     * state.
     */
    protected static final String PARAM_SECTION_FRONT = SingleSectionFrontFragment.class.getName() + ".section";
    /**
     * Key for the redirect content URL in the saved state, so the "open in browser" curtain comes
     * back after recreation.
     */
    protected static final String PARAM_REDIRECT_URL = SingleSectionFrontFragment.class.getSimpleName() + ".contentUrl";
    /**
     * Argument key for the section name. onCreate reads it, and the value is passed to
     * listenToPage and updatePage.
     */
    protected static final String PARAM_BUNDLE_NAME = SingleSectionFrontFragment.class.getSimpleName() + ".bundleName";
    /**
     * Tag passed to Logger payloads when a page load fails.
     */
    private static final String TAG = SingleSectionFrontFragment.class.getName();
    /**
     * Argument key for the display title; create stores it only when the title is non-empty.
     */
    protected static final String PARAM_SECTION_TITLE = SingleSectionFrontFragment.class.getSimpleName() + ".title";

    /**
     * Message text view. It gets LinkMovementMethod in onCreateView so the clickable span in the
     * redirect message receives taps.
     */
    protected TextView _statusCurtain;
    /**
     * Visibility is toggled on this scroll view, not on the text view inside it.
     */
    private NestedScrollView _statusCurtainScrollView;
    protected SectionLayoutView _sectionLayout;

    private ViewGroup _view;

    /**
     * BehaviorSubject, so a subscriber to getFragmentTitle immediately gets the last title pushed
     * in onStart.
     */
    private BehaviorSubject<String> titleSubject = BehaviorSubject.create();
    private String _blogName;
    private String _blogTitle;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set through setRefreshing. While it is true, pages from the long-lived data stream are
     * filtered out so they cannot race the refresh result.
     */
    private boolean isRefreshing = false;

    // <pagebuilder>
    private PageManager pageManager = null;
    /**
     * Long-lived page stream subscription. A non-null value stops onViewCreated from subscribing a
     * second time; onDestroyView resets it to null.
     */
    private Subscription dataSubscription = null;
    /**
     * One-shot updatePage subscription. Each refresh or loadMissing call unsubscribes the previous
     * one before replacing it.
     */
    private Subscription refreshSubscription = null;
    /**
     * Live only between onResume and onPause.
     */
    private Subscription nightModeSubs = null;
    private boolean isSectionFrontVisible = false;

    /**
     * Content states passed to updateContentViewState. An int with no matching case leaves
     * curtainText null there, so nothing changes.
     */
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_CONTENT = 1;
    private static final int VIEW_NO_CONTENT = 4;
    private static final int VIEW_WEB_VIEW_REDIRECT = 5;
    private static final int VIEW_YOUR_NEWS_NO_CONTENT = 6;

    /**
     * page content response (content obtained from main fetch to pagebuilder)
     */
    private PageBuilderAPIResponse pageResponse;
    /**
     * Banner shown when a newer page arrives while one is already displayed. Its click listener
     * (ContentRefresher) carries the pending page.
     */
    private View pageUpdatedView;
    /**
     * Hides the banner without showing the pending page.
     */
    private View pageUpdatedDismissView;
    private ImageView _asyncAnim;
    /**
     * Loaded on the first call to startAsyncLoadingAnim and reused afterwards.
     */
    private Animation _asyncUILoadingAnimation;
    /**
     * Content URL taken from a FourFifteenException. showPage clears it, and onSaveInstanceState
     * keeps it across recreation.
     */
    private String redirectUrlResponse;
    /**
     * Whether the page response is saved into the state bundle
     */
    private boolean savePageResponseInBundle = true;

    /**
     * Cache for getAdKey. Once it is non-empty, getAdKey returns it without scanning the page
     * again.
     */
    private String sectionsAdKeyOfFirstAdItem = null;

    /**
     * Builds the fragment with its arguments. An empty or null title is left out, so onCreate
     * reads a null title; for example, create("app/stories", "") gives _blogTitle == null.
     */
    public static SingleSectionFrontFragment create(String blogName, String blogTitle) {
        final SingleSectionFrontFragment blogFrontFragment = new SingleSectionFrontFragment();

        final Bundle args = new Bundle();
        args.putString(PARAM_BUNDLE_NAME, blogName);

        if (!TextUtils.isEmpty(blogTitle)) {
            args.putString(PARAM_SECTION_TITLE, blogTitle);
        }
        blogFrontFragment.setArguments(args);
        return blogFrontFragment;
    }

    @SuppressWarnings("WeakerAccess")
    public SectionLayoutView get_sectionLayout() {
        return _sectionLayout;
    }

    @Override
    public void onAttach(Context context) {

        if (!(context instanceof SectionActivity)) {
            throw new IllegalArgumentException(String.format("To host %s fragment activity %s must implement %s interface",
                  SingleSectionFrontFragment.class.getName(),
                  context.getClass().getName(),
                  SectionActivity.class.getName()));
        }

        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        _blogName = bundle.getString(PARAM_BUNDLE_NAME);
        _blogTitle = bundle.getString(PARAM_SECTION_TITLE);
    }

    public String getBlogName() {
        return _blogName;
    }

    public String getBlogTitle() {
        return _blogTitle;
    }

    @Override
    public View onCreateView(
          final LayoutInflater inflater,
          final ViewGroup container,
          final Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        _view =
              (ViewGroup) inflater.inflate(R.layout.fragment_blog_front, container, false);
        // Returns null when nothing is inflated; every later findViewById assumes _view exists.
        if (_view == null) {
            return null;
        }

        pageUpdatedView = _view.findViewById(R.id.content_refresh);
        pageUpdatedView.setVisibility(View.GONE);
        pageUpdatedDismissView = _view.findViewById(R.id.content_refresh_dismiss);
        pageUpdatedDismissView.setOnClickListener(new DismissPageUpdates());

        swipeRefreshLayout = _view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshClickListener);

        _sectionLayout = _view.findViewById(R.id.section_layout);

        FragmentActivity activity = getActivity();
        // viewpool
        _sectionLayout.setHostFragment(this);
        // The view pool comes from the activity, so it can be shared beyond this fragment;
        // onDestroyView detaches it again.
        if (activity instanceof ViewPoolActivity) {
            _sectionLayout.setRecycledViewPool(((ViewPoolActivity) activity).getViewPool());
        }

        AnimatedImageLoader imageLoader = null;
        if (activity instanceof ImageLoaderProvider) {
            imageLoader = ((ImageLoaderProvider) activity).getImageLoader();
        }

        ILoader loader = null;
        if (activity instanceof LoaderProvider) {
            loader = ((LoaderProvider) activity).getLoader();
        }

        AdViewFactory adViewFactory = null;
        if (activity instanceof AdViewFactoryProvider) {
            adViewFactory = ((AdViewFactoryProvider) activity).getAdViewFactory();
        }
        // The cast relies on the check in onAttach. loader, imageLoader and adViewFactory may be
        // null here.
        _sectionLayout.configure(loader, imageLoader, ((SectionActivity)activity).getLiveBlogSvcUrl(), adViewFactory);

        // popup tracker
        if (activity instanceof PopupTracker) {
            _sectionLayout.setPopupTracker( (PopupTracker) activity);
        }

        //save section page response in the state bundle
        if (activity instanceof PreferenceProvider) {
            // Keeps its default of true unless the host is a PreferenceProvider.
            savePageResponseInBundle = ((PreferenceProvider)activity).canSaveSectionsPageResponseInBundle();
        }

        _statusCurtain = _view.findViewById(R.id.blog_front_status_curtain);
        _statusCurtainScrollView = _view.findViewById(R.id.status_curtain_scroll_view);
        _asyncAnim = _view.findViewById(R.id.async_anim_image_view);
        _statusCurtain.setMovementMethod(LinkMovementMethod.getInstance());

        // restore the page or redirect url from the saved state
        PageBuilderAPIResponse sectionFront  = savedInstanceState == null ? null : ((PageBuilderAPIResponse)savedInstanceState.getSerializable(PARAM_SECTION_FRONT));
        String redirectUrl = savedInstanceState == null ? null : savedInstanceState.getString(PARAM_REDIRECT_URL);
        // A restored page wins over a restored redirect URL. When both were saved (a refresh can
        // hit a redirect while a page is held), the page is shown. showPage may then switch the
        // state again, for example to the "your news" empty message.
        if (sectionFront != null) {
            updateContentViewState(VIEW_CONTENT);
            showPage(sectionFront);
        } else if (redirectUrl != null) {
            pageResponse = null;
            redirectUrlResponse = redirectUrl;
            updateContentViewState(VIEW_WEB_VIEW_REDIRECT);
        } else {
            pageResponse = null;
            // With nothing saved, the spinner shows until the page stream or loadMissing delivers
            // a result.
            updateContentViewState(VIEW_LOADING);
        }

        return _view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SharedPreferences sectionsPrefs = getActivity()
                .getSharedPreferences(Constants.READ_STATUS_PREFERENCES, Context.MODE_PRIVATE);
        // Called for its side effect on the read-status preferences; the returned value is not
        // used.
        ArticleReadStatusUtilsKt.getAllReadArticles(sectionsPrefs);


        Observable<PageManager> pageManagerObs = getPageManagerObs();
        // Skipped when the host gives no stream, or when a subscription from an earlier call is
        // still held.
        if (pageManagerObs != null && dataSubscription == null) {
            Observable<PageBuilderAPIResponse> sectionFrontObs = pageManagerObs
                    .doOnNext(new Action1<PageManager>() {
                        @Override
                        public void call(PageManager pageManager) {
                            setPageManager(pageManager);
                        }
                    })
                    .filter(new Func1<PageManager, Boolean>() {
                        @Override
                        public Boolean call(PageManager pageManager) {
                            return pageManager != null;
                        }
                    })
                    .take(1)
                    .flatMap(new Func1<PageManager, Observable<? extends PageBuilderAPIResponse>>() {
                        @Override
                        public Observable<? extends PageBuilderAPIResponse> call(PageManager pageManager) {
                            return pageManager.listenToPage(_blogName);
                        }
                    })
                    .onBackpressureBuffer() // almost never should drop pages
                    .observeOn(AndroidSchedulers.mainThread()) // place data on main thread inbox
                    .doOnNext(new Action1<PageBuilderAPIResponse>() {
                        @Override
                        public void call(PageBuilderAPIResponse incomingPage) {
                            if (incomingPage == null) {
                                loadMissing();
                            }
                        }
                    })
                    .filter(new Func1<PageBuilderAPIResponse, Boolean>() {
                        @Override
                        public Boolean call(PageBuilderAPIResponse incomingPage) {
                            return incomingPage != null && !isRefreshing();
                        }
                    });

            dataSubscription = sectionFrontObs.subscribe(
                  new Subscriber<PageBuilderAPIResponse>() {
                      @Override
                      public void onStart() {
                          super.onStart();
                          // Runs at subscribe time on the calling thread, before any page arrives.
                          SectionTrackerFactory.get(getContext()).onSectionLoadStart(getContext(), _blogName);
                      }

                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable e) {
                          SectionTrackerFactory.get(getContext()).onSectionLoadError(getContext(), _blogName, e);
                          updateContentViewState(VIEW_NO_CONTENT);
                          Logger.d("Error loading page", Payload.extra(TAG, e.getCause()));
                      }

                      @Override
                      public void onNext(PageBuilderAPIResponse loadedPage) {
                          SectionTrackerFactory.get(getContext()).onSectionLoadSuccess(getContext(), _blogName);
                          onPageLoaded(loadedPage);
                      }

                  });
        }
    }

    @Override
    public void onDestroyView() {
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        dataSubscription = null;
        refreshSubscription = null;

        // prevent the next call from parking views in view pool
        _sectionLayout.setRecycledViewPool(null);

        // recycle all views before super.onDestroyView() is called
        _sectionLayout.recycleViews();

        super.onDestroyView();

        // Cleared after super; a later onCreateView assigns them again.
        _sectionLayout = null;
        _statusCurtain = null;
        _view = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        titleSubject.onNext(_blogTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The global flag is consumed by whichever fragment resumes first. Detach and attach
        // recreate this fragment's view; the commit is asynchronous, so the rest of onResume still
        // runs on the current view.
        if (Constants.IS_NEED_TO_REFRESH) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            Constants.IS_NEED_TO_REFRESH = false;
        }
        _sectionLayout.updateScreenSize(getScreenSize(),((SectionActivity)getActivity()).isPhone());
        isSectionFrontVisible = true;

        final FragmentActivity activity = getActivity();
        // Subscribed on every resume and released in onPause, so only one night-mode subscription
        // exists at a time.
        if (activity instanceof NightModeProvider) {
            nightModeSubs = ((NightModeProvider) activity)
                    .getNightModeManager()
                    .getNightModeStatus()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean nightModeOn) {
                            _sectionLayout.setNightModeEnabled(nightModeOn);
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isSectionFrontVisible = false;
        if (nightModeSubs != null) {
            nightModeSubs.unsubscribe();
            nightModeSubs = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        _sectionLayout.updateScreenSize(getScreenSize(),((SectionActivity)getActivity()).isPhone());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

        if (pageResponse != null && savePageResponseInBundle) {
            bundle.putSerializable(PARAM_SECTION_FRONT, pageResponse);
        }
        if (redirectUrlResponse != null) {
            bundle.putString(PARAM_REDIRECT_URL, redirectUrlResponse);
        }
        super.onSaveInstanceState(bundle);
    }

    // <pagebuilder>
    private SwipeRefreshLayout.OnRefreshListener pullToRefreshClickListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshing(true);
            SingleSectionFrontFragment.this.onRefresh();
        }
    };

    @SuppressWarnings("unused")
    public void onRefresh() {
        if (this.pageManager == null) return;

        // clear the http cache as part of the pull to refresh
        AndroidLiveCache.clearCache();
        // Tells the host about the refresh unless it is finishing.
        if (getActivity() instanceof SectionActivity
            && !getActivity().isFinishing()) {
            ((SectionActivity) getActivity()).onRefreshSFPage(_blogTitle);
        }

        // Cancels any refresh or loadMissing request still in flight.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }

        // The second argument is the same true value that loadMissing passes.
        refreshSubscription = pageManager
              .updatePage(_blogName, true)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<PageBuilderAPIResponse>() {
                  @Override
                  public void onStart() {
                      super.onStart();
                      SectionTrackerFactory.get(getContext()).onSectionLoadStart(getContext(), _blogName);
                  }

                  @Override
                  public void onCompleted() {
                    if (getActivity() != null) {
                      setRefreshing(false);
                    }
                      SectionTrackerFactory.get(getContext()).trackSectionLoadComplete(_blogName);
                  }

                  @Override
                  public void onError(Throwable e) {
                      final FragmentActivity activity = getActivity();
                      if (activity == null) {
                          return; // detached
                      }
                      setRefreshing(false);

                      // A FourFifteenException carries a content URL and switches to the "open in
                      // browser" curtain. pageResponse is left as it was.
                      if (e instanceof PageManager.FourFifteenException) {
                          redirectUrlResponse = ((PageManager.FourFifteenException) e).getContentUrl();
                          updateContentViewState(VIEW_WEB_VIEW_REDIRECT);
                      } else {
                          // A page already on screen stays visible on failure; the no-content
                          // curtain appears only when nothing was loaded.
                          if (pageResponse == null) {
                              updateContentViewState(VIEW_NO_CONTENT);
                              Logger.d("Error loading page", Payload.extra(TAG, e.getCause()));
                          }
                          // When offline, the host's connectivity check runs if the host supports
                          // it; otherwise, and when online, a toast is shown.
                          if (!isConnectedOrConnecting() && activity instanceof ConnectivityActivity) {
                              ((ConnectivityActivity) activity).checkConnectivity();
                          } else {
                              Toast.makeText(activity, R.string.section_unable_to_load_a_content_msg, Toast.LENGTH_SHORT).show();
                          }
                      }
                      SectionTrackerFactory.get(getContext()).onSectionLoadError(getContext(), _blogName, e);
                  }

                  @Override
                  public void onNext(PageBuilderAPIResponse sectionPage) {
                      // Clears pageResponse before showPage. If the fragment has detached,
                      // showPage returns early and pageResponse stays null rather than keeping the
                      // old page.
                      pageResponse = null; // no reusing old data ONLY new data
                      // A refreshed page is shown directly, without the checksum banner that
                      // onPageLoaded uses.
                      showPage(sectionPage);
                      SectionTrackerFactory.get(getContext()).onSectionLoadSuccess(getContext(), _blogName);
                  }
              });
    }

    /**
     * Hides the update banner and drops its ContentRefresher, discarding the pending page.
     */
    private class DismissPageUpdates implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pageUpdatedView.setOnClickListener(null);
            pageUpdatedView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the page once when the stream reports none. Unlike onRefresh, it does not clear the
     * HTTP cache or touch the spinner.
     */
    private void loadMissing() {
        if (this.pageManager == null) return;

        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        refreshSubscription = pageManager
          .updatePage(_blogName, true)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<PageBuilderAPIResponse>() {

              @Override
              public void onStart() {
                  super.onStart();
                  SectionTrackerFactory.get(getContext()).onSectionLoadStart(getContext(), _blogName);
              }

              @Override
              public void onCompleted() {
                  // onNext runs before onCompleted, so a page shown by this request keeps the
                  // no-content curtain away; an empty completion shows it.
                  if (getActivity() != null) {
                      if (pageResponse == null) {
                          updateContentViewState(VIEW_NO_CONTENT);
                      }
                  }
              }

              @Override
              public void onError(Throwable e) {
                  if (getActivity() != null) {
                      // Same redirect handling as refresh. Any other error shows no content even
                      // when a page is held.
                      if (e instanceof PageManager.FourFifteenException) {
                          redirectUrlResponse = ((PageManager.FourFifteenException) e).getContentUrl();
                          updateContentViewState(VIEW_WEB_VIEW_REDIRECT);
                      } else {
                          updateContentViewState(VIEW_NO_CONTENT);
                          Logger.d("Error loading page", Payload.extra(TAG, e.getCause()));
                      }
                      SectionTrackerFactory.get(getContext()).onSectionLoadError(getContext(), _blogName, e);
                  }
              }

              @Override
              public void onNext(PageBuilderAPIResponse pageResponseArg) {
                  showPage(pageResponseArg);
                  SectionTrackerFactory.get(getContext()).onSectionLoadSuccess(getContext(), _blogName);
              }
          });
    }

    // setSectionLV(): binds the page response and the click listeners to the section layout
    private void setSectionLV(ScreenSize screenSize, boolean isPhone,
                                       PageBuilderAPIResponse pageBuilderResponse) {
        // clear out results
        if (pageBuilderResponse == null) {
            _sectionLayout.setOnArticleClickedListener(null);
            _sectionLayout.setOnBreakingNewsClickedListener(null);
            _sectionLayout.setOnLiveVideoClickedListener(null);
            _sectionLayout.setOnLiveBlogClickListener(null);
            return;
        }

        // The layout gets the page before the screen size, so it re-lays out the new data.
        _sectionLayout.update(pageBuilderResponse);
        _sectionLayout.updateScreenSize(screenSize, isPhone);

        _sectionLayout.setOnArticleClickedListener(new SectionLayoutView.OnArticleClickedListener() {
            @Override
            public void onArticleClicked(String url, LinkType urlType, String fallbackUrl,
                  LinkType fallbackUrlType, String accessLevel, boolean isOpinion) {
                final SectionActivity activity = (SectionActivity) getActivity();
                if (activity == null) return;
                // Passes the current page and the ad key to the host along with the link data.
                activity.openArticle(url, urlType, fallbackUrl,
                        fallbackUrlType, pageResponse, _blogTitle, accessLevel, getAdKey(), isOpinion);
            }
        });

        _sectionLayout.setOnSaveClickedListener(new SectionLayoutView.OnSaveClickedListener() {
            @Override
            public void onSaveClicked(String articleId) {
                final SectionActivity sfActivity = (SectionActivity) getActivity();
                // A detached fragment or a missing id does nothing; isArticleSaved reports false
                // in that case.
                if (sfActivity == null || articleId == null) {
                    return;
                }
                sfActivity.saveArticle(articleId);
            }

            @Override
            public boolean isArticleSaved(String articleId) {
                final SectionActivity sfActivity = (SectionActivity) getActivity();
                if (sfActivity == null || articleId == null) {
                    return false;
                }
                return sfActivity.isArticleSaved(articleId);
            }
        });

        _sectionLayout.setOnBreakingNewsClickedListener(new SectionLayoutView.OnBreakingNewsClickedListener() {
            @Override public void onBreakingNewsClicked(Item item, String url) {
                final SectionActivity activity = (SectionActivity) getActivity();
                if (activity == null || url == null) {
                    return;
                }
                activity.openBreakingNews(url);
            }
        });

        _sectionLayout.setOnLiveVideoClickedListener(new SectionLayoutView.OnLiveVideoClickedListener() {
            @Override public void onLiveVideoClicked(Item item, String url) {
                final SectionActivity activity = (SectionActivity) getActivity();
                if (activity == null || url == null) {
                    return;
                }
                activity.openLiveVideo(url);
            }
        });

        _sectionLayout.setOnLiveBlogClickListener(new SectionLayoutView.OnLiveBlogClickListener() {
            @Override public void onLiveBlogClicked(String url) {
                final SectionActivity activity = (SectionActivity) getActivity();
                if (activity == null || url == null) {
                    return;
                }
                activity.openLiveBlog(url);
            }
        });

        // Label and web clicks both open the URL through openWeb, and only while the host is an
        // active SectionActivity.
        _sectionLayout.setLabelClickListener(new SectionLayoutView.OnLabelClickListener() {
            @Override
            public void onLabelClicked(String url) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (getActivity() instanceof SectionActivity) {
                    ((SectionActivity)getActivity()).openWeb(url);
                }
            }
        });

        _sectionLayout.setWebClickListener(new SectionLayoutView.WebClickListener() {
            @Override public void onWebClicked(String url) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (getActivity() instanceof SectionActivity) {
                    ((SectionActivity)getActivity()).openWeb(url);
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        _sectionLayout.scrollTo(0);  // scroll all the way up to the top
    }

    // displaySectionFront(): renders the PageBuilderAPIResponse object
    // in the section layout of the fragment
    private void displaySectionFront(final ScreenSize screenSize, final boolean isPhone,
                                  final PageBuilderAPIResponse pageBuilderResponse) {

            // set page builder data into view template
            setSectionLV(screenSize, isPhone, pageBuilderResponse);

            // The latest page is also kept in the fragment arguments under the same key used for
            // saved state, when the activity allows saving it.
            if (savePageResponseInBundle) {
                getArguments().putSerializable(PARAM_SECTION_FRONT, pageBuilderResponse);
            }
    }
    // </pagebuilder>

    // updateContentViewState(): shows the given UI state by hiding/displaying
    //   the status curtain, section layout etc
    private void updateContentViewState(int contentState) {
        final FragmentActivity activity = getActivity();
        // Returns when detached, so late callbacks do not touch the views.
        if (activity == null) return;

        SpannableStringBuilder curtainText = null;
        switch (contentState) {
          // Leaves curtainText null, so the curtain text and visibility are not touched while loading.
          case VIEW_LOADING:
              _sectionLayout.setVisibility(View.GONE);
              startAsyncLoadingAnim();
              break;
          // Returns before the curtain block at the end, so the curtain is only faded out and the
          // layout faded in. The options menu is invalidated once the fade ends.
          case VIEW_CONTENT:
              AnimationHelper.fadeOut(_statusCurtainScrollView, null);
              stopAsyncLoadingAnim();
              AnimationHelper.fadeIn(_sectionLayout, new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {
                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                      final FragmentActivity activity = getActivity();
                      if (activity == null) return;
                      activity.supportInvalidateOptionsMenu();
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {
                  }
              });

              setRefreshing(false);
              return;
          case VIEW_NO_CONTENT:
              // Lets the host check connectivity before the generic failure message is shown.
              if (activity instanceof ConnectivityActivity) {
                  ((ConnectivityActivity) activity).checkConnectivity();
              }
              stopAsyncLoadingAnim();
              setRefreshing(false);
              curtainText = new SpannableStringBuilder(getString(R.string.articles_unable_to_load_a_content_msg));
              break;
          case VIEW_YOUR_NEWS_NO_CONTENT:
              stopAsyncLoadingAnim();
              setRefreshing(false);
              curtainText = new SpannableStringBuilder(getString(R.string.your_news_no_content_msg));
              break;
          case VIEW_WEB_VIEW_REDIRECT:
              stopAsyncLoadingAnim();
              setRefreshing(false);

              // The array needs at least four entries, and only the third becomes a link. With the
              // entries "A", "B", "C", "D" the text is "A B C D ", pullToRefresh is 4 and
              // pullToRefreshEnd is 5, so only "C" is clickable.
              final String[] message = getContext().getResources().getStringArray(R.array.page_open_in_browser_msg);

              curtainText = new SpannableStringBuilder(message[0]);
              curtainText.append(" ").append(message[1]).append(" ");
              final int pullToRefresh = curtainText.length();
              curtainText.append(message[2]);
              final int pullToRefreshEnd = curtainText.length();
              curtainText.append(" ").append(message[3]).append(" ");

              // Tapping the link runs the same path as a pull gesture: refreshing is set to true,
              // then onRefresh is called.
              curtainText.setSpan(new ClickableSpan() {
                  @Override
                  public void onClick(View widget) {
                      pullToRefreshClickListener.onRefresh();
                  }
              }, pullToRefresh, pullToRefreshEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

              break;
        }
        // Reached by the no-content, your-news and redirect states: the layout is hidden behind
        // the curtain and the menu is invalidated.
        if (curtainText != null) {
            _statusCurtainScrollView.setVisibility(View.VISIBLE);
            _statusCurtain.setText(curtainText);
            _sectionLayout.setVisibility(View.GONE);
            activity.supportInvalidateOptionsMenu();
        }
    }

    @SuppressWarnings("unused")
    @Override
    public Observable<String> getFragmentTitle() {
        // Read-only view of the title subject.
        return this.titleSubject.asObservable();
    }

    public String getSectionTitle() {
        // Returns null until a page has been shown.
        if (pageResponse == null) {
            return null;
        }
        return pageResponse.getName();
    }

    @Override
    public String getSectionName() {
        if (pageResponse == null) {
            return null;
        }
        // Lower-cases the page name and appends ".json"; for example, "Politics" gives
        // "politics.json". Returns null when there is no page.
        return pageResponse.getName().toLowerCase() + ".json";
    }

    /**
     * Returns null when there is no page or the page has no tracking data.
     */
    public String getTrackingPageName() {
        if (pageResponse != null && pageResponse.getTracking() != null) {
            return pageResponse.getTracking().getPageName();
        }
        else return null;
    }

    @Override
    public String getAdKey() {
        if (!TextUtils.isEmpty(sectionsAdKeyOfFirstAdItem)) {
            return sectionsAdKeyOfFirstAdItem;
        }

        if (pageResponse != null
                && pageResponse.getRegionsContainer() != null
                && pageResponse.getRegionsContainer().getMainRegion() != null
                && pageResponse.getRegionsContainer().getMainRegion().getItems() != null) {
            List<Item> mainRegionItems = pageResponse
                    .getRegionsContainer()
                    .getMainRegion()
                    .getItems();
            for (Item item: mainRegionItems) {
                if (item instanceof Feature
                        && ((Feature) item).getItems() != null
                        && ((Feature) item).getItems().size() > 0) {
                    BaseFeatureItem firstItem = ((Feature) item).getItems().get(0);
                    if (firstItem instanceof AdItem) {
                        sectionsAdKeyOfFirstAdItem = ((AdItem) firstItem).getCommercialNode();
                        break;
                    }
                }
            }
        }
        return sectionsAdKeyOfFirstAdItem;
    }

    /**
     * Makes the given page current and renders it. The argument must be non-null, since its
     * tracking is read straight away.
     */
    private void showPage(PageBuilderAPIResponse pageResponseArg) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        pageResponse = pageResponseArg;
        // Showing a page cancels any pending redirect, so the redirect URL is no longer saved.
        redirectUrlResponse = null;

        if (pageResponse.getTracking() != null) {
            SectionTrackerFactory.get(getContext())
                    .trackPageDownloaded(getActivity(), _blogTitle, pageResponse.getTracking());
        }

        // For this name an empty or missing main region shows the empty message and returns before
        // the layout is filled and before the activity is notified.
        if (pageResponse != null &&  _blogName.equals("app/stories")) {
          List<Item> items = pageResponse.getRegionsContainer() == null || pageResponse.getRegionsContainer().getMainRegion() == null
                  ? null : pageResponse.getRegionsContainer().getMainRegion().getItems();
          if (items == null || items.isEmpty()) {
              updateContentViewState(VIEW_YOUR_NEWS_NO_CONTENT);
              return;
          }
        }

        // The content state is set before the layout is filled; the host is notified last, with
        // the ad key of the page held by this fragment.
        updateContentViewState(VIEW_CONTENT);
        displaySectionFront(getScreenSize(), ((SectionActivity) activity).isPhone(), pageResponseArg);

        if (activity instanceof OnSectionChangedListener) {
            ((OnSectionChangedListener) activity)
                    .onPageResponseSuccess(_blogTitle, getAdKey(), pageResponse);
        }
    }

    /**
     * Routes a page from the data stream based on what is already shown.
     */
    private void onPageLoaded(PageBuilderAPIResponse incomingPage) {
        // A changed checksum does not replace the visible page: it arms the banner, and
        // ContentRefresher shows the new page on tap.
        if (isContentUpdated(this.pageResponse, incomingPage)) {
            pageUpdatedView.setOnClickListener(new ContentRefresher(incomingPage));
            pageUpdatedView.setVisibility(View.VISIBLE);
        } else if (this.pageResponse == null) {
            showPage(incomingPage);
        }
    }

    /**
     * Click listener that shows a pending page. It is removed after one click so a second tap
     * cannot replay it.
     */
    private class ContentRefresher implements View.OnClickListener {

        private final PageBuilderAPIResponse pendingPage;

        public ContentRefresher(PageBuilderAPIResponse pendingPage) {
            this.pendingPage = pendingPage;
        }

        @Override
        public void onClick(View v) {
            pageUpdatedView.setVisibility(View.GONE);
            showPage(pendingPage);
            pageUpdatedView.setOnClickListener(null);// prevent view click jacking
        }
    }

    /**
     * Compares checksums with TextUtils.equals, so two null checksums count as unchanged. Returns
     * false whenever either page is missing or the feature resource is off.
     */
    private boolean isContentUpdated(PageBuilderAPIResponse pageResponse,
                                     PageBuilderAPIResponse incomingPage) {
        final boolean updated;
        if (!getResources().getBoolean(R.bool.sections_content_refresh_enabled)) {
            updated = false;
        } else if (pageResponse == null || incomingPage == null) {
            updated = false;
        } else {
            updated = !TextUtils.equals(pageResponse.getChecksum(), incomingPage.getChecksum());
        }

        return updated;
    }

    /**
     * Picks the plural string with the count for more than one story; any other count, including
     * zero, gets the singular string.
     */
    private String getStoriesText(int countStories) {
        if (countStories > 1) {
            return getString(R.string.new_stories_many, countStories);
        }
        return getString(R.string.new_stories_one);
    }

    /**
     * Pull-to-refresh is enabled only while a page manager is held.
     */
    private void setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
        if (this.pageManager == null) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Public form that always updates the spinner as well as the flag.
     */
    public void setRefreshing(boolean isRefreshing) {
        setRefreshing(isRefreshing, true);
    }

    /**
     * Returns when the refresh layout does not exist yet, leaving the flag unchanged. The flag is
     * written before the widget so the stream filter sees it at once.
     */
    private void setRefreshing(boolean isRefreshing, boolean showSpinner) {

        if (swipeRefreshLayout == null) return;
        this.isRefreshing = isRefreshing;
        if (showSpinner) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Also treats a pull the widget itself is showing as a refresh in progress.
     */
    private boolean isRefreshing() {
        return isRefreshing || swipeRefreshLayout.isRefreshing();
    }

    /**
     * Delegates to the section layout.
     */
    public void updateSavedState() {
        _sectionLayout.updateSavedState();
    }
    // </pagebuilder>

    private ScreenSize getScreenSize() {
        // Relies on the SectionActivity check in onAttach and fails if the fragment is detached.
        return ((SectionActivity) getActivity()).getScreenSize();
    }

    /**
     * Does nothing when the animation view is missing. Loading tints the refresh layout's
     * background and runs the cached animation.
     */
    private void startAsyncLoadingAnim() {
        if (_asyncAnim == null) return;
        swipeRefreshLayout.setBackgroundColor(
          ContextCompat.getColor(getContext(), R.color.sf_loading_spinner));
        _asyncAnim.setVisibility(View.VISIBLE);
        if (_asyncUILoadingAnimation == null) {
            _asyncUILoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.horizontal_anim);
        }
        _asyncAnim.startAnimation(_asyncUILoadingAnimation);
    }

    /**
     * Returns when the animation view is already gone, so repeated stops do not restore the
     * background or fade out again.
     */
    private void stopAsyncLoadingAnim() {
        if (_asyncAnim == null || _asyncAnim.getVisibility() == View.GONE) {
            return;
        }
        _asyncAnim.clearAnimation();
        swipeRefreshLayout.setBackgroundColor(
          ContextCompat.getColor(getContext(), R.color.section_front_background));
        AnimationHelper.fadeOut(_asyncAnim, null);
    }

    @Override
    public Tracking getTracking() {
        if (pageResponse == null) {
            return null;
        }
        return pageResponse.getTracking();
    }
}
