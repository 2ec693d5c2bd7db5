/*
 * Has the same shape as MemoryMapListCache: a serializable MemoryMap list with an optional
 * MapStatus.
 */
package com.quadanex.cleanrobot.bean;

import com.mivevo.bean.MemoryMap;

import java.io.Serializable;
import java.util.List;

public class MemoryMapListCacheA2 implements Serializable {
    private List<MemoryMap> list;
    /**
     * Null unless the two-argument constructor or setMapChange supplies it.
     */
    private MapStatus mapChange;

    public MemoryMapListCacheA2() {
    }

    public MemoryMapListCacheA2(List<MemoryMap> list) {
        this.list = list;
    }

    public MemoryMapListCacheA2(List<MemoryMap> list, MapStatus status) {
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

    /**
     * A separate enum from MemoryMapListCache.MapStatus. Values of one cannot be assigned to the
     * other, even though the constant names match.
     */
    public enum MapStatus implements Serializable {
        MapChange,
        MapUnChange
    }
}
