package com.evrerel.flagship.features.articles.recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates the rows of an article coming and going only when an embedded gallery opens or closes;
 * otherwise they show at once. Rows on their way out are drawn under the others.
 */
public class ArticleItemAnimator extends DefaultItemAnimator {

    private final RecyclerView list;
    private final GalleryHelper galleryHelper;

    /**
     * @param duration how long rows take to come and go, or -1 for the default
     */
    public ArticleItemAnimator(RecyclerView list, ArticleContentRecyclerAdapter adapter, int duration,
                               GalleryHelper galleryHelper) {
        this.list = list;
        this.galleryHelper = galleryHelper;
        if (duration >= 0) {
            setAddDuration(duration);
            setRemoveDuration(duration);
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!galleryHelper.getShowEmbeddedAnimation()) {
            dispatchAddFinished(holder);
            return false;
        }
        return super.animateAdd(holder);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!galleryHelper.getShowEmbeddedAnimation()) {
            dispatchRemoveFinished(holder);
            return false;
        }
        return super.animateRemove(holder);
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        galleryHelper.setShowEmbeddedAnimation(false);
    }

    public RecyclerView.ChildDrawingOrderCallback getChildDrawingOrderCallback() {
        return new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                int drawn = 0;
                for (int leavingFirst = 1; leavingFirst >= 0; leavingFirst--) {
                    for (int child = 0; child < childCount; child++) {
                        boolean leaving = list.getChildAdapterPosition(list.getChildAt(child)) == RecyclerView.NO_POSITION;
                        if (leaving == (leavingFirst == 1) && drawn++ == i) {
                            return child;
                        }
                    }
                }
                return i;
            }
        };
    }
}
