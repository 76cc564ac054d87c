/*
 * Bundles one City with its current conditions and lists of hourly and daily conditions, and makes
 * the bundle Parcelable. writeToParcel writes the city, the current condition, the hours list and
 * the days list, and the Parcel constructor reads them back in that same order; changing only one
 * of the two orders breaks reading.
 */
package es.evraro.myweatherindicator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeatherCity implements Parcelable{

	private City _city;
	private WeatherCondition _currentWeatherCondition;
	private ArrayList<WeatherCondition> _nextHoursWeatherCondition;
	private ArrayList<WeatherDayCondition> _nextDaysWeatherCondition;
	

	/**
	 * Starts with a new City, a new current condition and empty lists, so the getters return
	 * non-null values until a setter replaces them.
	 */
	public WeatherCity(){
		_city=new City();
		_currentWeatherCondition=new WeatherCondition();
		_nextHoursWeatherCondition = new ArrayList<WeatherCondition>();
		_nextDaysWeatherCondition = new ArrayList<WeatherDayCondition>();
	}
	
	public WeatherCity(City aCity){
		_city=aCity;
		_currentWeatherCondition=new WeatherCondition();
		_nextHoursWeatherCondition = new ArrayList<WeatherCondition>();
		_nextDaysWeatherCondition = new ArrayList<WeatherDayCondition>();
	}
	
	public WeatherCity(Parcel in){
		_city = in.readParcelable(City.class.getClassLoader());
		_currentWeatherCondition=in.readParcelable(WeatherCondition.class.getClassLoader());
		_nextHoursWeatherCondition = new ArrayList<WeatherCondition>();
		_nextDaysWeatherCondition = new ArrayList<WeatherDayCondition>();
		// The lists are created first because readTypedList fills an existing list instead of
		// returning one.
		in.readTypedList(_nextHoursWeatherCondition, WeatherCondition.CREATOR);
		in.readTypedList(_nextDaysWeatherCondition, WeatherDayCondition.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(_city, flags);
		dest.writeParcelable(_currentWeatherCondition, flags);
		dest.writeTypedList(_nextHoursWeatherCondition);
		dest.writeTypedList(_nextDaysWeatherCondition);
	}

	
	public static final Parcelable.Creator<WeatherCity> CREATOR = new Parcelable.Creator<WeatherCity>(){

		@Override
		public WeatherCity createFromParcel(Parcel in) {
			return new WeatherCity(in);
		}

		@Override
		public WeatherCity[] newArray(int size) {
			return new WeatherCity[size];
		}
		
	};

	
	/**
	 * Two instances are equal when their cities' ids compare equal with ==. Conditions are not
	 * compared, and any other object, including null, gives false.
	 */
	@Override
	public boolean equals(Object obj){
		if (obj instanceof WeatherCity){
			return this.get_city().get_cityId() == ((WeatherCity)obj).get_city().get_cityId();
		}
		return false;
	}
	public City get_city() {
		return _city;
	}

	public void set_city(City _city) {
		this._city = _city;
	}

	public WeatherCondition get_currentWeatherCondition() {
		return _currentWeatherCondition;
	}

	public void set_currentWeatherCondition(
			WeatherCondition _currentWeatherCondition) {
		this._currentWeatherCondition = _currentWeatherCondition;
	}

	public ArrayList<WeatherCondition> get_nextHoursWeatherCondition() {
		return _nextHoursWeatherCondition;
	}
	
	public void set_nextHoursWeatherCondition(
			ArrayList<WeatherCondition> _nextHoursWeatherCondition) {
		this._nextHoursWeatherCondition = _nextHoursWeatherCondition;
	}
	
	public ArrayList<WeatherDayCondition> get_nextDaysWeatherCondition() {
		return _nextDaysWeatherCondition;
	}

	public void set_nextDaysWeatherCondition(
			ArrayList<WeatherDayCondition> _nextDaysWeatherCondition) {
		this._nextDaysWeatherCondition = _nextDaysWeatherCondition;
	}
	

}
