/*
 * Fragment that shows one image file, whose path comes from the "path" argument set by
 * newInstance. The view is inflated once and cached in mainView, so later onCreateView calls
 * return it without loading again. The sharp image is decoded as a bitmap at a 1080 by 1080 target
 * size and placed in originalIv. Only after that load succeeds is a second, blurred 300 by 300
 * load of the same path started into blurIv. The progress view is shown when each load starts. A
 * click on the edit icon opens FilterImageActivity with the same path.
 */
package com.dorbevan.privatevault.ui.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.ui.fragments.BaseFragment;
import com.dorbevan.privatevault.widget.CustomImageVIew;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ZoomActivity extends BaseFragment implements View.OnClickListener{
    @BindView(R.id.frag_video_image_layoutShowProgress)
    View progressBar;
    @BindView(R.id.frag_video_image_layout_ivBlur)
    ImageView blurIv;
    @BindView(R.id.itemVideoDirlayoutIv)
    CustomImageVIew originalIv;
    /**
     * Null when the fragment was created without arguments, since populateValuesFromBundle skips a
     * null Bundle.
     */
    String pathImg;

    enum Type {
        Mask,
        NinePatchMask,
        ColorFilter,
        Grayscale,
        Blur,
        Toon,
        Sepia,
        Contrast,
        Invert,
        Pixel,
        Sketch,
        Swirl,
        Brightness,
        Kuawahara,
        Vignette,
        BlurAndGrayscale
    }

    /**
     * The path is stored in the argument Bundle rather than a field, so it is still there when
     * Android recreates the fragment.
     */
    public static ZoomActivity newInstance(String path) {
        ZoomActivity fragment = new ZoomActivity();
        Bundle args = new Bundle();
        args.putString("path",path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView comes from BaseFragment. The null check means the path is read, views are bound
        // and the image is loaded only on the first call.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.activity_zoom, container, false);
            // Order matters: the path must be read before the load, and views must be bound before
            // the load touches progressBar and originalIv.
            populateValuesFromBundle(getArguments());
            bindUI();
            loadOriginalImage();

        }
        return mainView;
    }

    private void loadBlurImage(){
        // With no activity attached the fragment skips the load entirely.
        if(getActivity()!=null){
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.apply(RequestOptions.errorOf(R.drawable.shape_rectangle_gray));
            // DiskCacheStrategy.NONE keeps Glide from writing this image to its disk cache.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // The blurred copy is requested at 300 by 300 with center crop, far smaller than the
            // sharp image.
            requestOptions.override(300, 300);
            requestOptions.centerCrop();
            progressBar.setVisibility(View.VISIBLE);
            // A radius 25 blur is applied as a bitmap transformation after the base options. The
            // listener only hides the progress view and returns false, so Glide still sets the
            // image or the gray error shape on blurIv.
            Glide.with(this).load(pathImg).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            })
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(blurIv);

        }
    }

    /**
     * Loads the sharp image into a SimpleTarget rather than straight into the view, so originalIv
     * receives the decoded bitmap through setImageBitmap.
     */
    private void loadOriginalImage(){
        if(getActivity() != null){
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.apply(RequestOptions.errorOf(R.drawable.shape_rectangle_gray));
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.override(1080 ,1080);
            // Shown here, then hidden by the failure callback, or by the success callback and the
            // target.
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(pathImg)
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // The blur load starts only after the sharp image succeeds, so a
                            // failed path never triggers a second request.
                            loadBlurImage();
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>()  {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            originalIv.setImageBitmap(resource);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void bindUI() {
        ButterKnife.bind(this, mainView);

    }

    /**
     * A null Bundle leaves pathImg unchanged.
     */
    private void populateValuesFromBundle(Bundle extras) {
        if (extras != null) {
            pathImg = extras.getString("path");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_toolbar_edit){
            // On API 21 and later the editor opens with a scene transition. Older versions use a
            // plain startActivity with the same extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(getActivity(), FilterImageActivity.class);
                intent.putExtra("image_path", pathImg);
                ActivityCompat.startActivity(getActivity(), intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            } else {
                Intent intent = new Intent(getActivity(), FilterImageActivity.class);
                intent.putExtra("image_path", pathImg);
                startActivity(intent);
            }
        }
    }
}
