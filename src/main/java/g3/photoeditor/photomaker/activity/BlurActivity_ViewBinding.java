/*
 * Connects BlurActivity's annotated view fields to their views by id and clears them again.
 * Binding looks up each required view by id and type. unbind nulls the same seven fields and may
 * run only once per binding.
 */
package g3.photoeditor.photomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.photoeditor.photomaker.R;
import g3.photoeditor.photomaker.custom.ParallelogramView;

public class BlurActivity_ViewBinding implements Unbinder {
  private BlurActivity target;

  public BlurActivity_ViewBinding(BlurActivity target) {
    // With no source view, the window's decor view is searched, which holds the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public BlurActivity_ViewBinding(BlurActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view is of another type, so
    // the layout must contain all seven.
    target.blurPhoto = Utils.findRequiredViewAsType(source, R.id.image_blur_photo, "field 'blurPhoto'", ImageView.class);
    target.overlayPhoto = Utils.findRequiredViewAsType(source, R.id.image_photo_overlay, "field 'overlayPhoto'", ImageView.class);
    target.overlayBorder = Utils.findRequiredViewAsType(source, R.id.view_border_overlay, "field 'overlayBorder'", ParallelogramView.class);
    target.rootOverlay = Utils.findRequiredViewAsType(source, R.id.root_overlay, "field 'rootOverlay'", FrameLayout.class);
    target.containerBlur = Utils.findRequiredViewAsType(source, R.id.frame_container_blur, "field 'containerBlur'", FrameLayout.class);
    target.layoutBorderSize = Utils.findRequiredViewAsType(source, R.id.linear_border_blur, "field 'layoutBorderSize'", LinearLayout.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.layout_ad_blur, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlurActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurPhoto = null;
    target.overlayPhoto = null;
    target.overlayBorder = null;
    target.rootOverlay = null;
    target.containerBlur = null;
    target.layoutBorderSize = null;
    target.layoutAds = null;
  }
}
