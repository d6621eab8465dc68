/*
 * Runs the loading bar's horizontal animation while an article page loads; the caller must start
 * and stop it, since nothing here ties it to binding.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvalor.android.articles.R;

/**
 * The page of an article that is loading: a running loading bar.
 */
public class CurtainViewHolder extends RecyclerView.ViewHolder {

    private final View loadingBar;

    public CurtainViewHolder(View view) {
        super(view);
        loadingBar = view.findViewById(R.id.async_anim_image_view);
    }

    public void startAnimation() {
        // A fresh animation is loaded from resources on each call, so a restart after
        // stopAnimation begins from its first frame.
        loadingBar.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.horizontal_anim));
    }

    public void stopAnimation() {
        loadingBar.clearAnimation();
    }
}
