/*
 * Pairs a text value with a bitmap symbol so the pair can be passed through an Android Parcel.
 * writeToParcel writes the bitmap first and the string second, and the Parcel constructor reads
 * them back in that same order, so the two must change together; CREATOR is what Android calls to
 * rebuild single instances and arrays.
 */
package es.evraro.myweatherindicator;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class DetailedInformationElement implements Parcelable{
	
	private String _value;
	private Bitmap _symbol;
	public static final Parcelable.Creator<DetailedInformationElement> CREATOR = new Parcelable.Creator<DetailedInformationElement>() {
		public DetailedInformationElement createFromParcel(Parcel in){
			return new DetailedInformationElement(in);
		}
		public DetailedInformationElement[] newArray(int size){
			return new DetailedInformationElement[size];
		}
	};
	public DetailedInformationElement(){
		_value = null;
		_symbol = null;
	}
	public DetailedInformationElement(String value, Bitmap symbol){
		_value = value;
		_symbol = symbol;
	}
	public DetailedInformationElement(Parcel in){
		_symbol = Bitmap.CREATOR.createFromParcel(in);
		_value = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Equal only when both symbol and value match by their own equals; a null symbol or value on
	 * obj throws NullPointerException instead of returning false.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DetailedInformationElement){
			DetailedInformationElement pdie = (DetailedInformationElement) obj;
			if (pdie.get_symbol().equals(_symbol) &&
					pdie.get_value().equals(_value)){
				return true;
			}
		}
		return false;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		_symbol.writeToParcel(dest, 0);
		dest.writeString(_value);
	}
	public String get_value() {
		return _value;
	}
	public void set_value(String _value) {
		this._value = _value;
	}
	public Bitmap get_symbol() {
		return _symbol;
	}
	public void set_symbol(Bitmap _symbol) {
		this._symbol = _symbol;
	}
}
