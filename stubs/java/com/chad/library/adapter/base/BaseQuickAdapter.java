// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: one row layout per item filled by
// convert(), item clicks, and load-more asked for when the list is scrolled to its end.
package com.chad.library.adapter.base;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates one layout per row and fills each item through convert(). Row clicks are reported by
 * layout position. Load-more is asked for once per scroll to the end, then held until
 * loadMoreComplete, loadMoreEnd, loadMoreFail or setNewData clears loading.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}

	private final int layoutResId;
	private List<T> data;
	private OnItemClickListener onItemClickListener;
	private RequestLoadMoreListener loadMoreListener;
	private RecyclerView recyclerView;
	private boolean loadMoreEnable;
	private boolean loading;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public void setNewData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		loading = false;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnLoadMoreListener(RequestLoadMoreListener listener, final RecyclerView recyclerView) {
		loadMoreListener = listener;
		loadMoreEnable = true;
		this.recyclerView = recyclerView;
		// This stub adds no footer row, unlike the library, which shows a load-more footer view.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				if (loadMoreEnable && !loading && !view.canScrollVertically(1) && !view.canScrollHorizontally(1)) {
					loading = true;
					loadMoreListener.onLoadMoreRequested();
				}
			}
		});
	}

	public void setEnableLoadMore(boolean enable) {
		loadMoreEnable = enable && loadMoreListener != null;
	}

	public void loadMoreComplete() {
		loading = false;
	}

	/** No more pages: load-more stays off until setEnableLoadMore(true). */
	public void loadMoreEnd() {
		loading = false;
		loadMoreEnable = false;
	}

	public void loadMoreFail() {
		loading = false;
	}

	/** Turns load-more off when the rows do not fill the list, so it can never be scrolled to its end. */
	public void disableLoadMoreIfNotFullPage() {
		if (recyclerView != null) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
						setEnableLoadMore(false);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, data.get(position));
	}
}
