package com.zenlanor.sdk.widget;

/**
 * 弹出菜单的一项，由AbsPopupWindow子类在populateActionItems中填充
 */
public class ActionItem {
}
