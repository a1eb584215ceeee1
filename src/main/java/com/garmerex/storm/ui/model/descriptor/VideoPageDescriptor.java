/*
 * Page descriptor preset with type "VideoPage" and name "Video".
 */
package com.garmerex.storm.ui.model.descriptor;

/**
 * Describes a video shown as a page.
 */
public class VideoPageDescriptor extends PageDescriptor
{
	public VideoPageDescriptor()
	{
		type = "VideoPage";
		name = "Video";
	}
}
