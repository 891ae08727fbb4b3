// Stand-in for Baidu's search SDK: a city suggested for an ambiguous keyword, with how many places match there.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
