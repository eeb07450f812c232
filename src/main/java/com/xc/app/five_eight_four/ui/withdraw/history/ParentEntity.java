/*
 * Gson model for the year and month index that the history screen requests first. The outer object
 * holds paging values as strings and a list of YearMonth entries. Each YearMonth names a year, the
 * month strings that have records, and an expanded flag. The history screen passes the YearMonth
 * list to YearAdapter and builds its "year-month" query key from a year and one of its months.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import java.util.ArrayList;

public class ParentEntity {

	private String curIndex;
	private String firstIndex;
	private String lastIndex;
	/**
	 * Gson leaves this null when the response has no items, and the history screen passes it on to
	 * its adapter unchanged.
	 */
	private ArrayList<YearMonth> mapItems;
	private String nextIndex;
	private String pageSize;
	/**
	 * Counts and sizes stay strings as received; nothing in this class parses them.
	 */
	private String pagesCount;
	private String preIndex;
	private String rowsCount;

	public class YearMonth {
		private String year;
		/**
		 * The history screen looks up a month by child position, so this order has to match the
		 * order the list displays.
		 */
		private ArrayList<String> month;
		ArrayList<ChildEntity> childs;
		/**
		 * false is also Java's default for a boolean field, so a YearMonth reads as collapsed
		 * until setExpanded is called.
		 */
		private boolean expanded = false;

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public boolean isExpanded() {
			return expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public ArrayList<String> getMonth() {
			return month;
		}

		public void setMonth(ArrayList<String> month) {
			this.month = month;
		}

		public ArrayList<ChildEntity> getChilds() {
			return childs;
		}

		public void setChilds(ArrayList<ChildEntity> childs) {
			this.childs = childs;
		}

	}

	public String getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(String curIndex) {
		this.curIndex = curIndex;
	}

	public String getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(String firstIndex) {
		this.firstIndex = firstIndex;
	}

	public String getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(String lastIndex) {
		this.lastIndex = lastIndex;
	}

	public ArrayList<YearMonth> getMapItems() {
		return mapItems;
	}

	public void setMapItems(ArrayList<YearMonth> mapItems) {
		this.mapItems = mapItems;
	}

	public String getNextIndex() {
		return nextIndex;
	}

	public void setNextIndex(String nextIndex) {
		this.nextIndex = nextIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPagesCount() {
		return pagesCount;
	}

	public void setPagesCount(String pagesCount) {
		this.pagesCount = pagesCount;
	}

	public String getPreIndex() {
		return preIndex;
	}

	public void setPreIndex(String preIndex) {
		this.preIndex = preIndex;
	}

	public String getRowsCount() {
		return rowsCount;
	}

	public void setRowsCount(String rowsCount) {
		this.rowsCount = rowsCount;
	}
}
