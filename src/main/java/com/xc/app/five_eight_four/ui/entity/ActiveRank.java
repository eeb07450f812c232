package com.xc.app.five_eight_four.ui.entity;

/**
 * Empty class with no fields or methods, so its instances carry no data.
 */
public class ActiveRank {
}
