// Stand-in for the support library's RecyclerView: binds every item of its adapter into a scrolling
// row or column (as its LinearLayoutManager says), without recycling; suits the short lists of the app.
package android.support.v7.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {

	public abstract static class LayoutManager {
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getLayoutPosition() {
			return position;
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.bindAll();
			}
		}
	}

	/** Told after the list scrolled; dx/dy are the scroll steps. */
	public abstract static class OnScrollListener {
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	private final List<OnScrollListener> scrollListeners = new ArrayList<>();
	private Adapter adapter;
	private ViewGroup scroller;
	private LinearLayout content;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public void setLayoutManager(LayoutManager layout) {
		// Any manager other than LinearLayoutManager fails this cast; the library accepts any
		// LayoutManager.
		boolean horizontal = ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL;
		removeAllViews();
		scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		content = new LinearLayout(getContext());
		content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		scroller.addView(content, new LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
				horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
		scroller.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
					// The library also calls onScrolled with 0 and 0 after a layout pass; here
					// only real scrolls report.
					listener.onScrolled(RecyclerView.this, scrollX - oldScrollX, scrollY - oldScrollY);
				}
			}
		});
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bindAll();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.recyclerView = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		bindAll();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		scrollListeners.add(listener);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return scroller.canScrollVertically(direction);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return scroller.canScrollHorizontally(direction);
	}

	@SuppressWarnings("unchecked")
	void bindAll() {
		content.removeAllViews();
		if (adapter == null) {
			return;
		}
		// Every item gets a new holder on each bind; the library creates holders only for visible
		// items and recycles them.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			ViewHolder holder = adapter.onCreateViewHolder(content, adapter.getItemViewType(i));
			holder.position = i;
			adapter.onBindViewHolder(holder, i);
			content.addView(holder.itemView);
		}
	}
}
