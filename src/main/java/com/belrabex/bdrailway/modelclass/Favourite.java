/*
 * Serializable journey selection holding station, train and class key/value pairs plus passenger
 * counts, which can be copied or compared by its keys.
 */
package com.belrabex.bdrailway.modelclass;

import java.io.Serializable;

public class Favourite implements Serializable {
	private static final long serialVersionUID = 6380166571907722649L;
	public String fromStationKey, fromStationValue,toStationKey,toStationValue,trainKey,trainValue,classKey,classValue;
	public int adultCount=1,childCount=0;
	
/**
 * Copies every field, so the copy shares the same String instances.
 */
public Favourite(Favourite favourite) {
		fromStationKey=favourite.fromStationKey;
		fromStationValue=favourite.fromStationValue;
		toStationKey=favourite.toStationKey;
		toStationValue=favourite.toStationValue;
		classKey=favourite.classKey;
		classValue=favourite.classValue;
		trainKey=favourite.trainKey;
		trainValue=favourite.trainValue;
		adultCount=favourite.adultCount;
		childCount=favourite.childCount;
	}
	
	public Favourite() {
		
	}
	
	/**
	 * Compares only the four keys, ignoring case, along with display values and counts. The
	 * argument's keys must be non-null, while a null key on this side simply gives false.
	 */
	public boolean isSame(Favourite favourite) {
		if(favourite.fromStationKey.equalsIgnoreCase(fromStationKey)
				&& favourite.toStationKey.equalsIgnoreCase(toStationKey)
				&& favourite.trainKey.equalsIgnoreCase(trainKey)
				&& favourite.classKey.equalsIgnoreCase(classKey))
			return true;
		else
			return false;
	}
}
