/*
 * Turns binary packets from the robot into map or location objects and feeds them into a stack of
 * drawing layers. parseMapData decodes on an io thread, either reading a fixed binary location
 * record or inflating zlib data and parsing a protobuf map, and then hands the result to the view
 * on the main thread. initMapView creates the layers and gives the view their drawing list. It
 * must run before updateMap or updateLocation, which write into those layer fields on an io thread
 * and then tell the view to redraw. updateMap sets the map, charge base and areas, and seeds the
 * path only while it is empty, after which updateLocation moves the robot and extends the path.
 */
package com.quadanex.cleanrobot.presenter;

import android.app.Activity;
import android.util.Log;

import com.quadanex.cleanrobot.bean.RobotLocationInfo;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.map.bean.AreaInfo;
import com.quadanex.map.bean.Point;
import com.quadanex.map.layer.ChargeBaseLayer;
import com.quadanex.map.layer.FunctionAreaLayer;
import com.quadanex.map.layer.Layer;
import com.quadanex.map.layer.Map2DLayer;
import com.quadanex.map.layer.PathLayer;
import com.quadanex.map.layer.RobotPositionLayer;
import com.quadanex.map.layer.Wall3DLayer;
import com.quadanex.robot.proto.MapData;
import com.quadanex.robotsdk.conn.network.BinaryDataType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class HomePresenter {
    private static final String TAG = "MainPresenter";

    private final HomeViewImp mainView;

    private Map2DLayer map2DLayer;
    private Wall3DLayer wall3DLayer;
    private ChargeBaseLayer chargeBaseLayer;
    private RobotPositionLayer robotPositionLayer;
    private FunctionAreaLayer functionAreaLayer;
    private PathLayer pathLayer;
    private List<Layer> layerList;

    /**
     * Holds the last parsed map; it is only written in parseMapData.
     */
    private MapData.RobotMap mapData;

    public HomePresenter(Activity activity) {
        // The activity must implement HomeViewImp, or this cast throws ClassCastException at
        // construction.
        this.mainView = (HomeViewImp) activity;
    }

    public void parseMapData(byte[] map, BinaryDataType type) {
        Observable.create(emitter -> {
            Log.d(TAG, "parseMapData create 线程:" + Thread.currentThread().getName() + ", dataSize:" + map.length);
            if (type == BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA) {
                // A direct buffer in the device's native byte order, so each multi-byte field is
                // read in that order.
                ByteBuffer buffer = ByteBuffer.allocateDirect(map.length).order(ByteOrder.nativeOrder());
                buffer.put(map).position(0);
                // Argument evaluation order follows the packet layout: int, int, byte, float,
                // float, float, 21 bytes in all. A shorter packet throws BufferUnderflowException
                // inside create, which reaches the subscriber's error handler.
                RobotLocationInfo locationInfo = new RobotLocationInfo(buffer.getInt(), buffer.getInt(), buffer.get(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat());
                emitter.onNext(locationInfo);
            } else {
                byte[] mapNew = decompressForZlib(map);
                mapData = MapData.RobotMap.parseFrom(mapNew);
                emitter.onNext(mapData);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rMap -> {
                    // The type check is repeated here to cast the emitted Object back to its real
                    // class.
                    if (type == BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA) {
                        mainView.onLocationParseFinish((RobotLocationInfo) rMap);
                    } else {
                        mainView.onMapParseFinish((MapData.RobotMap) rMap);
                    }
                }, throwable -> Log.e(TAG, "parseMapData failed", throwable));
    }

    public void initMapView() {
        map2DLayer = new Map2DLayer();
        wall3DLayer = new Wall3DLayer();
        chargeBaseLayer = new ChargeBaseLayer();
        chargeBaseLayer = new ChargeBaseLayer();
        robotPositionLayer = new RobotPositionLayer();
        functionAreaLayer = new FunctionAreaLayer();
        pathLayer = new PathLayer();
        // The view receives the layers in this order, from map2DLayer first to functionAreaLayer
        // last.
        layerList = new ArrayList<>();
        layerList.add(map2DLayer);
        layerList.add(pathLayer);
        layerList.add(wall3DLayer);
        layerList.add(chargeBaseLayer);
        layerList.add(robotPositionLayer);
        layerList.add(functionAreaLayer);
        mainView.onMapInit(layerList);
    }

    public void updateMap(MapData.RobotMap rMap) {
        Observable.create(emitter -> {
            Log.d(TAG, "updateMap create 线程:" + Thread.currentThread().getName());
            // The 2D and 3D layers each get their own copy of the raw map bytes from toByteArray.
            map2DLayer.update(rMap.getMapData().getMapData().toByteArray());
            wall3DLayer.update(rMap.getMapData().getMapData().toByteArray());
            chargeBaseLayer.update(rMap.getChargeStation().getX(), rMap.getChargeStation().getY());
            // The history path is loaded only while pathLayer is empty, so later maps leave the
            // path to updateLocation; history points whose update is 0 are skipped.
            if (pathLayer.getPathSize() <= 0) {
                robotPositionLayer.update(rMap.getCurrentPose().getX(), rMap.getCurrentPose().getY());
                List<Point> paths = new ArrayList<>();
                for (MapData.DeviceCoverPointDataInfo data : rMap.getHistoryPose().getPointsList()) {
                    if (data.getUpdate() != 0) {
                        Point coverPoint = new Point(data.getX(), data.getY());
                        paths.add(coverPoint);
                    }
                }
                pathLayer.setPath(paths);
            }
            List<MapData.DeviceAreaDataInfo> areas = rMap.getVirtualWallsList();
            List<MapData.DeviceAreaDataInfo> areasInfo = rMap.getAreasInfoList();
            List<AreaInfo> allInfoList = new ArrayList<>();
            // Virtual walls are passed target type 3 and area entries target type 1;
            // installAreaInfo decides when that target replaces the raw type.
            for (MapData.DeviceAreaDataInfo area : areas) {
                installAreaInfo(allInfoList, area, 3);
            }
            for (MapData.DeviceAreaDataInfo area : areasInfo) {
                installAreaInfo(allInfoList, area, 1);
            }
            functionAreaLayer.update(allInfoList);
            emitter.onNext(1);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    mainView.onMapUpdateFinish();
                });
    }

    public void updateLocation(RobotLocationInfo rMap) {
        Observable.create(emitter -> {
            Log.d(TAG, "updateLocation create 线程:" + Thread.currentThread().getName() + "locationInfo: " + rMap);
            robotPositionLayer.update(rMap.getX(), rMap.getY());
            // The robot marker moves for every location, but only locations with a non-zero update
            // flag extend the path.
            if (rMap.getUpdate() != 0) {
                Point coverPoint = new Point(rMap.getX(), rMap.getY());
                pathLayer.addPath(coverPoint);
            }
            emitter.onNext(1);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    mainView.onMapUpdateFinish();
                });
    }

    /**
     * Converts one protobuf area into an AreaInfo and appends it. Types 1 and 3 are replaced by
     * targetType, other types are kept, and the raw type is passed as well: a virtual wall of type
     * 1 becomes (index, 3, 1, points), while one of type 2 stays (index, 2, 2, points).
     */
    private void installAreaInfo(List<AreaInfo> allInfoList, MapData.DeviceAreaDataInfo area, int targetType) {
        int type = area.getType();
        if (type == 1 || type == 3) {
            type = targetType;
        }
        List<Point> points = new ArrayList<>();
        for (MapData.DevicePointInfo pointInfo : area.getPointsList()) {
            points.add(new Point(pointInfo.getX(), pointInfo.getY()));
        }
        AreaInfo areaInfo = new AreaInfo(area.getAreaIndex(), type, area.getType(), points);
        allInfoList.add(areaInfo);
    }

    private byte[] decompressForZlib(byte[] data) {
        byte[] output = null;
        // An Inflater with default settings expects a zlib header and checksum around the deflate
        // data.
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, data.length);
        // Output bytes are collected one at a time as boxed Bytes and copied into a plain array
        // when the loop ends.
        ArrayList<Byte> outputList = new ArrayList<>();
        int length = -1;
        while (true) {
            try {
                // The stream is done when it is finished, or when all input has been used and the
                // last inflate produced nothing more. A corrupt stream logs the error and returns
                // null, and parseFrom then throws.
                if (decompresser.finished() || (decompresser.needsInput() && length == 0)) {
                    output = new byte[outputList.size()];
                    for (int i = 0; i < output.length; i++) {
                        output[i] = outputList.get(i);
                    }
                    break;
                } else {
                    // The chunk size matches the compressed size; inflate is called again until
                    // no more output is pending, so a larger output needs more passes but is still
                    // read in full.
                    byte[] buf = new byte[data.length];
                    length = decompresser.inflate(buf);
                    // With 100 input bytes that inflate to 250, the passes yield 100, 100 and 50
                    // bytes, after which finished() ends the loop with a 250-byte array.
                    for (int i = 0; i < length; i++) {
                        outputList.add(buf[i]);
                    }
                }
            } catch (DataFormatException e) {
                e.printStackTrace();
                break;
            }
        }
        // Frees the Inflater's native memory on both the success path and the error path.
        decompresser.end();
        return output;
    }
}
