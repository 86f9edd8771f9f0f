/*
 * Html.fromHtml calls getDrawable for each image. It returns an empty placeholder at once and
 * queues a Volley ImageRequest. When the bitmap arrives on the main thread, the placeholder gets
 * its bounds and the real drawable. The TextView's text is then set again, so it is laid out with
 * that size.
 */
package sylarix.chemacademy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads the images of an Html text through Volley and shows each in the TextView once it arrives.
 */
public class URLImageParser implements Html.ImageGetter {

    private TextView container;
    private Context context;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        ImageRequest request = new ImageRequest(source, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The placeholder's bounds are the space the text layout reserves; they start
                // empty, so the image takes no room until it has loaded.
                urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                urlDrawable.drawable = drawable;
                // Setting the text again lays it out with the image's size.
                container.setText(container.getText());
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null, null);
        AppController.getInstance().addToRequestQueue(request);
        return urlDrawable;
    }

    /**
     * Draws the loaded drawable once it is set, and nothing while it is still null.
     */
    static class URLDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
