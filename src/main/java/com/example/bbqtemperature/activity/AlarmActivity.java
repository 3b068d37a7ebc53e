/*
 * Lists stored alarm records, read from AlarmDao into the alarms field, which the inner
 * AlarmAdapter reads directly for its count, items and rows. onCreate loads the list, shows an
 * empty-state layout when there are none, marks the thermometer singleton as foreground and, when
 * opened from a notification, calls cancelAllAlarms on the inherited dataManager. onNewIntent
 * reloads the list and switches between the empty state and the list; onResume sets the foreground
 * flag again, and onBackPressed clears it, closes the DAO and cancels active alarms before
 * leaving.
 */
package com.example.bbqtemperature.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.d.AlarmController;
import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.service.BbqThermometer;
import com.example.bbqtemperature.view.BaseActivity;

import java.util.ArrayList;

import qlnet.com.easybbq.R;

public class AlarmActivity extends BaseActivity {
	// 报警数据
	private ArrayList<ProbeInfo> alarms;
	// 列表视图
	private ListView alarmList;
	// 页面底部View
	private View footerView;
	// 适配器
	private AlarmAdapter adapter;
	// 是否从通知栏打开页面
	private boolean fromNotification;
	// 图标集合
	public static final int[] alarmIcons = { R.drawable.disconnect_alarm_iv_flag,
			R.drawable.temp_alarm_iv_flag, R.drawable.time_alarm_iv_flag };
	// 无警报布局
	private RelativeLayout noAlarmsLayout;
	BbqThermometer thermometer;
	// 返回按钮
	private TextView backButton;
	private boolean alarmEnabled;
	private String tag = this.getClass().getSimpleName();
	AlarmDao alarmStore;
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		Log.e(tag, "onCreate");
		alarmStore = new AlarmDao(this);
		// The extra defaults to true, so a launch without it is handled as a launch from a
		// notification.
		fromNotification = getIntent().getBooleanExtra(
				"INTENT_DATA_KEY", true);
		SharedPreferences spf = this.getSharedPreferences(
				"SHAR_DATA_BBQ_120", MODE_PRIVATE);

		alarmEnabled = spf.getBoolean("IS_ALARM", true);

		// 重置报警编号
		AlarmController.notificationId = 1;

		this.thermometer = BbqThermometer.getInstance();
		// Set here and again in onResume, and cleared in this class only in onBackPressed, so the
		// flag stays true while this screen is in use.
		thermometer.setForeground(true);

		// 初始化
		noAlarmsLayout = (RelativeLayout) findViewById(R.id.rlNoAlarms);
		alarmList = (ListView) findViewById(R.id.lv_alarm);
		// 检查数据库中所有保存的警报
		alarms = alarmStore.getAlarms();
		// 如果无报警数据， 显示无报警布局， 隐藏警报列表
		if (alarms.size() == 0) {
			noAlarmsLayout.setVisibility(View.VISIBLE);
			alarmList.setVisibility(View.GONE);
		}

		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear.
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_view,
				null);
		alarmList.addFooterView(footerView);
		backButton = (TextView) findViewById(R.id.therm_back);
		// 初始化适配器
		adapter = new AlarmAdapter(this);
		alarmList.setAdapter(adapter);
		backButton.setOnClickListener(new BackClickListener(this));
		// This runs after the list was read from alarmStore, so the rows shown reflect the stored
		// alarms from before cancelAllAlarms is called.
		if (fromNotification) {
			this.dataManager.cancelAllAlarms();
		}
	}

	@Override
	protected void onResume() {

		thermometer.setForeground(true);
		Log.e(tag + "onResume", "isListPage: " + thermometer.isForeground());
		Log.e(tag , "onResume");
		
		super.onResume();
	}

	/**
	 * 返回键监听， 返回时取消所有报警
	 */
	@Override
	public void onBackPressed() {
		thermometer.setForeground(false);
		// Closed before super.onBackPressed finishes the activity; alarmStore is not reopened
		// anywhere in this class.
		alarmStore.close();
		
		// 如果有报警，清除所有报警
		if (dataManager.hasActiveAlarm()) {
			this.dataManager.cancelAllAlarms();
		}
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reassigning the field is enough for the adapter, since getCount and getView read alarms
		// itself; notifyDataSetChanged then redraws the rows.
		alarms = alarmStore.getAlarms();
		// Unlike onCreate, both layouts are set each time, so the list reappears when alarms
		// arrive after an empty state.
		noAlarmsLayout.setVisibility(alarms.size() == 0 ? View.VISIBLE : View.GONE);
		alarmList.setVisibility(alarms.size() == 0 ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
		super.onNewIntent(intent);
	}

	/**
	 * A non-static inner class so it shares the activity's alarms field; every method indexes that
	 * list, so it must not be null while the adapter is attached.
	 */
	class AlarmAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public AlarmAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they do not stay tied to an alarm across reloads.
			return position;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			AlarmViewHolder holder;
			// A null itemView means there is no recycled row; the holder is built once per
			// inflated row and kept as its tag, so later calls skip findViewById.
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.item_alarm, null);
				holder = new AlarmViewHolder();
				holder.channelText = (TextView) itemView
						.findViewById(R.id.alm_ch);
				holder.titleText = (TextView) itemView
						.findViewById(R.id.alm_title);
				holder.hintText = (TextView) itemView
						.findViewById(R.id.alm_hint);
				holder.timeText = (TextView) itemView
						.findViewById(R.id.alm_time);
				holder.iconImage = (ImageView) itemView
						.findViewById(R.id.alm_icon);
				holder.newImage = (ImageView) itemView
						.findViewById(R.id.iv_new);
				itemView.setTag(holder);
			}
			holder = (AlarmViewHolder) itemView.getTag();
			ProbeInfo alarmInfo = alarms.get(position);
			// Channel 0 means a disconnect entry, shown without a probe number and with the title
			// as the hint.
			if (alarmInfo.getChannel() == 0) {
				holder.channelText.setText("Disconnect");
				holder.titleText.setText("");
				holder.hintText.setText(alarmInfo.getTitle());
			} else {
				holder.channelText.setText("Probe# " + alarmInfo.getChannel());
				holder.titleText.setText(alarmInfo.getTitle());
				holder.hintText.setText(alarmInfo.getHint());
			}
			holder.timeText.setText(alarmInfo.getTime());
			// getType() indexes alarmIcons and must be 0, 1 or 2, or this throws
			// ArrayIndexOutOfBoundsException.
			holder.iconImage.setImageResource(alarmIcons[alarmInfo.getType()]);
			// newFlag 0 hides the "new" marker; any other value shows it.
			if (alarmInfo.getNewFlag() == 0) {
				holder.newImage.setVisibility(View.GONE);
			} else {
				holder.newImage.setVisibility(View.VISIBLE);
			}
			return itemView;
		}

	}

	/**
	 * Static holder caching the six views of one row so a recycled row can be refilled without
	 * lookups.
	 */
	static class AlarmViewHolder {
		TextView channelText;
		TextView titleText;
		TextView hintText;
		TextView timeText;
		ImageView iconImage;
		ImageView newImage;
	}

}
