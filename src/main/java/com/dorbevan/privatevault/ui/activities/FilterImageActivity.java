/*
 * Lets the user pick one image filter for a single photo and save the result. onCreate builds a
 * two-column grid of filter previews from the first sixteen Type values, and a tap stores the
 * chosen position in the adapter. The save button opens ImageFilterSaveActivity, and its answer
 * starts SaveFilteredImageTask. The task turns the stored position back into a Type by ordinal,
 * gets the matching Glide transformation from getTransformation, applies it to the file off the
 * main thread and then flags the album screen for reload.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.adapter.FilterImagesAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Offers the photo under "image_path" through the filters FilterImagesAdapter previews. Save asks
 * ImageFilterSaveActivity whether to overwrite the photo or to add a filtered copy to its album.
 */
public class FilterImageActivity extends BaseActivity implements FilterImagesAdapter.OnClickListenerLayouts, View.OnClickListener {

    /**
     * Declaration order matters: adapter positions are read back as ordinals, so position 0 is
     * Normal and position 15 is Kuawahara, and reordering the values changes which filter is
     * saved.
     */
    public enum Type { Normal, Mask, CropCircle, ColorFilter, Grayscale, RoundedCorners, Blur, Toon, Sepia, Contrast, Invert, Pixel, Sketch, Swirl, Brightness, Kuawahara, Vignette }

    private static final int REQUEST_SAVE_OPTION = 1;

    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.acitivity_filter_image_recFilter)
    RecyclerView recFilter;
    @BindView(R.id.activity_filter_image_btnSaveImg)
    Button btnSaveImg;
    @BindView(R.id.root)
    LinearLayout llRoot;
    @BindView(R.id.layout_adView)
    View mAdViewContainer;

    /**
     * Path of the photo being filtered, read once from the intent; it feeds the previews, is the
     * source of the save and is also the target when overwriting.
     */
    private String imagePath;
    private FilterImagesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_image);
        ButterKnife.bind(this);
        imagePath = getIntent().getStringExtra("image_path");

        iv_toolbar_back.setOnClickListener(this);
        btnSaveImg.setOnClickListener(this);

        // The adapter shows 16 rows; the last enum value (Vignette) is drawn by Kuawahara's row.
        List<Type> dataSet = new ArrayList<>(Arrays.asList(Type.values()).subList(0, 16));
        // Two columns per row; the same manager is also handed to the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recFilter.setLayoutManager(layoutManager);
        mAdapter = new FilterImagesAdapter(imagePath, dataSet, this, layoutManager);
        mAdapter.setListenerForInteraction(this);
        recFilter.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_back:
                onBackPressed();
                break;

            case R.id.activity_filter_image_btnSaveImg:
                startActivityForResult(new Intent(this, ImageFilterSaveActivity.class), REQUEST_SAVE_OPTION);
                break;
        }
    }

    @Override
    public void onClickItems(int id, int position) {
        // A tap on a row that has no adapter position is dropped; stored as -1, it would break the
        // ordinal lookup at save time. The full refresh then redraws every row that depends on the
        // saved position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mAdapter.setSavePosition(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHide() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageFilterSaveActivity answers with RESULT_FIRST_USER and "id": 1 overwrite, 2 copy.
        if (requestCode == REQUEST_SAVE_OPTION && resultCode == RESULT_FIRST_USER && data != null) {
            // Only id 1 selects overwrite; 2, or a missing id (default 0), saves a copy.
            new SaveFilteredImageTask(data.getIntExtra("id", 0) == 1).execute();
        }
    }

    /**
     * The same transformation FilterImagesAdapter previews for that type; null for Normal.
     */
    private Transformation<Bitmap> getTransformation(Type type) {
        // Example: save position 3 gives Type.values()[3], ColorFilter, which tints the photo red
        // at alpha 80 of 255. Normal, the only type without a case, falls to default and returns
        // null, leaving the image unchanged.
        switch (type) {
            case Mask:
                return new MultiTransformation<>(new CenterCrop(), new MaskTransformation(R.drawable.mask_starfish));
            case CropCircle:
                return new CropCircleTransformation();
            case ColorFilter:
                return new ColorFilterTransformation(Color.argb(80, 255, 0, 0));
            case Grayscale:
                return new GrayscaleTransformation();
            case RoundedCorners:
                // The radius comes from the adapter's dp conversion of 45, so it matches the
                // preview; this runs on the main thread because the task builds its transformation
                // in its constructor.
                return new RoundedCornersTransformation(mAdapter.getDp(45), 0, RoundedCornersTransformation.CornerType.ALL);
            case Blur:
                return new BlurTransformation(25);
            case Toon:
                return new ToonFilterTransformation();
            case Sepia:
                return new SepiaFilterTransformation();
            case Contrast:
                return new ContrastFilterTransformation(2.0f);
            case Invert:
                return new InvertFilterTransformation();
            case Pixel:
                return new PixelationFilterTransformation(20.0f);
            case Sketch:
                return new SketchFilterTransformation();
            case Swirl:
                return new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f));
            case Brightness:
                return new BrightnessFilterTransformation(0.5f);
            case Kuawahara:
            case Vignette:
                return new VignetteFilterTransformation(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
            default:
                return null;
        }
    }

    /**
     * Filters the full-size photo off the main thread and writes it as JPEG: over the photo, or as
     * a new file in the same album named by the current time in milliseconds (the album screen
     * sorts by that number).
     */
    class SaveFilteredImageTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Both fields are fixed when the task is created on the main thread, so a tap made while
         * the task runs does not change what is saved.
         */
        private final boolean overwrite;
        private final Transformation<Bitmap> transformation;

        SaveFilteredImageTask(boolean overwrite) {
            this.overwrite = overwrite;
            // The ordinal lookup assumes the save position lies in 0..15, the range of the dataSet
            // prefix built in onCreate.
            this.transformation = getTransformation(Type.values()[mAdapter.getSavePosition()]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(FilterImageActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File source = new File(imagePath);
            // Caching is off, so the bitmap is decoded from the file as it is now rather than
            // served from an earlier load of the same path.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            if (transformation != null) {
                options = options.apply(RequestOptions.bitmapTransform(transformation));
            }
            try {
                // submit().get() blocks until Glide finishes, which is why this runs in
                // doInBackground; with no size given, the bitmap keeps its original dimensions.
                Bitmap bitmap = Glide.with(FilterImageActivity.this).asBitmap().load(source).apply(options).submit().get();
                // A copy goes into the source's folder, named by the current millisecond count
                // plus ".jpg"; overwriting writes JPEG data back to the source path itself.
                File target = overwrite ? source : new File(source.getParentFile(), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(target);
                // Quality 100 is the highest JPEG setting, so the re-encoding loses as little as
                // the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            dissmissDialog();
            if (saved) {
                Toast.makeText(FilterImageActivity.this, "Image saved", Toast.LENGTH_SHORT).show();
                // Sets the flag the album screen reads through getFlagFprRefImageScreen, so that
                // screen reloads and shows the new or changed file.
                setFlagForRefImagesScreen(Constants.shouldRefImageScreen, true);
                finish();
            } else {
                Toast.makeText(FilterImageActivity.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
