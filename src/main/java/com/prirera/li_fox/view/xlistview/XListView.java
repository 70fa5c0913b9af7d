/*
 * A ListView with a pull-down header and a load-more footer, driven from onTouchEvent. Dragging
 * down while the first row shows stretches the header; releasing it above the ready height sets
 * refreshing and calls onRefresh. Releasing after an upward drag with the last row showing, or
 * tapping the footer, sets loading and calls onLoadMore. The refreshing and loading flags block
 * repeat calls until the owner calls stopRefresh or stopLoadMore. Both features start disabled
 * until setPullRefreshEnable and setPullLoadEnable turn them on.
 */
package com.prirera.li_fox.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirera.li_fox.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部是第 0 行，所以调用者用 position - 1
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh(View v);

		void onLoadMore(View v);
	}

	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private IXListViewListener listener;
	private View headerContent, headerArrow, headerProgress, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	private int headerReadyHeight;
	private boolean pullRefresh, pullLoad, refreshing, loading, loadReady, pulled;
	private float lastY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The ready height is 60 dp in pixels, e.g. 120 px at density 2; a release with the header
		// taller than this starts a refresh.
		headerReadyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header starts collapsed, and because it is added as not selectable, taps on it do
		// not count as item clicks.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer content stays hidden until the owner enables loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		// INVISIBLE hides the header's content, but its height is still set by the drag code.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// GONE removes the footer content from layout entirely, so a disabled list shows no footer
		// gap.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * Until this is called, refreshing stays true, the header stays at the ready height, and pulls
	 * are ignored.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.INVISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0, so a drag that overshoots upward leaves the header closed and never
		// negative.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Does nothing when loading is off, already running, or has no listener to call; loading
		// then stays false.
		if (!pullLoad || loading || listener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		listener.onLoadMore(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the previous move, not from the down point, and uses raw screen
			// Y so the list's own scrolling does not distort it.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// The header follows the finger only while row 0 shows and either the header is
			// already open or the finger moves down. For example, header 0 with dy -5 skips this
			// branch. Returning true keeps the list from scrolling during the pull.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight((int) (height + dy / OFFSET_RADIO));
				// The hint uses the unclamped sum: height 100 plus 54/1.8 gives 130, which is over
				// a 120 ready height, so the ready text shows.
				headerHint.setText(height + dy / OFFSET_RADIO > headerReadyHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Once the header has had any height during this gesture, pulled stays true until
				// the next down.
				pulled = pulled || headerContent.getLayoutParams().height > 0;
				return true;
			} else if (pullLoad && dy < 0 && getLastVisiblePosition() == getCount() - 1) {
				loadReady = true;
				footerHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		// Every action other than down and move lands here, up and cancel included.
		default:
			// 松手：头部拉够了就刷新，拉到底部就加载更多；列表先处理松手，刷新会清空数据。
			// 拉动过头部的手指不是点击，列表收到的是取消
			int action = ev.getAction();
			if (pulled) {
				// A release after a pull reaches the list as a cancel, so it cannot also fire an
				// item click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			boolean handled = super.onTouchEvent(ev);
			// The original action is put back because the event object belongs to the dispatcher.
			ev.setAction(action);
			if (pullRefresh && !refreshing && headerContent.getLayoutParams().height > headerReadyHeight) {
				refreshing = true;
				headerArrow.setVisibility(View.INVISIBLE);
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				// The header snaps to the ready height so the progress bar stays in view while the
				// owner loads.
				setHeaderHeight(headerReadyHeight);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
				if (loadReady) {
					startLoadMore();
				}
			}
			// Cleared on every release, so a later release without an upward drag will not load.
			loadReady = false;
			return handled;
		}
		return super.onTouchEvent(ev);
	}
}
