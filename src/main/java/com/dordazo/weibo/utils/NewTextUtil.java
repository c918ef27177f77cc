/*
 * Turns post text into a SpannableString in which each @mention and each #topic# becomes a
 * coloured, clickable span. A click broadcasts an Intent whose action and extra key depend on the
 * kind of match. The extra carries the matched word without its @ or # marks.
 */
package com.dordazo.weibo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewTextUtil {

	/** @昵称 和 #话题# 变色, 点击时发出广播 (nickName / keyWords) */
	public static CharSequence formatContent(String text, final Context context, final String nickNameAction,
			final String keyWordsAction) {
		SpannableString sp = new SpannableString(text);
		// Group 1 matches @ followed by word characters, CJK ideographs or hyphens. Group 2
		// matches a run of non-# characters between two # signs, so "##" matches nothing and an
		// unclosed # stays plain. For example, "hi @Tom_1 see #news#" gives nickName "Tom_1" and
		// keyWords "news".
		Matcher m = Pattern.compile("@([\\w\\u4e00-\\u9fa5-]+)|#([^#]+)#").matcher(text);
		while (m.find()) {
			// Exactly one group is set per match, so a null group 1 means the match is a topic.
			final boolean isNick = m.group(1) != null;
			final String word = isNick ? m.group(1) : m.group(2);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(isNick ? nickNameAction : keyWordsAction);
					intent.putExtra(isNick ? "nickName" : "keyWords", word);
					context.sendBroadcast(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Only the colour is set; the underline stays off because
					// super.updateDrawState, which would add it, is not called.
					ds.setColor(Color.rgb(0x2b, 0x6c, 0xb5));
				}
			}, m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}
}
