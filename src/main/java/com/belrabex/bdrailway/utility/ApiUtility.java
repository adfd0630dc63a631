/*
 * Builds endpoint URL strings. Most methods append fixed path text and their arguments to the base
 * URL that Utility.getActiveBaseURL returns for the given Activity, while the last five methods
 * return fixed absolute addresses that ignore it. Only loginURL escapes its arguments; the rest
 * join them as given, so callers must pass codes that are already URL-safe.
 */
package com.belrabex.bdrailway.utility;

import android.app.Activity;
import android.net.Uri;

import com.belrabex.bdrailway.railwayinterface.Constants;

public class ApiUtility implements Constants {
    public static String requestCapthaURL(Activity activity){
        return Utility.getActiveBaseURL(activity) + "login/captcha";
    }

    public static String loginURL(String captchaText,String loginCode,Activity activity){
        // Uri.encode escapes spaces and slashes, so a captcha of "a b/c" becomes the single
        // segment a%20b%2Fc. The login code comes before the captcha text in the path.
        return  Utility.getActiveBaseURL(activity) + "login/"+ Uri.encode(loginCode) +"/"+Uri.encode(captchaText);
    }

    public static String allTrainScheduleURL(String fromStation, String toStation,Activity activity){

        return Utility.getActiveBaseURL(activity) + "trains/"+fromStation+"/"+toStation+"/all";
    }

    public static String routeDetailURL(String trainURLCode,Activity activity){
        return Utility.getActiveBaseURL(activity) + "route/info/"+trainURLCode;
    }

    public static String getAllDatesURL(Activity activityInstance){
        return Utility.getActiveBaseURL(activityInstance)+ "journey_dates/all";
    }

    public static String loginCheck(Activity activity){
        return Utility.getActiveBaseURL(activity)+ "login/check";
    }

    public static String searchTicketURL(String date, String fromStationCode, String toStationCode, String trainCode,String classCode,String noOfAdult,String noOfChild,Activity activity){
        // Segment order is fixed: date, from, to, train, class, adults, children, then all.
        // Swapping arguments produces a different query without any error.
        return Utility.getActiveBaseURL(activity) + "ticket/search/"+date +"/"+ fromStationCode+"/"+ toStationCode +"/"+ trainCode +"/"+ classCode+"/"+noOfAdult+"/"+noOfChild+"/all";
    }

    public static String getAllTrainScheduleURL(){
        return "http://transit-api.example/api/route/info/all";
    }

    public static String getCurrentVersionInfo(){
        return "http://transit-api.example/api/version";
    }

    public static String getAllJsonURL(){
        return "http://transit-api.example/api/data/all";
    }

    public static String getTrackTrainDetailAPI(){
        return "http://transit-api.example/api/track/train/list";
    }

    public static String getNewsApiWithOffset(int offset,int limit){
        // Offset and limit follow two fixed zero segments, so offset 20 and limit 10 give a path
        // ending in news/0/0/20/10.
        return "http://transit-api.example/api/news/0/0" + "/" + offset  + "/" + limit;
    }


}
