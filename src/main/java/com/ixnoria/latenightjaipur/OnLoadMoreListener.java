package com.ixnoria.latenightjaipur;

/** Called by the list adapters when the user scrolls to the end of a paged list. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
