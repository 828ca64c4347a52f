/*
 * One process-wide instance holds the panel's shared state: the registered panel, the photo and
 * its cut-out, whether a person was found, and the favourites store. The panel fills it in
 * setBitmap and tab code reads it back through getInstance, so setBitmap must run before they
 * look. The two public static fields sit beside it and are written both directly and through their
 * setters.
 */
package g3.module.backgroundchanger.reskin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import g3.module.backgroundchanger.database.BGChangeFavoriteViewModel;
import g3.module.list.data.entities.BackgroundDataHorizontal;
import g3.module.list.data.entities.BgImageHorizontal;

import java.util.ArrayList;

/** The background changer's shared state: one instance, plus the unlock flag and list its callers reach statically. */
public class BackgroundChangerPresenterV2 {
    public static boolean unLockAds = false;
    public static ArrayList<BackgroundDataHorizontal> listBgBgChange = new ArrayList<>();
    /**
     * Created on the first getInstance call and kept afterwards; no code here resets it.
     */
    private static BackgroundChangerPresenterV2 instance;
    private final BGChangeFavoriteViewModel viewModel = new BGChangeFavoriteViewModel();
    private boolean hasPeople;
    private Bitmap bitmapOriginScale;
    private Bitmap bitmapObjectScale;
    private BGChangeMagicView magicView;

    /**
     * Every context gets the same instance.
     */
    public static BackgroundChangerPresenterV2 getInstance(Context context) {
        if (instance == null) instance = new BackgroundChangerPresenterV2();
        return instance;
    }

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }

    public static void setListBgBgChange(ArrayList<BackgroundDataHorizontal> list) {
        listBgBgChange = list;
    }

    public void setHasPeople(boolean hasPeople) {
        this.hasPeople = hasPeople;
    }

    public BGChangeFavoriteViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Copies the stored like state onto the item, so a freshly loaded list shows earlier likes.
     */
    public void checkItemIsLiked(int type, BgImageHorizontal item) {
        item.setLiked(viewModel.isLiked(item));
    }

    /** The photo being edited and the person cut out of it, shown in the item previews. */
    public Bitmap getBitmapOriginScale() {
        return bitmapOriginScale;
    }

    public Bitmap getBitmapObjectScale() {
        return bitmapObjectScale;
    }

    /**
     * Both bitmaps are replaced together, by the panel once the cut-out returns.
     */
    public void setBitmaps(Bitmap origin, Bitmap object) {
        bitmapOriginScale = origin;
        bitmapObjectScale = object;
    }

    /** The panel that the tabs' picks go to. */
    public BGChangeMagicView getMagicView() {
        return magicView;
    }

    /**
     * The last panel to call setBitmap wins.
     */
    public void setMagicView(BGChangeMagicView view) {
        magicView = view;
    }

    /** No ad layouts: the ad bridge shows none, so the lists get no ad rows. */
    public View getLayoutAds() {
        return null;
    }

    public View getLayoutLoadingAds() {
        return null;
    }
}
