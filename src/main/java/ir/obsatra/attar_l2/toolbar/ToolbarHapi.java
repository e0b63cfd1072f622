/*
 * Builds a floating action menu on GlobalVariable.RM. A semi-transparent main button fans out sub
 * buttons for screenshot, font, brightness, settings, favorites and recent, and adds share and a
 * favorite star when RM is a ContentActivity. The build runs on a Handler 300 ms after initToolbar
 * is called. The menu field, which every click listener reads, is assigned only at the end of that
 * run. Each sub button closes the menu and then calls the matching ToolbarFunction action, passing
 * the position captured from initToolbar where one is needed.
 */
package ir.obsatra.attar_l2.toolbar;

import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.fentezo.FloatingActionButton;
import com.fentezo.FloatingActionMenu;
import com.fentezo.SubActionButton;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;

public class ToolbarHapi implements Toolbar {

    /**
     * Null until the first delayed build finishes. Each later build overwrites it with the newest
     * menu.
     */
    FloatingActionMenu menu;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the build runs on that thread.
     */
    Handler handler = new Handler();

    @Override
    public void initToolbar(final int position) {

        // Once a menu exists, any build still waiting in the handler is dropped before a new one
        // is posted. On the first call nothing is removed.
        if (menu != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Until this runs, 300 ms later, the menu field still holds the previous menu or null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppCompatImageView actionImage = new AppCompatImageView(GlobalVariable.RM);

                // Both sizes come from GlobalVariable and are used as width and height alike, so
                // the main button and the sub buttons are square.
                int width = GlobalVariable.FLOATING_MENUE_PARENT_IMAGE_SIZE;
                int subWidth = GlobalVariable.FLOATING_MENUE_CHILD_IMAGE_SIZE;

                actionImage.setImageResource(R.drawable.plus_circle);

                ArrayList<SubActionButton> items = new ArrayList<>();
                FrameLayout.LayoutParams params;
                FrameLayout.LayoutParams subParams;

                params = new FrameLayout.LayoutParams(width, width);
                subParams = new FrameLayout.LayoutParams(subWidth, subWidth);

                FloatingActionButton actionButton = new FloatingActionButton.Builder(GlobalVariable.RM)
                        .setContentView(actionImage)
                        .build();
                actionButton.setPosition(5, params);
                // An alpha of 0.7 leaves the main button partly see-through over the content
                // beneath it.
                actionButton.setAlpha(0.7f);

                //Camera
                AppCompatImageView cameraImage = new AppCompatImageView(GlobalVariable.RM);
                cameraImage.setImageResource(R.drawable.camera);

                // Every sub button shares the same subParams object for its size.
                SubActionButton camera = new SubActionButton.Builder(GlobalVariable.RM)
                        .setContentView(cameraImage)
                        .setLayoutParams(subParams).build();
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The menu field is read when the button is clicked, not when the listener
                        // is created. By then it holds the menu assigned at the end of this run.
                        menu.close(true);
                        ToolbarFunction.takeScreenShot();
                    }
                });


                items.add(camera);

                //Font
                AppCompatImageView fontImage = new AppCompatImageView(GlobalVariable.RM);
                fontImage.setImageResource(R.drawable.ic_sorn3);

                SubActionButton font = new SubActionButton.Builder(GlobalVariable.RM)
                        .setContentView(fontImage)
                        .setLayoutParams(subParams).build();
                font.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.close(true);
                        ToolbarFunction.changeFont();
                    }
                });

                items.add(font);

                //Brightness
                AppCompatImageView brightnessImage = new AppCompatImageView(GlobalVariable.RM);
                brightnessImage.setImageResource(R.drawable.ic_light2);

                SubActionButton brightness = new SubActionButton.Builder(GlobalVariable.RM)
                        .setContentView(brightnessImage)
                        .setLayoutParams(subParams).build();
                brightness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.close(true);
                        ToolbarFunction.changeBrightness();
                    }
                });

                items.add(brightness);

                //Setting
                AppCompatImageView settingImage = new AppCompatImageView(GlobalVariable.RM);
                settingImage.setImageResource(R.drawable.ic_gear);

                SubActionButton setting = new SubActionButton.Builder(GlobalVariable.RM)
                        .setContentView(settingImage)
                        .setLayoutParams(subParams).build();
                setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.close(true);
                        ToolbarFunction.changeConfig();
                    }
                });

                items.add(setting);

                //Favorites
                AppCompatImageView favoriteImage = new AppCompatImageView(GlobalVariable.RM);
                favoriteImage.setImageResource(R.drawable.favorite);

                SubActionButton favorite = new SubActionButton.Builder(GlobalVariable.RM)
                        .setContentView(favoriteImage)
                        .setLayoutParams(subParams).build();
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.close(true);
                        // Position is the final parameter of initToolbar, captured when this build
                        // was posted. A later call with another position changes only the menu
                        // that call builds.
                        ToolbarFunction.openFavorites(position);
                    }
                });
                items.add(favorite);

                //Recent
                AppCompatImageView recentImage = new AppCompatImageView(GlobalVariable.RM);
                recentImage.setImageResource(R.drawable.ic_recent);

                SubActionButton recent = new SubActionButton.Builder(GlobalVariable.RM)
                        .setContentView(recentImage)
                        .setLayoutParams(subParams).build();
                recent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.close(true);
                        ToolbarFunction.openRecent(position);
                    }
                });
                items.add(recent);

                // Share and the star are added only for a ContentActivity, whose getSher().id
                // decides the star's starting icon.
                if (GlobalVariable.RM instanceof ContentActivity) {
                    //Share
                    AppCompatImageView shareImage = new AppCompatImageView(GlobalVariable.RM);
                    shareImage.setImageResource(R.drawable.generic_share);

                    SubActionButton share = new SubActionButton.Builder(GlobalVariable.RM)
                            .setContentView(shareImage)
                            .setLayoutParams(subParams).build();
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menu.close(true);
                            ToolbarFunction.shareMesra();
                        }
                    });
                    items.add(share);

                    //Favor

                    int resource =
                            GlobalVariable.ROOT_Application.isFavShers(((ContentActivity) GlobalVariable.RM)
                                    .getSher().id) ?
                                    R.drawable.star
                                    :
                                    R.drawable.star_grey;

                    // The icon is fixed when the menu is built. The star listener below does not
                    // use toggleFavorite's result, so the image stays the same until initToolbar
                    // builds a new menu.
                    AppCompatImageView isFavorite = new AppCompatImageView(GlobalVariable.RM);
                    isFavorite.setImageResource(resource);

                    SubActionButton fav = new SubActionButton.Builder(GlobalVariable.RM)
                            .setContentView(isFavorite)
                            .setLayoutParams(subParams).build();
                    fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menu.close(true);
                            ToolbarFunction.toggleFavorite();
                        }
                    });
                    items.add(fav);
                }

                FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(GlobalVariable.RM);

                // Sub buttons are added in list order: camera, font, brightness, setting,
                // favorites and recent, then share and star when present.
                for (SubActionButton subActionButton : items) {
                    builder.addSubActionView(subActionButton);
                }

                // The sub buttons spread over the arc from 180 to 360 degrees around actionButton.
                // The click listeners later read the menu assigned here.
                menu = builder
                        .attachTo(actionButton)
                        .setStartAngle(180)
                        .setEndAngle(360)
                        .build();
            }
        }, 300);
    }
}
