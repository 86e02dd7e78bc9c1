/*
 * block_numberadapter calls onLoadMore once, then not again until its setLoaded is called.
 */
package com.lorbenia.Class;

/**
 * Called when a paged list is scrolled to its last row and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
