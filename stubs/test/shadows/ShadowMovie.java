// A shadow for the host, not the app: Robolectric decodes no android.graphics.Movie, so this shadow, registered
// in robolectric.properties, reads the GIF's frames and delays with the JDK's ImageIO and draws the frame
// that setTime picks.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {

    private final List<Bitmap> frames = new ArrayList<>();
    /** When each frame ends, in ms from the start. */
    private final List<Integer> ends = new ArrayList<>();
    private int duration;
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream stream) {
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowMovie shadow = Shadow.extract(movie);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try {
            reader.setInput(ImageIO.createImageInputStream(stream));
            for (int i = 0; i < reader.getNumImages(true); i++) {
                // Each frame is taken as ImageIO reads it, not composited over earlier frames as
                // the real Movie does.
                BufferedImage image = reader.read(i);
                int width = image.getWidth();
                int[] pixels = image.getRGB(0, 0, width, image.getHeight(), null, 0, width);
                shadow.frames.add(Bitmap.createBitmap(pixels, width, image.getHeight(), Bitmap.Config.ARGB_8888));
                IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delays are in hundredths of a second.
                shadow.duration += control == null ? 0 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
                shadow.ends.add(shadow.duration);
            }
        } catch (IOException e) {
            return null;
        }
        return movie;
    }

    @Implementation
    protected int width() {
        return frames.get(0).getWidth();
    }

    @Implementation
    protected int height() {
        return frames.get(0).getHeight();
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        int frame = 0;
        while (frame < frames.size() - 1 && time >= ends.get(frame)) {
            frame++;
        }
        canvas.drawBitmap(frames.get(frame), x, y, null);
    }
}
