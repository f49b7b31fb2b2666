/*
 * A ListView whose header grows as the user drags down from the top; a release at or beyond the
 * refresh height flags a refresh and calls the listener's onRefresh. A footer tap, or an upward
 * drag past the last row of at least LOAD_MORE_PULL_DP, calls onLoadMore. onTouchEvent tracks the
 * finger's raw Y between moves and resizes the header's content view to show the pull. The
 * refreshing and loadingMore flags block repeat requests until the owner calls stopRefresh or
 * stopLoadMore. Footer visibility needs both this list's pullLoadEnable and the static
 * footerShown, which every instance shares.
 */
package com.zenvaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaro.quarovel.R;

import java.lang.ref.WeakReference;

/**
 * A ListView with a pull-down header that asks its listener to refresh, and a footer that asks
 * it to load more when tapped or when the list is pulled up at its end.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pulled distance is divided by this, so the header follows the finger at half speed. */
	private static final int PULL_RATIO = 2;
	private static final int HEADER_DP = 60;
	/**
	 * Upward pull in dp, summed over one gesture, that starts a load on release; at density 2 the
	 * finger must travel 100px.
	 */
	private static final int LOAD_MORE_PULL_DP = 50;
	/**
	 * Shared by every instance, so hiding the footer through one list hides it on all lists at
	 * their next applyFooter.
	 */
	private static boolean footerShown = true;
	/** The list the user touched or opened last: setfooterhide acts on it at once. */
	private static WeakReference<XListView> active;

	private IXListViewListener listener;
	/** The header's content, whose height is how far the list is pulled down. */
	private View header;
	private TextView headerHint;
	private TextView headerTime;
	private View headerArrow;
	private View headerProgress;
	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * -1 marks no gesture in progress, so a move without a preceding down counts as zero distance.
	 */
	private float lastY = -1;
	private float pulledUp;
	private final int headerContentHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 3 this is 180px, the header height a release must reach to start a refresh.
		headerContentHeight = (int) (HEADER_DP * density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		header = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(headerView, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// A new list becomes the target of setfooterhide until another list is built or touched.
		active = new WeakReference<XListView>(this);
		applyFooter();
	}

	/** 0 hides the load-more footer, any other value shows it. */
	public static void setfooterhide(int show) {
		footerShown = show != 0;
		XListView list = active == null ? null : active.get();
		if (list != null) {
			list.applyFooter();
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		applyFooter();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		applyFooter();
	}

	public void stopLoadMore() {
		loadingMore = false;
		applyFooter();
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private boolean canLoadMore() {
		// All four must hold, so with the footer hidden globally or a load already running, a tap
		// or pull does nothing.
		return pullLoadEnable && footerShown && !loadingMore && listener != null;
	}

	private void applyFooter() {
		footerContent.setVisibility(pullLoadEnable && footerShown ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
		footerHint.setText(loadingMore ? R.string.drop_down_list_footer_loading_text
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (canLoadMore()) {
			// Set before the listener runs, so a second tap or pull during onLoadMore is ignored
			// until stopLoadMore.
			loadingMore = true;
			applyFooter();
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Upward drags can push the sum below zero; clamping to 0 collapses the header instead of
		// giving it a negative height.
		height = Math.max(0, height);
		header.getLayoutParams().height = height;
		header.requestLayout();
		headerArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else if (height >= headerContentHeight) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		active = new WeakReference<XListView>(this);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getLayoutParams().height;
			// The header moves only at the top of the list and outside a refresh; once open it
			// also shrinks on upward moves. A 40px drag adds 20px.
			if (!refreshing && getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
				setHeaderHeight(shown + (int) (dy / PULL_RATIO));
				// Keeps the list at its top while the header is resized under the finger.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative here, so subtracting it adds the upward distance.
				pulledUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height >= headerContentHeight
					&& listener != null) {
				refreshing = true;
				// The header stays open at exactly the refresh height until stopRefresh collapses
				// it.
				setHeaderHeight(headerContentHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// Compared in pixels; at density 2 the summed upward pull must reach 100px.
			if (pulledUp >= LOAD_MORE_PULL_DP * getResources().getDisplayMetrics().density) {
				startLoadMore();
			}
			pulledUp = 0;
			break;
		}
		// The parent still gets every event, so normal scrolling and clicks keep working alongside
		// the pull.
		return super.onTouchEvent(ev);
	}
}
