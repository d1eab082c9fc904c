/*
 * Forwards getEmotionString unchanged to the EmotionHelper in widgets.emotion_input and returns
 * the CharSequence that helper builds from source for tv.
 */
package com.zenvoza.platform.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 评论文字中的表情，交给输入面板的EmotionHelper(widgets.emotion_input)。
 */
public class EmotionHelper {

	public static CharSequence getEmotionString(Context context, TextView tv, String source) {
		return com.zenvoza.platform.widgets.emotion_input.EmotionHelper.getEmotionString(context, tv, source);
	}
}
