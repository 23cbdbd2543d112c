/*
 * Static helpers that turn dates into short Chinese labels relative to now, either as elapsed time
 * or as calendar-day differences, plus fixed date formats. Day differences come from dayIndex,
 * which counts local days since the epoch, so labels change at midnight rather than after 24-hour
 * spans. Two methods animate an image or button swap by starting a collapse set whose CHANGE-mode
 * Listener applies the new resource and plays the reverse set.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ViewTools {

	/**
	 * Adds the zone and daylight offsets to UTC millis and floors by 86400000 ms, giving the local
	 * day number; floor keeps pre-1970 days correct. E.g. 23:30 and 00:10 the next local day get
	 * indices one apart, although only 40 minutes separate them.
	 */
	private static int dayIndex(Calendar cal) {
		long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET)
				+ cal.get(Calendar.DST_OFFSET);
		return (int) Math.floor(local / 86400000.0);
	}

	/**
	 * Buckets the elapsed time with integer division and 30-day months: 5400000 ms is at least an
	 * hour but under a day, so 5400000 / 3600000 gives "1小时前". From 30 days on it returns
	 * beforDate as yyyy-MM-dd.
	 */
	public static String getDayByDay(Date beforDate, Date afterDate) {
		long befortime = beforDate.getTime();
		long aftertimg = afterDate.getTime();

		long distancetime = aftertimg - befortime;
		long aSec = 1000;
		long aMin = aSec * 60;
		long aHour = aMin * 60;
		long aDay = aHour * 24;
		long aMonth = aDay * 30;

		if (distancetime < aMin) {
			return distancetime / aSec + "秒前";
		} else if (distancetime < aHour) {
			return distancetime / aMin + "分钟前";
		} else if (distancetime < aDay) {
			return distancetime / aHour + "小时前";
		} else if (distancetime < aMonth) {
			return distancetime / aDay + "天前";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
			return sdf.format(beforDate);
		}

	}

	/**
	 * 根据传入时间返回时间表示（明天/今天/后天）
	 * 
	 * @param date
	 *            传入时间
	 * @return 返回字符串HH:mm/明天/后天/(x)天后
	 */
	public static String getDayByNowAndDay(Date date) {
		if (date == null) {
			return "";
		}

		Calendar now = Calendar.getInstance();
		Calendar tagcal = Calendar.getInstance();
		tagcal.setTime(date);
		int nowIntDate = dayIndex(now);
		int tagIntDate = dayIndex(tagcal);

		String result;
		// Days ahead of today: 0 shows the clock time, 1 and 2 give fixed words, and anything else
		// gives the count, so past dates yield a negative number such as "-3天后".
		switch (tagIntDate - nowIntDate) {
		case 0:
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
			result = sdf.format(date);
			break;

		case 1:
			result = "明天";
			break;

		case 2:
			result = "后天";
			break;

		default:
			result = (tagIntDate - nowIntDate) + "天后";
			break;
		}

		return result;
	}

	/**
	 * 根据传入时间返回时间表示（今天/昨天/前天）
	 * 
	 * @param date
	 *            传入时间
	 * @return 返回字符串今天/昨天/前天/MM-dd
	 */
	public static String getDayByNow(Date date) {
		if (date == null) {
			return "";
		}

		Calendar now = Calendar.getInstance();
		Calendar tagcal = Calendar.getInstance();
		tagcal.setTime(date);
		int nowIntDate = dayIndex(now);
		int tagIntDate = dayIndex(tagcal);

		String result;
		// Counted backwards from today; future dates give a negative difference and fall to the
		// MM-dd default.
		switch (nowIntDate - tagIntDate) {
		case 0:
			result = "今天";
			break;

		case 1:
			result = "昨天";
			break;

		case 2:
			result = "前天";
			break;

		default:
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd",Locale.ENGLISH);
			result = sdf.format(date);
			break;
		}

		return result;
	}

	/**
	 * 时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getTimeByNow(Date date) {
		if (date == null) {
			return "";
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
		String day = getDayByNow(date);

		// Depends on getDayByNow returning exactly this label for today; changing that string
		// would add it as a prefix.
		if ("今天".equals(day)) {
			return timeFormat.format(date);
		} else {
			return day + " " + timeFormat.format(date);
		}
	}

	/**
	 * 日期和时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateAndTime(Date date) {
		if (date == null) {
			return "";
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
		return timeFormat.format(date);
	}

	/**
	 * 日期
	 * 
	 * @param date
	 * @return
	 */
	public static String getDate(Date date) {
		if (date == null) {
			return "";
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
		return timeFormat.format(date);
	}

	public static void changeImageResource(ImageView imageView, int resid) {
		if (imageView != null) {
			AnimationSet animationset = new AnimationSet(true);// 创建动画集合
			Animation showAnimation = new AlphaAnimation(1, 0);// 创建透明度动画
			animationset.addAnimation(showAnimation);// 将动画添加到动画集合中

			// 创建一个缩放动画
			Animation animation = new ScaleAnimation(1, 0, 1, 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);

			// 将动画添加到动画集合中
			animationset.addAnimation(animation);

			// 初始化第一个动画
			if (imageView.getVisibility() != View.VISIBLE) {
				imageView.setVisibility(View.VISIBLE);
			}

			// The set starts on the next drawn frame, so the duration, fill-after and listener set
			// below still apply; when it ends, Listener swaps in resid and grows the view back.
			imageView.startAnimation(animationset);
			// 设置动画时长
			animationset.setDuration(250);
			// 保持动画最后的状态
			animationset.setFillAfter(true);
			// 给动画添加一个监听器
			animationset.setAnimationListener(new Listener(imageView,
					Listener.CHANGE, resid));
		}
	}

	public static void changeBackgroundResource(Button buttonView, int resid) {
		if (buttonView != null) {
			AnimationSet animationset = new AnimationSet(true);// 创建动画集合
			Animation showAnimation = new AlphaAnimation(1, 0);// 创建透明度动画
			animationset.addAnimation(showAnimation);// 将动画添加到动画集合中

			// 创建一个缩放动画
			Animation animation = new ScaleAnimation(1, 0, 1, 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);

			// 将动画添加到动画集合中
			animationset.addAnimation(animation);

			// 初始化第一个动画
			if (buttonView.getVisibility() != View.VISIBLE) {
				buttonView.setVisibility(View.VISIBLE);
			}

			// Same sequence as changeImageResource, except that Listener's Button branch swaps the
			// background instead of the image.
			buttonView.startAnimation(animationset);
			// 设置动画时长
			animationset.setDuration(250);
			// 保持动画最后的状态
			animationset.setFillAfter(true);
			// 给动画添加一个监听器
			animationset.setAnimationListener(new Listener(buttonView,
					Listener.CHANGE, resid));
		}
	}

	/**
	 * 作者栏特殊字符替换
	 * 
	 * @param text
	 *            源字符串
	 * @return 替换后的字符串
	 */
	public static String replaceAuthor2Html(String text) {

		if (text == null) {
			return "";
		}

		// replaceAll takes regexes, but these characters match literally; each gains surrounding
		// spaces inside a grey font tag, e.g. "abc著" ends with " 著 " wrapped in that tag.
		String result = text.replaceAll("著", "<font color=\"#cccccc\"> 著 </font>")
				.replaceAll("译", "<font color=\"#cccccc\"> 译 </font>")
				.replaceAll("编", "<font color=\"#cccccc\"> 编 </font>");

		return result;
	}

}
