/*
 * Sets up a fixed bottom bar by inflating the bottombar ViewStub in GlobalVariable.RM and wiring
 * each button to a ToolbarFunction action. The favorites and recent buttons receive the given
 * position. Share and the favorite star are shown only when RM is a ContentActivity and are hidden
 * otherwise. The star's background starts from isFavShers and then follows each toggleFavorite
 * result.
 */
package ir.obsatra.attar_l2.toolbar;

import android.view.View;
import android.view.ViewStub;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class ToolbarLAPI implements Toolbar {

    @Override
    public void initToolbar(final int position) {

        // Call this once per layout, because inflate removes the stub from the hierarchy and a
        // ViewStub cannot be inflated a second time.
        ViewStub stub = GlobalVariable.RM.findViewById(R.id.bottombar);
        View inflated = stub.inflate();
        // Visibility is set explicitly, so the bar shows even if the inflated layout declares it
        // hidden.
        inflated.setVisibility(View.VISIBLE);

        View favorite = inflated.findViewById(R.id.favorites);
        View recent = inflated.findViewById(R.id.recent);
        View screenShot = inflated.findViewById(R.id.screenShot);
        View font = inflated.findViewById(R.id.font);
        View brightness = inflated.findViewById(R.id.brightness);
        View config = inflated.findViewById(R.id.config);
        View share = inflated.findViewById(R.id.share);
        // Declared final so that the star's click listener can update its own background.
        final View toggletFav = inflated.findViewById(R.id.togglefav);

        // Screenshot, font, brightness and config call their actions directly, since unlike the
        // floating menu there is nothing to close first.
        screenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarFunction.takeScreenShot();
            }
        });

        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarFunction.changeFont();
            }
        });

        brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarFunction.changeBrightness();
            }
        });


        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarFunction.changeConfig();
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarFunction.openFavorites(position);
            }
        });

        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarFunction.openRecent(position);
            }
        });

        // The two optional buttons are shown only here. The else branch uses GONE, so they take no
        // space in the bar.
        if (GlobalVariable.RM instanceof ContentActivity) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolbarFunction.shareMesra();
                }
            });

            toggletFav.setVisibility(View.VISIBLE);

            int resource =
                    GlobalVariable.ROOT_Application.isFavShers(((ContentActivity)
                            GlobalVariable.RM).getSher().id) ?
                            R.drawable.star
                            :
                            R.drawable.star_grey;

            // The starting icon is star when isFavShers is true for getSher().id, and star_grey
            // otherwise.
            toggletFav.setBackgroundResource(resource);
            toggletFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After every tap the star shows the state that toggleFavorite returns.
                    toggletFav.setBackgroundResource(ToolbarFunction.toggleFavorite() ?
                            R.drawable.star : R.drawable.star_grey);
                }
            });
        } else {
            share.setVisibility(View.GONE);
            toggletFav.setVisibility(View.GONE);
        }
    }
}
