/*
 * Holds the default channel number as one constant.
 */
package com.common.system;

/**
 * 渠道号
 *
 */
public class MarketConsts {
	public static final int MARKET_DEFAULT = 51;
}
