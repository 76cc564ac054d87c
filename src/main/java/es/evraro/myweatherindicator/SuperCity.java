/*
 * Groups an Address, a CityOWM and an optional bitmap under a random UUID fixed at construction.
 */
package es.evraro.myweatherindicator;

import android.graphics.Bitmap;
import android.location.Address;

import java.util.Locale;
import java.util.UUID;

public class SuperCity {
	private UUID _uuid;
	private Address _address;
	private CityOWM _cityOWM;
	private Bitmap _bitmap;
	
	public SuperCity(){
		_uuid = UUID.randomUUID() ;
		_address = new Address(Locale.getDefault());
		_cityOWM = new CityOWM();
		_bitmap = null;
	}
	
	/**
	 * Compares UUID references with ==, so it is true when both objects share the same UUID
	 * instance; the UUID has no setter.
	 */
	public boolean isTheSame(SuperCity otherSuperCity){
		return (this._uuid == otherSuperCity.get_uuid());
	}
	
	public Address get_address() {
		return _address;
	}
	public void set_address(Address _address) {
		this._address = _address;
	}
	public CityOWM get_cityOWM() {
		return _cityOWM;
	}
	public void set_cityOWM(CityOWM _cityOWM) {
		this._cityOWM = _cityOWM;
	}

	public Bitmap get_bitmap() {
		return _bitmap;
	}

	public void set_bitmap(Bitmap _bitmap) {
		this._bitmap = _bitmap;
	}

	public UUID get_uuid() {
		return _uuid;
	}	
}
