/*
 * Holds the state shared by one article's content holders and flattens an ArticleModel into the
 * list they show. getContentItemsFromArticle keeps model order, replacing non-kicker paragraphs
 * and lists with styled CharSequences from toText, and passes other blocks through as models.
 * Links in that text become spans that look up the current tap receiver at click time, so a
 * receiver set later still gets them. The custom-type methods report no custom types.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.ArticleModelItem;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TextList;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * What the content adapter's holders share: the article, its items as they are shown, the image
 * loader, night mode and the taps' receivers. This reader has no custom item types.
 */
public class AdapterHelper {

    private final Context context;
    private final AnimatedImageLoader imageLoader;
    private final int styleRes;
    private ArticleModel article;
    private boolean nightMode;
    /**
     * Holds the provider rather than the receiver, so getArticleItemsClick and each link tap ask
     * for the receiver anew.
     */
    private ArticleItemsClickProvider articleItemsClickProvider;
    private EmbeddedGalleryClick embeddedGalleryClick;

    /**
     * @param styleRes the text appearance of the article's paragraphs, 0 for the text view's own
     */
    public AdapterHelper(Context context, AnimatedImageLoader imageLoader, int styleRes) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.styleRes = styleRes;
    }

    /**
     * Always false: no view type counts as custom here.
     */
    public boolean isCustomType(int viewType) {
        return false;
    }

    /**
     * Returns null; it would matter only when isCustomType returns true, which it never does here.
     */
    public ArticleContentHolder createCustomHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * The custom view type of the item, or null when it has none.
     */
    public Integer findCustomType(Object item) {
        return null;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    /**
     * The article's blocks in order, with its paragraphs and lists (not its kicker) as styled
     * text whose links open through onLinkClick.
     */
    public List<Object> getContentItemsFromArticle(ArticleModel article, SparseArray<AdViewInfo> adPositions) {
        // One output entry per model item, so output indexes match article.getItems().
        List<Object> items = new ArrayList<>();
        for (ArticleModelItem item : article.getItems()) {
            // KickerModel extends TextItem, so it is excluded explicitly to remain a model object.
            if (item instanceof TextItem && !(item instanceof KickerModel)) {
                items.add(toText(((TextItem) item).getContent()));
            } else if (item instanceof TextList) {
                items.add(toText(((TextList) item).getContent()));
            } else {
                items.add(item);
            }
        }
        return items;
    }

    private CharSequence toText(String html) {
        // Null HTML is treated as empty; legacy mode separates block tags with line breaks.
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        // Trims trailing whitespace, such as the breaks left after a closing block tag, so no
        // empty space follows the paragraph; e.g. "Hi\n\n" becomes "Hi".
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        // Each URLSpan is swapped for a LinkSpan over the same range, so taps go to onLinkClick
        // instead of the default URL handling.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new LinkSpan(link.getURL()), text.getSpanStart(link), text.getSpanEnd(link),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(link);
        }
        if (styleRes != 0) {
            text.setSpan(new WpTextAppearanceSpan(context, styleRes), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Added to every converted text, whether or not styleRes is set.
        text.setSpan(new GlobalFontAdjustmentSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    public AnimatedImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setArticleItemsClickProvider(ArticleItemsClickProvider articleItemsClickProvider) {
        this.articleItemsClickProvider = articleItemsClickProvider;
    }

    /**
     * Null when nobody handles the taps.
     */
    public ArticleItemsClick getArticleItemsClick() {
        return articleItemsClickProvider == null ? null : articleItemsClickProvider.getArticleItemsClick();
    }

    public EmbeddedGalleryClick getEmbeddedGalleryClick() {
        return embeddedGalleryClick;
    }

    public void setEmbeddedGalleryClick(EmbeddedGalleryClick embeddedGalleryClick) {
        this.embeddedGalleryClick = embeddedGalleryClick;
    }

    /**
     * Inner class: it reads the helper's provider at click time, so it follows later
     * setArticleItemsClickProvider calls.
     */
    private class LinkSpan extends ClickableSpan {

        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            ArticleItemsClick click = getArticleItemsClick();
            // Taps are dropped while no receiver is available.
            if (click != null) {
                click.onLinkClick(url);
            }
        }
    }
}
