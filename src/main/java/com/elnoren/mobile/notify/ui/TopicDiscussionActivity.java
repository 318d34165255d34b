/*
 * Reuses the notice creation screen to post a topic discussion. It sets the title and hides the
 * category bar; in topic-discuss mode it also hides the draft, class and title panels and focuses
 * the content field. Upload parameters get fixed msg_show, push and tag values. After a notice is
 * loaded, its attachments get the same tag, are returned to the caller as the activity result, and
 * the activity finishes.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.common.ActivityModes;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentParser;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeUploadParam;
import com.fanzhou.task.DataLoaderTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicDiscussionActivity extends CreateNoticeActivity {

	public static String topicTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both titles are assigned before super.onCreate, so they are already in place during the
		// base setup. topicTitle is static, so every instance shares the last value written.
		topicTitle = getResources().getString(com.elnoren.mobile.R.string.topiclist_createTopic);
		pageTitle = topicTitle;
		super.onCreate(savedInstanceState);

		categoryBar.setVisibility(View.GONE);
		tvTitle.setText(topicTitle);

		if (mode == ActivityModes.MODE_TOPIC_DISCUSS) {
			// 隐藏顶部分类栏
			categoryBar.setVisibility(View.GONE);
			// 隐藏草稿箱
			draftView.setVisibility(View.GONE);
			// 隐藏选择班级
			classSelectView.setVisibility(View.GONE);
			// 隐藏公告题目
			noticeTitleView.setVisibility(View.GONE);

			etContent.requestFocus();
			// Puts the caret at the start of the content field.
			etContent.setSelection(0);
		}
	}

	@Override
	protected void hideOptionalViews() {
		// Do-nothing
	}

	@Override
	protected void hideAttachmentBar() {
		// Do-nothing
	}

	@Override
	protected NoticeUploadParam createUploadParam() {
		// Starts from the base parameters and replaces only these three fields. The tag matches
		// the one given to loaded attachments below.
		NoticeUploadParam param = super.createUploadParam();
		param.setMsg_show("0");
		param.setPush("0");
		param.setTag("topicDiscuss");
		return param;
	}

	/**
	 * 加载话题状态
	 */
	@Override
	protected void loadNotice(int noticeId) {
		String url = AppUrls.getNoticeDetailUrl(this, noticeId, 1);
		new DataLoaderTask<NoticeInfo>(this, url, NoticeInfo.class, new TaskCallback() {

			@Override
			public void onPreExecute() {
				contentView.setVisibility(View.GONE);
			}

			@Override
			public void onPostExecute(Object msg) {
				TMsg tmsg = (TMsg) msg;
				// With any other result, or a null notice, nothing is returned and the activity
				// stays open.
				if (tmsg.getResult() == 1) {
					NoticeInfo noticeData = (NoticeInfo) tmsg.getMsg();
					if (null != noticeData) {
						List<Attachment> resourceList = AttachmentParser.parseAttachments(TopicDiscussionActivity.this, noticeData, true);
						if(resourceList !=null ){
							for (Attachment attachment : resourceList) {
								attachment.getAtt_notice().setTag("topicDiscuss");
							}
						}
						Intent data = new Intent();
						if (resourceList != null) {
							// Copied into an ArrayList because the extra method takes that type.
							// With no parsed attachments, the intent carries no list.
							data.putParcelableArrayListExtra("attachmentList", new ArrayList<Attachment>(resourceList));
						}
						setResult(RESULT_OK, data);
						// The success toast and finish run only once the topic was loaded.
						ToastUtils.show(TopicDiscussionActivity.this, "发布成功");
						finish();
					}
				}
			}
		}).
		execute();

	}

}
