/*
 * Holds a picked date and time as five public int fields and formats them in two ways: a short
 * display string and a zero-padded booking string. Two instances are equal when their booking
 * strings match.
 */
package cn.quasarel.showay.model;

import java.io.Serializable;
import java.text.DecimalFormat;

//期望时间
public class AppBaseTime implements Serializable, Cloneable {

    private static final long serialVersionUID = 217413970844339273L;

    public int selectYear = 0;

    public int selectMonth = 0;
    public int selectDay = 0;
    public int selectHour = 0;
    public int selectMinute = 0;


    public AppBaseTime() {
        super();
    }

    public AppBaseTime(int selectYear, int selectMonth, int selectDay, int selectHour, int selectMinute) {
        settime(selectYear, selectMonth, selectDay, selectHour, selectMinute);
    }

    /**
     * Compares the formatted booking strings rather than the raw fields.
     */
    public boolean equals(Object o) {

        boolean equals = false;

        if (o != null && o instanceof AppBaseTime) {
            AppBaseTime alt = (AppBaseTime) o;
            equals = alt.getBookingTime().equals(this.getBookingTime());
        }

        return equals;
    }

    /**
     * Stores the values as given, with no range checks.
     */
    public void settime(int selectYear, int selectMonth, int selectDay, int selectHour, int selectMinute) {
        this.selectYear = selectYear;
        this.selectMonth = selectMonth;
        this.selectDay = selectDay;
        this.selectHour = selectHour;
        this.selectMinute = selectMinute;
    }


    /**
     * Leaves month and day unpadded and leaves out the year. For example, month 3, day 7, hour 9
     * and minute 5 give "3月7日  09:05".
     */
    public String getShowTime() {
        DecimalFormat df = new DecimalFormat("00");
        String hourStr = df.format(selectHour);
        String minuteStr = df.format(selectMinute);

        return selectMonth + "月" + selectDay + "日  " + hourStr + ":" + minuteStr;
    }


    /**
     * Pads every field after the year to two digits. For example, month 3, day 7, hour 9 and
     * minute 5 give "-03-07 09:05" after the year.
     */
    public String getBookingTime() {

        DecimalFormat df = new DecimalFormat("00");
        String monthStr = df.format(selectMonth);
        String dayStr = df.format(selectDay);
        String hourStr = df.format(selectHour);
        String minuteStr = df.format(selectMinute);

        return selectYear + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
    }


    /**
     * A shallow copy is a full copy here because every field is an int. The class implements
     * Cloneable, so the catch branch and the null return are never reached.
     */
    @Override
    public AppBaseTime clone() {

        AppBaseTime copy = null;
        try {
            copy = (AppBaseTime) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }


}
