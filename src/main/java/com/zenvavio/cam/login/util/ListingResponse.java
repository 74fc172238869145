package com.zenvavio.cam.login.util;

import java.util.ArrayList;

/** Gson model of a listing file: {"data": {"city_listing": [ {name, image, seg, faceshape}, ... ]}}. */
public class ListingResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<City_listing> city_listing;

        public ArrayList<City_listing> getCity_listing() {
            return city_listing;
        }
    }

    /** One hairstyle: its name, picture and hair mask (URIs), and the face shapes it suits (comma-separated). */
    public static class City_listing {
        private String name;
        private String image;
        private String seg;
        private String faceshape;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getSeg() {
            return seg;
        }

        public String getFaceshape() {
            return faceshape;
        }
    }
}
