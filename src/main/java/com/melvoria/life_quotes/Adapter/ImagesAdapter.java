/*
 * Shows one category's quote images as a grid in a RecyclerView and opens the tapped image in
 * QuotesFullViewActivity. The intent carries the image's full URL and position, together with the
 * category id and name given at construction. The grid's activity is finished once the full view
 * starts.
 */
package com.melvoria.life_quotes.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.melvoria.life_quotes.AppConstant;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.activity.QuotesFullViewActivity;
import com.melvoria.life_quotes.activity.QuotesImagesActivity;
import com.melvoria.life_quotes.network.model_classes.ImageDataNum;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.LevelViewHolder> {

    /**
     * Holds the caller's list itself; cells read from it by position.
     */
    List<ImageDataNum> images = new ArrayList<>();
    String mCategoryName;
    int mCategory_id;
    private Context mContext;


    public ImagesAdapter(QuotesImagesActivity imagesActivity, List<ImageDataNum> imageDataNums, int categoryId, String categoryName) {
        this.mContext = imagesActivity;
        this.images = imageDataNums;
        this.mCategory_id = categoryId;
        this.mCategoryName = categoryName;

    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_layout, parent, false);
        return new LevelViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final LevelViewHolder holder, final int position) {
        // Read on each bind, so every cell uses the current base address.
        final String mBaseImageUrl = AppConstant.ImagesUrl;
        final ImageDataNum imageDataNum = images.get(position);
        Picasso.with(mContext).load(mBaseImageUrl + imageDataNum.getImageName()).into(holder.imageView);

        // Built once here and captured by the click listener, so a tap sends the same URL that
        // Picasso loaded.
        final String image_path = mBaseImageUrl + imageDataNum.getImageName();

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the cell bound at position 3 in category 2, the extras are "image_path" with
                // the full URL, "category_name", "image_position" 3 and "category_id" 2.
                Intent imageViewIntent = new Intent(mContext, QuotesFullViewActivity.class);
                imageViewIntent.putExtra("image_path", image_path);
                imageViewIntent.putExtra("category_name", mCategoryName);
                imageViewIntent.putExtra("image_position", position);
                imageViewIntent.putExtra("category_id", mCategory_id);
                mContext.startActivity(imageViewIntent);
                ((Activity) mContext).finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        // The cell count follows the image list.
        return images.size();
    }


    /**
     * Looks up the image view once per inflated cell.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public LevelViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.images);
        }
    }
}
