/*
 * Lists filter previews of a single image file, one row per entry of dataSet. Each bind reloads
 * the file through Glide with the shared options plus one transformation chosen by the row's type,
 * then labels the row. The host registers an OnClickListenerLayouts, which receives image taps and
 * an onHide call whenever row 0 is bound. savePosition, set by the host, decides which single row
 * shows the selection frame, and a change shows only after rows are rebound.
 */
package com.dorbevan.privatevault.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.ui.activities.FilterImageActivity;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

public class FilterImagesAdapter extends RecyclerView.Adapter<FilterImagesAdapter.ViewHolder> {

    String imagePath;
    Context context;
    /**
     * Index of the row drawn as selected. It starts at 0, so the first row is marked before any
     * choice is made.
     */
    private int savePosition = 0;
    FilterImageActivity mainActivity;
    RequestOptions requestOptions;
    LinearLayoutManager linearLayoutManager;
    /**
     * Null until setListenerForInteraction is called. Image taps are dropped while it is null, but
     * binding row 0 calls onHide on it without a check.
     */
    OnClickListenerLayouts onClickListenerLayouts;
    /**
     * Filter kind for each row, indexed by adapter position.
     */
    List<FilterImageActivity.Type> dataSet;

    /**
     * imagePath is the path of the one image every row previews. The Context must be a
     * FilterImageActivity, or the cast throws ClassCastException.
     */
    public FilterImagesAdapter(String imagePath, List<FilterImageActivity.Type> dataSet, Context mainActivity, LinearLayoutManager layoutManager) {
        this.dataSet = dataSet;
        this.imagePath = imagePath;
        this.mainActivity = (FilterImageActivity) mainActivity;
        this.context = mainActivity;
        this.linearLayoutManager =layoutManager;
        // These options are shared by every row: no animation, decode at 300x300 (the Mask row
        // sets its own size after them), and no disk or memory cache. Each bind therefore reloads
        // and refilters the file from scratch.
        requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.override(300, 300);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_image_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Row 0 can be bound again after scrolling back or a data change, so the host may get
        // onHide more than once. The listener must be set before the first layout, or this throws
        // NullPointerException.
        if (i==0){
            onClickListenerLayouts.onHide();
        }
        // Each case applies the shared requestOptions first and the per-filter transformation
        // after them, so the filter runs on the 300x300 decode. A type with no case leaves the
        // image view showing whatever the recycled holder last loaded, and leaves the label
        // unchanged.
        switch (dataSet.get(i)) {
            case Normal:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .into(viewHolder.iv);
                viewHolder.tvName.setText("None");
                break;
           case Mask:
                // The later overrideOf wins over the 300x300 in requestOptions, so this row
                // decodes at the pixel size Utility.dip2px gives for 133.33 by 126.33 dp.
                // CenterCrop fills that box before the starfish mask cuts out its shape.
                int width = Utility.dip2px(context, 133.33f);
                int height = Utility.dip2px(context, 126.33f);
                Glide.with(context).load(new File(imagePath)).apply(requestOptions).apply(RequestOptions.overrideOf(width,height))
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                                new MaskTransformation(R.drawable.mask_starfish)))).into(viewHolder.iv);
                viewHolder.tvName.setText("Star");
                break;
            case CropCircle:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new CropCircleTransformation())).into(viewHolder.iv);
                viewHolder.tvName.setText("Circle");
                break;
            case ColorFilter:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new ColorFilterTransformation(Color.argb(80, 255, 0, 0)))).into(viewHolder.iv);
                viewHolder.tvName.setText("Red");
                break;
            case Grayscale:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(viewHolder.iv);
                viewHolder.tvName.setText("Gray");
                break;
            case RoundedCorners:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getDp(45), 0,
                                RoundedCornersTransformation.CornerType.ALL))).into(viewHolder.iv);
                viewHolder.tvName.setText("RoundCorners");
                break;
            case Blur:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(viewHolder.iv);
                viewHolder.tvName.setText("Blur");
                break;
            case Toon:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new ToonFilterTransformation())).into(viewHolder.iv);
                viewHolder.tvName.setText("Toon");
                break;
            case Sepia:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new SepiaFilterTransformation())).into(viewHolder.iv);
                viewHolder.tvName.setText("Sepia");
                break;
            case Contrast:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new ContrastFilterTransformation(2.0f)))
                        .into(viewHolder.iv);
                viewHolder.tvName.setText("Contrast");
                break;
            case Invert:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new InvertFilterTransformation())).into(viewHolder.iv);
                viewHolder.tvName.setText("Invert");
                break;
            case Pixel:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new PixelationFilterTransformation(20.0f))).into(viewHolder.iv);
                viewHolder.tvName.setText("Pixel");
                break;
            case Sketch:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new SketchFilterTransformation()))
                        .into(viewHolder.iv);
                viewHolder.tvName.setText("Sketch");
                break;
            case Swirl:
                // Swirl with radius 0.5 and angle 1.0 around the image centre, where (0.5, 0.5) is
                // in relative coordinates.
                Glide.with(context).load(new File(imagePath)).apply(requestOptions).apply(RequestOptions.bitmapTransform(new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f))).dontAnimate()).into(viewHolder.iv);
                viewHolder.tvName.setText("Swirl");
                break;
            case Brightness:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions).apply(RequestOptions.bitmapTransform(new BrightnessFilterTransformation(
                        0.5f)).dontAnimate()).into(viewHolder.iv);
                viewHolder.tvName.setText("Bright");
                break;
            case Kuawahara:
                Glide.with(context).load(new File(imagePath)).apply(requestOptions).apply(RequestOptions.bitmapTransform(new VignetteFilterTransformation(new PointF(0.5f, 0.5f),
                        new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f)).dontAnimate()).into(viewHolder.iv);
                viewHolder.tvName.setText("Vignette");
                break;
            case Vignette:
                // Vignette centred at (0.5, 0.5) that fades to black from start 0.0 to end 0.75.
                Glide.with(context).load(new File(imagePath)).apply(requestOptions).apply(RequestOptions.bitmapTransform(new VignetteFilterTransformation(new PointF(0.5f, 0.5f),
                        new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f)).dontAnimate()).into(viewHolder.iv);
                viewHolder.tvName.setText("Vignette");
                break;
            default:
                break;
        }


        // Only the row at savePosition shows the selection frame. The else branch matters because
        // a recycled holder keeps the visibility set for its previous row.
        if (getSavePosition() == i) {
            viewHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelected.setVisibility(View.GONE);
        }
    }

    public void setListenerForInteraction(OnClickListenerLayouts onClick){
        this.onClickListenerLayouts=onClick;
    }
    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. At
     * density 2.75, 45 dp gives 123.75 + 0.5 = 124.25, which becomes 124.
     */
    public int getDp(int dip) {

        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);

    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 16 rather than read from dataSet. dataSet must therefore hold
        // at least 16 entries, or onBindViewHolder throws IndexOutOfBoundsException, and any
        // entries past index 15 are never shown.
        return 16;
    }

    /**
     * Holds one row's views, which ButterKnife binds in the constructor. Only the preview image is
     * clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.acitivity_filter_image_ivfirst)
        ImageView iv;
        @BindView(R.id.item_filter_image_layout_tvName)
        TextView tvName;
        @BindView(R.id.item_filter_image_layout_ivSelected)
        RelativeLayout ivSelected;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // getAdapterPosition is read at tap time, so it reports the row's current index. It
            // can be -1 (NO_POSITION) while the row is being removed and is passed through as is,
            // so the host must handle it. The id argument is always the constant
            // R.id.item_sub_dir_layout_img, not the id of the tapped view.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerLayouts!=null){
                        onClickListenerLayouts.onClickItems(R.id.item_sub_dir_layout_img,getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callbacks to the host: onClickItems for a tapped preview, and onHide whenever row 0 is
     * bound.
     */
    public interface OnClickListenerLayouts{
        void onClickItems(int id,int position);
        void onHide();
    }

    public int getSavePosition() {
        return savePosition;
    }

    /**
     * Only stores the index and redraws nothing. The caller must notify the adapter for the frame
     * to move to the new row.
     */
    public void setSavePosition(int savePosition) {
        this.savePosition = savePosition;
    }
}
