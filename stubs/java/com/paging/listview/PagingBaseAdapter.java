// Stand-in for the PagingListView library's PagingBaseAdapter: the base of a PagingListView's
// adapter (the app's adapter keeps its own items).
package com.paging.listview;

import android.widget.BaseAdapter;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {
}
