// Stand-in for the GIF library's view (served only as an AAR whose native library cannot load on
// the JVM): an ImageView, which is all that FloatView uses of it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    /**
     * Unlike the library's GifImageView, this constructor does not load a GIF named in the layout
     * attributes.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
