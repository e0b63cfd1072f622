/*
 * Shows a grid of drawable resource images so the user can choose either a header image or a
 * background image. The mode is fixed by the viewType passed to the constructor. Header mode
 * decodes each image at 220x165 and animates rows with animate2; the other mode decodes at 153x220
 * and uses animate. A tap stores the tapped position in the matching GlobalVariable field, then
 * forwards headerChange or backgroundChange to the context. That context must implement
 * ConfigImageChangeListener, or the cast throws ClassCastException.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.ConfigImageChangeListener;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

public class ImageChooserAdapter
        extends RecyclerView.Adapter<ImageChooserAdapter.ImageChooserContentViewHolder>
        implements ConfigImageChangeListener {
    private int[] imageResIds;
    private int lastPosition = 0;
    /**
     * Compared with GlobalVariable.IMAGE_TYPE_HEADER in the constructor; any other value selects
     * background mode.
     */
    int viewType = 1;
    Context context;
    boolean headerMode = false;
    /**
     * Initial sizes only: both constructor branches overwrite imageWidth and imageHeight.
     */
    int imageWidth = 100;
    int imageHeight = 100;

    public ImageChooserAdapter(int[] imageResIds, int viewType, Context context) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.viewType = viewType;
        if (viewType == GlobalVariable.IMAGE_TYPE_HEADER) {
            headerMode = true;
            imageWidth = 220;
            imageHeight = 165;
        } else {
            imageWidth = 153;
            imageHeight = 220;
        }
    }

    @Override
    public ImageChooserAdapter.ImageChooserContentViewHolder onCreateViewHolder(ViewGroup
                                                                                        container,
                                                                                int viewTypeView) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
    // Every row uses the same layout, whatever view type RecyclerView passes in.
    View view = inflater.inflate(R.layout.adapter_image_chooser_content, container, false);
        return new ImageChooserAdapter.ImageChooserContentViewHolder(this, view);
    }

    @Override
    public void
    onBindViewHolder(ImageChooserAdapter.ImageChooserContentViewHolder holder, int position) {
        if (headerMode) {
            if (position > lastPosition) {
                MyAnimationUtils.animate2(holder, true);
            } else {
                MyAnimationUtils.animate2(holder, false);
            }
        } else {
            if (position > lastPosition) {
                MyAnimationUtils.animate(holder, true);
            } else {
                MyAnimationUtils.animate(holder, false);
            }
        }

        lastPosition = position;
        // position runs from 0 to imageResIds.length - 1, matching getItemCount.
        holder.bindContent(imageResIds[position], position);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    @Override
    public void headerChange() {
        ((ConfigImageChangeListener) context).headerChange();
    }

    @Override
    public void backgroundChange() {
        ((ConfigImageChangeListener) context).backgroundChange();
    }

    /************************     ImageChooserContentViewHolder        *********************************************/
    public class ImageChooserContentViewHolder
            extends RecyclerView.ViewHolder {

        AppCompatImageView imageView;
        final ImageChooserAdapter adapter;
        /**
         * Adapter position from the last bind, read by the click listener so a tap reports the row
         * currently shown.
         */
        int position;

        public ImageChooserContentViewHolder(ImageChooserAdapter imageChooserAdapter, View itemView) {
            super(itemView);
            position = 0;
            adapter = imageChooserAdapter;
            imageView = (AppCompatImageView) itemView.findViewById(R.id.imagView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (adapter.headerMode) {
                        // The static field is written before headerChange is called, so the
                        // listener can already read the new selection.
                        GlobalVariable.HEADER_CURENT_POSITION = position;
                        adapter.headerChange();
                    } else {
                        GlobalVariable.BACKGROUND_CURENT_POSITION = position;
                        adapter.backgroundChange();
                    }

                }
            });
        }

        public void bindContent(int imageRes, int position) {
            // The bitmap is decoded at the outer adapter's target size for the current mode, which
            // keeps the header and background cells at different sizes.
            imageView.setImageBitmap(GlobalFanction.decodeSampledBitmapFromResource(imageRes, imageWidth,
                    imageHeight));
            this.position = position;

        }
    }
}
