/*
 * Lays out one list in three bands: the entries of the notice's reply list first, then a single
 * sort bar row, then the rows of the parent reply adapter. getCount, getItem and getItemViewType
 * all split positions by the size of that list, and getView builds or refills the row for each
 * band. The sort bar is created lazily in getView and kept in sortBar, so the visibility setters
 * can reach it afterwards. loadAllVisibility is also stored, so a bar created later starts with
 * the last value set.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.NoticeBodyView;
import com.elnoren.mobile.notify.widget.NoticeFooterBar;
import com.elnoren.mobile.notify.widget.NoticeItemView;

import java.util.List;

public class ShowNoticeAdapter extends TopicReplyAdapter {
	/**
	 * Must be set before the sort bar row is rendered, because getView calls getOrders on it
	 * without a null check.
	 */
	protected TopicReplyOrder replyOrder;
	protected NoticeFooterBar sortBar;
	protected NoticeBodyView.NoticeBodyListener noticeBodyListener;
	protected int loadAllVisibility = View.GONE;
	
	public enum ItemType {
		TYPE_NOTICE,
		TYPE_SORT_BAR,
		TYPE_REPLY
	};
	
	public ShowNoticeAdapter(Context context, List<TopicReply> data, OperationAuth operation) {
		super(context, data, operation);
	}
	
	@Override
	public void setNotice(NoticeInfo notice) {
		super.setNotice(notice);
		if(sortBar != null){
			sortBar.setData(notice);
		}	
	}
	
	public void setReplyOrder(TopicReplyOrder replyOrder) {
		this.replyOrder = replyOrder;
	}

	@Override
	public int getCount() {
		// noticeInfo must already be set, since it is dereferenced here. Example: two entries in
		// the notice's reply list and three parent rows give 2 + 1 + 3 = 6.
		int count = 0;
		count += noticeInfo.getReply() == null ? 0 : noticeInfo.getReply().size();
		count += 1; // sort bar
		count += super.getCount();
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		int count = noticeInfo.getReply() == null ? 0 : noticeInfo.getReply().size();
		if (position < count) {
			return noticeInfo.getReply().get(position);
		} else if (position == count) {
			// The sort bar row has no backing item, so an empty string is returned for it.
			return "";
		} else {
			// The notice entries and the bar are skipped, so with two entries position 3 maps to
			// parent item 0.
			return super.getItem(position - count - 1);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Three types give the list a separate recycling pool for each band, so a convertView
		// handed to getView comes from a row of the same type.
		return ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		int count = noticeInfo.getReply() == null ? 0 : noticeInfo.getReply().size();
		if (position < count) {
			return ItemType.TYPE_NOTICE.ordinal();
		} else if (position == count) {
			return ItemType.TYPE_SORT_BAR.ordinal();
		} else {
			return ItemType.TYPE_REPLY.ordinal();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == ItemType.TYPE_NOTICE.ordinal()){
			view = getNoticeView(position, view);
		}else if(type == ItemType.TYPE_SORT_BAR.ordinal()){
			if(view == null){
				// Only a freshly made bar is stored. A recycled view is taken to be the bar
				// already held in sortBar.
				view = this.sortBar =new NoticeFooterBar(parent.getContext());
			}
			sortBar.setData(noticeInfo);
			sortBar.setReplyOrder(replyOrder.getOrders());
			sortBar.setNoticeBodyListener(noticeBodyListener);
			sortBar.setLoadAllVisibility(loadAllVisibility);
			// Ordering is offered only when the parent adapter holds at least two rows.
			if(super.getCount() > 1){
				sortBar.setReplyOrderEnable(true);
				sortBar.setReplyOrderVisiable(View.VISIBLE);
			}else{
				sortBar.setReplyOrderVisiable(View.GONE);
			}
			
			// For these source types the bar is hidden; for any other it is shown again, since the
			// bar may be reused.
			if(noticeInfo.getSourceType() == 1000 
					|| noticeInfo.getSourceType() == 4000 
					|| noticeInfo.getSourceType() == 4001
					|| noticeInfo.getSourceType() == 4002){
				sortBar.setVisibility(View.GONE);
			}else{
				sortBar.setVisibility(View.VISIBLE);
			}
		}else if(type == ItemType.TYPE_REPLY.ordinal()){
			view = super.getView(position, view, parent);
		}
		return view;
	}
	
	public NoticeBodyView.NoticeBodyListener getNoticeBodyListener() {
		return noticeBodyListener;
	}

	public void setNoticeBodyListener(NoticeBodyView.NoticeBodyListener noticeBodyListener) {
		this.noticeBodyListener = noticeBodyListener;
	}
	
	public void setPraisePanelVisibility(int visibility){
		if(sortBar != null){
			sortBar.setPraisePanelVisiable(visibility);
		}
	}
	
	public void setReplyOrderVisibility(int visibility){
		if(sortBar != null){
			sortBar.setReplyOrderVisiable(visibility);
		}
	}
	
	public void setLoadAllVisibility(int visibility){
		this.loadAllVisibility = visibility;
		if(sortBar != null){
			sortBar.setLoadAllVisibility(visibility);
		}
	}

	protected View getNoticeView(int position, View convertView) {
		// The cast of a recycled view relies on the per-type recycling above. If the item is null,
		// the view keeps whatever data it last showed.
		NoticeItemView view = (NoticeItemView) (convertView == null ? new NoticeItemView(context) : convertView);
		
		NoticeInfo notice = (NoticeInfo) getItem(position);
		if (notice != null) {
			view.setData(notice);
		}
		return view;
	}
}
