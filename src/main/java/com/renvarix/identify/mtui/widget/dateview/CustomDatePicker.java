/*
 * Shows a dialog at the bottom of the screen with three LoopView wheels for day, hour and minute,
 * and returns the chosen moment as "yyyy-MM-dd HH:mm". The constructor builds the day list from
 * the date parts of startDate and endDate, including both ends. It adds fixed two-digit lists for
 * hours and minutes. It also wires each wheel's listener so that it stores the wheel's index in
 * mDay, mHour or mMinute. show seeds those indices from a time string before opening. On confirm
 * the three labels are joined, clamped to the range and given to the handler.
 */
package com.renvarix.identify.mtui.widget.dateview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.widget.wheelview.LoopView;
import com.renvarix.identify.mtui.widget.wheelview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的时间选择：日期、时、分三个滚轮，范围为 startDate 到 endDate（"yyyy-MM-dd HH:mm"）。
 * 点确定时把所选时间（超出范围的取边界）以 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class CustomDatePicker {

    /**
     * Receives the confirmed time, already replaced by startDate or endDate when it fell outside
     * them.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private final Dialog mDialog;
    private final ResultHandler mHandler;
    private final String mStartDate;
    private final String mEndDate;
    private final ArrayList<String> mDays = new ArrayList<>();
    private final ArrayList<String> mHours = new ArrayList<>();
    private final ArrayList<String> mMinutes = new ArrayList<>();
    private final LoopView mLvDay;
    private final LoopView mLvHour;
    private final LoopView mLvMinute;
    /**
     * These are indices into mDays, mHours and mMinutes. The wheel listeners and show write them,
     * and confirm reads them. For hours and minutes the index equals the value, so index 5 maps to
     * "05".
     */
    private int mDay;
    private int mHour;
    private int mMinute;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        mHandler = handler;
        mStartDate = startDate;
        mEndDate = endDate;
        // Only the date part is parsed. DateFormat.parse(String) may stop before the end of the
        // text, so a full "yyyy-MM-dd HH:mm" bound is accepted and its time is ignored here.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(dayFormat.parse(startDate));
            Calendar end = Calendar.getInstance();
            end.setTime(dayFormat.parse(endDate));
            // Both ends are included, so the same day for start and end gives one entry.
            // Calendar.add rolls over month and year ends.
            while (!day.after(end)) {
                mDays.add(dayFormat.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            // An unparseable bound becomes an unchecked exception, so construction fails.
            throw new IllegalArgumentException(e);
        }
        // One loop fills both lists: all 60 values go to minutes and only the first 24 go to
        // hours, each padded to two digits.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                mHours.add(String.format(Locale.CHINA, "%02d", i));
            }
            mMinutes.add(String.format(Locale.CHINA, "%02d", i));
        }

        mDialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or the framework throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.widget_custom_date_picker);
        Window window = mDialog.getWindow();
        // Bottom gravity with full width and wrapped height places the dialog as a strip along the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mLvDay = (LoopView) mDialog.findViewById(R.id.lv_dp_day);
        mLvHour = (LoopView) mDialog.findViewById(R.id.lv_dp_hour);
        mLvMinute = (LoopView) mDialog.findViewById(R.id.lv_dp_minute);
        mLvDay.setItems(mDays);
        mLvHour.setItems(mHours);
        mLvMinute.setItems(mMinutes);
        mLvDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mDay = index;
            }
        });
        mLvHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mHour = index;
            }
        });
        mLvMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mMinute = index;
            }
        });
        mDialog.findViewById(R.id.tv_dp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_dp_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining the labels gives the same "yyyy-MM-dd HH:mm" shape as the bounds, which
                // the string comparison below relies on.
                String time = mDays.get(mDay) + " " + mHours.get(mHour) + ":" + mMinutes.get(mMinute);
                // 同格式的字符串按字典序比较即按时间比较
                if (time.compareTo(mStartDate) < 0) {
                    // A time below the start is replaced by the start string itself. For example,
                    // picking 07:15 on the first day when the start is 08:30 returns the start.
                    time = mStartDate;
                } else if (time.compareTo(mEndDate) > 0) {
                    // Likewise, a time after the end is replaced by mEndDate unchanged.
                    time = mEndDate;
                }
                mDialog.dismiss();
                mHandler.handle(time);
            }
        });
    }

    /** 是否显示时、分滚轮；不显示时保留 show 传入的时分 */
    public void showSpecificTime(boolean show) {
        // GONE rather than INVISIBLE takes the wheels and their labels out of the layout. The
        // mHour and mMinute values set by show still go into the confirmed time.
        int visibility = show ? View.VISIBLE : View.GONE;
        mLvHour.setVisibility(visibility);
        mLvMinute.setVisibility(visibility);
        mDialog.findViewById(R.id.tv_dp_hour).setVisibility(visibility);
        mDialog.findViewById(R.id.tv_dp_minute).setVisibility(visibility);
    }

    /**
     * Only switching looping off has an effect; passing true leaves the wheels as they are.
     */
    public void setIsLoop(boolean isLoop) {
        if (!isLoop) {
            mLvDay.setNotLoop();
            mLvHour.setNotLoop();
            mLvMinute.setNotLoop();
        }
    }

    /** 以 time（"yyyy-MM-dd HH:mm"）为初始选中时间弹出 */
    public void show(String time) {
        // The first ten characters are looked up in the day list, and a date not in it (indexOf
        // gives -1) falls back to the first day. Characters 11–12 and 14–15 are read as hour and
        // minute, so the string must follow "yyyy-MM-dd HH:mm" exactly or substring/parseInt
        // throws.
        mDay = Math.max(0, mDays.indexOf(time.substring(0, 10)));
        mHour = Integer.parseInt(time.substring(11, 13));
        mMinute = Integer.parseInt(time.substring(14, 16));
        // setInitPosition only moves the wheel and fires no listener, so the fields set above are
        // what confirm uses until the user scrolls.
        mLvDay.setInitPosition(mDay);
        mLvHour.setInitPosition(mHour);
        mLvMinute.setInitPosition(mMinute);
        mDialog.show();
    }
}
