/*
 * A serializable wrapper around a list of MemoryMap objects plus one of two MapStatus values.
 */
package com.quadanex.cleanrobot.bean;

import com.mivevo.bean.MemoryMap;

import java.io.Serializable;
import java.util.List;

public class MemoryMapListCache implements Serializable {
    private List<MemoryMap> list;
    /**
     * Left null by the no-argument and list-only constructors. Only the two-argument constructor
     * or setMapChange sets it.
     */
    private MapStatus mapChange;

    public MemoryMapListCache(){}

    /**
     * Stores the given list itself, so later changes to it show through getList.
     */
    public MemoryMapListCache(List<MemoryMap> list){
        this.list = list;
    }

    public MemoryMapListCache(List<MemoryMap> list, MapStatus status){
        this.list = list;
        this.mapChange = status;
    }

    public List<MemoryMap> getList() {
        return list;
    }

    public void setList(List<MemoryMap> list) {
        this.list = list;
    }

    public MapStatus getMapChange() {
        return mapChange;
    }

    public void setMapChange(MapStatus mapChange) {
        this.mapChange = mapChange;
    }

    public enum MapStatus implements Serializable{
        MapChange,
        MapUnChange
    }
}
