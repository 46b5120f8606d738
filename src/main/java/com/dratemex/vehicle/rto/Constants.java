/*
 * Holds the intent extra keys that HomeActivity and ResultActivity share, plus base addresses;
 * ResultActivity appends the vehicle number to VEHICLE_DETAILS_URL.
 */
package com.dratemex.vehicle.rto;

public class Constants {
    public static final String INPUT1 = "input1";
    public static final String INPUT2 = "input2";
    public static final String WEB_URL_VEHICLE = "http://vehicle-web.example/";
    public static String VEHICLE_DETAILS_URL = "http://cuvora.com/car/details/list?vehicle_num=";
}
