/*
 * Feeds an article's content into a RecyclerView: each content object becomes a view type and a
 * holder, and ads and floated media are woven in. setArticle builds the item list. It asks the
 * helper for content items, drops any with no known view type, and merges floated media with the
 * text that follows. It then adds gallery and tag-line items and inserts ads at positions given by
 * the ad injector. getItemViewType maps each item to an enum ordinal, a helper custom type, or an
 * ad slot past VIEW_TYPE_INLINE_AD, and onCreateViewHolder reverses that mapping. Bound ad views
 * are cached by position and handed back through a view cache extension, and opening or closing a
 * gallery edits the shared item list before refreshing the whole adapter.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArWikitudeModelItem;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.models.DeckModel;
import com.evrerel.flagship.features.articles.models.FlowableItem;
import com.evrerel.flagship.features.articles.models.GalleryButtonItem;
import com.evrerel.flagship.features.articles.models.GalleryChildItem;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.HalfWidthContentItem;
import com.evrerel.flagship.features.articles.models.InlineAdItem;
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.models.InterstitialLinkModel;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.OlympicsMedalsModel;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.models.SponsorModel;
import com.evrerel.flagship.features.articles.models.StoryGapItem;
import com.evrerel.flagship.features.articles.models.TagLine;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.recycler.holders.ArWikitudeViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.AuthorInfoHolder;
import com.evrerel.flagship.features.articles.recycler.holders.BlockQuoteHolder;
import com.evrerel.flagship.features.articles.recycler.holders.ByLineHolder;
import com.evrerel.flagship.features.articles.recycler.holders.DateViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.DeckViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemHolder;
import com.evrerel.flagship.features.articles.recycler.holders.HeaderHolder;
import com.evrerel.flagship.features.articles.recycler.holders.InstagramHolder;
import com.evrerel.flagship.features.articles.recycler.holders.InterstitialLinkHolder;
import com.evrerel.flagship.features.articles.recycler.holders.KickerViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.MediaFullWidthHolder;
import com.evrerel.flagship.features.articles.recycler.holders.OlympicsMedalsItemViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.PlayableMediaHolder;
import com.evrerel.flagship.features.articles.recycler.holders.PullQuoteHolder;
import com.evrerel.flagship.features.articles.recycler.holders.SideHolder;
import com.evrerel.flagship.features.articles.recycler.holders.SponsorHolder;
import com.evrerel.flagship.features.articles.recycler.holders.StoryGapHolder;
import com.evrerel.flagship.features.articles.recycler.holders.TagLineHolder;
import com.evrerel.flagship.features.articles.recycler.holders.TextHolder;
import com.evrerel.flagship.features.articles.recycler.holders.TweetHolder;
import com.evrerel.flagship.features.articles.recycler.video.InlinePlayableMediaHolder;
import com.evrerel.view.ArticleFlowableView;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for article content. Also supports flowable views and ad views.
 */
public class ArticleContentRecyclerAdapter extends
    RecyclerView.Adapter<ArticleContentHolder> {

  private final Context context;

  private final RecyclerView recyclerView;
  private final AdapterHelper helper;
  private final AdInjector adInjector;
  private final ItemIdGenerator itemIdGenerator;
  private final GalleryHelper galleryHelper;

  private final int tagLineLayoutId;
  private final LayoutInflater inflater;

  /**
   * Live adapter data, built in setArticle. The gallery helper also inserts into and removes from
   * it directly, after which the adapter refreshes in full.
   */
  private final List<Object> items = new ArrayList<>();

  // adTypes helps map returned AdPositions from AdInjector to the current viewTypes in this adapter.
  private final SparseIntArray adTypes = new SparseIntArray();

  public static final int WIDTH_FACTOR_DEFAULT = 0;
  public static final int WIDTH_FACTOR_FULL_BLEED = 1;
  public static final int WIDTH_FACTOR_MUG = 2;

  /**
   * Ordinals are the view type ints given to RecyclerView, so reordering entries changes every
   * type number. VIEW_TYPE_INLINE_AD is ordinal 26, and ad format n (from adTypes) uses type 26 +
   * n.
   */
  public enum ViewType {
    VIEW_TYPE_UNKNOWN,
    VIEW_TYPE_CUSTOM,
    VIEW_TYPE_SPONSOR,
    VIEW_TYPE_HEADER,
    VIEW_TYPE_TEXT,
    VIEW_TYPE_GALLERY_ITEM,
    VIEW_TYPE_GALLERY_TITLE,
    VIEW_TYPE_MEDIA_FULL_WIDTH,
    VIEW_TYPE_MEDIA_SIDE_PLACEMENT,
    VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT,
    VIEW_TYPE_TWEET,
    VIEW_TYPE_INSTAGRAM,
    VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT,
    VIEW_TYPE_PULL_QUOTE,
    VIEW_TYPE_BYLINE,
    VIEW_TYPE_DATE,
    VIEW_TYPE_TAG_LINE,
    VIEW_TYPE_AUTHOR_INFO,
    VIEW_TYPE_STORY_GAP,
    VIEW_TYPE_INLINE_PLAYABLE_MEDIA,
    VIEW_TYPE_KICKER,
    VIEW_TYPE_DECK,
    VIEW_TYPE_AR_WIKITUDE,
    VIEW_TYPE_OLYMPICS_MEDALS,
    VIEW_TYPE_INTERSTITIAL_LINK,
    VIEW_TYPE_BLOCK_QUOTE,

    /* Anything after this value corresponds to an index of an ad format. */
    VIEW_TYPE_INLINE_AD
  }

  private ViewType viewType;

  // Cache of bound ad views keyed by adapter position.
  private final SparseArray<View> adViews = new SparseArray<>();

  /**
   * Posts gallery-closing work to the main thread so it runs after the current call stack returns.
   */
  private Handler notifyHandler = new Handler(Looper.getMainLooper());

  /**
   * A null ad injector is replaced by the no-ad default, so every later adInjector call is made on
   * a real object.
   */
  public ArticleContentRecyclerAdapter(RecyclerView recyclerView, AnimatedImageLoader imageLoader,
      AdInjector adInjector, GalleryHelper galleryHelper, ItemIdGenerator itemIdGenerator,
      int styleRes, int tagLineLayoutId) {
    context = recyclerView.getContext();
    this.recyclerView = recyclerView;
    inflater = LayoutInflater.from(context);

    helper = new AdapterHelper(context, imageLoader, styleRes);

    this.tagLineLayoutId = tagLineLayoutId;
    this.adInjector = adInjector != null ? adInjector : new DefaultAdInjector();

    // We don't use cached ad views, so zero out the recycled views.
    this.recyclerView.getRecycledViewPool().setMaxRecycledViews(ViewType.VIEW_TYPE_INLINE_AD.ordinal(), 0);

    // View Cache Extension that hands back the cached ad view for a position.
    this.recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
      // RecyclerView asks this extension before its recycled pool. Returning the cached ad view
      // hands back the same bound ad for that position, and null for non-ad types lets normal
      // creation go ahead.
      @Override public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position,
          int type) {
        return type >= ViewType.VIEW_TYPE_INLINE_AD.ordinal() ? adViews.get(position)
            : null;
      }
    });

    // Stable ids rely on itemIdGenerator giving each item one id that stays the same while it is
    // shown.
    setHasStableIds(true);
    this.itemIdGenerator = itemIdGenerator;
    this.galleryHelper = galleryHelper;
  }


  @Override
  public long getItemId(int position) {
    // Unlike getItem, this indexes the list directly, so an out-of-range position throws.
    return itemIdGenerator.getItemId(items.get(position));
  }

  @Override
  public ArticleContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Helper-defined custom types are checked before the enum, so they never reach the switch
    // below.
    if (helper.isCustomType(viewType)) {
      return helper.createCustomHolder(parent, viewType);
    }
    // Any int above the ad base collapses to VIEW_TYPE_INLINE_AD and lands in the default branch,
    // where the ad offset is decoded.
    ViewType type = viewType <= ViewType.VIEW_TYPE_INLINE_AD.ordinal() ? ViewType.values()[viewType] : ViewType.VIEW_TYPE_INLINE_AD;
    switch (type) {
      case VIEW_TYPE_TEXT:
        return new TextHolder(inflater.inflate(R.layout.fragment_article_text, parent, false));
      case VIEW_TYPE_MEDIA_FULL_WIDTH:
        return new MediaFullWidthHolder(inflater.inflate(R.layout.fragment_article_full_width_media, parent, false));
      case VIEW_TYPE_MEDIA_SIDE_PLACEMENT:
        // The side media is inflated as a normal media holder and placed as the side view of a
        // flowable container. SideHolder keeps both, so binding can fill the media and the text
        // that flows around it.
        final ArticleFlowableView sideMediaContainer = new ArticleFlowableView(context);
        final MediaFullWidthHolder sideHolder =
            new MediaFullWidthHolder(inflater.inflate(R.layout.fragment_article_side_media, parent, false));
        sideMediaContainer.addSideView(sideHolder.itemView);
        return new SideHolder(sideMediaContainer, sideHolder);
      case VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT:
        return new PlayableMediaHolder(inflater.inflate(R.layout.fragment_article_full_width_video_tumbnail, parent, false));
      case VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT:
        final ArticleFlowableView sideVideoContainer = new ArticleFlowableView(context);
        final ArticleContentHolder sideVideoHolder =
            new PlayableMediaHolder(inflater.inflate(R.layout.fragment_article_side_media, parent, false));
        sideVideoContainer.addSideView(sideVideoHolder.itemView);
        return new SideHolder(sideVideoContainer, sideVideoHolder);
      case VIEW_TYPE_INSTAGRAM:
        return new InstagramHolder(inflater.inflate(R.layout.fragment_full_width_instagram, parent, false));
      case VIEW_TYPE_TWEET:
        return new TweetHolder(inflater.inflate(R.layout.fragment_full_width_tweet, parent, false));
      case VIEW_TYPE_SPONSOR:
        return new SponsorHolder(inflater.inflate(R.layout.fragment_article_sponsor, parent, false));
      case VIEW_TYPE_HEADER:
        return new HeaderHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
      case VIEW_TYPE_PULL_QUOTE:
        return new PullQuoteHolder(
            inflater.inflate(R.layout.article_fragment_pullquote, parent, false));
      case VIEW_TYPE_TAG_LINE:
        return new TagLineHolder(inflater.inflate(tagLineLayoutId, parent, false));
      case VIEW_TYPE_BYLINE:
        return new ByLineHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
      case VIEW_TYPE_DATE:
        return new DateViewHolder(inflater.inflate(R.layout.article_fragment_date, parent, false));
      case VIEW_TYPE_STORY_GAP:
        // A bare View is enough for a story gap; nothing is inflated.
        return new StoryGapHolder(new View(context));
      case VIEW_TYPE_AUTHOR_INFO:
        return new AuthorInfoHolder(
            inflater.inflate(R.layout.fragment_article_author_info, parent, false));
      case VIEW_TYPE_GALLERY_ITEM:
        return new GalleryItemHolder(inflater.inflate(R.layout.fragment_article_gallery_item, parent, false));
      case VIEW_TYPE_INLINE_PLAYABLE_MEDIA:
        return new InlinePlayableMediaHolder(
            inflater.inflate(R.layout.fragment_article_inline_video, parent, false));
      case VIEW_TYPE_KICKER:
        return new KickerViewHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
      case VIEW_TYPE_DECK:
        return new DeckViewHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
      case VIEW_TYPE_AR_WIKITUDE:
        return new ArWikitudeViewHolder(inflater.inflate(R.layout.fragment_article_ar_wikitude, parent, false));
      case VIEW_TYPE_OLYMPICS_MEDALS:
        return new OlympicsMedalsItemViewHolder(
            inflater.inflate(R.layout.fragment_article_olympics_medals, parent, false));
      case VIEW_TYPE_INTERSTITIAL_LINK:
        return new InterstitialLinkHolder(
            inflater.inflate(R.layout.fragment_article_interstitial_link, parent, false));
      case VIEW_TYPE_BLOCK_QUOTE:
        return new BlockQuoteHolder(
          inflater.inflate(R.layout.article_fragment_blockquote, parent, false));
      default:
        // Reverses getItemViewType. For example, with adTypes {5 to 0, 9 to 1}, view type 27 gives
        // offset 1, indexOfValue finds entry 1 and keyAt gives ad type 9. When no entry matches or
        // ads are suppressed, a blank view is used.
        int index = adTypes.indexOfValue(viewType - ViewType.VIEW_TYPE_INLINE_AD.ordinal());
        if (index < 0 || adInjector.shouldSuppressAds()) {
          return new ArticleContentHolder(new View(context));
        } else {
          final int adType = adTypes.keyAt(index);
          return new AdViewHolder(adInjector.getAdView(adType, parent));
        }
    }
  }

  @Override
  public void onBindViewHolder(ArticleContentHolder holder, int position) {
    // getItem returns null for an out-of-range position, so holders may receive null here.
    holder.bind(getItem(position), position, helper);
    // The AdViewHolders are put in a cache so they don't get rebinded.
    if (holder instanceof AdViewHolder) {
      // The cache key is the adapter position, so an ad view stays tied to the row index it was
      // first bound at.
      adViews.put(position, ((AdViewHolder) holder).getItemView());
      // An ad at the top of the list gets no padding.
      if (position == 0) {
        ((AdViewHolder) holder).getItemView().setPadding(0, 0, 0, 0);
      } else {
        ((AdViewHolder) holder).getItemView().setPadding(0, 0, 0,
            context.getResources().getDimensionPixelSize(R.dimen.native_article_dateline_bottom_padding));
      }
    }
  }

  /**
   * Shared by recycling and failed recycling, so both paths release non-ad holders the same way.
   */
  private void onUnbindViewHolder(ArticleContentHolder holder) {
    if (holder instanceof AdViewHolder) {
      // Do nothing for ads because they aren't actually recycled (they live in the ViewCacheExtension).
      return;
    }
    holder.unbind();
  }

  @Override
  public void onViewRecycled(ArticleContentHolder holder) {
    onUnbindViewHolder(holder);
    super.onViewRecycled(holder);
  }

  @Override
  public boolean onFailedToRecycleView(ArticleContentHolder holder) {
    // The base implementation returns false, so a view that failed to recycle is dropped after
    // being unbound here.
    onUnbindViewHolder(holder);
    return super.onFailedToRecycleView(holder);
  }

  /**
   * Custom items return the helper's type number as is. An ad returns the base ordinal plus its
   * format index, and a format missing from adTypes falls back to index 0, the first ad type.
   */
  @Override public int getItemViewType(int position) {
    Object o = getItem(position);
    ViewType viewType = getViewType(o);
    if (viewType == ViewType.VIEW_TYPE_CUSTOM) {
      return helper.findCustomType(o);
    }

    return ViewType.VIEW_TYPE_INLINE_AD == viewType
      // Return the viewType plus the index of the ad type.
      ? viewType.ordinal() + adTypes.get(((InlineAdItem) o).getAdViewInfo().getType(), 0)
      : viewType.ordinal();
  }

  /**
   * Checks run in order and the first match wins. An object matching several of these types gets
   * the earliest one, so moving a check changes which holder that object gets.
   */
  private ViewType getViewType(Object item) {
    if (helper.findCustomType(item) != null) {
      return ViewType.VIEW_TYPE_CUSTOM;
    }
    if (item instanceof TagLine) {
      return ViewType.VIEW_TYPE_TAG_LINE;
    }
    if (item instanceof SponsorModel) {
      return ViewType.VIEW_TYPE_SPONSOR;
    }
    if (item instanceof TitleModel) {
      return ViewType.VIEW_TYPE_HEADER;
    }
    if (item instanceof InlineAdItem) {
      return ViewType.VIEW_TYPE_INLINE_AD;
    }
    if (item instanceof TwitterItem) {
      return ViewType.VIEW_TYPE_TWEET;
    }
    if (item instanceof InstagramPlayableItem) {
      return ViewType.VIEW_TYPE_INSTAGRAM;
    }
    if (item instanceof PullQuoteItem) {
      return ViewType.VIEW_TYPE_PULL_QUOTE;
    }
    if (item instanceof BylineModel) {
      return ViewType.VIEW_TYPE_BYLINE;
    }
    if (item instanceof DateModel) {
      return ViewType.VIEW_TYPE_DATE;
    }
    if (item instanceof AuthorInfoModel) {
      return ViewType.VIEW_TYPE_AUTHOR_INFO;
    }
    if (item instanceof StoryGapItem) {
      return ViewType.VIEW_TYPE_STORY_GAP;
    }
    if (item instanceof FlowableItem) {
      // FlowableItem supplies an ordinal directly. A value outside the enum range throws
      // ArrayIndexOutOfBoundsException.
      return ViewType.values()[((FlowableItem) item).getViewType()];
    }
    if (item instanceof InlinePlayableMediaContentItem) {
      return ViewType.VIEW_TYPE_INLINE_PLAYABLE_MEDIA;
    }

    if (item instanceof PlayableMediaItem) {
      return ViewType.VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT;
    }
    if (item instanceof GalleryParentItem
      || item instanceof GalleryChildItem) {
      return ViewType.VIEW_TYPE_GALLERY_ITEM;
    }
    if (item instanceof ArWikitudeModelItem) {
      return ViewType.VIEW_TYPE_AR_WIKITUDE;
    }
    if (item instanceof MediaItem) {
      return ViewType.VIEW_TYPE_MEDIA_FULL_WIDTH;
    }
    if (item instanceof OlympicsMedalsModel) {
      return ViewType.VIEW_TYPE_OLYMPICS_MEDALS;
    }
    if (item instanceof KickerModel) {
      return ViewType.VIEW_TYPE_KICKER;
    }
    if (item instanceof DeckModel) {
      return ViewType.VIEW_TYPE_DECK;
    }
    if (item instanceof CharSequence) {
      return ViewType.VIEW_TYPE_TEXT;
    }
    if (item instanceof HalfWidthContentItem.Media) {
      return ViewType.VIEW_TYPE_MEDIA_SIDE_PLACEMENT;
    }
    if (item instanceof HalfWidthContentItem.PlayableMedia) {
      return ViewType.VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT;
    }
    if (item instanceof InterstitialLinkModel) {
      return ViewType.VIEW_TYPE_INTERSTITIAL_LINK;
    }
    if (item instanceof QuoteItem) {
      // The subtype is compared case-insensitively. A null or unrecognised subtype gives
      // VIEW_TYPE_UNKNOWN, which setArticle filters out.
      String subType = ((QuoteItem) item).getSubType();
      if(subType != null) {
        if (subType.equalsIgnoreCase("blockquote")) {
          return ViewType.VIEW_TYPE_BLOCK_QUOTE;
        }
        if (subType.equalsIgnoreCase("pullquote")) {
          return ViewType.VIEW_TYPE_PULL_QUOTE;
        }
      }
      return ViewType.VIEW_TYPE_UNKNOWN;
    }

    return ViewType.VIEW_TYPE_UNKNOWN;
  }

  /**
   * Returns null instead of throwing for positions outside the list.
   */
  private Object getItem(int position) {
    if (position < 0 || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public ArticleModel getArticle() {
    return helper.getArticle();
  }

  /**
   * Rebuilds everything from the article. Ad positions are requested twice: first from the article
   * alone to place ads among content items, then against the finished list so late ads can be
   * placed.
   */
  public void setArticle(ArticleModel article) {
    helper.setArticle(article);
    items.clear();
    SparseArray<AdViewInfo> adPositions = adInjector.getAdPositions(article);
    // The first pass clears adTypes, so ad format indexes from an earlier article don't carry
    // over.
    setAdTypes(adPositions, true);
    List<Object> list =
        helper.getContentItemsFromArticle(article, adPositions);
    // Items with no known view type are removed before half-width processing, so that step only
    // ever sees displayable items.
    for (Iterator<Object> iterator = list.iterator(); iterator.hasNext();) {
      Object o = iterator.next();
      ViewType viewType = getViewType(o);
      if (viewType == ViewType.VIEW_TYPE_UNKNOWN) {
        iterator.remove();
      }
    }

    processHalfWidthItems(list);

    galleryHelper.addStaticGalleryItemsTo(list);
    // The click handler edits the live items field, not the local list, because it runs after
    // setArticle has returned.
    helper.setEmbeddedGalleryClick(new EmbeddedGalleryClick() {
      @Override public void onOpenClick(GalleryButtonItem item, int position) {
        galleryHelper.insertGalleryChildItems(item, position, items);
        notifyDataSetChanged();
      }
    });

    // A tag line is added only when a layout id above zero was supplied, since onCreateViewHolder
    // inflates that id.
    if (tagLineLayoutId > 0) {
      list.add(new TagLine());
    }

    adPositions = adInjector.getAdPositions(article, list);
    // The second pass adds to adTypes without clearing it. New formats get the next free indexes
    // after those from the first pass.
    setAdTypes(adPositions, false);

    // SparseArray keys come in ascending order, so each insert already counts the ads added before
    // it. With keys 3 and 8, the second ad lands at index 8 of the final list, after the first ad
    // has shifted later items.
    for (int i = 0; i < adPositions.size(); i++) {
      list.add(adPositions.keyAt(i), new InlineAdItem(adPositions.valueAt(i)));
    }
    items.addAll(list);

    notifyDataSetChanged();
  }

  /**
   * Gives each new ad format a dense index in first-seen order. For example, types 7, 3, 7 give
   * adTypes {7 to 0, 3 to 1}, with view types 26 and 27. Formats already present keep their index.
   */
  private void setAdTypes(SparseArray<AdViewInfo> adPositions, boolean shouldClearAdTypes) {
    if (shouldClearAdTypes) {
      adTypes.clear();
    }
    int size = adPositions.size();
    for (int i = 0; i < size; i++) {
      AdViewInfo adViewInfo = adPositions.valueAt(i);
      final int adType = adViewInfo.getType();
      // If this type wasn't already added, add it to the list (and increase the size by 1).
      if (adTypes.get(adType, -1) == -1) {
        adTypes.put(adType, adTypes.size());
        // Each ad format's view type is kept out of the pool, like the first one.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(
            ViewType.VIEW_TYPE_INLINE_AD.ordinal() + adTypes.get(adType), 0);
      }
    }
  }


  /**
   * Merges each floated media item with the text items after it. A media item with a non-zero
   * float position is wrapped in a half-width item, following CharSequence items are joined into
   * its text with newlines, and their slots are nulled. The run ends at the first non-text item,
   * or when the measured layout needs no more text, and the wrapper then replaces the media item.
   * For example, [floated media, "a", "b", image] becomes [half-width with "a\nb", image],
   * provided both texts still fit.
   */
  private void processHalfWidthItems(List<Object> elements) {
    HalfWidthContentItem halfWidthItem = null;
    SideHolder holder = null;
    int index = -1;
    boolean isShouldAddTailItem = true;
    int resultHeight = 0;
    for (int i = 0; i < elements.size(); ++i) {
      Object object = elements.get(i);
      if (halfWidthItem != null && object instanceof CharSequence && isShouldAddTailItem) {
        if (TextUtils.isEmpty(halfWidthItem.getText())) {
          halfWidthItem.setText((CharSequence) object);
        } else {
          halfWidthItem.setText(
              TextUtils.concat(halfWidthItem.getText(), "\n", (CharSequence) object));
        }
        elements.set(i, null);
        if (holder != null) {
          // Calculating the height of media item with its caption included.
          // Thus we can understand when additional text should be attached to caption of media.
          holder.bind(halfWidthItem, i, helper);
          // Measures at the RecyclerView's current width with unbounded height, so the result
          // reflects the text as laid out beside the media.
          holder.itemView.measure(
              View.MeasureSpec.makeMeasureSpec(recyclerView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
              View.MeasureSpec.UNSPECIFIED);
          ((ArticleFlowableView)holder.itemView).setMeasureSideView(false);
          // Only the first measurement of a run is kept. Later needMoreText calls in the same run
          // compare against that height.
          if (resultHeight == 0) {
            resultHeight =
                holder.itemView.getMeasuredHeight() + holder.itemView.getPaddingTop()
                    + holder.itemView.getPaddingBottom();
          }
          isShouldAddTailItem = ((ArticleFlowableView)holder.itemView).needMoreText(resultHeight);
          ((ArticleFlowableView)holder.itemView).setMeasureSideView(true);
          // Returns the measuring holder to the pool, once, when its text is complete, so the next
          // floated media item, or the adapter later, can reuse it rather than inflate another.
          if (!isShouldAddTailItem) {
            recyclerView.getRecycledViewPool().putRecycledView(holder);
          }
        }
      } else if (halfWidthItem != null) {
        // The element that closes the run is left in place; only the media slot saved in index is
        // replaced.
        elements.set(index, halfWidthItem);
        halfWidthItem = null;
        holder = null;
        isShouldAddTailItem = true;
        resultHeight = 0;
        index = -1;
      } else {
        boolean playable = object instanceof PlayableMediaItem;
        if ((playable
            || object instanceof MediaItem)
            && !(object instanceof InstagramPlayableItem)
            && !(object instanceof TwitterItem)) {
          MediaItem mediaItem = (MediaItem) object;
          // A float position of zero means the media stays inline and is not wrapped.
          if (mediaItem.getFloatPosition() != 0) {
            halfWidthItem =
                playable ? new HalfWidthContentItem.PlayableMedia(object, "")
                    : new HalfWidthContentItem.Media(object, "");
            // The media's own title is switched off once it is wrapped in a half-width item.
            mediaItem.setShouldShowTitle(false);
            // A pooled holder of the side type is reused for measuring when available; otherwise
            // one is created through the adapter.
            holder = (SideHolder)recyclerView.getRecycledViewPool()
                .getRecycledView(halfWidthItem.getViewType());
            if (holder == null) {
              holder = (SideHolder)  createViewHolder(recyclerView, halfWidthItem.getViewType());
            }
            index = i;
          }
        }
      }
    }
    // A run still open at the end of the list replaces its media item too.
    if (halfWidthItem != null) {
      elements.set(index, halfWidthItem);
    }
    // Removes the slots of text absorbed into half-width items.
    elements.removeAll(Collections.singleton(null));
  }

  /**
   * Only passes the flag to the helper; nothing is refreshed here, so rows already bound keep
   * their look until rebound.
   */
  public void setNightMode(boolean nightModeOn) {
    helper.setNightMode(nightModeOn);
  }

  /**
   * No-op ad view used by the default injector; binding and unbinding do nothing.
   */
  private static class EmptyAdView extends View implements AdView {

    public EmptyAdView(Context context) {
      super(context);
    }

    @Override
    public void bind(AdViewInfo adViewInfo) {
    }

    @Override
    public View getView() {
      return this;
    }

    @Override
    public void unbind() {

    }
  }

  /**
   * Fallback when no injector is given: returns no ad positions from either pass, hands out blank
   * views, and never suppresses ads.
   */
  private static class DefaultAdInjector implements AdInjector {

    @Override
    public SparseArray<AdViewInfo> getAdPositions(ArticleModel article) {
      return new SparseArray<>(0);
    }

    @Override
    public SparseArray<AdViewInfo> getAdPositions(ArticleModel article, List<Object> items) {
      return getAdPositions(article);
    }

    @Override
    public AdView getAdView(int adType, ViewGroup parent) {
      return new EmptyAdView(parent.getContext());
    }

    @Override
    public boolean shouldSuppressAds() {
      return false;
    }

  }

  public void setArticleItemsClickProvider(ArticleItemsClickProvider articleItemsClickProvider) {
    helper.setArticleItemsClickProvider(articleItemsClickProvider);
  }

  public void setGalleryBarVisibilityListener(GalleryBarVisibilityListener galleryBarVisibilityListener) {
    galleryHelper.setGalleryBarVisibilityListener(galleryBarVisibilityListener);
  }

  /**
   * Passes false to the gallery helper, unlike closeGallery, and refreshes the adapter only when
   * the helper reports that the items changed.
   */
  public void closeGalleryIfNeed() {
    notifyHandler.post(new Runnable() {
      @Override public void run() {
        if (galleryHelper.closeGalleryIfNeed(false, items, recyclerView)) {
          notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Passes true to the gallery helper, and, as in closeGalleryIfNeed, refreshes only when it
   * reports a change.
   */
  public void closeGallery() {
    notifyHandler.post(new Runnable() {
      @Override public void run() {
        if (galleryHelper.closeGalleryIfNeed(true, items, recyclerView)) {
          notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Finds the holder for each cached ad view and unbinds it, then empties the cache so the view
   * cache extension returns null from then on.
   */
  public void releaseViewCacheExtensions() {
    if (adViews != null) {
      for (int i = 0; i < adViews.size(); i++) {
        RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(adViews.get(adViews.keyAt(i)));
        if (childHolder instanceof AdViewHolder) {
          ((AdViewHolder) childHolder).unbind();
        }
      }
      adViews.clear();
    }
  }

  /**
   * Checks an inclusive range of positions against the ad cache, so only ads that have been bound
   * count. A start greater than the end returns false.
   */
  public boolean doAnyInlineAdsBetweenThesePositions(int startPosition, int endPosition) {
    if (adViews != null) {
      for (int i = startPosition; i <= endPosition; i++) {
        if (adViews.get(i) != null) {
          return true;
        }
      }
    }
    return false;
  }
}
