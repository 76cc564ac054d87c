/*
 * Shows a month of moon data as a grid for the month held in _calendar, with a capitalised
 * month-and-year header and weekday column titles ordered by the locale's first day of the week.
 * Four buttons move _calendar by a month or a year, and horizontal swipes on the top layout move
 * it by a month. Every move changes _calendar in place and then rebuilds the grid through
 * updateUI. The calendar is saved as a string under one bundle key and read back in both
 * onCreateView and onActivityCreated. Drawing needs a view, so updateUI() calls made before
 * onCreateView returns do nothing, and onResume does the first regular draw.
 */
package es.evraro.myweatherindicator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MoonMonthFragment2 extends Fragment
                                implements SwipeInterface{
    private static SimpleDateFormat sdf = new SimpleDateFormat( "dd" );
    /**
     * Header pattern: full month name, a dash and the four-digit year in the default locale; the
     * formatted text goes through Utils.capitalize before display.
     */
    private static SimpleDateFormat psdf = new SimpleDateFormat( "MMMM - yyyy" );
    /**
     * The month on screen, shared by the button listeners, swipe handlers, state saving and
     * get_calendar. It is changed in place by Calendar.add, so any holder of the same object sees
     * each move.
     */
    private Calendar _calendar;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_moon_month2, container, false);
        // The four navigation buttons draw their labels in the weather-icons font from assets; the
        // font is loaded again on each onCreateView.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/weathericons.ttf");
                
        Button previousYearButton = (Button)rootView.findViewById(R.id.button1);
        Button previousMonthButton = (Button)rootView.findViewById(R.id.button2);
        Button nextMonthButton = (Button)rootView.findViewById(R.id.button3);
        Button nextYearButton = (Button)rootView.findViewById(R.id.button4);
        previousYearButton.setTypeface(font);
        previousMonthButton.setTypeface(font);
        nextMonthButton.setTypeface(font);
        nextYearButton.setTypeface(font);
        previousYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Calendar.add clamps the day to the new month's length, so going back a year from
                // 29 February gives 28 February.
                _calendar.add(Calendar.YEAR, -1);
                updateUI(getView());
            }
        });
        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stepping back one month from the 31st of a 31-day month lands on the last day of
                // the previous month, such as the 30th or the 28th, because add clamps the day.
                _calendar.add(Calendar.MONTH, -1);
                updateUI(getView());
            }
        });
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                _calendar.add(Calendar.MONTH, 1);
                updateUI(getView());
            }
        });
        nextYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                _calendar.add(Calendar.YEAR, 1);
                updateUI(getView());
            }
        });
        
        DateFormatSymbols symbols = new DateFormatSymbols();
        // getShortWeekdays is indexed by the Calendar day constants, which is why each title reads
        // dayNames[Calendar.X] directly.
        String[] dayNames = symbols.getShortWeekdays();
        // Sunday-first locales get Sunday in the first column; every other first day, not only
        // Monday, gets the Monday-first order.
        if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY){
            ((TextView)rootView.findViewById(R.id.textView1)).setText(Utils.capitalize(dayNames[Calendar.SUNDAY]));
            ((TextView)rootView.findViewById(R.id.textView2)).setText(Utils.capitalize(dayNames[Calendar.MONDAY]));
            ((TextView)rootView.findViewById(R.id.textView3)).setText(Utils.capitalize(dayNames[Calendar.TUESDAY]));
            ((TextView)rootView.findViewById(R.id.textView4)).setText(Utils.capitalize(dayNames[Calendar.WEDNESDAY]));
            ((TextView)rootView.findViewById(R.id.textView5)).setText(Utils.capitalize(dayNames[Calendar.THURSDAY]));
            ((TextView)rootView.findViewById(R.id.textView6)).setText(Utils.capitalize(dayNames[Calendar.FRIDAY]));
            ((TextView)rootView.findViewById(R.id.textView7)).setText(Utils.capitalize(dayNames[Calendar.SATURDAY]));
        }else{
            ((TextView)rootView.findViewById(R.id.textView1)).setText(Utils.capitalize(dayNames[Calendar.MONDAY]));
            ((TextView)rootView.findViewById(R.id.textView2)).setText(Utils.capitalize(dayNames[Calendar.TUESDAY]));
            ((TextView)rootView.findViewById(R.id.textView3)).setText(Utils.capitalize(dayNames[Calendar.WEDNESDAY]));
            ((TextView)rootView.findViewById(R.id.textView4)).setText(Utils.capitalize(dayNames[Calendar.THURSDAY]));
            ((TextView)rootView.findViewById(R.id.textView5)).setText(Utils.capitalize(dayNames[Calendar.FRIDAY]));
            ((TextView)rootView.findViewById(R.id.textView6)).setText(Utils.capitalize(dayNames[Calendar.SATURDAY]));
            ((TextView)rootView.findViewById(R.id.textView7)).setText(Utils.capitalize(dayNames[Calendar.SUNDAY]));
        }
                
        // During onCreateView getView() is still null, so the restored month is drawn by passing
        // rootView directly; updateUI(getView()) here would do nothing.
        if (savedInstanceState != null){
            String returned = savedInstanceState.getString("MoonMonthFragment.Calendar");
            if(returned != null){
                _calendar = Utils.fromStringToCalendar(returned);
                updateUI(rootView);
            }else{
                // A bundle without the key starts at the current time, and the first draw then
                // comes from onResume.
                _calendar = Calendar.getInstance();
            }
        }else if(_calendar == null){
            // A fresh start shows the current month, unless set_calendar gave one before the view
            // existed (MainActivity does so on recreation). The first draw happens in onResume.
            _calendar = Calendar.getInstance();
        }        
        
        // Swipes on the layout with id topten are reported back through the SwipeInterface methods
        // below; only left2right and right2left change the month.
        ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
        RelativeLayout swipe_layout = (RelativeLayout)rootView.findViewById(R.id.topten);
        swipe_layout.setOnTouchListener(swipe);
        return rootView;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // The view exists by now, so this draws whatever _calendar holds after onCreateView and
        // onActivityCreated.
        updateUI(getView());
    }
    
    /**
     * This runs after onCreateView and replaces _calendar again from the same saved string, or
     * with the current time when nothing was saved or set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            String returned = savedInstanceState.getString("MoonMonthFragment.Calendar");
            if(returned != null){
                _calendar = Utils.fromStringToCalendar(returned);
            }else{
                _calendar = Calendar.getInstance();
            }
        }else if(_calendar == null){
            _calendar = Calendar.getInstance();
        }
    }
    
    @Override 
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that onCreateView and onActivityCreated read, so
        // Utils.fromCalendarToString and Utils.fromStringToCalendar must read each other's format.
        savedInstanceState.putString("MoonMonthFragment.Calendar", Utils.fromCalendarToString(_calendar));
    }
    
    /**
     * For callers outside the lifecycle; it does nothing until the view exists.
     */
    public void updateUI(){
        updateUI(getView());
    }
    
    /**
     * Each call builds a new MoonAdapter for _calendar and resets the header. A null view is
     * ignored and a null _calendar becomes the current time. Any exception is printed and
     * swallowed, and the rest of the update is skipped.
     */
    public void updateUI(View view){
        if(view != null){
            try{
                if(_calendar == null){
                    _calendar = Calendar.getInstance();
                }
                GridView gridview = (GridView) view.findViewById(R.id.gridview);
                gridview.setAdapter(new MoonAdapter(getActivity(), _calendar));
                ((TextView)view.findViewById(R.id.textView0)).setText(Utils.capitalize(psdf.format(_calendar.getTime())));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            updateUI();
        }
    }

    public Calendar get_calendar() {
        return _calendar;
    }

    /**
     * Keeps the caller's object, not a copy, so later moves also change it. If it is set before
     * the view exists, it survives onCreateView, which replaces _calendar only when it is null and
     * no state was saved.
     */
    public void set_calendar(Calendar calendar) {
        this._calendar = calendar;
        updateUI();
    }

    @Override
    public void bottom2top(View v) {
        Utils.debug("MWI: bottom2top");
    }

    /**
     * A left-to-right swipe goes to the previous month, like previousMonthButton.
     */
    @Override
    public void left2right(View v) {
        Utils.debug("MWI: left2right");
        _calendar.add(Calendar.MONTH, -1);
        updateUI(getView());
    }

    /**
     * A right-to-left swipe goes to the next month, like nextMonthButton.
     */
    @Override
    public void right2left(View v) {
        Utils.debug("MWI: right2left");
        _calendar.add(Calendar.MONTH, 1);
        updateUI(getView());
    }

    @Override
    public void top2bottom(View v) {
        Utils.debug("MWI: top2bottom");
    }
}
