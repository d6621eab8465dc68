package com.evrerel.flagship.features.pagebuilder;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the cells of a section front out in a grid of columns; a blank stub under the last cell
 * keeps it clear of what covers the bottom of the screen (e.g. the footer ad).
 */
public class SectionLayoutManager extends GridLayoutManager {

    public SectionLayoutManager(RecyclerView recycler, int bottomStubPx) {
        super(recycler.getContext(), 1);
        recycler.setPadding(recycler.getPaddingLeft(), recycler.getPaddingTop(), recycler.getPaddingRight(), bottomStubPx);
        recycler.setClipToPadding(false);
    }

    /**
     * The scroll position, to be given back when the same page is laid out anew.
     */
    public SavedState getSavedState() {
        return new SavedState(onSaveInstanceState());
    }

    public void restoreSavedState(SavedState state) {
        if (state != null && state.layoutState != null) {
            onRestoreInstanceState(state.layoutState);
        }
    }

    public static class SavedState implements Parcelable {
        final Parcelable layoutState;

        SavedState(Parcelable layoutState) {
            this.layoutState = layoutState;
        }

        private SavedState(Parcel in) {
            layoutState = in.readParcelable(RecyclerView.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(layoutState, flags);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
