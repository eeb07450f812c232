/*
 * Gson model for one page of transaction records. The outer object holds paging values and a state
 * as strings, and mapItems holds the THistor records for one month. THistor's getters for amount,
 * type, pay type and state turn the stored code strings into display text, so screens show labels
 * rather than codes. getMoneys, getPaytype and getState all read tableType, so it has to be filled
 * before any of them is called.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import java.util.ArrayList;

public class ChildEntity {
	/**
	 * Paging values and the status are kept exactly as they arrive in the response; nothing here
	 * parses them into numbers.
	 */
	private String curIndex;
	private String firstIndex;
	private String lastIndex;
	private String state;
	/**
	 * The month's records; getMapItems returns this list as is, so a caller that swaps it into an
	 * adapter shares it.
	 */
	ArrayList<THistor> mapItems;

	public class THistor {
		private String description;
		private String id;
		private String moneys;
		private String orders;
		private String state;
		private String time;
		private String type;
		private String paytype;
		private String tableType;

		/**
		 * A state of "0" comes first and shows a zero amount. Next, tableType "2" shows the bare
		 * amount. Otherwise type picks the sign: for example, moneys "12.50" with type "5" gives
		 * "-12.50元", type "3" gives "+12.50元", and an unknown type gives "12.50元". The result is
		 * display text, not a number.
		 */
		public String getMoneys() {
			if (state.equals("0")) {
				return "0.00元";
			} else {
				if (tableType.equals("2")) {
					return moneys + "元";
				} else {
					if (type.equals("1")) {
						return "-" + moneys + "元";
					} else if (type.equals("2")) {
						return "+" + moneys + "元";
					} else if (type.equals("3")) {
						return "+" + moneys + "元";
					} else if (type.equals("4")) {
						return "+" + moneys + "元";
					} else if (type.equals("5")) {
						return "-" + moneys + "元";
					} else {
						return moneys + "元";
					}

				}

			}
		}

		/**
		 * Codes "1" to "5" map to the expense, income, top-up and two red-packet labels; any other
		 * code is returned unchanged. getState builds its text from this result.
		 */
		public String getType() {
			if (type.equals("1")) {
				return "支出";
			} else if (type.equals("2")) {
				return "收入";
			} else if (type.equals("3")) {
				return "充值";
			} else if (type.equals("4")) {
				return "红包收入";
			} else if (type.equals("5")) {
				return "红包支出";
			} else {
				return type;
			}
		}

		/**
		 * @return the tableType
		 */
		public String getTableType() {
			return tableType;
		}

		/**
		 * @param tableType the tableType to set
		 */
		public void setTableType(String tableType) {
			this.tableType = tableType;
		}

		/**
		 * With tableType "2" the balance label is returned whatever paytype holds. Otherwise codes
		 * "1" to "4" map to the UnionPay, Alipay, WeChat and small-change labels, and other codes
		 * pass through unchanged.
		 */
		public String getPaytype() {
			if (tableType.equals("2")) {
				return "余额";
			} else {
				if (paytype.equals("1")) {
					return "银联";
				} else if (paytype.equals("2")) {
					return "支付宝";
				} else if (paytype.equals("3")) {
					return "微信";
				} else if (paytype.equals("4")) {
					return "零钱";
				} else {
					return paytype;
				}
			}
		}

		public void setPaytype(String paytype) {
			this.paytype = paytype;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setMoneys(String moneys) {
			this.moneys = moneys;
		}

		public String getOrders() {
			return orders;
		}

		public void setOrders(String orders) {
			this.orders = orders;
		}

		/**
		 * Only "1" counts as success; any other state, "0" included, gives the type label plus the
		 * failure suffix. For example, state "1", tableType "1" and type "3" give "充值成功", while
		 * state "1" with tableType "2" gives the fixed withdrawal-success text.
		 */
		public String getState() {
			if (state.equals("1")) {
				if (tableType.equals("2")) {
					return "提现成功";
				} else {
					return getType() + "成功";
				}
			} else {
				return getType() + "失败";
			}

		}

		public void setState(String state) {
			this.state = state;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setType(String type) {
			this.type = type;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<THistor> getMapItems() {
		return mapItems;
	}

	public void setMapItems(ArrayList<THistor> mapItems) {
		this.mapItems = mapItems;
	}
}
