/*
 * A bottom-anchored dialog with a dimmed backdrop for choosing a volume level from 1 to 10, shown
 * as 10 to 100. The constructor builds ten SoundBeans and checks the one matching the level it was
 * given. It then offers the same choice through both a ListView and a CycleWheelView. Picking from
 * either one unchecks every bean, checks the chosen bean, stores its value in sound, redraws the
 * list and reports the 1-based level to OnMapSelectListener. The negative and positive buttons
 * only forward to their listeners and do not close the dialog; tapping the top area closes it.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.VoiceSoundAdapter;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.bean.SoundBean;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.views.CycleWheelView;

import java.util.ArrayList;
import java.util.List;

public class SoundVoiceSetDialog extends Dialog {

	private Activity mActivity;
	private Window window;
	private List<SoundBean> SoundVoiceList = new ArrayList<SoundBean>();
	/**
	 * Value of the most recently picked bean, from 10 to 100, written by both pickers.
	 */
	private int sound;
	private PlanTimeInfoThree info;
	private int mPosition_mop;

	/**
	 * volume is a 1-based level, so the bean at index volume - 1 is checked first. A value outside
	 * 1 to 10 leaves every list row unchecked.
	 */
	public SoundVoiceSetDialog(Activity activity, int volume) {
		super(activity, R.style.Theme_Light_Dialog);
		this.mActivity = activity;
		// Must be assigned before the loop below, which compares against this.volume.
		this.volume = volume;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_voice, null);
		window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(view);
		WindowManager.LayoutParams params = window.getAttributes();
		//  设置宽度窗口范围
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		//  设置高度窗口范围
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// Index i stands for level i + 1 with value vol[i]. For example, volume 3 checks the bean
		// holding 30.
		int[] vol = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
		for (int i = 0; i < vol.length; i++) {
			SoundBean soundBean = new SoundBean();
			soundBean.setSound(vol[i]);
			if ((i + 1) == this.volume) {
				soundBean.setChecked(true);
			}
			SoundVoiceList.add(soundBean);
		}
		RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.dialog_house_top_layout);
		ListView listView = (ListView) view.findViewById(R.id.dialog_set_voice_listView);
		TextView negativeBtn = (TextView) view.findViewById(R.id.dialog_negative_button_plan);
		TextView positiveBtn = (TextView) view.findViewById(R.id.dialog_positive_button_plan);

		//设置适配器
		VoiceSoundAdapter mAdapter = new VoiceSoundAdapter(activity, SoundVoiceList);
		listView.setAdapter(mAdapter);
		// Example: tapping row 4 checks the bean holding 50, sets sound to 50 and reports level 5
		// to the listener. The listener gets position + 1, not the sound value.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//更新数据
				for (int i = 0; i < SoundVoiceList.size(); i++) {
					SoundBean soundBean = SoundVoiceList.get(i);
					soundBean.setChecked(false);
					if (position == i) {
						LogUtils.d("TTT_position", "" + position);
						soundBean.setChecked(true);
						sound = SoundVoiceList.get(position).getSound();
					}
				}
				//通知UI更新
				mAdapter.notifyDataSetChanged();
				if (mListener != null) {
					mListener.onMapSelect(position + 1);
				}
			}
		});

		// Only forwards the click; the dialog stays open unless the listener closes it.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {
				if (mListener1 != null) {
					mListener1.onNegative();
				}
			}
		});

		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {
				if (mListener2 != null) {
					mListener2.onPositive();
				}
			}
		});

		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Found through the dialog rather than the inflated view, which works because that view is
		// the window's content.
		cycleWheelView = findViewById(R.id.cycleWheelView);
		List<String> labels = new ArrayList<>();
		// Labels "10" to "100" line up with vol, so wheel position i and list index i refer to the
		// same bean.
		for (int i = 1; i <= 10; i++) {
			labels.add("" + (i * 10));
		}
		cycleWheelView.setSelection(volume - 1);
		cycleWheelView.setLabels(labels);
		cycleWheelView.setAlphaGradual(0.5f);
		// Repeats the list-click update so the wheel and the list stay in step and report the same
		// level for the same index.
		cycleWheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				//更新数据
				for (int i = 0; i < SoundVoiceList.size(); i++) {
					SoundBean soundBean = SoundVoiceList.get(i);
					soundBean.setChecked(false);
					if (position == i) {
						LogUtils.d("TTT_position", "" + position);
						soundBean.setChecked(true);
						sound = SoundVoiceList.get(position).getSound();
					}
				}
				//通知UI更新
				mAdapter.notifyDataSetChanged();
				if (mListener != null) {
					mListener.onMapSelect(position + 1);
				}
			}
		});
	}

	CycleWheelView cycleWheelView;

	private OnMapSelectListener mListener;

	/**
	 * The position is the 1-based level, for example 1 for 10 and 10 for 100.
	 */
	public interface OnMapSelectListener {
		void onMapSelect(int position);
	}

	public void setOnMapSelectListener(SoundVoiceSetDialog.OnMapSelectListener listener) {
		mListener = listener;
	}

	private OnNegativeListener mListener1;

	public interface OnNegativeListener {
		void onNegative();
	}

	public void setOnNegativeListener(SoundVoiceSetDialog.OnNegativeListener listener) {
		mListener1 = listener;
	}

	private OnPositiveListener mListener2;

	public interface OnPositiveListener {
		void onPositive();
	}

	public void setOnPositiveListener(SoundVoiceSetDialog.OnPositiveListener listener) {
		mListener2 = listener;
	}

	private int volume;
}
