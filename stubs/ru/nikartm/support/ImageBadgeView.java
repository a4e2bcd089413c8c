/*
 * Stand-in for the ImageBadgeView library view, which no registry here serves. It is a plain
 * ImageView: the app only inflates it and calls none of its own members.
 */
package ru.nikartm.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageBadgeView extends ImageView {

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
