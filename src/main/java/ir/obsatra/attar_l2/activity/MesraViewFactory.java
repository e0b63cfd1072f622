/*
 * ViewSwitcher factory for FavorateMesraActivity's header ImageSwitcher. Each call builds an
 * AppCompatImageView that fills its FrameLayout parent and uses FIT_XY scaling. The header image
 * is therefore stretched to the switcher's size, without keeping its aspect ratio.
 */
package ir.obsatra.attar_l2.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

final class MesraViewFactory implements ViewSwitcher.ViewFactory {
    private final FavorateMesraActivity activity;

    MesraViewFactory(FavorateMesraActivity activity) {
        this.activity = activity;
    }

    public final View makeView() {
        AppCompatImageView imageView = new AppCompatImageView(activity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
