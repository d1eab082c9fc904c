/*
 * Caches the pay mode entries in a single static list and answers questions about them: the bonus
 * coins for a payment, the amount choices and range lists for a pay type, and which WeChat pay
 * type to use. Lookups give configured answers only after cachePayModeInfos has stored a non-empty
 * list. Until then each one falls back to 0, a fixed amount list, null or false. Most lookups scan
 * the list in order and use the first entry whose pay type matches.
 */
package com.zenlanor.pay;

import com.zenlanor.sdk.entity.PayModeInfo;
import com.zenlanor.sdk.entity.RangeInfo;

import java.util.ArrayList;

/**
 * 作用: 管理 交换关系 
 *
 */
public final class ExchangeManager {
	/**
	 * Shared by every static method here, and null until a non-empty list is cached.
	 */
	private static ArrayList<PayModeInfo> sPayModeInfos;

	/**
	 * A null or empty list is ignored, so an earlier cache survives. Otherwise the caller's list
	 * object itself is stored, so later changes to that list show up here.
	 */
	public static void cachePayModeInfos(ArrayList<PayModeInfo> payModeInfos) {
		if (payModeInfos != null && payModeInfos.size() > 0) {
			sPayModeInfos = payModeInfos;
		}
	}

	/**
	 * 计算赠送的游戏币 如果缓存为空 或者 没有找到对应的支付类型 则 不给赠送
	 * 
	 * @param payType
	 * @param money
	 * @return
	 */
	public static int countCoinPresent(int payType, int money) {
		if (sPayModeInfos != null && sPayModeInfos.size() > 0) {
			for (PayModeInfo pmi : sPayModeInfos) {
				if (pmi.getPayType() == payType) {
					int totalPresent = 0; // 累加出来
					ArrayList<RangeInfo> rangeInfos = pmi.getCoinRangeInfos();
					// Ranges are applied in list order by greedy division: each range before the
					// last takes as many whole min-sized blocks of the remaining money as fit.
					// Example: mins 100 then 10 with values 15 and 1, then a last entry of value
					// 0, on money 250: 2*15=30 with 50 left, then 5*1=5 with 0 left, so the total
					// is 35.
					int count = rangeInfos.size();
					for (int i = 0; i < count; i++) {
						RangeInfo ri = rangeInfos.get(i);
						int min = ri.getMin();
						int present = (int) ri.getValue();
						// The last range, and any range with min 0, adds its value once whatever
						// money remains. The min 0 check also keeps the division below from
						// dividing by zero.
						if ((i + 1) == count || min == 0) {
							totalPresent += present; // 增加一段元 获得 一段游戏币
						} else {
							totalPresent += (money / min) * present;
							money %= min;
						}
					}

					return totalPresent;
				}
			}
		}
		return 0;
	}

	public static int[] getMoneys(int payType) {
		if (sPayModeInfos != null && sPayModeInfos.size() > 0) {
			for (PayModeInfo pmi : sPayModeInfos) {
				if (pmi.getPayType() == payType) {
					return pmi.getMoneys();
				}
			}
		}
		// With no cached entry for this pay type, these fixed amounts are returned.
		return new int[] { 10, 50, 100, 200, 500, 1000 };
	}

	public static ArrayList<RangeInfo> getPayRangeInfos(int payType) {
		if (sPayModeInfos != null && sPayModeInfos.size() > 0) {
			for (PayModeInfo pmi : sPayModeInfos) {
				if (pmi.getPayType() == payType) {
					return pmi.getPayRangeInfos();
				}
			}
		}
		return null;
	}

	/**
	 * 得到payType支付rmb能够兑换获得的 游戏币数量范围 如果没有配置，则 为null
	 * 
	 * @param payType
	 * @return
	 */
	public static ArrayList<RangeInfo> getCoinRangeInfos(int payType) {
		if (sPayModeInfos != null && sPayModeInfos.size() > 0) {
			for (PayModeInfo pmi : sPayModeInfos) {
				if (pmi.getPayType() == payType) {
					return pmi.getCoinRangeInfos();
				}
			}
		}
		return null;
	}

	// 智能选择微信应用宝
	public static int chooseWeiXinPayType() {
		int selType = PayConfig.Type.TYPE_WEIXIN;
		boolean weiXinPayOn = isWeiXinPayEnable(PayConfig.Type.TYPE_WEIXIN);
		// 首选微信支付，微信支付不可用则考虑微信应用宝
		if (!weiXinPayOn) {
			// The app-store WeChat type is chosen only when it is enabled and plain WeChat is not.
			// If neither is enabled, the result is still TYPE_WEIXIN.
			selType = isWeiXinPayEnable(PayConfig.Type.TYPE_WEIXIN_IPAYNOW) ? PayConfig.Type.TYPE_WEIXIN_IPAYNOW
					: PayConfig.Type.TYPE_WEIXIN;
		}

		return selType;
	}

	static boolean isWeiXinPayEnable(int weiXinPayType) {
		if (sPayModeInfos != null && sPayModeInfos.size() > 0) {
			for (PayModeInfo pmi : sPayModeInfos) {
				int payType = pmi.getPayType();
				int state = pmi.getState();
				// Any entry with this type and state 1 counts as enabled, so a disabled entry
				// earlier in the list does not hide an enabled one.
				if (payType == weiXinPayType && state == 1) {
					return true;
				}
			}
		}
		return false;
	}
}
