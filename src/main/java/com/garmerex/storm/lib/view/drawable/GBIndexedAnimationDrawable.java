/*
 * Plays a list of frames on an ImageView by posting a Runnable to a Handler, where each frame's
 * delay comes from mTimeouts at the same index. start replaces any pending Runnable and shows the
 * current frame. stop and destroy only clear mIsRunning, so the next scheduled tick is the one
 * that clears the image and its tag.
 */
package com.garmerex.storm.lib.view.drawable;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.garmerex.storm.R;

import java.util.ArrayList;

/**
 * Animation drawable to be used with animated gifs and images
 *
 */
public class GBIndexedAnimationDrawable extends SupportAnimationDrawable
{
	/**
	 * Index of current frame
	 */
	private int mFrameIndex = 0;

	/**
	 * Whether the animation is currently running
	 */
	private boolean mIsRunning = false;

	/**
	 * Whether the animation should loop
	 */
	private boolean mLoop = true;

	private ArrayList<Drawable> mFrames = new ArrayList<Drawable>();
	private ArrayList<Long> mTimeouts = new ArrayList<Long>();

	Handler handler;
	Runnable runnable;

	@Override
	public void addFrame(Drawable frame, long timeout)
	{
		mFrames.add(frame);
		// Delays have a floor of 500 ms: 100 becomes 500, while 800 stays 800. This keeps
		// mTimeouts the same length as mFrames.
		mTimeouts.add(Math.max(timeout, 500));
	}

	@Override
	public void start(final ImageView image)
	{
		mIsRunning = true;
		image.setTag(R.id.gb_animation_image, mIsRunning);

		// Cancels the earlier Runnable, so that two of them never advance mFrameIndex together.
		if(handler != null && runnable != null){
			handler.removeCallbacks(runnable);
		}

		handler = new Handler();
		runnable = new Runnable()
		{
			public void run()
			{
				if(mIsRunning)
				{
					int lastIndex = mFrameIndex;
					mFrameIndex++;

					if(mFrameIndex > mFrames.size()-1)
					{
						// A one-shot animation stops on its last frame.
						if(!mLoop)
						{
							// Stays on the last frame and skips the clearing branch, so the final
							// image remains visible.
							mFrameIndex = lastIndex;
							mIsRunning = false;
							return;
						}
						mFrameIndex = 0;
					}

					if (onFrameChangedListener != null)
					{
						onFrameChangedListener.onFrameChange(image, lastIndex, mFrameIndex);
					}

					image.setImageDrawable(mFrames.get(mFrameIndex));

					handler.postDelayed(this, mTimeouts.get(mFrameIndex));
				}
				else
				{
					// Reached on the tick after stop or destroy; it clears the image and posts
					// nothing more.
					stop();
					image.setTag(R.id.gb_animation_image, null);
					image.setImageDrawable(null);
				}
			}
		};

		// Resumes from mFrameIndex rather than 0. A single frame is shown but never scheduled.
		if(mFrameIndex < mFrames.size() && mFrames.get(mFrameIndex) != null)
		{
			image.setImageDrawable(mFrames.get(mFrameIndex));
			if (onFrameChangedListener != null)
			{
				onFrameChangedListener.onFrameChange(image, 0, mFrameIndex);
			}
			if (mFrames.size() > 1)
			{
				handler.postDelayed(runnable, mTimeouts.get(mFrameIndex));
			}
		}
	}

	@Override
	public void destroy()
	{
		mIsRunning = false;
	}

	@Override
	public int getHeight()
	{
		// Throws IndexOutOfBoundsException if no frames were added.
		return mFrames.get(mFrameIndex).getIntrinsicHeight();
	}

	@Override
	public Drawable getCurrentFrame()
	{
		return mFrames.get(mFrameIndex);
	}

	@Override
	public int getNumberOfFrames()
	{
		return mFrames.size();
	}

	@Override
	public int getIndex()
	{
		return mFrameIndex;
	}

	@Override
	public void stop()
	{
		mIsRunning = false;
	}

	@Override
	public boolean isRunning()
	{
		return mIsRunning;
	}

	@Override
	public void setOneShot(boolean oneShot)
	{
		mLoop = !oneShot;
	}

}
