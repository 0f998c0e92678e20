/*
 * Plays an animated raw resource inside a view. Each constructor decodes it into a Movie once,
 * caches its size and duration, and sizes the view to exactly those pixels. Drawing picks the
 * frame from the uptime elapsed since the first draw, wrapped by the duration, then invalidates
 * itself so frames keep coming. The getters let callers position the view by its animation size.
 */
package com.privotra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lightupyourdevice.ligherp5.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private InputStream stream;
    private Movie movie;
    private int movieWidth, movieHeight;
    private long movieDuration;
    private long startTime;

    public GifView(Context context) {
        super(context);
        loadMovie(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMovie(context);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMovie(context);
    }

    private void loadMovie(Context context) {
        setFocusable(true);

        // The whole resource is decoded before the stream is closed, so the stream is not needed
        // after this method.
        stream = context.getResources().openRawResource(R.raw.fire2);
        movie = Movie.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        movieWidth = movie.width();
        movieHeight = movie.height();
        movieDuration = movie.duration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always takes the animation's own size.
        setMeasuredDimension(movieWidth, movieHeight);
    }

    public int getMovieWidth() {
        return movieWidth;
    }

    public int getMovieHeight() {
        return movieHeight;
    }

    public long getMovieDuration() {
        return movieDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // A start time of zero means no frame has been drawn yet, so the first draw anchors the
        // animation clock.
        if (startTime == 0) {
            startTime = now;
        }
        if (movie != null) {
            // The fallback of 1000 keeps the modulo from dividing by zero; for example, 2500 ms
            // elapsed with a 1000 ms duration gives frame time 500.
            final int duration = movie.duration() == 0 ? 1000 : movie.duration();
            int relTime = (int) ((now - startTime) % duration);
            movie.setTime(relTime);
            movie.draw(canvas, 0, 0);
            // Requesting another draw from inside onDraw keeps the animation looping for as long
            // as the view is shown.
            invalidate();
        }
    }
}
