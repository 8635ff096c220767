// Stand-in for PagingGridView: a GridView that asks its Pagingable for more items when scrolled to its
// end, and can show one header row above the items.
package com.paging.gridview;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * With a header, the adapter set is wrapped: positions 0..numColumns-1 are the header row (disabled,
 * item null) and item i of the adapter is at position numColumns + i, so a click position p means
 * getItemAtPosition(p) = adapter item p - numColumns (without a header, p is the adapter position).
 */
public class PagingGridView extends GridView {
	public interface Pagingable {
		void onLoadMoreItems();

		void continueLoadMoreItems();
	}

	private boolean hasMore, loading;
	private Pagingable pagingable;
	private FrameLayout header;
	private ListAdapter adapter;

	public PagingGridView(Context context) {
		this(context, null);
	}

	public PagingGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && hasMore && !loading && pagingable != null) {
					loading = true;
					pagingable.onLoadMoreItems();
				}
			}
		});
	}

	/** The header takes the first row, across all columns. */
	public void addHeaderView(View view) {
		header = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				int width = PagingGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
				super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthSpec,
						heightSpec);
			}
		};
		header.addView(view);
		if (adapter != null)
			setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(header == null || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	public void setHasMoreItems(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setIsLoading(boolean loading) {
		this.loading = loading;
	}

	public void setPagingableListener(Pagingable pagingable) {
		this.pagingable = pagingable;
	}

	/**
	 * Ends a load. If more may come, once the new items are laid out and the grid still shows its last item
	 * (they do not fill it), asks for the next page; scroll loads wait until then.
	 */
	public void onFinishLoading(boolean hasMore, List<?> newItems) {
		// newItems is never read in this stub, which leaves adding them to the caller; the paging
		// library passes non-empty newItems to its PagingBaseAdapter.
		this.hasMore = hasMore;
		loading = hasMore;
		if (hasMore)
			post(new Runnable() {
				public void run() {
					loading = false;
					if (PagingGridView.this.hasMore && pagingable != null && getLastVisiblePosition() >= getCount() - 1) {
						loading = true;
						pagingable.continueLoadMoreItems();
					}
				}
			});
	}

	private int headerCells() {
		return Math.max(1, getNumColumns());
	}

	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter inner;

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		public int getCount() {
			return headerCells() + inner.getCount();
		}

		public Object getItem(int position) {
			return position < headerCells() ? null : inner.getItem(position - headerCells());
		}

		public long getItemId(int position) {
			return position < headerCells() ? -1 : inner.getItemId(position - headerCells());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells())
				return inner.getView(position - headerCells(), convertView, parent);
			if (position == 0)
				return header;
			// The rest of the header row: empty cells as high as the header, so the row below starts under it.
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthSpec, int heightSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthSpec), header.getMeasuredHeight());
				}
			};
		}

		public int getItemViewType(int position) {
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : inner.getItemViewType(position - headerCells());
		}

		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		public boolean isEnabled(int position) {
			return position >= headerCells() && inner.isEnabled(position - headerCells());
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		public boolean isEmpty() {
			return false;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
