/*
 * A bottom-anchored, full-screen dialog with a dimmed backdrop for picking a room class from a tag
 * flow of RoomClassBean items and then editing a name. The constructor inflates the layout and
 * wires the tags. A tap clears every bean's selected flag, sets the tapped one, redraws, and
 * switches to the name-edit panel, so the caller's list is changed in place. The name editor, the
 * yes/no prompt and the class picker are panels, and setNameEditLayout, setNoYeLayout and
 * setClassRoomLayout each show one of them, hide the other two and move the window between centre
 * and bottom. Callers attach listeners after construction through setters that return the dialog.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.RoomClassBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class RoomClassDialog extends Dialog {

    private RelativeLayout mClassLayout;
    private Activity mActivity;
    private Window window;
    private LinearLayout mClassRoomLayout;
    private RelativeLayout mNameEditLayout;
    private LinearLayout mNoYesLayout;
    private LinearLayout mYesLayout;
    private LinearLayout mNoLayout;
    private ImageView mDeleteImage;
    private EditText mNameEditText;
    private GridView mGridView;
    private  NameListener nameListener ;
    private TagFlowLayout mTagLayout;
    /**
     * Told the index of the tapped tag after the selection flags and the panel have been updated;
     * when null, taps still select but report nothing.
     */
    OnRoomItemClickListener mListener;
    InputMethodManager mInputMethodManager;

    public void setNameListener(NameListener nameListener) {
        this.nameListener = nameListener;
    }


    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * The list is not copied: its selection flags are rewritten here and on every tap. The list
     * must hold at least one item and 0 <= roomPosition < size, or the get call at the end throws.
     */
    public RoomClassDialog(Activity mActivity, final List<RoomClassBean> mRoomList, int roomPosition) {
        super(mActivity, R.style.Theme_Light_Dialog);
        this.mActivity = mActivity;
        View dialogView =  LayoutInflater.from(mActivity).inflate(R.layout.dialog_room_class, null);
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(dialogView);
        WindowManager.LayoutParams attributes = window.getAttributes();
        //  设置宽度窗口范围
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        //  设置高度窗口范围
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces whatever flags the window had with only FLAG_DIM_BEHIND, and
        // dimAmount 0.5 darkens the content behind by half.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);

        mClassLayout =  dialogView.findViewById(R.id.dialog_room_top_layout);
        mNoYesLayout = dialogView.findViewById(R.id.dialog_room_yes_no_layout);
        mNoLayout = dialogView.findViewById(R.id.dialog_room_no_layout);
        mYesLayout = dialogView.findViewById(R.id.dialog_room_yes_layout);
        mNameEditLayout =dialogView. findViewById( R.id.dialog_room_name_edit_layout);
        mNameEditText =dialogView.findViewById(R.id.dialog_room_class_edittext);
        mDeleteImage = dialogView.findViewById(R.id.dialog_house_delete_image);
        mClassRoomLayout = dialogView.findViewById(R.id.room_class_select_layout);
        mTagLayout =dialogView.findViewById(R.id.tagfl);
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard attached to the name field's window before closing, so an open
        // editor does not leave the keyboard showing.
        mClassLayout.setOnClickListener(v -> {
            mInputMethodManager.hideSoftInputFromWindow(mNameEditText.getWindowToken(),0);
            dismiss();
        });

        // Clears only the name text; the selected tag stays as it is.
        mDeleteImage.setOnClickListener(v -> mNameEditText.setText(""));

        // Each tag view is inflated fresh and takes its background from the bean's isSlect flag,
        // so calling notifyDataChanged after changing flags is enough to repaint the selection.
        TagAdapter<RoomClassBean> tagAdapter = new TagAdapter<RoomClassBean>(mRoomList) {
            @Override
            public View getView(FlowLayout parent, int position, RoomClassBean bean) {
                View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.item_room_class,parent,false);
                ImageView mIamge = dialogView.findViewById(R.id.room_class_iamge);
                TextView mText = dialogView.findViewById(R.id.room_class_text);
                LinearLayout mRoomLayout = dialogView.findViewById(R.id.room_class_item_layout);
                if (bean.isSlect()){
                    mRoomLayout.setBackgroundResource(R.drawable.shape_background_room_class_selected);
                }else{
                    mRoomLayout.setBackgroundResource(R.drawable.shape_background_room_class);
                }
                mIamge.setImageResource(bean.getResId());
                mText.setText(bean.getName());
                return dialogView;
            }
        };

        // Clears flags left over from any earlier use of the same list, so the only flagged item
        // is the one set for roomPosition at the end of the constructor.
        for (int i = 0; i < mRoomList.size(); i++) {
            mRoomList.get(i).setSlect(false);
        }

        mTagLayout.setAdapter(tagAdapter);


        // Single selection is enforced by hand: clear all, flag the tapped item, redraw, open the
        // name editor prefilled with that class's name, then notify the listener.
        mTagLayout.setOnTagClickListener((view, position, parent) -> {
            Log.e("Robot/", "点击了tag:" + position);
            for (int i = 0; i < mRoomList.size(); i++) {
                mRoomList.get(i).setSlect(false);
            }
            mRoomList.get(position).setSlect(true);
            tagAdapter.notifyDataChanged();
            setNameEditLayout(mRoomList.get(position).getName());
            if (mListener!=null){
                mListener.onItemClickListener(position);
            }
            return false;
        });
        //mTagLayout.getSelectedList() 选中的所有标签组成的集合；
        mTagLayout.setOnSelectListener(selectPosSet -> {
            Log.e("Robot/", "选中了tag:" + String.valueOf(selectPosSet));
            for (int i = 0; i < mRoomList.size(); i++) {
                mRoomList.get(i).setSlect(false);
            }
            for (Integer position : selectPosSet) {
                mRoomList.get(position).setSlect(true);
            }
            tagAdapter.notifyDataChanged();
        });
        // Sets the starting room both on the bean and in the adapter's preselected set, so the
        // layout's internal selection matches the flags. For example, roomPosition 0 preselects
        // the first tag.
        mRoomList.get(roomPosition).setSlect(true);
        tagAdapter.setSelectedList(roomPosition);
    }

    /**
     * The listener is read when a tap happens, so it can be set after the constructor has run.
     */
    public RoomClassDialog setOnRoomItemClickListener(OnRoomItemClickListener listener){
        this.mListener = listener;
        return this;
    }

    /**
     * The No button returns to the class picker before running the caller's listener, which may be
     * null.
     */
    public RoomClassDialog setNoOnClickListener(final View.OnClickListener listener){
        this.mNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClassRoomLayout();
                if (listener!=null){
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * The name is captured when this setter is called, not when Yes is clicked, and Yes opens the
     * editor prefilled with that value.
     */
    public RoomClassDialog setYesOnClickListener(final android.view.View.OnClickListener listener, final String name){
        this.mYesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                setNameEditLayout(name);
                if (listener!=null){
                    listener.onClick(v1);
                }
            }
        });
        return this;
    }


    public EditText getNameEditText(){
        return mNameEditText;
    }


    public TagFlowLayout getTagFlowLayout(){
        return mTagLayout;
    }

    /**
     * Centres the window for editing and puts the cursor after the text. For example, "Kitchen"
     * places it at 7. Empty or null names skip setSelection.
     */
    public void setNameEditLayout(String name){
        window.setGravity(Gravity.CENTER);
        mNameEditLayout.setVisibility(View.VISIBLE);
        mNameEditText.setText(name);
        if (!TextUtils.isEmpty(name)){
            mNameEditText.setSelection(name.length());
        }
        mNoYesLayout.setVisibility(View.GONE);
        mClassRoomLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the yes/no prompt, anchored at the bottom.
     */
    public void setNoYeLayout(){
        window.setGravity(Gravity.BOTTOM);
        mNameEditLayout.setVisibility(View.GONE);
        mNoYesLayout.setVisibility(View.VISIBLE);
        mClassRoomLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the class picker, anchored at the bottom.
     */
    public void setClassRoomLayout(){
        window.setGravity(Gravity.BOTTOM);
        mNameEditLayout.setVisibility(View.GONE);
        mNoYesLayout.setVisibility(View.GONE);
        mClassRoomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Position is an index into the list passed to the constructor.
     */
    public interface OnRoomItemClickListener {
        void onItemClickListener(int position);
    }

    public interface NameListener{
        public void nameConfirm(String roomName);
    }
}
