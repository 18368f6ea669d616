/*
 * Switches its own visibility and that of optional empty and loading views. An adapter observer
 * recomputes the visibility on change, insert and remove, and each setter does the same. The views
 * therefore always match whichever of these changed last.
 */
package com.tallevia.tinytours.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the loading view while loading, else the empty view when the adapter has no items, else the list.
 */
public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;
    private View loadingView;
    private boolean loading;

    /**
     * Changed-range and moved events are not handled because they never alter the item count that
     * decides emptiness.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The observer moves from the old adapter to the new one, so a replaced adapter's later
     * changes stop driving these views. Passing null only unregisters, and the list then counts as
     * empty.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateViews();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateViews();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        updateViews();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateViews();
    }

    private void updateViews() {
        // Having no adapter counts the same as having zero items.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(!loading && empty ? VISIBLE : GONE);
        }
        // For example, while loading only the loading view shows. When not loading with 0 items,
        // only the empty view shows, and with 3 items only the list shows.
        setVisibility(!loading && !empty ? VISIBLE : GONE);
    }
}
