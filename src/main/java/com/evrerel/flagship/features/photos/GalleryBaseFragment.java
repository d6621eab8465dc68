/*
 * Loads one gallery article and pages through its images. onViewCreated takes the first article
 * manager the host emits and asks it for the article at the ARG_URL argument. The result is
 * delivered on the main thread to onGalleryLoaded, which fills the pager and opens it at the image
 * whose surface URL matches ARG_SELECTED_URL. A subclass may wrap the photo adapter, and then
 * overrides the two position mappings so photo indices and pager positions convert both ways. The
 * showUi flag is shared by the tap handler and the adapter, so pages created later follow the
 * current caption state.
 */
package com.evrerel.flagship.features.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.BaseArticleFragment;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A gallery: loads the gallery (an article) at its URL through the host's article manager and
 * shows its images in a pager, opened at the selected image. A tap shows or hides the captions.
 * The host hears of it through {@link GalleryFragmentCallbacks}.
 */
public abstract class GalleryBaseFragment extends BaseArticleFragment {

    /**
     * Keys of the argument bundle that createArguments writes and onViewCreated and
     * onGalleryLoaded read back.
     */
    protected static final String ARG_URL = "ARG_URL";
    protected static final String ARG_SELECTED_URL = "ARG_SELECTED_URL";

    private ViewPager pager;
    private Subscription subscription;
    /**
     * Stays null until the pager has been filled and opened at the selected image; the page
     * listener uses it as its guard.
     */
    private ArticleModel article;
    /**
     * Captions start shown. Each photo tap flips this, and pages the adapter creates later read it
     * so they match the pages already on screen.
     */
    private boolean showUi = true;

    /**
     * Implemented by the hosting activity; getCallbacks finds it by a type check, so a host that
     * does not implement it gets no events at all.
     */
    public interface GalleryFragmentCallbacks {
        void onGalleryLoaded(ArticleModel article);

        void onPhotoChanged(int position, ArticleModel article);

        void onToggleUi(boolean showUi);

        void onClick(View view);
    }

    /**
     * Either value may be null. With a null selected URL no image matches in onGalleryLoaded, so
     * setCurrentItem is never called.
     */
    protected static Bundle createArguments(String url, String selectedImageUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_SELECTED_URL, selectedImageUrl);
        return args;
    }

    /**
     * The pager's adapter for the gallery's photo pages; the photo adapter itself by default.
     */
    protected PagerAdapter wrapAdapter(PagerAdapter photos, ArticleModel article, List<AttachedImageItem> images) {
        // Returning the photo adapter unchanged means pager positions and photo indices are the
        // same, which is why the two mappings below default to identities.
        return photos;
    }

    /**
     * The photo index shown at a pager position.
     */
    protected int getPhotoPosition(int pagerPosition) {
        // An override must stay the inverse of getPagerPosition for photo pages. For example, with
        // one extra page in front, pager position 3 is photo 2, and photo 2 is pager position 3.
        return pagerPosition;
    }

    /**
     * The pager position of a photo index.
     */
    protected int getPagerPosition(int photoPosition) {
        return photoPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.gallery_pager);
        // Swipes are reported as photo indices through getPhotoPosition. Selections made before
        // article is set, including the opening jump, are dropped.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                GalleryFragmentCallbacks callbacks = getCallbacks();
                if (callbacks != null && article != null) {
                    callbacks.onPhotoChanged(getPhotoPosition(position), article);
                }
            }
        });
        // The fragment needs its arguments here, since a missing bundle throws, so it must be
        // created with the bundle from createArguments.
        final String url = getArguments().getString(ARG_URL);
        // take(1) uses only the first manager the host emits, so later emissions never reload the
        // gallery. The result moves to the main thread because onGalleryLoaded touches views, and
        // any error from the manager stream or getArticle ends in the load-error toast.
        subscription = getArticleManager().take(1).flatMap(new Func1<ArticleManager, Observable<ArticleModel>>() {
            @Override
            public Observable<ArticleModel> call(ArticleManager articleManager) {
                return articleManager.getArticle(url);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArticleModel>() {
            @Override
            public void call(ArticleModel model) {
                onGalleryLoaded(model);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showLoadError();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Ends the load so onGalleryLoaded cannot run against a destroyed view; onViewCreated sets
        // the subscription before any view can be destroyed.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * A gallery with no images counts as a load failure: the toast shows, the pager stays empty
     * and the host hears nothing.
     */
    private void onGalleryLoaded(ArticleModel model) {
        List<AttachedImageItem> images = model.getImages();
        if (images.isEmpty()) {
            showLoadError();
            return;
        }
        pager.setAdapter(wrapAdapter(new PhotoPagerAdapter(images), model, images));
        String selectedUrl = getArguments().getString(ARG_SELECTED_URL);
        // Opens without animation at the first image whose surface URL equals the selected one,
        // converted to a pager position. For example, a match at index 2 opens pager position 2
        // with the default mappings; with no match the pager stays where setAdapter left it.
        for (int i = 0; i < images.size(); i++) {
            if (selectedUrl != null && selectedUrl.equals(images.get(i).getSurfaceUrl())) {
                pager.setCurrentItem(getPagerPosition(i), false);
                break;
            }
        }
        // Set after opening at the selected image, so that only the reader's own swipes count as
        // photo changes.
        article = model;
        GalleryFragmentCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onGalleryLoaded(model);
        }
    }

    /**
     * The context check covers a result or error arriving after the fragment has detached, when
     * there is no context to show a toast in.
     */
    private void showLoadError() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.article_unable_to_load, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the caption state on every page the pager currently holds as a child, not only the
     * visible one. A caption with empty text stays hidden even when captions are shown, matching
     * bindPhoto's rule.
     */
    private void onPhotoClick(View view) {
        showUi = !showUi;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView caption = pager.getChildAt(i).findViewById(R.id.gallery_photo_caption);
            if (caption != null) {
                caption.setVisibility(showUi && caption.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
        GalleryFragmentCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onToggleUi(showUi);
            callbacks.onClick(view);
        }
    }

    /**
     * Null when there is no activity or it does not implement the callbacks; every caller checks
     * for that.
     */
    private GalleryFragmentCallbacks getCallbacks() {
        return getActivity() instanceof GalleryFragmentCallbacks ? (GalleryFragmentCallbacks) getActivity() : null;
    }

    /**
     * Shows an image with its caption in a photo page (R.layout.gallery_photo), loaded through the
     * host's image loader.
     */
    public static void bindPhoto(final View page, String imageUrl, String caption) {
        // Needs no fragment state, so any page inflated from the photo layout can be bound.
        // Caption visibility here depends on the text alone; instantiateItem hides it afterwards
        // when captions are off.
        final ImageView image = page.findViewById(R.id.gallery_photo_image);
        TextView captionView = page.findViewById(R.id.gallery_photo_caption);
        captionView.setText(caption);
        captionView.setVisibility(caption == null || caption.isEmpty() ? View.GONE : View.VISIBLE);
        // The loader comes from the page's context. With no provider or no URL the image view is
        // left as inflated, and loader errors leave it that way too.
        AnimatedImageLoader loader = page.getContext() instanceof ImageLoaderProvider
                ? ((ImageLoaderProvider) page.getContext()).getImageLoader() : null;
        if (imageUrl == null || loader == null) {
            return;
        }
        loader.get(imageUrl, new AnimatedImageLoader.AnimatedImageListener() {
            @Override
            public void onResponse(AnimatedImageLoader.AnimatedImageContainer container, boolean isImmediate) {
                // A response without data, such as an immediate call before the bitmap is ready,
                // sets nothing; the later call with data fills the image.
                if (container.getData() != null) {
                    image.setImageBitmap(container.getData());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, 0, 0, Request.Priority.NORMAL);
    }

    /**
     * An inner class, so pages can read showUi and route taps to onPhotoClick.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private final List<AttachedImageItem> images;

        PhotoPagerAdapter(List<AttachedImageItem> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.gallery_photo, container, false);
            AttachedImageItem item = images.get(position);
            // The blurb wins whenever it is non-null, even when it is empty, in which case
            // bindPhoto hides the caption.
            bindPhoto(page, item.getSurfaceUrl(), item.getBlurb() != null ? item.getBlurb() : item.getImageCaption());
            if (!showUi) {
                page.findViewById(R.id.gallery_photo_caption).setVisibility(View.GONE);
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoClick(v);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is the page view itself, which is why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
