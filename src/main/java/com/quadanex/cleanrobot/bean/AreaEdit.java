package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.quadanex.cleanrobot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A floor material a room can be given; the id is the material type the robot knows (1 smooth,
 * 2 tiles, 3 wood, as CustomizeSortAdp reads it).
 */
public class AreaEdit {
    private final int id;
    private final String name;
    /**
     * Only marks the choice in the list; the material sent to the robot is the id.
     */
    private boolean select;

    public AreaEdit(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Always the same three materials in the order 1, 2, 3. Each call builds a new list with
     * nothing selected, so a selection never carries over between calls.
     */
    public static List<AreaEdit> getFlooorType(Context context) {
        List<AreaEdit> list = new ArrayList<>();
        list.add(new AreaEdit(1, context.getString(R.string.material_smooth)));
        list.add(new AreaEdit(2, context.getString(R.string.material_tiles)));
        list.add(new AreaEdit(3, context.getString(R.string.material_wood)));
        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
