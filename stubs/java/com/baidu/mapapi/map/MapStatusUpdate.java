// Stand-in for the Baidu map SDK's MapStatusUpdate (centre or zoom change; the stand-in map draws nothing).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
