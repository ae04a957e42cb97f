/*
 * Holds questionnaire settings from its Builder. Unless a questionnaire was already fetched, it
 * starts a Timer that submits a FeedbackClient request after five minutes. A successful Response
 * is shown as a notification that opens the returned URL. Builder.show schedules only when both
 * clientId and channel are non-empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackScheduler {

	private int iconRes = 0;
	private int questionnaireType = -1;
	private String clientId = "";
	private String channel = "";

	public FeedbackScheduler() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public int getQuestionnaireType() {
		return questionnaireType;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void schedule(final Context context) {

		// 先检查是否有调用显示过问卷(上传过数据到服务端)
		boolean showBefore = DefaultPrefs.getBoolean(context, "show_questionnaire_before", false);
		if (showBefore) {
			return;
		}

		// 建立时间延迟调用
		final FeedbackClient.Callback callback = new FeedbackClient.Callback() {

			@Override
			public void onResult(FeedbackClient.Response response) {

				// A null, failed or unsuccessful response shows nothing.
				if (response == null || response.failed || !response.success) {
					return;
				}

				// 默认使用application icon res
				ApplicationInfo info = context == null ? null : context.getApplicationInfo();
				int defaultIconRes = info == null ? 0 : info.icon;

				// An icon of 0 means none was set, so the app's own icon is used.
				int finalIconRes = iconRes != 0 ? iconRes : defaultIconRes;
				NotificationHelper.showNotification(context, finalIconRes, response.title, response.url);
			}

		};

		// The request is filled when scheduled, so setters called later do not change it.
		final FeedbackClient.Request request = new FeedbackClient.Request();
		request.clientId = getClientId();
		request.channel = getChannel();
		request.pid = getQuestionnaireType();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				FeedbackClient.submit(context, callback, request);
			}

		};

		// Each schedule call makes its own Timer, and 1000 * 60 * 5 = 300000 ms. FeedbackClient's
		// busy flag drops overlapping submissions.
		Timer timer = new Timer();
		timer.schedule(task, 1000 * 60 * 5);// 5分钟后

	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setQuestionnaireType(int questionnaireType) {
		this.questionnaireType = questionnaireType;
	}

	public String getClientId() {
		return clientId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public static class Builder {

		private FeedbackScheduler config = null;

		/**
		 * An empty clientId or channel blocks show from scheduling anything.
		 */
		private boolean isConfigured() {
			return config != null && !TextUtils.isEmpty(config.getClientId()) && !TextUtils.isEmpty(config.getChannel());
		}

		public Builder() {
			config = new FeedbackScheduler();
		}

		public Builder setIconRes(int iconRes) {
			config.setIconRes(iconRes);
			return Builder.this;
		}

		public Builder setClientId(String clientId) {
			config.setClientId(clientId);
			return Builder.this;
		}

		public void show(Context context) {
			if (isConfigured()) {
				config.schedule(context);
			}
		}

		public Builder setQuestionnaireType(int questionnairetype) {
			config.setQuestionnaireType(questionnairetype);
			return Builder.this;
		}

		public Builder setChannel(String channel) {
			config.setChannel(channel);
			return Builder.this;
		}

	}
	
}
