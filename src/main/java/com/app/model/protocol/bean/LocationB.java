/*
 * A country and a city, both plain strings.
 */
package com.app.model.protocol.bean;

/**
 * 位置：国家和城市
 */
public class LocationB {
	public String country;
	public String city;
}
