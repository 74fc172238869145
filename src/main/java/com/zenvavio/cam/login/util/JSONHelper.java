package com.zenvavio.cam.login.util;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JSONHelper {

    /**
     * Reads assets/<fileUrl>.json as UTF-8 text. The extension is added here, so callers pass the
     * bare name. Returns null if opening or reading throws.
     */
    private static  String loadJSONFromAsset(Activity activity,String fileUrl) {
        String json = null;
        try {
            InputStream is = activity.getAssets().open(fileUrl+".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses the named asset as a ListingResponse and returns its city listing; empty when there is
     * no such asset.
     */
    public static ArrayList<ListingResponse.City_listing> getCityListings(Activity activity,String url) {
        Gson gson = new Gson();
        // Converting String to DataSet
        ListingResponse responseObj = gson.fromJson(loadJSONFromAsset(activity,url), ListingResponse.class);
        return responseObj == null ? new ArrayList<>() : responseObj.getData().getCity_listing();
    }

}
