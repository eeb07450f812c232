/*
 * Declares an empty class with no members.
 */
package com.xc.app.five_eight_four.ui.widget;

public class RevenueChart {
}
