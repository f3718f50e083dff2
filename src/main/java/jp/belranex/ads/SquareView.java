/*
 * A blank Android view whose layout parameters give it equal width and height of the given pixel
 * size.
 */
package jp.belranex.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SquareView extends View {

    public SquareView(Context context, int size) {
        super(context);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(size, size);
        this.setLayoutParams(lParams);
    }

    /**
     * Unlike the constructor, this uses LinearLayout parameters, so a resized view carries
     * parameters of the type a LinearLayout parent reads.
     */
    public void setSize(int size) {
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(size, size);
        this.setLayoutParams(lParams);
    }

}
