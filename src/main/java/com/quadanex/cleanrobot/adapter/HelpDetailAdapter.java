/*
 * Shows help question-and-answer pairs in a ListView, recycling rows through a tagged ViewHolder.
 * When a row's answer equals the help_problem_content_ string, showRequestFailInviteRecord
 * replaces it with a styled copy. In that copy each match of the help_phone_number pattern is
 * tappable and reports the tap through OnPhoneClickListener.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HelpInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDetailAdapter extends BaseAdapter {

	private List<HelpInfo> mList;
	private LayoutInflater mInflater;
    private Context mContext;
    private OnPhoneClickListener mListener;

	public HelpDetailAdapter(Context context, List<HelpInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
        this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_help_detail_list, null);
			viewHolder.questionText = convertView.findViewById(R.id.item_help_question);
			viewHolder.answerText = convertView.findViewById(R.id.item_help_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HelpInfo info = mList.get(position);
		viewHolder.questionText.setText(info.getQuestion());
		viewHolder.answerText.setText(info.getAnswer());
		// Compares the text just set on the view with the resource string, so only that one answer
		// gets the styled treatment.
		if (TextUtils.equals(viewHolder.answerText.getText().toString(), mContext.getString(
                R.string.help_problem_content_))) {
			showRequestFailInviteRecord(viewHolder.answerText);
		}
		return convertView;
	}

	/**
	 * 设置文本拨打电话
	 */
	public void showRequestFailInviteRecord(TextView textView) {
		String res = mContext.getString(R.string.help_problem_content_);
		final SpannableString spannableString = new SpannableString(res);

		//设置黑色
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLACK);
		// Uses a fixed character range, 9 to 11. The resource text must be at least 11 characters
		// long, or setSpan throws.
		spannableString.setSpan(span1, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		//电话
		Pattern phonePattern = Pattern.compile(mContext.getString(R.string.help_phone_number));
		Matcher phoneMatcher = phonePattern.matcher(res);
		// Every match gets its own clickable span. The text and movement method are applied inside
		// the loop, so with no match the TextView keeps the plain answer set in getView.
		while(phoneMatcher.find()) {
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
                    // Calls the listener given to setOnPhoneClickListener.
                    mListener.onClick();
				}
			}, phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spannableString);
			// LinkMovementMethod routes touches to the ClickableSpan; without it the phone text
			// cannot be tapped.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setOnPhoneClickListener(OnPhoneClickListener listener) {
		mListener = listener;
	}

	public interface OnPhoneClickListener {
		void onClick();
	}
	
	class ViewHolder {
		TextView questionText, answerText;
	}

}
