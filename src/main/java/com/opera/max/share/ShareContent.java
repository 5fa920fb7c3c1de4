/*
 * Holds the title, text, page URL and tags of one item to share; setters turn null into an empty
 * string, so those getters never return null. Each instance takes a new id from a static counter
 * and stays in a static registry from create() until release().
 */
package com.opera.max.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;

public class ShareContent {
	private static final String TAG = ShareContent.class.getSimpleName();
	
	/**
	 * Pre-incremented in the constructor, so the first id is 1.
	 */
	private static int idCounter = 0;
	private static final SparseArray<ShareContent> registry = new SparseArray<ShareContent>();
	
	private final int id;
	private final ArrayList<String> tags = new ArrayList<String>(); 
	private String title = "";
	private String text = "";
	private String subtitle = "";
	private String description = "";
	private String pageUrl = "";
	private Bitmap thumbnail;
	private Bitmap backupThumbnail;
	
	private ShareContent() {
		this.id = ++idCounter;
	}
	
	public static ShareContent create() {
		ShareContent content = new ShareContent();
		registry.put(content.id, content);
		return content;
	}
	
	@Override
	public String toString() {
		return "id:" + id
				+ ", title:" + title
				+ ", text:" + text
				+ ", pageUrl:" + pageUrl;
	}

	/**
	 * Recycles any bitmap and nulls it, so a second call skips them, then drops the registry
	 * entry.
	 */
	public final void release() {
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		if (backupThumbnail != null) {
			backupThumbnail.recycle();
			backupThumbnail = null;
		}
		registry.remove(id);
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final String getDescription() {
		return this.description;
	}
	
	public final String getPageUrl() {
		return this.pageUrl;
	}
	
	public final void setTitle(String title) {
		this.title = title == null ? "" : title;
	}
	
	public final void setText(String text) {
		this.text = text == null ? "" : text;
	}
	
	public final void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl == null ? "" : pageUrl;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this content.
	 */
	public final ArrayList<String> getTags() {
		return this.tags;
	}
	
	/**
	 * Null, empty and already present tags are ignored, so no tag appears twice.
	 */
	public final void addTag(String tag) {
		if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
			tags.add(tag);
		}
	}
}
