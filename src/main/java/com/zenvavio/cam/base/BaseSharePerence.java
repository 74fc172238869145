package com.zenvavio.cam.base;

import com.zenvavio.cam.Util.SystemHelper;

/** Where the screens get the agreement texts: the ones shipped in SystemHelper. */
public class BaseSharePerence {
    private static final BaseSharePerence instance = new BaseSharePerence();

    public static BaseSharePerence getInstance() {
        return instance;
    }

    public String getUserAgree() {
        return SystemHelper.strService;
    }

    public String getPrivacyPolicy() {
        return SystemHelper.strPrivate;
    }
}
