/*
 * Shows a list of meter records fetched from a server and lets the user request a fresh reading
 * for one row. onCreate reads user and server details from the launching Intent. SubmitCloudList
 * then posts them on a worker thread, parses the JSON array reply into m_AMRCloudMsg and sets
 * m_msg. A tap or long press on a row stores that row's identifiers in fields and calls
 * SubmitCloudRead, which posts them and merges the JSON reply into that row. Both workers finish
 * by messaging mCloudListHandler, which on the main thread beeps or vibrates, rebinds the adapter,
 * drops the spinner dialog and toasts m_msg.
 */
package com.example.hat.bts.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.hat.bts.Common.AMRHTTPClient;
import com.example.hat.bts.Common.CloudAdapter;
import com.example.hat.bts.Common.NetworkDetector;
import com.example.hat.bts.MRDData.AMRCloudMsg;
import com.example.hat.bts.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AMRCloudListActivity extends Activity {

	/**
	 * Rows behind the list view. Worker threads write into it, the handler passes it to the
	 * adapter, and a clicked position indexes straight into it, so its order must match what the
	 * list shows.
	 */
	private ArrayList<AMRCloudMsg> m_AMRCloudMsg;
	private ListView m_Cloud_List;
	private CloudAdapter m_CloudAdapter;
	public static final int MESSAGE_CLOUDLIST_RESPOND = 1;
	private static final int DIALOG_APP_INIT = 0;
	private ProgressDialog mProgressDialog;
	private static final String TAG = "AMRCloudListActivity";
	private String mUMsgName;
	private String mUMsgUserID;
	private String mUMsgRoleID;
	/**
	 * Text for the next toast. Each worker thread sets it before messaging the handler.
	 */
	private String m_msg;
	private String mInternetIPaddr;
	private String mInternetPort;
	/**
	 * Identifiers of the row last clicked. The click listeners fill them and SubmitCloudRead's
	 * worker reads them; mMMsgAType is "0" for a tap and "1" or "2" for a long press.
	 */
	private String mMMsgMType;
	private String mMMsgCID;
	private String mMMsgMID;
	private String mMMsgAType;
	/**
	 * Index of the clicked row, used to find and replace that row when the read reply arrives.
	 */
	private int mListNumber;
	/**
	 * Both default to true when the Intent lacks the extra; they gate sound and vibration in
	 * playBeepSoundAndVibrate.
	 */
	private Boolean voice_setting_enable;
	private Boolean vibrate_setting_enable;
	private AMRHTTPClient mAMRHTTPClient;
	private static final String HTTPCLOUDURL = "/meterManage/showMeterDetail.action";
	private static final String HTTPCLOUDURL_dt = "/wuxian/showMeterDetail.action";
	private static final String HTTPCLOUDREADURL = "/meterManage/readMeterAndroid.action";
	private static final String HTTPCLOUDREADURL_dt = "/wuxian/readMeterAndroid.action";
	/**
	 * Built by the worker threads just before each post.
	 */
	private String ServerUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amrcloud_list);
		Intent iIntent = getIntent();

		m_Cloud_List = findViewById(R.id.Cloud_UserMsg_List);
		mAMRHTTPClient = new AMRHTTPClient();
		m_AMRCloudMsg = new ArrayList<AMRCloudMsg>();
		m_CloudAdapter = new CloudAdapter();
		m_CloudAdapter.setmInflater(LayoutInflater.from(this));

		initBeepSound();
		voice_setting_enable = iIntent.getBooleanExtra("voice_setting_enable",
				true);
		vibrate_setting_enable = iIntent.getBooleanExtra(
				"vibrate_setting_enable", true);
		mUMsgName = iIntent.getStringExtra("UMsgName");
		mUMsgUserID = iIntent.getStringExtra("UMsgUserID");
		mUMsgRoleID = iIntent.getStringExtra("UMsgRoleID");
		mInternetIPaddr = iIntent.getStringExtra("InternetIPaddr");
		mInternetPort = iIntent.getStringExtra("InternetPort");
		// SubmitCloudList appends without clearing, so the list must be empty before this first
		// load.
		m_AMRCloudMsg.clear();
		m_msg = getResources().getString(R.string.reply_success);
		// Clicks index m_AMRCloudMsg, so rows only exist to click once this load has filled it.
		SubmitCloudList();
		ListViewDoClick();
	}

	public void ListViewDoClick() {

		m_Cloud_List
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> p,
							View v, int position, long id) {
						mUMsgUserID = m_AMRCloudMsg.get(position)
								.getCustomerNo();
						mMMsgMType = m_AMRCloudMsg.get(position)
								.getMeterType();
						mMMsgMID = m_AMRCloudMsg.get(position).getMeterno();
						mMMsgCID = m_AMRCloudMsg.get(position).getGatewayID();
						// Valve state "0" sends action type "2", and any other state, e.g. "1",
						// sends "1"; the state must not be null here.
						if (m_AMRCloudMsg.get(position).getMeterValveState()
								.equals("0")) {
							mMMsgAType = "2";
						} else {
							mMMsgAType = "1";
						}
						mListNumber = position;
						SubmitCloudRead();
						// Returning true consumes the long press, so the plain click listener does
						// not also fire.
						return true;
					}
				});

		m_Cloud_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position,
					long id) {
				mUMsgUserID = m_AMRCloudMsg.get(position).getCustomerNo();
				mMMsgMType = m_AMRCloudMsg.get(position).getMeterType();
				mMMsgMID = m_AMRCloudMsg.get(position).getMeterno();
				mMMsgCID = m_AMRCloudMsg.get(position).getGatewayID();
				// A plain tap always sends action type "0".
				mMMsgAType = "0";
				mListNumber = position;
				SubmitCloudRead();

			}
		});

	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with the launching Intent plus a phoneNO extra, then
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putString("phoneNO", "020-123");
			setResult(Activity.RESULT_CANCELED, getIntent().putExtras(bundle));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void button_doClick(View v) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// removeDialog in the handler discards the dialog, so each showDialog rebuilds it here. It
		// is not cancelable, so only that removeDialog closes it.
		switch (id) {
		case DIALOG_APP_INIT:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(
					R.string.DIALOG_APP_INIT));
			return mProgressDialog;
		}
		return null;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views that the worker
	 * threads must not.
	 */
	private final Handler mCloudListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CLOUDLIST_RESPOND: {
				playBeepSoundAndVibrate();
				// Clear and re-add so the adapter reflects the current m_AMRCloudMsg, including a
				// row changed by SubmitCloudRead.
				m_CloudAdapter.removeAllDatas();
				m_CloudAdapter.addNewDatas(m_AMRCloudMsg);
				m_Cloud_List.setAdapter(m_CloudAdapter);
				removeDialog(DIALOG_APP_INIT);
				Toast.makeText(getApplicationContext(), m_msg,
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	};

	private MediaPlayer mediaPlayer;
	/**
	 * Rewinds after each play so the next start() plays the sound from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Prepares the player once. On IOException mediaPlayer stays null, so the beep is skipped
	 * while vibration still works.
	 */
	private void initBeepSound() {
		if (mediaPlayer == null) {
			// Lets the volume keys adjust the music stream while this activity is in front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.woodblock);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 100L;

	private void playBeepSoundAndVibrate() {
		if (mediaPlayer != null && voice_setting_enable) {
			mediaPlayer.start();
		}
		if (vibrate_setting_enable) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public void SubmitCloudList() {
		// The spinner is shown on the calling thread before the work moves to the background.
		showDialog(DIALOG_APP_INIT);
		new Thread() {
			public void run() {
				// Without a connection no post is made and the message becomes app_nonetwork.
				boolean result = NetworkDetector.detect(AMRCloudListActivity.this);

				if (result) {
					Map<String, String> m_userMsg = new HashMap<String, String>();
					m_userMsg.put("c", mUMsgUserID);
					m_userMsg.put("u", mUMsgName);
					m_userMsg.put("r", mUMsgRoleID);

					if (mInternetIPaddr.equals("203.0.113.1")) {
						ServerUrl = "http://" + mInternetIPaddr + ":"
								+ mInternetPort + HTTPCLOUDURL;
					} else {
						if (mInternetIPaddr.equals("203.0.113.2")) {
							ServerUrl = "http://" + mInternetIPaddr + ":"
									+ mInternetPort + HTTPCLOUDURL_dt;
						}
					}

					try {

						String temString = mAMRHTTPClient
								.submitDataByHttpClientDoPost(m_userMsg, ServerUrl);
						// A null reply sets the data_error message.
						if (temString != null) {
							
							// The reply must be a JSON array of objects, each holding all fifteen
							// keys. A missing key or bad JSON throws, and the catch below sets the
							// network_noreply message, keeping any rows added before the failing
							// one.
							JSONArray iJSONArray = new JSONArray(temString);
							for (int iTmp = 0; iTmp < iJSONArray.length(); iTmp++) {
								JSONObject jsonObj = iJSONArray.getJSONObject(iTmp);
								AMRCloudMsg iAMRCloudMsg = new AMRCloudMsg(
										jsonObj.getString("proName"), jsonObj
												.getString("proAddr"),
										jsonObj.getString("type"), jsonObj
												.getString("valveFault"),
										jsonObj.getString("valveState"),
										jsonObj.getString("reading"), jsonObj
												.getString("voltage"),
										jsonObj.getString("customerNo"),
										jsonObj.getString("customerName"),
										jsonObj.getString("commName"),
										jsonObj.getString("commAddr"),
										jsonObj.getString("proTel"),
										jsonObj.getString("gatewayID"),
										jsonObj.getString("meterno"), 
										jsonObj.getString("recvDate"));
								m_AMRCloudMsg.add(iAMRCloudMsg);
							}

							m_msg = getResources().getString(
									R.string.reply_success);
						} else {

							m_msg = getResources().getString(
									R.string.data_error);

						}
					} catch (Exception e1) {

						// Any exception from the post or the parsing lands here.
						Log.i(TAG, "=== 网络无应答 ===");
						m_msg = getResources().getString(
								R.string.network_noreply);
						e1.printStackTrace();
					}
				} else {
					Log.i(TAG, "=== 没网络 ===");
					m_msg = getResources().getString(R.string.app_nonetwork);
				}
				// Reached after success, null reply, exception or no network alike, so the handler
				// clears the spinner in each of these cases.
				Message msg = new Message();
				msg.what = MESSAGE_CLOUDLIST_RESPOND;
				mCloudListHandler.sendMessage(msg);

			}
		}.start();
	}

	public void SubmitCloudRead() {
		showDialog(DIALOG_APP_INIT);
		new Thread() {
			public void run() {
				boolean result = NetworkDetector.detect(AMRCloudListActivity.this);

				if (result) {
					Map<String, String> m_userMsg = new HashMap<String, String>();
					// Sends seven keys: the user fields plus the clicked row's type, meter number,
					// gateway and action type.
					m_userMsg.put("c", mUMsgUserID);
					m_userMsg.put("r", mUMsgRoleID);
					m_userMsg.put("u", mUMsgName);
					m_userMsg.put("t", mMMsgMType);
					m_userMsg.put("n", mMMsgMID);
					m_userMsg.put("g", mMMsgCID);
					m_userMsg.put("o", mMMsgAType);

					if (mInternetIPaddr.equals("203.0.113.1")) {
						ServerUrl = "http://" + mInternetIPaddr + ":"
								+ mInternetPort + HTTPCLOUDREADURL;
					} else {
						if (mInternetIPaddr.equals("203.0.113.2")) {
							ServerUrl = "http://" + mInternetIPaddr + ":"
									+ mInternetPort + HTTPCLOUDREADURL_dt;
						}
					}

					try {

						String temString = mAMRHTTPClient
								.submitDataByHttpClientDoPost(m_userMsg, ServerUrl);

						if (temString != null) {
							// The read reply is a single JSON object, not an array.
							JSONObject iJSONObject = new JSONObject(
									temString);
							AMRCloudMsg iAMRCloudMsg = m_AMRCloudMsg.get(mListNumber);
							// The row is updated only when customerNo, meterno and type all equal
							// the clicked row's. Otherwise readResult picks the message: "2" gives
							// coord_error, "3" gives coordserver_error, and anything else gives
							// data_error.
							if (iAMRCloudMsg
									.getCustomerNo()
									.equals(iJSONObject.getString(
											"customerNo"))
									&& iAMRCloudMsg
											.getMeterno()
											.equals(iJSONObject.getString(
													"meterno"))
									&& iAMRCloudMsg
											.getMeterType()
											.equals(iJSONObject.getString(
													"type"))) {
								// A matching reply overwrites gatewayID, voltage, reading and
								// valveState on the existing row object.
								iAMRCloudMsg.setGatewayID(iJSONObject
										.getString("gatewayID"));
								iAMRCloudMsg.setMeterVoltage(iJSONObject
										.getString("voltage"));
								iAMRCloudMsg.setMeterReading(iJSONObject
										.getString("reading"));
								iAMRCloudMsg.setMeterValveState(iJSONObject
										.getString("valveState"));
								m_AMRCloudMsg.set(mListNumber, iAMRCloudMsg);
								m_msg = getResources().getString(R.string.reply_success);
								
							} else if (iJSONObject.getString("readResult").equals("2")) {
								m_msg = getResources().getString(R.string.coord_error);
							} else if (iJSONObject.getString("readResult").equals("3")) {
								m_msg = getResources().getString(R.string.coordserver_error);
							} else {
								m_msg = getResources().getString(R.string.data_error);
							}
						} else {

							m_msg = getResources().getString(
									R.string.data_error);

						}
					} catch (Exception e1) {

						Log.i(TAG, "=== 网络无应答 ===");
						m_msg = getResources().getString(
								R.string.network_noreply);
						e1.printStackTrace();
					}
				} else {
					Log.i(TAG, "=== 没网络 ===");
					m_msg = getResources().getString(R.string.app_nonetwork);
				}
				// Uses the same message code as the list load, so the handler redraws the whole
				// list after a single read.
				Message msg = new Message();
				msg.what = MESSAGE_CLOUDLIST_RESPOND;
				mCloudListHandler.sendMessage(msg);

			}
		}.start();
	}

}
