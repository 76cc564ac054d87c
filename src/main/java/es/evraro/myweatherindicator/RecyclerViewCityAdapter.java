/*
 * Binds a list of City results to cards showing names and a background photo. A city whose id is
 * Integer.MIN_VALUE first gets an id from a coordinate lookup, which replaces its list entry and
 * rebinds. A city with an id shows its cached JPEG, named by id under Constants.MAINDIR, or starts
 * a download that writes that file and then rebinds. The refresh button deletes the cached file
 * and downloads again, and the accept button hands the city to WeatherService and closes the host
 * activity.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewCityAdapter extends RecyclerView.Adapter<RecyclerViewCityAdapter.ViewHolder> {

	private Context _context;
	private ArrayList<City> _data = new ArrayList<City>();
	Fragment _parent;

	public RecyclerViewCityAdapter(Context context, ArrayList<City> data, Fragment parent) {
		_context = context;
		_data = data;
		_parent = parent;
	}

	/**
	 * Holds one card's views and its bound City; both buttons get white 24-size icons drawn from
	 * string resources.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView _country_name;
		public TextView _city_name;
		public TextView _state_name;
		public ImageView _photo;
		public City _city;
		public ImageButton _refreshButton;
		public ImageButton _acceptButton;
		public View _rectangle;
		public ProgressBar _progressbar;

		public ViewHolder(View itemLayoutView){
			super(itemLayoutView);
			_city_name = (TextView) itemLayoutView.findViewById(R.id.city_name);
			_state_name = (TextView) itemLayoutView.findViewById(R.id.state_name);
			_country_name = (TextView) itemLayoutView.findViewById(R.id.country_name);
			_photo = (ImageView) itemLayoutView.findViewById(R.id.city_weather_background);
			_refreshButton = (ImageButton) itemLayoutView.findViewById(R.id.imageButton3);
			_acceptButton = (ImageButton) itemLayoutView.findViewById(R.id.accept);
			_rectangle = itemLayoutView.findViewById(R.id.rectangle);
			_progressbar = (ProgressBar) itemLayoutView.findViewById(R.id.loading);

			_refreshButton.setImageBitmap(new BitmapDrawable(itemLayoutView.getResources(),
					Utils.fromString2Bitmap(itemLayoutView.getContext(), R.string.weather_symbol_refresh, R.color.white, 24)).getBitmap());
			_acceptButton.setImageBitmap(new BitmapDrawable(itemLayoutView.getResources(),
					Utils.fromString2Bitmap(itemLayoutView.getContext(), R.string.weather_symbol_add, R.color.white, 24)).getBitmap());
		}

		/**
		 * The refresh button and the overlay with spinner are shown alternately, never together.
		 */
		public void set_loading(boolean loading){
			if(loading){
				_refreshButton.setVisibility(View.INVISIBLE);
				_rectangle.setVisibility(View.VISIBLE);
				_progressbar.setVisibility(View.VISIBLE);
			}else{
				_refreshButton.setVisibility(View.VISIBLE);
				_rectangle.setVisibility(View.INVISIBLE);
				_progressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_found, parent, false);
		return new ViewHolder(itemLayoutView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int position) {
		final City aCity = _data.get(position);
		// Every bind starts in the loading state; it is cleared below only once a cached photo
		// file exists.
		viewHolder.set_loading(true);
		viewHolder._city = aCity;
		// Setup the views
		viewHolder._city_name.setText(aCity.get_cityName());
		viewHolder._state_name.setText(aCity.get_stateName());
		viewHolder._country_name.setText(aCity.get_countryName());

		viewHolder._refreshButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.set_loading(true);
					// Integer.MIN_VALUE marks a city without an id, which has no cache file name
					// to delete.
					if(aCity.get_cityId() > Integer.MIN_VALUE){
						File imgFile = new File(Constants.MAINDIR,String.valueOf(aCity.get_cityId())+".jpg");//cached city photo
						if(imgFile.exists()){
							imgFile.delete();
						}
					}
					City[] searchfor = new City[1];
					searchfor[0] = aCity;
					// A successful download rebinds all cards, and the rebind then finds the new
					// file.
					new GetCityPhoto().execute(searchfor);
				}
			}
		);

		viewHolder._acceptButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accept does nothing until the city has an id; otherwise it sends code 27
					// with a WeatherCity built from it.
					if (aCity.get_cityId() > Integer.MIN_VALUE) {
						Intent intent = new Intent(_parent.getActivity(),WeatherService.class);
						intent.putExtra("MWI_MESSAGE", 27);
						WeatherCity weatherCity = new WeatherCity(aCity);
						intent.putExtra("EXTRA_DATA_CITY",weatherCity);
						_parent.getActivity().startService(intent);
						_parent.getActivity().finish();
					}
				}
			}
		);

		int cityId = aCity.get_cityId();
		// With an id, a missing cache file starts a download and an existing one is shown; without
		// an id, the id lookup runs first.
		if(cityId> Integer.MIN_VALUE){
			File imgFile = new File(Constants.MAINDIR,String.valueOf(cityId)+".jpg");//cached city photo
			if(!imgFile.exists()){
				City[] searchfor = new City[1];
				searchfor[0] = aCity;
				new GetCityPhoto().execute(searchfor);
			}else{
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				viewHolder._photo.setImageBitmap(myBitmap);
			}
		}else{
			City[] searchfor = new City[1];
			searchfor[0] = aCity;
			new GetCityId().execute(searchfor);
		}
		// Checked again after any task has started: the overlay stays while a download is pending
		// and is cleared by the rebind that follows it.
		if(cityId > Integer.MIN_VALUE){
			File imgFile = new File(Constants.MAINDIR,String.valueOf(cityId)+".jpg");//cached city photo
			if(imgFile.exists()){
				viewHolder.set_loading(false);
			}
		}
	}

	@Override
	public int getItemCount() {
		return _data.size();
	}

	/**
	 * Replaces the list reference and rebinds every card.
	 */
	public void set_data(ArrayList<City> data){
		_data = data;
		notifyDataSetChanged();
	}

	/**
	 * Reports true if any city got a photo, and only then rebinds; after a failure the card stays
	 * in the loading state.
	 */
	private class GetCityPhoto extends AsyncTask<City, Void, Boolean>{
		@Override
		protected void onPostExecute(Boolean result){
			if(result){
				notifyDataSetChanged();
			}
		}
		@Override
		protected Boolean doInBackground(City... params) {
			boolean result = false;
			for(City acity : params){
				if(updateBackgroundForCity(acity)) result = true;
			}
			return result;
		}
	}

	/**
	 * Each pass with no photos yet doubles the box half-width around the city and queries again;
	 * the pass after a query that found photos downloads one. With at most four passes, queries
	 * use 0.1, 0.2, 0.4 and 0.8, and a download can follow those at 0.1, 0.2 or 0.4. It returns
	 * true only after the file is written.
	 */
	private boolean updateBackgroundForCity(City city){
		double lat_ = city.get_latitude();
		double long_ = city.get_longitude();

		boolean result = false;
		try{
			double enlarge_bounds = 0.05;
			JSONArray results = new JSONArray();
			int passes=0;
			do{
				if(results.length()==0){
					// No photos yet: widen the search box and query again
					enlarge_bounds*=2;

					// Five decimals in the default locale, with commas turned to dots so that
					// decimal-comma locales still give a valid query: longitude 2.17 gives minx
					// "2.07000".
					String minx = String.format(Locale.getDefault(), "%.5f", long_ - enlarge_bounds).replaceAll(",", ".");
					String miny = String.format(Locale.getDefault(), "%.5f", lat_ - enlarge_bounds).replaceAll(",", ".");
					String maxx = String.format(Locale.getDefault(), "%.5f", long_ + enlarge_bounds).replaceAll(",", ".");
					String maxy = String.format(Locale.getDefault(), "%.5f", lat_ + enlarge_bounds).replaceAll(",", ".");

					String api_url =
							String.format(Locale.getDefault(),
									"http://www.panoramio.com/map/get_panoramas.php?set=public&from=0&to=100&minx=%s&miny=%s&maxx=%s&maxy=%s&size=medium",
									minx, miny, maxx, maxy);

					final String json_response = Utils.GET(api_url);
					// A null or empty reply, or one without photos, leaves results empty, so the
					// next pass widens the box.
					if(json_response!=null && json_response.length()>0){
						JSONObject jobject = new JSONObject(json_response);
						if(jobject.has("photos")){
							results = jobject.getJSONArray("photos");
						}
					}
				}else{
					// Picks one of the returned photos to download.
					int image_number = Utils.get_random(0,results.length()-1);
					final String image_url = results.getJSONObject(image_number).getString("photo_file_url");
					HttpURLConnection connection = (HttpURLConnection) new URL(image_url).openConnection();
					connection.setDoInput(true);
					connection.connect();

					final Bitmap myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
					connection.disconnect();
					// Data the decoder cannot read gives no photo and leaves no cache file.
					if(myBitmap == null) return result;
					// The cache folder is created if needed before the file is opened.
					Constants.MAINDIR.mkdirs();
					FileOutputStream stream = new FileOutputStream(
							new File(Constants.MAINDIR,String.valueOf(city.get_cityId())+".jpg"));

					ByteArrayOutputStream outstream = new ByteArrayOutputStream();
					// The bitmap is recompressed as JPEG at quality 85 in memory and then written;
					// closing in finally releases the file even if the write fails.
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstream);
					byte[] byteArray = outstream.toByteArray();
					try{
						stream.write(byteArray);
					}finally{
						stream.close();
					}
					return true;
				}
			}while((++passes)<=3);
		}catch(IOException | JSONException e){
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Asks OpenWeatherMap's find endpoint about the city's coordinates and takes the first entry's
	 * id.
	 */
	private class GetCityId extends AsyncTask<City, Void, City>{
		@Override
		protected void onPostExecute(City result){
			// The returned City is the same object that was passed in, with its id now set; a
			// failed lookup returns null, and nothing is replaced unless indexOf finds a match.
			int i = _data.indexOf(result);
			if(i>-1){
				_data.set(i, result);
				notifyDataSetChanged();
			}
		}

		@Override
		protected City doInBackground(City... params) {
			if(params.length>0){
				City city = params[0];

				// Eight decimals, with commas turned to dots so the query stays valid in
				// decimal-comma locales.
				final String latitude = String.format("%.8f",city.get_latitude()).replace(",",".");
				final String longitude = String.format("%.8f",city.get_longitude()).replace(",",".");


				final String search =
						String.format(Locale.getDefault(),
								"http://api.openweathermap.org/data/2.5/find?lat=%s&lon=%s&cont=1&units=metric&lang=%s&APPID=%s",
								latitude,longitude, WeatherService.LANG,"YOUR_OPENWEATHERMAP_API_KEY");

				final String json_response = Utils.GET(search);
				if(json_response != null){
					Utils.debug(json_response);
					try{
						JSONObject jsonobject = new JSONObject(json_response);
						// The id is taken only when count is positive, the list is non-empty and
						// its first entry has an id; otherwise null is returned.
						if (jsonobject.has("count") && jsonobject.getInt("count")> 0 )
							if(jsonobject.has("list") && jsonobject.getJSONArray("list").length()>0)
								if(jsonobject.getJSONArray("list").getJSONObject(0).has("id")) {
									city.set_cityId(jsonobject.getJSONArray("list").getJSONObject(0).getInt("id"));
									return city;
								}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}
}
