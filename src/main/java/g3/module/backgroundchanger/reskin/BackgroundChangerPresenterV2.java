package g3.module.backgroundchanger.reskin;

import android.content.Context;

import java.util.ArrayList;

/** The background changer's shared state: one instance, plus the unlock flag and list its callers reach statically. */
public class BackgroundChangerPresenterV2 {
    public static boolean unLockAds = false;
    public static ArrayList<Object> listBgBgChange = new ArrayList<>();
    private static BackgroundChangerPresenterV2 instance;

    public static BackgroundChangerPresenterV2 getInstance(Context context) {
        if (instance == null) instance = new BackgroundChangerPresenterV2();
        return instance;
    }

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }

    public static void setListBgBgChange(ArrayList<Object> list) {
        listBgBgChange = list;
    }
}
