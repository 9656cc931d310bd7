package com.nostra13.universalimageloader.imageloader;

/**
 * Listener for image loading process
 */
public interface ImageLoadingListener {
	
	public abstract void onLoadingStarted();
	
	public abstract void onLoadingComplete();
	
	public abstract void onLoadingFailed();
}
