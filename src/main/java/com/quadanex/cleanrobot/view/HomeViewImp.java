/*
 * Callback interface for the home screen, receiving a parsed robot map, parsed location data,
 * initial map layers, map-update completion and the end of playback.
 */
package com.quadanex.cleanrobot.view;

import com.quadanex.cleanrobot.bean.RobotLocationInfo;
import com.quadanex.map.layer.Layer;
import com.quadanex.robot.proto.MapData;

import java.util.List;

public interface HomeViewImp {

    void onMapParseFinish(MapData.RobotMap robotMap);

    void onPlayEnd();

    void onLocationParseFinish(RobotLocationInfo locationInfo);

    void onMapInit(List<Layer> layerList);

    void onMapUpdateFinish();
}
