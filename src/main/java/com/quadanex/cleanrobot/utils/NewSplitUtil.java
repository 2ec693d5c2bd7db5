/*
 * Finds where a straight line between two map points crosses a room's walls, and returns the two
 * wall cells as cut-line endpoints. findContourLineT builds a row-major w×h grid (index y*w+x)
 * filled with 255. fillMap writes the room contour into the grid and flood-fills the interior with
 * 50 from the room center, using seedFloodFill and generateNewSeeks. An interior point on the line
 * is then found: either the segment midpoint, or the first cell reached walking from the start,
 * where searchNeigborhood confirms a fully interior 3×3 block. processFindCrossPoint steps from
 * that point along the line in the +x (or +y) direction and in the opposite direction, looking for
 * wall cells (88) close to the line, and both hits must pass value checks before the result flag
 * is set. TPoint and TResult carry coordinates, colors and multi-value returns between the
 * methods.
 */
package com.quadanex.cleanrobot.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSplitUtil {
    private static final String TAG = "Robot/" + NewSplitUtil.class.getSimpleName();

    private int MAX_VALUE = Integer.MAX_VALUE; //int类型的 max_value 用于赋初值，用来表示不定值。

    private float THRESHOLD_OFFSET = 0.1f;

    private float THRESHOLD_INTERVAL = 0.1f;

    /**
     * With Integer.MAX_VALUE, every Manhattan distance inside a realistic map is below it, so the
     * distance test in findContourLineT accepts any endpoints that reach it.
     */
    private int THRESHOLD_DISTANCE_FROM_START_END = Integer.MAX_VALUE; //切点到起点、终点的距离阈值，不小于这个距离的切线直接取消

    /**
     * Cell value treated as wall; processFindCrossPoint searches only for cells equal to it, and
     * the points it picks carry this value.
     */
    private int WALL_VALUE = 88;

    /**
     * Endpoint colors rejected in findContourLineT; indexOf boxes the int, so a value of 0 to 10
     * gives an index of 0 or more and fails the check.
     */
    private List DOOR_VALUE = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);

    /**
     * Fill color of the fresh grid and the only color seedFloodFill overwrites; searchNeigborhood
     * also stamps it onto a point that fails its interior test.
     */
    private int EMPTY_VALUE = 0xFF;  //空白区域颜色值 255

    /**
     * Color the flood fill paints; it must differ from EMPTY_VALUE, or painted cells would still
     * match the target and be queued again without end.
     */
    private int INSIDE_VALUE = 50;        //房间内部漫水填充后的颜色值

    /**
     * Static so the static nested TPoint can use it as its default color; findContourLineT rejects
     * endpoints still carrying it.
     */
    private static int USELESS_VALUE = 200;   //这个是初始colorValue，用于表示这个值是没有用的

    /**
     * A wall cell counts as on the line only when its perpendicular distance to y = k*x + b is
     * strictly below this, so with 1 a cell exactly one unit away is dropped.
     */
    private int OFFSET_THRESHOLD = 1;      //误差允许范围，这个可以设置

    private int X_MIN_THRESHOLD = 1;

    /**
     * (dx, dy) offsets for left, right, up and down, used by generateNewSeeks for 4-connected
     * filling, so the fill never passes diagonally between contour cells.
     */
    int[][] four_neighbourhood = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

    List roomValueArray = new ArrayList();

    List fillAllArray = new ArrayList();

    private int INT_MAX = 214000000;
    private int foundChain = 100;
    /**
     * Color of the placeholder endpoints; an endpoint still holding it means no wall was found on
     * that side.
     */
    private int undefined = -1;


    /**
     * 在起点和终点之间查找与墙壁相交的切线端点
     *
     * @param w                 地图列数
     * @param h                 地图行数
     * @param x1                起点x
     * @param y1                起点y
     * @param x2                终点x
     * @param y2                终点y
     * @param radius            查找墙点的邻域半径
     * @param room_value_b_data 房间轮廓点
     * @param roomCenterX       漫水起点x
     * @param roomCenterY       漫水起点y
     * @return 找到时flag为true，并带有左右端点坐标
     */
    public TResult findContourLineT(int w, int h, int x1, int y1, int x2, int y2, int radius
            , List<TPoint> room_value_b_data, int roomCenterX
            , int roomCenterY) {

        // Every early return hands back this object, so callers see flag false and zeroed
        // left/right coordinates.
        TResult result = new TResult();
        result.setFlag(false);

        TPoint start = new TPoint(x1, y1);
        TPoint end = new TPoint(x2, y2);

        int[] mapArray;

        mapArray = new int[w * h];

        Log.i(TAG, "findContourLineT: rows  " + h + " ,cols " + w + " , " + mapArray.length);
        // Every cell starts as empty so that only contour cells written by fillMap block the flood
        // fill.
        for (int i = 0; i < w * h; i++) {     //给地图上色   统一颜色上色255
            mapArray[i] = EMPTY_VALUE;
        }
        Log.i(TAG, "findContourLineT: rows  " + h + " ,cols " + w + " ," + " roomCenterX  " + roomCenterX + " , roomCenterY  " + roomCenterY + " , " + room_value_b_data.size());
        mapArray = fillMap(mapArray, room_value_b_data
                , h, w, roomCenterX, roomCenterY);
        Log.i(TAG, "findContourLineT: rows  " + h + " ,cols " + w + " , " + mapArray.length);

        // fillMap returns a zero-length array when a contour point lies outside the map.
        if (mapArray.length < 1) {
            return result;
        }
        // These color counts are only logged.
        int count50 = 0;
        int count255 = 0;
        int count1 = 0;
        for (int i = 0; i < mapArray.length; i++) {
            //前一个是房间的背景，后一个代表外面的未知空白区域
            count50 += (mapArray[i] == 50) ? 1 : 0;
            count255 += (mapArray[i] == 255) ? 1 : 0;
            count1 += (mapArray[i] == -1) ? 1 : 0;
        }
        Log.i(TAG, "findContourLineT: count50 : " + count50 + " , count255: " + count255 + " ,count1: " + count1);
        // Equal points give no direction, so no line can be built.
        if (start.x == end.x && start.y == end.y) {
            return result;
        }

        TPoint left_point = new TPoint(-1, -1, -1);
        TPoint right_point = new TPoint(-1, -1, -1);

        // (start.x + end.x) / 2 is integer division before Math.round, so 3 and 6 give 4; the same
        // holds for tmp_start and for the later recomputation of middle.
        TPoint middle = new TPoint(Math.round((start.x + end.x) / 2), Math.round((start.y + end.y) / 2));

        // The 0.0001 keeps a vertical segment from dividing by zero: start (5,2) and end (5,10)
        // give k = 80000 and b = -399990, and the steep branches below then recover x = round((3 +
        // 399990) / 80000) = 5 for y = 3. For start (0,0) and end (10,5), k ≈ 0.5 and b ≈ 0.
        double k = (end.y - start.y) / (end.x - start.x + 0.0001);    //推导出的公式 y - y1/y2 - y1  = x - x1/x2 -x1;
        double b = end.y - k * end.x;     // y = k*x  +b;

        TPoint tmp_middle = new TPoint(-1, -1, -1);
        tmp_middle.x = start.x;
        tmp_middle.y = start.y;           //起始点

        Log.i(TAG, "findContourLineT: -----....  " + mapArray.length + " ,cols  " + w);

        // The start cell is read before any bounds check, so start must lie inside the map.
        tmp_middle.value = mapArray[tmp_middle.y * w + tmp_middle.x];          //取出起始点的颜色值

        TPoint tmp_start = new TPoint(-1, -1, -1);

        tmp_start.x = Math.round((end.x + start.x) / 2);    //取起点和终点的中间点
        tmp_start.y = Math.round((end.y + start.y) / 2);

        Log.i(TAG, "findContourLineT: tmp_start.x : " + tmp_start.x + " , tmp_start.y: " + tmp_start.y);

        boolean is_in_area;
        // The value is set to INSIDE_VALUE before the call because searchNeigborhood only tests
        // points that already carry that color; the midpoint is kept only if every in-bounds cell
        // of its 3×3 block is interior.
        if (isInMatrix(tmp_start, 0, w, h) && mapArray[tmp_start.y * w + tmp_start.x] == INSIDE_VALUE) {
            Log.i(TAG, "findContourLineT: 11111  ");
            tmp_start.value = INSIDE_VALUE;
            TResult tmpresult = searchNeigborhood(tmp_start, mapArray, 1, h, w);
            is_in_area = tmpresult.isFlag(); //enclose_flag
            tmpresult.getNewPoint();

        } else {
            is_in_area = false;
        }
        Log.i(TAG, "findContourLineT: is_in_area : " + is_in_area);
        Log.i(TAG, "findContourLineT: count50 : " + count50 + " , count255: " + count255 + " ,count1: " + count1);
        // Otherwise walk from the start toward the end one cell at a time until a cell with a
        // fully interior 3×3 block is reached.
        if (!is_in_area) {
            if (isInMatrix(tmp_middle, 0, w, h)) {
                tmp_middle.value = mapArray[tmp_middle.y * w + tmp_middle.x];
            }
            while (tmp_middle.value != INSIDE_VALUE) {
                // Step along the axis the line changes faster on: x by ±1 when |k| ≤ 1, else y by
                // ±1, with the sign following the direction from start to end; the other
                // coordinate is recomputed from y = k*x + b.
                if (Math.abs(k) <= 1 && end.x - start.x >= 0) {
                    tmp_middle.x += 1;
                    tmp_middle.y = (int) Math.round(tmp_middle.x * k + b);
                } else if (Math.abs(k) <= 1 && end.x - start.x < 0) {
                    tmp_middle.x -= 1;
                    tmp_middle.y = (int) Math.round(tmp_middle.x * k + b);
                } else if ((k > 1 && end.x - start.x >= 0) || (k < -1 && end.x - start.x < 0)) {
                    tmp_middle.y += 1;
                    tmp_middle.x = (int) Math.round((tmp_middle.y - b) / k);
                } else {
                    tmp_middle.y -= 1;
                    tmp_middle.x = (int) Math.round((tmp_middle.y - b) / k);
                }

                // Leaving the map before finding an interior point ends the search with flag
                // false.
                if (!isInMatrix(tmp_middle, 0, w, h)) {
                    Log.i(TAG, "findContourLineT: k : " + k + " , b: " + b);
                    return result;
                }
                tmp_middle.value = mapArray[tmp_middle.y * w + tmp_middle.x];
                if (tmp_middle.value == INSIDE_VALUE) {
                    // searchNeigborhood returns the same point object; on failure it sets its
                    // value to EMPTY_VALUE, which keeps the loop going, and on success the value
                    // stays INSIDE_VALUE and the loop ends.
                    TResult tmpresult = searchNeigborhood(tmp_middle, mapArray, 1, h, w);
                    tmpresult.isFlag(); //area_flag
                    tmp_middle = tmpresult.getNewPoint();
                }
            }
        } else {
            // The midpoint passed the 3×3 test, so it is used directly.
            middle.x = Math.round((end.x + start.x) / 2);
            middle.y = Math.round((end.y + start.y) / 2);
            middle.value = INSIDE_VALUE;
            tmp_middle = middle;
        }
        Log.i(TAG, "findContourLineT: middle.x : " + tmp_middle.x + " ,  middle.y: " + tmp_middle.y);
        // processFindCrossPoint moves the point it receives in place, so this copy lets the left
        // search start from the same spot as the right one.
        TPoint original_middle = new TPoint(tmp_middle.x, tmp_middle.y, tmp_middle.value);

        Log.i(TAG, "findContourLineT: middle.value : " + mapArray[tmp_middle.y * w + tmp_middle.x]);

        // Requires x and y strictly above 0, so a point on the first row or column gets no search.
        if (tmp_middle.x > 0 && tmp_middle.x < w && tmp_middle.y > 0 && tmp_middle.y < h && mapArray[tmp_middle.y * w + tmp_middle.x] == INSIDE_VALUE) {

            TPoint result_new_point;
            Log.i(TAG, "The middle point is inside the area !! 1: " + tmp_middle);
            // Right search: it moves toward larger x when |k| ≤ 1, else toward larger y, and
            // starts with its loop flag true.
            TResult right_result = processFindCrossPoint(mapArray, tmp_middle
                    , right_point, radius, w, h
                    , true, false, k, b, true);// find_right_cross_poing

            Log.i(TAG, "The middle point is inside the area !! 2: " + original_middle);

            result_new_point = right_result.getNewPoint();
            // This flag is the left search's loop condition, so when the right side finds nothing
            // the left search does not run and returns left_point with value -1.
            boolean find_right_cross_poing_flag = right_result.isFlag();
            Log.i(TAG, "The middle point is find_right_cross_poing_flag : " + find_right_cross_poing_flag);

            //从原中点反方向查找左侧交点
            TResult left_result = processFindCrossPoint(mapArray, original_middle
                    , left_point, radius, w, h, find_right_cross_poing_flag, false
                    , k, b, false);
            TPoint result_left = left_result.getNewPoint();
            left_result.isFlag();
            Log.i(TAG, "  result_left.x : " + result_left.x);
            Log.i(TAG, "  result_left.y : " + result_left.y);
            Log.i(TAG, "  result_left.value : " + result_left.value);

            Log.i(TAG, "  result_right.x : " + result_new_point.x);
            Log.i(TAG, "  result_right.y : " + result_new_point.y);
            Log.i(TAG, "  result_right.value : " + result_new_point.value);

            // middle is recomputed here but not read afterwards in this method.
            middle.x = Math.round((result_left.x + result_new_point.x) / 2);
            middle.y = Math.round((result_left.y + result_new_point.y) / 2);

            Log.i(TAG, "findContourLineT: result_right " + result_new_point.value);
            Log.i(TAG, "findContourLineT: result_left " + (result_left.value == result_new_point.value));


            Log.i(TAG, "findContourLineT: result_left door  " + DOOR_VALUE.indexOf(result_new_point.value));
            // A failed side keeps a placeholder of value -1, and found points carry WALL_VALUE, so
            // this mainly demands two distinct wall hits; equals also compares color, so two hits
            // at the same cell are rejected.
            if (result_left.value != undefined && result_new_point.value != undefined
                    && result_left.value != USELESS_VALUE
                    && result_new_point.value != USELESS_VALUE
                    && !(result_left.equals(result_new_point))
                    && DOOR_VALUE.indexOf(result_left.value) < 0
                    && DOOR_VALUE.indexOf(result_new_point.value) < 0
                    ) {
                //验证切点到起点、终点的距离是否在阈值内
                if (Math.abs(result_left.x - start.x) + Math.abs(result_left.y - start.y) < THRESHOLD_DISTANCE_FROM_START_END
                        && Math.abs(result_new_point.x - end.x) + Math.abs(result_new_point.y - end.y) < THRESHOLD_DISTANCE_FROM_START_END) {

                    // Before this, the left endpoint is measured to the start and the right
                    // endpoint to the end, each by Manhattan distance.
                    result = new TResult();
                    result.setFlag(true);

                    result.setLeft_x(result_left.x);
                    result.setLeft_y(result_left.y);

                    result.setRight_x(result_new_point.x);
                    result.setRight_y(result_new_point.y);

                    return result;
                } else {
                    // These placeholders are not returned; the caller gets the flag-false result.
                    TPoint res1 = new TPoint(-1, -1, -1);
                    TPoint res2 = new TPoint(-1, -1, -1);

                    return result;
                }
            } else {
                TPoint res1 = new TPoint(-1, -1, -1);
                TPoint res2 = new TPoint(-1, -1, -1);
                return result;
            }
        } else {
            return result;
        }
    }


    /**
     * 沿直线方向查找与墙壁的交点
     */
    public TResult processFindCrossPoint(int[] mapArray, TPoint tmp_middle, TPoint
            result_new_point, int radius, int w, int h, boolean find_right_cross_poing_flag
            , boolean flag, double direction_k, double direction_b, boolean is_right) {
        // Set once a wall cell near the line is chosen; apart from leaving the map, this is the
        // only way out of the loop, because the loop condition is not changed inside it.
        boolean loop_box_flag;
        // Holds the first wall cell found in the search window of the current iteration.
        TPoint loop_after_point = new TPoint(-1, -1, -1);

        while (find_right_cross_poing_flag) {
            loop_box_flag = false;

            // Requires the whole (2·radius+1)² window to be inside the map, which keeps the array
            // reads below in range; reaching the map edge ends the search.
            if (!isInMatrix(tmp_middle, radius, w, h)) {  //地图边界外的点舍弃掉
                break;
            }
            List<List<TPoint>> seek_map = new ArrayList<List<TPoint>>();

            for (int i = 0; i < radius * 2 + 1; i++) {
                seek_map.add(new ArrayList<TPoint>());
            }

            for (int i = 0; i < radius * 2 + 1; i++) {
                for (int j = 0; j < radius * 2 + 1; j++) {
                    seek_map.get(i).add(new TPoint(-1, -1, -1));
                }
            }

            // Cells are scanned from the window's top-left with i offsetting x and j offsetting y,
            // so the first wall hit has the smallest x offset, then the smallest y offset, and is
            // not necessarily the nearest to the point.
            for (int i = 0; i < radius * 2 + 1; i++) {  //以当前点为中心的(2r+1)X(2r+1)矩阵
                for (int j = 0; j < radius * 2 + 1; j++) {

                    seek_map.get(i).get(j).x = tmp_middle.x - radius + i;  //轮询矩阵内所有方向的点
                    seek_map.get(i).get(j).y = tmp_middle.y - radius + j;

                    if (mapArray[seek_map.get(i).get(j).y * w + seek_map.get(i).get(j).x] == WALL_VALUE) {
                        loop_after_point.x = seek_map.get(i).get(j).x; //第一次找到的墙点
                        loop_after_point.y = seek_map.get(i).get(j).y;
                        loop_after_point.value = mapArray[seek_map.get(i).get(j).y * w + seek_map.get(i).get(j).x];
                        loop_box_flag = true;
                        // flag becomes true here and is set back to false below when no nearby
                        // wall lies on the line, so at exit it is true only if a point was chosen.
                        flag = true;
                        break;
                    }
                }

                if (loop_box_flag) {
                    break;
                }
            }

            if (loop_box_flag) {
                List<List<TPoint>> seek_map_2 = new ArrayList<List<TPoint>>();
                for (int i = 0; i < 11; i++) {
                    seek_map_2.add(new ArrayList<TPoint>());
                }

                for (int i = 0; i < 11; i++) {
                    for (int j = 0; j < 11; j++) {
                        seek_map_2.get(i).add(new TPoint(-1, -1, -1));
                    }
                }

                List<TPoint> seek_deque = new ArrayList<TPoint>();

                // Gathers every wall cell in an 11×11 block centered on the first hit (offsets -5
                // to +5), skipping cells outside the map, since the first hit may lie off the
                // line.
                for (int i = 0; i < 11; i++) {   //以墙点为中心的11*11的矩阵,中间值是5，
                    for (int j = 0; j < 11; j++) {

                        seek_map_2.get(i).get(j).x = loop_after_point.x - 5 + i;
                        seek_map_2.get(i).get(j).y = loop_after_point.y - 5 + j;


                        if (isInMatrix(seek_map_2.get(i).get(j), 0, w, h)) {
                            if (mapArray[seek_map_2.get(i).get(j).y * w + seek_map_2.get(i).get(j).x] == WALL_VALUE) {  //查找88
                                TPoint _tmp = new TPoint(-1, -1, -1);

                                _tmp.x = seek_map_2.get(i).get(j).x;
                                _tmp.y = seek_map_2.get(i).get(j).y;
                                _tmp.value = WALL_VALUE;
                                seek_deque.add(_tmp);
                            }
                        }
                    }
                }

                List<TPoint> line_filter_v2 = new ArrayList<TPoint>();

                for (int i = 0; i < seek_deque.size(); i++) {
                    // Perpendicular distance from (x, y) to y = k*x + b is |k*x - y + b| / sqrt(k²
                    // + 1); with k = 0.5 and b = 2, cell (4, 5) gives |2 - 5 + 2| / 1.118 ≈ 0.89,
                    // which passes the threshold of 1.
                    float __dist = (float) (Math.abs(seek_deque.get(i).getX() * direction_k - seek_deque.get(i).getY() + direction_b) / (Math.sqrt(direction_k * direction_k + 1)));

                    if (__dist < OFFSET_THRESHOLD) {  //误差允许范围，设置标准
                        line_filter_v2.add(seek_deque.get(i));
                    }
                }

                // Among on-line wall cells, the nearest by Manhattan distance to the current
                // search point wins; ties keep the earlier one in scan order.
                if (line_filter_v2.size() > 0) {
                    float distance = Math.abs(line_filter_v2.get(0).getX() - tmp_middle.x) + Math.abs(line_filter_v2.get(0).getY() - tmp_middle.y);

                    TPoint nearest_point = line_filter_v2.get(0);


                    for (int i = 0; i < line_filter_v2.size(); i++) {
                        float _distance = Math.abs(line_filter_v2.get(i).getX() - tmp_middle.x) + Math.abs(line_filter_v2.get(i).getY() - tmp_middle.y);

                        if (_distance < distance) {
                            distance = _distance;
                            nearest_point = line_filter_v2.get(i);
                        }
                    }

                    // Rebinding the parameter only changes the local reference; the caller's point
                    // object is untouched and gets the result through the returned TResult.
                    result_new_point = nearest_point;  //88墙壁数值中被满足在原始方向范围中的点
                } else {
                    // A wall was near, but none lay on the line, so the search moves on.
                    flag = false;
                    loop_box_flag = false;
                }

            }

            if (loop_box_flag) {
                break;
            }

            //没找到，沿直线方向移动后继续查找
            if (Math.abs(direction_k) <= 1) {
                // Move the search point radius cells along the line, right toward larger x and
                // left toward smaller x; radius 3, k = 0.5 and b = 2 from x = 10 give x = 13, y =
                // round(8.5) = 9. The other branch moves y instead for steep lines.
                if (is_right)
                    tmp_middle.x = tmp_middle.x + radius;
                tmp_middle.y = (int) Math.round(tmp_middle.x * direction_k + direction_b);
                if (!is_right)
                    tmp_middle.x = tmp_middle.x - radius;
                tmp_middle.y = (int) Math.round(tmp_middle.x * direction_k + direction_b);
            } else {
                if (is_right)
                    tmp_middle.y = tmp_middle.y + radius;
                tmp_middle.x = (int) Math.round((tmp_middle.y - direction_b) / direction_k);
                if (!is_right)
                    tmp_middle.y = tmp_middle.y - radius;
                tmp_middle.x = (int) Math.round((tmp_middle.y - direction_b) / direction_k);
            }

        }
        // newPoint is the chosen wall cell, or the caller's placeholder when the search left the
        // map or its loop never ran; flag tells which.
        TResult tResult = new TResult();
        tResult.setNewPoint(result_new_point);  //88墙壁数值中被满足在原始方向范围中的点


        tResult.setFlag(flag);
        return tResult;
    }


    /**
     * Checks that the four corners of the square of half-width tmp_start around the point lie in
     * [0, w) × [0, h); for an axis-aligned square this covers every cell, and tmp_start 0 is a
     * plain bounds check.
     */
    public boolean isInMatrix(TPoint point, int tmp_start, int w, int h) {
        TPoint p_1 = new TPoint(point.x - tmp_start, point.y + tmp_start);
        TPoint p_2 = new TPoint(point.x + tmp_start, point.y + tmp_start);
        TPoint p_3 = new TPoint(point.x - tmp_start, point.y - tmp_start);
        TPoint p_4 = new TPoint(point.x + tmp_start, point.y - tmp_start);
        if (p_1.x >= 0 && p_1.x < w && p_1.y >= 0 && p_1.y < h
                && p_2.x >= 0 && p_2.x < w && p_2.y >= 0 && p_2.y < h
                && p_3.x >= 0 && p_3.x < w && p_3.y >= 0 && p_3.y < h
                && p_4.x >= 0 && p_4.x < w && p_4.y >= 0 && p_4.y < h) {
            return true;
        }
        return false;
    }


    /**
     * Breadth-first fill, one ring of cells per pass: seek_deque_temp is the current frontier and
     * filter_seek_deque collects the next one.
     */
    private TResult seedFloodFill(final TPoint seed, final int target_color_value, int new_value
            , List<TPoint> seek_deque, int[] map, int rows, int cols) {
        TResult result = new TResult();
        List<TPoint> new_seek_deque = new ArrayList<TPoint>();

        // An out-of-bounds seed returns an empty TResult whose map is null.
        if (isOutOfBounds(seed.x, seed.y, rows, cols)) {
            return result;
        }

        List<TPoint> seek_deque_temp = new ArrayList<TPoint>();
        seek_deque_temp.add(seed);

        // The seed is painted whatever its own color, and it then spreads only into neighbors
        // holding the target color.
        map[seed.y * cols + seed.x] = new_value;

        // new_seek_deque only ever receives the seed, so the returned deque holds a single point.
        new_seek_deque = addUniqueElement(new_seek_deque, seed);

        List<TPoint> filter_seek_deque = new ArrayList<TPoint>();

        // The loop ends when a pass adds no cell; each cell is painted when queued, so it is
        // queued at most once.
        while ((seek_deque_temp.size() != 0)) {
            filter_seek_deque = new ArrayList<TPoint>();
            for (int i = 0; i < seek_deque_temp.size(); i++) {
                TResult _tmp_result = generateNewSeeks(seek_deque_temp.get(i)
                        , target_color_value, new_value, filter_seek_deque, map, rows, cols);

                filter_seek_deque = _tmp_result.getNew_seek_deque();
                // generateNewSeeks paints the array in place and hands the same array back.
                map = _tmp_result.getNew_map();
            }
            seek_deque_temp = filter_seek_deque;
        }
        // The map returned is the array passed in, now painted.
        result.setNew_seek_deque(new_seek_deque);
        result.setNew_map(map);
        return result;
    }


    /**
     * 将房间轮廓点写入地图，并从房间中心点开始漫水填充
     */
    public int[] fillMap(int[] mapArray, List<TPoint> room_data
            , int h, int w, int roomCenterX, int roomCenterY) {
        // Passed to seedFloodFill, which does not read it.
        List<TPoint> seek_deque = new ArrayList<TPoint>();
        Log.i(TAG, "fillMap: - - roomCenterX " + roomCenterX + " ,roomCenterY  " + roomCenterY + " , rows  " + h + " , cols " + w);
        // Each contour point's color is written at index y*w + x; an out-of-bounds point aborts
        // with a zero-length array, leaving earlier points already written.
        for (int i = 0; i < room_data.size(); i++) {
            //点超出地图范围时返回空数组
            if (isOutOfBounds(room_data.get(i).getX(), room_data.get(i).getY(), h, w)) {
                Log.i(TAG, "isOutOfBounds: 错误开始了   ");
                return new int[0];
            }
            //写入房间轮廓点
            mapArray[room_data.get(i).getY() * w + room_data.get(i).getX()] = room_data.get(i).getValue();
        }

        // The room center must be in the map, since its cell is read here before seedFloodFill
        // checks bounds.
        TPoint seed = new TPoint(roomCenterX, roomCenterY, -1);
        seed.value = mapArray[seed.y * w + seed.x];   //取出种子点的颜色值
        Log.i(TAG, "fillMap:111-- 漫水前- seed " + seed);


        // Only cells still at EMPTY_VALUE and 4-connected to the center become INSIDE_VALUE; a gap
        // in the contour lets the fill spread to the map edge.
        TResult result = seedFloodFill(seed, EMPTY_VALUE, INSIDE_VALUE, seek_deque, mapArray, h, w);

        result.getNew_seek_deque();
        int[] new_map = result.getNew_map();


        int count50 = 0;
        int count255 = 0;
        int count1 = 0;

        for (int i = 0; i < new_map.length; i++) {
            //前一个是房间的背景，后一个代表外面的未知空白区域
            count50 += (new_map[i] == 50) ? 1 : 0;
            count255 += (new_map[i] == 255) ? 1 : 0;
            count1 += (new_map[i] == -1) ? 1 : 0;
        }
        Log.i(TAG, "fillMap: 漫水后   count50 : " + count50 + " ,count255: " + count255 + " , count1  " + count1);

        // This is the same array object that was passed in.
        return new_map;
    }


    /**
     * 判断坐标是否超出地图范围
     */
    public boolean isOutOfBounds(int x, int y, int rows, int cols) {
        // Logging only; it does not affect the returned value.
        if (x == 402 && y == 0) {
            Log.i(TAG, "isOutOfBounds: 错误开始了  x " + x + " , y " + y + " , rows " + rows + " , cols " + cols);
        }
        if (x < 0 || y < 0 || x > cols - 1 || y > rows - 1) {
            Log.i(TAG, "isOutOfBounds:    x " + x + " , y " + y + " , rows " + rows + " , cols " + cols + " , " + (x > cols - 1) + " , " + (y > rows - 1));

        }
        // x is checked against cols and y against rows, so callers pass (x, y, h, w).
        return x < 0 || y < 0 || x > cols - 1 ||
                y > rows - 1;
    }

    /**
     * Checks the four neighbors of seed; each that holds target_color_value is painted new_value
     * and appended to seek_deque, which is returned together with the same map array.
     */
    public TResult generateNewSeeks(TPoint seed, final int target_color_value
            , int new_value, List<TPoint> seek_deque, int[] new_map, int rows, int cols) {
        int cur_x = seed.x;
        int cur_y = seed.y;

        // A scratch point reused for each neighbor, which is why a fresh TPoint is queued rather
        // than this mutable object.
        TPoint new_point = new TPoint(-1, -1, -1);


        for (int i = 0; i < 4; i++) {  //四邻域方向
            new_point.x = cur_x + four_neighbourhood[i][0];   //轮询上下左右四个方向的点
            new_point.y = cur_y + four_neighbourhood[i][1];

            if (isOutOfBounds(new_point.x, new_point.y, rows, cols)) {
                continue;
            }


            if (new_map[new_point.y * cols + new_point.x] == target_color_value) {
                seek_deque.add(new TPoint(new_point.x, new_point.y, -1));
                // Painting at queue time stops the same cell from being queued again by another
                // frontier point.
                new_map[new_point.y * cols + new_point.x] = new_value;  //图上染色
            }
        }

        TResult result = new TResult();
        result.setNew_seek_deque(seek_deque);
        result.setNew_map(new_map);
        return result;
    }

    /**
     * Appends inner_point unless it has the same x and y as the last entry; only the last entry is
     * compared, so an earlier duplicate can still be added.
     */
    public List<TPoint> addUniqueElement(List<TPoint> seek_vector, TPoint inner_point) {

        if (seek_vector.size() == 0) {
            seek_vector.add(inner_point);
        } else {

            if (!(seek_vector.get(seek_vector.size() - 1).x == inner_point.x && seek_vector.get(seek_vector.size() - 1).y == inner_point.y)) {
                seek_vector.add(inner_point);
            }

        }
        return seek_vector;
    }


    /**
     * Tests whether every in-bounds cell of the (2·_step+1)² block around the point is
     * INSIDE_VALUE; with _step 1 that is the 3×3 block. Cells outside the map are skipped rather
     * than failing the test.
     */
    public TResult searchNeigborhood(TPoint result_new_point, int[] mapArray, int _step, int h, int w) {
        TResult result = new TResult();
        // A point not already colored INSIDE_VALUE gets a result with flag false and a null point,
        // so callers only pass interior points.
        if (result_new_point.value == INSIDE_VALUE) {
            List<List<TPoint>> seek_map = new ArrayList<List<TPoint>>();  //(2*step+1)*(2*step+1)的邻域格子

            for (int i = 0; i < _step * 2 + 1; i++) {   //长度为邻域点数
                seek_map.add(new ArrayList<TPoint>());
            }

            for (int i = 0; i < _step * 2 + 1; i++) {
                for (int j = 0; j < _step * 2 + 1; j++) {
                    seek_map.get(i).add(new TPoint(-1, -1, -1));
                }
            }

            for (int i = 0; i < _step * 2 + 1; i++) {
                for (int j = 0; j < _step * 2 + 1; j++) {

                    seek_map.get(i).get(j).x = result_new_point.x - _step + i;   //以该点左上脚围绕该点从左到右的二维数组轮询
                    seek_map.get(i).get(j).y = result_new_point.y - _step + j;   //以该点左上脚围绕该点从左到右的二维数组轮询

                    if (isInMatrix(seek_map.get(i).get(j), 0, w, h)) {
                        seek_map.get(i).get(j).value = mapArray[seek_map.get(i).get(j).y * w + seek_map.get(i).get(j).x];

                        if (seek_map.get(i).get(j).value != INSIDE_VALUE) {
                            //不在范围直接返回
                            result_new_point.value = EMPTY_VALUE;
                            result.setFlag(false);
                            result.setNewPoint(result_new_point);
                            return result;
                        }
                    }
                }
            }

            // All checked cells are interior, so the same point is returned with flag true.
            result.setFlag(true);
            result.setNewPoint(result_new_point);
            return result;
        }


        return result;
    }


    /**
     * 检查pose所在行x处的值是否不等于给定值
     *
     * @return true 该点的值不等于value
     */
    public boolean checkPoseIsBorder(TPoint pose, int x, int w, int[] mapArray, int value) {
        // Only column x of pose's row is read; pose.x is not used, and the index must lie in the
        // map.
        if (mapArray[pose.y * w + x] != value) {
            return true;
        }
        return false;
    }

    /**
     * 查看颜色值是否在房间内
     */
    public boolean checkColorValueIsRoom(int color_value, int ruler_color_value) {
        // Matches the ruler color itself, 50 above it, or the negation of 50 above it; ruler 10
        // accepts 10, 60 and -60.
        if (color_value == ruler_color_value || color_value - 50 == ruler_color_value || -color_value - 50 == ruler_color_value) {
            return true;
        }
        return false;
    }


    /**
     * Grid cell with a color; coordinates default to -1 and the color to USELESS_VALUE, and the
     * outer class reads and writes the fields directly.
     */
    public static class TPoint {
        private int x = -1;
        private int y = -1;
        private int value = USELESS_VALUE;   //这个是初始colorValue，用于表示这个值是没有用的

        public TPoint() {
        }

        public TPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public TPoint(int x, int y, int value) {
            this.x = x;
            this.y = y;
            this.value = value;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TPoint tPoint = (TPoint) o;

            if (x != tPoint.x) return false;
            if (y != tPoint.y) return false;
            // Color takes part in equality, so the same cell with two different colors is not
            // equal.
            return value == tPoint.value;
        }

        @Override
        public String toString() {
            return "TPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", value=" + value +
                    '}';
        }
    }

    /**
     * Multi-value return holder; each method fills only the fields it needs, so unread fields keep
     * their defaults (0, false or null).
     */
    public  class TResult {
        /**
         * Endpoint coordinates are set only by findContourLineT, and only when its flag is true.
         */
        private int left_x;
        private int left_y;
        private int right_x;
        private int right_y;
        /**
         * Its meaning depends on the method that set it.
         */
        private boolean flag;
        private TPoint newPoint;
        private List<TPoint> new_seek_deque;
        private int[] new_map;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public TPoint getNewPoint() {
            return newPoint;
        }

        public void setNewPoint(TPoint newPoint) {
            this.newPoint = newPoint;
        }

        public List<TPoint> getNew_seek_deque() {
            return new_seek_deque;
        }

        public void setNew_seek_deque(List<TPoint> new_seek_deque) {
            this.new_seek_deque = new_seek_deque;
        }

        public int[] getNew_map() {
            return new_map;
        }

        public void setNew_map(int[] new_map) {
            this.new_map = new_map;
        }

        public int getLeft_x() {
            return left_x;
        }

        public void setLeft_x(int left_x) {
            this.left_x = left_x;
        }

        public int getLeft_y() {
            return left_y;
        }

        public void setLeft_y(int left_y) {
            this.left_y = left_y;
        }

        public int getRight_x() {
            return right_x;
        }

        public void setRight_x(int right_x) {
            this.right_x = right_x;
        }

        public int getRight_y() {
            return right_y;
        }

        public void setRight_y(int right_y) {
            this.right_y = right_y;
        }
    }
}
