/*
 * Renders one card per city, showing its name, current temperature, condition text and glyph, and
 * a stored background picture. Each getView call rebinds a card that may be recycled: it reads the
 * temperature unit preference, colours the labels by temperature, and sets click listeners bound
 * to the city at that position. Tapping the card opens the detail screen for the city. The options
 * icon opens a dialog whose buttons send requests to WeatherService carrying the city or its id.
 * When no picture file exists for the city, getView itself sends the same request as the dialog's
 * update button.
 */
package es.evraro.myweatherindicator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class GridViewCityAdapter extends ArrayAdapter {
    private Context _context;
    private ArrayList<WeatherCity> _data;
    /**
     * Default shared preferences, read on every getView, so a unit change shows on the next
     * redraw.
     */
    SharedPreferences _sharedPreferences;

    public GridViewCityAdapter(Context context, int layoutResourceId,
            ArrayList<WeatherCity> data) {
        super(context, layoutResourceId, data);
        this._context = context;
        _data = data;
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // Any value other than "Celsius", including an unknown one, takes the Fahrenheit branch
        // below.
        String temperature_unit = _sharedPreferences.getString(
                "MWI.Preferences.Temperature_Unit", "Celsius");
        final WeatherCity weatherCity = _data.get(position);
        // Called on each bind, before any of the city's fields are read for display.
        weatherCity.get_city().calculate();
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater)_context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.city_weather, parent,
                    false);
        }

        View card_view = contentView.findViewById(R.id.card_view);
        // Listeners are set again on every bind, so a recycled card acts on the city now at this
        // position, captured through the final local.
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context,
                        DetailedInformationActivity.class);
                intent.putExtra("EXTRA_DATA_CITY",weatherCity);
                // If the detail activity is already in the task, the activities above it are
                // closed instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _context.startActivity(intent);
            }
        });

        TextView cityName = (TextView)contentView
                .findViewById(R.id.city_name);
        TextView cityTemperature = (TextView)contentView
                .findViewById(R.id.city_weather_temperature);
        TextView city_weather_status = (TextView)contentView
                .findViewById(R.id.city_weather_status);
        ImageView city_options = (ImageView)contentView
                .findViewById(R.id.city_options);
        city_options.setImageDrawable(new BitmapDrawable(
                getContext().getResources(),
                Utils.fromString2Bitmap(getContext(),
                        R.string.weather_symbol_configure, R.color.white, 24f)));
        city_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, and each of its buttons dismisses it after
                // sending its request.
                final Dialog dialog= new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_city_options);
                ImageView popup_remove = (ImageView)dialog.findViewById(R.id.popup_remove);
                popup_remove.setImageDrawable(new BitmapDrawable(
                        getContext().getResources(),
                        Utils.fromString2Bitmap(getContext(), R.string.weather_symbol_trash,
                                R.color.Black, 48f)));
                popup_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The removal request carries this one city in a one-element list under
                        // message code 28.
                        ArrayList<WeatherCity> cities2remove = new ArrayList<>();
                        cities2remove.add(weatherCity);
                        Intent intent = new Intent(_context, WeatherService.class);
                        intent.putExtra("MWI_MESSAGE", 28);
                        intent.putParcelableArrayListExtra("EXTRA_DATA_CITIES",cities2remove);
                        _context.startService(intent);
                        dialog.dismiss();
                    }
                });

                ImageView popup_update = (ImageView)dialog.findViewById(R.id.popup_update);
                popup_update.setImageDrawable(new BitmapDrawable(
                        getContext().getResources(),
                        Utils.fromString2Bitmap(getContext(), R.string.weather_symbol_picture,
                                R.color.Black, 48f)));
                popup_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_context, WeatherService.class);
                        intent.putExtra("MWI_MESSAGE", 25);
                        intent.putExtra("EXTRA_DATA_CITY_ID",
                                weatherCity.get_city().get_cityId());
                        _context.startService(intent);
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        float current_temperature = weatherCity.get_currentWeatherCondition().
                get_temperature();
        cityName.setText(weatherCity.get_city().get_cityName());
        // The stored temperature is treated as Celsius; for 20 the other branch shows 32 + 20*1.8
        // = 68, and "%.0f" rounds, so 21.6 shows as "22°".
        if(temperature_unit.equals("Celsius")){
            cityTemperature.setText(String.format(
                    "%.0f°", current_temperature));
        }else{
            cityTemperature.setText(String.format(
                    "%.0f°", (32 + (current_temperature*1.8))));
        }

        // The colour is chosen from the Celsius value even when Fahrenheit is shown; the three
        // label backgrounds must be GradientDrawables or the casts fail.
        int color = TemperatureColor.TemperatureColorValue.
                valueof(current_temperature).getColor();
        ((GradientDrawable) cityName.getBackground()).
                setColor(_context.getResources().getColor(color));
        ((GradientDrawable) cityTemperature.getBackground()).
                setColor(_context.getResources().getColor(color));
        ((GradientDrawable) city_weather_status.getBackground()).
                setColor(_context.getResources().getColor(color));
        // The status id maps to a condition that supplies the text resource and separate day and
        // night glyph strings, picked below by the city's day flag.
        WeatherDefinition.ConditionCode wcc = WeatherDefinition.ConditionCode.valueof(
                    weatherCity.get_currentWeatherCondition().
                    get_statusId());
        city_weather_status.setText(_context.getText(wcc.
                        getMeaningId()));
        BitmapDrawable bd;
        if(weatherCity.get_city().is_is_day()){
            bd = new BitmapDrawable(Utils.fromString2Bitmap(_context,
                    wcc.getStringDay(), R.color.white, 48f));
        }else{
            bd = new BitmapDrawable(Utils.fromString2Bitmap(_context,
                    wcc.getStringNight(), R.color.white, 48f));
        }
        city_weather_status.setCompoundDrawablesWithIntrinsicBounds(bd, null,
                null, null);
        // The picture is looked up in Constants.MAINDIR under the city id followed by ".jpg".
        File imgFile = new File(Constants.MAINDIR,
                String.valueOf(weatherCity.get_city().get_cityId()) +
                ".jpg");
        // When the file is missing, a recycled card's old picture is cleared and the service is
        // sent message code 25 with the city id, as the update button does; this repeats on every
        // bind until the file exists.
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ImageView city_weather_background = (ImageView)contentView.
                    findViewById(R.id.city_weather_background);
            city_weather_background.setImageBitmap(myBitmap);
        }else{
            ((ImageView)contentView.findViewById(R.id.city_weather_background)).setImageDrawable(null);
        	Intent intent = new Intent(_context, WeatherService.class);
            intent.putExtra("MWI_MESSAGE", 25);
            intent.putExtra("EXTRA_DATA_CITY_ID",
                    weatherCity.get_city().get_cityId());
            _context.startService(intent);
        }
        return contentView;
    }
    /**
     * Returns the list held in _data, the one passed to the constructor.
     */
    public ArrayList<WeatherCity> get_data() {
        return _data;
    }
}
