/*
 * Converts a grid of map cell codes into ARGB colours and then a bitmap. resetMapColor walks the
 * grid from its last row up to row 0 and maps each code to a fixed colour or a room colour.
 * getMapPic writes that list into a bitmap of the same size, so the image is vertically flipped
 * relative to the byte order.
 */
package com.quadanex.map.utils

import android.graphics.Bitmap
import android.graphics.Color

object MapUtils {

    private const val COLOR_UNKNOWN = "#00000000"
    private const val COLOR_BG = "#00000000"
    private const val COLOR_WALL = "#FF4F6680"
    private const val COLOR_COVER = "#FFD5F0E8"
    private const val COLOR_COVER_TWICE = "#FF88EBFF"
    private const val COLOR_AREA = "#FFCED2D5"


    private var roomColor = arrayOf(
        "#FF8FD6D9",
        "#FFA2C5F7",
        "#FF7DAADA",
        "#FF66C4C8",
        "#FFAFB0DC"
    )

    fun getMapPic(mapData: ByteArray, width: Int, height: Int): Bitmap {
        val resetData = resetMapColor(mapData, width, height)
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp?.setPixels(resetData.toIntArray(), 0, width, 0, 0, width, height)
        return bmp
    }

    fun resetMapColor(mapData: ByteArray, width: Int, height: Int): ArrayList<Int> {
        val colorArray = ArrayList<Int>()
        // Row i = height yields indices of at least width * height, which the check below drops.
        // The list therefore holds exactly width * height colours, with the data's last row first.
        for (i in height downTo 0) {
            for (j in 0 until width) {
                // rows are laid out with a stride of width
                val index = i * width + j
                if (index < width * height) {
                    val data = mapData[index].toInt()
                    if (data == -1) {//墙
                        colorArray.add(Color.parseColor(COLOR_WALL))
                    } else if (data == 0) {//未知
                        colorArray.add(Color.parseColor(COLOR_BG))
                    } else if (data == 1) {//已探索
                        colorArray.add(Color.parseColor(COLOR_AREA))
                    } else if (data == 2) {
                        colorArray.add(Color.parseColor(COLOR_AREA))
                    } else if (data == 3) {//清扫覆盖1次
                        colorArray.add(Color.parseColor(COLOR_COVER_TWICE))
                    } else if (data >= 60) {//房间定义
                        colorArray.add(Color.parseColor(roomColor[(data - 50) % roomColor.size]))
                    } else if (data >= 10) {//房间ID
                        colorArray.add(Color.parseColor(roomColor[data % roomColor.size]))
                    } else if (data in -108..-60) {//清扫覆盖两次、三次
                        colorArray.add(Color.parseColor(COLOR_COVER_TWICE))
                    } else {//未知
                        colorArray.add(Color.parseColor(COLOR_BG))
                    }

                }
            }
        }
        val summary = "colorArray:${colorArray.size}"
        return colorArray
    }
}
