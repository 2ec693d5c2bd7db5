/*
 * Rebuilds a list of door lines from a sorted chain point list on each updateChain call; mode,
 * resolution and context are only stored. getDoorLineList hands out the same list that updateChain
 * and resetMap clear, so callers see later rebuilds.
 */
package com.mivevo.main;

import android.content.Context;

import com.mivevo.bean.CleanRoomChain;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the door points of the room chains into door lines. The door points come sorted by door
 * value, then room; the two rooms at one door walk their outlines in opposite directions, so the
 * first door point of one room and that of the next room with the same value are the door's two
 * ends.
 */
public class ChainMap {
    private final Context mContext;
    private int mMode;
    private float mResolution;
    private final List<DoorLine> mDoorLineList = new ArrayList<>();

    public ChainMap(Context context) {
        mContext = context;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setResolution(float resolution) {
        mResolution = resolution;
    }

    public void updateChain(List<CleanRoomChain.ChainPoint> chainPointList) {
        // Cleared first, so a null list leaves no door lines.
        mDoorLineList.clear();
        if (chainPointList == null) {
            return;
        }
        CleanRoomChain.ChainPoint first = null;
        // Pairs each point with the next one; fewer than two points give no lines.
        for (int i = 0; i + 1 < chainPointList.size(); i++) {
            CleanRoomChain.ChainPoint start = chainPointList.get(i);
            CleanRoomChain.ChainPoint end = chainPointList.get(i + 1);
            // first is the first point of the current run of equal value and room; it moves only
            // when either of the two changes.
            if (first == null || first.getValue() != start.getValue() || first.getmRoomId() != start.getmRoomId()) {
                first = start;
            }
            // Points with value 5: A and B in room 1, then C in room 2. At i = 1, first is A and
            // C's room differs, so the line runs from A to C; i++ then skips C so it does not
            // start a pair.
            if (start.getValue() == end.getValue() && start.getmRoomId() != end.getmRoomId()) {
                mDoorLineList.add(new DoorLine(first.getX(), first.getY(), end.getX(), end.getY(), start.getValue()));
                i++;
            }
        }
    }

    public List<DoorLine> getDoorLineList() {
        return mDoorLineList;
    }

    public void resetMap() {
        mDoorLineList.clear();
    }
}
