package com.garmerex.storm.lib.view.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Indexed animation drawable backed by an {@link AnimationDrawable}
 *
 */
public class ICSIndexedAnimationDrawable extends SupportAnimationDrawable
{
	/**
	 * Drawable used to render animation
	 */
	private IndexedAnimationDrawable drawable = new IndexedAnimationDrawable();

	@Override
	public void addFrame(Drawable frame, long timeout)
	{
		if(frame != null)
		{
			// Null frames are dropped, so frame count can be lower than the number of addFrame
			// calls; durations are int and raised to at least 500 ms.
			drawable.addFrame(frame, Math.max((int)timeout, 500));
		}
	}

	@Override
	public void start(final ImageView image)
	{
		// Set the view of the drawable
		drawable.setView(image);

		// Set the drawable to the view
		image.setImageDrawable(drawable);

		// Special Case: Animated gifs
		if (drawable.getNumberOfFrames() > 1)
		{
			// Start the animation after we have performed layout to give the animation drawable
			// our imageview dimensions
			image.post(new Runnable()
			{
				@Override
				public void run()
				{
					drawable.start();
				}
			});
		}
	}

	@Override
	public void destroy()
	{
		drawable.stop();
	}

	@Override
	public int getNumberOfFrames()
	{
		return drawable.getNumberOfFrames();
	}

	@Override
	public int getHeight()
	{
		return drawable.getFrame(drawable.getIndex()).getIntrinsicHeight();
	}

	@Override
	public Drawable getCurrentFrame()
	{
		return drawable.getFrame(drawable.getIndex());
	}

	@Override
	public int getIndex()
	{
		return drawable.getIndex();
	}

	@Override
	public void stop()
	{
		drawable.stop();
	}

	@Override
	public boolean isRunning()
	{
		return drawable.isRunning();
	}

	@Override
	public void setOneShot(boolean oneShot)
	{
		drawable.setOneShot(oneShot);
	}


	/**
	 * Overrides run() so that index follows the frame AnimationDrawable advances to, letting
	 * listeners receive old and new indices.
	 */
	private class IndexedAnimationDrawable extends AnimationDrawable
	{
		private View view;
		private int index = 0;

		public int getIndex()
		{
			return index;
		}

		public void setView(View view)
		{
			this.view = view;
		}

		@Override
		public void run()
		{
			int lastIndex = index;
			index++;
			// Wraps to 0 after the last frame.
			if(index > getNumberOfFrames()-1)
			{
				index = 0;
			}

			if (onFrameChangedListener != null)
			{
				onFrameChangedListener.onFrameChange(view, lastIndex, index);
			}

			// The listener is notified before super.run() advances the displayed frame.
			super.run();
		}
	}


}
