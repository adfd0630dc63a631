/*
 * One stop in a train's schedule, holding the station name with its arrival and departure times,
 * built either directly or from a JSON object.
 */
package com.belrabex.bdrailway.modelclass;

import com.belrabex.bdrailway.railwayinterface.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetail implements Constants {
	public String arrivalTime, departureTime, stationName;
	
	public ScheduleDetail(String arrivalTime, String departureTime, String stationName) {
		this.arrivalTime = arrivalTime;
		this.departureTime = departureTime;
		this.stationName = stationName;
	}
	
	/**
	 * The keys contain spaces and must match exactly; a missing key throws JSONException to the
	 * caller instead of leaving the field empty.
	 */
	public ScheduleDetail(JSONObject scheduleDetail) throws JSONException {
		String arTime = scheduleDetail.getString("Arrival Time");
		String depTime = scheduleDetail.getString("Departure Time");
		String station = scheduleDetail.getString("Station Name");
		
		this.arrivalTime = arTime == null ? "" : arTime;
		this.departureTime = depTime == null ? "" : depTime;
		this.stationName = station == null ? "" : station;
	}
	
}
