// Stand-in for Baidu's map SDK: something shown on the map (only markers here).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
