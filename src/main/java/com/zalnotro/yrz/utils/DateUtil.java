/*
 * Date helpers built on millisecond timestamps and date strings. getStandardDate turns an
 * epoch-millisecond string into a relative Chinese label, or into yy/MM/dd HH:mm once it is older
 * than three days. getUserAge subtracts a four-digit year prefix from the current year.
 * stringDateToLong parses yyyy-MM-dd HH:mm:ss, and stringDateToHour builds on it to count whole
 * hours since the epoch. Three static time fields with getters and setters hold values shared by
 * callers; no method here reads them.
 */
package com.zalnotro.yrz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 功能：日期操作工具类
 */
public class DateUtil {
    /**
     * These are plain static fields with no synchronisation, shared by every caller.
     */
    private static long nowTime ;
    private static long waitTime;
    private static long remainTime;

    /**
     * 将long类型转为标准时间格式
     *
     * @param stringTime 待转换时间
     * @return 标准时间string
     */
    public static String getStandardDate(String stringTime) {
        String timeDifferenceDescribe = "";
        // A non-numeric string throws NumberFormatException here.
        long sTime = Long.parseLong(stringTime);

        long timeDifference = System.currentTimeMillis() - sTime;
        // 3*24*60*60*1000 is 259,200,000, which fits in int, so the product does not overflow.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;

        //超过三天，翻译时间差为年月日
        if (sTime < threeDaysAgo) {
            timeDifferenceDescribe = new SimpleDateFormat("yy/MM/dd HH:mm").format(sTime);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            long sDetectionTime;
            long min;
            long hour;
            long day;
            //1秒=1000毫秒
            sDetectionTime = (long) Math.ceil(timeDifference / 1000);
            //1分钟=60秒
            min = (long) Math.ceil(timeDifference / 60 / 1000F);
            //1小时=60分钟
            hour = (long) Math.ceil(timeDifference / 60 / 60 / 1000F);
            //1天=24小时
            day = (long) Math.ceil(timeDifference / 24 / 60 / 60 / 1000F);

            // Each test "x - 1 > 0" means x is at least 2. For example, 90,000 ms gives day 1,
            // hour 1 and min ceil(1.5)=2, so the label is 2分钟前.
            if (day - 1 > 0) {
                stringBuffer.append(day + "天");
            } else if (hour - 1 > 0) {
                // Exactly 86,400,000 ms gives day 1 but hour 24, so the label reads 1天 rather than
                // 24小时.
                if (hour >= 24) {
                    stringBuffer.append("1天");
                } else {
                    stringBuffer.append(hour + "小时");
                }
            } else if (min - 1 > 0) {
                // Exactly 3,600,000 ms gives hour 1 and min 60, so the label reads 1小时.
                if (min == 60) {
                    stringBuffer.append("1小时");
                } else {
                    stringBuffer.append(min + "分钟");
                }
            } else if (sDetectionTime - 1 > 0) {
                // Exactly 60,000 ms gives min 1 and sDetectionTime 60, so the label reads 1分钟.
                if (sDetectionTime == 60) {
                    stringBuffer.append("1分钟");
                } else {
                    stringBuffer.append(sDetectionTime + "秒");
                }
            } else {
                // Reached below 2 seconds, and also for timestamps in the future, where the
                // difference is negative.
                stringBuffer.append("刚刚");
            }

            if (!stringBuffer.toString().equals("刚刚")) {
                stringBuffer.append("前");
            }

            timeDifferenceDescribe = stringBuffer.toString();
        }
        return timeDifferenceDescribe;
    }

    /**
     * 计算用户的年龄
     *
     * @param birthday 用户的生日时间
     * @return 用户的年龄
     */
    public static int getUserAge(String birthday) {
        int age = 0;
        // Only the first four characters are read, as a year. Month and day are not considered, a
        // shorter string gives 0, and a non-numeric prefix throws NumberFormatException.
        if (!birthday.isEmpty() && birthday.length()>=4) {
            String birthYear = birthday.substring(0, 4);
            Calendar calendar = Calendar.getInstance();
            age = calendar.get(Calendar.YEAR) - Integer.parseInt(birthYear);
        }
        return age;
    }

    /**
     * 将string时间转为 毫秒的long
     * @param stringDate string时间
     * @return long时间
     */
    public static long stringDateToLong(String stringDate) {
        long longDate = 0;
        // Both an empty string and a failed parse return 0; a failed parse also prints its stack
        // trace.
        if(stringDate.isEmpty()){
            return longDate;
        }
        try {
            // The string is read in the device's default time zone.
            longDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stringDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longDate;
    }

    /**
     * 将string日期转为int时间(单位:小时)
     * @param stringDate string时间
     * @return int时间(单位：小时)
     */
    public static int stringDateToHour(String stringDate){
        int hour = 0;
        if(stringDate.isEmpty()){
            return hour;
        }

        long longDate = stringDateToLong(stringDate);

        //1小时=60分钟
        long hourFloat = (long) Math.ceil(longDate / 60 / 60 / 1000F);

        hour = (int) hourFloat;

        MLog.i("转换为小时后是：>>"+hour);
        return hour;
    }

    public static long getNowTime() {
        return nowTime;
    }

    public static void setNowTime(long nowTime) {
        DateUtil.nowTime = nowTime;
    }

    public static long getWaitTime() {
        return waitTime;
    }

    public static void setWaitTime(long waitTime) {
        DateUtil.waitTime = waitTime;
    }

    public static long getRemainTime() {
        return remainTime;
    }

    public static void setRemainTime(long remainTime) {
        DateUtil.remainTime = remainTime;
    }
}
