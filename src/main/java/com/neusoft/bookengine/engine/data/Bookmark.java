/*
 * Row type stored by Session: an id of 0 means unsaved, and the other public fields become
 * columns.
 */
package com.neusoft.bookengine.engine.data;

/**
 * 书签，每个用户每本书保存一条
 */
public class Bookmark {
	public long id;
	public int bookId;
	public String description;
	public String bookPath;
	public int chapterIndex;
	public int pageIndex;
	public int userId;
}
