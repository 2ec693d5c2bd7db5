/*
 * Feeds a ViewPager with one page per MemoryMap, each page showing that map's bitmap, and can draw
 * room names onto a map bitmap. instantiateItem inflates a new layout for every page and
 * destroyItem removes it. Because POSITION_NONE is returned for every page, each data-set change
 * rebuilds all pages from the list, which is held by reference. createRoomTexture turns each
 * room's map coordinates into positions on an 800-unit scale derived from the map head's size, and
 * draws each name at that spot through createRoomBitmap, which writes directly into the bitmap
 * passed in.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;

import java.util.List;

public class MapManagePagerAdapter extends PagerAdapter{

    private static final String TAG = "MapManagePagerAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MemoryMap> mList;

    /**
     * 构造
     * @param context
     */
    public MapManagePagerAdapter(Context context, List<MemoryMap> list){
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }
    public List<MemoryMap> getMemoryMaplist(){
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }



    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.d(TAG, "instantiateItem position : " + position);
        // Returns null without adding a view when the list is null or empty, the position is out
        // of range, the entry is null or its head info is null; a missing bitmap still yields a
        // page, just without an image.
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            LogUtils.e(TAG, "mList : " + mList);
            return null;
        }

        MemoryMap info = mList.get(position);

        if (info == null){
            LogUtils.i(TAG, "info is null");
            return null;
        }

        // Inflated with no parent and added to the container below, so each call creates a fresh
        // page rather than reusing one.
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.map_manage_list_item, null);

        final ImageView image = (ImageView) layout.findViewById(R.id.item_map_image);
        final ImageView imageText = (ImageView) layout.findViewById(R.id.item_map_image_Text);
        Bitmap bitmap = info.getBitmap();
        MapHeadInfo headInfo = info.getMapHeadInfo();

        if(headInfo == null){
            return null;
        }
        if (bitmap != null) {
            image.setImageBitmap(bitmap);

        }
        container.addView(layout);
        return layout;


    }


    public List<MemoryMap> getMList() {
        return mList;
    }

    /**
     * 根据区域信息 创建bitmap
     * @param planInfo
     * @param context
     * @param termoBitmap
     * @param mulriple
     * @param startPointX
     * @param minX
     * @param minY
     * @param textMultiple
     * @param mapHeadInfo
     */
    public void createRoomTexture(CleanPlanInfo planInfo, Context context, Bitmap termoBitmap, float mulriple,  float startPointX, float minX, float minY, float textMultiple ,MapHeadInfo mapHeadInfo){
        // Nothing is drawn when the plan or its room list is null.
        if(planInfo == null){
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }

        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();

        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);

        if(roomList == null){
            return;
        }

        for (int z = 0; z < roomList.size(); z++) {
            final CleanPlanInfo.CleanRoom point = roomList.get(z);

            float startW = (float)(point.getX());
            float startH = (float)(point.getY());


            String name = point.getCleanName();
            // Shifts x by startPointX, divides by mulriple, subtracts minX and maps the map width
            // onto 800: with x 150, startPointX 50, mulriple 2, minX 10 and width 400,
            // (100/2-10)*800/400 gives 80.
            int startX = (int) (800 * ((startW-startPointX)/mulriple-1*minX)/mapHeadInfo.getWidth());
            int centerY = mapHeadInfo.getSizeY()/2;
            // Flips y about the map height so larger map y draws higher; height is also the divisor
            // here, so zero height fails.
            int startY = (int)((mapHeadInfo.getHeight()-(startH-mapHeadInfo.getMinY())/mulriple+minY*1)*800 /mapHeadInfo.getHeight());
            // With map height 400, y 250, head minY 50, mulriple 2 and minY 0, startY is
            // (400-100+0)*800/400, which is 600; both coordinates are truncated to int.
            createRoomBitmap(context,termoBitmap,name,startX,startY,textMultiple);
        }

    }

    private void createRoomBitmap(Context context,Bitmap bitmap,String name,int startX,int startY,float multiple){
        int texture_height = context.getResources().getDimensionPixelSize(com.quadanex.cleanrobot.R.dimen.room_item_height_map_manage);
        int rightPdding = context.getResources().getDimensionPixelSize(com.quadanex.cleanrobot.R.dimen.room_item_padding_map_manage);

        // The text size is 40 percent of the room item height dimension.
        int height = (int) (texture_height * 0.4f);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        p.setTextSize(height);
        p.setColor(0xFF514E4E);

        int textWidth = Math.round(p.measureText(name));
        // Drawing goes into the bitmap passed in, which must be mutable for a Canvas to accept it.
        Canvas canvas = new Canvas(bitmap);

        // textWidth cancels out, so rightShift is half the padding and the text starts about a
        // quarter of the padding left of startX: padding 20 gives rightShift 10 and an x of
        // startX-5, with startY as the baseline.
        int rightShift = (rightPdding + textWidth - textWidth) / 2;

        int textHeight = (texture_height - height) / 2;

        // Null or empty names are skipped.
        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(name, startX-rightShift/2, startY, p);
        }

        canvas.save();
        canvas.restore();

    }

    private Bitmap scaleBitmap(Bitmap bitmap,int newWidth,int newHeight){
        // extractThumbnail scales and centre-crops to the requested size, so the aspect ratio is
        // kept and edges may be cut.
        return  ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight);
    }



    /**
     * 缩放Bitmap
     * @param bitmap 原位图
     * @param newWidth 新宽度
     * @param newHeight 新高度
     * @return 新位图
     */
    private Bitmap scaleTmep(Bitmap bitmap, int newWidth, int newHeight){

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scales each axis on its own, so the aspect ratio changes when the two ratios differ:
        // going from 200x100 to 100x100 halves the width only.
        matrix.postScale(newWidth/width,newHeight/height);
        return Bitmap.createBitmap(bitmap,0,0,(int) width,(int) height, matrix, true);
    }
}
