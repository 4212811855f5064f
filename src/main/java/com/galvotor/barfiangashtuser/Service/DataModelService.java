/*
 * Gson maps one service record from JSON onto these fields by their @SerializedName keys, and the
 * getters hand the values back unchanged. A record holds the service type, date and time, origin
 * and destination (as text and as coordinates), flag and code values, personnel timing values, the
 * assigned driver and routing data. Nested JSON objects become the static nested classes. The
 * driver picture is reached through getDriver().getDriverPic().getIndexArray().getMedium(), and
 * any level of that chain may be null. Only time_service and the personnel start, end and
 * start-out times have setters, so these are the only fields that can be rewritten after parsing.
 */
package com.galvotor.barfiangashtuser.Service;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one service in the reserved, running and finished lists. Keys missing from the
 * JSON leave their fields null (or 0 and false).
 */
public class DataModelService {

    /**
     * This is the only field whose Java name differs from its JSON key: the record id arrives as
     * "_id".
     */
    @SerializedName("_id")
    String id;
    @SerializedName("type_service")
    String type_service;
    @SerializedName("date_service")
    String date_service;
    @SerializedName("time_service")
    String time_service;
    @SerializedName("day_farsi")
    String day_farsi;
    @SerializedName("origin")
    String origin;
    @SerializedName("destination")
    String destination;
    /**
     * Coordinates are primitive doubles, so a missing key reads as 0.0 and cannot be told apart
     * from a real zero coordinate.
     */
    @SerializedName("lat_origin")
    double lat_origin;
    @SerializedName("lng_origin")
    double lng_origin;
    @SerializedName("lat_des")
    double lat_des;
    @SerializedName("lng_des")
    double lng_des;
    /**
     * A missing key leaves this false.
     */
    @SerializedName("koler")
    boolean koler;
    /**
     * sign_code and routing_points_count are primitive ints, so an absent key gives 0.
     */
    @SerializedName("sign_code")
    int sign_code;
    @SerializedName("dis_time_personel")
    double dis_time_personel;
    @SerializedName("time_start_personel")
    String time_start_personel;
    @SerializedName("time_end_personel")
    String time_end_personel;
    @SerializedName("time_start_out_personel")
    String time_start_out_personel;
    @SerializedName("time_finish_out_personel")
    String time_finish_out_personel;
    /**
     * This stays null when the record has no driver object, so a chained call such as
     * getDriver().getName() throws a NullPointerException on such a record.
     */
    @SerializedName("driver")
    Driver driver;
    @SerializedName("routing_status")
    String routing_status;
    @SerializedName("routing_points_count")
    int routing_points_count;
    /**
     * This is null when routing_summary is absent.
     */
    @SerializedName("routing_summary")
    RoutingSummary routing_summary;
    @SerializedName("routing_token")
    String routing_token;

    public String getId() {
        return id;
    }

    public String getType_service() {
        return type_service;
    }

    public String getDate_service() {
        return date_service;
    }

    public String getTime_service() {
        return time_service;
    }

    /**
     * This is one of four setters. It replaces the parsed value in place, so later reads of
     * getTime_service return the new text.
     */
    public void setTime_service(String time_service) {
        this.time_service = time_service;
    }

    public String getDay_farsi() {
        return day_farsi;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public double getLat_origin() {
        return lat_origin;
    }

    public double getLng_origin() {
        return lng_origin;
    }

    public double getLat_des() {
        return lat_des;
    }

    public double getLng_des() {
        return lng_des;
    }

    public boolean isKoler() {
        return koler;
    }

    public int getSign_code() {
        return sign_code;
    }

    public double getDis_time_personel() {
        return dis_time_personel;
    }

    public String getTime_start_personel() {
        return time_start_personel;
    }

    public void setTime_start_personel(String time_start_personel) {
        this.time_start_personel = time_start_personel;
    }

    public String getTime_end_personel() {
        return time_end_personel;
    }

    public void setTime_end_personel(String time_end_personel) {
        this.time_end_personel = time_end_personel;
    }

    public String getTime_start_out_personel() {
        return time_start_out_personel;
    }

    public void setTime_start_out_personel(String time_start_out_personel) {
        this.time_start_out_personel = time_start_out_personel;
    }

    public String getTime_finish_out_personel() {
        return time_finish_out_personel;
    }

    public Driver getDriver() {
        return driver;
    }

    public String getRouting_status() {
        return routing_status;
    }

    public int getRouting_points_count() {
        return routing_points_count;
    }

    public RoutingSummary getRouting_summary() {
        return routing_summary;
    }

    public String getRouting_token() {
        return routing_token;
    }

    public static class Driver {
        @SerializedName("car_type")
        String car_type;
        @SerializedName("car_color")
        String car_color;
        @SerializedName("name")
        String name;
        @SerializedName("mobile")
        String mobile;
        @SerializedName("driverPic")
        DriverPic driverPic;

        public String getCar_type() {
            return car_type;
        }

        public String getCar_color() {
            return car_color;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public DriverPic getDriverPic() {
            return driverPic;
        }
    }

    /**
     * This only wraps the indexArray object; a driverPic without that key gives null from
     * getIndexArray.
     */
    public static class DriverPic {
        @SerializedName("indexArray")
        IndexArray indexArray;

        public IndexArray getIndexArray() {
            return indexArray;
        }
    }

    public static class IndexArray {
        @SerializedName("medium")
        String medium;

        public String getMedium() {
            return medium;
        }
    }

    /**
     * Gson fills this from the nested routing_summary object. durationMin is an int, so Gson
     * rejects a fractional value such as 12.5 with a parse error instead of rounding it.
     */
    public static class RoutingSummary {
        @SerializedName("distanceKm")
        double distanceKm;
        @SerializedName("durationMin")
        int durationMin;

        public double getDistanceKm() {
            return distanceKm;
        }

        public int getDurationMin() {
            return durationMin;
        }
    }
}
