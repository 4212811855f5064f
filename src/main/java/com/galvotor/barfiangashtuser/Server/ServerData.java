package com.galvotor.barfiangashtuser.Server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson models of the server's JSON answers.
 */
public class ServerData {

    /** "no_update", or the link to the newer version. */
    public static class Update {
        @SerializedName("text")
        String text;

        public String getText() {
            return text;
        }
    }

    /** status is "success", "password" (wrong password) or "no_user" (unknown mobile). */
    public static class Login {
        @SerializedName("status")
        String status;
        @SerializedName("token")
        String token;
        @SerializedName("name")
        String name;

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }
    }

    /** The path of the personnel picture on the server. */
    public static class PersonelPic {
        @SerializedName("pic")
        String pic;

        public String getPic() {
            return pic;
        }
    }

    /** A destination; location is read as [lat, lng]. */
    public static class way {
        @SerializedName("name")
        String name;
        @SerializedName("_id")
        String id_des;
        @SerializedName("location")
        List<Double> location;
        @SerializedName("price")
        String price;
        @SerializedName("type_tarh")
        String type_tarh;

        public String getName() {
            return name;
        }

        public String getId_des() {
            return id_des;
        }

        public List<Double> getLocation() {
            return location;
        }

        public String getPrice() {
            return price;
        }

        public String getType_tarh() {
            return type_tarh;
        }
    }

    /** An out-of-city destination with its distance in km. */
    public static class way_out {
        @SerializedName("name")
        String name;
        @SerializedName("location")
        List<Double> location;
        @SerializedName("km")
        int km;

        public String getName() {
            return name;
        }

        public List<Double> getLocation() {
            return location;
        }

        public int getKm() {
            return km;
        }
    }
}
