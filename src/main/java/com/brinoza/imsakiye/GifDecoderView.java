/*
 * Plays an animated GIF in an ImageView: playGif decodes the stream and posts nextFrame, which
 * shows a frame and reposts itself after that frame's delay, until playGif starts over or the view
 * is detached.
 */
package com.brinoza.imsakiye;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;

/**
 * Plays a GIF: glide's StandardGifDecoder decodes it and each frame is shown for its own delay,
 * one after another, while the view is on screen.
 */
public class GifDecoderView extends ImageView {

	private StandardGifDecoder decoder;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			decoder.advance();
			setImageBitmap(decoder.getNextFrame());
			postDelayed(this, decoder.getNextDelay());
		}
	};

	public GifDecoderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void playGif(InputStream stream) {
		// Stops the loop of an earlier GIF before the decoder is replaced, so two loops never step
		// one decoder.
		removeCallbacks(nextFrame);
		// Buffers are freshly allocated and release does nothing, leaving them to the garbage
		// collector.
		decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
			public Bitmap obtain(int width, int height, Bitmap.Config config) {
				return Bitmap.createBitmap(width, height, config);
			}
			public void release(Bitmap bitmap) {
			}
			public byte[] obtainByteArray(int size) {
				return new byte[size];
			}
			public void release(byte[] bytes) {
			}
			public int[] obtainIntArray(int size) {
				return new int[size];
			}
			public void release(int[] array) {
			}
		});
		// The loop starts only if reading succeeded; otherwise no frame is posted.
		if (decoder.read(stream, 0) == GifDecoder.STATUS_OK)
			post(nextFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}
}
