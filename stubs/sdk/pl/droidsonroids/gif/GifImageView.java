// Stand-in for GifImageView of android-gif-drawable: its real AAR decodes through a native library
// built for Android that a desktop JVM (Robolectric) cannot load. Here it is a plain ImageView, so
// a GIF resource shows as a still image.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
