/*
 * A Gson model for a map list payload. The outer object holds the map_info_list array, and each
 * entry is a MapsInfo with an id, a name and a cur_map value. The SerializedName annotations tie
 * JSON keys to fields. Renaming a Java field leaves parsing intact, but changing a key string
 * stops that key from filling the field.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapBean implements Serializable {
    @SerializedName("map_info_list")
    private List<MapsInfo> mapsInfo;

    public List<MapsInfo> getMapsInfo() {
        return mapsInfo;
    }

    public void setMapsInfo(List<MapsInfo> mapsInfo) {
        this.mapsInfo = mapsInfo;
    }

    @Override
    public String toString() {
        return "MapBean{" +
                "mapsInfo=" + mapsInfo +
                '}';
    }

    /**
     * A static nested class, so Gson can create entries without an enclosing MapBean instance.
     */
    public static class MapsInfo implements Serializable {

        @SerializedName("map_id")
        private long mapID;
        @SerializedName("map_name")
        private String mapName;

        /**
         * Kept as a String rather than a boolean, so it holds whatever text the JSON carries for
         * cur_map.
         */
        @SerializedName("cur_map")
        private String currentMap;

        public long getMapID() {
            return mapID;
        }

        public void setMapID(long mapID) {
            this.mapID = mapID;
        }

        public String getMapName() {
            return mapName;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public String getCurrentMap() {
            return currentMap;
        }

        public void setCurrentMap(String currentMap) {
            this.currentMap = currentMap;
        }

        @Override
        public String toString() {
            return "MapBean{" +
                    "mapID=" + mapID +
                    ", mapName='" + mapName + '\'' +
                    ", currentMap='" + currentMap + '\'' +
                    '}';
        }
    }
}
